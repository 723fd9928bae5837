/*
 * Returns wall-clock time in milliseconds since the Unix epoch.
 */
package org.misaren.android.util.date;

public class DateUtil {

	/**
	 * 当前时间，毫秒
	 */
	public static long getCurrentDateAsLong() {
		return System.currentTimeMillis();
	}
}
