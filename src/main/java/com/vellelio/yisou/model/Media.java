/*
 * Base model for one media item built from the video JSON protocol. fillBase reads the list-level
 * fields and derives the episode text. fillDetail, used by subclasses, reads the "r" object of a
 * detail response, runs fillBase on it again, fills the detail fields and playback sources through
 * fillMediaSiteInfo, and then passes the item to BlackList. The sources are held in firstMediaSite
 * and scondMediaSiteList. sortMediaSite and isAllMediaSiteBanned combine them, with the first
 * source placed ahead of the secondary ones.
 */
package com.vellelio.yisou.model;

import android.text.TextUtils;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.BlackList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.log.LogHelper;
import org.misaren.java.util.string.StringUtil;

/**
 * 只有最基本属性的媒资基类
 *
 */
public abstract class Media extends BaseListItem  implements Serializable{
    private static final long serialVersionUID = -4241319066471817967L;
    public static final String S_TYPE_MOVIE = "1";
    public static final String S_TYPE_TV = "2";
    public static final String S_TYPE_CARTOON = "3";
    public static final String S_TYPE_FUNNY = "4";
    public static final String DEFAULT_SCORE = "0";
    public static final String DEFAULT_SCORE_STR = "0.0";
    public static final String DEFAULT_DATA = "未知";
    
    /**
     * Templates filled with an episode count. fillBase uses the first two.
     */
    public static final String FORMAT_EPISODE_REFRESH = "更新至%s集";
    public static final String FORMAT_EPISODE_FINISH = "共%s集全";
    public static final String FORMAT_EPISODE_REFRESH_FUNNY = "更新至%s期";
    public static final String FORMAT_EPISODE_REFRESH_FUNNY_SHORT = "%s期";
    protected String type;
    protected String name;
    protected String id;
    protected String vType;
    protected String imageUrl;
    protected String score;
    protected String episode;
    /**
     * Set by fillBase: true when now_num equals total_num.
     */
    protected boolean isTotal;

    private String dateTime;
    private String playLength;
    private String summary;
    /**
     * These three start as DEFAULT_DATA. fillBase never replaces them with an empty value, so they
     * keep the default or an earlier value.
     */
    private String area = DEFAULT_DATA;
    private String director = DEFAULT_DATA;
    private String actor = DEFAULT_DATA;
    
    /**
     * The v_type value that isPreview treats as a preview.
     */
    private static final String V_TYPE_PREVIEW = "1";
    
    //详情用的属性
    public String total;
    /**
     * total and now hold the raw total_num and now_num strings, which are empty when the keys are
     * absent.
     */
    public String now;
    private MediaSite firstMediaSite;
    /**
     * 其余片源，封装成{MediaSite}对象
     */
    private ArrayList<MediaSite> scondMediaSiteList;
    private String detailBrief;
    private String detailContent;
    private String detailCategory;
    private String detailPicUrl;

