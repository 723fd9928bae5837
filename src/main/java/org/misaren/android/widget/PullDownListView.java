/*
 * Pull-to-refresh on top of ListView. init inflates a header, measures it and hides it with a
 * negative top padding equal to its height. onScroll records the first visible item, and a pull is
 * tracked only while that is 0. Finger travel divided by RATIO pushes the header down and moves
 * the state between DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH, and changeHeaderViewByState
 * redraws the arrow, progress bar and text. Releasing in RELEASE_TO_REFRESH enters REFRESHING and
 * calls the listener. The owner must then call onRefreshComplete to return to DONE.
 */
package org.misaren.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellelio.yisou.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的ListView：列表在顶部时下拉出现头部，松开后回调OnRefreshListener.onRefresh()，
 * 刷新结束后调用onRefreshComplete()
 */
public class PullDownListView extends ListView implements AbsListView.OnScrollListener {

	/** 松开刷新 */
	private static final int RELEASE_TO_REFRESH = 0;
	/** 下拉刷新 */
	private static final int PULL_TO_REFRESH = 1;
	/** 正在刷新 */
	private static final int REFRESHING = 2;
	/** 完成/空闲 */
	private static final int DONE = 3;
	/** 加载中 */
	private static final int LOADING = 4;

	/** 手指移动距离与头部移动距离的比例 */
	private static final int RATIO = 3;

	private View headView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * Natural height of the header, measured once in init; the header is hidden at top padding
	 * -headContentHeight and fully shown at 0.
	 */
	private int headContentHeight;
	/** 本次触摸是否已记录起点 */
	private boolean isRecored;
	private int startY;
	/** 从松开刷新退回下拉刷新 */
	private boolean isBack;
	private int state = DONE;

	/** 第一个可见项的位置，只有为0时才能下拉 */
	public int firstItemIndex;

	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullDownListView(Context context) {
		super(context);
		init(context);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headView = LayoutInflater.from(context).inflate(R.layout.layout_widget_pull_down_listview_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// The header is not attached yet, so it is measured by hand to learn its height before it
		// is hidden.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		headView.invalidate();
		// Added as a non-selectable header without data, so it sits above the adapter rows at
		// position 0.
		addHeaderView(headView, null, false);

		setOnScrollListener(this);

		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		state = DONE;
		changeHeaderViewByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded only with the list at the top; a drag that reaches the
			// top later is picked up on its first MOVE below.
			if (firstItemIndex == 0 && !isRecored) {
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecored && firstItemIndex == 0) {
				isRecored = true;
				startY = y;
			}
			// No state changes while refreshing, so a second pull cannot fire onRefresh again.
			if (isRecored && state != REFRESHING && state != LOADING) {
				int offset = y - startY;
				if (state == RELEASE_TO_REFRESH) {
					// setSelection(0) pins the list to its first row while pulling, so the header
					// moves instead of the list scrolling.
					setSelection(0);
					// Dragging back above the start point hides the header and returns to DONE.
					if (offset <= 0) {
						state = DONE;
						changeHeaderViewByState();
					} else if (offset / RATIO < headContentHeight) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
				} else if (state == PULL_TO_REFRESH) {
					setSelection(0);
					if (offset <= 0) {
						state = DONE;
						changeHeaderViewByState();
					} else if (offset / RATIO >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
						isBack = true;
						changeHeaderViewByState();
					}
				} else if (state == DONE) {
					if (offset > 0) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
				}
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					// With headContentHeight 60, a 150 px pull gives padding 150 / 3 - 60 = -10,
					// so all but 10 px of the header shows; at 180 px the padding reaches 0.
					headView.setPadding(0, offset / RATIO - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release before the threshold only collapses the header; only a release in
			// RELEASE_TO_REFRESH starts a refresh.
			if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			} else if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				onRefresh();
			}
			isRecored = false;
			isBack = false;
			break;
		default:
			break;
		}
		// The event always reaches ListView, so normal scrolling and clicks keep working alongside
		// the pull.
		return super.onTouchEvent(event);
	}

	/**
	 * 根据状态更新头部
	 */
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextView.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// The reverse flip plays only when coming back from RELEASE_TO_REFRESH; coming from
			// DONE shows the arrow unturned.
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextView.setText("下拉刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			break;
		case DONE:
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
	}

	/**
	 * @return 0松开刷新 1下拉刷新 2正在刷新 3完成 4加载中
	 */
	public int getRefreshState() {
		return state;
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 估算头部高度
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(p);
		}
		// A parent spec of 0 means UNSPECIFIED, so a MATCH_PARENT or WRAP_CONTENT width is
		// measured unconstrained; only a fixed width becomes exact.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// A fixed positive height is used as is; otherwise the header reports the height its
		// content wants.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
