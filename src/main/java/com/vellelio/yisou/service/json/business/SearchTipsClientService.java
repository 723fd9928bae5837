/*
 * Fetches search suggestions and turns the "r" array of the reply into SearchTipsData objects.
 * load is the only entry point and runs on one shared, lazily built instance.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.model.SearchTipsData;
import com.vellelio.yisou.service.json.JsonClientService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.java.util.TextUtil;

public class SearchTipsClientService extends JsonClientService {

	private SearchTipsClientService() {
		super();
	}

	private static SearchTipsClientService sInstance;

	public static SearchTipsClientService getInstance() {
		if (sInstance == null) {
			sInstance = new SearchTipsClientService();
		}
		return sInstance;
	}

	private final String KEY_LIST = "r";

	/**
	 * Synchronized on the shared instance, so overlapping requests are handled one after another.
	 */
	public synchronized ArrayList<SearchTipsData> load(String url) {
		ArrayList<SearchTipsData> result = null;
		try {
			JSONObject json = retrieveJson(url);
			if (json != null) {
				String content = json.optString(KEY_LIST);
				
				if (!TextUtil.isEmpty(content)) {
					JSONArray array = new JSONArray(content);
					// The list is only created for a non-empty array, so an empty array, a null
					// reply or a JSON error before this point all come back as null rather than an
					// empty list.
					if (array != null && array.length() > 0) {
						int len = array.length();
						result = new ArrayList<SearchTipsData>();
						for (int i = 0; i < len; ++i) {
							SearchTipsData item = new SearchTipsData((JSONObject) array.get(i));
							if (item != null) {
								result.add(item);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
