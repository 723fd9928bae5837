/*
 * File helpers: existence and delete checks on a path, extension extraction from a url, and
 * reading a whole stream into a string that always closes the stream.
 */
package org.misaren.android.util.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		File f = new File(path);
		return f.exists() && f.delete();
	}

	/**
	 * 取URL最后一段路径的扩展名(不带点)，没有则返回空串
	 */
	public static String getExtensionOfUrl(String url) {
		String ext = "";
		if (url != null) {
			String path = url;
			int cut = path.indexOf('#');
			if (cut >= 0) {
				path = path.substring(0, cut);
			}
			cut = path.indexOf('?');
			if (cut >= 0) {
				path = path.substring(0, cut);
			}
			// 去掉协议和主机
			int scheme = path.indexOf("://");
			if (scheme >= 0) {
				int slash = path.indexOf('/', scheme + 3);
				path = slash >= 0 ? path.substring(slash) : "";
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			int dot = name.lastIndexOf('.');
			if (dot >= 0) {
				ext = name.substring(dot + 1);
			}
		}
		return ext;
	}

	/**
	 * 按UTF-8读出整个流并关闭
	 */
	public static String readInputStream(InputStream is) throws IOException {
		return readInputStream(is, "UTF-8");
	}

	/**
	 * 按charset读出整个流并关闭
	 */
	public static String readInputStream(InputStream is, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding all bytes at once keeps a multi-byte character whole even when it is split
			// across two 4096-byte reads.
			return out.toString(charset);
		} finally {
			is.close();
		}
	}
}
