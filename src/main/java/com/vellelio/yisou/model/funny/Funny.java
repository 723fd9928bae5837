/*
 * Variety-show media of type "4": the JSON constructor and fillDetail copy name, host, guest and
 * latest period through fillFunny, and fillPeriod parses a site's year and month tree into
 * FunnyYear objects kept in mYearMap under the site's pushType. hasYearList and getPeriod read
 * that map back. Host, guest and episode start as a placeholder text, and fillFunny replaces them
 * only with non-empty JSON values.
 */
package com.vellelio.yisou.model.funny;

import android.text.TextUtils;

import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.database.MediaRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.util.log.LogHelper;

public class Funny extends Media implements Serializable {

    private static final long serialVersionUID = 9068661142541151699L;

    public static final String TAG = Funny.class.getSimpleName();
    
    private final String JSON_KEY_TAG = "tag";
    private final String JSON_KEY_PLAY_TV_NAME = "tv";
    private final String JSON_KEY_CLASSNAME = "classname";
    private final String JSON_KEY_PERIOD = "period";
    private final String JSON_KEY_HOST = "dir";
    private final String JSON_KEY_GUEST = "guest";

    private String playTVName;
    private String tag;
    /**
     * Declared here, this field hides the inherited episode field; the MediaRecord constructor and
     * the overridden getter and setter all use this one.
     */
    private String episode = "未知";
    
    private String host = "未知";
    private String guest = "未知";
    
    /**
     * Keyed by site pushType; each value holds the years parsed by fillPeriod for that site.
     */
    private final HashMap<String, ArrayList<FunnyYear>> mYearMap = new HashMap<String, ArrayList<FunnyYear>>();

    public Funny(String mediaName, String mediaId) {
        super("4", mediaName, mediaId);
    }
    
    public Funny(MediaRecord record) {
        super("4", record.getMediaName(), record.getMediaId());
        imageUrl = record.getMediaImageUrl();
        episode = record.getMediaEpisodeIndex();
    }

    public Funny(JSONObject jsonObject) {
        super(jsonObject);
        
        // Runs after Media's own parsing, so the "classname" value overwrites any name Media set.
        fillFunny(jsonObject);
    }

    /**
     * 根据jsonobject 填充自己
     * 
     * @param jsonObject
     */
    private void fillFunny(JSONObject jsonObject) {
        // The name is always set, to an empty string when "classname" is absent, while the three
        // fields below keep their current value when the JSON value is empty.
        setName(jsonObject.optString(JSON_KEY_CLASSNAME));
        if (!TextUtils.isEmpty(jsonObject.optString(JSON_KEY_HOST))) {
            setHost(jsonObject.optString(JSON_KEY_HOST));
        }
        if (!TextUtils.isEmpty(jsonObject.optString(JSON_KEY_GUEST))) {
            setGuest(jsonObject.optString(JSON_KEY_GUEST));
        }
        if (!TextUtils.isEmpty(jsonObject.optString(JSON_KEY_PERIOD))) {
            setEpisode(jsonObject.optString(JSON_KEY_PERIOD));
        }
    }

    /**
     * 获取最新期数
     */
    @Override
    public String getEpisode() {
        return episode;
    }
    
    /**
     * 设置最新期数
     */
    @Override
    public void setEpisode(String episode) {
        this.episode = episode;
    }
    
    /**
     * True only when fillPeriod stored a non-empty list for that pushType.
     */
    public boolean hasYearList(String sitePushType) {
        boolean value = false;
        ArrayList<FunnyYear> yearList = mYearMap.get(sitePushType);
        if (yearList != null && yearList.size() > 0) {
            value = true;
        }
        return value;
    }
    
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    @Override
    public boolean fillDetail(JSONObject jsonObject) {
        boolean result = true;
        
        // The result starts as Media's own result and is only turned to false below, so true needs
        // both Media's parse and a readable "r" object.
        result = super.fillDetail(jsonObject);
        if (jsonObject != null) {
            try {
                // get throws when "r" is missing, which ends in the catch with false.
                JSONObject rawJSONObject = (JSONObject)jsonObject.get("r");
                if (rawJSONObject != null) {
                    // Same fields as the constructor, but read from the nested "r" object,
                    // followed by the play TV name and tag.
                    fillFunny(rawJSONObject);
                    setPlayTVName(rawJSONObject.optString(JSON_KEY_PLAY_TV_NAME));
                    setTag(rawJSONObject.optString(JSON_KEY_TAG));
                } else {
                    result = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public String getPlayTVName() {
        return playTVName;
    }

    public void setPlayTVName(String playTVName) {
        this.playTVName = playTVName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns null when fillPeriod has not succeeded for that pushType.
     */
    public ArrayList<FunnyYear> getPeriod(String sitePushType) {
        ArrayList<FunnyYear> yearList = mYearMap.get(sitePushType);
        return yearList;
    }

    /**
     * site must not be null once jsonObject is non-null, since its name and pushType are read.
     */
    public boolean fillPeriod(MediaSite site, JSONObject jsonObject) {
        boolean result = true;
        
        if (jsonObject == null) {
            result = false;
        } else {
            JSONObject rawJSONObject;
            JSONArray timeJSONArray;
            try {
                rawJSONObject = jsonObject.getJSONObject("r");
                if (rawJSONObject != null) {
                    // Each element of "time" must be an object with a "year" value and a "month"
                    // array; a missing key throws and the method returns false.
                    timeJSONArray = rawJSONObject.getJSONArray("time");
                    int countOfTime = timeJSONArray.length();
                    
                    ArrayList<FunnyYear> yearList = new ArrayList<FunnyYear>();
                    for (int i=0; i<countOfTime; i++) {
                        JSONObject yearJsonObject = timeJSONArray.getJSONObject(i);
                        FunnyYear fy = new FunnyYear();
                        fy.setName(yearJsonObject.getString(FunnyYear.JSON_KEY_YEAR));
                        fy.fillMonthList(site, yearJsonObject.getJSONArray(FunnyYear.JSON_KEY_MONTH));
                        
                        yearList.add(fy);
                    }
                    LogHelper.d(TAG, String.format("site name=%s, pushType=%s, yearCount=%s", site.getName(), site.getPushType(), yearList.size()));
                    // Put only after every year parsed, so a failure partway leaves the earlier
                    // years for this site in place.
                    mYearMap.put(site.getPushType(), yearList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
}
