/* Stand-in for the aggregation framework that loads the channel adapter (not served by any registry): only the members the adapter calls. */
package com.quicksdk.ex;

/** Where an error was caught. */
public class ExNode {
	public static final int INIT = 1;
	public static final int LOGIN = 2;
	public static final int LOGOUT = 3;
	public static final int PAY = 4;
	public static final int EXIT = 5;
}
