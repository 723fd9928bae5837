/*
 * Thin network helpers: the availability check passes through to NetworkUtil, and
 * startWirelessSettings opens the system wireless settings screen from the given activity.
 */
package org.misaren.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.misaren.android.util.net.NetworkUtil;

public class NetworkHelper {

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/**
	 * 打开无线和网络设置页面
	 */
	public static void startWirelessSettings(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
