/*
 * Stores app settings and per-category media counts in a private preferences file named by NAME,
 * using one shared instance for the whole process. sInit must run once with a Context before any
 * getInstance call. Each setter writes one key with commit and returns whether the write
 * succeeded. Each getter falls back to a fixed default when the key is absent.
 */
package com.vellelio.yisou.framework.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 操作本地配置文件的单例
 *
 */
public class SharePreference {

    //Key 通配符的key代表不同类型的记录，如果要增加类型请往这里面加
    public static final String KEY_NUM_OF_MOVIE = "keyNumOfMovie";
    
    public static final String KEY_NUM_OF_TV = "keyNumOfTV";
    
    public static final String KEY_NUM_OF_CARTOON = "keyNumOfCartoon";
    
    public static final String KEY_NUM_OF_FUNNY = "keyNumOfFunny";

    /**
     * Default for count lookups. Because it is 0, a stored count of 0 cannot be told apart from no
     * stored count.
     */
    private static final int DEFAULT_NUM = 0;
    
    private static final boolean DEFAULT_STATE_HAS_SHOWN_HOME_PAGE = false;
    //记录是否显示过首页
    private static final String KEY_STATE_HAS_SHOWN_HOME_PAGE = "keyHasShownHomePage";
    
    //记住是否开启2/3/4G网络提示，默认开启
    private static final boolean DEFAULT_ENABLE_CHECK_WIFI = true;
    private static final String KEY_ENABLE_CHECK_WIFI = "keyCheckWifi";

    private static final String KEY_HAS_CLICK_ZHIBO_NEW = "keyHasClickZhiboNew";
    private static final boolean DEFAULT_HAS_CLICK_ZHIBO_NEW = false;

    private static final String KEY_LAST_WATCH_TYPE = "keyLastWatchType";

    private static final String KEY_LAST_WATCH_ID = "keyLastWatchId";
    /**
     * Set only by sInit and stays null until then.
     */
    private static SharePreference sInstance;
    private final SharedPreferences manager;
    private static final String NAME = "sharedPref";

    private SharePreference(Context context) {
        manager = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance. Later calls ignore their Context, so the
     * preferences file stays bound to the first Context passed in.
     */
    public static void sInit(Context context) {
        if (sInstance == null) {
            sInstance = new SharePreference(context);
        }
    }

    public static SharePreference getInstance() {
        if (sInstance == null) {
            // IllegalAccessError is an Error, not an Exception, so catch (Exception) blocks will
            // not absorb a missing sInit call.
            throw new IllegalAccessError(
                    "SharePreference is null, please do initial first.");
        }
        return sInstance;
    }

    /**
     * 设置媒体片源的数量
     * @param key 类型 具体key参看{KEY_NUM_OF_***}，通配符的都是不同类别的片源数量
     * @param value 数量
     */
    public boolean setNumOfMedia(String key, int value) {
        // commit writes synchronously and returns false if the write fails, so a caller on the
        // main thread waits for the disk write.
        return manager.edit().putInt(key, value).commit();
    }

    /**
     * 获取媒体片源的数量
     */
    public int getNumOfMedia(String key) {
        return manager.getInt(key, DEFAULT_NUM);
    }

    /**
     * True only for a non-zero stored value, so a category whose count came back as 0 still counts
     * as missing.
     */
    public boolean hasNumOfMedia(String key) {
        return getNumOfMedia(key) != DEFAULT_NUM;
    }
    
    public boolean setCheckWifi(boolean enable) {
        return manager.edit().putBoolean(KEY_ENABLE_CHECK_WIFI, enable).commit();
    }

    public boolean isEnableCheckWifi() {
        return manager.getBoolean(KEY_ENABLE_CHECK_WIFI, DEFAULT_ENABLE_CHECK_WIFI);
    }

    public boolean hasShowHomePage() {
        return manager.getBoolean(KEY_STATE_HAS_SHOWN_HOME_PAGE, DEFAULT_STATE_HAS_SHOWN_HOME_PAGE);
    }
    
    public boolean setShowHomePage(boolean shown){
        return manager.edit().putBoolean(KEY_STATE_HAS_SHOWN_HOME_PAGE, shown).commit();
    }
    
    public boolean saveLastWatchMediaType(String watchedType) {
        return manager.edit().putString(KEY_LAST_WATCH_TYPE, watchedType).commit();
    }

    public String getLastWatchMediaType() {
        // An unset last-watched type reads as the empty string, not null; the same holds for the
        // id getter below.
        return manager.getString(KEY_LAST_WATCH_TYPE, "");
    }

    public boolean saveLastWatchMediaId(String watchedId) {
        return manager.edit().putString(KEY_LAST_WATCH_ID, watchedId).commit();
    }

    public String getLastWatchMediaId() {
        return manager.getString(KEY_LAST_WATCH_ID, "");
    }
    
    //保存直播频道有无新点开的标记
    public boolean hasClickZhiBoNew(){
        return manager.getBoolean(KEY_HAS_CLICK_ZHIBO_NEW, DEFAULT_HAS_CLICK_ZHIBO_NEW);
    }
    
    public boolean setClickZhiBoNew(boolean clicked){
        return manager.edit().putBoolean(KEY_HAS_CLICK_ZHIBO_NEW, clicked).commit();
    }
}
