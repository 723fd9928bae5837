/*
 * Shows the home screen. onCreate inflates the layout, registers an image-download listener with
 * the shared ImageManager, finds the channel layout and starts a LoadChannelTask. The task fetches
 * one category list result off the main thread when the network is available. Its onPostExecute
 * hands that result to fillChannelData, which appends titled channel rows into the channel layout.
 * onDestroy removes the listener and cancels the task, tying both to this activity's lifetime, and
 * the search button opens SearchActivity.
 */
package com.vellelio.yisou.ui.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.service.json.business.MovieClientService;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;
import com.vellelio.yisou.ui.activity.search.SearchActivity;

import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.linearlayout.LinearUtil;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.widget.list.horizontal.HomeChannelMovieHorizontalScrollListView;

public class HomeActivity extends Activity implements View.OnClickListener {
	
	public static final String TAG = HomeActivity.class.getSimpleName();

	private HPFocusImageDownloadListener mListener;
	private LoadChannelTask mLoadChannelTask;
	private LinearLayout mChannelLayout;
	private LinearLayout mContainerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// This registration is paired with removeListener in onDestroy, so the same field must be
		// passed both times.
		ImageManager.getInstance().addListener(mListener);
		initContentView();
		initContentData();
	}

	private void initContentView() {
		mChannelLayout = (LinearLayout) findViewById(R.id.ChannelLayout);
	}

	/**
	 * A new load starts only when no task exists or the current one reports it is not running, so
	 * repeated calls do not stack tasks.
	 */
	private void initContentData() {
		if (mLoadChannelTask == null || !mLoadChannelTask.isRunning()) {
			mLoadChannelTask = new LoadChannelTask();
			mLoadChannelTask.execute();
		}
	}

	 @Override
	 protected void onResume() {
	 // The analytics session resume here is paired with the pause call in onPause.
	 MobclickAgent.onResume(this);
	 super.onResume();
	 }

	 @Override
	 protected void onPause() {
	 MobclickAgent.onPause(this);
	 super.onPause();
	 }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.SearchButton:
			Intent intent = new Intent(this, SearchActivity.class);
			if (intent != null) {
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		ImageManager.getInstance().removeListener(mListener);
		// A load still running is cancelled, so it builds no rows on this destroyed activity.
		if (mLoadChannelTask != null) {
			mLoadChannelTask.cancel(true);
		}
		super.onDestroy();
	}

	private class HPFocusImageDownloadListener implements ImageManager.ImageDownloadListener {

		@Override
		public void onDownloadCompleted(String url, boolean success) {
		}
	}

	/**
	 * Loads the category list on a background thread; a null result means no network or no data,
	 * and fillChannelData then adds nothing.
	 */
	private class LoadChannelTask extends AsyncTask<Void, Void, BaseCategoryListResult> {
		private boolean isRunning = false;

		public synchronized boolean isRunning() {
			return isRunning;
		}

		@Override
		protected void onPreExecute() {
			isRunning = false;
			super.onPreExecute();
		}

		@Override
		protected BaseCategoryListResult doInBackground(Void... params) {
			// Without a connection the task returns null instead of attempting the request.
			if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
				return MovieClientService.getInstance().parseAsResult("http://www.media-search.example/json/get_android.php?s_type=1&type=shipin_liebiao");
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(BaseCategoryListResult result) {
			fillChannelData(result);
			super.onPostExecute(result);
			isRunning = false;
		}
	}

	// Adds one channel row per home category, each showing the loaded movie list
	private void fillChannelData(BaseCategoryListResult result) {
		// A null result from an offline or failed load leaves the channel layout untouched.
		if (result != null) {
			// Five rows are built, one for each fixed title in the switch below, and every row
			// shows the same loaded list.
			for (int i = 0; i < 5; i++) {
				// addChildView appends a row, and the returned container is carried into the next
				// pass through mContainerLayout so later rows reuse it.
				LinearUtil.ResultViews resultViews = LinearUtil.addChildView(mChannelLayout, mContainerLayout, R.layout.layout_home_channel_item);
				if (resultViews != null && resultViews.childView != null) {
					mContainerLayout = resultViews.containerLayout;
					TextView nameTextView = (TextView) resultViews.childView.findViewById(R.id.NameTextView);
					switch (i) {
					case 0:
						nameTextView.setText("即将上映");
						break;
					case 1:
						nameTextView.setText("影院热映");
						break;
					case 2:
						nameTextView.setText("网络热播");
						break;
					case 3:
						nameTextView.setText("IMDB250");
						break;
					case 4:
						nameTextView.setText("奥斯卡获奖影片");
						break;
					}

					HomeChannelMovieHorizontalScrollListView listView = (HomeChannelMovieHorizontalScrollListView) resultViews.childView.findViewById(R.id.ChannelScrollListView);
					// Each row's horizontal list is initialised from result.getList(), which is
					// the whole list of the single request.
					listView.init(result.getList());
				}

			}
		}
	}
}
