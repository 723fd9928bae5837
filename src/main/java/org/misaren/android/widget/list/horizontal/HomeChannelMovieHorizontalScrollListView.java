/*
 * Shows up to ten Media entries as a horizontal row of poster items inside one LinearLayout, and
 * reports taps through OnItemClickListener. init inflates and binds every item. A shared global
 * layout listener then records each item's pixel range, one item per callback from left to right,
 * because each left edge is the previous item's right edge. Once all ranges are known, a queued
 * MSG_REFRESH rebinds the items so posters load only for those overlapping the screen, and the
 * ranges are copied to CoreApplication's static arrays. Scrolling records the origin and posts the
 * same rebinding, and a scroll requested through postScrollToVisible waits for a layout callback
 * after measuring ends.
 */
package org.misaren.android.widget.list.horizontal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.Media;

import java.util.ArrayList;
import java.util.List;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.image.ImageUtil;
import org.misaren.android.util.log.LogHelper;

@SuppressLint("HandlerLeak")
public class HomeChannelMovieHorizontalScrollListView extends HorizontalScrollView implements View.OnClickListener
{
    public static final String TAG = HomeChannelMovieHorizontalScrollListView.class.getSimpleName();

    /**
     * Entries are cast to Media in getView, so every entry shown must be a Media.
     */
    private List<? extends BaseListItem> list;
    private LinearLayout mContainerLayout;
    private OnItemClickListener mItemClickListener;
    /**
     * Item views in list order: index i here matches index i in list, leftOffsets and
     * rightOffsets. getView reuses the view at an existing index instead of inflating a new one.
     */
    private List<View> viewList;
    /**
     * Index of the next item the layout listener will measure; init resets it to 0. Once it
     * reaches getCount, measuring is finished and later callbacks only serve a pending scroll.
     */
    private int childViewIndex = 0;
    private MyOnLayoutListener mMyOnLayoutListener = new MyOnLayoutListener();

    /**
     * Pixel x-range of each item inside the container, where each left edge equals the previous
     * item's right edge and zero means not yet measured. Example: widths 150 and 180 give left
     * {0,150} and right {150,330}.
     */
    private int[] leftOffsets;
    private int[] rightOffsets;

    /**
     * Caps getCount, so a list of 25 shows only its first 10 entries.
     */
    private final int MAX_DISPLAY_NUM = 10;

    private Drawable defaultDrawable;

    /**
     * Whether the episode label is shown. It is read on each fillHolder, so a change takes effect
     * at the next rebinding.
     */
    private boolean needShow = false;

    private int selectPos = 0;

    /**
     * False while a postScrollToVisible request is pending; wannaLocation is the item it targets.
     */
    private boolean hasScrolledToVisible = true;
    private int wannaLocation = 0;

    /**
     * Scroll x from the last onScrollChanged; isItemVisible measures screen overlap from here.
     */
    private int horizontalScrollOrigin = 0;

    public HomeChannelMovieHorizontalScrollListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public HomeChannelMovieHorizontalScrollListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HomeChannelMovieHorizontalScrollListView(Context context)
    {
        super(context);
    }

    /**
     * True once the last item has a nonzero left and right edge (a single item only a nonzero
     * right edge), meaning every item before it has been measured or estimated. Reads the last
     * entry, so it expects init to have run with at least one item.
     */
    public boolean hasDrawed()
    {
        boolean hasDrawed;
        int lenLeft = leftOffsets.length;
        int lenRight = rightOffsets.length;
        if ((lenLeft > 1 && leftOffsets[lenLeft - 1] == 0)
                || rightOffsets[lenRight - 1] == 0)
        {
            hasDrawed = false;
        }
        else
        {
            hasDrawed = true;
        }
        return hasDrawed;
    }

    public List<? extends BaseListItem> getList()
    {
        return list;
    }

    public boolean isEmpty()
    {
        boolean empty;
        empty = getCount() == 0 ? true : false;
        return empty;
    }

