/*
 * Builds one home page channel, a titled list of Media items, either from a server JSON object or
 * from stored MediaRecord rows. The JSON path parses the list text into an array and hands each
 * element to SearchResultItemFactory. The record path picks a Media subclass for each record type
 * and tags each item with its record id. The list can be null, so callers of getList must check
 * for null.
 */
package com.vellelio.yisou.model.channel;

import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.model.episode.cartoon.Cartoon;
import com.vellelio.yisou.model.episode.tv.TV;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.model.search.SearchResultItemFactory;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.java.util.TextUtil;

/**
 * 根据服务器返回值构建的 电影首页的 电影、电视剧、动画、综艺列表
 */
public class MediaChannel extends BaseListItem implements Serializable
{

  private static final long serialVersionUID = -1523844639267029392L;

  /**
   * 各频道的标题，如： 正在热播, 最近上映,动作片, 喜剧片
   */
  private String title = null;

  /**
   * 各频道的更多URL
   */
  private String moreUrl = null;

  /**
   * 各个频道中具体的媒体信息
   */
  private ArrayList<Media> list = null;

  private static final String JSON_KEY_CHANNEL_TITILE = "title";

  private static final String JSON_KEY_MORE_URL = "more_url";

  private static final String JSON_KEY_CHANNEL_LIST = "list";

  /**
   * moreUrl is not set on this path and stays null.
   */
  public MediaChannel(String title, ArrayList<MediaRecord> list)
  {
    this.title = title;
    this.list = createMediaList(list);
  }

  /**
   * 构造频道对象
   * 
   * @param json
   */
  public MediaChannel(JSONObject json)
  {
    title = json.optString(JSON_KEY_CHANNEL_TITILE);
    moreUrl = json.optString(JSON_KEY_MORE_URL);
    // The list value is read as text and parsed again into a JSONArray; when that text is empty
    // the list stays null.
    String array = json.optString(JSON_KEY_CHANNEL_LIST);
    if (!TextUtil.isEmpty(array))
    {
      JSONArray childItems;
      try
      {
        childItems = new JSONArray(array);
        // An empty array also leaves the list null rather than empty.
        if (childItems != null && childItems.length() > 0)
        {
          list = new ArrayList<Media>();
          for (int i = 0; i < childItems.length(); i++)
          {
            JSONObject item = childItems.getJSONObject(i);
            Media media = SearchResultItemFactory.getInstance().createMedia(item);
            list.add(media);
          }
        }
        else
        {
          list = null;
        }
      }
      catch (JSONException e)
      {
        // A failure on any element drops the whole list, including items already added, rather
        // than keeping a partial channel.
        e.printStackTrace();
        list = null;
      }
    }
    else
    {
      list = null;
    }
  }

  /**
   * 数据库中的 媒体信息 转换为 MEdia 对象
   * 
   * @param records
   * @return
   */
  public static ArrayList<Media> createMediaList(ArrayList<MediaRecord> records)
  {
    ArrayList<Media> lists = null;
    // Null or empty input returns null. Input whose records all have unrecognized types returns an
    // empty list.
    if (records != null && records.size() > 0)
    {
      lists = new ArrayList<Media>();
      for (MediaRecord record : records)
      {
        Media media = null;
        // Type codes "1" to "4" map to Movie, TV, Cartoon and Funny. These are the same codes that
        // MediaRecord uses. A record with any other type, or none, is skipped.
        String type = record.getMediaType();
        if ("1".equals(type))
        {
          media = new Movie(record);
        }
        else if ("2".equals(type))
        {
          media = new TV(record);
        }
        else if ("3".equals(type))
        {
          media = new Cartoon(record);
        }
        else if ("4".equals(type))
        {
          media = new Funny(record);
        }
        if (media != null)
        {
          // Copies the database row id onto the Media object.
          media.favoriteRecordId = record.getId();
          lists.add(media);
        }
      }
    }
    return lists;
  }

  /**
   * 获得频道标题
   * 
   * @return
   */
  public String getTitle()
  {
    return title;
  }

  /**
   * 返回频道包含的具体音频信息，如 电影|最近上映
   * 
   * @return
   */
  public ArrayList<Media> getList()
  {
    return list;
  }

  /**
   * 切换更多的链接URL
   * @return 
   */
  public String getMoreUrl()
  {
    return moreUrl;
  }
}
