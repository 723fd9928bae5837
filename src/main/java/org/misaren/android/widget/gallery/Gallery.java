/*
 * Shows list items as a horizontal flipping carousel of five poster pages, two either side of a
 * centre page, over a full-size background page with a loading page on top. A fast fling sets a
 * START state and posts AnimMoveRunnable, which reposts itself each step to shift all page
 * offsets, and sends MSG_MOVE so mHandler lays the pages out and fades them. When less than one
 * step remains, MSG_CHANGE_CURSOR moves currentIndex, rotates the page references and rebinds the
 * page that left the view. initWidgetSize must run before layout, and setList binds items around
 * currentIndex.
 */
package org.misaren.android.widget.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.ui.activity.recommand.GalleryActivity;
import com.vellelio.yisou.ui.activity.recommand.page.BgPage;
import com.vellelio.yisou.ui.activity.recommand.page.LoadingPage;
import com.vellelio.yisou.ui.activity.recommand.page.PosterPage;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.log.LogHelper;

/**
 * Implements ImageDownloadListener so that finished image downloads reach the poster pages; the
 * listener is registered in the constructor and removed only by doClear.
 */
@SuppressLint("HandlerLeak")
public class Gallery extends ViewGroup implements ImageManager.ImageDownloadListener {

    public static final String TAG = Gallery.class.getSimpleName();

    /**
     * 拖动状态
     */
    private static final int TOUCH_WAIT = 0;
    /**
     * State codes: bit 0x0100 is set in every animating state, so AnimMoveRunnable tests state &
     * MASK_ANIM to tell them from TOUCH_WAIT (0), while bits 0x0010 and 0x0020 mark the direction.
     */
    private static final int MASK_ANIM = 0x0100;
    private static final int MASK_ANIM_LEFT = 0x0010;
    private static final int MASK_ANIM_RIGHT = 0x0020;
    private static final int ANIM_MOVE_START = MASK_ANIM + 1;
    private static final int ANIM_MOVE_FINISH = MASK_ANIM + 2;
    /**
     * Each direction has three steps: START resets the offsets, the middle state moves the pages,
     * and FINISH snaps them back to rest. For example, ANIM_MOVE_TO_LEFT is 0x0100 + 0x0010 + 1 =
     * 0x0111.
     */
    private static final int ANIM_MOVE_TO_LEFT_START = MASK_ANIM + MASK_ANIM_LEFT;
    private static final int ANIM_MOVE_TO_LEFT = MASK_ANIM + MASK_ANIM_LEFT + 1;
    private static final int ANIM_MOVE_TO_LEFT_FINISH = MASK_ANIM + MASK_ANIM_LEFT + 1 + 1;
    private static final int ANIM_MOVE_TO_RIGHT_START = MASK_ANIM + MASK_ANIM_RIGHT;
    private static final int ANIM_MOVE_TO_RIGHT = MASK_ANIM + MASK_ANIM_RIGHT + 1;
    private static final int ANIM_MOVE_TO_RIGHT_FINISH = MASK_ANIM + MASK_ANIM_RIGHT + 1 + 1;

    /**
     * Minimum horizontal fling speed, in the pixels per second that GestureDetector reports,
     * needed to start a flip; slower flings do nothing.
     */
    private static final int FLIP_SPEED_MIX = 1000;
    /**
     * Every post uses this delay, so each animation step runs on the next pass of the message
     * queue rather than on a timer.
     */
    private static final long ZERO_DELAY = 0;
    /**
     * In interpolation mode each step moves this fraction of the page width, so a flip takes about
     * ten steps.
     */
    private static final float INTERPOLATOR_PARAMETER = 0.1f;

    private static final int ATTACH_WIDTH = 10;

    /**
     * Page width as a share of the screen width; a screen 1080 px wide gives pages 864 px wide.
     */
    private final float PAGE_WIDTH_ON_SCREEN_PRECENT = 0.8f;

    /**
     * Gestures reach mGestureDetector through mGestureListener, which the constructor installs as
     * this view's touch listener.
     */
    private GestureDetector mGestureDetector = null;
    private OnTouchListener mGestureListener = null;

