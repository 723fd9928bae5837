/*
 * Fetches a URL with connect and read timeouts. getInputStream opens the connection and returns
 * its stream, or null on any failure or any HTTP status other than 200. getSourceCode reads that
 * stream fully into a UTF-8 string and always closes it.
 */
package org.misaren.java.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具类
 * 
 */
public class HttpUtil {

	/**
	 * In milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 获取网页源码
	 * 
	 * @return 源码, 失败时返回null
	 */
	public static String getSourceCode(String url) {
		InputStream inputStream = getInputStream(url);
		if (inputStream == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Bytes are always decoded as UTF-8, whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 打开URL的数据流
	 * 
	 * @return 数据流, 失败时返回null
	 */
	public static InputStream getInputStream(String url) {
		try {
			java.net.URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection instanceof HttpURLConnection
					&& ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The caller owns this stream and must close it, as getSourceCode does in its finally
			// block.
			return connection.getInputStream();
		} catch (Exception e) {
			return null;
		}
	}
}
