/*
 * Flags a media's viewing sites as banned when their char name is on the block list for that
 * media's type. ban picks one of four lists from type code "1" to "4" (movie, TV, cartoon, funny),
 * checks the first site and then each secondary site with in(). A single lazily created instance
 * holds the lists between calls.
 */
package com.vellelio.yisou.business;

import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.MediaSite;

import java.util.ArrayList;

import org.misaren.android.util.log.LogHelper;

public class BlackList {

	public static final String TAG = BlackList.class.getSimpleName();

	private static BlackList sInstance;

	private BlackList() {

	}

	public static BlackList getInstance() {
		if (sInstance == null) {
			sInstance = new BlackList();
		}
		return sInstance;
	}

	// 电影屏蔽列表
	private ArrayList<String> blackListOfMovie = new ArrayList<String>();
	// 电视剧屏蔽列表
	private ArrayList<String> blackListOfTV = new ArrayList<String>();
	// 卡通屏蔽列表
	private ArrayList<String> blackListOfCartoon = new ArrayList<String>();
	// 搞笑屏蔽列表
	private ArrayList<String> blackListOfFunny = new ArrayList<String>();

	public void ban(Media media) {
		if (media == null) {
			LogHelper.v(TAG, "param media is null");
			return;
		}
		// Stays null for any type code other than "1" to "4"; in() then reports no match, so
		// nothing is banned.
		ArrayList<String> blackList = null;

		String type = media.getType();
		// 电影
		if (type.equals("1")) {
			blackList = blackListOfMovie;
		}
		// 电视
		else if (type.equals("2")) {
			blackList = blackListOfTV;
		}
		// 卡通
		else if (type.equals("3")) {
			blackList = blackListOfCartoon;
		}
		// 搞笑
		else if (type.equals("4")) {
			blackList = blackListOfFunny;
		}

		// 处理第一个媒体观看源媒体站点
		MediaSite firstMediaSite = media.getFirstMediaSite();
		if (firstMediaSite != null) {
			if (in(firstMediaSite.getCharName(), blackList)) {
				firstMediaSite.setBanned(true);
			}
		}

		// 处理其他媒体观看源媒体站点列表
		ArrayList<MediaSite> mediaSites = media.getScondMediaSiteList();

		// The first site has already been handled by this point, so an empty secondary list still
		// leaves its flag set.
		if (mediaSites == null || mediaSites.size() <= 0) {
			LogHelper.v(TAG, "param second media site list is empty");
			return;
		}

		for (MediaSite mediaSite : mediaSites) {
			if (in(mediaSite.getCharName(), blackList)) {
				mediaSite.setBanned(true);
			}
		}

	}

	private boolean in(String source, ArrayList<String> blackList) {
		boolean ret = false;

		if (blackList == null || blackList.size() <= 0) {
			return ret;
		}

		for (String record : blackList) {
			// Matching is exact and case-sensitive; a null char name never equals a record, so
			// such a site is not banned.
			if (record.equals(source)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

}
