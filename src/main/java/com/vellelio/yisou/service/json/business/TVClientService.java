/*
 * Loads pages of TV entries, a TV entry's details and its episode play data from JSON endpoints.
 * parseAsResult fetches a reply object, parses the array text under KEY_LIST into TV objects and
 * copies paging fields into a BaseCategoryListResult. loadDetail and loadEpisode build queries
 * from a TV's name or id and hand the parsed reply to its fillDetail or fillEpisode. Episode
 * replies arrive wrapped as JSONP and are unwrapped before parsing. getInstance returns one lazily
 * built instance.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.model.episode.tv.TV;
import com.vellelio.yisou.service.json.business.category.CategoryJsonService;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.java.util.TextUtil;

public class TVClientService extends CategoryJsonService {

	private TVClientService() {
		super();
	}
	
	private static TVClientService sInstance;
	public static TVClientService getInstance() {
		if (sInstance == null) {
			sInstance = new TVClientService();
		}
		return sInstance;
	}
	
	public BaseCategoryListResult parseAsResult(String url) {
		BaseCategoryListResult result = null;
		try {
			JSONObject json = retrieveJson(url);
			if (json != null) {
				// KEY_LIST is an instance field declared further down; it is already set here
				// because field initializers run during construction.
				String content = json.optString(KEY_LIST);
				ArrayList<TV> list = parseList(content);
				result = new BaseCategoryListResult();
				result.setList(list);
				// optInt yields 0 for missing paging fields.
				result.setTotalPage(json.optInt("total_page"));
				result.setTotalNum(json.optInt("total_num"));
				result.setCurrentPage(json.optInt("page"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	private final String KEY_LIST = "r";
	private ArrayList<TV> parseList(String content) {
		ArrayList<TV> result = null;
		if (!TextUtil.isEmpty(content)) {
			try {
				result = new ArrayList<TV>();
				
				JSONArray array = new JSONArray(content);
				if (array != null && array.length() > 0) {
					int len = array.length();
					result = new ArrayList<TV>();
					for (int i = 0 ; i < len; ++i) {
						TV item = new TV((JSONObject) array.get(i));
						result.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns false when no reply comes back or it is not JSON.
	 */
	public boolean loadDetail(TV tv) {
		// A null tv, or a failure to encode the name, leaves the result true; fillDetail is still
		// called when the reply is null.
		boolean result = true;
		if (tv != null) {
			try {
				String url = String.format("http://www.yisou.com/json/get_android.php?&type=shipin_xiangqing&&q=%s&id=%s",
						URLEncoder.encode(tv.getName(), "utf-8"), tv.getId());
				JSONObject jsonObject = retrieveJson(url);
				result = jsonObject != null;
				tv.fillDetail(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * The id and pushType are inserted without URL encoding, and a null pushType is written as the
	 * text "null".
	 */
	private final String QUERY_EPISODE = "http://v.yisou.com/json/playurl.php?s_type=2&id=%s&push_type=%s&callback=json";
	/**
	 * Returns true for a null tv and false for empty or short content or bad JSON. Otherwise it
	 * returns whatever fillEpisode reports.
	 */
	public boolean loadEpisode(TV tv, String pushType) {
		boolean result = true;
		
		if (tv != null) {
			String url = String.format(QUERY_EPISODE, tv.getId(), pushType);
			String content = retrieveContent(url);
			// The offsets 5 and 2 are the lengths of "json(" and ");", matching callback=json in
			// QUERY_EPISODE, so content shorter than 7 characters cannot be unwrapped.
			if (content != null && content.length() >= 7) {
				// strip the JSONP wrapper "json(" ... ");"
				content = content.substring(5, content.length() - 2);
				
				try {
					// For the 14-character reply json({"a":1}); the substring(5, 12) above leaves
					// {"a":1}; a bare json(); leaves an empty string, which fails to parse here
					// and returns false.
					JSONObject jsonObject = new JSONObject(content);
					result = tv.fillEpisode(jsonObject, pushType);
				} catch (JSONException e) {
					e.printStackTrace();
					result = false;
				} 
			} else {
				result = false;
			}
		}
		
		return result;
	}
}
