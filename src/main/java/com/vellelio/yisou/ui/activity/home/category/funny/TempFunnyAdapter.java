/*
 * Renders Funny items exactly as FunnyAdapter does, but inflates the vertical-thumbnail row
 * layout, which therefore has to contain the same five view ids. getView builds a row and its
 * ViewHolder once and keeps the holder as the view's tag. It then refills every field on each
 * call, so reused rows show the current item.
 */
package com.vellelio.yisou.ui.activity.home.category.funny;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListAdapter;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageUtil;

public class TempFunnyAdapter extends BaseCategoryListAdapter {

	public TempFunnyAdapter(ArrayList<? extends BaseListItem> lists) {
		super(lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already holds its ViewHolder as its tag; only new rows are inflated and
		// searched.
		if(convertView == null){
			convertView = this.getInflater().inflate(R.layout.layout_category_funny_item_vertical_thumbnail, null);
			holder = new ViewHolder();
			holder.posterImageView = (ImageView)convertView.findViewById(R.id.FunnyPosterImageView);
			holder.nameTextView = (TextView)convertView.findViewById(R.id.FunnyNameTextView);
			holder.hostTextView = (TextView)convertView.findViewById(R.id.FunnyHostTextView);
			holder.guestTextView = (TextView)convertView.findViewById(R.id.FunnyGuestTextView);
			holder.episodeTextView = (TextView)convertView.findViewById(R.id.FunnyEpisodeTextView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Casts without a check, so the list may hold only Funny items.
		Funny funnyItem = (Funny)getItem(position);
		this.bindUrlToImageView(holder.posterImageView, funnyItem.getImageUrl());
		holder.nameTextView.setText(funnyItem.getName());
		holder.episodeTextView.setText(funnyItem.getEpisode());
		holder.hostTextView.setText(CoreApplication.sInstance.getString(R.string.demo_funny_host,funnyItem.getHost()));
		// Guest text goes through the demo_funny_guest format, with the guest value as its
		// argument.
		holder.guestTextView.setText(CoreApplication.sInstance.getString(R.string.demo_funny_guest,funnyItem.getGuest()));
		
		return convertView;
	}

	@Override
	protected void onDeleteSelectItems(ArrayList<BaseListItem> selectItems) {
		
	}

	@Override
	protected Drawable getDefaultImageDrawable() {
		// Shares the movie placeholder resource; a new drawable is built on each call.
		return ImageUtil.createDrawableFromResId(CoreApplication.sInstance, R.drawable.pic_default_movie);
	}
	
	private class ViewHolder{
		ImageView posterImageView;
		TextView nameTextView;
		TextView hostTextView;
		TextView guestTextView;
		TextView episodeTextView;
	}
}
