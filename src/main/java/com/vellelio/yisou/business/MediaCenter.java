/*
 * Opens media detail pages, an HTML5 play page and a native video player from a calling Activity.
 * Every detail overload ends in jumpDetailPage(Activity, Media, int). The string and record forms
 * first build a Movie, TV, Cartoon or Funny from type code "1" to "4", then that method picks the
 * matching detail activity and passes the Media as an extra. The HTML5 path sends two play
 * tracking events before opening the web page.
 */
package com.vellelio.yisou.business;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.model.episode.cartoon.Cartoon;
import com.vellelio.yisou.model.episode.tv.TV;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.model.zhibo.ZhiboItem;
import com.vellelio.yisou.ui.activity.detail.episode.cartoon.DetailCartoonActivity;
import com.vellelio.yisou.ui.activity.detail.episode.tv.DetailTVActivity;
import com.vellelio.yisou.ui.activity.detail.funny.DetailFunnyActivity;
import com.vellelio.yisou.ui.activity.detail.movie.DetailMovieActivity;

import net.pellario.view.VideoActivity;

import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.TrackSystem;
import org.misaren.android.util.track.umeng.UMengTrackHost;
import org.misaren.android.view.html5.HTML5WebActivity;
import org.misaren.android.view.html5.HTML5WebMedia;
import org.misaren.android.widget.hpfocus.HPFocusFrame;

/*********************************
 * 用途 ：> 对外提供跳转不同媒体详情页面 跳转不同媒体播放页面方法的类
 *********************************/
public class MediaCenter {

	public static final String TAG = MediaCenter.class.getSimpleName();

	private static MediaCenter sInstance;

	private MediaCenter() {
	}

	public static MediaCenter getInstance() {
		if (sInstance == null) {
			sInstance = new MediaCenter();
		}
		return sInstance;
	}

	/**
	 * Sentinel meaning no result is wanted; jumpDetailPage(Activity, Media, int) compares against
	 * it to choose startActivity over startActivityForResult.
	 */
	private static final int REQUEST_CODE_NONE = -1;
	
	/**
	 * A code callers can pass to the int overloads so the detail page is started for a result that
	 * reaches the caller's onActivityResult.
	 */
	public static final int REQUEST_CODE_OF_BACK_AUTO_REFRESH = 0;

	public boolean jumpDetailPage(Activity activity, String mediaType,
			String mediaName, String mediaId) {
		return jumpDetailPage(activity, mediaType, mediaName, mediaId,
				REQUEST_CODE_NONE);
	}

	/**
	 * 根据媒体的类型、名称和ID跳转到对应的媒体详情页面上去
	 * 
	 * @param activity
	 * @param mediaType
	 * @param mediaName
	 * @param mediaId
	 * @param requestCode
	 */
	private boolean jumpDetailPage(Activity activity, String mediaType,
			String mediaName, String mediaId, int requestCode) {
		// Returns false for a null or empty type and for codes other than "1" to "4", and true
		// once a Media is built and handed on; for example, type "2" builds a TV and opens
		// DetailTVActivity.
		boolean ret = true;
		if (TextUtils.isEmpty(mediaType)) {
			ret = false;
			return ret;
		}

		Media media = null;

		// 根据当前媒体类型来创建对应子类的对象
		// 电影
		if (mediaType.equals("1")) {
			media = new Movie(mediaName, mediaId);
		}
		// 电视
		else if (mediaType.equals("2")) {
			media = new TV(mediaName, mediaId);
		}
		// 卡通
		else if (mediaType.equals("3")) {
			media = new Cartoon(mediaName, mediaId);
		}
		// 搞笑
		else if (mediaType.equals("4")) {
			media = new Funny(mediaName, mediaId);
		} else {
			ret = false;
		}
		if (media != null) {
			jumpDetailPage(activity, media, requestCode);
		}
		return ret;
	}

	/**
	 * 顶部焦点滚动图片 不依赖以前的请求结果的跳转方式
	 * 
	 * @param activity
	 * @param frame
	 */
	private void jumpDetailPage(Activity activity, HPFocusFrame frame) {
		// Builds the Media from the focus frame's own type, name and id, so no earlier list
		// response is needed.
		Media media = null;
		String type = frame.getType();
		// 电影
		if (type.equals("1")) {
			media = new Movie(frame.getName(), frame.getId());
		}
		// 电视
		else if (type.equals("2")) {
			media = new TV(frame.getName(), frame.getId());
		}
		// 卡通
		else if (type.equals("3")) {
			media = new Cartoon(frame.getName(), frame.getId());
		}
		// 搞笑
		else if (type.equals("4")) {
			media = new Funny(frame.getName(), frame.getId());
		}

		jumpDetailPage(activity, media);
	}