    //==============JSON协议字段
    protected static final String JSON_KEY_ID = "id";
    protected static final String JSON_KEY_TYPE = "s_type";
    protected static final String JSON_KEY_NAME = "name";
    protected static final String JSON_KEY_SUMMARY = "sbrief";
    protected static final String JSON_KEY_DATETIME = "datetime";
    protected static final String JSON_KEY_PLAY_LENGTH = "playlength";
    protected static final String JSON_KEY_IMAGE_URL = "pic_path";
    protected static final String JSON_KEY_SCORE = "scores";
    protected static final String JSON_KEY_EPISODE_NOW = "now_num";
    protected static final String JSON_KEY_EPISODE_TOTAL = "total_num";
    protected static final String JSON_KEY_AREA = "area";
    protected static final String JSON_KEY_DIRECTOR = "director";
    protected static final String JSON_KEY_ACTOR = "actor";
    protected static final String JSON_KEY_V_TYPE = "v_type";
    protected static final String JSON_KEY_MORE = "more";
    //==============详情JSON协议字段
    protected static final String JSON_KEY_DETAIL_PIC_URL = "pic_path";
    protected static final String JSON_KEY_DETAIL_BRIEF = "brief";
    protected static final String JSON_KEY_DETAIL_DETAIL = "detail";
    protected static final String JSON_KEY_DETAIL_CATEGORY = "cat";
    protected static final String KEY_DETAIL_CLASS_ID = "classid";
    protected static final String KEY_DETAIL_LIST_C_TYPE = "c_type";
    protected static final String KEY_DETAIL_LIST_CHAR_TYPE = "char_type";
    protected static final String KEY_DETAIL_LIST_PUSH_TYPE = "push_type";
    protected static final String KEY_DETAIL_LIST_URL = "url";
    protected static final String KEY_DETAIL_LIST_CLASS_ID = "c_classid";
    protected static final String KEY_DETAIL_LIST_NOW_PERIOD = "now_period";
    protected static final String KEY_DETAIL_PLAYURL_LIST = "playurl_list";
    
    /**
     * Builds an item without JSON. Only type, name and id are set; score stays null and area,
     * director and actor stay DEFAULT_DATA.
     */
    public Media(String aType, String aName, String aId){
        type = aType;
        name = aName;
        id = aId;
    }

    /**
     * type is still null when this runs, so fillBase takes it from s_type or from the default.
     */
    public Media(JSONObject aJsonObject) {
        fillBase(aJsonObject);
    }
    
    
    /**
     * Returns false only for a null object. Otherwise fields are overwritten from the JSON, and
     * missing string keys become empty strings except where guarded below.
     */
    public boolean fillBase(JSONObject aJsonObject){
        boolean result = true;
        if(null == aJsonObject){
            result = false;
        }else{
            
            setId(aJsonObject.optString(JSON_KEY_ID));
            setName(aJsonObject.optString(JSON_KEY_NAME));
            setSummary(aJsonObject.optString(JSON_KEY_SUMMARY));

            // The type is taken from JSON only when not already set, so the second call that
            // fillDetail makes keeps the first type. A missing s_type falls back to
            // DEFAULT_JSON_VALUE_TYPE, which equals Type.FUNNY.
            if (TextUtils.isEmpty(getType())) {
                setType(aJsonObject.optString(JSON_KEY_TYPE,
                        Media.DEFAULT_JSON_VALUE_TYPE));
            }
            
            setImageUrl(aJsonObject.optString(JSON_KEY_IMAGE_URL));
            
            // setScore ignores empty values, so a missing scores key keeps the previous score,
            // which is null on a fresh item.
            setScore(aJsonObject.optString(JSON_KEY_SCORE));

            // Empty actor, area or director values are skipped, keeping DEFAULT_DATA or the value
            // from an earlier call.
            if(!TextUtils.isEmpty(aJsonObject.optString(JSON_KEY_ACTOR)))
                setActor(aJsonObject.optString(JSON_KEY_ACTOR));
            
            if(!TextUtils.isEmpty(aJsonObject.optString(JSON_KEY_AREA)))
                setArea(aJsonObject.optString(JSON_KEY_AREA));
            
            if(!TextUtils.isEmpty(aJsonObject.optString(JSON_KEY_DIRECTOR)))
                setDirector(aJsonObject.optString(JSON_KEY_DIRECTOR));
            
            total = aJsonObject.optString(JSON_KEY_EPISODE_TOTAL);
            now = aJsonObject.optString(JSON_KEY_EPISODE_NOW);
            // Example: total_num "20" and now_num "20" give "共20集全" with isTotal true, while
            // total_num "30" and now_num "12" give "更新至12集" with isTotal false. When both keys are
            // absent, both strings are empty and equal, so the finished format is used with an
            // empty count.
            if (total.equals(now)) {
                setEpisode(String.format(FORMAT_EPISODE_FINISH, total));
                setTotal(true);
            }else{
                setEpisode(String.format(FORMAT_EPISODE_REFRESH, now));
                setTotal(false);
            }
        } 
        return result;
    }
    
