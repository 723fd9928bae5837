/*
 * Builds the home page of a sliding layout: the first time it comes to the front, it starts a
 * background task. When the network is up, that task labels the user's favorites with episode
 * progress from a server and fetches the home channel list. Each channel is then laid out as a
 * titled row with a horizontal movie list. The page listens to the shared image manager only while
 * it is in front, and it passes each finished download to every row so thumbnails refresh. Tapping
 * a banner opens the favorites or a category screen, tapping a movie opens its detail page, and
 * the header buttons open search or toggle the side menu.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.channel.MediaChannel;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.service.json.business.HomeChannelService;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.favorite.FavoriteActivity;
import com.vellelio.yisou.ui.activity.home.channel.CategoryChannelActivity;
import com.vellelio.yisou.ui.activity.home.channel.ChannelListResult;
import com.vellelio.yisou.ui.activity.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.HttpClient;
import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.linearlayout.LinearUtil;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.widget.list.horizontal.HomeChannelMovieHorizontalScrollListView;
import org.misaren.android.widget.slidepage.CenterPage;
import org.misaren.android.widget.slidepage.SlideViewLayout;

public class CenterHomePage extends CenterPage implements View.OnClickListener,
		ImageManager.ImageDownloadListener {
	public static final String TAG = CenterHomePage.class.getSimpleName();
	/** 最近一次添加频道条目所用的容器布局 */
	private LinearLayout mContainerLayout;
	private LinearLayout mChannelLayout;
	private Button mSlideButton;// 菜单滑动按钮
	private Button mSearchButton;// 搜索界面按钮
	private LoadChannelTask mLoadChannelTask;
	private View mNetworkErrorView = null;
	private final View emptyDataView = null;
	private View mLoadingView = null;
	private final ChannelMoreClickListener mChannelMoreClickListener = new ChannelMoreClickListener();
	/**
	 * Holds one entry per channel row built by fillChannelData. An empty list is what makes
	 * brintFront load data, and onDownloadCompleted walks it to refresh images.
	 */
	private final ArrayList<LinearUtil.ResultViews> scrollListViewArrayList = new ArrayList<LinearUtil.ResultViews>();
	private final ChannelMovieItemClickListener movieItemClickListener = new ChannelMovieItemClickListener();

	/**
	 * The layout is inflated and its views are looked up here, so the view fields are set before
	 * any load can run.
	 */
	public CenterHomePage(Context context, SlideViewLayout parent) {
		super(context, TAG, parent);
		view = createView();
		initContentView();
	}

	@Override
	public void create() {
	}

	@Override
	public void brintFront() {
		// The listener is added here and removed in brintBack, so image callbacks reach the page
		// only while it is in front.
		ImageManager.getInstance().addListener(this);
		// Data loads only when no rows have been built yet. Coming back to the front after that
		// keeps the existing rows instead of fetching again.
		if (null == scrollListViewArrayList || scrollListViewArrayList.size() <= 0) {
			initContentData();
		}
	}

	@Override
	public void brintBack() {
		ImageManager.getInstance().removeListener(this);
	}

	@Override
	protected View createView() {
		return LayoutInflater.from(context).inflate(R.layout.activity_home, null);
	}

	/**
	 * Drops every tracked row and its views, so the next brintFront loads again.
	 */
	private void clean() {
		if (null != scrollListViewArrayList && scrollListViewArrayList.size() > 0) {
			scrollListViewArrayList.clear();
			mChannelLayout.removeAllViews();
		}
	}

	@Override
	protected void setWidth(int width) {
	}

	private void initContentView() {
		mChannelLayout = (LinearLayout) view.findViewById(R.id.ChannelLayout);

		mSlideButton = (Button) view.findViewById(R.id.SlideEntryButton);
		mSlideButton.setOnClickListener(this);

		mSearchButton = (Button) view.findViewById(R.id.SearchButton);
		mSearchButton.setOnClickListener(this);
		mNetworkErrorView = view.findViewById(R.id.NetworkErrorPageLayout);
		mLoadingView = view.findViewById(R.id.LoadingPageLayout);
	}

	// ////////////////////////////////// 数据///////////////////////////////////////////

	private void initContentData() {
		// A task starts only when none is running, so repeated front calls during a load do not
		// start a second fetch. An AsyncTask can run only once, so each load creates a new one.
		if (mLoadChannelTask == null || !mLoadChannelTask.isRunning()) {
			mLoadChannelTask = new LoadChannelTask();
			mLoadChannelTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.SearchButton: {
				intent = new Intent(context, SearchActivity.class);
				if (null != intent) {
					context.startActivity(intent);
				}
			}
			break;

			case R.id.SlideEntryButton:
				parentLayout.toggleSlide();
				break;
			default:
				break;
		}
	}

	/** 异步加载数据任务 */
	private class LoadChannelTask extends AsyncTask<Void, Void, ChannelListResult> {

		/**
		 * Set in onPreExecute and cleared in onPostExecute, both on the UI thread.
		 */
		private boolean isRunning = false;

		public synchronized boolean isRunning() {
			return isRunning;
		}

		@Override
		protected void onPreExecute() {
			isRunning = true;
			super.onPreExecute();
			if (null != mNetworkErrorView) {
				mNetworkErrorView.setVisibility(View.GONE);
			}

			if (null != mLoadingView) {
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected ChannelListResult doInBackground(Void... params) {
			ChannelListResult result = null;
			// With no network the task returns null. fillChannelData then builds nothing and
			// handlerUI shows the network error view.
			if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
				result = new ChannelListResult();

				// 先拼接频道数据，然后配置我关注的URL
				MediaChannel defaultChannel = null;
				ArrayList<MediaRecord> list = DBManager.getInstance().queryAllFavorite();
				if (null != list && list.size() > 0) {
					List<NameValuePair> postParams = new ArrayList<NameValuePair>();

					// All favorites go out as one JSON array string in the check_list form field;
					// buildPostContent describes each entry.
					String value = buildPostContent(list);

					LogHelper.d(TAG, value);
					postParams.add(new BasicNameValuePair("check_list", value));

					final String response = HttpClient
							.postContentWithResponseContent(
									"http://v.mediaportal.example/json/mobile_update_check.php", postParams);
					LogHelper.i(TAG, "result=" + response);

					if (!TextUtils.isEmpty(response)) {
						try {
							// Reply entries are matched to favorites by position: entry i updates
							// list.get(i), so the reply must follow the order that was posted.
							JSONArray array = new JSONArray(response);
							if ((null != array) && (array.length() > 0)) {
								String id;
								String episode;
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject episodeJsonObject = (JSONObject) array.get(i);
									id = episodeJsonObject.optString("name");
									id = episodeJsonObject.optString("id");
									episode = episodeJsonObject.optString("episode");
									String status = episodeJsonObject.optString("status");

									String show;
									show = "";
									MediaRecord record = list.get(i);
									MediaRecord viewHistory = DBManager
											.getInstance()
											.queryPlayHistory(record);

									String record_type = record.getMediaType();
									// Status "1" is a finished run. With episode "40", a non-movie
									// gets 共40集全, while type "1" gets an empty label.
									if (status.equals("1")) {
										show = String.format("共%s集全", episode);
										// 电影隐藏看到第几集
										if (record_type.equals("1")) {
											show = "";
										}
										else {
											show = String.format("共%s集全", episode);
										}
									}
									else if (status.equals("0") || status.equals("2")) {
										if (record_type.equals("4")) {
											show = String.format("%s期", episode);
										}
										else if (record_type.equals("2") || record_type.equals("3")) {
											show = String.format("更新至%s集", episode);
										}
										else {
											show = "";
										}
									}
									// Appends the last episode watched from play history, so
									// 更新至12集 becomes 更新至12集/5. A value of -1 means no episode is
									// recorded, and nothing is appended.
									if ((null != viewHistory)
											&& (-1 != viewHistory.getEpisodeBaseOnOne())) {
										show += ("/" + viewHistory
												.getEpisodeBaseOnOne());
									}
									record = list.get(i);

									// Replaces the in-memory record's episode index with the
									// display label. These same records are what the follow
									// channel below carries.
									record.setMediaEpisodeIndex(show);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				else {
					LogHelper.i(TAG, "list is null");
				}

				// The follow channel is built whenever favorites exist, even if the update check
				// returned nothing.
				if (null != list && list.size() > 0) {
					defaultChannel = new MediaChannel(CoreApplication.sInstance
							.getString(R.string.str_my_follow_media), list);
				}

				String url = "";
				MediaRecord lastFavoriteRecord;
				// The homepage request carries the id of the latest favorite when there is one;
				// otherwise it is sent without an id.
				lastFavoriteRecord = DBManager.getInstance()
						.queryLastFavoriteMovie();
				if (null != lastFavoriteRecord) {
					url = "http://v.mediaportal.example/json/get_android.php?type=homepage&v=2&id="
							+ lastFavoriteRecord.getMediaId();
				}
				else {
					url = "http://www.mediaportal.example/json/get_android.php?type=homepage&v=2&callback=";
				}

				// 本地数据不为空
				if ((null != defaultChannel) && (null != defaultChannel.getList())
						&& (defaultChannel.getList().size() > 0)) {

					// When the follow channel has items, it is passed to the service along with
					// the URL; otherwise only the URL is parsed.
					result = HomeChannelService.getInstance().parseAsResult(url, 0, defaultChannel);
				}
				else {// 本地数据为空
					result = HomeChannelService.getInstance().parseAsResult(url);
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(ChannelListResult result) {
			// Rows are built first, and then isRunning is cleared so a new load can start.
			// handlerUI then hides the loading view.
			fillChannelData(result);
			super.onPostExecute(result);
			isRunning = false;

			handlerUI(result);
		}

		/** 处理界面的显示逻辑 */
		private void handlerUI(ChannelListResult result) {
			// 内容逻辑
			if (null != mNetworkErrorView) {
				// Visibility follows the current network state, not the result. Without network
				// the whole channel area is hidden, and with network it is shown again.
				if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
					mNetworkErrorView.setVisibility(View.GONE);
					if (null != mChannelLayout) {
						mChannelLayout.setVisibility(View.VISIBLE);
					}
					if (null != emptyDataView) {
						if (null != result) {
							emptyDataView.setVisibility(View.GONE);
						}
						else {
							emptyDataView.setVisibility(View.VISIBLE);
						}
					}
				}
				else {
					mNetworkErrorView.setVisibility(View.VISIBLE);
					if (null != mChannelLayout) {
						mChannelLayout.setVisibility(View.GONE);
					}
				}
			}
			else {
				if (null != emptyDataView) {
					if (null != result) {
						emptyDataView.setVisibility(View.GONE);
					}
					else {
						emptyDataView.setVisibility(View.VISIBLE);
					}
				}
			}
			// The loading view is hidden in every case, including a null result.
			if (null != mLoadingView) {
				mLoadingView.setVisibility(View.GONE);
			}
		}
	}

	private void fillChannelData(ChannelListResult result) {
		// A null or empty result leaves the existing rows and the tracking list unchanged.
		if (null == result || null == result.getList() || result.getList().size() <= 0) {
			return;
		}

		ArrayList<? extends BaseListItem> channelList = result.getList();
		BaseListItem item = null;
		MediaChannel channelItem = null;
		LinearUtil.ResultViews resultViews = null;
		HomeChannelMovieHorizontalScrollListView hs = null;
		RelativeLayout bannerLayout;
		TextView nameTextView;
		int size = channelList.size();
		// Only the tracking list is reset here. Views already in mChannelLayout stay, and the new
		// rows are added after them.
		scrollListViewArrayList.clear();
		for (int index = 0; index < size; index++) {
			item = channelList.get(index);
			// Items that are not a MediaChannel get no row.
			if (item instanceof MediaChannel) {
				channelItem = (MediaChannel) item;
				// addChildView is given the container used last and returns the container that
				// holds the new child. That container is saved in mContainerLayout for the next
				// call.
				resultViews = LinearUtil.addChildView(mChannelLayout, mContainerLayout,
						R.layout.layout_home_channel_item);

				if ((null != resultViews) && (null != resultViews.childView)) {
					mContainerLayout = resultViews.containerLayout;

					bannerLayout = (RelativeLayout) resultViews.childView.findViewById(R.id.ChannelBannerLayout);
					// The channel is stored as the banner's tag so ChannelMoreClickListener can
					// read it back on click.
					bannerLayout.setTag(channelItem);
					bannerLayout.setOnClickListener(mChannelMoreClickListener);

					// 标题
					nameTextView = (TextView) resultViews.childView.findViewById(R.id.NameTextView);
					nameTextView.setText(channelItem.getTitle());

					// 横行滚动
					hs = (HomeChannelMovieHorizontalScrollListView) resultViews.childView.findViewById(R.id.ChannelScrollListView);
					hs.setOnItemClickListener(movieItemClickListener);

					// Only the row whose title equals the follow label shows the episode bar; the
					// match is by title text.
					hs.setNeedShowEpisodeBlackBar(channelItem.getTitle().equals(
							CoreApplication.sInstance.getMyFollowMediaLabel()));

					hs.init(channelItem.getList());
				}
				scrollListViewArrayList.add(resultViews);
			}

		}
	}

	/** 频道更多点击监听器 */
	private class ChannelMoreClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Object target = v.getTag();
			if (target instanceof MediaChannel) {
				MediaChannel item = (MediaChannel) target;
				Intent intent = null;
				// Banner taps do nothing unless the page's context is a MainSlideActivity.
				if (context instanceof MainSlideActivity) {
					MainSlideActivity activity = (MainSlideActivity) context;

					// The follow channel is recognised by its title. It opens the favorites screen
					// with its own media list, and every other channel opens the category screen
					// with the whole channel.
					if (item.getTitle().equals(
							CoreApplication.sInstance.getMyFollowMediaLabel())) {
						ArrayList<Media> list = item.getList();
						intent = new Intent(activity, FavoriteActivity.class);
						intent.putExtra("keyPassMediaList", list);
						activity.startActivity(intent);
					}
					else {
						// 进入更多页面
						intent = new Intent(activity, CategoryChannelActivity.class);
						intent.putExtra("keyChannelInfo", item);
						activity.startActivity(intent);
					}
				}
			}
		}
	}

	@Override
	public void onDownloadCompleted(String url, boolean result) {
		// Failed downloads are ignored. A successful one is passed to every row's list, which
		// decides whether it shows that image.
		if (result) {
			if (null != scrollListViewArrayList) {
				for (LinearUtil.ResultViews views : scrollListViewArrayList) {
					views.listView.notifyImageRefresh(url);
				}
			}
		}
	}

	/**
	 * This format writes id and episode without quotes, so the server receives them as JSON
	 * numbers. A type "2" record with id 15 and episode index 3 becomes
	 * {"s_type":"2","id":15,"episode":3}.
	 */
	private static final String FORMAT_POST_MEDIA = "{\"s_type\":\"%1$s\",\"id\":%2$s,\"episode\":%3$s}";
	/**
	 * This format quotes id and episode as strings. It is used for type "4", where the id slot
	 * holds the media name instead of the id.
	 */
	private static final String FORMAT_POST_MEDIA_FUNNY = "{\"s_type\":\"%1$s\",\"id\":\"%2$s\",\"episode\":\"%3$s\"}";

	/**
	 * Turns favorites into a JSON array string with one object per record, in list order and
	 * separated by commas. A null or empty list gives an empty string.
	 */
	public static String buildPostContent(ArrayList<MediaRecord> list) {
		if ((null == list) || (list.size() <= 0)) {
			return "";
		}
		StringBuilder builder = new StringBuilder();

		builder.append("[");

		int size = list.size();
		String format;

		String episode = null;
		MediaRecord item = null;

		for (int i = 0; i < size; i++) {
			item = list.get(i);

			if (i != 0) {
				builder.append(",");
			}
			String type = item.getMediaType();
			// An episode index of "-2" is sent as "0"; every other index is sent as stored.
			if (item.getMediaEpisodeIndex().equals("-2")) {
				episode = "0";
			}
			else {
				episode = item.getMediaEpisodeIndex();
			}
			if (type.equals("4")) {
				format = String.format(FORMAT_POST_MEDIA_FUNNY, item
						.getMediaType(), item.getMediaName(), episode);

				LogHelper.i(TAG, "funny=" + format);
			}
			else {
				format = String.format(FORMAT_POST_MEDIA, item.getMediaType(),
						item.getMediaId(), episode);

				LogHelper.i(TAG, "non-funny=" + format);
			}

			builder.append(format);
		}

		builder.append("]");

		return builder.toString();
	}

	/** 频道影片条目点击监听器 */
	private class ChannelMovieItemClickListener implements HomeChannelMovieHorizontalScrollListView.OnItemClickListener {

		@Override
		public void onItemClick(HomeChannelMovieHorizontalScrollListView parent, View view,
				int position, long id) {
			// Movie taps do nothing unless the page's context is a MainSlideActivity.
			if (context instanceof MainSlideActivity) {
				Media media = null;
				MainSlideActivity activity = (MainSlideActivity) context;
				try {
					// If the row's list is null, the NullPointerException is caught and the media
					// is taken as null, so the click is only logged.
					media = (Media) parent.getList().get(position);
				} catch (NullPointerException e) {
					media = null;
				}

				if (null != media) {
					MediaCenter.getInstance()
							.jumpDetailPage(activity, media);
				}
				else {
					LogHelper.d(TAG, "item's media is null");
				}
			}
		}
	}
}
