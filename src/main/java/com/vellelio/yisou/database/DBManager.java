/*
 * Wraps the app's ContentResolver with typed helpers for the favorite, play history and search
 * history tables: inserts, deletes and updates by _id, existence checks, and list or single-row
 * queries. Every method fetches the resolver from CoreApplication.sInstance at call time, so the
 * application object must exist before any call. Write methods turn the resolver's result into a
 * boolean: a non-null Uri for inserts, or a positive row count for updates and deletes. Queries
 * map cursor rows into MediaRecord or SearchHistoryRecord objects and close the cursor; the has*
 * checks and queryTopSearchHistory are built on top of these queries.
 */
package com.vellelio.yisou.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.model.database.SearchHistoryRecord;
import com.vellelio.yisou.model.database.table.Favorite;
import com.vellelio.yisou.model.database.table.PlayHistory;
import com.vellelio.yisou.model.database.table.SearchHistory;

import java.util.ArrayList;

import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.TrackSystem;
import org.misaren.android.util.track.umeng.UMengTrackHost;

public class DBManager {

	public final static String TAG = DBManager.class.getSimpleName();
	/**
	 * Cap on how many rows queryTopSearchHistory returns.
	 */
	private final int MAX_NUM_DISPLAY = 10;
	/**
	 * Created on the first getInstance call and reused afterwards; the class keeps no other
	 * per-instance state.
	 */
	private static DBManager sInstance = null;

	private DBManager() {

	}

	public static DBManager getInstance() {
		if (sInstance == null) {
			sInstance = new DBManager();
		}
		return sInstance;
	}

	/**
	 * Returns true only when the provider hands back a row Uri for the new favorite; a null record
	 * returns false without tracking or inserting.
	 */
	public boolean addFavorte(MediaRecord mediaRecord) {

		boolean success = false;

		if (mediaRecord != null) {
		    
		    // The add-favorite event is sent before the insert, so it is counted even when the
		    // insert then fails.
		    BaseTrackHost.TrackEvent trackEvent = new BaseTrackHost.TrackEvent(null, BaseTrackHost.Action.ADD_FAVORITE, null);
            TrackSystem.getInstance().track(UMengTrackHost.TAG, trackEvent);
			
			ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

			// The provider returns null when the insert produces no row id above zero.
			Uri result = contentResolver.insert(Favorite.CONTENT_URI, mediaRecord.buildContentValues());

			if (result != null) {
				success = true;
			}

		}

		return success;
	}

	/**
	 * Same pattern as addFavorte but for play history, and no tracking event is sent.
	 */
	public boolean addPlayHistory(MediaRecord mediaRecord) {

		boolean success = false;

		if (mediaRecord != null) {
			ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

			Uri result = contentResolver.insert(PlayHistory.CONTENT_URI, mediaRecord.buildContentValues());

			if (result != null) {
				success = true;
			}

		}

		return success;
	}

	public boolean addSearchHistory(SearchHistoryRecord record) {

		boolean success = false;

		if (record != null) {
			ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

			Uri result = contentResolver.insert(SearchHistory.CONTENT_URI, record.buildContentValues());

			if (result != null) {
				success = true;
			}
		}

		return success;
	}

	/**
	 * Deletes the favorite row whose _id matches; true when at least one row was removed, false
	 * for an id that no longer exists.
	 */
	public boolean deleteFavoriteById(long id) {
		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();
		int result = contentResolver.delete(Favorite.CONTENT_URI, "_id=" + id, null);
		boolean deleted = result > 0 ? true : false;

		return deleted;
	}

	public boolean deletePlayHistory(long id) {
		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();
		int result = contentResolver.delete(PlayHistory.CONTENT_URI, "_id=" + id, null);
		boolean deleted = result > 0 ? true : false;

		return deleted;
	}

	public boolean deleteSearchHistory(long id) {
		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();
		int result = contentResolver.delete(SearchHistory.CONTENT_URI, "_id=" + id, null);

		boolean deleted = result > 0 ? true : false;
		return deleted;
	}

	/**
	 * Passing no selection clears the whole search history table; returns false when the table was
	 * already empty.
	 */
	public boolean deleteAllSearchHistory() {

		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		int result = contentResolver.delete(SearchHistory.CONTENT_URI, null, null);

		boolean deleted = result > 0 ? true : false;
		return deleted;
	}