    private static final String DEFAULT_JSON_VALUE_TYPE = "4";

    /**
     * The detail payload is expected under key "r". A missing key makes get throw JSONException
     * and a non-object value throws ClassCastException; both are caught and turned into false.
     * Fields set before the failure stay set.
     */
    protected boolean fillDetail(JSONObject aJsonObject){
        boolean result = true;
        if (null != aJsonObject) {
            try {
                JSONObject r_result = (JSONObject) aJsonObject.get("r");
                if (null != r_result) {
                    // Re-runs the list-level parsing on the detail object so that name, image,
                    // score and episode text come from the detail response. The already-set type
                    // is kept.
                    fillBase(r_result);
                    
                    setVType(r_result.optString(JSON_KEY_V_TYPE));
                    
                    // Reads the same "pic_path" key as the image URL, so in a detail response
                    // imageUrl and detailPicUrl get the same value.
                    setDetailPicUrl(r_result.optString(JSON_KEY_DETAIL_PIC_URL));
                    
                    setDateTime(r_result.optString(JSON_KEY_DATETIME));
                    
                    String temp = r_result.optString(JSON_KEY_DETAIL_BRIEF);
                    setDetailBrief(StringUtil.filterHtmlLabel(temp));
                    
                    temp = r_result.optString(JSON_KEY_DETAIL_DETAIL);
                    setDetailContent(StringUtil.filterHtmlLabel(temp));
                    
                    setDetailCategory(r_result.optString(JSON_KEY_DETAIL_CATEGORY));

                    // A JSONException from here skips the BlackList call and makes fillDetail
                    // return false.
                    fillMediaSiteInfo(r_result);
                    
                    // Runs after the sources are filled, so the item passed in already carries its
                    // source data.
                    BlackList.getInstance().ban(this);
                }else{
                    result = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = false;
            } catch (ClassCastException e){
                e.printStackTrace();
                result = false;
            }
        }else{
            result = false;
        }
        return result;
    }

    /**
     * 填充片源信息
     * @param r_result
     * @throws JSONException
     */
    private void fillMediaSiteInfo(JSONObject r_result) throws JSONException {
        // firstMediaSite
        String t_c_type = r_result.optString(KEY_DETAIL_LIST_C_TYPE);
        final String t_char_type = r_result.optString(KEY_DETAIL_LIST_CHAR_TYPE);
        String t_push_type = r_result.optString(KEY_DETAIL_LIST_PUSH_TYPE);
        final String t_url = r_result.optString(KEY_DETAIL_LIST_URL);
        final String t_classId = r_result.optString(KEY_DETAIL_CLASS_ID);
        final String t_nowPeriod = r_result.optString(KEY_DETAIL_LIST_NOW_PERIOD);
        
        // The first source is left null when c_type and char_type both read as the literal text
        // "null", or when char_type, c_type and push_type are all empty. Any other combination
        // creates it, even with some fields empty. Example: c_type "null" with char_type "2" still
        // creates a source.
        if (!TextUtils.isEmpty(t_c_type) && t_c_type.equals("null")
                && !TextUtils.isEmpty(t_char_type)
                && t_char_type.equals("null")) {
            firstMediaSite = null;
        } else {
            if (TextUtils.isEmpty(t_char_type) && TextUtils.isEmpty(t_c_type)
                    && TextUtils.isEmpty(t_push_type)) {
                firstMediaSite = null;
            } else {
                firstMediaSite = new MediaSite(t_char_type, t_c_type,
                        t_push_type);
                firstMediaSite.setUrl(t_url);
                firstMediaSite.setClassId(t_classId);
                firstMediaSite.setNowPeriod(t_nowPeriod);
            }
        }

        // scondMediaSiteList
        final JSONObject r_result_playList = r_result
                .optJSONObject(KEY_DETAIL_PLAYURL_LIST);
        // Each parallel array is read on its own. A missing key or a non-array value leaves that
        // array null instead of stopping the parse.
        if (r_result_playList != null) {
            JSONArray c_typeArray = null;
            JSONArray char_typeArray = null;
            JSONArray char_UrlArray = null;
            JSONArray push_typeArray = null;
            JSONArray c_classIdArray = null;
            JSONArray nowPeriodArray = null;

            try {
                c_typeArray = r_result_playList
                        .getJSONArray(KEY_DETAIL_LIST_C_TYPE);
            } catch (JSONException e2) {
                // TODO c_type是null的时候捕捉异常
                c_typeArray = null;
            }
            try {
                char_typeArray = r_result_playList
                        .getJSONArray(KEY_DETAIL_LIST_CHAR_TYPE);
            } catch (JSONException e1) {
                char_typeArray = null;
            }

            try {
                char_UrlArray = r_result_playList
                        .getJSONArray(KEY_DETAIL_LIST_URL);
            } catch (Exception e) {
                char_UrlArray = null;
            }
            try {
                push_typeArray = r_result_playList
                        .getJSONArray(KEY_DETAIL_LIST_PUSH_TYPE);
            } catch (JSONException e1) {
                push_typeArray = null;
            }
            try {
                c_classIdArray = r_result_playList
                        .getJSONArray(KEY_DETAIL_LIST_CLASS_ID);
            } catch (JSONException e1) {
                c_classIdArray = null;
            }
            try {
                nowPeriodArray = r_result_playList
                        .getJSONArray(KEY_DETAIL_LIST_NOW_PERIOD);
            } catch (Exception e) {
                nowPeriodArray = null;
            }

            // The secondary list is built only when c_type and char_type are both non-empty and of
            // equal length. Otherwise scondMediaSiteList keeps its earlier value.
            if (c_typeArray != null && c_typeArray.length() > 0
                    && char_typeArray != null && char_typeArray.length() > 0) {
                final int c_typeLen = c_typeArray.length();
                final int char_typeLen = char_typeArray.length();
                int char_UrlLen = 0;
                if (char_UrlArray != null) {
                    char_UrlLen = char_UrlArray.length();
                }
                // classid and now_period are applied only when both arrays exist. They are then
                // read at every index, as push_type is when present, so a shorter array makes
                // getString throw JSONException out of this method.
                final boolean hasSecondMediaSite = c_classIdArray != null
                        && nowPeriodArray != null;
                if (c_typeLen == char_typeLen) {
                    ArrayList<MediaSite> scondMediaSiteListTemp = new ArrayList<MediaSite>();
                    for (int i = 0; i < c_typeLen; i++) {
                        t_c_type = c_typeArray.getString(i);
                        String t_char_type2 = char_typeArray.getString(i);
                        t_push_type = push_typeArray == null ? null
                                : push_typeArray.getString(i);
                        MediaSite t_newObj = new MediaSite(t_char_type2, t_c_type,
                                t_push_type);
                        // URLs are optional per index. With three sources and two URLs, the third
                        // source gets no URL.
                        if (char_UrlArray != null)
                            if (i < char_UrlLen) {
                                String t_url2 = char_UrlArray.getString(i);
                                t_newObj.setUrl(t_url2);
                            }
                        if (hasSecondMediaSite) {
                            String t_classId2 = c_classIdArray.getString(i);
                            String t_nowPeriod2 = nowPeriodArray.getString(i);
                            t_newObj.setClassId(t_classId2);
                            t_newObj.setNowPeriod(t_nowPeriod2);
                        }
                        scondMediaSiteListTemp.add(t_newObj);
                    }
                    // Assigned only after the whole loop completes, so an exception partway leaves
                    // the previous list in place.
                    this.scondMediaSiteList = scondMediaSiteListTemp;
                }
            }
        }
    }
    
    /**
     * 将原始的忽略被拉黑的MediaSite和包含被拉黑的MediaSite转为新排好序的（firstMediaSite排在第一项）MediaSite集合
     * @param aMedia
     */
    public static ArrayList<MediaSite> sortMediaSite(Media aMedia){
        // Keeps banned sources, the same as passing false.
        return sortMediaSite(aMedia, false);
    }
    
    /**
     * 将原始的忽略被拉黑的MediaSite和包含被拉黑的MediaSite转为新排好序的（firstMediaSite排在第一项）MediaSite集合
     * @param aMedia
     * @param aIgnoreBaned
     */
    public static ArrayList<MediaSite> sortMediaSite(Media aMedia, boolean aIgnoreBaned){
        // Returns null for a null media. Otherwise it returns a new list, possibly empty:
        // firstMediaSite first, then the secondary sources in stored order, with banned ones
        // dropped when aIgnoreBaned is true.
        ArrayList<MediaSite> result = null;
        if(null != aMedia){
            result = new ArrayList<MediaSite>();
            MediaSite firstMediaSite =  aMedia.getFirstMediaSite();
            addItem(result, firstMediaSite, aIgnoreBaned);
            final ArrayList<MediaSite> scondMediaSiteList = aMedia.getScondMediaSiteList();
            if (scondMediaSiteList != null) {
                for (MediaSite item : scondMediaSiteList) {
                    addItem(result, item, aIgnoreBaned);
                }
            }
        }
        return result;
    }
    
    /**
     * Null items are skipped in both modes.
     */
    private static void addItem(ArrayList<MediaSite> aList, MediaSite aItem, boolean aIgnoreBaned){
        if (null != aItem) {
            if (aIgnoreBaned) {
                if (!aItem.isBanned())
                    aList.add(aItem);
            } else {
                aList.add(aItem);
            }
        }
    }
    

    public class Type {
        /**
         * 电影
         */
        public static final String MOVIE = "1";
        /**
         * 电视剧
         */
        public static final String TV = "2";
        /**
         * 动漫
         */
        public static final String CARTOON = "3";
        /**
         * 视频
         */
        public static final String FUNNY = "4";
    }
    
    /**
     * Starts from the unknown label and replaces it only for the four Type codes, then formats the
     * label with R.string.format_type_label.
     */
    public String getTypeLabel(){
        CoreApplication sInstance = CoreApplication.sInstance;
        String TypeLabel = sInstance.getUnknownLabel();
        if (!TextUtils.isEmpty(type)) {
            if (type.equals(Type.MOVIE))
                TypeLabel = sInstance.getMovieLabel();
            else if (type.equals(Type.TV))
                TypeLabel =sInstance.getTVLabel();
            else if (type.equals(Type.FUNNY))
                TypeLabel =sInstance.getFunnyLabel();
            else if (type.equals(Type.CARTOON))
                TypeLabel =sInstance.getCartoonLabel();
        }
        return sInstance.getString(R.string.format_type_label, TypeLabel);
    }

    
    /**
     * Example: "8.5" gives "8" here and ".5" from getScoreFloatPart, which keeps the dot. A score
     * without a dot, such as "8", gives DEFAULT_SCORE "0" from both. aScore must not be null,
     * since indexOf is called on it.
     */
    public static String getScoreIntegerPart(String aScore){
        int pIndex = aScore.indexOf(".");
        return -1 != pIndex ?  aScore.substring(0, pIndex) : DEFAULT_SCORE;
    }
    
    public static String getScoreFloatPart(String aScore){
        int pIndex = aScore.indexOf("."); 
        return -1 != pIndex ?  aScore.substring(pIndex, aScore.length()) : DEFAULT_SCORE;
    }

    public String getType() {
        return type;
    }
    
    protected void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }
    
