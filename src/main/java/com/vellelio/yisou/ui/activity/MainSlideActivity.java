/*
 * Hosts a sliding layout with one left entry page and eight center pages, and relays every
 * activity lifecycle callback to the center pages. onCreate binds the pages, sizes the layout to
 * the display, makes the global movie page current, and then calls onActivityCreate on each center
 * page. Each later callback loops over the same center page list after calling super. Activity
 * results reach only the current center page, and only when it is a category list page. The back
 * key closes the left slide if it is open; otherwise two presses within one second kill the
 * process, and a handler message clears the pending first press.
 */
package com.vellelio.yisou.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.R;
import com.vellelio.yisou.ui.activity.home.slidepage.center.category.CenterBaseCategoryListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.category.cartoon.CenterCartoonListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.category.funny.CenterFunnyListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.category.movie.CenterMovieListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.category.tv.CenterTVListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.globalmovie.CenterGlobalMoviePage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.home.CenterHomeListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.setting.CenterSettingPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.zhibo.CenterZhiboListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.left.LeftEntryPage;

import java.util.ArrayList;

import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.apk.ApkUtil;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.widget.slidepage.CenterPage;
import org.misaren.android.widget.slidepage.SlideViewLayout;

@SuppressLint("HandlerLeak")
public class MainSlideActivity extends Activity {

	private SlideViewLayout mSlideViewLayout;

	/**
	 * One second: a second back press inside this window exits; after it the delayed message
	 * resets the pending flag.
	 */
	private static final int DELAY_TIME = 1000;
	private static final int MSG_CLEAR_EXIT_FLAG = 0;
	public static final String TAG = MainSlideActivity.class.getSimpleName();

