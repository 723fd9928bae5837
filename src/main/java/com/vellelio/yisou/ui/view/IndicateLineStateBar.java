package com.vellelio.yisou.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelio.yisou.R;

/**
 * 底部提示横线
 * 
 */
public class IndicateLineStateBar extends RelativeLayout {

	public IndicateLineStateBar(Context context) {
		super(context);
		initContentView(context);
	}

	public IndicateLineStateBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContentView(context);
	}

	public IndicateLineStateBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initContentView(context);
	}
	
	/**
	 * 设置当前页数与总页数
	 * 
	 * @param curPage
	 * @param totle
	 */
	public void setPageState(int curPage, int totle) {
		if (totle == 0) {
			throw new IllegalArgumentException("Param totle is zero");
		}
		// Kept so the state can be applied again once the bar's width is measured.
		mCurPage = curPage;
		mTotle = totle;
		int nProcess = (int) ((double) curPage / totle * 100);
		int rage = (int) (1.0 / totle * 100.0);

		setProcess(nProcess);
		setPageRage(rage);
	}

	/**
	 * 设置进度
	 * 
	 * @param nProcess
	 */
	private void setProcess(int nProcess) {	
		if (null != mImageView) {
			LayoutParams params = (LayoutParams) mImageView.getLayoutParams();
			// Multiplying before dividing keeps integer precision: a 300 px bar at 40 gives a
			// margin of 120. Until the bar is measured the width is 0, so the margin is 0 until
			// init applies the state again.
			params.leftMargin = (lenthvelue * nProcess / 100);
			mImageView.setLayoutParams(params);
		}
	}

	/**
	 * 设置进度条长度
	 * 
	 * @param rage
	 */
	private void setPageRage(int rage) {
		if (null != mImageView) {
			LayoutParams params = (LayoutParams) mImageView.getLayoutParams();
			params.width = lenthvelue * rage / 100;
			// The cursor width is never below minPageRage pixels. This also covers calls made
			// before the first layout.
			params.width   = params.width < minPageRage ? minPageRage : params.width;
			mImageView.setLayoutParams(params);
		}
	}
	
	/**
	 * 设置页面最小长度
	 */
	public void setMinPageRage(int minPageRage)
	{
		this.minPageRage = minPageRage;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// The bar width can only be read after layout, so it is measured here.
		init();
	}

	private void initContentView(Context context) {
		LayoutParams lps = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		View view = inflate(context, R.layout.layout_detail_state_bar, null);
		view.setLayoutParams(lps);
		this.addView(view);

		// Searched from this view after addView, so the cursor inside the inflated layout is
		// found.
		mImageView = (ImageView) findViewById(R.id.detail_state_bar_cursor);
	}

	private void init() {
		// The width is measured once. It is retried on each layout while the visible width is
		// still 0, and never refreshed after that. A state set before then is applied again.
		if (lenthvelue == 0) {
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.detail_state_bar);
			if ((null != mImageView) && (null != layout)) {
				Rect r = new Rect();
				layout.getGlobalVisibleRect(r);
				lenthvelue = r.width();
				if (lenthvelue != 0 && mTotle != 0) {
					setPageState(mCurPage, mTotle);
				}
			}
		}
	}

	private ImageView mImageView = null;
	private int lenthvelue = 0;
	private int mCurPage = 0;
	private int mTotle = 0;
	
	private int minPageRage = 8;
}