	/**
	 * Only the columns present in values change, on the single row with this _id.
	 */
	public boolean updateFavorite(ContentValues values, int id) {

		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		int result = contentResolver.update(Favorite.CONTENT_URI, values, "_id=" + id, null);

		boolean updated = result > 0 ? true : false;
		return updated;
	}

	/**
	 * Rewrites the play-history row identified by the record's own id with every value the record
	 * builds; the record must not be null.
	 */
	public boolean updatePlayHistory(MediaRecord mediaRecord) {
		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		int result = contentResolver.update(PlayHistory.CONTENT_URI, mediaRecord.buildContentValues(),
				"_id=" + mediaRecord.getId(), null);

		boolean updated = result > 0 ? true : false;
		return updated;
	}

	public boolean updateSearchHistory(SearchHistoryRecord record) {
		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		int result = contentResolver.update(SearchHistory.CONTENT_URI, record.buildContentValues(),
				"_id=" + record.getId(), null);

		boolean updated = result > 0 ? true : false;
		return updated;
	}

	// check

	public boolean hasFavorite(MediaRecord mediaRecord) {
		// Matches on the selection the record builds for itself, not on its _id.
		return queryFavorite(mediaRecord) != null;
	}

	public boolean hasPlayHistory(MediaRecord mediaRecord) {
		return queryPlayHistory(mediaRecord) != null;
	}

	public boolean hasSearchHistory(SearchHistoryRecord searchHistoryRecord) {
		return querySearchHistory(searchHistoryRecord) != null;
	}

	// query
	public ArrayList<MediaRecord> queryAllPlayHistory() {

		// Stays null when the resolver gives no cursor; an empty table yields an empty list
		// instead.
		ArrayList<MediaRecord> result = null;
		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		// Newest first by the date column, which queryTopSearchHistory relies on for its ordering.
		Cursor cursor = contentResolver.query(PlayHistory.CONTENT_URI, null, null, null, "date DESC");

		if (cursor != null) {
			result = new ArrayList<MediaRecord>();
			MediaRecord theRecord = null;
			while (cursor.moveToNext()) {
				theRecord = new MediaRecord(cursor);
				result.add(theRecord);
			}

			cursor.close();
		}

		return result;
	}

	public ArrayList<MediaRecord> queryAllFavorite() {

		ArrayList<MediaRecord> result = null;
		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		Cursor cursor = contentResolver.query(Favorite.CONTENT_URI, null, null, null, "date DESC");

		if (cursor != null) {
			result = new ArrayList<MediaRecord>();
			MediaRecord theRecord = null;
			while (cursor.moveToNext()) {
				theRecord = new MediaRecord(cursor);
				result.add(theRecord);
			}

			cursor.close();
		}

		return result;
	}

	public ArrayList<SearchHistoryRecord> queryAllSearchHistory() {

		ArrayList<SearchHistoryRecord> result = null;
		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		Cursor cursor = contentResolver.query(SearchHistory.CONTENT_URI, null, null, null, "date DESC");

		if (cursor != null) {
			result = new ArrayList<SearchHistoryRecord>();
			SearchHistoryRecord theRecord = null;
			while (cursor.moveToNext()) {
				theRecord = new SearchHistoryRecord(cursor);
				result.add(theRecord);
			}

			cursor.close();
		}

		return result;
	}

	/**
	 * Returns the newest entries from queryAllSearchHistory, or null when that list is null or
	 * empty.
	 */
	public ArrayList<SearchHistoryRecord> queryTopSearchHistory() {

		ArrayList<SearchHistoryRecord> result = null;

		ArrayList<SearchHistoryRecord> allList = queryAllSearchHistory();

		if (allList != null && (allList.size() > 0)) {
			result = new ArrayList<SearchHistoryRecord>();

			int len = MAX_NUM_DISPLAY;
			// The list is capped at MAX_NUM_DISPLAY. For example, 15 records give len 10 and the
			// first ten newest are copied, while 4 records give len 4.
			if (allList.size() <= MAX_NUM_DISPLAY) {
				len = allList.size();
			}
			for (int i = 0; i < len; i++) {
				result.add(allList.get(i));
			}
		}

		return result;
	}

