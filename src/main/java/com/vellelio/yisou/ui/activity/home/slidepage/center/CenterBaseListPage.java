/*
 * Runs a paged ListView with a load-more footer and loading, empty-data and network-error views.
 * create() gets these views, the list, the footer and the adapter from subclass hooks;
 * initContentData() then requests the first page through a BaseListLoadTask with this page as
 * listener. Later pages come from a footer tap or, in AUTO_LOAD mode while hasNextPage() is true,
 * from scrolling to the last row, and a running task blocks new requests. Each successful result
 * is appended to the adapter, and onLoadMoreComplete() picks the visible view from network state
 * and row count.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListActivity;
import com.vellelio.yisou.ui.activity.search.BaseSearchTaskEvent;
import com.vellelio.yisou.ui.activity.search.history.SearchHistoryListAdapter;
import com.vellelio.yisou.ui.activity.search.history.SearchHistoryTaskHandler;
import com.vellelio.yisou.ui.activity.search.result.SearchResultListAdapter;
import com.vellelio.yisou.ui.activity.search.result.SearchResultTaskHandler;
import com.vellelio.yisou.ui.activity.search.tip.SearchTipsListAdapter;
import com.vellelio.yisou.ui.activity.search.tip.SearchTipsTaskHandler;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListLoadStateListener;
import org.misaren.android.core.list.BaseListLoadTask;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.OnAutoLoadListener;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.widget.slidepage.CenterPage;
import org.misaren.android.widget.slidepage.SlideViewLayout;

/**
 * Description:ListView封装类,实现加载更多,列表数据适配,列表项点击事件处理,页面加载状态显示，加载更多TextView状态改变
 * <p/>
 **/
public abstract class CenterBaseListPage extends CenterPage implements BaseListLoadStateListener, AdapterView.OnItemClickListener {

    public static final String TAG = CenterBaseListPage.class.getSimpleName();

    private LayoutInflater mLayoutInflater;
    private ListView listView;
    protected BaseListAdapter adapter;
    /**
     * Protected so subclasses can read it; initContentData() asks for it again if it is still
     * null.
     */
    protected View mEmptyDataView;
    
    private View mLoadingView;
    private View mNetworkErrorView;

    /**
     * Latest load task; isLastRunning() checks it to keep page loads from overlapping.
     */
    private BaseListLoadTask mBaseListLoadTask;

    /**
     * Footer children switched by showNormal() and showLoading(); they stay null when the footer
     * layout id is 0, and those methods then do nothing.
     */
    private View mFooterViewNormal;
    private View mFooterViewLoading;
    /**
     * Whole footer, hidden in onLoadMoreComplete() once hasNextPage() returns false.
     */
    private View mFooterViewLayout;// 整个footView的Layout

    public enum eAutoloadUIMode{
    	NONE_MORE_DATA, //没有更多的数据
    	MANUAL_LOAD,  //手动加载
    	AUTO_LOAD, //自动加载
    }
    
    /**
     * Only AUTO_LOAD lets reaching the list end load the next page; in the other modes only the
     * footer tap does.
     */
    private eAutoloadUIMode mode = eAutoloadUIMode.AUTO_LOAD;
    
    /**
	 * @return the mode
	 */
	public eAutoloadUIMode getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(eAutoloadUIMode mode) {
		this.mode = mode;
	}

	private final LoadMoreViewClickListener mLoadMoreViewClickListener = new LoadMoreViewClickListener();
	private final LoadMoreScrollListener mLoadMoreScrollListener = new LoadMoreScrollListener();
	private final MyAutoLoadListener mMyAutoLoadListener = new MyAutoLoadListener();
	
	/**
	 * Set only when the context is a MainSlideActivity, otherwise left null.
	 */
	protected MainSlideActivity activity;

    public CenterBaseListPage(Context context, String pageLabel, SlideViewLayout viewLayout) {
    	super(context,pageLabel,  viewLayout);
    	LogHelper.i(TAG, "onCreate");
        if(context instanceof MainSlideActivity){
			this.activity=(MainSlideActivity) context;
		}
        // The page view is built in the constructor, before create() runs.
        view=createView();
        
    }

	@Override
	public void create() {
		// Runs on every create(), but only state views still null are requested from the subclass.
		initAssistView();
		
		// The list reference marks initialisation, so a null from getListView() repeats
		// initContentView() on the next create(). No load starts here; initContentData() does
		// that.
		if (listView == null) {
            initContentView();
        }
		
	}

    private void loadFirstPage() {
        loadPage(getFirstPage());
    }

