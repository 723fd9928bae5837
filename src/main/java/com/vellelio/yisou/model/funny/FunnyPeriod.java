/*
 * One period of a variety show, read from a JSON object: the constructor copies id, title, guest,
 * period, image URL, play URL and push type from fixed keys, and the getters and setters expose
 * them.
 */
package com.vellelio.yisou.model.funny;

import java.io.Serializable;

import org.json.JSONObject;
import org.misaren.java.util.string.StringUtil;

/**
 * 搞笑－期数
 * 
 */
public class FunnyPeriod implements Serializable {
    private static final long serialVersionUID = -5126513595757863091L;
    
    private String id;
    private String title;
    private String guest;
    private String period;
    private String imageUrl;
    private String playUrl;
    /**
     * Filled from the "c_type" key, not from a key named after the field.
     */
    private String pushType;
    
    private final static String JSON_KEY_ID = "id";
    private final static String JSON_KEY_IMAGE_URL = "pic_path";
    private final static String JSON_KEY_TITLE = "title";
    private final static String JSON_KEY_GUEST = "guest";
    private final static String JSON_KEY_PERIOD="period";
    private final static String JSON_KEY_PLAY_URL = "playurl";
    private final static String JSON_KEY_C_TYPE = "c_type";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    /**
     * With a null object every field stays null; otherwise optString turns each missing key into
     * an empty string, so no field is null.
     */
    public FunnyPeriod(JSONObject jsonObject) {
        if (jsonObject != null) {
            setId(jsonObject.optString(JSON_KEY_ID));
            String originalTitle = jsonObject.optString(JSON_KEY_TITLE);
            // Only the title passes through a filter; every other value is stored as received.
            setTitle(StringUtil.filterHTMLQuotChars(originalTitle));
            setGuest(jsonObject.optString(JSON_KEY_GUEST));
            setPeriod(jsonObject.optString(JSON_KEY_PERIOD));
            setImageUrl(jsonObject.optString(JSON_KEY_IMAGE_URL));
            setPlayUrl(jsonObject.optString(JSON_KEY_PLAY_URL));
            setPushType(jsonObject.optString(JSON_KEY_C_TYPE));
        }
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
