/*
 * Holds one frame of the home-page focus pager, read once from a JSON object in the constructor
 * and then exposed read-only through getters.
 */
package org.misaren.android.widget.hpfocus;

import org.json.JSONObject;

/**
 * 首页焦点图的一帧
 */
public class HPFocusFrame {

    private String id;
    private String name;
    private String type;
    private String imageUrl;
    private String summary;

    /**
     * optString yields an empty string for a missing key, so no field is ever null; the keys
     * s_type, pic_path and sbrief fill type, imageUrl and summary.
     */
    public HPFocusFrame(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        type = jsonObject.optString("s_type");
        imageUrl = jsonObject.optString("pic_path");
        summary = jsonObject.optString("sbrief");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSummary() {
        return summary;
    }
}
