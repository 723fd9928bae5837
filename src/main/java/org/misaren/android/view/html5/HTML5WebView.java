/*
 * Wraps a WebView that plays a page's HTML5 video and pushes it into fullscreen. init inflates a
 * frame holding a browser area, a fullscreen video area and a banner, places this view in the
 * browser area, and hands the outer frame to the host through getLayout. A handler loop starts at
 * construction and calls play and fullscreen through JavaScript every 800 ms. It runs until the
 * page offers its fullscreen custom view, when the chrome client swaps the browser for that view
 * and closes the loop. The status bar is hidden and shown on the activity given to
 * setParentActivity.
 */
package org.misaren.android.view.html5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vellelio.yisou.R;

import org.misaren.android.util.apk.ApkUtil;
import org.misaren.android.util.log.LogHelper;

/**
 * An advanced WebView helper for HTML5 features.
 * Supports: Geolocation and Video tag.
 */
@SuppressWarnings("deprecation")
public class HTML5WebView extends WebView {
	public static final String TAG = HTML5WebView.class.getSimpleName();
	private Context mContext;
	private MyWebChromeClient mWebChromeClient;
	private View mCustomView;
	private FrameLayout mFullscreenVideoLayout;
	private FrameLayout mWebViewLayout;
	private FrameLayout mLayout;
	private LinearLayout mBrowserBannerLayout;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private Activity mParentActivity;
	/**
	 * Cleared by MSG_CLOSE_TIMER. Nothing in this class sets it back to true, so a closed loop
	 * never restarts; pauseTimer and resumeTimer only hold a loop that is still open.
	 */
	private boolean showing = true;
	private static final long DELAY_TIME = 800;
	private static final int MSG_START_TIMER = 1;
	private static final int MSG_CLOSE_TIMER = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_TIMER:
				// A tick runs only while the loop is open and no custom fullscreen view is
				// visible; otherwise no further tick is queued and the loop ends. A page that
				// never offers a video keeps getting the two script calls about every 0.8 s.
				if(showing&&mFullscreenVideoLayout.getVisibility()!=View.VISIBLE){
					LogHelper.d(TAG, "invoke play()");
					play();
					LogHelper.d(TAG, "invoke fillscreen()");
					fullscreen();
					this.sendEmptyMessageDelayed(MSG_START_TIMER, DELAY_TIME);
				}
				break;
				
			case MSG_CLOSE_TIMER:
				showing = false;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	/**
	 * Shared match-parent parameters that make the inflated layout fill the outer frame.
	 */
	static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

	public HTML5WebView(Context context) {
		super(context);
		init(context);
	}

	public HTML5WebView(Context context, String userAgent) {
		super(context);
		init(context, userAgent);
	}

	public HTML5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HTML5WebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * An empty agent makes init keep the WebView's default user agent.
	 */
	private void init(Context context){
		init(context, "");
	}

	private void init(Context context, String userAgentStirng) {
		mContext = context;
		
		// The context is used as an Activity here and in the title, progress and dialog callbacks,
		// so every constructor needs an Activity context or this cast fails.
		Activity a = (Activity) mContext;

		// Layout 背景布局
		mLayout = new FrameLayout(context);
		FrameLayout browserFrameLayout = (FrameLayout) LayoutInflater.from(a)
				.inflate(R.layout.activity_web_html5_custom_screen, null);
		mWebViewLayout = (FrameLayout) browserFrameLayout
				.findViewById(R.id.main_content);
		mFullscreenVideoLayout = (FrameLayout) browserFrameLayout
				.findViewById(R.id.fullscreen_custom_content);
		mBrowserBannerLayout = (LinearLayout) browserFrameLayout
				.findViewById(R.id.BrowserBannerLayout);
		mLayout.addView(browserFrameLayout, COVER_SCREEN_PARAMS);

		// Chrome Client
		mWebChromeClient = new MyWebChromeClient();
		setWebChromeClient(mWebChromeClient);
		// Webview Client
		setWebViewClient(new MyWebViewClient());
		// Setting
		WebSettings settings = this.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);

		if(!TextUtils.isEmpty(userAgentStirng))
			settings.setUserAgentString(userAgentStirng);

