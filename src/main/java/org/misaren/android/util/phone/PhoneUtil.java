/*
 * Reads display metrics and the device model. density is the dp-to-px scale, so at 1.5 a size of
 * 100 dp is 150 px. The screen size is in pixels for the current orientation.
 */
package org.misaren.android.util.phone;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class PhoneUtil {

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * @return [宽, 高]
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 手机型号
	 */
	public static String getPhoneModel() {
		return String.valueOf(Build.MODEL);
	}
}
