/*
 * Holds the favorite table name and its content URI, formed by appending that name to
 * DBProvider.CONTENT_HEAD_URI.
 */
package com.vellelio.yisou.model.database.table;

import android.net.Uri;

import com.vellelio.yisou.database.DBProvider;

public class Favorite {
    public static final String TAG = Favorite.class.getSimpleName();
    
    public static final String TABLE_NAME = "favorite";

    public static Uri CONTENT_URI = Uri.withAppendedPath(DBProvider.CONTENT_HEAD_URI, TABLE_NAME);
}
