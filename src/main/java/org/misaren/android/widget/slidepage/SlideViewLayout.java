/*
 * A ViewGroup that stacks a left menu page, an optional right page and center pages, and reveals
 * the menu by laying the center pages at offsetX, between 0 and MAX_LEFT_DIFF. Pages are bound
 * with bindPage before initScreenSize derives the thresholds and adds their views, and
 * switchCenterPage must choose a current center page before touches or slide calls arrive, since
 * those read its left edge. dispatchTouchEvent steps the shared state field through touch states
 * and posts runnables to mHandler that move the pages with MSG_MOVE. On release an animation
 * runnable eases the pages to the nearer bound and hides or shows the menu.
 */
package org.misaren.android.widget.slidepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.phone.PhoneUtil;

/**
 * 最上层是2,中间是1,最下层是0
 * 
 * 根据持有对象的tag来与外界交互.
 * 
 */

@SuppressLint("HandlerLeak")
public class SlideViewLayout extends ViewGroup {

	public static final String TAG = SlideViewLayout.class.getSimpleName();

	// slide page index in container
	public static final int PAGE_INDEX_LEFT = 0;
	public static final int PAGE_INDEX_CENTER = 1;
	public static final int PAGE_INDEX_RIGHT = 2;

	/**
	 * The left page is the menu under the center pages, laid out over the strip from 0 to
	 * MAX_LEFT_DIFF that they uncover.
	 */
	private LeftPage leftPage;
	private RightPage rightPage;

	// 左边菜单页在左边的百分比.
	private final float SLIDE_LEFT_PERCENT = 0.7f;
	/**
	 * Largest offsetX, 70% of the width given to initScreenSize; 1080 px gives 756. Stays 0 until
	 * initScreenSize runs.
	 */
	private int MAX_LEFT_DIFF = 0;

	private final float SLIDE_LEFT_MINI_PRECENT = 0.6f;
	/**
	 * Release threshold: a left edge below it (60%, 648 on a 1080 px screen) animates the menu
	 * closed, otherwise open.
	 */
	private int MINI_DIFF_OF_LEFT_SLIDE_SHOW = 0;

	// 认为用户可能有向左边滑动的欲望的起点范围
	private final float USER_WANNA_SLIDE_PRECENT = 0.125f;
	/**
	 * Width of the edge strip where a drag may begin while the menu is closed; 12.5%, so 135 on a
	 * 1080 px screen.
	 */
	private int USER_WANNA_SLIDE_WIDTH = 0;

	/**
	 * Center pages in bind order; MSG_MOVE and onLayout move all of them together, while
	 * switchCenterPage shows one at a time.
	 */
	private final ArrayList<CenterPage> centerPageArray = new ArrayList<CenterPage>();

	private CenterPage currentCenterPage;

	private int screenWidth;
	private int screenHeight;
	/**
	 * Stays 1 until initScreenSize reads the device density.
	 */
	private float density = 1;

	/**
	 * Modes for countSpeed: fixed steps of ANIM_MOVE_SPEED, or a quarter of the distance left.
	 */
	private static final int ANIM_MOVE_MODE_LINE = 0x00;
	private static final int ANIM_MOVE_MODE_INTERPOLATION = 0x01;

	// 如果左右边距小于这个这个值, 就会自动吸附.
	private static final int ATTACH_WIDHT = 20;

	private static final int DEFAUL_ANIM_MOVE_MODE = ANIM_MOVE_MODE_INTERPOLATION;

	/**
	 * While the pages are outside the attach area they are at least 20 px from the target, so an
	 * interpolated step is at least 5 px and int truncation cannot stall it at zero.
	 */
	private static final float INTERPOLATOR_PARAMETER = 0.25f;

	private static final long ZERO_DELAY_TIME = 0;

	/**
	 * States are grouped by bit: 0x10 marks touch-drag states and 0x100 animation states, so state
	 * & mask tests the family; the plain values are idle or pre-drag states.
	 */
	public static final int TOUCH_WAIT = 0x00;
	private static final int TOUCH_START = 0x01;
	private static final int TOUCH_FINISH = 0x02;;

