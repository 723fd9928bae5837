/*
 * Maps one stored media history row to and from the database. The Cursor constructor reads every
 * column named in Columns, buildContentValues writes them back, and buildQuerySelect builds the
 * WHERE text that finds an existing row by media name and id. Media type codes "1" to "4" drive
 * both the selection and getFormatedEpisode, which turns the stored zero-based episode index into
 * display text through the application context.
 */
package com.vellelio.yisou.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.MediaEpisode;

import java.io.Serializable;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.date.DateUtil;
import org.misaren.android.util.log.LogHelper;

/**
 * 历史记录对象
 */
public class MediaRecord extends BaseListItem implements Serializable
{

  private static final long serialVersionUID = 977409820250987458L;

  public static final String TAG = MediaRecord.class.getSimpleName();

  /**
   * Column names shared by the cursor reader, the ContentValues writer and the selection builder;
   * renaming one here changes all three.
   */
  public class Columns
  {
    public static final String _ID = "_id";
    public static final String DATE = "date";
    public static final String SITE_NAME = "site_name";
    public static final String SITE_CHAR_NAME = "site_charname";
    public static final String SITE_PUSH_TYPE = "site_pushtype";
    public static final String SITE_CLASS_ID = "media_classid";

    public static final String MEDIA_ID = "media_id";
    public static final String MEDIA_TYPE = "media_type";
    public static final String MEDIA_NAME = "media_name";
    public static final String MEDIA_EPISODE_INDEX = "media_episode_index";
    public static final String MEDIA_IMAGE_URL = "media_image_url";
  }

  /**
   * Database row id, filled only from a cursor or by setId; buildContentValues never writes it.
   */
  private long id;

  /**
   * Timestamp read from the row; on write it is replaced by the current time.
   */
  private long date;

  private String siteName;

  private String siteCharName;

  private String sitePushType;

  private String siteClassId;

  private String mediaId;

  private String mediaType;

  private String mediaName;

  private String mediaEpisodeIndex;

  private String mediaImageUrl;

  public MediaRecord()
  {

  }

  /**
   * The cursor must already sit on a row. Each value is looked up by column name, so column order
   * in the query does not matter. A null cursor is only logged and leaves every field at its
   * default.
   */
  public MediaRecord(Cursor cursor)
  {
    if (cursor != null)
    {
      id = cursor.getLong(cursor.getColumnIndex(Columns._ID));
      date = cursor.getLong(cursor.getColumnIndex(Columns.DATE));
      siteName = cursor.getString(cursor.getColumnIndex(Columns.SITE_NAME));
      siteCharName = cursor.getString(cursor.getColumnIndex(Columns.SITE_CHAR_NAME));
      sitePushType = cursor.getString(cursor.getColumnIndex(Columns.SITE_PUSH_TYPE));
      siteClassId = cursor.getString(cursor.getColumnIndex(Columns.SITE_CLASS_ID));

      mediaId = cursor.getString(cursor.getColumnIndex(Columns.MEDIA_ID));
      mediaType = cursor.getString(cursor.getColumnIndex(Columns.MEDIA_TYPE));
      mediaName = cursor.getString(cursor.getColumnIndex(Columns.MEDIA_NAME));
      mediaEpisodeIndex = cursor.getString(cursor.getColumnIndex(Columns.MEDIA_EPISODE_INDEX));
      mediaImageUrl = cursor.getString(cursor.getColumnIndex(Columns.MEDIA_IMAGE_URL));
    }
    else
    {
      LogHelper.e(TAG, "param cursor is null");
    }
  }

  public MediaRecord(Media media)
  {
    if (media == null)
    {
      LogHelper.e(TAG, "param cursor is null");
    }
  }

  public ContentValues buildContentValues()
  {
    // _ID is not put, so the row id is left to the database.
    ContentValues values = new ContentValues();
    // The date written is always the moment of the call, not the date field, so a saved record
    // carries its write time.
    values.put(Columns.DATE, DateUtil.getCurrentDateAsLong());
    values.put(Columns.SITE_NAME, siteName);
    values.put(Columns.SITE_CHAR_NAME, siteCharName);
    values.put(Columns.SITE_PUSH_TYPE, sitePushType);
    values.put(Columns.SITE_CLASS_ID, siteClassId);

    values.put(Columns.MEDIA_ID, mediaId);
    values.put(Columns.MEDIA_TYPE, mediaType);
    values.put(Columns.MEDIA_NAME, mediaName);
    values.put(Columns.MEDIA_EPISODE_INDEX, mediaEpisodeIndex);
    values.put(Columns.MEDIA_IMAGE_URL, mediaImageUrl);
    return values;
  }

