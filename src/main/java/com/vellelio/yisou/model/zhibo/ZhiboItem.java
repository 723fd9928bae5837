/*
 * Wraps one live channel parsed from a JSON object, keeping its name and play address for list
 * display; the selection flag comes from BaseListItem.
 */
package com.vellelio.yisou.model.zhibo;

import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.core.list.BaseListItem;

/**
 * 一个直播频道：名称和播放地址。
 */
public class ZhiboItem extends BaseListItem {

    private static final String JSON_KEY_NAME = "name";
    private static final String JSON_KEY_URL = "url";

    private static final long serialVersionUID = 1L;

    private String name;

    private String playUrl;

    /**
     * 缺少"name"或"url"时抛出JSONException。
     */
    public ZhiboItem(JSONObject jsonObject) throws JSONException {
        super();

        // Both keys are required, since getString throws instead of defaulting the way optString
        // would.
        name = jsonObject.getString(JSON_KEY_NAME);
        playUrl = jsonObject.getString(JSON_KEY_URL);
    }

    public String getName() {
        return name;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
