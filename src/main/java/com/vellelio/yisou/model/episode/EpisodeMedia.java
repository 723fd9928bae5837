/*
 * Base for media with episodes: subclasses parse per-site episode lists into mEpisodeMap, and
 * getEpisode reads them back by the site's pushType.
 */
package com.vellelio.yisou.model.episode;

import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.MediaEpisode;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EpisodeMedia extends Media {
	
	private static final long serialVersionUID = 8273350794829382730L;
	
	/**
	 * key 是站点的pushType，value是各自剧集的集合
	 * 
	 */
	protected HashMap<String, ArrayList<MediaEpisode>> mEpisodeMap = new HashMap<String, ArrayList<MediaEpisode>>();

	public EpisodeMedia(String type, String name, String id) {
		super(type, name, id);
	}

	public EpisodeMedia(JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * Returns null when no list has been stored for that pushType.
	 */
	public ArrayList<MediaEpisode> getEpisode(String sitePushType){
	    return mEpisodeMap.get(sitePushType);
	}

}
