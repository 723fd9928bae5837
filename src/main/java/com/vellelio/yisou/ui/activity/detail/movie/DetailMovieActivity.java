/*
 * Shows a movie's detail page on top of the shared detail screen and starts playback in an HTML5
 * page. doInBackground loads the movie detail and returns its sorted site list, and onLoadPageShow
 * and onLoadPageHide switch which views are visible and fill them. Both site callbacks post
 * MSG_PLAY instead of playing at once, so onClickPlayButton runs later from the message queue.
 * onClickPlayButton checks the network and the Wi-Fi preference, then either plays through
 * executeClickPlayButton or shows a dialog whose left action plays the same way.
 */
package com.vellelio.yisou.ui.activity.detail.movie;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.service.json.business.MovieClientService;
import com.vellelio.yisou.ui.activity.detail.BaseDetailMediaActivity;
import com.vellelio.yisou.ui.dialog.ContinuePlayVideoNonWifiDialog;

import java.util.ArrayList;

import org.misaren.android.core.action.BaseAction;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.umeng.UMengTrackHost;

public class DetailMovieActivity extends BaseDetailMediaActivity {

	public static final String TAG = DetailMovieActivity.class.getSimpleName();

	private final int MSG_PLAY = 1;

	/**
	 * Created while the activity is built, so it posts to that thread's looper; a message sent
	 * from a callback is handled only after that callback has returned.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY:
				onClickPlayButton();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		UMengTrackHost.setPage(BaseTrackHost.Page.movie_detail.name());
		super.onResume();
	}

	@Override
	protected ArrayList<MediaSite> doInBackground() {
		ArrayList<MediaSite> result = null;

		if (media == null) {
			LogHelper.e(TAG, "media is null, just return null");
		} else {
			// The cast expects the media to be a Movie; any other subtype throws
			// ClassCastException here.
			Movie movie = (Movie) media;
			boolean loadResult = MovieClientService.getInstance().loadDetail(movie);
			if (loadResult) {
				result = Media.sortMediaSite(media, true);
			}
		}

		return result;
	}

	@Override
	protected void onLoadPageShow() {
		super.onLoadPageShow();

		// This class never fills the tag, host, episode or TV name views, so they are hidden while
		// the page loads.
		tagTextView.setVisibility(View.GONE);
		hostTextView.setVisibility(View.GONE);
		episodeArea.setVisibility(View.GONE);
		tvNameTextView.setVisibility(View.GONE);
	}

	@Override
	protected void onLoadPageHide() {
		if (media != null) {
			if (playLengthTextView != null) {
				playLengthTextView.setVisibility(View.VISIBLE);
				playLengthTextView.setText(media.getPlayLength());
			}
			String brief = media.getDetailContent();
			if (!TextUtils.isEmpty(brief) && detailTextView != null) {
				detailTextView.setText(media.getDetailContent());
			} else {
				brief = media.getDetailBrief();
				if (!TextUtils.isEmpty(brief) && detailTextView != null) {
					detailTextView.setText(brief);
				} else {
					if (briefLayout != null) {
						briefLayout.setVisibility(View.GONE);
					}
				}
			}

			// The category is placed into the demo_movie_category string resource; with no
			// category the view is hidden.
			if (!TextUtils.isEmpty(media.getDetailCategory())) {
				categoryTextView.setText(getString(R.string.demo_movie_category, media.getDetailCategory()));
			} else {
				categoryTextView.setVisibility(View.GONE);
			}
		}

		super.onLoadPageHide();

	}

	@Override
	protected void onMediaSiteChanged(MediaSite mediaSite) {
		// A changed site and an unchanged site both lead to playback.
		mHandler.sendEmptyMessage(MSG_PLAY);
	}

	@Override
	protected void onMediaSiteNotChanged(MediaSite mediaSite) {
		mHandler.sendEmptyMessage(MSG_PLAY);
	}

	/**
	 * Built on the first click made off Wi-Fi and reused on later clicks, so its left action is
	 * set only once.
	 */
	ContinuePlayVideoNonWifiDialog dialog = null;
	private final ExecuteClickPlayButtonAction action = new ExecuteClickPlayButtonAction();

	@Override
	protected void onClickPlayButton() {

		Context context = CoreApplication.sInstance;

		if (NetworkUtil.isNetworkAvailable(context)) {
			if (SharePreference.getInstance().isEnableCheckWifi()) {
				if (!NetworkUtil.isConnectedWIFI(context)) {
					if (dialog == null) {
						dialog = new ContinuePlayVideoNonWifiDialog(this);
						dialog.setLeftAction(action);
					}
					dialog.show();
				} else {
					executeClickPlayButton();
				}
			} else {
				executeClickPlayButton();
			}

		} else {
			ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
		}

	}

	/**
	 * Set as the dialog's left action: execute starts playback and returns true, and isAvailable
	 * returns false for every source.
	 */
	private class ExecuteClickPlayButtonAction extends BaseAction {

		@Override
		public boolean isAvailable(String source) {
			return false;
		}

		@Override
		public boolean execute() {
			executeClickPlayButton();
			return true;
		}
	}

	private void executeClickPlayButton() {

		// Play history and favorite state are updated before the page is left, even if the media
		// or site later proves null.
		updatePlayHistoryRecord();
		ensureHasAddFavoriteState();

		MediaSite mediaSite = getCurrentMediaSite();
		if (media != null && mediaSite != null) {
			// Opens the HTML5 player with the media name and the URL of the current site.
			MediaCenter.getInstance().jumpHTML5PlayPage(this, media.getName(), mediaSite.getUrl());
		} else {
			LogHelper.e(TAG, "media is OR mediaSite is null.");
		}
	}
}