	private static final int MASK_TOUCH_MOVE = 0x10;
	private static final int TOUCH_MOVE_START = MASK_TOUCH_MOVE | 0x01;
	private static final int TOUCH_MOVE_FROM_LEFT = MASK_TOUCH_MOVE | 0x02;
	private static final int TOUCH_MOVE_FROM_RIGHT = MASK_TOUCH_MOVE | 0x03;

	/**
	 * Set when a drag reaches a bound; the next runnable pass applies the menu visibility and
	 * returns to TOUCH_WAIT.
	 */
	private static final int TOUCH_MOVE_TO_LEFT_FINISH = MASK_TOUCH_MOVE | 0x04;
	private static final int TOUCH_MOVE_TO_RIGHT_FINISH = MASK_TOUCH_MOVE | 0x05;

	/**
	 * A drag starts only after the finger moves more than 100 px from the down point; later moves
	 * post a step only when they differ by more than 1 px from the previous event.
	 */
	private final int START_MOVE_SPEED_MIX = 100;
	private final int KEEP_MOVING_SPEED_MIX = 1;

	private static final int MASK_ANIM_MOVE = 0x100;
	private static final int ANIM_MOVE_START = MASK_ANIM_MOVE | 0x01;
	private static final int ANIM_MOVE_TO_LEFT_START = MASK_ANIM_MOVE | 0x02;
	private static final int ANIM_MOVE_TO_RIGHT_START = MASK_ANIM_MOVE | 0x03;
	private static final int ANIM_MOVE_TO_LEFT = MASK_ANIM_MOVE | 0x04;
	private static final int ANIM_MOVE_TO_RIGHT = MASK_ANIM_MOVE | 0x05;
	private static final int ANIM_MOVE_TO_LEFT_FINISH = MASK_ANIM_MOVE | 0x06;
	private static final int ANIM_MOVE_TO_RIGHT_FINISH = MASK_ANIM_MOVE | 0x07;

	/**
	 * Read and written by dispatchTouchEvent, both runnables and countSpeed.
	 * RunnableOfManualMoving stops once the state leaves the touch-drag family, and
	 * RunnableOfAutoMoving stops on any state outside its animation states.
	 */
	public int state = TOUCH_WAIT;

	private final int ANIM_MOVE_SPEED = 10;

	/**
	 * Reports the menu hidden while the current page's left edge is under ATTACH_WIDHT: a left of
	 * 10 is hidden, 300 is shown.
	 */
	public int getCurrentSlideState() {
		return currentCenterPage.getView().getLeft() < ATTACH_WIDHT ? SLIDE_STATE_HIDDEN_LEFT
				: SLIDE_STATE_SHOWN_LEFT;
	}

	private static final int MSG_MOVE = 0x01;

	/**
	 * Drag step loop posted from ACTION_MOVE: each pass sends MSG_MOVE to lay the pages at offsetX
	 * and reposts itself while the state stays a touch-drag state.
	 */
	private class RunnableOfManualMoving implements Runnable {
		@Override
		public void run() {

			// 只有在前面的状态与自己的状态连续的时候,才进行处理.

			if ((SlideViewLayout.this.state & MASK_TOUCH_MOVE) > 0) {
				// A finish state left by the previous pass hides or shows the menu, returns to
				// TOUCH_WAIT and ends the passes.
				if (TOUCH_MOVE_TO_LEFT_FINISH == SlideViewLayout.this.state) {
					if (leftPage != null) {
						leftPage.setVisibility(View.GONE);
					}
					SlideViewLayout.this.state = TOUCH_WAIT;
				} else if (TOUCH_MOVE_TO_RIGHT_FINISH == SlideViewLayout.this.state) {
					if (leftPage != null) {
						leftPage.setVisibility(View.VISIBLE);
					}
					SlideViewLayout.this.state = TOUCH_WAIT;
				} else if (inRightAttachArea()) {
					// snap to the bound when inside the attach area
					// Within the attach distance of either bound, offsetX snaps to that bound and
					// a finish state is set.
					LogHelper.d(TAG, "read right bound, stop manual move...");
					SlideViewLayout.this.offsetX = MAX_LEFT_DIFF;
					mHandler.sendEmptyMessage(MSG_MOVE);
					SlideViewLayout.this.state = TOUCH_MOVE_TO_RIGHT_FINISH;
					// Reposting lets the next pass see the finish state and apply the menu
					// visibility.
					mHandler.postDelayed(this, ZERO_DELAY_TIME);
				} else if (inLeftAttachArea()) {
					LogHelper.d(TAG, "read left bound, stop manual move...");
					SlideViewLayout.this.offsetX = 0;
					mHandler.sendEmptyMessage(MSG_MOVE);
					SlideViewLayout.this.state = TOUCH_MOVE_TO_LEFT_FINISH;
					mHandler.postDelayed(this, ZERO_DELAY_TIME);
				} else {
					// No bound reached: lay out the current offsetX and keep looping; offsetX
					// itself changes only in dispatchTouchEvent.
					LogHelper.d(TAG, "manual move...");
					mHandler.sendEmptyMessage(MSG_MOVE);
					mHandler.postDelayed(this, ZERO_DELAY_TIME);
				}

			} else {
				LogHelper.d(TAG, "not TOUCH_MOVE state, state=" + state);
			}

		}
	}

