/*
 * List adapter for episode units shown as text labels without images. The row at selectPosition
 * gets the highlighted background and a visible mark, and every other row gets a transparent
 * background and a hidden mark. selectPosition is public and starts at 0, and a change shows only
 * when rows are drawn again.
 */
package com.vellelio.yisou.ui.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.model.episode.EpisodeUnit;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;

/**
 * 综艺节目
 * 
 * 列表项目没有图片
 * 
 */
public class EpisodeUnitAdapter extends BaseListAdapter
{
	public EpisodeUnitAdapter(ArrayList<EpisodeUnit> list) 
	{
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		EpisodeUnit episodeUnit = (EpisodeUnit)getItem(position);
		View view = convertView;
		ViewHolder holder;
		
		if(convertView == null)
		{
			
			view = getInflater().inflate(R.layout.layout_episode_unit_item, null);
			holder = new ViewHolder();
			holder.labelTextView = (TextView)view.findViewById(R.id.LabelTextView);
			holder.markImageView = (ImageView)view.findViewById(R.id.MarkImageView);
			holder.bgRelativeLayout = (RelativeLayout)view.findViewById(R.id.TextBGLayout);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		fillHolder(holder ,position, episodeUnit);
		
		return view;
	}
	
	private void fillHolder(ViewHolder holder, int position, EpisodeUnit episodeUnit)
	{
		// Both branches set the background and the mark, so a recycled row never keeps another
		// row's highlight.
		if(selectPosition == position)
		{
			holder.bgRelativeLayout.setBackgroundResource(R.drawable.btn_episode_unit_default);
			holder.markImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.bgRelativeLayout.setBackgroundResource(R.drawable.drawable_alpha_0);
			holder.markImageView.setVisibility(View.GONE);	
		}
		holder.labelTextView.setText(episodeUnit.getLabel());
	}
	
	private class ViewHolder
	{
		RelativeLayout bgRelativeLayout;
		TextView labelTextView;
		ImageView markImageView;
	}
	
	public int selectPosition = DEFAULT_SELECT_POSITION;
	public static final int DEFAULT_SELECT_POSITION = 0;
	
	@Override
	protected Drawable getDefaultImageDrawable() {
		// Returns null because these rows have no images to show a default for.
		return null;
	}
	
	/**
	 * Left empty, so deleting selected items does nothing in this adapter.
	 */
	@Override
	protected void onDeleteSelectItems(ArrayList<BaseListItem> selectItems) {
	}
}
