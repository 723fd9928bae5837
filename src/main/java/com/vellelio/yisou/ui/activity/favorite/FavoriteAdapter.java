/*
 * Draws favorite media as grid cells with poster, name, score and episode text and, in edit mode,
 * a selection mark. getView inflates each cell once, keeps its view lookups in a ViewHolder stored
 * as the view's tag, and passes it to fillHolder. fillHolder picks what to show from the base
 * adapter's currentMode. Deleting selected items removes each favorite from the database by its
 * favoriteRecordId.
 */
package com.vellelio.yisou.ui.activity.favorite;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.database.MediaRecord;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.image.ImageUtil;
import org.misaren.android.util.log.LogHelper;

public class FavoriteAdapter extends BaseListAdapter {

	private final String TAG = FavoriteAdapter.class.getSimpleName();
	/**
	 * Filled from DBManager.queryAllFavorite when the adapter is built.
	 */
	ArrayList<MediaRecord> records;
	private Drawable mDefaultDrawable;

	public FavoriteAdapter(ArrayList<? extends BaseListItem> list) {
		super(list);
		records = DBManager.getInstance().queryAllFavorite();
	}

	/**
	 * Caches the cell's child views so a recycled cell skips findViewById; position records the
	 * item last bound to it.
	 */
	class ViewHolder {
		int position;
		ImageView markImageView;
		TextView episodeTextView;
		TextView nameTextView;
		ImageView posterImageView;
		TextView scoreTextView;
		LinearLayout lastWatchLayout;
		TextView lastWatchEpisodeNumTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;

		// A new cell is inflated and given its holder; a recycled cell reuses the holder kept in
		// its tag.
		if (view == null) {
			view = getInflater().inflate(R.layout.layout_home_channel_movie_item_has_checkbox, null);
			holder = new ViewHolder();
			holder.markImageView = (ImageView) view.findViewById(R.id.MarkImageView);
			holder.episodeTextView = (TextView) view.findViewById(R.id.EpisodeTextView);
			holder.nameTextView = (TextView) view.findViewById(R.id.NameTextView);
			holder.posterImageView = (ImageView) view.findViewById(R.id.PosterImageView);
			holder.scoreTextView = (TextView) view.findViewById(R.id.ScoreTextView);
			holder.lastWatchLayout = (LinearLayout) view.findViewById(R.id.LastWatchLayout);
			holder.lastWatchEpisodeNumTextView = (TextView) view.findViewById(R.id.EpisodeNumTextView);

			view.setTag(holder);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Every item is treated as Media when it is bound.
		Media item = (Media) getItem(position);
		fillHolder(holder, position, item);

		return view;

	}

	private void fillHolder(ViewHolder holder, int position, Media media) {

		// 0 = normal mode, 1 = edit mode
		switch (currentMode) {
		case MODE_NORMAL:
			LogHelper.e(TAG, "gone");
			holder.markImageView.setVisibility(View.GONE);
			break;
		case MODE_EDIT:
			LogHelper.e(TAG, "visible");
			// The selected state is drawn as the mark's background, one drawable for selected and
			// one for not selected.
			holder.markImageView.setBackgroundResource(media.isSelect() ? R.drawable.btn_select_pressed : R.drawable.btn_select_default);
			holder.markImageView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

		holder.nameTextView.setText(media.getName());

		String rate = media.getScore();
		if (!TextUtils.isEmpty(rate)) {
			holder.scoreTextView.setText(rate);
			holder.scoreTextView.setVisibility(View.VISIBLE);
		} else {
			holder.scoreTextView.setVisibility(View.GONE);
		}

		holder.episodeTextView.setVisibility(View.VISIBLE);

		// The episode string is split on "/": "12/5" shows "12" and a last-watch value of "5",
		// "12" hides the last-watch layout, and "/5" hides the episode text but shows "5".
		String[] strs = media.getEpisode().split("/");
		if (!TextUtils.isEmpty(strs[0])) {
			holder.episodeTextView.setText(strs[0]);
			holder.episodeTextView.setVisibility(View.VISIBLE);
		} else {
			holder.episodeTextView.setVisibility(View.GONE);
		}

		if (strs.length > 1) {
			holder.lastWatchEpisodeNumTextView.setText(strs[1]);
			holder.lastWatchLayout.setVisibility(View.VISIBLE);
		} else {
			holder.lastWatchLayout.setVisibility(View.GONE);
		}

		holder.position = position;

		// Binds the poster by URL and shows the shared default drawable in its place until the
		// image is set.
		ImageManager.getInstance().bindUrlToImageView(holder.posterImageView, media.getImageUrl(), getDefaultImageDrawable());
	}

	@Override
	protected Drawable getDefaultImageDrawable() {
		// Created once on first use and then shared by every cell.
		if (mDefaultDrawable == null) {
			mDefaultDrawable = ImageUtil.createDrawableFromResId(CoreApplication.sInstance, R.drawable.pic_default_movie);
		}
		return mDefaultDrawable;
	}

	@Override
	protected void onDeleteSelectItems(ArrayList<BaseListItem> selectList) {

		if (selectList != null) {
			DBManager dbManager = DBManager.getInstance();
			for (BaseListItem item : selectList) {
				if(item instanceof Media){
					Media media = (Media) item;
					dbManager.deleteFavoriteById(media.favoriteRecordId);
				}
			}
		}
	}
}
