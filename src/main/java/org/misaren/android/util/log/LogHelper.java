/*
 * Every message goes through String.valueOf, so a null msg logs as "null" instead of making Log
 * throw.
 */
package org.misaren.android.util.log;

import android.util.Log;

/**
 * 日志输出，包装android.util.Log
 */
public class LogHelper {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