	/**
	 * Release and toggle animation driven by state: ANIM_MOVE_START picks a direction, the two
	 * start states show the menu and take the page's left edge as offsetX, then each pass adds
	 * countSpeed and lays out until the attach area snaps to the bound; the finish state returns
	 * to TOUCH_WAIT on the next pass.
	 */
	private class RunnableOfAutoMoving implements Runnable {
		@Override
		public void run() {

			if (ANIM_MOVE_START == SlideViewLayout.this.state) {
				LogHelper.d(TAG, "anim move start...");
				// On a 1080 px screen a left edge of 500 is under 648, so the menu closes; 700
				// opens it.
				if (SlideViewLayout.this.shouldHideLeftSlide()) {
					SlideViewLayout.this.state = ANIM_MOVE_TO_LEFT_START;
				} else {
					SlideViewLayout.this.state = ANIM_MOVE_TO_RIGHT_START;
				}
				mHandler.postDelayed(this, ZERO_DELAY_TIME);
			} else if (ANIM_MOVE_TO_LEFT_START == state) {
				leftPage.setVisibility(View.VISIBLE);
				// Starting from the real left edge keeps the animation continuous with where the
				// drag left the pages.
				SlideViewLayout.this.offsetX = currentCenterPage.view.getLeft();
				SlideViewLayout.this.state = ANIM_MOVE_TO_LEFT;
				mHandler.postDelayed(this, ZERO_DELAY_TIME);
			} else if (ANIM_MOVE_TO_RIGHT_START == SlideViewLayout.this.state) {
				leftPage.setVisibility(View.VISIBLE);
				SlideViewLayout.this.offsetX = currentCenterPage.view.getLeft();
				SlideViewLayout.this.state = ANIM_MOVE_TO_RIGHT;
				mHandler.postDelayed(this, ZERO_DELAY_TIME);
			} else if (ANIM_MOVE_TO_LEFT == SlideViewLayout.this.state) {
				// check out whether in the attach area, if yes, auto move...
				LogHelper.d(TAG, "anim move LEFT...");
				// Interpolated steps shrink: from 400 the offsets run 300, 225, 169, 127 and on
				// until one is under 20 and snaps to 0.
				SlideViewLayout.this.offsetX += countSpeed();
				if (inLeftAttachArea()) {
					SlideViewLayout.this.offsetX = 0;
					SlideViewLayout.this.state = ANIM_MOVE_TO_LEFT_FINISH;
					leftPage.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(MSG_MOVE);
					mHandler.postDelayed(this, ZERO_DELAY_TIME);
				} else {
					mHandler.sendEmptyMessage(MSG_MOVE);
					mHandler.postDelayed(this, ZERO_DELAY_TIME);
				}
			} else if (ANIM_MOVE_TO_RIGHT == SlideViewLayout.this.state) {
				LogHelper.d(TAG, "anim move RIGHT...");
				// From 700 with MAX_LEFT_DIFF 756 the offsets run 714, 724, 732, 738; 738 is
				// within 20 of 756 and snaps to it.
				SlideViewLayout.this.offsetX += countSpeed();
				if (inRightAttachArea()) {
					SlideViewLayout.this.offsetX = MAX_LEFT_DIFF;
					SlideViewLayout.this.state = ANIM_MOVE_TO_RIGHT_FINISH;
					leftPage.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(MSG_MOVE);
					mHandler.postDelayed(this, ZERO_DELAY_TIME);
				} else {
					mHandler.sendEmptyMessage(MSG_MOVE);
					mHandler.postDelayed(this, ZERO_DELAY_TIME);
				}
			} else if (ANIM_MOVE_TO_LEFT_FINISH == SlideViewLayout.this.state
					|| ANIM_MOVE_TO_RIGHT_FINISH == SlideViewLayout.this.state) {
				// Touches go to the children until this pass clears the animation state.
				SlideViewLayout.this.state = TOUCH_WAIT;
			}
		}
	}// END - Runnable

