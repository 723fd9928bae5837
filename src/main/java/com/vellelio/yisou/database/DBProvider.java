/*
 * Content provider backing the favorite, play_history and search_history tables of one SQLite
 * database. A static UriMatcher maps each table's path under the provider authority to a code.
 * insert, query, update and delete turn that code back into a table name and throw
 * IllegalArgumentException for any other Uri. The nested helper creates and upgrades the schema by
 * replaying per-version SQL patches. Only insert sends change notifications, on both the base Uri
 * and the new row's Uri.
 */
package com.vellelio.yisou.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import org.misaren.android.util.log.LogHelper;

public class DBProvider extends ContentProvider {

	public static final String TAG = DBProvider.class.getSimpleName();

	public static final String OPER_TYPE_SQL = "operTypeSql";

	private DatabaseHelper mDatabaseHelper;

	public static final Uri CONTENT_HEAD_URI = Uri.parse("content://com.vellelio.yisou");

	private static final String DATABASE_NAME = "yisou.db";
	/**
	 * Must not exceed the number of entries in DATABASE_PATCHES, since upgradeDatabase indexes the
	 * array up to this value.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String AUTHORITY = "com.vellelio.yisou";
	/**
	 * Any unregistered Uri yields NO_MATCH, which falls to the default branch in each operation.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int TABLE_CODE_FAVORITE = 0;
	private static final int TABLE_CODE_PLAY_HISTORY = 1;
	private static final int TABLE_CODE_SEARCH_HISTORY = 2;

	static {

		sUriMatcher.addURI(AUTHORITY, "favorite", TABLE_CODE_FAVORITE);
		sUriMatcher.addURI(AUTHORITY, "play_history", TABLE_CODE_PLAY_HISTORY);
		sUriMatcher.addURI(AUTHORITY, "search_history", TABLE_CODE_SEARCH_HISTORY);
	}

	/**
	 * Opens yisou.db and builds or upgrades its schema from DATABASE_PATCHES.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		

        // one array of statements per database version
        private static final String[][] DATABASE_PATCHES = { //
                new String[] { //
                "CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT," //
                        + "date LONG," //
                        + "site_name TEXT," //
                        + "site_charname TEXT," //
                        + "site_pushtype TEXT," //
                        + "media_classid TEXT,"//
                        + "media_id TEXT,"//
                        + "media_type TEXT,"//
                        + "media_name TEXT,"//
                        + "media_image_url TEXT,"//
                        + "media_episode_index TEXT"//
                        + ");" //
                ,//
                "CREATE TABLE play_history (_id INTEGER PRIMARY KEY AUTOINCREMENT," //
                + "date LONG," //
                + "site_name TEXT," //
                + "site_charname TEXT," //
                + "site_pushtype TEXT," //
                + "media_classid TEXT,"//
                + "media_id TEXT,"//
                + "media_type TEXT,"//
                + "media_name TEXT,"//
                + "media_image_url TEXT,"//
                + "media_episode_index TEXT"//
                + ");" //
                ,//
                "CREATE TABLE search_history (_id INTEGER PRIMARY KEY AUTOINCREMENT," //
                        + "date LONG," //
                        + "content TEXT" //
                        + ");" //
            }
                };

		/**
		 * Holds the database handed to onCreate or onUpgrade, so upgradeDatabase can run patches
		 * without taking it as a parameter.
		 */
		private SQLiteDatabase db;

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
                        LogHelper.d(TAG, "DatabaseHelper");
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			LogHelper.d(TAG, "onCreate");
			this.db = db;
			// A new database starts at version 0, so patches from index 0 up to DATABASE_VERSION
			// run. With version 1, that is the three CREATE TABLE statements.
			upgradeDatabase(0, DATABASE_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    LogHelper.d(TAG, "onUpgrade");
			this.db = db;
			// Targets DATABASE_VERSION, the version the helper was constructed with, so it matches
			// newVersion.
			upgradeDatabase(oldVersion, DATABASE_VERSION);
		}

