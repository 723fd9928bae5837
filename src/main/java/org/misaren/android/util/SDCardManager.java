/*
 * Reports whether external storage is mounted read-write, by comparing its state with
 * MEDIA_MOUNTED.
 */
package org.misaren.android.util;

import android.os.Environment;

public class SDCardManager {

	/**
	 * SD卡是否已挂载可读写
	 */
	public static boolean isSDCardPrepared() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