    /**
     * Set by initWidgetSize and used both for page geometry and for laying out the background and
     * loading pages; they stay 0 until then.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Page size and position are all derived in initWidgetSize; PAGE_WIDTH_FLOAT keeps the
     * unrounded width, which the alpha fractions use.
     */
    public float PAGE_WIDTH_FLOAT = 0;
    private int PAGE_WIDTH_PIXEL = 0;
    /**
     * Page height in dp, turned into pixels with CoreApplication.sDensity.
     */
    private final int PAGE_HEIGHT_DIP = 410;
    private int PAGE_HEIGHT_PIXEL = 0;
    private float PAGE_TOP_PIXEL_FLOAT = 0;
    private int PAGE_TOP_PIXEL = 0;
    /**
     * Left edge of the centre page at rest; initOffset places the other pages one and two page
     * widths to either side of it.
     */
    private int CENTER_PAGE_LEFT = 0;
    /**
     * Margins in dp, scaled by density when CENTER_PAGE_LEFT is computed.
     */
    private final int MARGIN_LEFT = 10;
    private final int MARGIN_RIGHT = 10;

    /**
     * 表征当前状态
     */
    private int state = TOUCH_WAIT;

    /**
     * Pixels per step in ANIM_MOVE_MODE_LINE; in either mode it is also the threshold below which
     * leaveSpace ends a flip.
     */
    private final int ANIM_MOVE_SPEED = 10;
    /**
     * 表征移动动画的效果
     */
    private int animMoveMode = DEFAUL_ANIM_MOVE_MODE;
    /**
     * Left edge of each page in pixels
     */
    private int offsetLeftLeftPage = 0;
    private int offsetLeftPage = 0;
    private int offsetCenterPage = 0;
    private int offsetRightPage = 0;
    private int offsetRightRightPage = 0;
    /**
     * 默认选中的索引，表示选中了page1，用于控制移动动画的时候，页面的切换
     */
    private int currentIndex = 0;

    /**
     * 手势移动的速率，不一定等于释放page需要移动的像素，由该值可以计算得到需要移动的位移
     */
    private int speed = 0;

    /**
     * Pixels still to travel in the current flip. Its initializer sees PAGE_WIDTH_PIXEL while it
     * is still 0, so the real value is set by initOffset at the start of each flip.
     */
    private int leaveSpace = PAGE_WIDTH_PIXEL;

    /**
     * The default is interpolation mode, whose step scales with the page width; line mode moves a
     * fixed ANIM_MOVE_SPEED per step.
     */
    private static final int DEFAUL_ANIM_MOVE_MODE = 1;
    private static final int ANIM_MOVE_MODE_LINE = 0;
    private static final int ANIM_MOVE_MODE_INTERPOLATION = 1;

    /**
     * The what codes for mHandler. The arg1 of MSG_CHANGE_CURSOR gives the direction the pages
     * moved, not the direction of the index change.
     */
    private static final int MSG_MOVE = 0x0001;
    private static final int MSG_CHANGE_CURSOR = 0x0002;
    private static final int PARAM_CURSOR_MOVE_TOLEFT = 0x0000;
    private static final int PARAM_CURSOR_MOVE_TO_RIGHT = 0x0001;

    /**
     * Bound to the looper of the thread that builds the gallery; it performs the view updates and
     * listener calls that AnimMoveRunnable and the gesture callbacks ask for.
     */
    @SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MOVE:
                    LogHelper.d(TAG,"draw move");
                    // Applies the offsets that countMove has just changed to the page views, then
                    // fades the pages by how far the flip has gone.
                    layoutPageView();
                    changeAlpha();
                    break;
                case MSG_CHANGE_CURSOR:
                    // currentIndex changes before the rotation because moveCursorTowards* choose
                    // the recycled page's item as currentIndex plus or minus 2. When the pages
                    // move left, the next item comes to the centre, so the index rises.
                    if (msg.arg1 == PARAM_CURSOR_MOVE_TOLEFT) {
                        currentIndex += 1;
                        moveCursorTowardsLeft();
                        // Visibility is redone for the new index, which hides any page that falls
                        // before the first item or past the last.
                        refreshPageVisibility();
                    } else if (PARAM_CURSOR_MOVE_TO_RIGHT == msg.arg1) {
                        currentIndex -= 1;
                        moveCursorTowardsRight();
                        refreshPageVisibility();
                    }
                    break;
                    