  public String buildQuerySelect()
  {
    String select = null;
    // Only types "1" to "4" produce a selection, and all four use the same name-and-id test; any
    // other or empty type returns null. For example, name Tom's Day with id 42 gives
    // media_name='Tom''s Day' AND media_id='42'.
    String type = getMediaType();
    if (!TextUtils.isEmpty(type))
    {
      if (type.equals("1"))
      {
        select = String.format("%s='%s' AND %s='%s'", Columns.MEDIA_NAME, escapeSql(getMediaName()),
            Columns.MEDIA_ID, escapeSql(getMediaId()));
      }
      else if (type.equals("2"))
      {
        select = String.format("%s='%s' AND %s='%s'", Columns.MEDIA_NAME, escapeSql(getMediaName()),
            Columns.MEDIA_ID, escapeSql(getMediaId()));
      }
      else if (type.equals("3"))
      {
        select = String.format("%s='%s' AND %s='%s'", Columns.MEDIA_NAME, escapeSql(getMediaName()),
            Columns.MEDIA_ID, escapeSql(getMediaId()));
      }
      else if (type.equals("4"))
      {
        select = String.format("%s='%s' AND %s='%s'", Columns.MEDIA_NAME, escapeSql(getMediaName()),
            Columns.MEDIA_ID, escapeSql(getMediaId()));
      }
    }
    return select;
  }

  /**
   * 转义SQL字符串字面量中的单引号
   */
  private static String escapeSql(String value)
  {
    // Doubling each quote keeps a value inside its quoted SQL literal; null passes through
    // unchanged.
    return value == null ? null : value.replace("'", "''");
  }

  public String getSiteName()
  {
    return siteName;
  }

  public void setSiteName(String siteName)
  {
    this.siteName = siteName;
  }

  public String getSiteCharName()
  {
    return siteCharName;
  }

  public void setSiteCharName(String siteCharName)
  {
    this.siteCharName = siteCharName;
  }

  public String getSitePushType()
  {
    return sitePushType;
  }

  public void setSitePushType(String sitePushType)
  {
    this.sitePushType = sitePushType;
  }

  public String getMediaType()
  {
    return mediaType;
  }

  public void setMediaType(String mediaType)
  {
    this.mediaType = mediaType;
  }

  public String getMediaName()
  {
    return mediaName;
  }

  public void setMediaName(String mediaName)
  {
    this.mediaName = mediaName;
  }

  public String getMediaEpisodeIndex()
  {
    return mediaEpisodeIndex;
  }

  public void setMediaEpisodeIndex(String mediaEpisodeIndex)
  {
    this.mediaEpisodeIndex = mediaEpisodeIndex;
  }

  /**
   * Same rule as MediaEpisode.getIndexBaseOnOne: "0" gives 1, and a null or non-numeric index uses
   * DEFAULT_INDEX and gives -1.
   */
  public int getEpisodeBaseOnOne()
  {
    int indexNUm;
    try
    {
      indexNUm = Integer.valueOf(mediaEpisodeIndex);
    }
    catch (NumberFormatException e)
    {
      e.printStackTrace();
      indexNUm = MediaEpisode.DEFAULT_INDEX;
    }
    return indexNUm + 1;
  }

  /**
   * 根据媒体类型，返回集数的显示 字符串
   * 
   * @return
   */
  public String getFormatedEpisode()
  {
    String episodeString = null;
    // Relies on the application instance being set, since the string resource is read from it.
    Context context = CoreApplication.sInstance;
    if ("1".equals(mediaType))
    {
      // 如果是电影，是不显示集数的
      episodeString = "";
    }
    else if ("2".equals(mediaType))
    {
      // Shows the one-based number, so a stored index "4" is formatted with 5.
      episodeString = context.getString(R.string.format_episode_string, getEpisodeBaseOnOne());
    }
    else if ("3".equals(mediaType))
    {
      episodeString = context.getString(R.string.format_episode_string, getEpisodeBaseOnOne());
    }
    else if ("4".equals(mediaType))
    {
      // 综艺 直接显示原始集数字符串
      episodeString = getMediaEpisodeIndex();
    }
    // An unrecognized or null media type returns null, unlike a movie, which returns an empty
    // string.
    return episodeString;
  }

  /**
   * @return the siteClassId
   */
  public String getSiteClassId()
  {
    return siteClassId;
  }

  /**
   * @param siteClassId
   *          the siteClassId to set
   */
  public void setSiteClassId(String siteClassId)
  {
    this.siteClassId = siteClassId;
  }

  /**
   * @return the mediaId
   */
  public String getMediaId()
  {
    return mediaId;
  }

  /**
   * @param mediaId
   *          the mediaId to set
   */
  public void setMediaId(String mediaId)
  {
    this.mediaId = mediaId;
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
   * 媒体图片URL
   * 
   * @return the mediaImageUrl
   */
  public String getMediaImageUrl()
  {
    return mediaImageUrl;
  }

  /**
   * @param mediaImageUrl
   *          the mediaImageUrl to set
   */
  public void setMediaImageUrl(String mediaImageUrl)
  {
    this.mediaImageUrl = mediaImageUrl;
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
}
