/*
 * Keeps parsed string lists in memory, keyed by an int built from a URL plus its pattern strings,
 * so a site parsed with the same patterns can be served again. One shared instance is made lazily
 * by getInstance, and entries are never removed.
 */
package org.misaren.java.hack.business;

import java.util.ArrayList;
import java.util.HashMap;

import org.misaren.java.util.TextUtil;

/**
 * 网站解析缓存类
 * 
 */
public class HackCacheManager {

	private HashMap<Integer, ArrayList<String>> mCache;

	private static HackCacheManager sInstance;

	private static final int KEY_ERROR = 0;

	public static HackCacheManager getInstance() {
		if (sInstance == null) {
			sInstance = new HackCacheManager();
		}
		return sInstance;
	}

	private HackCacheManager() {
		mCache = new HashMap<Integer, ArrayList<String>>();
	}

	/**
	 * 根据url和模式列表生成缓存KEY
	 * 
	 * @param url
	 * @param patternList
	 * @return
	 */
	private int generateKey(String url,
			ArrayList<String> patternList) {
		// A null or empty URL, or no patterns, yields KEY_ERROR (0); only getCacheString(url,
		// list) refuses that key, while hasCached and saveCache use it as a normal key.
		if (TextUtil.isEmpty(url)
				|| (patternList == null || patternList.size() == 0)) {
			return KEY_ERROR;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		for (String string : patternList) {
			sb.append(string);
		}
		String content = sb.toString();
		// The key is the hash of the plain concatenation, so url "ab" with pattern "c" and url "a"
		// with pattern "bc" share one key.
		return content.hashCode();
	}

	public boolean hasCached(String url, ArrayList<String> patternList) {
		int key = generateKey(url, patternList);
		return mCache.get(key) != null;
	}
	
	public boolean hasCache(int key){
		return mCache.get(key)!=null;
	}

	public ArrayList<String> getCacheString(String url,
			ArrayList<String> patternList) {
		int key = generateKey(url, patternList);
		ArrayList<String> cache = null;
		if (key != KEY_ERROR) {
			cache = getCacheString(key);
		}
		return cache;
	}

	public ArrayList<String> getCacheString(int key) {
		return mCache.get(key);
	}

	public boolean saveCache(String url, ArrayList<String> patternList,
			ArrayList<String> stringList) {
		int key = generateKey(url, patternList);
		return saveCache(key, stringList);
	}

	public boolean saveCache(int key, ArrayList<String> stringList) {
		boolean success = false;
		if (mCache != null) {
			// Replaces any list already stored under the key; storing a null list makes hasCache
			// report false.
			mCache.put(key, stringList);
			success = true;
		}
		return success;
	}
}
