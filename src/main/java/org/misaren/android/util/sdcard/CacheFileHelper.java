/*
 * Resolves file paths in the app's cache directory. It prefers the external cache and falls back
 * to internal storage when getExternalCacheDir returns null, for example when external storage is
 * not mounted. The directory is looked up again on every call through CoreApplication.sInstance,
 * which must already be set.
 */
package org.misaren.android.util.sdcard;

import android.content.Context;

import com.vellelio.yisou.CoreApplication;

import java.io.File;

/**
 * 缓存文件目录：应用在SD卡上的缓存目录(其他应用如安装器可读)
 */
public class CacheFileHelper {

	private static File getCacheDir() {
		Context context = CoreApplication.sInstance;
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir;
	}

	public static String getFilePath(String name) {
		return new File(getCacheDir(), name).getAbsolutePath();
	}

	/**
	 * 确保缓存目录存在
	 */
	public static boolean confirmDir() {
		File dir = getCacheDir();
		return dir.exists() || dir.mkdirs();
	}

	public static boolean isCacheFileExist(String name) {
		return new File(getFilePath(name)).exists();
	}
}
