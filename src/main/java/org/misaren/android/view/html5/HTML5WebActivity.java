/*
 * Shows one video page inside an HTML5WebView, with the page passed in the intent as a serialized
 * HTML5WebMedia, and makes that view's layout the whole content view. onCreate picks the browser
 * user agent from the page URL, then either restores saved web state or loads the URL. The
 * lifecycle callbacks hold, resume and finally stop the view's auto play and fullscreen loop. The
 * activity registers with the application object for network changes in onCreate and unregisters
 * in onDestroy, so it can warn when playback leaves Wi-Fi or the network drops.
 */
package org.misaren.android.view.html5;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.ui.dialog.ContinuePlayVideoNonWifiDialog;

import org.misaren.android.broadcast.net.INetworkState;
import org.misaren.android.core.action.system.FinishActivityAction;
import org.misaren.android.util.apk.ApkUtil;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.phone.PhoneUtil;
import org.misaren.android.util.toast.ToastUtil;

/**
 * 基于HTML5的视频播放浏览页面
 */
public class HTML5WebActivity extends Activity implements View.OnClickListener,
		INetworkState {
	public static final String TAG = HTML5WebActivity.class.getSimpleName();
	private HTML5WebView mHTML5WebView;
	private HTML5WebMedia media;
	private ContinuePlayVideoNonWifiDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoreApplication.sInstance.addINetworkStateListener(this);
		// 标记防止锁屏
		ApkUtil.keepDeviceWeakup(this);
		// With no media extra, no web view or content view is set up, and every later callback
		// skips the web view through its null checks.
		media = (HTML5WebMedia) getIntent().getSerializableExtra("html5WebMedia");
		if (media != null) {
			String url = media.getUrl();
			// The first matching URL substring picks the agent: the first three keep the WebView's
			// default agent, the next two get the iPad agent, the next gets the PC agent, and any
			// other URL gets the iPhone agent. For example, a URL matching none of them is loaded
			// as an iPhone browser.
			if (url.contains("qiyi") || url.contains("youku")
					|| url.contains("letv.com")) {
				mHTML5WebView = new HTML5WebView(this);
			} else if (url.contains("56.com")) {
				mHTML5WebView = new HTML5WebView(this, WebviewService
						.getInstance().getIPadUserAgentString());
			} else if (url.contains("ku6.com")) {
				mHTML5WebView = new HTML5WebView(this, WebviewService
						.getInstance().getIPadUserAgentString());
			} else if (url.contains("fengyunzhibo")) {
				mHTML5WebView = new HTML5WebView(this, WebviewService
						.getInstance().getPCUserAgentString());
			} else {
				mHTML5WebView = new HTML5WebView(this, WebviewService
						.getInstance().getIPhoneUserAgentString());
			}
			mHTML5WebView.setParentActivity(this);
			// A non-empty bundle means the activity is being recreated, so the saved history
			// written in onSaveInstanceState replaces a fresh load of the media URL.
			if (savedInstanceState != null && !savedInstanceState.isEmpty()) {
				mHTML5WebView.restoreState(savedInstanceState);
			} else {
				this.startLoadPage();
			}
			setContentView(mHTML5WebView.getLayout());
			if (media != null) {
				EditText editText = (EditText) findViewById(R.id.UrlEditText);
				TextView namTextView = (TextView) findViewById(R.id.VideoNameTextView);
				editText.setText(media.getUrl());
				namTextView.setText(media.getName());
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHTML5WebView != null)
			mHTML5WebView.resumeTimer();
	}

	@Override
	protected void onPause() {
		// On the model "MI 2", pausing the activity neither leaves fullscreen nor pauses the
		// video. Elsewhere the play and fullscreen loop is held until onResume.
		if (!PhoneUtil.getPhoneModel().equals("MI 2")) {
			if (mHTML5WebView != null) {
				// The loop is held before leaving fullscreen, so a pending tick cannot put the
				// video straight back into fullscreen after exitFullscreen.
				mHTML5WebView.pauseTimer();
				mHTML5WebView.exitFullscreen();
				mHTML5WebView.pause();
			}
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mHTML5WebView != null)
			mHTML5WebView.stopLoading();
	}

	@Override
	protected void onDestroy() {
		if (mHTML5WebView != null) {
			mHTML5WebView.ensureStopTimer();
			mHTML5WebView.pause();
			((ViewGroup) mHTML5WebView.getParent()).removeView(mHTML5WebView);
			mHTML5WebView.destroy();
		}
		if (dialog != null)
			dialog.dismiss();
		CoreApplication.sInstance.removeINetworkStateListener(this);
		super.onDestroy();
	}

	private void startLoadPage() {
		if (mHTML5WebView != null && media != null)
			mHTML5WebView.loadUrl(media.getUrl());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mHTML5WebView != null)
			mHTML5WebView.saveState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Back first closes the video's custom fullscreen view and is consumed. Only when none is
		// showing does it reach the default handling. The menu key is swallowed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mHTML5WebView != null && mHTML5WebView.isShowFullScreen())
				mHTML5WebView.hideCustomView();
			else
				ret = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 屏蔽菜单键
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BackButton:
			this.finish();
			break;
		case R.id.EnterFullScreenButton:
			if (mHTML5WebView != null) {
				mHTML5WebView.fullscreen();
				mHTML5WebView.play();
			}
			break;
		}
	}

	@Override
	public void onNetworkAvailable() {
		if (SharePreference.getInstance().isEnableCheckWifi()) {
			if (!NetworkUtil.isConnectedWIFI(CoreApplication.sInstance)) {
				// The dialog is built once and reused on later network changes; its right button
				// finishes this activity.
				if (dialog == null) {
					dialog = new ContinuePlayVideoNonWifiDialog(
							HTML5WebActivity.this);
					dialog.setRightAction(new FinishActivityAction(this));
				}
				dialog.show();
			}
		}
	}

	@Override
	public void onNetworkMiss() {
		ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss);
	}
	

}
