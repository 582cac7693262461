package com.calribex.util;

import java.util.regex.Pattern;

public class Tools {
	/**
	 * The address may contain no spaces, and a port must be digits.
	 */
	private static final Pattern URL = Pattern.compile("^https?://[\\w.-]+(:\\d+)?(/\\S*)?$");

	/** Whether s is an http or https address, as an announcement link must be. */
	public static boolean matchesUrl(String s) {
		return s != null && URL.matcher(s).matches();
	}
}
