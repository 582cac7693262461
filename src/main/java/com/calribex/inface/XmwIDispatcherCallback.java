package com.calribex.inface;

/**
 * Answers one SDK call: code 0 is success, other codes are set by each call.
 */
public interface XmwIDispatcherCallback {
	void onFinished(int code, String data);
}
