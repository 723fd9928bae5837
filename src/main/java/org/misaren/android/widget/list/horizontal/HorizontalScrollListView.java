/*
 * Shows every EpisodeUnit in a list as a horizontal row of labels inside one LinearLayout,
 * highlighting the item at the selected position and reporting taps through OnItemClickListener.
 * init inflates and binds each item. A shared global layout listener then records each item's
 * pixel range, one item per callback from left to right, since each left edge is the previous
 * item's right edge. A scroll requested with postScrollToVisible waits for a layout callback after
 * all items are measured, and notifyDataSetChange rebinds every item so a new selection shows.
 */
package org.misaren.android.widget.list.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.model.episode.EpisodeUnit;

import java.util.ArrayList;
import java.util.List;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.log.LogHelper;

public class HorizontalScrollListView extends HorizontalScrollView implements View.OnClickListener
{
    public static final String TAG = HorizontalScrollListView.class.getSimpleName();

    /**
     * 跟条目数相等的数组，每个条目一个（左边边界）
     */
    private int[] leftOffsets;
    /**
     * Right edges matching leftOffsets, where zero means not yet measured. Example: widths 80 and
     * 90 give right {80,170}.
     */
    private int[] rightOffsets;

    private List<? extends BaseListItem> list;
    private LinearLayout mContainerLayout;
    private OnItemClickListener mItemClickListener;
    private List<View> viewList;
    /**
     * Index of the next item the layout listener measures; init resets it.
     */
    private int childViewIndex = 0;
    private MyOnLayoutListener mMyOnLayoutListener = new MyOnLayoutListener();

    public HorizontalScrollListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public HorizontalScrollListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HorizontalScrollListView(Context context)
    {
        super(context);
    }

    /**
     * True once the last item has a nonzero left and right edge (a single item only a nonzero
     * right edge). Reads the last entry, so it expects at least one item.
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

    /**
     * Replaces the items: it resets the offsets and measuring index, creates the container once,
     * and inflates a fresh view per item because viewList is cleared first, hooking each to the
     * layout listener. The list must not be null, since getCount reads its size.
     */
    public void init(List<? extends BaseListItem> list)
    {
        this.list = list;
        int count = getCount();
        leftOffsets = new int[count];
        rightOffsets = new int[count];
        // The new items are measured from the first one on.
        childViewIndex = 0;
        if (viewList == null)
        {
            viewList = new ArrayList<View>();
        }
        viewList.clear();
        if (mContainerLayout == null)
        {
            mContainerLayout = new LinearLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mContainerLayout.setLayoutParams(params);
            mContainerLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(mContainerLayout);
        }
        // addView ran once, so only the items inside the container are replaced.
        mContainerLayout.removeAllViews();
        for (int i = 0; i < getCount(); i++)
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
     * Every entry is shown, with no limit; a null list throws here.
     */
    private int getCount()
    {
        return list.size();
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
     * Signed distance from the viewport's left edge to the item's left edge; a negative value
     * means the item starts off screen to the left.
     */
    private int leftDiffScrollX(int location)
    {
        int scrollX = getScrollX();
        int offsetX = leftOffsets[location];
        return offsetX - scrollX;
    }

    /**
     * Signed distance from the viewport's right edge (scroll x plus width) to the item's right
     * edge; a positive value means the item ends past the right.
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

    /**
     * The selected position gets the highlighted background and a visible mark, and every other
     * item gets the transparent background with the mark hidden. The selection is read at bind
     * time, so a setSelect change shows only after the item is rebound.
     */
    private void fillHolder(ViewHolder holder, int position, EpisodeUnit item)
    {
        if (selectPos == position)
        {
            holder.bgRelativeLayout.setBackgroundResource(R.drawable.btn_episode_unit_default);
            holder.markImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.bgRelativeLayout.setBackgroundResource(R.drawable.drawable_alpha_0);
            holder.markImageView.setVisibility(View.GONE);
        }
        holder.labelTextView.setText(item.getLabel());
    }

    /**
     * Returns the item view at location. It inflates the view with a new ViewHolder when viewList
     * has no view there yet and otherwise reuses the stored one; both paths rebind it.
     */
    protected View getView(int location)
    {
        View view;
        ViewHolder holder;
        EpisodeUnit item = (EpisodeUnit) getItem(location);
        if (viewList == null || location >= viewList.size())
        {
            view = getInflater().inflate(R.layout.layout_episode_unit_item, null);
            holder = new ViewHolder();
            holder.position = location;
            holder.labelTextView = (TextView) view.findViewById(R.id.LabelTextView);
            holder.markImageView = (ImageView) view.findViewById(R.id.MarkImageView);
            holder.bgRelativeLayout = (RelativeLayout) view.findViewById(R.id.TextBGLayout);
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

    private int selectPos = 0;

    /**
     * Stores the selection only; rebinding through notifyDataSetChange applies it to the views.
     */
    public void setSelect(int location)
    {
        selectPos = location;
    }

    public int getSelect()
    {
        return selectPos;
    }

    /**
     * Scrolls by the smallest amount that brings the item's left edge, or else its right edge,
     * into view. Example: with scroll x 0, view width 600 and item [560,640], the left difference
     * 560 is not negative and the right difference is 40, so it scrolls right by 40.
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
     * False while a postScrollToVisible request waits; wannaLocation is its target item.
     */
    private boolean hasScrolledToVisible = true;
    private int wannaLocation = 0;
    /**
     * Defers scroolToVisible to the first global layout callback after every item is measured.
     */
    public void postScrollToVisible(int location)
    {
        hasScrolledToVisible = false;
        wannaLocation = location;
    }

    /**
     * Passes the holder's position as both position and id.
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
     * Programmatic tap; positions at or past the item count are ignored.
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
        public void onItemClick(HorizontalScrollListView parent, View view, int position, long id);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mItemClickListener = listener;
    }


    /**
     * Rebinds every existing item view in place, refreshing labels and the selection highlight; no
     * views are added or removed.
     */
    public void notifyDataSetChange()
    {
        if ((viewList != null) && (viewList.size() > 0))
        {
            for (int location = 0; location < viewList.size(); location++)
            {
                getView(location);
            }
        }
    }


    /**
     * Each callback measures only the next unmeasured item, taking the previous item's right edge
     * as its left edge. Once every item is done, callbacks only run a pending scroll request,
     * clearing the flag first so it runs once.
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
                    // Example: a previous right edge of 80 and a width of 90 give [80,170].
                    int leftOffset = location == 0 ? 0 : rightOffsets[location - 1];
                    int rightOffset = leftOffset + view.getWidth();
                    leftOffsets[location] = leftOffset;
                    rightOffsets[location] = rightOffset;
                    LogHelper.d(TAG, "item " + location + "'s width =" + view.getWidth());
                    LogHelper.d(TAG, "item left offset = " + leftOffsets[location]);
                    LogHelper.d(TAG, "item right offset = " + rightOffsets[location]);
                    LogHelper.d(TAG, "--------------------------------------");
                }

            }
            else if (!hasScrolledToVisible)
            {
                hasScrolledToVisible = true;
                scroolToVisible(wannaLocation);
            }
        }
    }

    /**
     * Views of one item, found once at inflation, plus its position for click reporting.
     */
    private class ViewHolder
    {
        TextView labelTextView;
        RelativeLayout bgRelativeLayout;
        ImageView markImageView;
        int position;
    }

}
