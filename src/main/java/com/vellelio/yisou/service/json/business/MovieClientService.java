/*
 * Loads one page of movies, and single-movie details, from JSON endpoints. parseAsResult fetches a
 * reply object through retrieveJson, hands the array text under "r" to parseList and copies the
 * paging numbers into a BaseCategoryListResult. loadDetail builds a detail query from a movie's
 * name and id and passes the reply to Movie.fillDetail. getInstance returns one shared, lazily
 * built instance.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.service.json.business.category.CategoryJsonService;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.java.util.TextUtil;

public class MovieClientService extends CategoryJsonService {

	private MovieClientService() {
		super();
	}
	
	private static MovieClientService sInstance;
	public static MovieClientService getInstance() {
		if (sInstance == null) {
			sInstance = new MovieClientService();
		}
		return sInstance;
	}
	
	public BaseCategoryListResult parseAsResult(String url) {
		BaseCategoryListResult result = null;
		try {
			JSONObject json = retrieveJson(url);
			if (json != null) {
				// optString returns the "r" value as text, which parseList parses again as an
				// array; a missing key gives an empty string.
				String content = json.optString("r");
				ArrayList<Movie> list = parseList(content);
				result = new BaseCategoryListResult();
				result.setList(list);
				// optInt yields 0 for missing or non-numeric fields, so a reply without paging
				// data reports page 0 of 0.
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
	
	private ArrayList<Movie> parseList(String content) {
		ArrayList<Movie> result = null;
		if (!TextUtil.isEmpty(content)) {
			try {
				result = new ArrayList<Movie>();
				
				JSONArray array = new JSONArray(content);
				if (array != null && array.length() > 0) {
					int len = array.length();
					result = new ArrayList<Movie>();
					for (int i = 0 ; i < len; ++i) {
						Movie item = new Movie((JSONObject) array.get(i));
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
	public boolean loadDetail(Movie movie) {
		// A null movie, or a failure to encode the name, leaves the result true.
		boolean result = true;
		if (movie != null) {
			try {
				String url = String.format("http://www.yisou.com/json/get_android.php?&type=shipin_xiangqing&&q=%s&id=%s",
						URLEncoder.encode(movie.getName(), "utf-8"), movie.getId());
				JSONObject jsonObject = retrieveJson(url);
				result = jsonObject != null;
				// fillDetail is reached even when the reply was null, after result has already
				// been set to false.
				movie.fillDetail(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				result = false;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