    protected void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
    
    protected void setName(String aName) {
        name = aName;
    }

    public String getVType() {
        return vType;
    }

    protected void setVType(String vType) {
        this.vType = vType;
    }
    
    public boolean isPreview(){
        // True only when v_type equals V_TYPE_PREVIEW. vType is set only by fillDetail.
        return !TextUtils.isEmpty(vType) && vType.equals(V_TYPE_PREVIEW);
    }

    public String getDateTime() {
        return dateTime;
    }
    
    protected void setDateTime(String aDateTime) {
        dateTime = aDateTime;
    }

    public String getPlayLength() {
        return playLength;
    }
    
    protected void setPlayLength(String aPlayLength) {
        playLength = aPlayLength;
    }

    public String getSummary() {
        return summary;
    }
    
    protected void setSummary(String aSummary) {
        summary = aSummary;
    }

    public String getImageUrl() {
        return imageUrl;
    }
    
    protected void setImageUrl(String aImageUrl) {
        imageUrl = aImageUrl;
    }

    public String getScore() {
        return score;
    }

    /**
     * Null or empty scores are ignored, keeping the current value.
     */
    protected void setScore(String score) {
        if(!TextUtils.isEmpty(score))
            this.score = score;
    }

    public String getEpisode() {
        return episode;
    }
    
