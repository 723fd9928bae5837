/*
 * File helpers: a null-safe check that a file or a directory exists, and a copy of an input stream
 * into a file that creates missing parent directories and reports success as a boolean.
 */
package org.misaren.java.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作类
 * 
 */
public class JavaFileUtil {

	/**
	 * @param isDirectory 为true时检查目录, 否则检查文件
	 */
	public static boolean isFileExist(File file, boolean isDirectory) {
		return file != null && (isDirectory ? file.isDirectory() : file.isFile());
	}

	/**
	 * 把数据流写入文件, 写完后关闭数据流
	 * 
	 * @return 是否写入成功
	 */
	public static boolean writeDataToFile(File file, InputStream inputStream) {
		// Declared outside the try so the finally block can close it; it stays null if opening the
		// file failed.
		OutputStream out = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				inputStream.close();
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