                // Sent at the end of a flip, after MSG_CHANGE_CURSOR has been queued, so the
                // listener and the background's indicator receive the new index.
                case MSG_FLIP_FINISH:
                	if(null!=mGalleryStateListener) {
                		mGalleryStateListener.onFlipFinish(currentIndex);
                		if (bgPage instanceof BgPage) {
                            ((BgPage) bgPage).changeIndicate(currentIndex);
                        }
                	}
                    break;
                case MSG_FLIP_START:
                	if(null!=mGalleryStateListener)
                		mGalleryStateListener.onFlipStart();
                	break;
                // Sent when a fling goes past either end of the list, and also when the list is
                // empty.
                case MSG_REACH_FIRST:
                	if(null!=mGalleryStateListener)
                		mGalleryStateListener.onReachFirst();
                	break;
                case MSG_REACH_LAST:
                	if(null!=mGalleryStateListener)
                		mGalleryStateListener.onReachLast();
                	break;
            }
            super.handleMessage(msg);
        }

    };

	/**
	 * Items shown; may be null or empty, and getCount treats either as 0.
	 */
	private ArrayList<? extends BaseListItem> list;
    private BaseGalleryPage bgPage;
    /**
     * 缓存原左移动的page
     */
    private BaseGalleryPage tempPage;
    /**
     * The five poster pages, left to right on screen. The references rotate on each flip, so each
     * field names a screen slot, not a fixed view.
     */
    private BaseGalleryPage leftLeftPage;
    private BaseGalleryPage leftPage;
    private BaseGalleryPage centerPage;
    private BaseGalleryPage rightPage;
    private BaseGalleryPage rightRightPage;
    
    /**
     * 加载页面，盖在其他页面之上
     */
    public BaseGalleryPage loadingPage;

	/**
	 * Builds all seven pages up front but adds none of them as child views; initWidgetSize does
	 * that once the sizes are known.
	 */
	public Gallery(Context context,ArrayList<? extends BaseListItem> list) {
        super(context);
        this.list = list;
        mGestureDetector = new GestureDetector(context, new MyGestureDetector());
        mGestureListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        };
        // Registers for image download callbacks; doClear undoes this.
        ImageManager.getInstance().addListener(this);
        setOnTouchListener(mGestureListener);
        bgPage = new BgPage(context, this,null);

        tempPage = null;
        leftLeftPage = new PosterPage(context, this,null);
        leftPage = new PosterPage(context, this,null);

        centerPage = new PosterPage(context, this,null);

        rightPage = new PosterPage(context, this,null);
        rightRightPage = new PosterPage(context, this,null);
        
        loadingPage = new LoadingPage(context, this, null);

        // Uses the list given here to hide the poster pages that have no item around index 0.
        refreshPageVisibility();

    }
    
    /**
     * 释放占用资源
     */
    public void doClear() {
    	ImageManager.getInstance().removeListener(this);
    }

    /**
     * True on the first item. With an empty list currentIndex stays 0, so it is true then as well.
     */
    private boolean isFirst() {
        return (0 == currentIndex);
    }

	private int getCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

	/**
	 * A null or empty list counts as being already at the end.
	 */
	private boolean isLast() {
        if (list != null && list.size() > 0) {
            int len = getCount();
            int INDEX_OF_LAST_ONE = len - 1;
            if (currentIndex == INDEX_OF_LAST_ONE) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

	/**
	 * Returns null for any index outside the list, so callers can ask for the neighbours of the
	 * first or last item; those pages then bind null data.
	 */
	private BaseListItem getItem(int index) {
        int len = getCount();
        if (index >= 0 && index < len) {
            return list.get(index);
        } else {
            return null;
        }
    }

	/**
	 * Replaces the items but keeps currentIndex, then binds the five pages to items currentIndex-2
	 * through currentIndex+2. Example: at index 0, leftLeftPage and leftPage get null, the centre
	 * gets item 0 and the right pages get items 1 and 2.
	 */
	public void setList(ArrayList<? extends BaseListItem> list) {
        this.list = list;
        centerPage.data = getItem(currentIndex);
        leftPage.data = getItem(currentIndex - 1);
        leftLeftPage.data = getItem(currentIndex - 2);
        rightPage.data = getItem(currentIndex + 1);
        rightRightPage.data = getItem(currentIndex + 2);

        centerPage.bindData();
        leftLeftPage.bindData();
        leftPage.bindData();
        rightPage.bindData();
        rightRightPage.bindData();
        
        // Only a BgPage background receives the item count and the current index.
        if(bgPage instanceof BgPage) {
        	((BgPage) bgPage).init(getCount(), currentIndex);
        }
        
        // Visibility and alphas are reset for the new data: the centre is opaque and the others
        // are at MIX_ALPHA.
        this.refreshPageVisibility();
        initAlpha();
    }

    /**
     * Must run before the first layout: it derives the page geometry from the given size, adds the
     * child views and places the pages at rest. Example at 1080×1920 px with density 3: pages are
     * 864×1230 px, CENTER_PAGE_LEFT is (1080 - 60 - 864) / 2 = 78, and PAGE_TOP_PIXEL is (1920 -
     * 132 - 1230) / 2 = 279.
     */
    public void initWidgetSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        
        PAGE_WIDTH_FLOAT = screenWidth*PAGE_WIDTH_ON_SCREEN_PRECENT;
        PAGE_WIDTH_PIXEL = (int) PAGE_WIDTH_FLOAT;
        PAGE_HEIGHT_PIXEL = (int) (PAGE_HEIGHT_DIP * CoreApplication.sDensity);
        CENTER_PAGE_LEFT = (int) ((screenWidth - (MARGIN_LEFT + MARGIN_RIGHT)
                * CoreApplication.sDensity - PAGE_WIDTH_PIXEL) / 2);
         // Height left after removing 44 dp; the page is centred vertically within it. The halving
         // is integer division, so an odd difference loses half a pixel.
         int countInStatebarHeight = (int) (screenHeight - 44 * CoreApplication.sDensity);
        PAGE_TOP_PIXEL_FLOAT = (countInStatebarHeight - PAGE_HEIGHT_PIXEL) / 2;
        PAGE_TOP_PIXEL = (int) PAGE_TOP_PIXEL_FLOAT;

        initContentView();
        initOffset();
    }

    /**
     * bgPage is added first so it is drawn underneath all the poster pages, loadingPage last so
     * its states show over them.
     */
    private void initContentView() {
        if (bgPage != null) {
            addView(bgPage.getView());
        }
        // Poster pages start GONE; refreshPageVisibility, called from setList and on each flip,
        // shows the ones the current index calls for.
        if (leftLeftPage != null) {
            leftLeftPage.setVisibility(View.GONE);
            addView(leftLeftPage.getView());
        }
        if (leftPage != null) {
            leftPage.setVisibility(View.GONE);
            addView(leftPage.getView());
        }
        if (centerPage != null) {
            centerPage.setVisibility(View.GONE);
            addView(centerPage.getView());
        }
        if (rightPage != null) {
            rightPage.setVisibility(View.GONE);
            addView(rightPage.getView());
        }
        if (rightRightPage != null) {
            rightRightPage.setVisibility(View.GONE);
            addView(rightRightPage.getView());
        }
        if (loadingPage != null) {
            addView(loadingPage.getView());
        }
    }

    /**
     * Ignores the bounds it is given and places every child from the stored offsets and sizes, so
     * it relies on initWidgetSize having run.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutPageView();
    }

    /**
     * The background and loading pages get this view's own measure specs. Each poster page is
     * measured with specs of 0 (size 0, UNSPECIFIED) and then given the fixed page size through
     * setSpecialSize.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        bgPage.getView().measure(widthMeasureSpec, heightMeasureSpec);
        loadingPage.getView().measure(widthMeasureSpec, heightMeasureSpec);

        if (leftLeftPage != null && leftLeftPage.getView() != null) {
            leftLeftPage.getView().measure(0, 0);
            leftLeftPage.setSpecialSize(PAGE_WIDTH_PIXEL, PAGE_HEIGHT_PIXEL);
        }
        if (leftPage != null && leftPage.getView() != null) {
            leftPage.getView().measure(0, 0);
            leftPage.setSpecialSize(PAGE_WIDTH_PIXEL, PAGE_HEIGHT_PIXEL);
        }
        if (centerPage != null && centerPage.getView() != null) {
            centerPage.getView().measure(0, 0);
            centerPage.setSpecialSize(PAGE_WIDTH_PIXEL, PAGE_HEIGHT_PIXEL);
        }
        if (rightPage != null && rightPage.getView() != null) {
            rightPage.getView().measure(0, 0);
            rightPage.setSpecialSize(PAGE_WIDTH_PIXEL, PAGE_HEIGHT_PIXEL);
        }
        if (rightRightPage != null && rightRightPage.getView() != null) {
            rightRightPage.getView().measure(0, 0);
            rightRightPage.setSpecialSize(PAGE_WIDTH_PIXEL, PAGE_HEIGHT_PIXEL);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Optional; every call through it is guarded by a null check.
     */
    private GalleryStateListener mGalleryStateListener;
    public void setStateListener(GalleryStateListener listener) {
    	mGalleryStateListener = listener;
    }
    /**
     * Listener message codes, distinct from MSG_MOVE and MSG_CHANGE_CURSOR.
     */
    private static final int MSG_FLIP_FINISH = 11;
    private static final int MSG_FLIP_START = 12;
    private static final int MSG_REACH_FIRST = 13;
    private static final int MSG_REACH_LAST = 14;

    /**
     * Turns flings into flips and single taps into opening the detail page.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX,
                               final float velocityY) {
        	if(getCount()==0) {//无数据的特殊处理
        		// With an empty list this only reports the end; no flip starts.
        		mHandler.sendEmptyMessage(MSG_REACH_LAST);
            	return super.onFling(e1, e2, velocityX, velocityY);
        	}
            // A fling that arrives during a flip is ignored, because state is TOUCH_WAIT only
            // between flips.
            if (TOUCH_WAIT == state) {
                // A positive velocityX is a swipe to the right, which brings the previous item to
                // the centre; a negative one brings the next item.
                if (velocityX > FLIP_SPEED_MIX) {// Right Fling
                    if (!isFirst()) {
                        state = ANIM_MOVE_TO_RIGHT_START;
                        // The runnable is posted rather than run, so the START state's initOffset
                        // happens on a later pass of the queue.
                        mHandler.postDelayed(new AnimMoveRunnable(), ZERO_DELAY);
                    }else {
                    	LogHelper.w(TAG, "current is last one...");
                    	mHandler.sendEmptyMessage(MSG_REACH_FIRST);
                    }
                    
                } else if (velocityX < -FLIP_SPEED_MIX) {// left fling
                    if (!isLast()) {
                        state = ANIM_MOVE_TO_LEFT_START;
                        mHandler.postDelayed(new AnimMoveRunnable(), ZERO_DELAY);
                    } else {
                    	LogHelper.w(TAG, "current is first one...");
                    	mHandler.sendEmptyMessage(MSG_REACH_LAST);
                    }
                    
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

		/**
		 * Opens the detail page of the centred item when it is a Movie and the context is a
		 * GalleryActivity; any other tap does nothing apart from the empty-list report.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(getCount()==0) {//无数据的特殊处理
        		mHandler.sendEmptyMessage(MSG_REACH_LAST);
            	return super.onSingleTapConfirmed(e);
        	}
			BaseListItem item = list.get(currentIndex);
			if(item instanceof Movie) {
				Movie movie = (Movie) item;
				Context ctx = getContext();
				if(ctx instanceof GalleryActivity) {
					GalleryActivity activity = (GalleryActivity) ctx;
					MediaCenter.getInstance().jumpDetailPage(activity, movie);
				}
			}
			return super.onSingleTapConfirmed(e);
		}
        
        
    }

    /**
     * Runs one step of the flip state machine per call. Each state before FINISH reposts the
     * runnable through the view, so steps follow one another on the message queue until a FINISH
     * state returns to TOUCH_WAIT.
     */
    private class AnimMoveRunnable implements Runnable {

        @Override
        public void run() {
            // Only states with the MASK_ANIM bit go ahead; a run in TOUCH_WAIT just logs.
            if ((state & MASK_ANIM) > 0) {
                LogHelper.v(TAG, "anim state...doing...");
                switch (state) {
                    case ANIM_MOVE_TO_LEFT_START:
                        state = ANIM_MOVE_TO_LEFT;
                        // Offsets start from the rest layout, and leaveSpace from a full page
                        // width.
                        initOffset();
                        postDelayed(this, ZERO_DELAY);
                        break;
                    case ANIM_MOVE_TO_LEFT:
                        if (leaveSpace < ANIM_MOVE_SPEED) {// 如果剩余的空间比每次移动的步进还小则直接结束
                            // The cursor change is queued before the runnable reposts itself for
                            // the FINISH step.
                            state = ANIM_MOVE_TO_LEFT_FINISH;
                            Message msg = new Message();
                            msg.what = MSG_CHANGE_CURSOR;
                            msg.arg1 = PARAM_CURSOR_MOVE_TOLEFT;
                            mHandler.sendMessage(msg);
                            postDelayed(this, ZERO_DELAY);
                        }else {
                        	 // Example in interpolation mode with 864 px pages: each step moves 86
                        	 // px and leaveSpace goes 864, 778, … 90, 4. At 4 the flip ends after
                        	 // ten steps and 860 px, and the remaining 4 px disappear when FINISH
                        	 // resets the offsets.
                        	 countMove();
                             mHandler.sendEmptyMessage(MSG_MOVE);
                             postDelayed(this, ZERO_DELAY);
                        }
                        break;
                    case ANIM_MOVE_TO_LEFT_FINISH:
                        // The listener message is queued, so the listener runs after this step has
                        // reset the offsets and alphas.
                        mHandler.sendEmptyMessage(MSG_FLIP_FINISH);
                        // After the rotation, resetting the offsets and laying the pages out puts
                        // the new centre page back at CENTER_PAGE_LEFT, with the rest alphas.
                        initOffset();
                        layoutPageView();
                        initAlpha();
                        // Only from this point can a new fling start a flip.
                        state = TOUCH_WAIT;
                        break;
                    case ANIM_MOVE_TO_RIGHT_START:
                        state = ANIM_MOVE_TO_RIGHT;
                        initOffset();
                        postDelayed(this, ZERO_DELAY);
                        break;
                    case ANIM_MOVE_TO_RIGHT:
                        if (leaveSpace < ANIM_MOVE_SPEED) {
                            state = ANIM_MOVE_TO_RIGHT_FINISH;
                            Message msg = new Message();
                            msg.what = MSG_CHANGE_CURSOR;
                            msg.arg1 = PARAM_CURSOR_MOVE_TO_RIGHT;
                            mHandler.sendMessage(msg);
                            postDelayed(this, ZERO_DELAY);
                        }else {
                        	countMove();
                            mHandler.sendEmptyMessage(MSG_MOVE);
                            postDelayed(this, ZERO_DELAY);
                        }
                        break;
                    case ANIM_MOVE_TO_RIGHT_FINISH:
                        mHandler.sendEmptyMessage(MSG_FLIP_FINISH);
                        initOffset();
                        layoutPageView();
                        initAlpha();
                        state = TOUCH_WAIT;
                        break;
                    default:
                        break;
                }
            } else {
                LogHelper.d(TAG,"not anim state");
            }
        }
    }

    /**
     * Takes ANIM_MOVE_MODE_LINE or ANIM_MOVE_MODE_INTERPOLATION. countSpeed reads it at every
     * step, so a change takes effect in the middle of a flip.
     */
    public int getCurrentAnimMoveMode() {
        return animMoveMode;
    }

    public void setCurrentAnimMoveMode(int mode) {
        animMoveMode = mode;
    }

    /**
     * Returns the signed step for the current state: negative during ANIM_MOVE_TO_LEFT, so the
     * pages move left, and positive in any other state. Example: 864 px pages give -86 or 86 in
     * interpolation mode, and -10 or 10 in line mode.
     */
    private int countSpeed() {
        int speed = 0;
        if (animMoveMode == ANIM_MOVE_MODE_LINE) {
            if (ANIM_MOVE_TO_LEFT == state) {
                speed = -ANIM_MOVE_SPEED;
            } else {
                speed = ANIM_MOVE_SPEED;
            }
        } else if (ANIM_MOVE_MODE_INTERPOLATION == animMoveMode) {
            if (ANIM_MOVE_TO_LEFT == state)
            {
                speed = -(int) (PAGE_WIDTH_PIXEL * INTERPOLATOR_PARAMETER);
            } else {
                speed = (int) (PAGE_WIDTH_PIXEL * INTERPOLATOR_PARAMETER);
            }
        }
        return speed;
    }

    /**
     * Moves all five pages together, which keeps their spacing of one page width throughout a
     * flip.
     */
    private void countOffset(int speed) {
        offsetLeftLeftPage += speed;
        offsetLeftPage += speed;
        offsetCenterPage += speed;
        offsetRightPage += speed;
        offsetRightRightPage += speed;
    }

    /**
     * 检查是否需要隐藏其他pageview
     */
	private void refreshPageVisibility() {
        if (list != null && list.size() > 0) {
            int len = getCount();
            int INDEX_OF_LAST_ONE = len - 1;
            int INDEX_OF_LAST_SECOND = len - 2;
            leftLeftPage.setVisibility(View.VISIBLE);
            leftPage.setVisibility(View.VISIBLE);
            centerPage.setVisibility(View.VISIBLE);
            rightPage.setVisibility(View.VISIBLE);
            rightRightPage.setVisibility(View.VISIBLE);
            // Every page is first made visible and then hidden as needed, so pages hidden at an
            // earlier index come back. The left and the right rules both run, so a short list
            // hides both sides.
            if (0 == currentIndex) {// 如果是第一个
                leftLeftPage.setVisibility(View.GONE);
                leftPage.setVisibility(View.GONE);
            } else if (1 == currentIndex) {
                leftLeftPage.setVisibility(View.GONE);
            }
            // Example with three items at index 1: INDEX_OF_LAST_SECOND is 1, so only
            // rightRightPage hides on this side, along with leftLeftPage from the left rule.
            if (INDEX_OF_LAST_SECOND == currentIndex) {
                rightRightPage.setVisibility(View.GONE);
            } else if (INDEX_OF_LAST_ONE == currentIndex) {// 如果是最后一个
                rightPage.setVisibility(View.GONE);
                rightRightPage.setVisibility(View.GONE);
            }
        } else {
            // With no items the visibility stays as it was.
            LogHelper.w(TAG, "list is null or empty");
        }
    }
    
    /**
     * 播放空数据界面
     */
    public void displayNoData() {
        if (leftLeftPage != null && leftLeftPage.getView() != null) {
            leftLeftPage.setVisibility(View.GONE);
        }
        if (leftPage != null && leftPage.getView() != null) {
            leftPage.setVisibility(View.GONE);
        }
        // Only the centre page stays visible, whatever data it holds.
        if (centerPage != null && centerPage.getView() != null) {
            centerPage.setVisibility(View.VISIBLE);
        }
        if (rightPage != null && rightPage.getView() != null) {
        	rightPage.setVisibility(View.GONE);
        }
        if (rightRightPage != null && rightRightPage.getView() != null) {
        	rightRightPage.setVisibility(View.GONE);
        }
    }

    /**
     * Called after currentIndex has risen by one. Each slot takes the page from its right, and the
     * old leftLeftPage, now off screen, becomes rightRightPage bound to item currentIndex + 2, or
     * to null past the end. Example: moving from index 3 to 4 rebinds the page that held item 1 to
     * item 6.
     */
    private void moveCursorTowardsLeft() {
    	tempPage = leftLeftPage;
    	leftLeftPage = leftPage;
    	leftPage = centerPage;
    	centerPage = rightPage;
    	rightPage = rightRightPage;
    	
    	//只给隐藏掉的基本数据对象赋值，包含内容和隐藏状态
        if(tempPage!=null) {
        	tempPage.data = getItem(currentIndex+2);
        	tempPage.bindData();
        }
        rightRightPage = tempPage;
    }

    /**
     * Mirror of moveCursorTowardsLeft, called after currentIndex has fallen by one: the old
     * rightRightPage becomes leftLeftPage bound to item currentIndex - 2, or to null below 0.
     */
    private void moveCursorTowardsRight() {
    	tempPage = rightRightPage;
    	rightRightPage = rightPage;
    	rightPage = centerPage;
    	centerPage = leftPage;
    	leftPage = leftLeftPage;
    	
    	//只给隐藏掉的基本数据对象赋值，包含内容和隐藏状态
        if(tempPage!=null) {
        	tempPage.data = getItem(currentIndex-2);
        	tempPage.bindData();
        }
        leftLeftPage = tempPage;
    }

    /**
     * Advances one animation step: the size of the step comes off leaveSpace, and the signed step
     * moves every offset.
     */
    private void countMove() {
        speed = countSpeed();
        leaveSpace -= Math.abs(speed);
        countOffset(speed);
    }

    /**
     * Puts the pages at rest around CENTER_PAGE_LEFT and gives leaveSpace a full page width.
     * Example with 864 px pages and CENTER_PAGE_LEFT 78: the left edges are -1650, -786, 78, 942
     * and 1806.
     */
    private void initOffset() {
        leaveSpace = PAGE_WIDTH_PIXEL;
        offsetCenterPage = CENTER_PAGE_LEFT;
        offsetLeftPage = offsetCenterPage - PAGE_WIDTH_PIXEL;
        offsetLeftLeftPage = offsetCenterPage - PAGE_WIDTH_PIXEL * 2;
        offsetRightPage = offsetCenterPage + PAGE_WIDTH_PIXEL;
        offsetRightRightPage = offsetCenterPage + PAGE_WIDTH_PIXEL * 2;
    }

    /**
     * Rest alphas: the centre is fully opaque and the others are at MIX_ALPHA.
     */
    private void initAlpha() {
    	if(leftLeftPage!=null)
    		leftLeftPage.changeAlpha(MIX_ALPHA);
    	
    	if(leftPage!=null)
    		leftPage.changeAlpha(MIX_ALPHA);
    	
    	if(centerPage!=null)
    		centerPage.changeAlpha(1.0f);
        
    	if(rightPage!=null)
    		rightPage.changeAlpha(MIX_ALPHA);

    	if(rightRightPage!=null)
    		rightRightPage.changeAlpha(MIX_ALPHA);
    }
    
    private static final float MIX_ALPHA = 0.5f;
    /**
     * Fades by the share of the flip still to go. The centre page's alpha is leaveSpace /
     * PAGE_WIDTH_FLOAT, its two neighbours get the rest, and the outer pages stay at MIX_ALPHA.
     * Example: halfway, with 432 of 864 px left, all three inner pages are at 0.5. The divisor is
     * a float, so the division is not truncated.
     */
    private void changeAlpha() {
    	if(leftLeftPage!=null)
    		leftLeftPage.changeAlpha(MIX_ALPHA);
    	
    	if(leftPage!=null)
    		leftPage.changeAlpha(1-leaveSpace/PAGE_WIDTH_FLOAT);
    	
    	if(centerPage!=null)
    		centerPage.changeAlpha(leaveSpace/PAGE_WIDTH_FLOAT);
        
    	if(rightPage!=null)
    		rightPage.changeAlpha(1-leaveSpace/PAGE_WIDTH_FLOAT);
    	
    	if(rightRightPage!=null)
    		rightRightPage.changeAlpha(MIX_ALPHA);
    }

    /**
     * Scales leftPage and the centre page by the same fractions that changeAlpha uses, and scales
     * the outer pages to 0.8.
     */
    private void changeSize() {
    	if(leftLeftPage!=null)
    		leftLeftPage.changeScale(0.8f);
    	
    	if(leftPage!=null)
    		leftPage.changeScale(1-leaveSpace/PAGE_WIDTH_FLOAT);
    	
    	if(centerPage!=null)
    		centerPage.changeScale(leaveSpace/PAGE_WIDTH_FLOAT);
        
    	if(rightPage!=null)
    		rightPage.changeAlpha(1-leaveSpace/PAGE_WIDTH_FLOAT);
    	
    	if(rightRightPage!=null)
    		rightRightPage.changeScale(0.8f);
    }
    
    /**
     * The background and loading pages fill the stored screen size. Each poster page uses its
     * offset as its left edge, with the shared page size and top. Pages set GONE are laid out too,
     * but they are not drawn.
     */
    private void layoutPageView() {
        if (bgPage != null && bgPage.getView() != null) {
            bgPage.getView().layout(0, 0, screenWidth, screenHeight);
        }
        if (loadingPage != null && loadingPage.getView() != null) {
        	loadingPage.getView().layout(0, 0, screenWidth, screenHeight);
        }
        if (leftLeftPage != null && leftLeftPage.getView() != null) {
            leftLeftPage.getView().layout(offsetLeftLeftPage, PAGE_TOP_PIXEL,
                    offsetLeftLeftPage + PAGE_WIDTH_PIXEL, PAGE_TOP_PIXEL + PAGE_HEIGHT_PIXEL);
        }
        if (leftPage != null && leftPage.getView() != null) {
            leftPage.getView().layout(offsetLeftPage, PAGE_TOP_PIXEL,
                    offsetLeftPage + PAGE_WIDTH_PIXEL, PAGE_TOP_PIXEL + PAGE_HEIGHT_PIXEL);
        }
        if (centerPage != null && centerPage.getView() != null) {
            centerPage.getView().layout(offsetCenterPage, PAGE_TOP_PIXEL,
                    offsetCenterPage + PAGE_WIDTH_PIXEL, PAGE_TOP_PIXEL + PAGE_HEIGHT_PIXEL);
        }
        if (rightPage != null && rightPage.getView() != null) {
            rightPage.getView().layout(offsetRightPage, PAGE_TOP_PIXEL,
                    offsetRightPage + PAGE_WIDTH_PIXEL, PAGE_TOP_PIXEL + PAGE_HEIGHT_PIXEL);
        }
        if (rightRightPage != null && rightRightPage.getView() != null) {
            rightRightPage.getView().layout(offsetRightRightPage, PAGE_TOP_PIXEL,
                    offsetRightRightPage + PAGE_WIDTH_PIXEL, PAGE_TOP_PIXEL + PAGE_HEIGHT_PIXEL);
        }
    }

	/**
	 * Passes the URL of every finished download, successful or not, to all five poster pages.
	 */
	@Override
	public void onDownloadCompleted(String url, boolean isSuccess) {
		LogHelper.d(TAG,"Gallery url="+url);
		leftLeftPage.notifyImageRefresh(url);
        leftPage.notifyImageRefresh(url);
        centerPage.notifyImageRefresh(url);
        rightPage.notifyImageRefresh(url);
        rightRightPage.notifyImageRefresh(url);
	}
}