    protected void setEpisode(String aEpisode) {
        episode = aEpisode;
    }

    public String getArea() {
        return area;
    }
    
    protected void setArea(String aArea) {
        this.area = aArea;
    }

    public String getDirector() {
        return director;
    }
    
    protected void setDirector(String aDirector) {
        this.director = aDirector;
    }

    public String getActor() {
        return actor;
    }
    
    protected void setActor(String aActor) {
        this.actor= aActor;
    }
    
    @Override
    protected String getDebugText() {
        return name;
    }

    public String getDetailBrief() {
        return detailBrief;
    }

    public void setDetailBrief(String detailBrief) {
        this.detailBrief = detailBrief;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public String getDetailCategory() {
        return detailCategory;
    }

    public void setDetailCategory(String detailCategory) {
        this.detailCategory = detailCategory;
    }

    public String getDetailPicUrl() {
        return detailPicUrl;
    }

    public void setDetailPicUrl(String detailPicUrl) {
        this.detailPicUrl = detailPicUrl;
    }

    public MediaSite getFirstMediaSite() {
        return firstMediaSite;
    }

    public ArrayList<MediaSite> getScondMediaSiteList() {
        return scondMediaSiteList;
    }

    public boolean isTotal() {
        return isTotal;
    }

    public void setTotal(boolean isTotal) {
        this.isTotal = isTotal;
    }
    
    /**
     * 所有片源均被拉黑
     * 
     * @return
     */
    public boolean isAllMediaSiteBanned() {
        // A null firstMediaSite logs an error and counts as all banned. Otherwise the result is
        // true only when the first source is banned and each secondary source is too; a null or
        // empty secondary list leaves the result to the first source alone. Example: first banned
        // with secondaries [banned, not banned] gives false.
        boolean allBanned = false;
        if (firstMediaSite != null) {
            allBanned = firstMediaSite.isBanned();
            if (allBanned) {
                if (scondMediaSiteList != null && scondMediaSiteList.size() > 0) {
                    allBanned = true;
                    for (MediaSite item : scondMediaSiteList) {
                        if (!item.isBanned()) {
                            allBanned = false;
                            break;
                        }
                    }
                }
            }
        } else {
            LogHelper.e(TAG, "first media site is null, is json protocol error?");
            allBanned = true;
        }

        return allBanned;
    }
    /**
     * 收藏表中的主键
     */
    public long favoriteRecordId;
    
    public static final String KEY_INTENT_MEDIA = "keyMedia";
    
    public static final String TAG = Media.class.getSimpleName();
}
