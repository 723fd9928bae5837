/*
 * Renders one page of episode cells. getView reuses a convert view through its ViewHolder tag, and
 * fillView sets the episode number, the enabled or disabled look and the last-watched and new
 * marks. The marks come from the parent pager adapter, so they are updated only when that parent
 * is an EpisodeGridPagerAdapter. Each item is cast to MediaEpisode, so the list must hold only
 * MediaEpisode objects.
 */
package com.vellelio.yisou.ui.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.MediaEpisode;

import java.util.List;

import org.misaren.android.widget.indication.grid.GridObject;
import org.misaren.android.widget.indication.grid.GridPagerAdapter;
import org.misaren.android.widget.indication.grid.GridViewAdapter;

public class EpisodeGridViewAdapter extends GridViewAdapter
{
	public EpisodeGridViewAdapter(GridPagerAdapter parentPagerAdapter,
			List<? extends GridObject> objects) 
	{
		super(parentPagerAdapter, objects);
	}

	@Override
	protected View getView(GridPagerAdapter parentPagerAdapter, int position,
			View convertView, ViewGroup parent) 
	{
		View view = convertView;
		ViewHolder holder;
		
		if(view == null)
		{
			Context context = parent.getContext();
			view = LayoutInflater.from(context).inflate(R.layout.layout_detail_common_episode, null);
			holder = new ViewHolder();
			holder.episodeItemLayout = (RelativeLayout)view.findViewById(R.id.EpisodeItemLayout);
			holder.textView = (TextView)view.findViewById(R.id.EpisodeTextView);
			holder.lastWatchImageView = (ImageView)view.findViewById(R.id.MarkLastWatchImageView);
			holder.newMarkImageView = (ImageView)view.findViewById(R.id.MarkNewImageView);
			view.setTag(holder);
		}
		else
		{
			// The tag is always a ViewHolder set by this method, so convert views must come from
			// this adapter.
			holder = (ViewHolder)view.getTag();
		}
		
		final MediaEpisode item = (MediaEpisode)getItem(position);
		fillView(view, item, holder, parentPagerAdapter);
		
		return view;
	}
	
	private void fillView(View contentView, final MediaEpisode item, ViewHolder holder, GridPagerAdapter parentPagerAdapter)
	{
		// Concatenating with "" makes the number a string; passing a bare int to setText would be
		// read as a string resource id.
		holder.textView.setText("" + item.getIndexBaseOnOne());
		final boolean isEnabled = item.isAvaiable();
		holder.textView.setEnabled(isEnabled);
		if (isEnabled) 
		{
			holder.textView.setTextColor(colorEpisodeText);
			holder.episodeItemLayout.setBackgroundResource(R.drawable.selector_btn_episode);
		}
		else
		{
			holder.textView.setTextColor(colorEpisodeTextDisabled);
			// Disabled cells get a plain color instead of the selector, so they show no pressed
			// state.
			holder.episodeItemLayout.setBackgroundResource(R.color.color_btn_episode_normal);
		}
		
		// For any other parent both marks keep whatever visibility the recycled view had.
		if (parentPagerAdapter instanceof EpisodeGridPagerAdapter) 
		{
			EpisodeGridPagerAdapter pagerAdapter = (EpisodeGridPagerAdapter)parentPagerAdapter;
			String markLastWatchValue = pagerAdapter.getMarkLastWatchValue();
			String markNewValue = pagerAdapter.getMarkNewValue();
			if (item.same(markLastWatchValue)) 
			{
				// 上次观看到
				holder.lastWatchImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.lastWatchImageView.setVisibility(View.GONE);
			}
			
			if (item.same(markNewValue)) 
			{
				// 新
				holder.newMarkImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.newMarkImageView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Caches the cell's child views so recycled cells skip repeated findViewById lookups.
	 */
	private class ViewHolder
	{
		RelativeLayout episodeItemLayout;
		// Episodes Selectable Text View
		TextView textView;
		
		// Mark Last User Has Watched ImageView
		ImageView lastWatchImageView;
		
		// Mark New Episode ImageView
		ImageView newMarkImageView;
	}
	
	/**
	 * The colors are resolved once per adapter, which needs CoreApplication.sInstance to be set
	 * before construction. The enabled one is the cell layout's text color.
	 */
	private Resources resources = CoreApplication.sInstance.getResources();
	private int colorEpisodeText = resources.getColor(R.color.color_common_black);
	private int colorEpisodeTextDisabled = resources.getColor(R.color.color_text_episode_disabled);
}
