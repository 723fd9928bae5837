/*
 * Shared constants for passing results and data between activities and for broadcasting menu and
 * promotion events: result codes, extra keys, a manifest meta-data name and action strings.
 */
package org.misaren.android.util.intent;

public class IntentUtil {

    /**
     * The menu result codes run from -1 to 2, while the top-app code is 4097, well away from them.
     */
    public static final int RESULT_CODE_UNKNOWN = -1;
    public static final int RESULT_CODE_USER_CLICK_MENU_BACK = 0;
    public static final int RESULT_CODE_USER_CLICK_MENU_EXIT = 1;
    public static final int RESULT_CODE_USER_CLICK_MENU_SETTINGS = 2;
    /**
     * 回到TopApp的结果码
     */
    public static final int RESULT_CODE_TOPAPP = 4096 + 1;

    /**
     * 方便跳入跳出Acitivity之间传递数据而定义
     */
    public static final String EXTRA_KEY_TICKET = "keyExtraTicket";
    /**
     * Extra keys are plain strings; the sending and receiving activities must use the same
     * constant.
     */
    public static final String EXTRA_KEY_ACROSS_PROMOTE_AD = "keyAcrossPromoteAd";
    public static final String EXTRA_KEY_CONTENT = "keyExtraContent";

    /**
     * AndroidManifiest.xml文件中meta data的名字值，用于跨应用应用推广广告唯一标识
     */
    public static final String METEDATA_NAME_FOR_ACROSS_PROMOTE = "com.service.promotion.ads.across";

    /**
     * Action strings for broadcasts; receivers match them by exact string.
     */
    public static final String ACTION_ALARM_CLOCK_TIME_UP = "com.promotion.action.ALARM_CLOCK_TIME_UP";

    /**
     * 通知刷新新消息状态
     */
    public static final String ACTION_REFRESH_NEW_MARK_STATE = "com.promotion.action.REFRESH_NEW_MARK_STATE";

	/**
	 * 通知外部点击了menu返回
	 */
    public static final String ACTION_CLICK_MENU_BACK = "com.promotion.action.CLICK_MENU_BACK";
	/**
	 * 通知外部点击了menu退出
	 */
    public static final String ACTION_CLICK_MENU_EXIT = "com.promotion.action.CLICK_MENU_EXIT";
	/**
	 * 通知外部点击了menu设置
	 */
    public static final String ACTION_CLICK_MENU_SETTINGS = "com.promotion.action.CLICK_MENU_SETTINGS";

	/**
	 * 通知外部点击跨应用推广广告栏定义
	 */
    public static final String ACTION_CLICK_ACROSS_PROMOTE_AD = "com.promotion.action.CLICK_ACROSS_PROMOTE_AD";
}
