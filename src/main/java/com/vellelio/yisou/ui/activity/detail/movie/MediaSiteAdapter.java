/*
 * Adapts a list of media sites to rows showing each site's logo, its name and a flag for the one
 * selected position. setData swaps the list and the selection without redrawing anything.
 * changeSelect moves the selection and calls notifyDataSetChanged, so only the row at
 * selectPosition shows the flag.
 */
package com.vellelio.yisou.ui.activity.detail.movie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.MediaSite;

import java.util.ArrayList;

public class MediaSiteAdapter extends BaseAdapter {

	/**
	 * May be null: getCount then returns 0 and getItem returns null.
	 */
	private ArrayList<MediaSite> list;
	private int selectPosition;
	private LayoutInflater mInflater = LayoutInflater.from(CoreApplication.sInstance);

	public MediaSiteAdapter(ArrayList<MediaSite> list, int selectPosition) {
		setData(list, selectPosition);
	}

	/**
	 * Does not notify the view, so a list already on screen changes only after a later
	 * notifyDataSetChanged, as changeSelect sends.
	 */
	public void setData(ArrayList<MediaSite> list, int selectPosition) {
		this.list = list;
		this.selectPosition = selectPosition;
	}

	@Override
	public int getCount() {
		return this.list != null ? this.list.size() : 0;
	}

	@Override
	public MediaSite getItem(int position) {
		return this.list != null ? this.list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			// Inflated with a null parent, and reused whenever the list passes back a convertView.
			view = mInflater.inflate(R.layout.layout_media_site_item, null);
		}

		MediaSite site = getItem(position);
		ImageView logoImageView = (ImageView) view.findViewById(R.id.LogoImageView);
		// The site is read without a null check; the list supplies positions only below getCount,
		// which is 0 when the list is null.
		logoImageView.setImageResource(MediaSite.getSiteLogoResId(CoreApplication.sInstance, site.getCharName()));

		TextView nameTextView = (TextView) view.findViewById(R.id.SiteNameTextView);
		nameTextView.setText(site.getName());

		ImageView selectFlag = (ImageView) view.findViewById(R.id.SelectedFlagImageView);
		// A selectPosition that matches no row shows no flag at all; for example, 5 in a
		// three-site list.
		if (getSelectPosition() == position) {
			selectFlag.setVisibility(View.VISIBLE);
		} else {
			selectFlag.setVisibility(View.GONE);
		}
		return view;
	}

	public int getSelectPosition() {
		return this.selectPosition;
	}

	public void changeSelect(int position) {
		this.selectPosition = position;
		notifyDataSetChanged();
	}

}
