/*
 * Collects analytics data in static stacks of "key=value" strings, plus a remembered media or
 * search record, and sends them as one Umeng event. Callers push path entries as they move through
 * screens, pop or clean them, and call submit with an action type. submit merges the path entries
 * into a map. For play, favorite and search it replaces the param stack with fields from the
 * stored record. On success it adds the app version and calls MobclickAgent.onEvent. All state is
 * static, so the instance from getInstance carries none of it.
 */
package org.misaren.android.util.track.umeng;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.model.database.SearchHistoryRecord;

import java.util.HashMap;
import java.util.LinkedList;

import org.misaren.android.util.apk.ApkUtil;
import org.misaren.android.util.log.LogHelper;
import org.misaren.java.util.TextUtil;

public class UMengTrackHost_backup {
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_POS = "position";
	public static final String KEY_SITE_ID = "site_id";
	public static final String KEY_SITE_NAME = "site_name";
	public static final String KEY_EPISODE = "episode";
	public static final String KEY_CHANNEL = "channel";
	public static final String KEY_PAGE = "page";
	public static final String KEY_TYPE = "type";
	public static final String KEY_ACTION = "action";
	public static final String KEY_SEARCH_WORD = "search";

	public static final String VALUE_PAGE_HOME = "home";
	public static final String VALUE_PAGE_CARTOON = "cartoon";
	public static final String VALUE_PAGE_MOVIE = "movie";
	public static final String VALUE_PAGE_TV = "tv";
	public static final String VALUE_PAGE_FUNNY = "funny";
	public static final String VALUE_PAGE_HOME_CHANNEL = "homechannel";
	public static final String VALUE_PAGE_SEARCH = "search";
	public static final String VALUE_PAGE_FAVORITE = "favorite";
	public static final String VALUE_PAGE_TONIGHT_WATCH = "tonightWatch";
	public static final String VALUE_PAGE_SETTING = "setting";

	public static final String VALUE_ACTION_ENTER = "enter";
	public static final String VALUE_ACTION_QUIT = "quit";
	public static final String VALUE_ACTION_PLAY = "play";
	public static final String VALUE_ACTION_SEARCH = "search";
	public static final String VALUE_ACTION_FILTER = "filter";
	public static final String VALUE_ACTION_FAVORITE = "favorite";

	private static final String KEY_VERSION_NAME = "version";
	public static final String TAG = UMengTrackHost_backup.class.getSimpleName();

	/**
	 * Entries are stored joined with "=", so a key or value that contains "=" later fails the
	 * two-part split in format and is dropped.
	 */
	private static LinkedList<String> pathStack = new LinkedList<String>();
	private static LinkedList<String> paramStack = new LinkedList<String>();

	/**
	 * Holds only the latest pushed record. submit reads it but does not clear it, so it stays for
	 * later submits.
	 */
	private static MediaRecord sMediaRecord;
	private static SearchHistoryRecord sSearchHistoryRecord;

	private static UMengTrackHost_backup sInstance;

	private UMengTrackHost_backup() {
	}

	public static UMengTrackHost_backup getInstance() {
		if (sInstance == null)
			sInstance = new UMengTrackHost_backup();
		return sInstance;
	}

	public static void pushPath(String key, String value) {
		if (pathStack != null)
			pathStack.addLast(key + "=" + value);
	}

	public static void pushParam(String key, String value) {
		if (paramStack != null)
			paramStack.addLast(key + "=" + value);
	}

	public static void pushMediaRecord(MediaRecord record) {
		sMediaRecord = record;
	}

	public static void pushSearchRecord(SearchHistoryRecord record) {
		sSearchHistoryRecord = record;
	}

	public static void popPath() {
		if (pathStack != null && !pathStack.isEmpty())
			pathStack.removeLast();
	}

	public static void clean() {
		cleanPath();
		cleanParam();
	}

	public static void cleanPath() {
		if (pathStack != null)
			pathStack.clear();
	}

	public static void cleanParam() {
		if (paramStack != null)
			paramStack.clear();
	}

	public static boolean submit(String type) {
		LogHelper.d(TAG, "submit start ...");

		boolean success = true;
		HashMap<String, String> map = new HashMap<String, String>();
		// The result of formatting the path is not kept, so an empty path stack does not stop the
		// submit.
		format(map, pathStack);

		// type must be non-null here. For play or favorite, the media record replaces any params
		// pushed before, in the order type, id, name, site id, site name, one-based episode.
		if (type.equals(UMengTrackHost_backup.VALUE_ACTION_PLAY)
				|| type.equals(UMengTrackHost_backup.VALUE_ACTION_FAVORITE)) {
			if (sMediaRecord != null) {
				paramStack.clear();
				pushParam(KEY_TYPE, sMediaRecord.getMediaType());
				pushParam(KEY_ID, sMediaRecord.getMediaId());
				pushParam(KEY_NAME, sMediaRecord.getMediaName());
				pushParam(KEY_SITE_ID, sMediaRecord.getSiteClassId());
				pushParam(KEY_SITE_NAME, sMediaRecord.getSiteCharName());
				pushParam(KEY_EPISODE, "" + sMediaRecord.getEpisodeBaseOnOne());
				success = format(map, paramStack);
			} else {
				LogHelper.w(TAG, "pathStack is empty");
				success = false;
			}
		} else if (type.equals(UMengTrackHost_backup.VALUE_ACTION_SEARCH)) {
			// Search sends only the search word from the stored record; other types send the path
			// entries alone.
			if (sSearchHistoryRecord != null) {
				paramStack.clear();
				pushParam(KEY_SEARCH_WORD, sSearchHistoryRecord.getContent());
				success = format(map, paramStack);
			} else
				success = false;
		}

		if (success)
			success = submitToServer(type, map);

		LogHelper.d(TAG, "submit finish ...success=" + success);
		return success;
	}

	private static boolean format(HashMap<String, String> map, LinkedList<String> stack) {
		boolean success = true;

		if (stack != null && stack.size() > 0) {
			String[] pair = null;
			// Later entries overwrite earlier ones with the same key, since the map keeps one
			// value per key.
			for (String item : stack) {
				// illegal param
				if (TextUtil.isEmpty(item)) {
					// An empty entry clears pathStack, whichever stack is being read, and ends
					// with false.
					pathStack.clear();
					return false;
				}

				pair = item.split("=");

				// String.split drops trailing empty parts, so "id=" gives one part and "a=b=c"
				// gives three; both are logged and skipped without failing.
				if (null != pair && 2 == pair.length) {
					LogHelper.i(TAG, "key-value: " + pair[0] + "=" + pair[1]);
					map.put(pair[0], pair[1]);
				} else
					LogHelper.w(TAG, "format error, information:" + item);
			}
		} else {
			LogHelper.w(TAG, "path stack or param stack is empty");
			success = false;
		}

		return success;
	}

	private static boolean submitToServer(String type, HashMap<String, String> map) {
		boolean success = true;
		if (!TextUtil.isEmpty(type) && null != map) {
			// The version is added last, so it replaces any pushed "version" entry.
			map.put(KEY_VERSION_NAME, ApkUtil.getVersionName(CoreApplication.sInstance));
			MobclickAgent.onEvent(CoreApplication.sInstance, type, map);
		} else {
			LogHelper.w(TAG, "pathStack is empty");
			success = false;
		}
		return success;
	}
}