		/**
		 * Patch array i moves the schema from version i to i+1, so upgrading from 1 to 3 would run
		 * entries 1 and 2 in order. An SQLException stops the remaining statements and is only
		 * printed, so opening the database still completes.
		 */
		private void upgradeDatabase(int oldVersion, int newVersion) {
		    LogHelper.d(TAG, "enter upgradeDatabase");
			try {
				for (int version = oldVersion; version < newVersion; version++) {
					final String[] patches = DATABASE_PATCHES[version];
					for (String sql : patches) {
						db.execSQL(sql);
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public synchronized void close() {
			// Closes the stored database before the helper's own close.
			if (db != null)
				db.close();

			super.close();
		}
	}

        @Override
        public boolean onCreate() {
            // Only builds the helper; the database file is opened on first access through
            // getWritableDatabase.
            mDatabaseHelper = new DatabaseHelper(getContext());
            return true;
        }

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = sUriMatcher.match(uri);

		Uri resuUri = null;

		SQLiteDatabase db = getWritableDatabase();
		String tableName = "";
		switch (code) {
		case TABLE_CODE_FAVORITE:
			tableName = "favorite";
			break;
		case TABLE_CODE_PLAY_HISTORY:
			tableName = "play_history";
			break;
		case TABLE_CODE_SEARCH_HISTORY:
			tableName = "search_history";
			break;
		default:
			// Throws, so db.insert is never reached with the empty table name.
			throwUnknownUriException(uri);
		}

		// SQLiteDatabase.insert returns -1 on failure, so only a real row id produces a result Uri
		// and a notification.
		long id = db.insert(tableName, null, values);
		if (id > 0) {
			resuUri = ContentUris.withAppendedId(CONTENT_HEAD_URI, id);
			notifyChange(resuUri);
		}

		return resuUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		SQLiteDatabase db = getWritableDatabase();
		String tableName = null;

		int code = sUriMatcher.match(uri);
		switch (code) {
		case TABLE_CODE_FAVORITE:
			tableName = "favorite";
			break;
		case TABLE_CODE_PLAY_HISTORY:
			tableName = "play_history";
			break;
		case TABLE_CODE_SEARCH_HISTORY:
			tableName = "search_history";
			break;
		default:
			throwUnknownUriException(uri);

		}

		// A null selection removes every row and returns that count; unlike insert, no change
		// notification is sent.
		int count = db.delete(tableName, selection, selectionArgs);

		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		int code = sUriMatcher.match(uri);

		// Reads also go through the writable handle; the cursor is returned open, and the caller
		// must close it.
		SQLiteDatabase db = getWritableDatabase();

		String tableName = null;
		Cursor cursor = null;
		switch (code) {
		case TABLE_CODE_FAVORITE:
			tableName = "favorite";
			break;
		case TABLE_CODE_PLAY_HISTORY:
			tableName = "play_history";
			break;
		case TABLE_CODE_SEARCH_HISTORY:
			tableName = "search_history";
			break;
		default:
			throwUnknownUriException(uri);
		}

		cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);

		return cursor;
	}

	/**
	 * Queries any table name directly, with grouping and limit, without Uri matching; it is
	 * reached through the provider instance rather than a ContentResolver.
	 */
	public Cursor querySQL(String tableName, String[] projection, String selection, String[] selectionArgs,
			String groupBy, String having, String sortOrder, String limit) {

		SQLiteDatabase db = getWritableDatabase();

		return db.query(tableName, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		int code = sUriMatcher.match(uri);

		SQLiteDatabase db = getWritableDatabase();

		String tableName = null;
		switch (code) {
		case TABLE_CODE_FAVORITE:
			tableName = "favorite";
			break;
		case TABLE_CODE_PLAY_HISTORY:
			tableName = "play_history";
			break;
		case TABLE_CODE_SEARCH_HISTORY:
			tableName = "search_history";
			break;
		default:
			throwUnknownUriException(uri);
		}

		// Returns the count of changed rows without notifying observers.
		int count = db.update(tableName, values, selection, selectionArgs);

		return count;
	}

	/**
	 * Notifies observers of the base Uri, then the given Uri as well unless it is the base itself,
	 * so that Uri is not notified twice.
	 */
	protected void notifyChange(Uri uri) {
		ContentResolver contentResolver = getContext().getContentResolver();
		contentResolver.notifyChange(CONTENT_HEAD_URI, null);

		if (!uri.equals(CONTENT_HEAD_URI)) {
			contentResolver.notifyChange(uri, null);
		}
	}

	protected void throwUnknownUriException(Uri uri) {
		throw new IllegalArgumentException("Unknown URI : " + uri);
	}

	/**
	 * Throws until onCreate has built the helper; otherwise it opens or reuses the writable
	 * database, which triggers schema creation or upgrade on first use.
	 */
	private SQLiteDatabase getWritableDatabase() {
		if (mDatabaseHelper == null) {
			throw new IllegalStateException("Database is not created yet.");
		} else {
			return mDatabaseHelper.getWritableDatabase();
		}
	}

	private SQLiteDatabase getReadableDatabase() {
		if (mDatabaseHelper == null) {
			throw new IllegalStateException("Database is not created yet.");
		} else {
			return mDatabaseHelper.getReadableDatabase();
		}
	}

}
