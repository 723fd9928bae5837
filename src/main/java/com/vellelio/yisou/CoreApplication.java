/*
 * Sets up process-wide state when Android creates the application: it stores itself in a static
 * field, caches screen metrics and localized labels, initialises the image and preference helpers,
 * registers one result handler per content area in the shared BaseTaskFactory, and starts
 * listening for network changes. Other code then reads the static screen fields, the cached
 * labels, the shared default poster drawable and the endpoint constants. It also adds or removes
 * network listeners through this object. All of it depends on onCreate having run first; before
 * that the static fields hold their defaults and the label getters return null.
 */
package com.vellelio.yisou;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.ui.activity.detail.funny.period.FunnyPeriodTaskHandler;
import com.vellelio.yisou.ui.activity.favorite.FavoriteChannelTaskHandler;
import com.vellelio.yisou.ui.activity.favorite.FavoriteMediaTaskHandler;
import com.vellelio.yisou.ui.activity.history.HistoryTaskHandler;
import com.vellelio.yisou.ui.activity.home.HomeChannelTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.cartoon.CartoonTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.funny.FunnyTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.movie.MovieTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.tv.TVTaskHandler;
import com.vellelio.yisou.ui.activity.home.channel.ChannelDetailHandler;
import com.vellelio.yisou.ui.activity.search.history.SearchHistoryTaskHandler;
import com.vellelio.yisou.ui.activity.search.result.SearchResultTaskHandler;
import com.vellelio.yisou.ui.activity.search.tip.SearchTipsTaskHandler;

import org.misaren.android.broadcast.net.INetworkState;
import org.misaren.android.broadcast.net.NetworkBroadcastReceiver;
import org.misaren.android.core.list.BaseTaskFactory;
import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.image.ImageUtil;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.phone.PhoneUtil;

public class CoreApplication extends Application {

	public static final String TAG = CoreApplication.class.getSimpleName();

	/**
	 * Assigned in onCreate, so it stays null until Android has created the application; being
	 * static, it lets code without a Context reach the labels, listeners and default drawable.
	 */
	public static CoreApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();

		sInstance = this;

		// 初始化屏幕参数
		sDensity = PhoneUtil.getDensity(this);
		// Element 0 is taken as the width and element 1 as the height, as the next two lines copy
		// them into screenWidth and screenHeight.
		sScreenSize = PhoneUtil.getScreenSize(this);
		screenWidth = sScreenSize[0];
		screenHeight = sScreenSize[1];

		// Labels are read once here, so the getters below return the strings resolved at startup
		// instead of looking them up on each call.
		initGlobalResource();
		// ImageManager and SharePreference are initialised before setShowHomePage below calls
		// SharePreference.getInstance(), so that call must stay after sInit.
		ImageManager.sInit(this);
		SharePreference.sInit(this);

		// 将具体页面的请求结果处理TaskHandler对象加入全局的TaskFactory对象中
		// [电影模块]
		BaseTaskFactory.getInstance().addTaskHandler(new MovieTaskHandler());

		// [电视模块]
		BaseTaskFactory.getInstance().addTaskHandler(new TVTaskHandler());

		// [动漫模块]
		BaseTaskFactory.getInstance().addTaskHandler(new CartoonTaskHandler());

		// [搞笑模块]
		BaseTaskFactory.getInstance().addTaskHandler(new FunnyTaskHandler());
		// The funny section registers two handlers, the second being FunnyPeriodTaskHandler; each
		// handler in this block is added once per process start to the same BaseTaskFactory
		// instance.
		BaseTaskFactory.getInstance().addTaskHandler(
				new FunnyPeriodTaskHandler());

		// [搜索模块]
		BaseTaskFactory.getInstance().addTaskHandler(
				new SearchResultTaskHandler());
		BaseTaskFactory.getInstance().addTaskHandler(
				new SearchHistoryTaskHandler());
        BaseTaskFactory.getInstance().addTaskHandler(
                new SearchTipsTaskHandler());

		// [收藏模块]
		BaseTaskFactory.getInstance().addTaskHandler(
				new FavoriteMediaTaskHandler());
		BaseTaskFactory.getInstance().addTaskHandler(
						new FavoriteChannelTaskHandler());
		
		// [历史浏览记录模块]
		BaseTaskFactory.getInstance().addTaskHandler(
				new HistoryTaskHandler());
		
		//[首页频道模块]
		BaseTaskFactory.getInstance().addTaskHandler(
		        new HomeChannelTaskHandler());
		
