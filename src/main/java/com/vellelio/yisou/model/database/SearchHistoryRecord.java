/*
 * Maps one search history entry, a query text and its time, to and from the database. The Cursor
 * constructor reads the three columns, and buildContentValues writes the text with the current
 * time. buildQuerySelect builds the WHERE text that finds rows with exactly the same query text.
 */
package com.vellelio.yisou.model.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.date.DateUtil;
import org.misaren.android.util.log.LogHelper;

/**
 * 搜索历史记录对象
 */
public class SearchHistoryRecord extends BaseListItem implements Serializable
{
  private static final long serialVersionUID = 8878278747525249418L;

  public static final String TAG = SearchHistoryRecord.class.getSimpleName();

  public class Columns
  {
    public static final String _ID = "_id";
    
    public static final String DATE = "date";
    
    public static final String CONTENT = "content";
  }

  private long id;
  
  private long date;

  private String content;

  public SearchHistoryRecord()
  {

  }

  /**
   * The cursor must already sit on a row; a null cursor is only logged and leaves the fields at
   * their defaults.
   */
  public SearchHistoryRecord(Cursor cursor)
  {
    if (cursor != null)
    {
      id = cursor.getLong(cursor.getColumnIndex(Columns._ID));
      date = cursor.getLong(cursor.getColumnIndex(Columns.DATE));
      content = cursor.getString(cursor.getColumnIndex(Columns.CONTENT));
    }
    else
    {
      LogHelper.e(TAG, "param cursor is null");
    }
  }

  public ContentValues buildContentValues()
  {
    ContentValues values = new ContentValues();
    // The stored time is always the time of the call, not the date field, and _ID is not written.
    values.put(Columns.DATE, DateUtil.getCurrentDateAsLong());
    values.put(Columns.CONTENT, getContent());
    return values;
  }

  public String buildQuerySelect()
  {
    String select = null;
    // Matches the whole text exactly after doubling single quotes, so it's gives content='it''s'.
    select = String.format("%s='%s'", Columns.CONTENT, escapeSql(getContent()));
    return select;
  }

  /**
   * 转义SQL字符串字面量中的单引号
   */
  private static String escapeSql(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * @return the id
   */
  public long getId()
  {
    return id;
  }

  /**
   * @param id
   *          the id to set
   */
  public void setId(long id)
  {
    this.id = id;
  }

  /**
   * @return the date
   */
  public long getDate()
  {
    return date;
  }

  /**
   * @param date
   *          the date to set
   */
  public void setDate(long date)
  {
    this.date = date;
  }

  /**
   * @return the content
   */
  public String getContent()
  {
    return content;
  }

  /**
   * @param content
   *          the content to set
   */
  public void setContent(String content)
  {
    this.content = content;
  }
}
