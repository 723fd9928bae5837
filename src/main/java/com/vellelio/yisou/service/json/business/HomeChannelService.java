/*
 * Fetches a channel list from a URL, turns its JSON array into MediaChannel objects and wraps them
 * in a ChannelListResult, optionally splicing in one caller-supplied channel. Both parse methods
 * go through retrieveContent from the CategoryJsonService base and then the private parseList.
 * loadDetail instead fetches a reply object with retrieveJson and passes it to Movie.fillDetail.
 * getInstance hands out one lazily built instance.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.model.channel.MediaChannel;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.service.json.business.category.CategoryJsonService;
import com.vellelio.yisou.ui.activity.home.channel.ChannelListResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.java.util.TextUtil;

public class HomeChannelService extends CategoryJsonService {

	private HomeChannelService() {
		super();
	}
	
	private static  HomeChannelService sInstance;
	/**
	 * The instance is built on the first call and reused afterwards; the private constructor makes
	 * this the only way to get one.
	 */
	public static HomeChannelService getInstance() {
		if (sInstance == null) {
			sInstance = new HomeChannelService();
		}
		return sInstance;
	}
	
	public ChannelListResult parseAsResult(String url) {
		ChannelListResult result = null;
		String content = retrieveContent(url);
		// Empty content gives a null result; content that is not a JSON array still gives a
		// result, but with a null list.
		if (!TextUtil.isEmpty(content)) {
			ArrayList<MediaChannel> list = parseList(content);
			result = new ChannelListResult();
			result.setList(list);
		}
		return result;
	}
	
	public ChannelListResult parseAsResult(String url, int appendIndex, MediaChannel appendChannel) {
		ChannelListResult result = null;
		String content = retrieveContent(url);
		if (!TextUtil.isEmpty(content)) {
			ArrayList<MediaChannel> list = parseList(content);
			if (list != null) {
				// appendIndex must lie between 0 and the list size, or ArrayList.add throws
				// IndexOutOfBoundsException; on a 2-item list, 2 appends at the end, and on an
				// empty array only 0 works.
				list.add(appendIndex, appendChannel);
				result = new ChannelListResult();
				result.setList(list);
			}
		} else {
			ArrayList<MediaChannel> list = new ArrayList<MediaChannel>();
			list.add(appendChannel);
			result = new ChannelListResult();
			result.setList(list);
		}
		return result;
	}
	
	private ArrayList<MediaChannel> parseList(String content) {
		ArrayList<MediaChannel> result = null;
		if (!TextUtil.isEmpty(content)) {
			try {
				result = new ArrayList<MediaChannel>();
				
				JSONArray array = new JSONArray(content);
				if (array != null && array.length() > 0) {
					int len = array.length();
					result = new ArrayList<MediaChannel>();
					for (int i = 0 ; i < len; ++i) {
						// Each array element must be a JSON object for this cast to succeed.
						MediaChannel item = new MediaChannel((JSONObject) array.get(i));
						result.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Dropping the partly built list makes bad content read as null, while a valid
				// empty array returns an empty list.
				result = null;
			}
		}
		return result;
	}
	
	private final String QUERY_DETAIL = "http://www.yisou.com/json/get_android.php?&type=shipin_xiangqing&&q=%s&id=%s";
	public boolean loadDetail(Movie movie) {
		// result is never reassigned, so true comes back in every path; encoding and JSON errors
		// are only printed.
		boolean result = true;
		if (movie != null) {
			try {
				// The name is percent-encoded as UTF-8 so spaces and non-ASCII characters survive
				// in the query; the id goes in as it stands.
				String url = String.format(QUERY_DETAIL, URLEncoder.encode(movie.getName(), "utf-8"), movie.getId());
				JSONObject jsonObject = retrieveJson(url);
				movie.fillDetail(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