    /**
     * Replaces the shown items: it resets the offsets and measuring index, creates the container
     * once, then inflates and binds a fresh view per item and hooks each to the layout listener.
     * During this binding isItemVisible is false for every item, so every poster starts as
     * defaultDrawable.
     */
    public void init(List<? extends BaseListItem> list)
    {
        // The placeholder drawable is created once and kept across init calls.
        if(defaultDrawable == null)
        {
            defaultDrawable = ImageUtil.createDrawableFromResId(CoreApplication.sInstance, R.drawable.pic_default_movie);
        }
        this.list = list;
        int count = getCount();
        // Offsets start as zeros, which hasDrawed reads as not yet measured. The new items are
        // measured from the first one on.
        leftOffsets = new int[count];
        rightOffsets = new int[count];
        childViewIndex = 0;
        if (viewList == null)
        {
            viewList = new ArrayList<View>();
        }
        // Cleared so that getView below finds no view at index i and inflates a new one for each
        // item.
        viewList.clear();
        if (mContainerLayout == null)
        {
            mContainerLayout = new LinearLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mContainerLayout.setLayoutParams(params);
            mContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(mContainerLayout);
        }
        // addView runs once, so the scroll view keeps a single child across calls and only the
        // items inside it are replaced.
        mContainerLayout.removeAllViews();
        for (int i = 0; i < count; i++)
        {
            View item = getView(i);
            item.setOnClickListener(this);
            ViewTreeObserver treeObserver = item.getViewTreeObserver();
            treeObserver.addOnGlobalLayoutListener(mMyOnLayoutListener);
            LogHelper.d(TAG, "measure width = " + item.getMeasuredWidth());
            viewList.add(item);
            mContainerLayout.addView(item);
        }
    }

    /**
     * Number of items shown: the list size capped at MAX_DISPLAY_NUM, or 0 for a null list.
     */
    private int getCount()
    {
        int count = 0;
        if(list != null)
        {
            count = list.size();
        }

        if(count > MAX_DISPLAY_NUM)
        {
            count = MAX_DISPLAY_NUM;
        }

        return count;
    }

    private long getId(int location)
    {
        return location;
    }

    private BaseListItem getItem(int location)
    {
        return list != null ? list.get(location) : null;
    }

    private LayoutInflater getInflater()
    {
        return LayoutInflater.from(getContext());
    }

    /**
     * Signed distance from the visible left edge to the item's left edge; a negative value means
     * the item starts left of the viewport.
     */
    private int leftDiffScrollX(int location)
    {
        int scrollX = getScrollX();
        int offsetX = leftOffsets[location];
        return offsetX - scrollX;
    }

    public int[] getLeftOffsets()
    {
        return leftOffsets;
    }

    public int[] getRightOffsets()
    {
        return rightOffsets;
    }

    /**
     * Signed distance from the visible right edge (scroll x plus view width) to the item's right
     * edge; a positive value means the item ends past the viewport.
     */
    private int rightDiffScrollX(int location)
    {
        int i = 0;
        View item = viewList.get(location);
        if (item != null)
        {
            int rightScrollX = getScrollX() + getWidth();
            int rightOffsetX = rightOffsets[location];
            i = rightOffsetX - rightScrollX;
        }
        return i;
    }

    public void setNeedShowEpisodeBlackBar(boolean needShow)
    {
        this.needShow = needShow;
    }

    /**
     * Binds one Media to its holder: name, score, episode label, last-watched number and poster.
     * The poster is loaded only when isItemVisible holds.
     */
    private void fillHolder(ViewHolder holder, int position, Media item)
    {
        holder.nameTextView.setText(item.getName());

        //score 0.0进行过滤
        String score = item.getScore();
        LogHelper.d(TAG, "score=" + score);
        // An empty score hides the label as well.
        if(!TextUtils.isEmpty(score) && !score.equals("0.0"))
        {
            holder.scoreTextView.setText(score);
            holder.scoreTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.scoreTextView.setVisibility(View.GONE);
        }

        holder.episodeTextView.setVisibility(needShow ? View.VISIBLE : View.GONE);

        // The episode string is split on "/": the first part is the episode label and an optional
        // second part is the last-watched number. For "12/5" the label shows 12 and the
        // last-watched row shows 5; for "12" the row is hidden. The string must not be null, since
        // split is called on it.
        String episodeStr = item.getEpisode();
        String[] episodeInfo = episodeStr.split("/");
        if(needShow)
        {
            // A first part of "-2" or an empty one hides the label even when needShow is set.
            if (!TextUtils.isEmpty(episodeInfo[0]) && !episodeInfo[0].equals("-2"))
            {
                holder.episodeTextView.setText(episodeInfo[0]);
                holder.episodeTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.episodeTextView.setVisibility(View.GONE);
            }
        }

        if (episodeInfo.length > 1)
        {
            holder.lastWatchEpisodeNumTextView.setText(episodeInfo[1]);
            holder.lastWatchLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.lastWatchLayout.setVisibility(View.GONE);
        }

        // Position is refreshed on every bind because onClick reports it.
        holder.position = position;
        if(isItemVisible(position))
        {
            ImageManager.getInstance().bindUrlToImageView(holder.posterImageView, item.getImageUrl(), defaultDrawable);
        }
        else
        {
            //不在当前屏幕范围内，则赋值为默认图片
            holder.posterImageView.setImageDrawable(defaultDrawable);
        }

    }

