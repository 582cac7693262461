package com.calribex.asynchttp;

import java.net.URL;

/**
 * Receives an AsyncHttpConnection answer on the main thread: the HTTP status and body, or
 * AsyncHttpConnection.CODE_NETWORK_ERROR / CODE_BAD_REQUEST when the request failed.
 */
public abstract class StringResponseHandler {
	protected abstract void onResponse(String content, URL url, int code);
}
