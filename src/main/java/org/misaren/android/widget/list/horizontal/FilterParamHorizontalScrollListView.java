/*
 * A horizontally scrolling filter bar that shows up to ten text items, highlights the selected one
 * and reports taps by index. init builds an item view for each entry and registers one
 * global-layout listener on them. Each layout pass measures the next item and records its left and
 * right edge inside the container, and after the last item those edges are copied into static
 * arrays on CoreApplication that other bars share. notifyDataSetChange falls back on those shared
 * edges, extrapolating past their end, whenever this bar's own edges are not known yet, then
 * rebinds every view. A position requested through postScrollToVisible is scrolled into view only
 * on a layout pass after measuring has finished.
 */
package org.misaren.android.widget.list.horizontal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.FilterMainItemData;

import java.util.ArrayList;
import java.util.List;

import org.misaren.android.util.log.LogHelper;

/**
 * 横向可滚动列表控件(类似Gallery控件) <br>
 * 继承自{@link android.widget.HorizontalScrollView} <br>
 * 包含一个水平 {@link android.widget.LinearLayout}，用来提供列表视图
 */
@SuppressLint("HandlerLeak")
public class FilterParamHorizontalScrollListView extends HorizontalScrollView
        implements View.OnClickListener {
    /**
     * 本类及其子类的 TAG
     */
    public static final String TAG = FilterParamHorizontalScrollListView.class.getSimpleName();
    /**
     * 用来承载列表视图的容器Layout
     */
    private LinearLayout mContainerLayout;
    /**
     * 下一个要计算偏移量的 item 的index
     */
    private int childViewIndex = 0;
    /**
     * 每一项 item 的左偏移，相对于整个列表视图的容器Layout
     */
    private int[] leftOffsets;
    /**
     * 每一项 item 的右偏移，相对于整个列表视图的容器Layout
     */
    private int[] rightOffsets;
    /**
     * 类内部的 listener 的容器
     */
    private final MyOnLayoutListener mMyOnLayoutListener = new MyOnLayoutListener();
    /**
     * 限定最大加载项数
     */
    private final int MAX_DISPLAY_NUM = 10;
    /**
     * 显示的item视图的容装
     */
    private List<View> viewList;
    /**
     * 用来填充中间layout的数据
     */
    private List<FilterMainItemData.SubItem> list;
    /**
     * 当前选中的项
     */
    private int selectPos = 0;
    /**
     * 这个筛选参数条是否已经定位到了想要的 item 位置上
     */
    private boolean hasScrolledToVisible = true;
    /**
     * 想要定位到的位置的 index
     */
    private int wannaLocation = 0;
    /**
     * 横向scroll视图的x坐标原点
     */
    private int horizontalScrollOrigin = 0;
    /**
     * 回调点击了某个 item
     */
    private OnItemClickListener mItemClickListener;

    /**
     * 用来处理刷新列表的消息
     */
    private final Handler mHandler = new Handler(){
        // Only MSG_REFRESH is handled. The layout listener sends it once the last item is
        // measured, so the refresh runs on a later turn of the creating thread's looper instead of
        // inside the layout callback.
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_REFRESH:
                    notifyDataSetChange();
                    break;
            }

            super.handleMessage(msg);
        };
    };

    /**
     * 刷新列表消息
     */
    private static final int MSG_REFRESH = 1;

    /**
     * item 的点击事件回调接口
     */
    public interface OnItemClickListener {
        /**
         * position is the index stored in the tapped item's holder, and id is the same number.
         */
        void onItemClick(FilterParamHorizontalScrollListView parent, View view, int position,
                         long id);
    }

    public FilterParamHorizontalScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContentView();
    }

    public FilterParamHorizontalScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContentView();
    }

    public FilterParamHorizontalScrollListView(Context context) {
        super(context);
        initContentView();
    }

    /**
     * 初始化视图，没有设置背景
     * */
    private void initContentView(){
        this.setVerticalScrollBarEnabled(false); // 不显示滚动条
        this.setHorizontalScrollBarEnabled(false);
    }

    /**
     * 所有 item 的 layout 都已经 add 到了最外层的 Layout 上，此时就可以知道每一个 item layout 的 左、右偏移码 了
     * @return 是否已经能知道了
     */
    public boolean hasDrawed(){
        // Only the last entries are checked because the layout listener fills the offsets in index
        // order. This needs at least one item; the left edge of a single item is 0.
        boolean hasDrawed = false;
        int lenLeft = leftOffsets.length;
        int lenRight = rightOffsets.length;
        // For two items measured at 0 to 80 and 80 to 150, leftOffsets is [0, 80] and rightOffsets
        // is [80, 150], so the result is true; before the second item is measured, its entries are
        // still 0.
        if((lenLeft == 1 || leftOffsets[lenLeft-1] != 0) && rightOffsets[lenRight-1] != 0){
            hasDrawed = true;
        }
        return hasDrawed;
    }

    public List<FilterMainItemData.SubItem> getList() {
        return list;
    }

    public boolean isEmpty(){
        boolean isEmpty = false;
        // True for a null list as well as an empty one, since getCount returns 0 for both.
        if(getCount() == 0){
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * 初始化数据
     */
    public void init(List<FilterMainItemData.SubItem> list){
        // Has to run before notifyDataSetChange, scrolling or clicks, since these read the offset
        // arrays and the viewList that are set up here.
        this.list = list;
        int count = getCount();
        // The new arrays are all zero, which hasDrawed reads as not measured yet.
        leftOffsets = new int[count];
        rightOffsets = new int[count];
        // The new items are measured from the first one on.
        childViewIndex = 0;
        /**
         * 界面view cache的建立和清空
         */
        if(viewList == null){
            viewList = new ArrayList<View>();
        }
        // With viewList cleared, getView finds no cached view at any index in the loop below and
        // inflates a fresh item each time, because the list only grows as items are added.
        viewList.clear();
        if(mContainerLayout == null){
            mContainerLayout = new LinearLayout(this.getContext());
            mContainerLayout.setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            mContainerLayout.setOrientation(LinearLayout.HORIZONTAL);

            // The container is added only on the first call; later calls keep it and just replace
            // its children.
            this.addView(mContainerLayout);
        }
        mContainerLayout.removeAllViews();
        /**
         * 添加所有 item
         */
        for(int i=0; i<count; i++){
            View item = getView(i);
            item.setOnClickListener(this);
            ViewTreeObserver vto = item.getViewTreeObserver();
            // The one shared listener counts its calls in childViewIndex and measures the next
            // item on each call, in index order, whichever registration fired it.
            vto.addOnGlobalLayoutListener(mMyOnLayoutListener);
            LogHelper.d(TAG, "measure width = " + item.getMeasuredWidth());
            viewList.add(item);
            mContainerLayout.addView(item);
        }
    }

    /**
     * 获取 list 中的数据项个数
     * @return
     */
    private int getCount() {
        int count = 0;
        if(list != null){
            count = list.size();
        }
        // Caps the count at MAX_DISPLAY_NUM: a list of 15 gives 10, so entries past index 9 are
        // never built or measured.
        count = count > MAX_DISPLAY_NUM ? MAX_DISPLAY_NUM : count;
        return count;
    }

    private long getId(int position) {
        return position;
    }

    private FilterMainItemData.SubItem getItem(int position) {
        FilterMainItemData.SubItem sub = null;
        if(list != null){
            sub = list.get(position);
        }
        return sub;
    }

    /**
     * 获取填充 root layout 的 layoutinflater
     */
    private LayoutInflater getInflater() {
        return LayoutInflater.from(getContext());
    }

    /**
     * 仅仅为了得到 item 的 layout 的样式而已
     */
    private class ViewHolder {
        /**
         * item index
         */
        int position;
        /**
         * item 的 text view
         */
        TextView nameTextView;
    }

    /**
     * 左边离开屏幕大小
     * @param position item 的索引
     * @return 偏移量
     */
    private int leftDiffScrollX(int position){
        int scrollX = getScrollX(); // 得到当前横向scroll容器滚动的距离
        int offsetX = this.leftOffsets[position]; // 得到position项view的左偏移量
        int diff = offsetX - scrollX; // 两者做差，当小于0时表示当前view已经出了屏幕
        return diff;
    }

    public int[] getLeftOffsets() {
        return leftOffsets;
    }

    public int[] getRightOffsets() {
        return rightOffsets;
    }

    /**
     * 右边离开屏幕大小
     * @param position item 的索引
     * @return 偏移量
     */
    private int rightDiffScrollX(int position){
        View view = viewList.get(position);
        int diff = 0;
        if(view != null){
            int rightScrollX = getScrollX() + getWidth(); // 当前横向scroll容器滚动的距离 加上 横向scroll容器的本宽度，得到右边界所在位置
            int rightOffsetX = this.rightOffsets[position]; // 得到 position 项view的右偏移量
            diff = rightOffsetX - rightScrollX; // 两者做差，当大于0时表示当前view已经出了屏幕
        }
        return diff;
    }

    /**
     * 填充一个 item 视图，也就是只有一个 TextView 把背景图贴到这个
     * @param holder
     * @param position
     * @param item 实际的数据
     */
    private void fillHolder(ViewHolder holder, int position, FilterMainItemData.SubItem item){
        holder.nameTextView.setText(item.mName);

        // The background and the bold flag are both set on every bind, so rebinding an item that
        // has lost the selection also clears its bold text.
        holder.nameTextView.setBackgroundResource(selectPos == position
                ? R.drawable.btn_filter_dialog_item_selected : R.drawable.drawable_alpha_0);
        TextPaint tp = holder.nameTextView.getPaint();
        tp.setFakeBoldText(selectPos == position);
    }

    /**
     * 如果一个 item 的左偏移或者右偏移在这个横向scroll容器的宽度内，意味着至少有一个 item 的一部分是显示在这个容器里的
     * @param position
     * @return
     */
    private boolean isItemVisible(int position){
        boolean visible = false;
        int leftOffset = leftOffsets[position];
        int rightOffset = rightOffsets[position];
        // Measures from horizontalScrollOrigin across CoreApplication.screenWidth rather than this
        // view's own width, with strict bounds. With origin 100 and a width of 480, an item at 90
        // to 150 counts through its right edge, while an edge exactly at 100 or 580 does not
        // count.
        if(leftOffset > horizontalScrollOrigin && leftOffset < horizontalScrollOrigin + CoreApplication.screenWidth){
            visible = true;
        }else if(rightOffset > horizontalScrollOrigin && rightOffset < horizontalScrollOrigin + CoreApplication.screenWidth){
            visible = true;
        }
        return visible;
    }

    /**
     * 根据当前索引值，构建一个 item 的root view
     * @param position
     * @return
     */
    protected View getView(int position) {
        View item;
        ViewHolder holder;
        FilterMainItemData.SubItem data = getItem(position);

        // A view already in viewList is rebound in place through its holder. Any other index gets
        // a newly inflated item, and the caller adds that item to viewList itself, as init does.
        if (viewList != null && position < viewList.size()) {
            item = viewList.get(position);
            holder = (ViewHolder) item.getTag();
        } else {
            item = getInflater().inflate(
                    R.layout.layout_filter_dialog_element_item, null);
            holder = new ViewHolder();
            // The index saved here is the one onClick reports, and a reused view keeps it.
            holder.position = position;

            holder.nameTextView = (TextView) item.findViewById(R.id.NameTextView);
            item.setTag(holder);
        }
        item.setOnClickListener(this);
        fillHolder(holder,position,data);
        return item;
    }

    /**
     * 设置下次滚动时候要被选中的 item 的索引
     * @param position
     */
    public void setSelect(int position) {
        // Stores the index only; the highlight moves when getView rebinds the items, as
        // notifyDataSetChange does for all of them.
        selectPos = position;
    }

    public int getSelect(){
        return selectPos;
    }

    /**
     * 筛选条滚动到想要的位置上
     * @param position
     */
    public void scroolToVisible(int position){
        // With scrollX 100 and an item at 60 to 140, leftDiff is -40 and scrollBy(-40) lines its
        // left edge up with the view. If the view is 250 wide and the item sits at 300 to 380,
        // rightDiff is 380 - 350 = 30 and the bar scrolls 30 to the right. An item already fully
        // inside causes no scroll.
        int leftDiff = leftDiffScrollX(position);
        int rightDiff = 0;
        if(leftDiff < 0){
            LogHelper.d(TAG, "out of left bound = " + leftDiff);
            this.scrollBy(leftDiff, 0);
        }else{
            rightDiff = rightDiffScrollX(position);
            if(rightDiff > 0){
                LogHelper.d(TAG, "out of right bound = " + rightDiff);
                this.scrollBy(rightDiff, 0);
            }
        }
    }

    public void postScrollToVisible(int position){
        // The scroll is deferred because scroolToVisible needs measured edges; the layout listener
        // runs it on a later global layout once childViewIndex has reached the item count.
        hasScrolledToVisible = false;
        wannaLocation = position;
    }

    /**
     * 视图横向scroll改变的时候都会回调到这里
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The new left scroll position becomes the origin that isItemVisible measures from.
        horizontalScrollOrigin = l;
        // Each scroll step posts a full rebind, which runs after this callback returns rather than
        // inside it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChange();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // 点击某一个 item 的回调，item 的索引用 ViewHolder 来标记存储。
        ViewHolder holder = (ViewHolder) v.getTag();
        // The tag is the ViewHolder that getView sets on every item view it inflates.
        int position = holder.position;
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(this, v, position, getId(position));
        }
    }

    public void click(int position){
        // Takes the same path as a real tap on the built view; indices at or past the number of
        // built views are ignored.
        if(viewList != null && position < viewList.size()){
            View view = viewList.get(position);
            onClick(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }


    /**
     * 整个列表内容刷新
     */
    public void notifyDataSetChange() {
        /**
         * 如果没有计算得到过所有 item 三相对于最外层 Layou 的左右偏移
         */
        if(!hasDrawed()){
            int lenOfCacheList = CoreApplication.sLeftOffsets.length;
            // diffX, the gap between the first two cached left edges, serves as the width of every
            // item beyond the cache.
            int diffX = CoreApplication.sLeftOffsets[1] - CoreApplication.sLeftOffsets[0];
            int count = getCount();
            leftOffsets = new int[count];
            rightOffsets = new int[count];
            for(int i=0; i<count; i++){
                /**
                 * 当可以从缓存中获取这么多的位置点，则直接使用缓存，否则按缓存中前两项的间距推算偏移量
                 * */
                if(i < lenOfCacheList -1){
                    leftOffsets[i] = CoreApplication.sLeftOffsets[i];
                    rightOffsets[i] = CoreApplication.sRightOffsets[i];
                }else{
                    leftOffsets[i] = leftOffsets[i-1] + diffX;
                    rightOffsets[i] = leftOffsets[i] + diffX;
                }
            }
        }


        // Rebinding every view applies the current selectPos to all items.
        if (viewList != null && viewList.size() > 0) {
            for (int iterator = 0; iterator < viewList.size(); iterator++) {
                getView(iterator);
            }
        }
    }

    public void notifyImageRefresh(String url){

    }

    /**
     * 当更新筛选条数据队列的时候，需要改变某一个选中的 item
     * @param oldIndex
     * @param newIndex
     */
    public void changeSelect(int oldIndex, int newIndex){
        // selectPos is left unchanged, so a later notifyDataSetChange restyles the items from
        // selectPos again.
        changeItemSelectState(oldIndex,false);
        changeItemSelectState(newIndex,true);
    }

    private void changeItemSelectState(int index,boolean select){
        View view ;
        ViewHolder holder;
        // An index at or past the number of built views is skipped.
        if(index < viewList.size()){
            view = viewList.get(index);
            if(view != null){
                holder = (ViewHolder) view.getTag();
                if(holder != null){
                    holder.nameTextView.setBackgroundResource(select ? R.drawable.btn_filter_dialog_item_selected : R.drawable.drawable_alpha_0);
                }
            }
        }

    }

    /**
     * 用来在整个横向scroll容器初始化的时候获取每个 item 居于最外层的 layout 的x偏移
     * 之后便可以简单地肯定哪些 item 在显示区域之外了
     * */
    private class MyOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Each call measures a single item. Its left edge is the previous item's right edge,
            // so for widths 80 and 70 the edges come out as 0 to 80 and 80 to 150.
            if(childViewIndex < getCount()){
                View child = viewList.get(childViewIndex);
                int index = childViewIndex;
                // childViewIndex advances before the null check, so a missing view leaves its
                // edges at 0 and measuring moves on to the next item.
                childViewIndex++;
                if(child != null){
                    int leftOffset = index == 0 ? 0 : rightOffsets[index-1];
                    int rightOffset = leftOffset + child.getWidth();
                    leftOffsets[index] = leftOffset;
                    rightOffsets[index] = rightOffset;

                    LogHelper.d(TAG, "item " + index + "'s width =" + child.getWidth());
                    LogHelper.d(TAG, "item left offset = " + leftOffsets[index]);
                    LogHelper.d(TAG, "item right offset = " + rightOffsets[index]);
                    LogHelper.d(TAG, "--------------------------------------");
                }
                // Once the last item is measured, a refresh is queued and the measured edges are
                // copied into the shared arrays that notifyDataSetChange relies on for bars that
                // are not measured yet.
                if(childViewIndex == getCount()){
                    mHandler.sendEmptyMessage(MSG_REFRESH);
                    // The cache needs at least two entries, so a single item is not cached.
                    if(hasDrawed() && leftOffsets.length > 1){
                        int len = leftOffsets.length;
                        CoreApplication.sLeftOffsets = new int[len];
                        CoreApplication.sRightOffsets = new int[len];
                        for (int i=0; i<len; i++){
                            CoreApplication.sLeftOffsets[i] = leftOffsets[i];
                            CoreApplication.sRightOffsets[i] = rightOffsets[i];
                        }
                        return;
                    }
                }
            }else if(!hasScrolledToVisible){
                // The flag is reset before scrolling, so each postScrollToVisible request is
                // carried out once.
                hasScrolledToVisible = true;
                scroolToVisible(wannaLocation);
            }

        }

    }
}
