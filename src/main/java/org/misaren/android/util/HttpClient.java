/*
 * HTTP helper over HttpURLConnection. Every request goes through open, which sets the connect and
 * read timeouts. The static string helpers escape the url, then readResponse returns the body only
 * on status 200 and always disconnects. Failures there are logged and returned as null. execute
 * instead wraps the live connection in an HttpResponse, whose entity the caller reads.
 */
package org.misaren.android.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.misaren.android.util.file.FileUtil;
import org.misaren.android.util.log.LogHelper;

/**
 * HTTP请求，基于java.net.HttpURLConnection(遵循系统代理设置http.proxyHost/http.proxyPort)
 */
public class HttpClient {
	public static final String TAG = HttpClient.class.getSimpleName();

	private static final int TIMEOUT_CONNECT = 20 * 1000;
	private static final int TIMEOUT_READ = 30 * 1000;
	private static final String CHARSET_UTF8 = "UTF-8";
	/**
	 * Reserved and unreserved URL characters plus '%', so an already percent-encoded url passes
	 * through unchanged.
	 */
	private static final String URL_LEGAL_CHARS = "-._~:/?#@!$&'()*+,;=%";
	private static final String HEX = "0123456789ABCDEF";

	public static HttpClient newInstance() {
		return new HttpClient();
	}

	/**
	 * 执行GET请求，返回状态行和响应流(带Content-Length)
	 */
	public HttpResponse execute(HttpGet httpGet) throws IOException {
		HttpURLConnection conn = open(httpGet.getURI().toURL());
		int statusCode = conn.getResponseCode();
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HttpVersion.HTTP_1_1,
				statusCode, conn.getResponseMessage()));
		// Responses with status 400 or above carry their body on the error stream; getInputStream
		// would throw for them.
		InputStream is = statusCode < HttpStatus.SC_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
		if (is != null) {
			// getContentLength is -1 when the server sends no length; the connection stays open
			// here because the entity still reads from it.
			response.setEntity(new InputStreamEntity(is, conn.getContentLength()));
		}
		return response;
	}

	/**
	 * GET请求，返回响应内容，失败返回null
	 */
	public static String getUrlAsString(String url, String charset) {
		String result = null;
		try {
			HttpURLConnection conn = open(new URL(escapeIllegalChars(url)));
			result = readResponse(conn, charset);
		} catch (Exception e) {
			LogHelper.e(TAG, "get failed: " + url + ", " + e);
		}
		return result;
	}

	/**
	 * POST表单(UTF-8)，成功返回true
	 */
	public static boolean postContent(String url, List<NameValuePair> params) {
		return postContentWithResponseContent(url, params) != null;
	}

	/**
	 * POST表单(UTF-8)，返回响应内容，失败返回null
	 */
	public static String postContentWithResponseContent(String url, List<NameValuePair> params) {
		String result = null;
		try {
			// Builds name=value pairs joined by '&', each part URL-encoded as UTF-8; a null value
			// leaves just "name=". For (q, "a b") and (t, null) the body is q=a+b&t=.
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(pair.getName(), CHARSET_UTF8)).append('=');
					if (pair.getValue() != null) {
						body.append(URLEncoder.encode(pair.getValue(), CHARSET_UTF8));
					}
				}
			}
			byte[] data = body.toString().getBytes(CHARSET_UTF8);

			HttpURLConnection conn = open(new URL(escapeIllegalChars(url)));
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(data);
			} finally {
				os.close();
			}
			result = readResponse(conn, CHARSET_UTF8);
		} catch (Exception e) {
			LogHelper.e(TAG, "post failed: " + url + ", " + e);
		}
		return result;
	}

	/**
	 * URL中未编码的字符(如参数里的json、中文、空格)按UTF-8转成%XX，合法字符和已有的%XX不变
	 */
	private static String escapeIllegalChars(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(CHARSET_UTF8)) {
			// Masking with 0xFF turns signed bytes into 0..255, so multi-byte characters escape
			// byte by byte: a space becomes %20 and 中 (E4 B8 AD) becomes %E4%B8%AD.
			int c = b & 0xFF;
			// The c < 0x80 test limits isLetterOrDigit to ASCII; without it a byte such as 0xE9
			// would count as a letter and be written raw.
			if (c < 0x80 && (Character.isLetterOrDigit(c) || URL_LEGAL_CHARS.indexOf(c) >= 0)) {
				sb.append((char) c);
			} else {
				sb.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 0xF));
			}
		}
		return sb.toString();
	}

	private static HttpURLConnection open(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(TIMEOUT_CONNECT);
		conn.setReadTimeout(TIMEOUT_READ);
		return conn;
	}

	/**
	 * 读取响应内容，非200返回null
	 */
	private static String readResponse(HttpURLConnection conn, String charset) throws IOException {
		try {
			int statusCode = conn.getResponseCode();
			// Any other status, even another 2xx such as 201, yields null, which postContent reads
			// as failure.
			if (HttpStatus.SC_OK != statusCode) {
				LogHelper.e(TAG, "status code = " + statusCode);
				return null;
			}
			return FileUtil.readInputStream(conn.getInputStream(), charset);
		} finally {
			// Runs on both the rejected and the read path, so the connection is always released.
			conn.disconnect();
		}
	}
}
