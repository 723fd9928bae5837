/*
 * Binds TV items to rows of the TV category list and reuses row views through a holder kept in
 * each view's tag. The base category adapter supplies the inflater, the poster loader
 * bindUrlToImageView, the two-part score display setScore and the fallback poster that
 * getDefaultImageDrawable returns. Text labels are formatted from string resources through the
 * application-wide context in CoreApplication.sInstance.
 */
package com.vellelio.yisou.ui.activity.home.category.tv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.episode.tv.TV;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListAdapter;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageUtil;

/**
 * <Pre>
 * 电视剧分类流adapter
 * </Pre>
 *
 */
public class TVAdapter extends BaseCategoryListAdapter {
	public static final String TAG = TVAdapter.class.getSimpleName();
	
	public TVAdapter(ArrayList<TV> list){
		super(list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;
		
		// A new row is inflated and its child views are looked up once; a recycled row takes the
		// holder from its tag and skips the repeated findViewById calls.
		if(v == null){
			v = getInflater().inflate(R.layout.layout_category_tv_item, null);
			
			holder = new ViewHolder();
			holder.posterImageView = (ImageView) v.findViewById(R.id.TVPosterImageView);
			holder.nameTextView = (TextView) v.findViewById(R.id.TVNameTextView);
			holder.scoreBigTextView = (TextView) v.findViewById(R.id.TVScoreBigTextView);
			holder.scoreSmallTextView = (TextView) v.findViewById(R.id.TVScoreSmallTextView);
			holder.actorTextView = (TextView) v.findViewById(R.id.TVActorTextView);
			holder.directorTextView = (TextView) v.findViewById(R.id.TVDirectorTextView);
			holder.areaTextView = (TextView) v.findViewById(R.id.TVAreaTextView);
			holder.episodeTextView = (TextView) v.findViewById(R.id.TVEpisodeTextView);

			// Storing the holder here is what lets the else branch recover it when this view comes
			// back as convertView.
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		
		// Every item is cast to TV, so the list given to this adapter must hold only TV objects.
		TV tv = (TV) getItem(position);
		bindUrlToImageView(holder.posterImageView, tv.getImageUrl());
		
		holder.nameTextView.setText(tv.getName());
		holder.episodeTextView.setText(tv.getEpisode());
		// The score is split across a big and a small text view by the base adapter's setScore.
		setScore(holder.scoreBigTextView, holder.scoreSmallTextView, tv.getScore());
		// Actor, area and director each fill a format string resource with the item's value as its
		// argument, so the label text comes from resources.
		Context context = CoreApplication.sInstance;
		holder.actorTextView.setText(context.getString(R.string.demo_movie_actor, tv.getActor()));
		holder.areaTextView.setText(context.getString(R.string.demo_movie_area, tv.getArea()));
		holder.directorTextView.setText(context.getString(R.string.demo_movie_director, tv.getDirector()));
		
		return v;
	}
	
	@Override
	protected Drawable getDefaultImageDrawable() {
		return ImageUtil.createDrawableFromResId(CoreApplication.sInstance, R.drawable.pic_default_movie);
	}

	@Override
	protected void onDeleteSelectItems(ArrayList<BaseListItem> selectItems) {
	}
	
	/**
	 * Caches one row's child views; one instance is created for each inflated row and kept in that
	 * row's tag.
	 */
	private class ViewHolder{
		ImageView posterImageView;
		TextView nameTextView;
		TextView scoreBigTextView;
		TextView scoreSmallTextView;
		TextView actorTextView;
		TextView directorTextView;
		TextView areaTextView;
		TextView episodeTextView;
	}
}
