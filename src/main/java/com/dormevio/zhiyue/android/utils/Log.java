package com.dormevio.zhiyue.android.utils;

/**
 * The app's log, over android.util.Log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable e) {
		android.util.Log.e(tag, String.valueOf(e), e);
	}

	public static void e(String tag, String msg, Exception e) {
		android.util.Log.e(tag, String.valueOf(msg), e);
	}

	// what only the developers are to see: the push ids (callers mask them)
	public static void p(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}
}