	/**
	 * Returns the first favorite matching the record's own selection, or null for a null record,
	 * an empty selection or no match.
	 */
	public MediaRecord queryFavorite(MediaRecord mediaRecord) {
		MediaRecord resultRecord = null;

		if (mediaRecord == null) {
			LogHelper.e(TAG, "param record is null");
			return resultRecord;
		}

		// The selection comes from the record itself; an empty one skips the query and yields
		// null.
		String selection = mediaRecord.buildQuerySelect();
		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		if (!TextUtils.isEmpty(selection)) {
			Cursor cursor = contentResolver.query(Favorite.CONTENT_URI, null, selection, null, null);

			if (cursor != null) {
				// Only the first matching row is read, and setSelect(true) marks the returned
				// object.
				if (cursor.moveToNext()) {
					resultRecord = new MediaRecord(cursor);
					resultRecord.setSelect(true);
				}
				cursor.close();
			}
		} else {
		    LogHelper.d(TAG, "selection is null");
		}

		return resultRecord;
	}

	public MediaRecord queryPlayHistory(MediaRecord mediaRecord) {

		MediaRecord result = null;
		// mediaRecord must be non-null here, since its selection is built before any check.
		String selection = mediaRecord.buildQuerySelect();
		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		if (!TextUtils.isEmpty(selection)) {
			Cursor cursor = contentResolver.query(PlayHistory.CONTENT_URI, null, selection, null, null);

			if (cursor != null) {
				if (cursor.moveToNext()) {
					result = new MediaRecord(cursor);
					result.setSelect(true);
				}
				cursor.close();
			}
		} else {
		    LogHelper.d(TAG, "selection is null");
		}

		return result;
	}
	
	public SearchHistoryRecord querySearchHistory(SearchHistoryRecord searchHistoryRecord) {
		
		SearchHistoryRecord result = null;
		// searchHistoryRecord must be non-null here, since its selection is built before any
		// check.
		String selection = searchHistoryRecord.buildQuerySelect();
		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		if (!TextUtils.isEmpty(selection)) {
			Cursor cursor = contentResolver.query(SearchHistory.CONTENT_URI, null, selection, null, null);

			if (cursor != null) {
				if (cursor.moveToNext()) {
					result = new SearchHistoryRecord(cursor);
					result.setSelect(true);
				}
				cursor.close();
			}
		} else {
		    LogHelper.d(TAG, "selection is null");
		}

		return result;		
		
	}

	/**
	 * Reads the play-history row with the highest _id that matches where. AUTOINCREMENT ids only
	 * grow, so this is the most recently inserted match. Returns null when nothing matches.
	 */
	private MediaRecord queryLastWatch(String where) {
		MediaRecord theRecord = null;

		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		Cursor cursor = contentResolver.query(PlayHistory.CONTENT_URI, null, where, null, "_id desc");

		if (cursor != null) {
			if (cursor.moveToNext()) {
				theRecord = new MediaRecord(cursor);
				theRecord.setSelect(true);
			}

			cursor.close();
		}

		return theRecord;
	}

	public MediaRecord queryLastWatchMovie() {

		// The queryLastWatch* variants differ only in the media_type value passed as the filter.
		String where = "media_type=1";
		return queryLastWatch(where);
	}

	public MediaRecord queryLastWatchCartoon() {
		String where = "media_type=3";
		return queryLastWatch(where);
	}

	public MediaRecord queryLastWatchTV() {
		String where = "media_type=2";
		return queryLastWatch(where);
	}

	public MediaRecord queryLastWatchFunny() {
		String where = "media_type=4";
		return queryLastWatch(where);
	}

	/**
	 * Same newest-by-_id lookup as queryLastWatch, but run against the favorite table.
	 */
	public MediaRecord queryLastFavoriteMovie() {

		MediaRecord theRecord = null;

		ContentResolver contentResolver = CoreApplication.sInstance.getContentResolver();

		String where = "media_type=1";

		Cursor cursor = contentResolver.query(Favorite.CONTENT_URI, null, where, null, "_id desc");

		if (cursor != null) {
			if (cursor.moveToNext()) {
				theRecord = new MediaRecord(cursor);
				theRecord.setSelect(true);
			}

			cursor.close();
		}

		return theRecord;
	}

}
