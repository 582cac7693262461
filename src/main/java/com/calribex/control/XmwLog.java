package com.calribex.control;

import android.util.Log;

public class XmwLog {
	private static final String TAG = "XmwSDK";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
