/*
 * Hosts a paged ListView with a footer that loads more on scroll or tap. Every onStart fetches the
 * loading, empty and network-error views once each. The first onStart also wires the list, builds
 * the footer from subclass layout ids, takes the adapter and starts the first-page
 * BaseListLoadTask. Scrolling to the bottom in AUTO_LOAD mode, or tapping the footer, asks
 * getNextpage for a page, but only while no earlier task is running. Each result returns in
 * onLoadMoreComplete, which shows or hides the footer from hasNextPage, appends to the adapter,
 * and chooses among the list, empty and network-error views from the current network state.
 */
package org.misaren.android.core.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListActivity;
import com.vellelio.yisou.ui.activity.search.BaseSearchTaskEvent;
import com.vellelio.yisou.ui.activity.search.history.SearchHistoryListAdapter;
import com.vellelio.yisou.ui.activity.search.history.SearchHistoryTaskHandler;
import com.vellelio.yisou.ui.activity.search.result.SearchResultListAdapter;
import com.vellelio.yisou.ui.activity.search.result.SearchResultTaskHandler;
import com.vellelio.yisou.ui.activity.search.tip.SearchTipsListAdapter;
import com.vellelio.yisou.ui.activity.search.tip.SearchTipsTaskHandler;

import java.util.ArrayList;

import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;

/**
 * 抽象列表接口
 * 
 * @see {@link BaseListLoadStateListener} {@link BaseTaskEvent} {@link
 *      BaseListAdapter} {@link BaseListItem}
 * 
 */
public abstract class BaseListActivity extends Activity implements BaseListLoadStateListener, AdapterView.OnItemClickListener {

    public static final String TAG = BaseListActivity.class.getSimpleName();

    /**
     * 列表的数据是否自动载入更多/手动/无
     * 
     */
    public enum eAutoloadUIMode {
        NONE_MORE_DATA, // 无更多数据
        MANUAL_LOAD, // 手动载入
        AUTO_LOAD, // 自动载入
    }

    /**
     * Only AUTO_LOAD lets a scroll to the bottom fetch the next page; the footer tap and
     * loadNextPage do not read it.
     */
    private eAutoloadUIMode mode = eAutoloadUIMode.AUTO_LOAD; // 默认将autoload开启

    public eAutoloadUIMode getMode() {
        return mode;
    }

    public void setMode(eAutoloadUIMode mode) {
        this.mode = mode;
    }

    /**
     * A null return leaves listView null, so setup and the first-page load are tried again on the
     * next onStart.
     */
    protected abstract ListView getListView();

    protected abstract BaseListAdapter getListAdapter();

    protected abstract BaseTaskEvent getFirstPage();

    /**
     * Called for every load-more request; a null return starts no task.
     */
    protected abstract BaseTaskEvent getNextpage();

    /**
     * Read before each scroll-triggered load and after each completed load to show or hide the
     * footer.
     */
    protected abstract boolean hasNextPage();

    protected abstract void onItemClick(BaseListItem bData);

    protected abstract void onDeleteSelectList(ArrayList<BaseListItem> selectList);

    protected abstract View getEmptyDataPage();

    protected abstract View getLoadingPage();

    /**
     * May return null; then the network state is not checked after loads and only the empty view
     * is toggled.
     */
    protected abstract View getNetworkErrorPage();

    /**
     * Zero builds no footer; the two ids below are looked up inside the inflated footer, and both
     * must resolve for showNormal and showLoading to do anything.
     */
    protected abstract int getFootViewLayoutId();

    protected abstract int getFootViewNormalId();

    protected abstract int getFootViewLoadingId();

    private View mFooterViewLayout;
    private View mFooterViewNormal;
    private View mFooterViewLoading;

    private LayoutInflater mLayoutInflater;

    /**
     * Kept so isLastRunning can refuse a new page while this task runs.
     */
    private BaseListLoadTask mBaseListLoadTask;