	/**
	 * Values returned by getCurrentSlideState.
	 */
	public static final int SLIDE_STATE_SHOWN_LEFT = 0x00;
	public static final int SLIDE_STATE_HIDDEN_LEFT = 0x01;

	// ------------------------- $Handler -------------------------------
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		// MSG_MOVE clamps offsetX to 0..MAX_LEFT_DIFF, then lays every center page, visible or
		// not, at that x with the full screen size. The no-argument Handler uses the looper of the
		// thread that builds the layout, which is where both runnables also run.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_MOVE:
				if (SlideViewLayout.this.offsetX < 0) {
					SlideViewLayout.this.offsetX = 0; // 最左了
				} else if (SlideViewLayout.this.offsetX > MAX_LEFT_DIFF) {
					SlideViewLayout.this.offsetX = MAX_LEFT_DIFF; // 最右了, 最大是可显示MAX_LEFT_DIFF
				}

				if (currentCenterPage.view.getVisibility() == View.VISIBLE) {
					currentCenterPage.view.setVisibility(View.VISIBLE);
				}

				if (centerPageArray != null && centerPageArray.size() > 0) {
					for (CenterPage item : centerPageArray) {
						item.view.layout(SlideViewLayout.this.offsetX, 0,
								SlideViewLayout.this.offsetX + screenWidth,
								screenHeight);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// ------------------------- $Constructor -------------------------------
	public SlideViewLayout(Context context) {
		super(context);

		centerPageArray.clear();
	}

	public CenterPage getCurrentCenterPage() {
		return this.currentCenterPage;
	}

	/**
	 * Returns the live list, so changes made through it affect layout and switching.
	 */
	public ArrayList<CenterPage> getCenterPageList() {
		return centerPageArray;
	}

	/**
	 * Fills a slot only when the page has the matching type; a mismatched page or an unknown index
	 * is dropped. Center pages accumulate, while the left and right slots are replaced. Must run
	 * before initScreenSize, which adds the views.
	 */
	public void bindPage(int pageIndex, BaseSlidePage page) {
		switch (pageIndex) {
		case PAGE_INDEX_LEFT:
			if (page instanceof LeftPage) {
				leftPage = (LeftPage) page;
			}
			break;
		case PAGE_INDEX_CENTER:
			if (page instanceof CenterPage) {
				centerPageArray.add((CenterPage) page);
			}
			break;
		case PAGE_INDEX_RIGHT:
			if (page instanceof RightPage) {
				rightPage = (RightPage) page;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Derives the three width thresholds from screenWidth, so 1080 gives 756, 648 and 135, then
	 * adds the page views.
	 */
	public void initScreenSize(int screenWidth, int screenHeight) {
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		density = PhoneUtil.getDensity(this.getContext());

		MAX_LEFT_DIFF = (int) (this.screenWidth * SLIDE_LEFT_PERCENT);

		MINI_DIFF_OF_LEFT_SLIDE_SHOW = (int) (this.screenWidth * SLIDE_LEFT_MINI_PRECENT);

		USER_WANNA_SLIDE_WIDTH = (int) (this.screenWidth * USER_WANNA_SLIDE_PRECENT);

		LogHelper.d(TAG, "MAX_LEFT_DIFF=" + MAX_LEFT_DIFF);
		LogHelper.d(TAG, "MINI_DIFF_OF_LEFT_SLIDE_SHOW="
				+ MINI_DIFF_OF_LEFT_SLIDE_SHOW);
		LogHelper.d(TAG, "USER_WANNA_SLIDE_WIDTH=" + USER_WANNA_SLIDE_WIDTH);

		this.initContentView();
	}

	/**
	 * Adds left, then right, then center views, so the center pages draw over the menu; all start
	 * GONE until switchCenterPage shows one.
	 */
	private void initContentView() {

		if (leftPage != null 
				&& leftPage.getView() != null) {
			this.addView(leftPage.getView());
			leftPage.setVisibility(View.GONE);
		}

		if (rightPage != null 
				&& rightPage.getView() != null) {
			this.addView(rightPage.getView());
			rightPage.setVisibility(View.GONE);
		}

		for (CenterPage item : centerPageArray) {
			this.addView(item.getView());
			item.setVisibility(View.GONE);
		}
	}

	/**
	 * Lays the menu over 0..MAX_LEFT_DIFF, the strip the center pages uncover at their largest
	 * offset, and the right page over the whole screen.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if (leftPage != null 
				&& leftPage.view != null) {
			leftPage.view.layout(0, 0, MAX_LEFT_DIFF, screenHeight);
		}

		if (rightPage != null 
				&& rightPage.view != null) {
			rightPage.view.layout(0, 0, screenWidth, screenHeight);
		}

		if (centerPageArray != null && centerPageArray.size() > 0) {
			for (CenterPage item : centerPageArray) {
				// A layout pass keeps every center page at offsetX, where MSG_MOVE puts them.
				item.view.layout(offsetX, 0, offsetX + screenWidth, screenHeight);
			}
		}

	}

	/**
	 * Center pages get this layout's specs; the menu gets spec 0, an unspecified size, and is then
	 * told its width through setWidth.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (centerPageArray != null && centerPageArray.size() > 0) {
			for (CenterPage item : centerPageArray) {
				item.getView().measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		if (leftPage != null 
				&& leftPage.getView() != null) {
			leftPage.getView().measure(0, heightMeasureSpec);
			leftPage.setWidth(MAX_LEFT_DIFF);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private boolean isVertialMoving(int downX, int downY, int currentX,
			int currentY) {
		if (Math.abs(currentY - downY) > Math.abs(currentX - downX))
			return true;
		return false;
	}

	/**
	 * True once the drag passes 100 px either way from the down point.
	 */
	private boolean canStartMoving(int startX, int currentX) {
		int diffX = currentX - startX;
		if (Math.abs(diffX) > START_MOVE_SPEED_MIX)
			return true;
		return false;
	}

	private boolean canKeepMoving(int lastX, int currentX) {
		int diffX = currentX - lastX;
		if (Math.abs(diffX) > KEEP_MOVING_SPEED_MIX)
			return true;
		return false;
	}

	/**
	 * Any negative offset, or one under 20, counts as the closed bound.
	 */
	private boolean inLeftAttachArea() {
		boolean smaller = offsetX < 0;
		return smaller || Math.abs(offsetX) < ATTACH_WIDHT ? true : false;
	}

	/**
	 * Any offset past MAX_LEFT_DIFF, or within 20 of it, counts as the open bound; with 756 that
	 * is 737 and up.
	 */
	private boolean inRightAttachArea() {
		boolean bigger = (offsetX - MAX_LEFT_DIFF > 0);
		return bigger || Math.abs(offsetX - MAX_LEFT_DIFF) < ATTACH_WIDHT ? true
				: false;
	}

	// 关闭条件: 中间页左边距小于最小显示值.
	private boolean shouldHideLeftSlide() {
		return currentCenterPage.getView().getLeft() < MINI_DIFF_OF_LEFT_SLIDE_SHOW ? true
				: false;
	}

	private boolean inAnimState() {
		return (state & MASK_ANIM_MOVE) > 0 ? true : false;
	}

	// 啊？都已经左侧滑开了？ 那说明已经想干什么了吧？
	private boolean isUserWannaSlide() {
		// Uses the down point: with the menu closed the touch must start in the left edge strip,
		// with it open on the exposed part of the page past MAX_LEFT_DIFF, and in both cases y
		// must exceed 44 * density. On a 1080 px screen with the menu closed, x 100 qualifies and
		// x 200 does not.
		int pointX = startTouchX;
		int pointY = startTouchY;

		if (currentCenterPage.getView().getLeft() < ATTACH_WIDHT) {
			// 在左侧边拖动时,还应该判断不要touch 到leftpage 的信息栏哦.
			if (pointX < USER_WANNA_SLIDE_WIDTH && pointY > 44 * density)
				return true;
		} else {
			if (pointX > MAX_LEFT_DIFF && pointY > 44 * density)
				return true;
		}

		return false;
	}

	/**
	 * A drag that starts with the page within 20 px of x 0 comes from the closed side; otherwise
	 * it comes from the open side.
	 */
	private boolean isMoveFromLeft() {
		int offset = currentCenterPage.getView().getLeft();
		return Math.abs(offset) < ATTACH_WIDHT ? true
				: false;
	}

	/**
	 * Signed step: negative toward the closed bound in ANIM_MOVE_TO_LEFT, positive otherwise; a
	 * mode other than the two known ones gives 0.
	 */
	private int countSpeed() {
		int speed = 0;
		if (ANIM_MOVE_MODE_LINE == this.animMoveMode) {
			speed = ANIM_MOVE_TO_LEFT == this.state ? -ANIM_MOVE_SPEED : ANIM_MOVE_SPEED;
		} else if (ANIM_MOVE_MODE_INTERPOLATION == this.animMoveMode) {
			speed = ANIM_MOVE_TO_LEFT == this.state ? -(int) (offsetX * INTERPOLATOR_PARAMETER)
					: (int) ((MAX_LEFT_DIFF - offsetX) * INTERPOLATOR_PARAMETER);
		}

		return speed;
	}

	// --------------------- Touch Event Dispather -------------------------

	private int startTouchX = 0;
	private int startTouchY = 0;
	private int lastTouchX = 0;
	private int endTouchX = 0;
	private int currentTouchX = 0;
	private int currentTouchY = 0;
	/**
	 * Left edge for the center pages; written by the touch handler, the runnables and
	 * switchCenterPage, and clamped only when MSG_MOVE runs.
	 */
	private int offsetX = 0;

	// 处理其他事件时，这个值非常重要
	private int offsetWhenStartMove = 0;

	private int animMoveMode = DEFAUL_ANIM_MOVE_MODE;

	public int getCurrentAnimMoveMode() {
		return animMoveMode;
	}

	/**
	 * Takes ANIM_MOVE_MODE_LINE or ANIM_MOVE_MODE_INTERPOLATION; the value is not checked.
	 */
	public void setCurrentAnimMoveMode(int mode) {
		animMoveMode = mode;
	}

	/**
	 * Sees touches before the children: during an animation all events go to them; otherwise a
	 * down in the slide area starts a gesture this layout consumes, and events outside a drag are
	 * passed on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		boolean handled = true;

		int action = event.getAction();

		currentTouchX = (int) event.getX();
		currentTouchY = (int) event.getY();

		// Distance from the down point; during a drag offsetX is the left edge at the down plus
		// this, so 0 + 250 gives 250.
		int touchDiffX = (currentTouchX - startTouchX);

		LogHelper.d(TAG, "currentTouchX=" + currentTouchX + ";touchDiffX="
				+ touchDiffX);
		if ((state & MASK_ANIM_MOVE) > 0) {
			// anim is on progress, don't let touch event processing.
			handled = super.dispatchTouchEvent(event);
		} else {

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				LogHelper.d(TAG, "ACTION_DOWN... ");

				LogHelper.d(TAG, "screenWidth=" + screenWidth + ";screenHeight="
						+ screenHeight);
				// A down that arrives while the state is not TOUCH_WAIT is consumed without
				// recording anything.
				if (state == TOUCH_WAIT) {
					offsetWhenStartMove = currentCenterPage.getView().getLeft();
					startTouchX = currentTouchX;
					startTouchY = currentTouchY;
					LogHelper.d(TAG, "startTouchX=" + startTouchX);
					// When the slide area is hit the down is consumed, so the children never see
					// this gesture's down.
					if (isUserWannaSlide()) {
						{
							state = TOUCH_START;
							leftPage.setVisibility(View.VISIBLE);
							offsetX = offsetWhenStartMove;
							LogHelper.i(TAG, "user wanna slide");
						}
					} else {
						LogHelper.v(TAG, "user wanna [not]slide");
						handled = super.dispatchTouchEvent(event);
					}
				} else {
					LogHelper.d(TAG, "state=" + state + ", no need handler");
				}
				break;
			case MotionEvent.ACTION_MOVE:

				// Until the drag passes 100 px the events still reach the children.
				if (TOUCH_START == state) {
					if (canStartMoving(startTouchX, currentTouchX)) {
						state = TOUCH_MOVE_START;
					} else {
						handled = super.dispatchTouchEvent(event);
						break;
					}
				} else if ((TOUCH_MOVE_FROM_LEFT != state)
						&& (TOUCH_MOVE_FROM_RIGHT != state)) {
					state = TOUCH_WAIT;
					handled = super.dispatchTouchEvent(event);
					break;
				}

				// The event that starts the drag only picks the direction and moves nothing.
				if (TOUCH_MOVE_START == state) {
					if (isMoveFromLeft()) {
						state = TOUCH_MOVE_FROM_LEFT;
					} else {
						state = TOUCH_MOVE_FROM_RIGHT;
					}
					break;
				}

				// Based on the left edge at the down rather than on the previous event, so the
				// pages follow the finger's total travel.
				offsetX = offsetWhenStartMove + touchDiffX;

				if (canKeepMoving(lastTouchX, currentTouchX)) {
					mHandler.postDelayed(new RunnableOfManualMoving(),
							ZERO_DELAY_TIME);
				}
				lastTouchX = currentTouchX;

				break;
			case MotionEvent.ACTION_UP:
				LogHelper.d(TAG, "ACTION_UP... ");
				// Any drag state, including a snap not yet finished, hands over to the release
				// animation.
				if ((state & MASK_TOUCH_MOVE) > 0) {
					// use the anim to auto move.
					LogHelper.d(TAG, "toggle to auto moving...");
					state = ANIM_MOVE_START;
					endTouchX = currentTouchX;
					int distance = endTouchX - startTouchX;
					mHandler.postDelayed(new RunnableOfAutoMoving(),
							ZERO_DELAY_TIME);
				} else if (TOUCH_FINISH == state) {
					LogHelper.d(TAG,
							"touch has finish, and slide operator is done.");
					startTouchX = 0;
					endTouchX = 0;
					currentTouchX = 0;
					lastTouchX = 0;
					state = TOUCH_WAIT;
				} else {
					// user touch a single points and not to slide anyway.
					state = TOUCH_WAIT;
					handled = super.dispatchTouchEvent(event);
				}
				break;
			default:
				state = TOUCH_WAIT;
				handled = super.dispatchTouchEvent(event);
				break;
			}

		}

		return handled;
	}

	/**
	 * Opens the menu when the page is within ATTACH_WIDHT of x 0, otherwise closes it.
	 */
	public void toggleSlide() {
		int slideState = getCurrentSlideState();

		if (SLIDE_STATE_HIDDEN_LEFT == slideState) {
			showLeftSlide();
		} else {
			hideLeftSlide();
		}
	}

	/**
	 * Enters the animation at its direction's start state, skipping the midpoint decision made in
	 * ANIM_MOVE_START.
	 */
	public void showLeftSlide() {
		state = ANIM_MOVE_TO_RIGHT_START;
		mHandler.postDelayed(new RunnableOfAutoMoving(), ZERO_DELAY_TIME);
	}

	public void hideLeftSlide() {
		state = ANIM_MOVE_TO_LEFT_START;
		mHandler.postDelayed(new RunnableOfAutoMoving(), ZERO_DELAY_TIME);
	}

	/**
	 * The current page's own tag only closes the menu; otherwise the matching page becomes
	 * current, and an unknown tag changes nothing.
	 */
	public void switchCenterPage(String tag) {
		if (currentCenterPage != null) {
			if (currentCenterPage.tag.equals(tag)) {
				// 已经显示的是该页面
				hideLeftSlide();
				return;
			}
		}

		for (CenterPage item : centerPageArray) {
			if (tag.equals(item.tag)) {
				// hide old center page.
				if (currentCenterPage != null) {
					currentCenterPage.setVisibility(View.GONE);
					currentCenterPage.brintBack();
				}
				currentCenterPage = item;
				currentCenterPage.setVisibility(View.VISIBLE);
				currentCenterPage.brintFront();
				// An open menu closes: the layout pass that shows the new page puts it at x 0.
				offsetX = 0;
				break;
			}
		}
	}
}
