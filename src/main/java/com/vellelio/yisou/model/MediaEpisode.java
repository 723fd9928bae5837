/*
 * Holds one playable episode of a media item, built from a JSON object with an index, a URL and a
 * type, and shown as a grid cell through GridObject. The index string is the shared key. same
 * compares it for equality, isAvaiable requires it together with a legal URL, and
 * getIndexBaseOnOne turns the zero-based text into a one-based number.
 */
package com.vellelio.yisou.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.util.net.URLUtil;
import org.misaren.android.widget.indication.grid.GridObject;

/**
 * 这个对象的内容如下,代码表示了
 * 
 * <pre>
 *   {
 *          url : &quot;http://dl.live.huoxing.youku.com/red/dd2a8f70d90346b7a15f3c9754a0b2bf/slice/record/10001-11901161312-0999780265-0530416b-0000-f400-0000-0001-399d600c-ed00-1-1351652142550-0999780265/1/20/000-500ed.flv&quot;,
 *          c_type : &quot;theme_1&quot;,
 *          inx : &quot;0&quot;
 *   }
 * </pre>
 * 
 * 分布表示了 视频地址，视频类型，集数
 */
public class MediaEpisode extends GridObject {
  // 集数无法解析时使用的默认值
  public static final int DEFAULT_INDEX = -2;

  /**
   * 视频url
   */
  private String url;

  /**
   * 视频集数
   */
  private String index;

  /**
   * 视频类型
   */
  private String type;

  public final String JSON_KEY_URL = "url";

  public final String JSON_KEY_INDEX = "inx";

  public final String JSON_KEY_C_TYPE = "c_type";

  public MediaEpisode(JSONObject json) {
    try {
      // The keys are read in this order with getString, which throws when a key is missing. The
      // throw skips the remaining reads, so a missing "inx" leaves url and type null as well.
      index = json.getString(JSON_KEY_INDEX);
      url = json.getString(JSON_KEY_URL);
      type = json.getString(JSON_KEY_C_TYPE);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public MediaEpisode(String index, String pushType, String url) {

  }

  @Override
  public boolean same(String indexStr) {
    return index.equals(indexStr);
  }

  /**
   * 判断对象是否有效
   * 
   * @return
   */
  public boolean isAvaiable() {
    boolean ret = false;
    // The type is not checked; only a non-empty index plus a non-empty URL that URLUtil accepts
    // make the episode usable.
    if (!TextUtils.isEmpty(index) && !TextUtils.isEmpty(url) && URLUtil.isUrlLegal(url)) {
      ret = true;
    }
    return ret;
  }

  /**
   * @return the url
   */
  public String getUrl() {
    return url;
  }

  /**
   * @param url
   *          the url to set
   */
  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * @return the type
   */
  public String getType() {
    return type;
  }

  /**
   * @param type
   *          the type to set
   */
  public void setType(String type) {
    this.type = type;
  }

  public String getIndexStr() {
    return index;
  }

  public void setIndexStr(String index) {
    this.index = index;
  }

  /**
   * Parses the stored zero-based index and adds one, so "0" gives 1. A null or non-numeric index
   * falls back to DEFAULT_INDEX and yields -1.
   */
  public int getIndexBaseOnOne() {
    int indexNUm;
    try {
      indexNUm = Integer.valueOf(index);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      indexNUm = DEFAULT_INDEX;
    }
    return indexNUm + 1;
  }
}
