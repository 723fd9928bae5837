/*
 * Shows live channels grouped by category in a scrolling page that sits as the center pane of a
 * sliding layout. Each bring-to-front starts a background task, unless one is still running, that
 * downloads a JSON array of categories. When the task finishes, it rebuilds one collapsible block
 * per category and switches between the loading, network-error and list views. Each block is a
 * banner plus rows of up to three channels, and it starts collapsed. A tap on a channel opens the
 * video player when the network is up and shows a toast otherwise.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.zhibo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.model.zhibo.ZhiboCategory;
import com.vellelio.yisou.model.zhibo.ZhiboItem;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.search.SearchActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.misaren.android.util.HttpClient;
import org.misaren.android.util.NetworkHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.widget.slidepage.CenterPage;
import org.misaren.android.widget.slidepage.SlideViewLayout;

public class CenterZhiboListPage extends CenterPage implements
		View.OnClickListener {

	public static final String TAG = CenterZhiboListPage.class.getSimpleName();
	private Button mSlideButton;
	private Button mSearchButton;
	
	private ScrollView mScrollView;

	private LinearLayout mParentLayout;

	/**
	 * Replaced only after the previous task has finished, so bringing the page to the front while
	 * a load is running starts nothing new.
	 */
	private LoadChannelTask mLoadChannelTask;

	private final View emptyDataView = null;
	private View mNetworkErrorView;
	private View mLoadingView;

	public CenterZhiboListPage(Context context, SlideViewLayout parentLayout) {
		super(context, TAG, parentLayout);
		view = createView();
		initContentView();
	}

	@Override
	public void create() {
		
	}

	@Override
	public void brintFront() {
		initContentData();
	}

	@Override
	public void brintBack() {

	}

	@Override
	protected View createView() {
		return LayoutInflater.from(context).inflate(
				R.layout.activity_category_zhibo_for_page, null);
	}

	@Override
	protected void setWidth(int width) {

	}

	private void initContentView() {
		mSlideButton = (Button) view.findViewById(R.id.SlideEntryButton);
		mSlideButton.setOnClickListener(this);
		
		mSearchButton = (Button) view.findViewById(R.id.SearchButton);
		mSearchButton.setOnClickListener(this);
		
		mScrollView = (ScrollView) view.findViewById(R.id.ScrollListView);
		mParentLayout = (LinearLayout) view.findViewById(R.id.ParentLayout);
		mNetworkErrorView = view.findViewById(R.id.NetworkErrorPageLayout);
		mLoadingView = view.findViewById(R.id.LoadingPageLayout);
	}

	private void initContentData() {
		if (mLoadChannelTask == null || (!mLoadChannelTask.isRunning())) {
			mLoadChannelTask = new LoadChannelTask();
			mLoadChannelTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SearchButton: {
			Intent intent = new Intent(context,
					SearchActivity.class);
			if (intent != null) {
				context.startActivity(intent);
			}
			break;
		}
		case R.id.SlideEntryButton: {
			parentLayout.toggleSlide();
			break;
		}
		}
	}

	private class LoadChannelTask extends
			AsyncTask<Void, Void, ArrayList<ZhiboCategory>> {

		private static final String APP_ZHIBO_URL = "http://video.example/json/get_mobile_zhibo.php";
		/**
		 * Set in onPreExecute and cleared in onPostExecute, both on the UI thread; while it is
		 * true, initContentData skips starting another load.
		 */
		private boolean isRunning = false;
		private final ZhiboChannelClickListener mClickListener = new ZhiboChannelClickListener(); 

		public synchronized boolean isRunning() {
			return isRunning;
		};

		@Override
		protected void onPreExecute() {
			isRunning = true;
			super.onPreExecute();
			if (mNetworkErrorView != null) {
				mNetworkErrorView.setVisibility(View.GONE);
			}

			if (mLoadingView != null) {
				mLoadingView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected ArrayList<ZhiboCategory> doInBackground(Void... params) {
			// Stays null when there is no network, the response is empty, or the text is not a
			// JSON array; the constructor of JSONArray throws in that last case, and the exception
			// is caught below.
			ArrayList<ZhiboCategory> result = null;
			if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
				String content = HttpClient.getUrlAsString(APP_ZHIBO_URL, "utf-8");
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONArray array = new JSONArray(content);
						if (array != null) {
							// The list is created before the loop, so if reading element i throws,
							// the categories already added are still returned.
							result = new ArrayList<ZhiboCategory>();
							ZhiboCategory item = null;
							int len  = array.length();
							for (int i = 0; i < len; i++) {
								item = new ZhiboCategory(array
										.getJSONObject(i));
								result.add(item);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<ZhiboCategory> result) {

			// Rows are built before handlerUI picks which view is visible, so the scroll view is
			// already filled when it is shown.
			fillData(result);

			super.onPostExecute(result);

			isRunning = false;

			handlerUI(result);
		}

		private void fillData(ArrayList<ZhiboCategory> result) {
			// A null or empty result leaves the previous rows in place rather than clearing the
			// page.
			if (result != null && result.size() > 0) {
				mParentLayout.removeAllViews();
				for (ZhiboCategory categoryItem : result) {
					fillCategoryBannerView(categoryItem);
				}
			}
		}

		private void fillCategoryBannerView(ZhiboCategory category) {
			if (category != null) {
				CategoryView categoryView = new CategoryView(category);
				if (categoryView != null) {
					mParentLayout.addView(categoryView.container);
				}
			}
		}

		private void handlerUI(ArrayList<ZhiboCategory> result) {
			// The network is checked again here, separately from the check in doInBackground, to
			// choose between the list and the error view.
			if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
				if (mNetworkErrorView != null) {
					mNetworkErrorView.setVisibility(View.GONE);
					mScrollView.setVisibility(View.VISIBLE);
				}

				if (emptyDataView != null) {
					if (result != null) {
						emptyDataView.setVisibility(View.GONE);
						mScrollView.setVisibility(View.VISIBLE);
					} else {
						emptyDataView.setVisibility(View.VISIBLE);
						mScrollView.setVisibility(View.GONE);
					}
				}
			} else {
				if (mNetworkErrorView != null) {
					mNetworkErrorView.setVisibility(View.VISIBLE);
					mScrollView.setVisibility(View.GONE);
				}
			}

			// The loading view is hidden whatever the outcome.
			if (mLoadingView != null) {
				mLoadingView.setVisibility(View.GONE);
			}
		}

		private class CategoryView {

			private static final int UNKNOWN = -1;
			private static final int SHOW_STATE_SOME = 0;
			private static final int SHOW_STATE_ALL = 1;

			LinearLayout container;
			BannerView banner;
			ArrayList<View> viewList;

			/**
			 * Starts at UNKNOWN so that the first call to refresh differs from the current mode
			 * and is not skipped by its guard.
			 */
			private int showMode = UNKNOWN;

			public CategoryView(ZhiboCategory category) {
				if (container == null) {
					container = new LinearLayout(CoreApplication.sInstance);
					container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
					container.setOrientation(LinearLayout.VERTICAL);
				}

				if (banner == null) {
					banner = new BannerView(category);
				}

				viewList = createCategoryListView(category);

				refresh(SHOW_STATE_SOME);
			}

			/**
			 * Switches between collapsed and expanded; it does nothing while the mode is still
			 * UNKNOWN.
			 */
			void toggle() {
				if (SHOW_STATE_ALL == showMode) {
					refresh(SHOW_STATE_SOME);
				} else if (SHOW_STATE_SOME == showMode) {
					refresh(SHOW_STATE_ALL);
				}
			}

			void refresh(int showMode) {
				// Repeating the current mode is a no-op; otherwise the container is cleared and
				// filled again with the banner followed by the rows for the new mode.
				if (this.showMode != showMode) {
					this.showMode = showMode;

					container.removeAllViews();

					if (banner != null) {
						container.addView(banner.bannerView);
					}

					if (viewList != null) {
						switch (showMode) {
						case SHOW_STATE_SOME: {
							banner.toggleButton
									.setText(R.string.expansion);
							banner.arrowImageView
									.setBackgroundResource(R.drawable.btn_arrow_down);

							// collapsed: only the first rows are shown
							int LIMIT = 3;
							// With LIMIT 3 and 11 channels there are four rows, and the collapsed
							// view shows three of them, which hold nine channels; with 7 channels
							// all three rows fit.
							int LEN = viewList.size();
							for (int i = 0; i < LEN; i++) {
								if (i < LIMIT) {
									container.addView(viewList.get(i));
								}
							}
							break;
						}
						case SHOW_STATE_ALL: {
							banner.toggleButton
									.setText(R.string.close_up);
							banner.arrowImageView
									.setBackgroundResource(R.drawable.btn_arrow_up);

							for (View view : viewList) {
								container.addView(view);
							}
							break;
						}
						}
					}
				}
			}

			private ArrayList<View> createCategoryListView(
					ZhiboCategory category) {
				ArrayList<View> viewList = null;
				if (category != null) {
					viewList = new ArrayList<View>();
					ArrayList<ZhiboItem> list = category.getList();
					int len  = list.size();
					// each row holds up to three channels
					for (int i = 0; i < len; i += 3) {
						// For 7 channels i takes the values 0, 3 and 6; the last row fills index 6
						// and leaves indexes 7 and 8 to fillItem, which hides those two slots.
						View view = LayoutInflater.from(
								CoreApplication.sInstance).inflate(
								R.layout.layout_zhibo_row_item,
								null);
						TextView textView_1 = (TextView) view
								.findViewById(R.id.NameTextView_1);
						RelativeLayout layout_1 = (RelativeLayout) view
								.findViewById(R.id.RowLayout_1);

						TextView textView_2 = (TextView) view
								.findViewById(R.id.NameTextView_2);
						RelativeLayout layout_2 = (RelativeLayout) view
								.findViewById(R.id.RowLayout_2);

						TextView textView_3 = (TextView) view
								.findViewById(R.id.NameTextView_3);
						RelativeLayout layout_3 = (RelativeLayout) view
								.findViewById(R.id.RowLayout_3);

						fillItem(i, list, layout_1, textView_1);
						fillItem(i + 1, list, layout_2, textView_2);
						fillItem(i + 2, list, layout_3, textView_3);

						viewList.add(view);
					}
					return viewList;
				}

				return viewList;
			}

			private void fillItem(int index, ArrayList<ZhiboItem> list,
					RelativeLayout layout, TextView nameTextView) {
				// An index at or past the list size, or a null list, hides the slot instead of
				// reading the list.
				int len = 0;
				if (list != null) {
					len = list.size();
				}
				if (index < len) {
					ZhiboItem item = list.get(index);
					nameTextView.setText(item.getName());

					layout.setVisibility(View.VISIBLE);
					// The item is stored as the tag because one shared listener serves every slot
					// and reads the tapped channel back from the view.
					layout.setTag(item);
					layout.setOnClickListener(mClickListener);
				} else {
					// INVISIBLE rather than GONE keeps the empty slot's space, so a partly filled
					// row keeps the same column positions as the full rows above it.
					layout.setVisibility(View.INVISIBLE);
				}
			}

			class BannerView {
				/**
				 * Inflated in the field initializer, which runs before the constructor body, so
				 * the lookups below can search it.
				 */
				View bannerView = LayoutInflater.from(
						CoreApplication.sInstance).inflate(
						R.layout.layout_zhibo_title_item, null);

				Button toggleButton;
				ImageView arrowImageView;

				public BannerView(ZhiboCategory category) {
					TextView nameTextView = (TextView) bannerView
							.findViewById(R.id.NameTextView);
					nameTextView.setText(category.getName());

					arrowImageView = (ImageView) bannerView
							.findViewById(R.id.ArrowRightImageView);
					toggleButton = (Button) bannerView
							.findViewById(R.id.ToggleButton);
					// The banner's button drives toggle on its enclosing CategoryView, flipping
					// that category between collapsed and expanded.
					toggleButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (container != null) {
								toggle();
							}

						}
					});
				}
			}
		}

		private class ZhiboChannelClickListener implements View.OnClickListener
		{
			@Override
			public void onClick(View v) {
				// The tag is the ZhiboItem that fillItem set on this slot.
				ZhiboItem item = (ZhiboItem) v.getTag();
				
				if (!(context instanceof MainSlideActivity)) {
					throw new IllegalArgumentException(
							"context is not MainSlideActivity class");
				}
				
				// With a network, the tapped item is passed to MediaCenter to open the player;
				// without one, only a long toast is shown.
				if (NetworkHelper.isNetworkAvailable(CoreApplication.sInstance))
				{
					MainSlideActivity activity = (MainSlideActivity) context;
					MediaCenter.getInstance().jumpVideoPlayerPage(activity, item);
				}
				else
				{
					ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);					
				}
			}
		}
	}
}
