/*
 * Forwards info, error, warning and debug logs to android.util.Log with the same tag, every level
 * passing through m first.
 */
package com.soltera.business;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log that accepts a null message.
 */
public class Lol {

	private static String m(String msg) {
		return msg == null ? "null" : msg;
	}

	public static void i(String tag, String msg) {
		Log.i(tag, m(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, m(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, m(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, m(msg));
	}
}
