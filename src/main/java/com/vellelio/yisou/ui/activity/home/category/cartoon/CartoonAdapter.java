/*
 * Binds Cartoon items to rows of the cartoon category list. getView inflates a row only when no
 * view is recycled and caches its child views in a ViewHolder kept as the view's tag. It then
 * fills the poster, name, episode, score and the formatted actor, area and director lines. The
 * poster goes through the base adapter's bindUrlToImageView, with getDefaultImageDrawable
 * supplying the default drawable, and score visibility follows setScore in the shared base.
 */
package com.vellelio.yisou.ui.activity.home.category.cartoon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.episode.cartoon.Cartoon;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListAdapter;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageUtil;

public class CartoonAdapter extends BaseCategoryListAdapter {

	public static String TAG = CartoonAdapter.class.getSimpleName();

	public CartoonAdapter(ArrayList<Cartoon> list) {
		super(list);
	}

	/**
	 * Caches the findViewById results so recycled rows skip the lookups; setTag stores it on the
	 * row.
	 */
	private class ViewHolder {
		ImageView posterImageView;
		TextView nameTextView;
		TextView scoreBigTextView;
		TextView scoreSmallTextView;
		TextView actorTextView;
		TextView directorTextView;
		TextView areaTextView;

		TextView episodeTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so a new row and holder are
		// created; otherwise the holder is read back from the tag set here.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.layout_category_cartoon_item, null);
			holder = new ViewHolder();
			holder.posterImageView = (ImageView) convertView.findViewById(R.id.CartoonPosterImageView);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.CartoonNameTextView);
			holder.scoreBigTextView = (TextView) convertView.findViewById(R.id.CartoonScoreBigTextView);
			holder.scoreSmallTextView = (TextView) convertView.findViewById(R.id.CartoonScoreSmallTextView);
			holder.actorTextView = (TextView) convertView.findViewById(R.id.CartoonActorTextView);
			holder.directorTextView = (TextView) convertView.findViewById(R.id.CartoonDirectorTextView);
			holder.areaTextView = (TextView) convertView.findViewById(R.id.CartoonAreaTextView);
			holder.episodeTextView = (TextView) convertView.findViewById(R.id.CartoonEpisodeTextView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The cast requires every item to be a Cartoon, as the constructor's parameter type asks.
		Cartoon cartoon = (Cartoon) getItem(position);
		
		bindUrlToImageView(holder.posterImageView, cartoon.getImageUrl());
		holder.nameTextView.setText(cartoon.getName());
		holder.episodeTextView.setText(cartoon.getEpisode());
		setScore(holder.scoreBigTextView, holder.scoreSmallTextView, cartoon.getScore());

		Context context = CoreApplication.sInstance;
		// Each line is a formatted string resource with the field as its argument, so the label
		// text comes from resources and only the value varies.
		holder.actorTextView.setText(context.getString(R.string.demo_movie_actor, cartoon.getActor()));
		holder.areaTextView.setText(context.getString(R.string.demo_movie_area, cartoon.getArea()));
		holder.directorTextView.setText(context.getString(R.string.demo_movie_director, cartoon.getDirector()));

		return convertView;
	}

	@Override
	protected void onDeleteSelectItems(ArrayList<BaseListItem> selectList) {

	}

	@Override
	protected Drawable getDefaultImageDrawable() {
		// Gives the base adapter its default drawable, built from the shared default movie picture
		// resource.
		return ImageUtil.createDrawableFromResId(CoreApplication.sInstance, R.drawable.pic_default_movie);
	}
}