    protected BaseListAdapter adapter;
    /**
     * Protected so subclasses can set it; initAssistView and initContentData fetch it only while
     * it is null.
     */
    protected View emptyDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogHelper.e(TAG, "onCreate");
    }

    @Override
    protected void onStart() {
        LogHelper.e(TAG, "onStart");
        super.onStart();

        // Runs on every start but fills only the views still null, so each page hook is called
        // again until it gives a non-null view.
        initAssistView();
        // if it's the first time to start
        if (listView == null) {
            initContentView();
            initContentData();
        }
    }

    private void initContentView() {

        LogHelper.e(TAG, "initContentView");

        // initial list view
        changeListView(getListView());
        if (this.listView != null) {
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(mLoadMoreScoreListener);
        }

        // initial footer view
        if (listView != null) {
            // A zero layout id skips the footer entirely; the footer views stay null, and the
            // footer updates in showNormal, showLoading and onLoadMoreComplete do nothing.
            if (getFootViewLayoutId() != 0) {
                mFooterViewLayout = getLayoutInflater().inflate(getFootViewLayoutId(), null);
                if (mFooterViewLayout != null) {
                    // Tapping anywhere in the footer asks for the next page, with no hasNextPage
                    // check and whatever the mode.
                    mFooterViewLayout.setOnClickListener(mLoadMoreViewClickListener);
                    // The footer is added only when the list has none yet.
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(mFooterViewLayout);
                    }

                    mFooterViewNormal = mFooterViewLayout.findViewById(getFootViewNormalId());
                    mFooterViewLoading = mFooterViewLayout.findViewById(getFootViewLoadingId());
                }
            }
        }

        // An adapter set earlier through setAdapter is kept, and getListAdapter is then not
        // called.
        if (getAdapter() == null) {
            setAdapter(getListAdapter());
        }
    }

    private View mLoadingView;
    private View mNetworkErrorView;

    private void initAssistView() {
        if (mLoadingView == null) {
            mLoadingView = getLoadingPage();

        }

        if( emptyDataView == null ) {
            emptyDataView = getEmptyDataPage();
        }

        if (mNetworkErrorView == null) {
            mNetworkErrorView = getNetworkErrorPage();
        }
    }

    /**
     * Puts the page into its loading state before the first request: loading view shown, empty and
     * network-error views hidden. The empty view is fetched again here in case initAssistView got
     * null.
     */
    protected void initContentData() {
        // show loading content view
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        // let empty data view disappear temp
        if (emptyDataView == null) {
            emptyDataView = getEmptyDataPage();
        }
        if (emptyDataView != null) {
            emptyDataView.setVisibility(View.GONE);
        }

        // let network error view disappear temp
        if (mNetworkErrorView != null) {
            mNetworkErrorView.setVisibility(View.GONE);
        }

        loadFirstPage();
    }

    /**
     * One instance each, shared by the inflated footer and any list or footer passed to
     * changeListView.
     */
    private LoadMoreViewClickListener mLoadMoreViewClickListener = new LoadMoreViewClickListener();

    private LoadMoreScrollListener mLoadMoreScoreListener = new LoadMoreScrollListener();

    private class LoadMoreViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            LogHelper.d(TAG, "onClick + ");
            BaseListActivity.this.loadNextPage();
        }
    }

    /**
     * Remembers the visible window from onScroll and checks it only when scrolling stops, so a
     * fling past the bottom gives one check instead of one per scroll callback.
     */
    private class LoadMoreScrollListener implements AbsListView.OnScrollListener {

        private int firstVisibleItem = 0;
        private int visibleItemCount = 0;

        @Override
        public void onScrollStateChanged(AbsListView list, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // The count includes any footer. Example: 16 rows plus 1 footer give a count of 17;
                // with first 11 and 6 visible, the last visible index is 11 + 6 - 1 = 16, the
                // footer, so reaching the bottom row triggers the load, with or without a footer.
                int lastItem = firstVisibleItem + visibleItemCount - 1;
                int totalItemCount = list.getCount();
                if (lastItem == totalItemCount - 1) { // 滚动到底部
                    mMyAutoLoadListener.startLoadNextPage();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
        }

    }

    /**
     * Gate for scroll-triggered loads: the mode must be AUTO_LOAD and hasNextPage must be true,
     * and loadNextPage then also drops the request if a task is still running.
     */
    private class MyAutoLoadListener implements OnAutoLoadListener {

        @Override
        public void startLoadNextPage() {
            if (eAutoloadUIMode.AUTO_LOAD == getMode()) {
                // 如果有更多数据就继续下一页
                if (hasNextPage()) {
                    loadNextPage();
                }
            }
        }

    }

    private MyAutoLoadListener mMyAutoLoadListener = new MyAutoLoadListener();

    private void loadFirstPage() {
        loadPage(getFirstPage());
    }

    /**
     * Protected so subclasses can request a page too; a request made while a task runs is dropped,
     * not queued, so the user must scroll or tap again.
     */
    protected void loadNextPage() {
        // 如果当前的加载任务还在运行，就直接返回
        if (isLastRunning()) {
            LogHelper.w(BaseCategoryListActivity.TAG, "wait current load task finish, just return.");
        } else {
            loadPage(getNextpage());
        }
    }

    /**
     * False before any task has run; otherwise asks the latest task, so this path keeps at most
     * one page load in flight.
     */
    private boolean isLastRunning() {
        return (mBaseListLoadTask != null) && mBaseListLoadTask.isRunning();
    }

    /**
     * The field is replaced before execute, so isLastRunning checks the newest task.
     */
    private void loadPage(BaseTaskEvent taskEvent) {
        if (taskEvent != null) {
            mBaseListLoadTask = new BaseListLoadTask(taskEvent, this);
            mBaseListLoadTask.execute();
        }
    }

    /**
     * Set only through changeListView; null means the first start has not finished setup.
     */
    private ListView listView;

    protected void cancelAsync() {
    }

    /**
     * Replaces Activity's inflater with one built lazily from the application instance in
     * CoreApplication.sInstance; the footer is inflated through it.
     */
    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(CoreApplication.sInstance);
        }

        return mLayoutInflater;
    }

    /**
     * Empties the adapter and redraws the list, then tells the listener set through
     * setLoadStateListener, which is separate from this activity's own listener role.
     */
    protected void clean() {
        if (getAdapter() != null) {
            getAdapter().clean();
            getAdapter().notifyDataSetChanged();
        }

        if (listLoadStateListener != null) {
            listLoadStateListener.onCleanDateCompleted();
        }
    }

    private BaseListLoadStateListener listLoadStateListener;

    public BaseListLoadStateListener getLoadStateListener() {
        return listLoadStateListener;
    }

    public void setLoadStateListener(BaseListLoadStateListener loadStateListener) {
        listLoadStateListener = loadStateListener;
    }

    @Override
    public void onLoadMoreStart() {
    }

    @Override
    public void onLoadMoreComplete(BaseTaskEvent taskEvent, boolean completed, BaseListResult result) {
        // A failed load leaves the footer and the adapter as they were; only the helper views
        // below change.
        if (completed) {

            // handle footer view
            if (!hasNextPage()) {
                // hide footer view
                if (mFooterViewLayout != null) {
                    // With no next page the footer disappears, and its tap target for loading more
                    // goes with it.
                    mFooterViewLayout.setVisibility(View.GONE);
                }
            } else {
                // show footer view
                if (mFooterViewLayout != null) {
                    mFooterViewLayout.setVisibility(View.VISIBLE);
                }
            }

            // handle list view
            if (listView == null) {
                throw new RuntimeException("listView is null, Please invoke getListView() to initial listView.");
            }

            ListAdapter listAdapter = listView.getAdapter();
            // The list has no adapter until a result passes initListAdapter's checks, so until
            // then each completed result goes through initListAdapter.
            if (listAdapter == null) {
                initListAdapter(taskEvent, result);
            } else {
                refreshListAdapter(taskEvent, result);
            }
        }

        // handle empty view
        if (mNetworkErrorView != null) {
            // Network state is read when the load ends. Offline, the error page replaces the list
            // and the empty page is left as it was; online, the list shows again.
            if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                mNetworkErrorView.setVisibility(View.GONE);
                if (listView != null) {
                    listView.setVisibility(View.VISIBLE);
                }
                if (emptyDataView != null) {
                    // Shown on failure or a null result, unless the list already holds rows from
                    // earlier pages.
                    emptyDataView.setVisibility((completed && (result != null)) || (adapter != null && adapter.getCount() > 0) ? View.GONE : View.VISIBLE);
                }
            } else {
                mNetworkErrorView.setVisibility(View.VISIBLE);
                if (listView != null) {
                    listView.setVisibility(View.GONE);
                }
            }
        } else {
            if (emptyDataView != null) {
                // Same rule as the online case. For example, a failed third page with 40 rows
                // already loaded keeps the empty view hidden, because adapter.getCount() is 40.
                emptyDataView.setVisibility((completed && (result != null)) || (adapter != null && adapter.getCount() > 0) ? View.GONE : View.VISIBLE);
            }
        }

        // handle loading view
        if (mLoadingView != null) {
            // Hidden after every callback, success or not; only initContentData shows it again.
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadRunningBusy() {

    }

    @Override
    public void onCancelStart() {

    }

    @Override
    public void onCancelled(boolean completed) {

    }

    @Override
    public void onCleanDateCompleted() {

    }

    /**
     * 初始化列表的adapter
     * 
     * @param taskEvent
     * @param result
     */
    private void initListAdapter(BaseTaskEvent taskEvent, BaseListResult result) {
        if (result != null) {
            BaseListAdapter baseListAdapter = getAdapter();
            // Search events are routed by label, and rows are appended only when the adapter type
            // matches that label's handler. A mismatched label or type leaves the list without an
            // adapter, so the next result comes through here again.
            if (taskEvent instanceof BaseSearchTaskEvent) {
                String label = taskEvent.getLabel();
                if ( label.equals( SearchHistoryTaskHandler.LABEL )) {
                    if( baseListAdapter instanceof SearchHistoryListAdapter) {
                        baseListAdapter.append(result.getList());
                        listView.setAdapter(baseListAdapter);
                    }
                }
                else if( label.equals(SearchResultTaskHandler.LABEL)) {
                    if( baseListAdapter instanceof SearchResultListAdapter) {
                        baseListAdapter.append(result.getList());
                        listView.setAdapter(baseListAdapter);
                    }

                }
                else if( label.equals( SearchTipsTaskHandler.LABEL )) {
                    if( baseListAdapter instanceof SearchTipsListAdapter) {
                        baseListAdapter.append(result.getList());
                        listView.setAdapter(baseListAdapter);
                    }

                }
            }
            else {
                // Events other than search events append without any type check.
                baseListAdapter.append(result.getList());
                listView.setAdapter(baseListAdapter);
            }
        }
    }

    /**
     * 刷新列表的adapter 数据 (包括更新adapter 数据)
     * 
     * @param taskEvent
     * @param result
     */
    private void refreshListAdapter(BaseTaskEvent taskEvent, BaseListResult result) {
        if (result != null) {
            BaseListAdapter baseListAdapter = getAdapter();
            // Uses the same label-to-adapter matching as initListAdapter; on a mismatch the result
            // is dropped and the list is not redrawn.
            if (taskEvent instanceof BaseSearchTaskEvent) {
                String label = taskEvent.getLabel();
                if (label.equals(SearchHistoryTaskHandler.LABEL)) {
                    if (baseListAdapter instanceof SearchHistoryListAdapter) {
                        baseListAdapter.append(result.getList());
                        baseListAdapter.notifyDataSetChanged();
                    }
                } else if (label.equals(SearchResultTaskHandler.LABEL)) {
                    if (baseListAdapter instanceof SearchResultListAdapter) {
                        baseListAdapter.append(result.getList());
                        baseListAdapter.notifyDataSetChanged();
                    }

                } else if (label.equals(SearchTipsTaskHandler.LABEL)) {
                    if (baseListAdapter instanceof SearchTipsListAdapter) {
                        baseListAdapter.append(result.getList());
                        baseListAdapter.notifyDataSetChanged();
                    }

                }
            } else {
                baseListAdapter.append(result.getList());
                baseListAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void selectAllItems() {
        if (adapter != null) {
            adapter.selectAllItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除已经选中的列表
     */
    public void deleteSelectItems() {
        if (adapter != null) {
            adapter.deleteSelectItems();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Offline, the click does not reach the subclass; a long toast asks the user to retry
        // instead.
        if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
            onItemClick(getAdapter().getItem(position));
        } else {
            // no network, prompt to retry
            ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
        }
    }

    /**
     * Swaps the footer back to its normal child; if either child view is missing, nothing changes.
     */
    public void showNormal() {
        if (mFooterViewNormal != null && mFooterViewLoading != null) {
            mFooterViewNormal.setVisibility(View.VISIBLE);
            mFooterViewLoading.setVisibility(View.GONE);
        }

    }

    /**
     * Public so callers can switch the footer to its loading child around a page load; both child
     * views must exist.
     */
    public void showLoading() {
        if (mFooterViewNormal != null && mFooterViewLoading != null) {
            mFooterViewNormal.setVisibility(View.GONE);
            mFooterViewLoading.setVisibility(View.VISIBLE);
        }
    }

    public void changeListView(ListView listView) {
        this.changeListView(listView, null);
    }

    /**
     * Acts only when a different list is passed, and moves the scroll listener to it. If the new
     * list already has footers, footView becomes the footer that loads show or hide and that takes
     * the load-more tap; a null footView clears that reference. With no footers, the old footer
     * reference is kept.
     */
    public void changeListView(ListView listView, View footView) {
        if (this.listView != listView) {
            this.listView = listView;
            this.listView.setOnScrollListener(mLoadMoreScoreListener);

            // 如果listView 已经有底部，就不能加上另外一个底部了
            boolean hasFooter = this.listView.getFooterViewsCount() > 0;
            if (hasFooter) {
                mFooterViewLayout = footView;
                if (footView != null) {
                    footView.setOnClickListener(mLoadMoreViewClickListener);
                }
            }
        }
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The menu key is consumed by returning true, so Activity's own handling of that key-down is
     * skipped; every other key goes to Activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU: {
            return true;
        }
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

}
