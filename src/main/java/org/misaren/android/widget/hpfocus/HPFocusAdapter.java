/*
 * Builds one page view per HPFocusFrame up front and serves pages from that list, so the page
 * count is the number of built views. Each view carries its frame as a tag, and the shared click
 * handler forwards that frame to the FrameClickListener. A download completion rebinds the image
 * on the view at the same index as the matching frame, relying on views and data staying in the
 * same order. refreshData swaps the data and rebuilds every view.
 */
package org.misaren.android.widget.hpfocus;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;

import java.util.ArrayList;

import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.image.ImageUtil;

public class HPFocusAdapter extends PagerAdapter implements View.OnClickListener,
		ImageManager.ImageDownloadListener {

	private ArrayList<View> mViewList = new ArrayList<View>();

	private LayoutInflater mInflater;

	private Drawable mDefault;

	private ArrayList<HPFocusFrame> mData;

	FrameClickListener frameListener;

	public HPFocusAdapter(final Context context,
			final ArrayList<HPFocusFrame> data, final FrameClickListener listener) {

		mInflater = LayoutInflater.from(context);
		// A null or empty list leaves mData null, which gives zero pages.
		if (data != null && data.size() > 0) {

			mData = data;
		}

		frameListener = listener;
		initContentView();
		
		
		
	}

	private void initContentView() {

		// Registers for download notices on every build, including each call from refreshData.
		ImageManager.getInstance().addListener(this);

		if (mData != null && mData.size() > 0) {

			if (mViewList.size() > 0) {
				mViewList.clear();
			}

			for (HPFocusFrame frame : mData) {

				View v = mInflater.inflate(R.layout.layout_hpfocus_item, null);
				ImageView iv = (ImageView) v.findViewById(R.id.itemImageView);
				TextView tv = (TextView) v.findViewById(R.id.itemTextView);

				ImageManager.getInstance().bindUrlToImageView(iv,
						frame.getImageUrl(),
						getDefaultImageDrawable());

				tv.setText(frame.getSummary());

				v.setTag(frame);
				v.setOnClickListener(this);

				mViewList.add(v);
			}
		}
	}

	@Override
	public int getCount() {

		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(final View collection, final Object object) {

		return collection == object;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position,
			final Object object) {
		// remove view
		container.removeView((View) object);

	}

	@Override
	public Object instantiateItem(final View container, final int position) {
		((ViewPager) container).addView(mViewList.get(position));
		// Pages are never recreated: the same prebuilt view is added back each time it comes into
		// range.
		return mViewList.get(position);
	}

	@Override
	public int getItemPosition(final Object object) {
		// Every shown page is dropped on a data change, so refreshData's new views replace them.
		return POSITION_NONE;
	}

	public boolean refreshData(final ArrayList<HPFocusFrame> data) {

		boolean result = true;
		// Always returns true. The built views are cleared here and rebuilt from the new data
		// by initContentView.
		mData = data;

		// A null data list clears all views, leaving zero pages after the rebuild.
		if (mViewList != null) {

			mViewList.clear();
		}
		initContentView();

		this.notifyDataSetChanged();

		return result;

	}

	private Drawable getDefaultImageDrawable() {

		// Created once and shared by all page views as the placeholder image.
		if (mDefault == null) {
			mDefault = ImageUtil.createDrawableFromResId(CoreApplication.sInstance, R.drawable.pic_default_hpfocus_src);

		}

		return mDefault;
	}

	@Override
	public void onClick(final View v) {

		// The tag was set to this page's frame in initContentView.
		HPFocusFrame data = (HPFocusFrame) v.getTag();
		if (data != null && frameListener != null) {
			frameListener.onClick(data);
		}

	}

	@Override
	public void onDownloadCompleted(final String urlString, final boolean ok) {
		if (this.mData != null) {
			int len = this.mData.size();
			HPFocusFrame frame;
			for (int i = 0; i < len; i++) {
				frame = this.mData.get(i);

				// Only the first frame with this URL is rebound, because the return skips any
				// later frames that share it.
				if (frame.getImageUrl().equals(urlString)) {
					ImageView iv = (ImageView) mViewList.get(i).findViewById(
							R.id.itemImageView);

					ImageManager.getInstance().bindUrlToImageView(iv,
							urlString,getDefaultImageDrawable());
					return;
				}

			}
		}

	}

}
