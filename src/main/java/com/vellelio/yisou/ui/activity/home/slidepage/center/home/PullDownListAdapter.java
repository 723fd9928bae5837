/*
 * Adapter for channel rows. It builds every row view up front in the constructor and returns that
 * same cached view for each position, ignoring convertView. Each row gets a title, a horizontal
 * movie list wired to the shared item listener, and a banner tagged with its channel and wired to
 * the "more" listener. The image-refresh and data-refresh methods pass their call on to every
 * cached row's movie list.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.channel.MediaChannel;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.widget.list.horizontal.HomeChannelMovieHorizontalScrollListView;

/** 首页频道列表适配器 */
public class PullDownListAdapter extends BaseAdapter {
	public static final String TAG = PullDownListAdapter.class.getSimpleName();

	private final HomeChannelMovieHorizontalScrollListView.OnItemClickListener listener;
	private final ArrayList<? extends BaseListItem> list;

	private ViewHolder[] mCacheListViewItem = null;

	public PullDownListAdapter(View.OnClickListener listener_more,
			final HomeChannelMovieHorizontalScrollListView.OnItemClickListener listener_movie,
			ArrayList<? extends BaseListItem> list) {
		this.listener = listener_movie;
		this.list = list;
		// The cache size is fixed here from getCount, and getView indexes the cache by position.
		// The two agree only while the list keeps this size.
		mCacheListViewItem = new ViewHolder[getCount()];
		for (int i = 0; i < getCount(); i++) {
			MediaChannel item = (MediaChannel) getItem(i);
			ViewHolder holder = new ViewHolder();
			holder.itemView = LayoutInflater.from(CoreApplication.sInstance).inflate(
					R.layout.layout_widget_pull_down_listview_item, null);
			holder.titleTextView = (TextView) holder.itemView.findViewById(R.id.TitleTextView);
			holder.listView = (HomeChannelMovieHorizontalScrollListView) holder.itemView.findViewById(R.id.ChannelScrollListView);

			// 更多按钮
			RelativeLayout bannerLayout = (RelativeLayout) holder.itemView.findViewById(R.id.ChannelBannerLayout);
			bannerLayout.setTag(item);
			bannerLayout.setOnClickListener(listener_more);
			mCacheListViewItem[i] = holder;
			// A row's title and movies are filled only for MediaChannel items.
			if (getItem(i) instanceof MediaChannel) {
				fillHolder(holder, item);
			}
		}
	}

	@Override
	public int getCount() {
		return (null != list ? list.size() : 0);
	}

	@Override
	public BaseListItem getItem(int position) {
		return (null != list ? list.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns the view built in the constructor for that position, so each row keeps its own
		// movie list and scroll state.
		return mCacheListViewItem[position].itemView;
	}

	private void fillHolder(ViewHolder holder, MediaChannel item) {
		if (null == holder || null == item) {
			return;
		}
		holder.titleTextView.setText(item.getTitle());

		holder.listView.setOnItemClickListener(listener);

		// The episode bar is shown only on the row whose title equals the follow label.
		holder.listView.setNeedShowEpisodeBlackBar(item.getTitle().equals(
				CoreApplication.sInstance.getMyFollowMediaLabel()));

		holder.listView.setTag(item.getTitle());

		LogHelper.d(TAG, "");
		holder.listView.init(item.getList());
	}

	/**
	 * Passes a finished image URL to every row's movie list.
	 */
	public void notifyImageRefresh(String url) {
		int length = mCacheListViewItem.length;
		for (int i = 0; i < length; i++) {
			mCacheListViewItem[i].listView.notifyImageRefresh(url);
		}
	}

	/**
	 * Asks every row's movie list to redraw its data.
	 */
	public void notifyAllImageDataChange() {
		int length = mCacheListViewItem.length;
		for (int i = 0; i < length; i++) {
			mCacheListViewItem[i].listView.notifyDataSetChange();
		}
	}

	private class ViewHolder {
		View itemView;
		TextView titleTextView;
		HomeChannelMovieHorizontalScrollListView listView;
	}
}
