/*
 * Regex helpers that compile the pattern anew on each call. They return the first match, a chosen
 * group of the first match, or every whole match; a null pattern or text yields null or an empty
 * list.
 */
package org.misaren.java.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式工具类
 * 
 */
public class RegularUtil {

	/**
	 * 返回第一个匹配的字符串, 没有匹配时返回null
	 */
	public static String getMatchedObject(String pattern, String text) {
		return getMatchedObject(pattern, text, 0);
	}

	/**
	 * 返回第一个匹配的指定分组, 没有匹配时返回null
	 */
	public static String getMatchedObject(String pattern, String text, int group) {
		if (pattern == null || text == null) {
			return null;
		}
		Matcher matcher = Pattern.compile(pattern).matcher(text);
		// A group number the pattern does not have makes Matcher.group throw
		// IndexOutOfBoundsException rather than return null.
		return matcher.find() ? matcher.group(group) : null;
	}

	/**
	 * 返回所有匹配的字符串
	 */
	public static ArrayList<String> getMatchedArray(String pattern, String text) {
		ArrayList<String> list = new ArrayList<String>();
		if (pattern != null && text != null) {
			Matcher matcher = Pattern.compile(pattern).matcher(text);
			while (matcher.find()) {
				list.add(matcher.group());
			}
		}
		// Never null: the list is empty when an argument is null or nothing matches.
		return list;
	}
}