		// enable navigator.geolocation
		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).getPath());

		// enable Web Storage: localStorage, sessionStorage
		settings.setDomStorageEnabled(true);
		// Adding this view to the browser area links it into mLayout. The first loop tick is
		// queued only after the layout and settings are ready.
		mWebViewLayout.addView(this);
		mHandler.sendEmptyMessage(MSG_START_TIMER);
	}

	public void enableAutoFullscreen() {
		fullscreen();
	}

	public FrameLayout getLayout() {
		return mLayout;
	}

	/**
	 * Fullscreen here means the page's custom view exists and is visible, not just that the
	 * fullscreen script ran.
	 */
	public boolean isShowFullScreen() {
		return mCustomView != null && mCustomView.getVisibility() == View.VISIBLE;
	}

	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	/**
	 * The close is delivered as a message, so a tick already due before it still runs once. After
	 * that, showing is false and the loop stops for good.
	 */
	public void ensureStopTimer() {
		mHandler.sendEmptyMessage(MSG_CLOSE_TIMER);
	}

	/**
	 * True while pauseTimer holds a loop that was still running.
	 */
	private boolean timerHeld = false;

	/**
	 * Holds the play and fullscreen loop while the page is paused; resumeTimer goes on with it.
	 */
	public void pauseTimer() {
		// hasMessages is read before removing, so resumeTimer restarts only a loop that had a tick
		// pending. An ended loop stays ended across pause and resume.
		timerHeld = mHandler.hasMessages(MSG_START_TIMER);
		mHandler.removeMessages(MSG_START_TIMER);
	}

	public void resumeTimer() {
		if (timerHeld) {
			timerHeld = false;
			mHandler.sendEmptyMessage(MSG_START_TIMER);
		}
	}

	@Deprecated
	public void autoPlay() {
		loadUrl("window.ysVideoFun = window.ysVideoFun||new Function(var video = document.getElementsByTagName('video')[0];clearTimeout(window.YST);if(!video || video.readyState==0){window.YST = setTimeout(arguments.callee, 800); return;}if(!video.autoplay){video.autoplay=true;video.play();}if(video.webkitDisplayingFullscreen){ return; }try{video.play();video.webkitEnterFullScreen();} catch(e) {window.YST = setTimeout(arguments.callee, 800);}); ysVideoFun();");
	}

	public void play() {
		// Each control script takes the first video element and swallows any error, so on a page
		// without video the call does nothing.
		loadUrl("javascript:{try{var video = document.getElementsByTagName('video')[0]; video.play();}catch(e){} }");
	}

	public void fullscreen() {
		loadUrl("javascript:{try{var video = document.getElementsByTagName('video')[0]; video.webkitEnterFullscreen();}catch(e){} }");
	}

	public void exitFullscreen() {
		loadUrl("javascript:{try{var video = document.getElementsByTagName('video')[0]; video.webkitExitFullScreen();}catch(e){} }");
	}

	/**
	 * Video播放时自动全屏
	 */
	public void autoFullscreenWhenPlay() {
		// Unlike fullscreen, this enters fullscreen only when a video exists and is already
		// playing.
		loadUrl("javascript:{try{var video = document.querySelector('video');if(video && !video.paused) { video.webkitEnterFullscreen(); }}catch(e){} }");
	}

	public void pause() {
		loadUrl("javascript:{try{var video = document.getElementsByTagName('video')[0]; video.pause(); }catch(e){}}");
	}

	private class MyWebChromeClient extends WebChromeClient {
		private Bitmap mDefaultVideoPoster;
		private View mVideoLodingProgressView;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The browser view is hidden even when a custom view is already showing; in that case
			// the new view is refused at once through its callback.
			HTML5WebView.this.setVisibility(View.GONE);

			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			ApkUtil.hideStatebar(mParentActivity);

			// The page's video view goes into the fullscreen area and the banner is hidden.
			// Closing the loop here means leaving fullscreen later does not restart the automatic
			// play and fullscreen calls.
			mFullscreenVideoLayout.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;

			mFullscreenVideoLayout.setVisibility(View.VISIBLE);
			mBrowserBannerLayout.setVisibility(View.GONE);
			ensureStopTimer();
		}

		@Override
		public void onHideCustomView() {

			// With no custom view, as on a second back press, nothing happens. Otherwise the
			// custom view is removed and cleared before the saved callback tells the page it was
			// hidden, and the browser view is shown again last.
			if (mCustomView == null)
				return;
			ApkUtil.showStatebar(mParentActivity);			

			mCustomView.setVisibility(View.GONE);
			mFullscreenVideoLayout.removeView(mCustomView);
			mCustomView = null;
			mFullscreenVideoLayout.setVisibility(View.GONE);
			mCustomViewCallback.onCustomViewHidden();
			mBrowserBannerLayout.setVisibility(View.VISIBLE);

			HTML5WebView.this.setVisibility(View.VISIBLE);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// The poster bitmap is decoded on the first request and reused after that.
			if (mDefaultVideoPoster == null) {
				mDefaultVideoPoster = BitmapFactory.decodeResource(getResources(),
						R.drawable.default_video_poster);
			}
			return mDefaultVideoPoster;
		}

		@Override
		public View getVideoLoadingProgressView() {
			// The loading view is inflated once with no parent and reused on later requests.
			if (mVideoLodingProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mVideoLodingProgressView = inflater.inflate(
						R.layout.layout_web_html5_video_loading_progress, null);
			}
			return mVideoLodingProgressView;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			((Activity) mContext).setTitle(title);
		}

		/**
		 * WebView progress runs from 0 to 100 while the window progress feature runs from 0 to
		 * 10000, hence the factor 100. For example, 45 becomes 4500.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			((Activity) mContext).getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, newProgress * 100);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// OK grants the origin's request, while the cancel button and dismissing the dialog
			// both deny it. The last argument, false, means the choice is not kept for later
			// requests.
			new AlertDialog.Builder(mContext)
					.setTitle(origin)
					.setMessage("请求获取您的位置信息")
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, true, false);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, false, false);
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Every link loads in this same view, and returning true tells the WebView the URL is
		 * handled here rather than passed to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogHelper.i(TAG, "shouldOverrideUrlLoading: " + url);
			view.loadUrl(url);
			return true;
		}
	}

	public Activity getParentActivity() {
		return mParentActivity;
	}

	/**
	 * The activity given here is the one whose status bar is hidden and shown around the custom
	 * fullscreen view.
	 */
	public void setParentActivity(Activity aContext) {
		this.mParentActivity = aContext;
	}

}
