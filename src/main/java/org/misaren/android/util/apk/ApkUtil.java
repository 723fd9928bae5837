/*
 * Static helpers for the running app: resource lookup by name, version data from the package
 * manager, window flags for the status bar, screen and keyboard, moving the task back or killing
 * the process, and launching the system installer. Both version getters share getPackageInfo and
 * fall back to null or 0 when it fails.
 */
package org.misaren.android.util.apk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * 应用(APK)相关的常用操作
 */
public class ApkUtil {

	/**
	 * 系统安装器识别的APK类型
	 */
	private static final String MIME_TYPE_APK = "application/vnd.android.package-archive";

	/**
	 * 按名字查找drawable资源id，找不到返回0
	 */
	public static int findDrawableIdByName(Context context, String name) {
		// Names are looked up in this app's own package without extension, so "logo" matches
		// R.drawable.logo but "logo.png" gives 0.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * 按名字查找raw资源id，找不到返回0
	 */
	public static int findRawIdByName(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? null : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 隐藏状态栏(全屏)
	 */
	public static void hideStatebar(Activity activity) {
		// A null activity is ignored here and in showStatebar; the later window helpers need a
		// non-null activity.
		if (activity != null) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 显示状态栏
	 */
	public static void showStatebar(Activity activity) {
		if (activity != null) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * 保持屏幕常亮
	 */
	public static void keepDeviceWeakup(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 最小化应用，退到后台
	 */
	public static boolean minimizeApplication(Activity activity) {
		// true lets the task move back even when this activity is not its root; false means the
		// task was not moved.
		return activity.moveTaskToBack(true);
	}

	public static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 安装APK文件
	 */
	public static void install(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Tagging the file uri with MIME_TYPE_APK lets the system package installer handle the
		// intent.
		intent.setDataAndType(Uri.fromFile(new File(path)), MIME_TYPE_APK);
		// NEW_TASK is required because context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 进入页面时不弹出软键盘
	 */
	public static void setSoftKeyboardHideState(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			// hideSoftInputFromWindow needs the window token of the focused view, so nothing
			// happens when no view has focus.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