    /**
     * An item counts as visible when its left or right edge lies strictly between the scroll
     * origin and origin plus screen width. Example with origin 0 and screen width 1080: item
     * [0,150] passes by its right edge, while item [1080,1230] fails both tests. With unmeasured
     * zero offsets both tests fail, so the item is treated as off screen.
     */
    private boolean isItemVisible(int position)
    {
        boolean yes = false;
        //内部左边界区域
        int itemLeft = leftOffsets[position];
        int itemRight = rightOffsets[position];
        if(itemLeft > horizontalScrollOrigin
                && itemLeft < (horizontalScrollOrigin + CoreApplication.screenWidth))
        {
            yes = true;
        }
        else if(itemRight > horizontalScrollOrigin
                && itemRight < (horizontalScrollOrigin + CoreApplication.screenWidth))
        {
            yes = true;
        }
        return yes;
    }

    /**
     * Returns the item view at location. When viewList has no view there yet, it inflates one and
     * caches its child views in a new ViewHolder; otherwise it reuses the stored view. Either way
     * the view is rebound with the current data.
     */
    protected View getView(int location)
    {
        View view;
        ViewHolder holder;
        Media item = (Media) getItem(location);
        if (viewList == null || location >= viewList.size())
        {
            view = getInflater().inflate(R.layout.layout_home_channel_movie_item, null);
            holder = new ViewHolder();
            holder.position = location;
            holder.episodeTextView = (TextView) view.findViewById(R.id.EpisodeTextView);
            holder.nameTextView = (TextView) view.findViewById(R.id.NameTextView);
            holder.posterImageView = (ImageView) view.findViewById(R.id.PosterImageView);
            holder.scoreTextView = (TextView) view.findViewById(R.id.ScoreTextView);
            holder.lastWatchLayout = (LinearLayout) view.findViewById(R.id.LastWatchLayout);
            holder.lastWatchEpisodeNumTextView = (TextView) view.findViewById(R.id.EpisodeNumTextView);
            view.setTag(holder);
        }
        else
        {
            view = viewList.get(location);
            holder = (ViewHolder) view.getTag();
        }
        fillHolder(holder, location, item);

        return view;
    }

    public void setSelect(int location)
    {
        selectPos = location;
    }

    public int getSelect()
    {
        return selectPos;
    }

    /**
     * Scrolls the least distance that brings the item's left edge, or else its right edge, into
     * the viewport. Example: scroll x 200 and item [100,250] give -100, so the view scrolls back
     * to x 100. With scroll x 0, width 1000 and item [900,1050], the right difference is 50, so it
     * scrolls right by 50. It reads the stored offsets, so it is only as accurate as they are.
     */
    public void scroolToVisible(int location)
    {
        //如果超出左边界
        int diff = leftDiffScrollX(location);
        if (diff < 0)
        {
            LogHelper.d(TAG, "out of left bound = " + diff);
            //向往右滑动
            scrollBy(diff, 0);
        }
        else
        {
            diff = rightDiffScrollX(location);
            if (diff > 0)
            {
                LogHelper.d(TAG, "out of right bound = " + diff);
                scrollBy(diff, 0);
            }
        }

    }

    /**
     * Defers scroolToVisible until a global layout callback that arrives after all items are
     * measured, when the offsets come from real widths.
     */
    public void postScrollToVisible(int location)
    {
        hasScrolledToVisible = false;
        wannaLocation = location;
    }

    private static final int MSG_REFRESH = 0x01;

    /**
     * The rebinding is posted rather than run here, so it happens after this scroll change
     * returns. Each scroll step rebinds every item view and loads posters for the items now on
     * screen.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        horizontalScrollOrigin = l;
        //主动请求去加载图，采用延后加载机制
        mHandler.post(new Runnable() {
            public void run() {
                notifyDataSetChange();
            }
        });
    }

    /**
     * Reports the holder's position as both position and id, since getId returns the location
     * itself.
     */
    @Override
    public void onClick(View v)
    {
        ViewHolder holder = (ViewHolder) v.getTag();
        int location = holder.position;
        if (mItemClickListener != null)
        {
            mItemClickListener.onItemClick(this, v, location, getId(location));
        }
    }

    /**
     * Simulates a tap on the item at position; positions at or past the item count are ignored.
     */
    public void click(int position)
    {
        if(viewList != null && position < viewList.size())
        {
            View view = viewList.get(position);
            onClick(view);
        }
    }

    public static interface OnItemClickListener
    {
        public void onItemClick(HomeChannelMovieHorizontalScrollListView parent, View view, int position, long id);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mItemClickListener = listener;
    }