    protected void loadNextPage() {
        // A running task makes this a no-op, so a footer tap and an idle scroll arriving together
        // cannot start two next-page loads.
        if (isLastRunning()) {
            LogHelper.w(BaseCategoryListActivity.TAG, "wait current load task finish, just return.");
        } else {
            loadPage(getNextPage());
        }
    }

    private void initContentView() {
        LogHelper.e(TAG, "initContentView");
        
        // Stores the subclass's list and adds the scroll listener only when it differs from the
        // current list.
        changeListView(getListView());
        
        if (listView != null) {
            listView.setOnItemClickListener(this);
            listView.setOnScrollListener(mLoadMoreScrollListener);
        }
        // A layout id of 0 means no footer is inflated and the footer child views stay unset.
        if (listView != null && getFootViewLayoutId() != 0) {
            mFooterViewLayout = getLayoutInflater().inflate(getFootViewLayoutId(), null);
            if (mFooterViewLayout != null) {
                mFooterViewLayout.setOnClickListener(mLoadMoreViewClickListener);
                if (listView.getFooterViewsCount() == 0) {// 防止footerView被addView多次
                    listView.addFooterView(mFooterViewLayout);
                }
                // The children are looked up even when the footer was not added because the list
                // already had one, so they may belong to a footer that is not shown.
                mFooterViewNormal = mFooterViewLayout.findViewById(getFootViewNormalId());
                mFooterViewLoading = mFooterViewLayout.findViewById(getFootViewLoadingId());
            }
        }
        // The adapter is created here but attached to the list only when the first successful
        // result arrives.
        if (getAdapter() == null) {
            setAdapter(getListAdapter());
        }
    }

    private void initAssistView() {
    		if(mLoadingView==null){
            	mLoadingView = getLoadingPage();
            }
            if(mEmptyDataView==null){
            	mEmptyDataView = getEmptyDataPage();
            }
            if(mNetworkErrorView==null){
            	mNetworkErrorView = getNetworkErrorPage();
            }
	}
    
    /**
     * 默认分页初始化
     */
    protected void initContentData() {
        
        // Resets the state views before the first request: loading shown, empty and error hidden.
        if(mLoadingView!=null){
        	mLoadingView.setVisibility(View.VISIBLE);
        }
        if(mEmptyDataView==null){
            mEmptyDataView = getEmptyDataPage();
        }
        if(mEmptyDataView!=null){
    		mEmptyDataView.setVisibility(View.GONE);
    	}

        if(mNetworkErrorView!=null){
    		mNetworkErrorView.setVisibility(View.GONE);
    	}
        
        loadFirstPage();
    }
    
    private boolean isLastRunning() {
        // False before the first load and after the latest task has finished.
        return mBaseListLoadTask != null && mBaseListLoadTask.isRunning();
    }

    private void loadPage(BaseTaskEvent baseTaskEvent) {
        // A null event from getFirstPage() or getNextPage() starts nothing, so no completion
        // callback follows.
        if (baseTaskEvent != null) {
            mBaseListLoadTask = new BaseListLoadTask(baseTaskEvent, this);
            mBaseListLoadTask.execute();
        }
    }

    protected abstract View getLoadingPage();

    protected abstract View getEmptyDataPage();
    
    protected abstract View getNetworkErrorPage();

    /**
     * 获取首次请求任务
     */
    protected abstract BaseTaskEvent getFirstPage();

    /**
     * 获取下次分页请求任务
     */
    protected abstract BaseTaskEvent getNextPage();

    protected abstract ListView getListView();

    /**
     * 返回列表适配器
     */
    protected abstract BaseListAdapter getListAdapter();

    /**
     * @return false表示没有下一页，true表示还有下一页
     */
    protected abstract boolean hasNextPage();

    /**
     * 获取Footer View Layout Resource Id，不是View
     */
    protected abstract int getFootViewLayoutId();

    protected abstract int getFootViewNormalId();

    protected abstract int getFootViewLoadingId();


    protected abstract void onItemClick(BaseListItem baseListItem);
    
    protected void cancelAsync() {
	}
    
    /**
     * 初始时显示给用户可点击的view
     */
    public void showNormal() {
        // Both footer children must exist; otherwise the footer is left unchanged.
        if (mFooterViewNormal != null && mFooterViewLoading != null) {
            mFooterViewNormal.setVisibility(View.VISIBLE);
            mFooterViewLoading.setVisibility(View.GONE);
        }
    }