	/**
	 * Set by the first back press and reset by mHandler after DELAY_TIME; while true, the next
	 * back press kills the process.
	 */
	private boolean isConfirmExit = false;
	/**
	 * Created when the activity is constructed, so it uses that thread's looper; its only work is
	 * resetting isConfirmExit when MSG_CLEAR_EXIT_FLAG arrives.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_CLEAR_EXIT_FLAG) {
				isConfirmExit = false;
			}
			super.handleMessage(msg);
		};
	};

	private HPFocusImageDownloadListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSlideViewLayout = new SlideViewLayout(this);

		// The display metrics give the full screen width and height in pixels, passed to
		// initScreenSize once every page is bound.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metric = new DisplayMetrics();
		display.getMetrics(metric);

		// page type 1 binds a center page, 0 binds the left page
		mCenterHomeListPage = new CenterHomeListPage(this, mSlideViewLayout);
		mSlideViewLayout.bindPage(SlideViewLayout.PAGE_INDEX_CENTER, mCenterHomeListPage);
		
		mLeftEntryPage = new LeftEntryPage(this, mSlideViewLayout);
		mSlideViewLayout.bindPage(SlideViewLayout.PAGE_INDEX_LEFT, mLeftEntryPage);

		mCenterSettingPage = new CenterSettingPage(this, mSlideViewLayout);
		mSlideViewLayout.bindPage(SlideViewLayout.PAGE_INDEX_CENTER, mCenterSettingPage);

		mCenterMovieListPage = new CenterMovieListPage(this, mSlideViewLayout);
		mSlideViewLayout.bindPage(SlideViewLayout.PAGE_INDEX_CENTER, mCenterMovieListPage);

		mCenterTVListPage = new CenterTVListPage(this, mSlideViewLayout);
		mSlideViewLayout.bindPage(SlideViewLayout.PAGE_INDEX_CENTER, mCenterTVListPage);

		mCenterCartoonListPage = new CenterCartoonListPage(this, mSlideViewLayout);
		mSlideViewLayout.bindPage(SlideViewLayout.PAGE_INDEX_CENTER, mCenterCartoonListPage);

		mCenterFunnyListPage = new CenterFunnyListPage(this, mSlideViewLayout);
		mSlideViewLayout.bindPage(SlideViewLayout.PAGE_INDEX_CENTER, mCenterFunnyListPage);

		mCenterZhiboListPage = new CenterZhiboListPage(this, mSlideViewLayout);
		mSlideViewLayout.bindPage(SlideViewLayout.PAGE_INDEX_CENTER, mCenterZhiboListPage);

		mCenterGlobalMoviePage = new CenterGlobalMoviePage(this, mSlideViewLayout);
		mSlideViewLayout.bindPage(SlideViewLayout.PAGE_INDEX_CENTER, mCenterGlobalMoviePage);

		mSlideViewLayout.initScreenSize(metric.widthPixels, metric.heightPixels);

		setContentView(mSlideViewLayout);

		// The global movie page, found by its TAG, is the first center page shown, even though the
		// home list page is bound first.
		mSlideViewLayout.switchCenterPage(CenterGlobalMoviePage.TAG);

		ImageManager.getInstance().addListener(mListener);
		
		// Center pages get onActivityCreate only after binding, sizing, setContentView and the
		// initial page switch are done; a null list skips the relay.
		if(mSlideViewLayout != null && mSlideViewLayout.getCenterPageList() != null ) {
			ArrayList<CenterPage> list = mSlideViewLayout.getCenterPageList();
			if(list != null) {
				for(CenterPage page : list) {
					page.onActivityCreate(this);
				}
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onStart() {
		LogHelper.i(TAG, "onStart");
		super.onStart();
		
		// As in every lifecycle callback below, super runs first and then each center page is
		// called in the order the layout's list holds them.
		if(mSlideViewLayout != null && mSlideViewLayout.getCenterPageList() != null ) {
			ArrayList<CenterPage> list = mSlideViewLayout.getCenterPageList();
			if(list != null) {
				for(CenterPage page : list) {
					page.onActivityStart(this);
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		// The Umeng analytics agent is notified before super here, and onPause does the same, so
		// resume and pause are reported in pairs.
		MobclickAgent.onResume(this);
		
		LogHelper.i(TAG, "onResume");
		super.onResume();
		
		if(mSlideViewLayout != null && mSlideViewLayout.getCenterPageList() != null ) {
			ArrayList<CenterPage> list = mSlideViewLayout.getCenterPageList();
			if(list != null) {
				for(CenterPage page : list) {
					page.onActivityResume(this);
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		
		LogHelper.i(TAG, "onPause");
		super.onPause();
		
		if(mSlideViewLayout != null && mSlideViewLayout.getCenterPageList() != null ) {
			ArrayList<CenterPage> list = mSlideViewLayout.getCenterPageList();
			if(list != null) {
				for(CenterPage page : list) {
					page.onActivityPause(this);
				}
			}
		}
	}
	
	@Override
	protected void onStop() {
		LogHelper.i(TAG, "onStop");
		super.onStop();
		
		if(mSlideViewLayout != null && mSlideViewLayout.getCenterPageList() != null ) {
			ArrayList<CenterPage> list = mSlideViewLayout.getCenterPageList();
			if(list != null) {
				for(CenterPage page : list) {
					page.onActivityStop(this);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the listener registered in onCreate before super and before the center pages
		// receive onActivityDestroy.
		ImageManager.getInstance().removeListener(mListener);
		
		LogHelper.i(TAG, "onDestroy");
		super.onDestroy();
		
		if (mSlideViewLayout != null && mSlideViewLayout.getCenterPageList() != null ) {
			ArrayList<CenterPage> list = mSlideViewLayout.getCenterPageList();
			if(list != null) {
				for(CenterPage page : list) {
					page.onActivityDestroy(this);
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		LogHelper.i(TAG, "onRestart");
		super.onRestart();
		
		if (mSlideViewLayout != null && mSlideViewLayout.getCenterPageList() != null ) {
			ArrayList<CenterPage> list = mSlideViewLayout.getCenterPageList();
			if(list != null) {
				for(CenterPage page : list) {
					page.onActivityRestart(this);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// An open left slide takes the back press and closes, so the exit sequence starts only
			// when no left slide is shown.
			if (mSlideViewLayout.getCurrentSlideState() == SlideViewLayout.SLIDE_STATE_SHOWN_LEFT) {
				mSlideViewLayout.hideLeftSlide();
			} else {
				// For example, presses at 0 ms and 600 ms kill the process. A second press at 1200
				// ms finds the flag already cleared at 1000 ms, so it only shows the toast again.
				if (isConfirmExit) {
					ApkUtil.killProcess();
				} else {
					isConfirmExit = true;
					Toast.makeText(MainSlideActivity.this, R.string.press_back_to_confirm_exit, Toast.LENGTH_SHORT).show();
					// Each first press posts one delayed clear, so the flag resets 1000 ms after
					// the press that set it.
					mHandler.sendEmptyMessageDelayed(MSG_CLEAR_EXIT_FLAG, DELAY_TIME);
				}
			}
			break;
		// The menu key is consumed and ignored; other keys fall through to the default handling.
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	private CenterHomeListPage mCenterHomeListPage; // 首页
	private LeftEntryPage mLeftEntryPage; // 左边的入口页
	private CenterSettingPage mCenterSettingPage; // 设置页
	private CenterMovieListPage mCenterMovieListPage; // 电影列表页
	private CenterTVListPage mCenterTVListPage; // 电视剧列表页
	private CenterCartoonListPage mCenterCartoonListPage; // 动漫列表页
	private CenterFunnyListPage mCenterFunnyListPage; // 粤语搞笑列表页
	private CenterZhiboListPage mCenterZhiboListPage; // 直播列表页
	private CenterGlobalMoviePage mCenterGlobalMoviePage; // 全球电影列表页

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogHelper.i(TAG, "onActivityResult");
		if (mSlideViewLayout != null && mSlideViewLayout.getCenterPageList() != null) {
			// Only the current center page receives the result, and only if it is a
			// CenterBaseCategoryListPage; super is called whether or not a page handled it.
			CenterPage page = mSlideViewLayout.getCurrentCenterPage();
			if (page != null && page instanceof CenterBaseCategoryListPage) {
				page.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class HPFocusImageDownloadListener implements ImageManager.ImageDownloadListener {

		@Override
		public void onDownloadCompleted(String url, boolean success) {
		}
	}

}
