/* Stand-in for the aggregation framework that loads the channel adapter (not served by any registry): only the members the adapter calls. */
package com.quicksdk.ex;

import android.util.Log;

public class ExUtils {
	public static void printThrowableInfo(Throwable t) {
		Log.e("quicksdk", "exception", t);
	}
}
