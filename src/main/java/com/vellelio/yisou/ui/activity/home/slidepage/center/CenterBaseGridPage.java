/*
 * Drives a paged grid that a background load task fills, with a loading view and an empty-data
 * view around it. On the first create(), subclass hooks supply the GridView, the adapter, both
 * state views and the first task event, and the first page is then requested with this page as the
 * task's state listener. Each successful result either attaches the adapter with its first items
 * or, once an adapter is attached, clears it and appends the new items, so only the latest result
 * stays shown. Item clicks are mapped to adapter items and handed to the subclass.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellelio.yisou.CoreApplication;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListLoadStateListener;
import org.misaren.android.core.list.BaseListLoadTask;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.widget.slidepage.CenterPage;
import org.misaren.android.widget.slidepage.SlideViewLayout;

/**
 * Subclasses supply the views and the first task event; the grid and adapter held here are shared
 * by the click and load callbacks.
 */
public abstract class CenterBaseGridPage extends CenterPage implements BaseListLoadStateListener, AdapterView.OnItemClickListener {

    public static final String TAG = CenterBaseGridPage.class.getSimpleName();

    private LayoutInflater mLayoutInflater;
    private GridView mGridView;
    protected BaseListAdapter adapter;
    private View mEmptyDataView;
    private View mLoadingView;
    /**
     * Optional outside listener that only clean() notifies.
     */
    private BaseListLoadStateListener listLoadStateListener;

    /**
     * Latest task started by loadPage(); each new load replaces the reference.
     */
    private BaseListLoadTask mBaseListLoadTask;

    public enum eAutoloadUIMode{
    	NONE_MORE_DATA, //没有更多的数据
    	MANUAL_LOAD,  //手动加载
    	AUTO_LOAD, //自动加载
    }
    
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

    public CenterBaseGridPage(Context context, String pageLabel, SlideViewLayout viewLayout) {
		super(context, pageLabel, viewLayout);
	}

	@Override
	public void create() {
        LogHelper.e(TAG, "onStart");
        // The grid reference acts as the initialised flag: once getGridView() has returned a grid,
        // later create() calls neither rebuild views nor reload the first page, while a null grid
        // makes the next create() try again.
        if (getListView() == null) {
            initContentView();
            initContentData();
        }
    }

    private void initContentView() {
        LogHelper.e(TAG, "initContentView");
        setListView(getGridView());
        if (getListView() != null) {
            getListView().setOnItemClickListener(this);
        }
        // An adapter already given through setmAdapter() is kept instead of asking the subclass
        // for a new one.
        if (getAdapter() == null) {
        	setmAdapter(getListAdapter());
        }
        mLoadingView = getLoadingPage();
        mEmptyDataView = getEmptyDataPage();

        // The loading view starts hidden, and onLoadMoreComplete() hides it again on every
        // completion.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 默认分页初始化
     */
    protected void initContentData() {
        loadFirstPage();
    }

    private void loadFirstPage() {
        loadPage(getFirstPage());
    }

    private void loadPage(BaseTaskEvent baseTaskEvent) {
        // A null event from the subclass starts no task, so no callback arrives and the views stay
        // as they are.
        if (baseTaskEvent != null) {
            mBaseListLoadTask = new BaseListLoadTask(baseTaskEvent, this);
            mBaseListLoadTask.execute();
        }
    }

    protected abstract View getLoadingPage();

    protected abstract View getEmptyDataPage();

    protected abstract GridView getGridView();

    protected abstract BaseListAdapter getListAdapter();

    protected abstract BaseTaskEvent getFirstPage();

    protected abstract void onItemClick(BaseListItem baseListItem);
    
    protected void cancelAsync() {
	}
    
    public LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            // Built lazily from the application instance rather than the page's context.
            mLayoutInflater = LayoutInflater.from(CoreApplication.sInstance);
        }
        return mLayoutInflater;
    }
    
    /**
     * Empties and redraws the adapter, then tells the outside load-state listener, if one is set,
     * that clearing has finished.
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
    
    public BaseListLoadStateListener getLoadStateListener() {
		return listLoadStateListener;
	}

	public void setLoadStateListener(BaseListLoadStateListener listLoadStateListener) {
		this.listLoadStateListener = listLoadStateListener;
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
            if (getListView() == null) {
                throw new RuntimeException("listView is null, Please invoke getListView() to initial listView.");
            }
            // No adapter on the grid yet marks the first result. Later results replace the
            // content: with 20 items shown and a new result of 12, clean() followed by append
            // leaves 12.
            if (getListView().getAdapter() == null) {
                initListAdapter(baseListResult);
            } else {
            	getAdapter().clean();
            	refreshListAdapter(baseListResult);
            }
        }
        if (mEmptyDataView != null) {
            // The empty view shows on any failure or null result, even while items from an earlier
            // load are still in the grid.
            mEmptyDataView.setVisibility((isSuccess && baseListResult != null) ?
                    View.GONE : View.VISIBLE);
        }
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
    
    private void initListAdapter(BaseListResult baseListResult) {
    	if (baseListResult != null) {
	        	// The adapter is attached only when a result exists, so a null first result leaves
	        	// the grid without an adapter and the next result takes this path again.
	        	getAdapter().append(baseListResult.getList());
	            getListView().setAdapter(getAdapter());
    	}
    }
    
    private void refreshListAdapter(BaseListResult baseListResult) {
    	if (baseListResult != null) {
	    		getAdapter().append(baseListResult.getList());
	    		getAdapter().notifyDataSetChanged();
    	}
    }

    /**
     * 
     *<br> Function: 全选当前的数据
     */
    protected void selectAllItems() {
    	if (adapter != null) {
    		adapter.selectAllItems();
    		adapter.notifyDataSetChanged();
    	}
    }

    public void deleteSelectItems() {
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

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is used directly as the adapter index.
		onItemClick(getAdapter().getItem(position));
    }
    
	public GridView getListView() {
		return mGridView;
	}

	public void setListView(GridView mGridView) {
		this.mGridView = mGridView;
	}

	public BaseListAdapter getAdapter() {
		return adapter;
	}

	public void setmAdapter(BaseListAdapter mAdapter) {
		this.adapter = mAdapter;
	}
	
}
