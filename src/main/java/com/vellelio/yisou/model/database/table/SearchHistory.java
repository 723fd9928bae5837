/*
 * Names the search_history table and derives its content URI by appending that name to
 * DBProvider.CONTENT_HEAD_URI.
 */
package com.vellelio.yisou.model.database.table;

import android.net.Uri;

import com.vellelio.yisou.database.DBProvider;

public class SearchHistory {

    public static final String TAG = SearchHistory.class.getSimpleName();

    public static final String TABLE_NAME = "search_history";

    public static Uri CONTENT_URI = Uri.withAppendedPath(DBProvider.CONTENT_HEAD_URI, TABLE_NAME);
}
