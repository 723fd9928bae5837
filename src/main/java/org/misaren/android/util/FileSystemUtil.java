/*
 * Renames a file, deleting the destination first because renameTo may fail onto an existing file.
 */
package org.misaren.android.util;

import java.io.File;

public class FileSystemUtil {

	/**
	 * 重命名文件，目标已存在时先删除
	 */
	public static boolean renameFile(String from, String to) {
		File dest = new File(to);
		if (dest.exists()) {
			dest.delete();
		}
		return new File(from).renameTo(dest);
	}
}
