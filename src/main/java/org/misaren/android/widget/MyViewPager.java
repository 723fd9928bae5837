/*
 * Pages through a list of items, inflating one page per position and filling it from Movie items
 * (poster, title, summary). The shown page is tracked in currentPosition, which both
 * onPageSelected and setCurrentItem update. A gesture detector on the pager's own touches reads
 * that position to report three things to a ViewPageChangeListener: flings past the first page,
 * flings past the last page, and taps on the current page. The constructors only set up listeners,
 * and an adapter appears only once init receives data.
 */
package org.misaren.android.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.model.movie.Movie;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageManager;
import org.misaren.java.util.TextUtil;

/**
 * 
 * Define a set of pages(maybe pics),which are showed left or right,that's would
 * cause pages change... The custom ViewPager,which extends from ViewPager is
 * used to display one of a serial pages,for example,when we browser a movie
 * info,which had pics ,it can display all the pics by scrolling left and right
 */
public class MyViewPager extends ViewPager implements
		ImageManager.ImageDownloadListener {

	/**
	 * The adapter and the tap handler both read this list directly, so it is assigned before the
	 * adapter is built.
	 */
	private ArrayList<? extends BaseListItem> list;

	private MyPagerAdapter adapter = null;

	private GestureDetector mGestureDetector = null;

	private OnTouchListener mGestureListener = null;

	private int currentPosition = 0; // 当前页面的位置

	private ViewPageChangeListener listener;

	private final MyPageChangerListener mChangeListener = new MyPageChangerListener();

	public MyViewPager(Context context) {
		super(context);
		init(null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing null installs the touch and page listeners without data, so the pager has no
		// adapter until init is called with a list.
		init(null);
	}

	public void init(final ArrayList<? extends BaseListItem> data) {
		this.init(null,data);
	}
	public void init(ViewPageChangeListener listener,final ArrayList<? extends BaseListItem> data) {

		this.listener = listener;
		setOnPageChangeListener(mChangeListener);

		mGestureDetector = new GestureDetector(getContext(),
				new MyGestureDetector());
		mGestureListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return mGestureDetector.onTouchEvent(event);
			}
		};
		// The gesture callbacks return the base listener's results, so the detector observes
		// touches while the pager's own scrolling still runs.
		this.setOnTouchListener(mGestureListener);

		if (data != null) {

			this.list = data;
			this.adapter = new MyPagerAdapter();
			// A new adapter starts the pager on its first page without a page-change callback.
			currentPosition = 0;
			setAdapter(adapter);
		}

	}

	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * The length comes from getCount() when the adapter is constructed, which is the list size
		 * at that moment. Each slot holds the page view created for that position.
		 */
		View[] views = new View[getCount()];

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		private BaseListItem getItem(int position) {

			BaseListItem data = null;
			// Positions at or past the end yield null, which instantiateItem treats as a
			// non-Movie, leaving that page unfilled.
			if (getCount() > position && list.size() > 0) {
				data = list.get(position);
			}

			return data;
		}

		@Override
		public Object instantiateItem(final ViewGroup arg0, final int position) {
			View v = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_widget_viewpager_item, null);
			if (v != null) {

				views[position] = v;

				BaseListItem data = this.getItem(position);

				if (data instanceof Movie) {
					Movie m = (Movie) data;

					ImageView iv = (ImageView) v
							.findViewById(R.id.PosterImageView);

					ImageManager.getInstance().bindUrlToImageView(iv,
							m.getImageUrl(), null);

					TextView nameTv = (TextView) v
							.findViewById(R.id.TitleTextView);
					TextView detailTv = (TextView) v
							.findViewById(R.id.SummaryTextView);

					Button tipSlideButton =(Button) v.findViewById(R.id.TipSlideButton);
					// The slide hint appears only on the first page: position 0 is visible, and
					// positions 1 and up are gone.
					tipSlideButton.setVisibility(position==0 ? View.VISIBLE : View.GONE);
					
					nameTv.setText(m.getName());
					detailTv.setText(m.getRecommand());
				}
				arg0.addView(v);

			}

			return v;
		}

		@Override
		public boolean isViewFromObject(final View view, final Object obj) {
			return view == obj;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position,
				final Object object) {
			container.removeView(views[position]);
		}

		public void refreshItem(String imageUrl) {
			if (!TextUtil.isEmpty(imageUrl)) {
				BaseListItem data;

				// Every Movie whose image URL equals the finished one gets its poster rebound, so
				// pages sharing a URL are all refreshed.
				for (int i = 0; i < this.getCount(); i++) {
					data = this.getItem(i);
					if (data instanceof Movie) {
						Movie m = (Movie) data;
						if (m.getImageUrl().equals(imageUrl)) {

							ImageView iv = (ImageView) views[i]
									.findViewById(R.id.PosterImageView);
							ImageManager.getInstance().bindUrlToImageView(iv,
									imageUrl, null);
						}
					}
				}
			}

		}

	}

	@Override
	public void onDownloadCompleted(String urlString, boolean ok) {

		// Download notices are ignored until init has received data and built an adapter.
		if (this.adapter != null) {
			this.adapter.refreshItem(urlString);
		}
	}

	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// 往左边滑动
			if (velocityX > 0) {
				// A positive horizontal velocity is a fling toward the previous page. At page 0
				// there is none, so it is reported as reaching the first page.
				if (currentPosition == 0) {
					if (listener != null) {
						listener.onReachFirst();
					}
				}
			} else {
				// Zero or negative velocity lands here. With three pages, position 2 triggers
				// onReachLast. An empty adapter never matches, since count - 1 is -1.
				if (adapter != null && currentPosition == adapter.getCount() - 1) {

					if (listener != null) {
						listener.onReachLast();
					}

				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		/**
		 * Reports the page tracked in currentPosition and its list item, or null when there is no
		 * list or no item at that page.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			if (listener != null) {
				BaseListItem data = null;

				if (list != null && currentPosition < list.size()) {
					data = list.get(currentPosition);
				}

				listener.onClickPageItem(currentPosition, data);
			}

			return super.onSingleTapUp(e);
		}

	}

	
	private class MyPageChangerListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

			// The position is stored before notifying, so the listener and later flings see the
			// new page.
			currentPosition = arg0;
			if (listener != null) {
				listener.onChange(currentPosition);
			}

		}

	}

	@Override
	public void setCurrentItem(int index) {

		// The index is assigned directly as well, so the tracked position does not depend on
		// onPageSelected being delivered for this move.
		currentPosition = index;
		super.setCurrentItem(index);

	}

	/**
	 * These callbacks fire from the pager's touch and page-change paths only when a listener was
	 * passed to init.
	 */
	public interface ViewPageChangeListener {
		public void onChange(int position);

		public void onReachFirst();

		public void onReachLast();

		public void onClickPageItem(int position, BaseListItem data);

	}
}
