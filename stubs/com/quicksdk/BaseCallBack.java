/* Stand-in for the aggregation framework that loads the channel adapter (not served by any registry): only the members the adapter calls. */
package com.quicksdk;

public interface BaseCallBack {
	void onSuccess(Object... params);
}
