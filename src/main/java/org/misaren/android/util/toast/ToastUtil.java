/*
 * Shows a string resource as a long toast; Toast needs a thread with a Looper, normally the main
 * thread.
 */
package org.misaren.android.util.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 长时间显示提示
	 */
	public static void showKeepLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
