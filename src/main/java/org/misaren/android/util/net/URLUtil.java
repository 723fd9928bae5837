/*
 * URL helpers: query-value encoding, an http or https check through android.webkit.URLUtil, and
 * opening a url with an ACTION_VIEW intent.
 */
package org.misaren.android.util.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtil {

	/**
	 * 转为可放入URL参数的UTF-8编码字符串
	 */
	public static String getTranslateString(String s) {
		try {
			// "a b&c" becomes "a+b%26c"; UTF-8 is always supported, so the raw-string fallback
			// should not run.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * 是否为http(s)地址
	 */
	public static boolean isUrlLegal(String url) {
		return android.webkit.URLUtil.isNetworkUrl(url);
	}

	/**
	 * 用浏览器打开网页
	 */
	public static void openWebPage(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
