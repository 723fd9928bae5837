/*
 * Plain string cleanups for scraped HTML text: stripping tags, decoding a few entities, removing
 * line breaks and parsing integers. Each one passes null through as null, except parseInt.
 */
package org.misaren.java.util.string;

/**
 * 字符串处理类
 * 
 */
public class StringUtil {

	/**
	 * 去掉HTML标签
	 */
	public static String filterHtmlLabel(String str) {
		return str == null ? null : str.replaceAll("<[^>]*>", "");
	}

	/**
	 * 把HTML转义字符还原
	 */
	public static String filterHTMLQuotChars(String str) {
		if (str == null) {
			return null;
		}
		// &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and is not decoded a second time
		// into "<".
		return str.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	/**
	 * @return 解析出的整数, 失败时返回-1
	 */
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			// Null, blank or non-numeric input lands here.
			return -1;
		}
	}

	/**
	 * 过滤换行, 制表符和空行
	 */
	public static String filterEmptyChars(String str) {
		// Removes each run of line breaks together with its surrounding whitespace, and also
		// removes tabs: "a \n  b" gives "ab", while "a b" is left untouched.
		return str == null ? null : str.replaceAll("\\s*[\\r\\n]+\\s*|\\t", "");
	}
}