		//[获取某个频道的猜你喜欢推荐列表]
		BaseTaskFactory.getInstance().addTaskHandler(
                new ChannelDetailHandler());

		// Registered with the application itself, which lives as long as the process; the add and
		// remove listener methods below work on this same receiver singleton.
		NetworkBroadcastReceiver.getInstance().register(this);

		// 设为false
		SharePreference.getInstance().setShowHomePage(false);

		LogHelper.v(TAG, PhoneUtil.getPhoneModel());

	}

	/** 添加网络状态监听回调 */
	public void addINetworkStateListener(INetworkState listener) {
		// A null listener is ignored, and so is the call when the receiver singleton is
		// unavailable; no error is reported either way.
		if (listener != null) {
			NetworkBroadcastReceiver instance = NetworkBroadcastReceiver
					.getInstance();
			if (instance != null) {
				instance.addListener(listener);
			}
		}
	}

	/** 反注册网络状态监听回调 */
	public void removeINetworkStateListener(INetworkState listener) {
		// Mirrors the add method: a null listener or a missing receiver makes this a no-op, so
		// callers pair it with an earlier add to stop callbacks.
		if (listener != null) {
			NetworkBroadcastReceiver instance = NetworkBroadcastReceiver
					.getInstance();
			if (instance != null) {
				instance.removeListener(listener);
			}
		}

	}

	/**
	 * Stays 0.0f until onCreate fills it from PhoneUtil.getDensity, so any size multiplied by it
	 * before startup comes out as zero.
	 */
	public static float sDensity = 0.0f;
	/** 全局屏幕尺寸 */
	public static int[] sScreenSize;
	/** 全局Left区域尺寸 */
	public static int[] sLeftOffsets;
	/**  全局Right区域尺寸 */
	public static int[] sRightOffsets;
    /**
     * Copies of sScreenSize[0] and sScreenSize[1] made in onCreate; both are 0 before it runs.
     */
    public static int screenWidth;
    public static int screenHeight;

    // app名称
    private String LABEL_APP_NAME;
    // 未知
    private String LABEL_UNKNOWN;
    // 电影
    private String LABEL_MOVIE;
    // 电视
    private String LABEL_TV;
    // 动画
    private String LABEL_CARTOON;
    // 搞笑
    private String LABEL_FUNNY;
    // 评分单位
    private String LABEL_SCORE_UNIT;
    // 评分后缀
    private String LABEL_SCORE_SUFFIX;
    // 我关注的媒体
    private String LABEL_MY_FOLLOW_MEDIA;

    /** 初始化全局静态资源 */
    private void initGlobalResource() {
        // Each label comes from a string resource through getString, so the resource configuration
        // at startup decides the text.
        LABEL_APP_NAME = getString(R.string.app_name);
        LABEL_UNKNOWN = getString(R.string.str_unknown);
        LABEL_MOVIE = getString(R.string.str_movie);
        LABEL_TV = getString(R.string.str_tv);
        LABEL_CARTOON = getString(R.string.str_cartoon);
        LABEL_FUNNY = getString(R.string.str_funny);
        LABEL_SCORE_UNIT = getString(R.string.str_score_unit);
        LABEL_SCORE_SUFFIX = getString(R.string.score_suffix);
        LABEL_MY_FOLLOW_MEDIA = getString(R.string.str_my_follow_media);
        
    }

    /**
     * These getters only return the cached strings and never reload them; each returns null if
     * read before onCreate.
     */
    public String getAppNameLabel() {
        return LABEL_APP_NAME;
    }

    public String getUnknownLabel() {
        return LABEL_UNKNOWN;
    }

    public String getMovieLabel() {
        return LABEL_MOVIE;
    }

    public String getCartoonLabel() {
        return LABEL_CARTOON;
    }

    public String getTVLabel() {
        return LABEL_TV;
    }

    public String getFunnyLabel() {
        return LABEL_FUNNY;
    }

    public String getScoreUnitLabel() {
        return LABEL_SCORE_UNIT;
    }
    
    public String getScoreSuffixLabel(){
        return LABEL_SCORE_SUFFIX;
    }
    
    public String getMyFollowMediaLabel() {
        return LABEL_MY_FOLLOW_MEDIA;
    }
    
    private static Drawable sDefaultDrawable = null;
    
	public Drawable getDefaultMovieDrawable() {
		// Built lazily on first request from the pic_default_movie resource and kept in a static
		// field; every later call returns that same Drawable instance, so state changes one view
		// makes to it, such as bounds, are shared.
		if(sDefaultDrawable == null){
			sDefaultDrawable = ImageUtil.createDrawableFromResId(getApplicationContext(), R.drawable.pic_default_movie);
		}
		return sDefaultDrawable;
	}

    // **********UMENG_EVENT内容区域 Start****************//

    // 反馈邮箱
	public final static String EMAIL_FEEDBACK = "feedback@mail.example";
	public final static String EMAIL_CRASH = "";
	// 默认的邮件标题
	public final static String EMAIL_TITLE_DEFAULT = "一搜视频安卓反馈";
	
	//新浪微博的链接
	public final static String URL_WEIBO_SINA = "http://weibo.com/videosite";

	// **********UMENG_EVENT内容区域 End****************//

    // **********接口访问URL内容区域 Start****************//
	
	public final String HPFOCUS_URL = "http://www.videosite.example/json/get_android.php?type=iphone_pic";

	/**
	 * Ends with an empty s_type parameter, so callers append the type code, such as 1 for movies,
	 * to complete the query.
	 */
	public final static String MEDIA_TYPE_URL = "http://www.videosite.example/json/get_android.php?type=shipin_fenlei&s_type=";
	
    /**
     * The s_type values 1 to 4 in the list URLs match the media type codes "1" to "4" that
     * BlackList and MediaCenter use for movie, TV, cartoon and funny.
     */
    public final static String MOVIE_LIST_URL = "http://www.videosite.example/json/get_android.php?s_type=1&type=shipin_liebiao";
    
    /**
     * Has two %s slots for String.format, q first and id second; the TV and cartoon detail URLs
     * have the same text.
     */
    public final static String MOVIE_DETAIL_URL = "http://www.videosite.example/json/get_android.php?&type=shipin_xiangqing&&q=%s&id=%s";
    
    public final static String TV_LIST_URL = "http://www.videosite.example/json/get_android.php?s_type=2&type=shipin_liebiao";

    public final static String TV_DETAIL_URL = "http://www.videosite.example/json/get_android.php?&type=shipin_xiangqing&&q=%s&id=%s";

    public final static String CARTOON_LIST_URL = "http://www.videosite.example/json/get_android.php?s_type=3&type=shipin_liebiao";

    public final static String CARTOON_DETAIL_URL = "http://www.videosite.example/json/get_android.php?&type=shipin_xiangqing&&q=%s&id=%s";

	public final static String FUNNY_LIST_URL = "http://www.videosite.example/json/get_android.php?s_type=4&type=shipin_liebiao";

    /**
     * Unlike the other detail URLs it has a single %s slot for q and adds stype=zy instead of an
     * id.
     */
    public final static String FUNNY_DETAIL_URL = "http://www.videosite.example/json/get_android.php?&type=shipin_xiangqing&stype=zy&q=%s";

    public final static String SEARCH_R_LIST_URL = "http://www.videosite.example/json/get_android.php?type=shipin";

    // 搜索提示接口
    public final static String SEARCH_TIPS_LIST_URL = "http://www.videosite.example/get_item.php?ty=v&q=";
    
    //剧集接口
    public final static String FUNNY_EPISODE_LIST_URL = "http://v.videosite.example/json/playurl.php?s_type=4&classid=%s&push_type=%s&year=%s&month=%s&start=0&callback=json";

    //首页频道URL
    public final static String CHANNEL_URL = "http://www.videosite.example/json/get_android.php?type=homepage&v=2&callback=";
    public final static String CHANNEL_DETAIL_URL = "http://v.videosite.example/json/get_android.php?type=homepage&ht=more&v=2&mod=";
    /**
     * This URL and the ones on either side end with an open mod=, id= or chosed_ids= parameter
     * that the caller completes; CHANNEL_QQXX takes no extra value.
     */
    public final static String CHANNEL_URL_WITH_GUESS_LIKE = "http://v.videosite.example/json/get_android.php?type=homepage&v=2&id=";
    public final static String CHANNEL_QQXX = "http://v.videosite.example/json/get_android.php?type=homepage&ht=qqyx&v=2";
    public final static String CHANNEL_URL_WITH_GUESS_LIKE_CHOOSE_ID = "http://v.videosite.example/json/get_android.php?type=homepage&v=2&chosed_ids=";
   
    //凤云直播URL
    public final static String FENGYUN_ZHIBO_URL = "http://v.videosite.example/json/get_mobile_zhibo.php";
    
    //检测首页频道更新
    public final static String HOME_CHANNEL_UPDATE_URL = "http://v.videosite.example/json/mobile_update_check.php";

    // **********接口访问URL内容区域 End****************//

}