	/**
	 * 操作查看记录 点击跳转到对应的媒体播放页面 的跳转方式
	 * 
	 * @param activity
	 * @param record
	 */
	@SuppressWarnings("unused")
	private void jumpDetailPage(Activity activity, MediaRecord record) {
		// Forwards the record's stored type, name and id, and never asks for a result.
		jumpDetailPage(activity, record.getMediaType(), record.getMediaName(),
				record.getMediaId(), REQUEST_CODE_NONE);
	}

	/**
	 * 操作查看记录 点击跳转到对应的媒体播放页面 的跳转方式 可携带返回结果
	 * 
	 * @param activity
	 * @param record
	 * @param requestCode
	 */
	public void jumpDetailPage(Activity activity, MediaRecord record,
			int requestCode) {
		// Same as the overload above, but the caller passes a request code, such as
		// REQUEST_CODE_OF_BACK_AUTO_REFRESH, to get a result back.
		jumpDetailPage(activity, record.getMediaType(), record.getMediaName(),
				record.getMediaId(), requestCode);
	}

	/**
	 * 根据不同媒体类型跳转到对应的详情页面
	 * 
	 * @param activity
	 * @param media
	 * @param requestCode
	 */
	public void jumpDetailPage(Activity activity, Media media,
			int requestCode) {

		// 1.从外部获取到Media具体的子类对象
		String type = media.getType();
		Intent targetIntent = null;

		// 2.根据媒体逻辑来决定跳转到具体的播放页面中去
		// [电影页面]
		if (type.equals("1")) {
			targetIntent = new Intent(activity, DetailMovieActivity.class);
		}
		// [电视页面]
		else if (type.equals("2")) {
			targetIntent = new Intent(activity, DetailTVActivity.class);
		}
		// [动漫页面]
		else if (type.equals("3")) {
			targetIntent = new Intent(activity, DetailCartoonActivity.class);
		}
		// [搞笑页面]
		else if (type.equals("4")) {
			targetIntent = new Intent(activity, DetailFunnyActivity.class);
		}

		// A type outside "1" to "4" leaves the intent null, so the call returns without opening
		// anything and without signalling failure.
		if (targetIntent != null) {
			// 将媒体对象传递到详情页面中去
			targetIntent.putExtra("keyMedia", media);
			// The Media travels under the extra key keyMedia; only REQUEST_CODE_NONE takes the
			// plain start, and every other code starts for a result.
			if(requestCode == REQUEST_CODE_NONE){
				activity.startActivity(targetIntent);
			} else {
				activity.startActivityForResult(targetIntent, requestCode);
			}
		}

	}

	/**
	 * 跳转详情页
	 * @param activity
	 * @param media
	 */
	public void jumpDetailPage(Activity activity, Media media) {
		jumpDetailPage(activity, media, REQUEST_CODE_NONE);
	}
	
	/**
	 * 
	 * @param activity
	 * @param action
	 *            播放页面显示的媒体名称
	 * @param url
	 *            需要跳转的播放页面的播放源地址
	 */
	public void jumpHTML5PlayPage(Activity activity, String action, String url) {
	    //友盟统计代码 
	    BaseTrackHost.TrackEvent event = new BaseTrackHost.TrackEvent(null, BaseTrackHost.Action.PLAY, UMengTrackHost.buildParam(BaseTrackHost.Action.PLAY, UMengTrackHost.getPage(), null, null, null, -1));
        // The first event records the current page only; the second repeats it and also carries
        // the page the user came from.
        TrackSystem.getInstance().track(UMengTrackHost.TAG, event);
        event = new BaseTrackHost.TrackEvent(null, BaseTrackHost.Action.PLAY, UMengTrackHost.buildParam(BaseTrackHost.Action.PLAY, UMengTrackHost.getPage(), UMengTrackHost.getFromPage(), null, null, -1));
        TrackSystem.getInstance().track(UMengTrackHost.TAG, event);
        
		// Wraps the display name and play URL into the object the HTML5 page receives under the
		// html5WebMedia extra.
		HTML5WebMedia media = new HTML5WebMedia(action, url);
		jumpHTML5PlayPage(activity, media);
	}

	private void jumpHTML5PlayPage(Activity activity, HTML5WebMedia media) {
		Intent intent = new Intent(activity, HTML5WebActivity.class);
		intent.putExtra("html5WebMedia", media);
		activity.startActivity(intent);
	}
	
    /**
     * 
     * 播放凤云直播类
     * 
     */
    public void jumpVideoPlayerPage(Activity activity, ZhiboItem zhiboItem){
      // A null activity or item makes this a no-op; the live item's name and play URL go into the
      // title and url extras.
      if(activity != null && zhiboItem != null) {
        Intent videoIntent = new Intent(activity, VideoActivity.class);
        videoIntent.putExtra("title", zhiboItem.getName());
        videoIntent.putExtra("url", zhiboItem.getPlayUrl());
        activity.startActivity(videoIntent);
      }
    }
}