    /**
     * 加载中显示加载View
     */
    public void showLoading() {
        if (mFooterViewNormal != null && mFooterViewLoading != null) {
            mFooterViewNormal.setVisibility(View.GONE);
            mFooterViewLoading.setVisibility(View.VISIBLE);
        }
    }
    
    public void changeListView(ListView listView) {
    	changeListView(listView, null);
    }

    /**
     * A list different from the current one must not be null, because the scroll listener is set
     * on it directly. If that list already has footers, footView becomes the footer layout; the
     * one-argument form passes null, and onLoadMoreComplete() then has no footer to show or hide.
     */
    public void changeListView(ListView listView, View footView) {
        if (this.listView != listView) {
            this.listView = listView;
            listView.setOnScrollListener(mLoadMoreScrollListener);
            if (this.listView.getFooterViewsCount() > 0) {
                mFooterViewLayout = footView;
            }
        }
    }

    public BaseListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            // Built lazily from the application instance; the footer layout is inflated with it.
            mLayoutInflater = LayoutInflater.from(CoreApplication.sInstance);
        }
        return mLayoutInflater;
    }

    /**
     * 
     *<br> Function: 全选当前的数据
     */
    protected void selectAllItems() {
    	// Marks every row selected in the adapter and redraws the list.
    	if (adapter != null) {
    		adapter.selectAllItems();
    		adapter.notifyDataSetChanged();
    	}
    }

    public void deleteSelectItems() {
    	// Removal is left to the adapter; no redraw is requested here.
    	if (adapter != null) {
    		adapter.deleteSelectItems();
    	}
	}

    /**
     * 
     *<br> Function: 获取选中的item
     *<br> Input:  选中item的数据列表
     */
    protected abstract void onDeleteSelectList(ArrayList<BaseListItem> ids);

    private class LoadMoreViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogHelper.d(TAG, "onClick + ");
            // The footer tap ignores mode and hasNextPage(); only a still-running task stops it.
            loadNextPage();
        }
    }
	
	/**
	 * Search events are matched by label, and the result is appended and the adapter attached only
	 * when the adapter has the type for that label. A SearchTipsTaskHandler.LABEL result with a
	 * SearchResultListAdapter is dropped, the list stays without an adapter, and the next result
	 * comes here again; an unknown label is dropped the same way. Non-search events always attach.
	 */
	private void initListAdapter(BaseTaskEvent event, BaseListResult baseListResult) {
    	if (baseListResult != null) {
	        BaseListAdapter baseAdapter =  getAdapter ();
	        if(event instanceof BaseSearchTaskEvent){
	        	String label = event.getLabel();
	        	if(label.equals(SearchHistoryTaskHandler.LABEL)){
	        		if(baseAdapter instanceof SearchHistoryListAdapter){
	                	baseAdapter.append(baseListResult.getList());
	                	listView.setAdapter(baseAdapter);
	                	
	                }
	        	}else if(label.equals(SearchResultTaskHandler.LABEL)){
	        		if(baseAdapter instanceof SearchResultListAdapter){
	        			baseAdapter.append(baseListResult.getList());
	                	listView.setAdapter(baseAdapter);
	        		}
	        	}else if(label.equals(SearchTipsTaskHandler.LABEL)){
	        		if(baseAdapter instanceof SearchTipsListAdapter){
	        			baseAdapter.append(baseListResult.getList());
	                	listView.setAdapter(baseAdapter);
	        		}
	        	}
	        }else{
	        	baseAdapter.append(baseListResult.getList());
            	listView.setAdapter(baseAdapter);
	        }
    	}
    }
    
    /**
     * Uses the same label and type matching as initListAdapter(), but appends to the attached
     * adapter without clearing it, so pages accumulate: 20 rows plus a page of 20 gives 40.
     */
    private void refreshListAdapter(BaseTaskEvent event, BaseListResult baseListResult) {
    	if (baseListResult != null) {
	    	BaseListAdapter baseAdapter = getAdapter();
	    	if(event instanceof BaseSearchTaskEvent){
	        	String label = event.getLabel();
	        	if(label.equals(SearchHistoryTaskHandler.LABEL)){
	        		if(baseAdapter instanceof SearchHistoryListAdapter){
	                	baseAdapter.append(baseListResult.getList());
	        			baseAdapter.notifyDataSetChanged();
	                }
	        	}else if(label.equals(SearchResultTaskHandler.LABEL)){
	        		if(baseAdapter instanceof SearchResultListAdapter){
	        			baseAdapter.append(baseListResult.getList());
	        			baseAdapter.notifyDataSetChanged();
	        		}
	        	}else if(label.equals(SearchTipsTaskHandler.LABEL)){
	        		if(baseAdapter instanceof SearchTipsListAdapter){
	        			baseAdapter.append(baseListResult.getList());
	        			baseAdapter.notifyDataSetChanged();
	        		}
	        	}
	        }else{
	        	baseAdapter.append(baseListResult.getList());
    			baseAdapter.notifyDataSetChanged();
	        }
    	}
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Clicks reach the subclass only while the network is reachable; otherwise a long toast
    	// asks to retry and the item is not delivered.
    	if(NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)){
    		onItemClick(getAdapter().getItem(position));
    	}else{
    		ToastUtil.showKeepLong(CoreApplication.sInstance,R.string.network_miss_pls_retry);
    	}
    }

    private class LoadMoreScrollListener implements AbsListView.OnScrollListener {
        /**
         * Last values reported by onScroll(), read when scrolling stops.
         */
        private int firstVisibleItem = 0;
        private int visibleItemCount = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Compares the last visible position with the last position of getCount(), which
                // counts footers too. With 17 rows, 1 footer, firstVisibleItem 10 and
                // visibleItemCount 8: 10 + 8 - 1 = 17 = getCount() - 1, so the next page is
                // requested, with any number of footers.
                int lastVisibleItem = firstVisibleItem + visibleItemCount -1;
                if (lastVisibleItem == view.getCount() - 1) {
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

    private class MyAutoLoadListener implements OnAutoLoadListener {
        @Override
        public void startLoadNextPage() {
        	// Scroll-triggered loads need AUTO_LOAD mode and a further page; in MANUAL_LOAD,
        	// reaching the end does nothing.
        	if(eAutoloadUIMode.AUTO_LOAD==getMode()&&hasNextPage()){
	            loadNextPage();
        	}
        }
    }
    
    @Override
    public void onLoadMoreStart() {

    }

    @Override
    public void onLoadRunningBusy() {

    }

    @Override
    public void onLoadMoreComplete(BaseTaskEvent baseTaskEvent, boolean isSuccess, BaseListResult baseListResult) {
        if (isSuccess) {
            // Footer visibility follows hasNextPage() after each success; when the last page
            // arrives and it returns false, the footer is hidden so it can no longer be tapped.
            if (!hasNextPage()) {
                if (mFooterViewLayout != null) {
                    mFooterViewLayout.setVisibility(View.GONE);
                }
            } else {
                if (mFooterViewLayout != null) {
                    mFooterViewLayout.setVisibility(View.VISIBLE);
                }
            }
            if (listView == null) {
                throw new RuntimeException("listView is null, Please invoke getListView() to initial listView.");
            }
            // The first result attaches the adapter; later ones append to it.
            if (listView.getAdapter() == null) {
                    initListAdapter(baseTaskEvent, baseListResult);
            } else {
            	refreshListAdapter(baseTaskEvent, baseListResult);
            }
        }
        // 网络正常才显示结果
        if(NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)){
        	// With the network up, the error view is hidden and the list shown; the empty-view
        	// check below may hide the list again.
        	if(mNetworkErrorView != null){
                mNetworkErrorView.setVisibility(View.GONE);
                if(listView!=null){
                	listView.setVisibility(View.VISIBLE);
                }
            }
        	if(mEmptyDataView != null){
        		// Shows the empty view only while the list holds no rows, so a failed next page
        		// keeps the rows already loaded.
        		if(adapter != null && adapter.getCount() > 0){
        			mEmptyDataView.setVisibility(View.GONE);
        			if(listView!=null){
                		listView.setVisibility(View.VISIBLE);
                    }
        		}else{
        			mEmptyDataView.setVisibility(View.VISIBLE);
        			if(listView!=null){
                		listView.setVisibility(View.GONE);
                    }
        		}
        	}
        }else{
        	// Without network, the error view replaces the list whatever the load returned, and
        	// the empty view is hidden so the two never show together.
        	if(mNetworkErrorView != null){
                mNetworkErrorView.setVisibility(View.VISIBLE);
                if(listView!=null){
                	listView.setVisibility(View.GONE);
                }
            }
        	if(mEmptyDataView != null){
        		mEmptyDataView.setVisibility(View.GONE);
        	}
        }
        
        // The loading view is hidden on every completion, success or failure.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onCancelStart() {
    }
    
    @Override
    public void onCancelled(boolean isSuccess) {
    }
    
    @Override
    public void onCleanDateCompleted() {
    }
    
}