    /**
     * Handles MSG_REFRESH, which is sent once the last item is measured, by rebinding all items so
     * visible posters load with real offsets.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_REFRESH:
                    notifyDataSetChange();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Rebinds every item view. If the offsets are not yet complete, it first fills them from
     * CoreApplication's cached offsets, which must hold at least two entries. Cached entries are
     * copied up to but not including the last one, and the remaining items are extrapolated with
     * the first cached item's stride.
     */
    public void notifyDataSetChange()
    {
        if (!hasDrawed())
        {
            //先获取缓存的值，如果长度比当前的长，则取前面的部分，如果缓存的值比较短，则进行推算赋值

            int lenOfCacheList = CoreApplication.sLeftOffsets.length;

            // Stride between the first two cached left edges, used as both the spacing and the
            // width of each estimated item.
            int diffX = CoreApplication.sLeftOffsets[1] - CoreApplication.sLeftOffsets[0];

            // The estimates make hasDrawed true, so later calls skip this branch; the layout
            // listener still overwrites each entry as it measures that item.
            int count = getCount();
            //遍历填充list中的每一个Item
            leftOffsets = new int[count];
            rightOffsets = new int[count];

            for(int i = 0; i< count; i++)
            {
                // Example: with cached left {0,150,300}, right {150,300,450} and five items, items
                // 0 and 1 are copied, then item 2 gets [300,450], item 3 [450,600] and item 4
                // [600,750].
                if(i < lenOfCacheList - 1)
                {
                    leftOffsets[i] = CoreApplication.sLeftOffsets[i];
                    rightOffsets[i] = CoreApplication.sRightOffsets[i];
                }
                else
                {
                    leftOffsets[i] = leftOffsets[i - 1] + diffX;
                    rightOffsets[i] = leftOffsets[i] + diffX;
                }
            }
        }


        if ((viewList != null) && (viewList.size() > 0))
        {
            for (int location = 0; location < viewList.size(); location++)
            {
                getView(location);
            }
        }
    }

    /**
     * Each callback measures only the next unmeasured item, using the previous item's right edge
     * as its left edge, so items are measured strictly in order. After the last item it queues
     * MSG_REFRESH and copies the ranges to the static cache that notifyDataSetChange estimates
     * from.
     */
    private class MyOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        @Override
        public void onGlobalLayout()
        {
            if (childViewIndex < getCount())
            {
                View view = viewList.get(childViewIndex);
                int location = childViewIndex;
                childViewIndex++;
                if (view != null)
                {
                    // Example: a previous right edge of 150 and a width of 180 give [150,330].
                    int leftOffset = location == 0 ? 0 : rightOffsets[location - 1];
                    int rightOffset = leftOffset + view.getWidth();
                    leftOffsets[location] = leftOffset;
                    rightOffsets[location] = rightOffset;
                    LogHelper.d(TAG, "item " + location + "'s width =" + view.getWidth());
                    LogHelper.d(TAG, "item left offset = " + leftOffsets[location]);
                    LogHelper.d(TAG, "item right offset = " + rightOffsets[location]);
                    LogHelper.d(TAG, "--------------------------------------");
                }
                if (childViewIndex == getCount())
                {
                    mHandler.sendEmptyMessage(MSG_REFRESH);
                    //把绘制到的offset值保存到静态变量中供以后使用
                    // The cache needs at least two entries, so a single item is not cached.
                    if(hasDrawed() && leftOffsets.length > 1)
                    {
                        int tmpCount = leftOffsets.length;
                        CoreApplication.sLeftOffsets = new int[tmpCount];
                        CoreApplication.sRightOffsets = new int[tmpCount];
                        for(int i = 0; i < tmpCount; i++)
                        {
                            CoreApplication.sLeftOffsets[i] = leftOffsets[i];
                            CoreApplication.sRightOffsets[i] = rightOffsets[i];
                        }
                    }
                }
            }
            else if (!hasScrolledToVisible)
            {
                // The flag is cleared before scrolling so the pending request runs once.
                hasScrolledToVisible = true;
                scroolToVisible(wannaLocation);
            }
        }
    }

    /**
     * Views of one item, looked up once at inflation, plus the item's current position for click
     * reporting.
     */
    private class ViewHolder
    {
        TextView nameTextView;
        TextView scoreTextView;
        TextView episodeTextView;
        ImageView posterImageView;
        LinearLayout lastWatchLayout;
        TextView lastWatchEpisodeNumTextView;

        int position;
    }

    /**
     * Rebinds every item whose poster URL equals url and binds that image regardless of
     * visibility. The comparison calls equals on each item's URL, so every bound Media needs a
     * non-null image URL.
     */
    public void notifyImageRefresh(String url)
    {
        //先遍历一遍，查找list中符合条件的位置
        Media item;

        //find
        for (int location = 0; location < viewList.size(); location++)
        {
            item = (Media) getItem(location);
            if(item != null)
            {
                if(item.getImageUrl().equals(url))
                {
                    View view = getView(location);
                    ViewHolder viewHolder = (ViewHolder) view.getTag();
                    ImageManager.getInstance().bindUrlToImageView(viewHolder.posterImageView, url, defaultDrawable);
                }
            }
        }
    }

}
