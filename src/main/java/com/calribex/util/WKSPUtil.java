/*
 * Stores boolean flags in the private "xmw_wksp" preferences file, so they survive restarts.
 */
package com.calribex.util;

import android.content.Context;

/**
 * Flags kept across runs in the SDK's shared preferences.
 */
public class WKSPUtil {
	private static final String FILE = "xmw_wksp";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously, so a getBoolean right after this call returns the new
		// value.
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
