/* Stand-in for the aggregation framework that loads the channel adapter (not served by any registry): only the members the adapter calls. */
package com.quicksdk.ex;

import android.util.Log;

/** Reports an adapter error to the framework: here, its log. */
public class ExCollector {
	public static void reportError(Throwable t, int node) {
		Log.e("quicksdk", "error at node " + node + ": " + t);
	}
}
