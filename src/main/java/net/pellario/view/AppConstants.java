/*
 * Shared string keys for the video play action and its extras, the analytics API key, and integer
 * codes.
 */
package net.pellario.view;

public class AppConstants {
	public static final String VIDEO_PLAY_ACTION = "com.ffmpegtest.VIDEO_PLAYER_ACTION";

	public static final String VIDEO_PLAY_ACTION_EXTRA_URL = "url";

	public static final String VIDEO_PLAY_ACTION_EXTRA_TITLE = "title";//视频的标题
	
	public static final String VIDEO_PLAY_ACTION_EXTRA_ISLIVE = "isLive";//是否直播

	public static final String UMENG_APIKEY = "YOUR_UMENG_APIKEY";//umeng的日志统计的APIKEY
	
	public static final int SYSTEM_TIME = 100001; //系统时间
	
	public static final int MENU_SHOW_STATUS = 100002;//菜单显示的状态
	
	/**
	 * These codes run consecutively from 100001, so a new code must not reuse one.
	 */
	public static final int VIDEO_PLAY_FULL_TIME = 100003;
	
	
}
