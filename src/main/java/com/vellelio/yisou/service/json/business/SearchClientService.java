/*
 * Runs a search request and returns one page of results as a SearchListResult. load fetches the
 * reply object, parseList turns the "r" array into Media items through SearchResultItemFactory,
 * and the paging fields are copied alongside. One lazily built instance is shared through
 * getInstance.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.search.SearchResultItemFactory;
import com.vellelio.yisou.service.json.JsonClientService;
import com.vellelio.yisou.ui.activity.search.result.SearchListResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.java.util.TextUtil;

public class SearchClientService extends JsonClientService {

	private SearchClientService() {
		super();
	}

	private static SearchClientService sInstance;

	public static SearchClientService getInstance() {
		if (sInstance == null) {
			sInstance = new SearchClientService();
		}
		return sInstance;
	}

	private final String KEY_LIST = "r";
	private final String KEY_TOTAL_NUM = "total_num";
	private final String KEY_TOTAL_PAGE = "total_page";
	private final String KEY_PAGE = "page";

	/**
	 * Synchronized, so concurrent searches on the shared instance run one at a time; a null reply
	 * or a JSON error from retrieveJson yields null.
	 */
	public synchronized SearchListResult load(String url) {
		SearchListResult result = null;
		try {
			JSONObject json = retrieveJson(url);
			if (json != null) {
				String content = json.optString(KEY_LIST);
				ArrayList<Media> list = parseList(content);
				result = new SearchListResult();
				result.setList(list);
				// Missing paging fields read as 0 through optInt.
				result.setTotalPage(json.optInt(KEY_TOTAL_PAGE));
				result.setTotalNum(json.optInt(KEY_TOTAL_NUM));
				result.setCurrentPage(json.optInt(KEY_PAGE));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	private ArrayList<Media> parseList(String content) {
		ArrayList<Media> result = null;
		if (!TextUtil.isEmpty(content)) {
			try {
				result = new ArrayList<Media>();
				
				JSONArray array = new JSONArray(content);
				if (array != null && array.length() > 0) {
					int len = array.length();
					result = new ArrayList<Media>();
					for (int i = 0 ; i < len; ++i) {
						// Elements for which the factory returns null are dropped, so a 5-element
						// array can give fewer than 5 items.
						Media item = SearchResultItemFactory.getInstance().createMedia((JSONObject) array.get(i));
						if (item != null) {
							result.add(item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
