/*
 * Renders Movie items into list rows, using a cached ViewHolder per row. getView inflates and
 * caches the eight child views once. fillHolder then binds the poster, play-length label, name,
 * score and the formatted actor, area and director lines on every call. An optional tag given to
 * the constructor decides whether the play-length label is shown at all.
 */
package com.vellelio.yisou.ui.activity.home.category.movie;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListAdapter;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageUtil;
import org.misaren.java.util.TextUtil;

public class MovieAdapter extends BaseCategoryListAdapter {
	
	public static final String TAG = MovieAdapter.class.getSimpleName();
	
	/**
	 * Stays null with the one-argument constructor, which keeps the play-length label visible.
	 */
	private String tag = null;

	public MovieAdapter(ArrayList<Movie> lists,String tag) {
		super(lists);
		this.tag = tag;
	}
	
	public MovieAdapter(ArrayList<Movie> lists) {
		super(lists);
	}

	@Override
	protected Drawable getDefaultImageDrawable() {
		return ImageUtil.createDrawableFromResId(CoreApplication.sInstance, R.drawable.pic_default_movie);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their views looked up once; recycled rows take the holder back
		// from their tag.
		if(convertView == null){
			convertView = this.getInflater().inflate(R.layout.layout_category_movie_item, null);
			holder = new ViewHolder();
			holder.posterImageView = (ImageView)convertView.findViewById(R.id.MoviePosterImageView);
			holder.playLengthTextView = (TextView)convertView.findViewById(R.id.PlayLengthTextView);
			holder.nameTextView = (TextView)convertView.findViewById(R.id.MovieNameTextView);
			holder.scoreBigTextView = (TextView)convertView.findViewById(R.id.MovieScoreBigTextView);
			holder.scoreSmallTextView = (TextView)convertView.findViewById(R.id.MovieScoreSmallTextView);
			holder.actorTextView = (TextView)convertView.findViewById(R.id.MovieActorTextView);
			holder.directorTextView = (TextView)convertView.findViewById(R.id.MovieDirectorTextView);
			holder.areaTextView = (TextView)convertView.findViewById(R.id.MovieAreaTextView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The cast is unchecked, so a non-Movie item throws ClassCastException.
		Movie mediaItem = (Movie)getItem(position);
		this.fillHolder(holder, mediaItem);
		
		return convertView;
	}
	
	private void fillHolder(ViewHolder holder, Movie item){
		this.bindUrlToImageView(holder.posterImageView, item.getImageUrl());
		
		//设置PlayTimeTextView
		//处理数据为空的情况
		if(!TextUtil.isEmpty(tag) && "\u5373\u5c06\u4e0a\u6620|\u5f71\u9662\u70ed\u6620".contains(tag)){
			// Both branches set visibility, since a recycled row may still carry the other state.
			holder.playLengthTextView.setVisibility(View.GONE);
		}else{
			holder.playLengthTextView.setVisibility(View.VISIBLE);
			// Play length wins over episode; when both are empty the text is cleared, since rows
			// are reused.
			if(!TextUtil.isEmpty(item.getPlayLength())){
				holder.playLengthTextView.setText(item.getPlayLength());
			}else if(!TextUtil.isEmpty(item.getEpisode())){
				holder.playLengthTextView.setText(item.getEpisode());
			}else{
				holder.playLengthTextView.setText("");
			}
		}
		
		
		holder.nameTextView.setText(item.getName());
		
		// The score is split over the big and small text views by the base class's setScore.
		setScore(holder.scoreBigTextView, holder.scoreSmallTextView, item.getScore());
		
		// The actor, area and director values are each inserted into their own demo_movie string
		// format.
		holder.actorTextView.setText(CoreApplication.sInstance.getString(R.string.demo_movie_actor, item.getActor()));
		holder.areaTextView.setText(CoreApplication.sInstance.getString(R.string.demo_movie_area, item.getArea()));
		holder.directorTextView.setText(CoreApplication.sInstance.getString(R.string.demo_movie_director, item.getDirector()));
		
	}

	@Override
	protected void onDeleteSelectItems(ArrayList<BaseListItem> selectItems) {
		
	}
	
	class ViewHolder{
		ImageView posterImageView;
		TextView playLengthTextView;
		TextView nameTextView;
		TextView scoreBigTextView;
		TextView scoreSmallTextView;		
		TextView actorTextView;
		TextView directorTextView;
		TextView areaTextView;
	}
}
