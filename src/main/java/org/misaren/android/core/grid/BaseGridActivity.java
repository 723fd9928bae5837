/*
 * Hosts a paged GridView. On the first onStart it takes the grid, adapter, loading view and empty
 * view from subclass hooks. It then starts a BaseListLoadTask for the first page, with this
 * activity as its BaseListLoadStateListener. The task reports back through onLoadMoreComplete: the
 * first successful non-null result is appended to the adapter and the adapter is attached to the
 * grid, while later results are appended and the grid is notified. The same callback toggles the
 * empty and loading views, and item clicks are mapped back to the adapter's BaseListItem for the
 * subclass.
 */
package org.misaren.android.core.grid;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.vellelio.yisou.CoreApplication;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListLoadStateListener;
import org.misaren.android.core.list.BaseListLoadTask;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.util.log.LogHelper;

/**
 * 抽象列表接口
 * 
 * 
 */
public abstract class BaseGridActivity extends Activity implements BaseListLoadStateListener, AdapterView.OnItemClickListener {

	public static final String TAG = BaseGridActivity.class.getSimpleName();

	/**
	 * 列表的数据是否自动载入更多/手动/无
	 * 
	 */
	public enum eAutoloadUIMode {
		NONE_MORE_DATA, // 无更多数据
		MANUAL_LOAD, // 手动载入
		AUTO_LOAD, // 自动载入
	}

	private eAutoloadUIMode mode = eAutoloadUIMode.AUTO_LOAD; // 默认将autoload开启

	public eAutoloadUIMode getMode() {
		return mode;
	}

	public void setMode(eAutoloadUIMode mode) {
		this.mode = mode;
	}

	/**
	 * Called from initContentView only while no adapter is set; the returned adapter is attached
	 * to the grid only when the first non-null result arrives.
	 */
	protected abstract BaseListAdapter getListAdapter();

	/**
	 * A null return starts no load, so onLoadMoreComplete never runs and the loading view shown by
	 * initContentView stays visible.
	 */
	protected abstract BaseTaskEvent getFirstPage();

	/**
	 * Receives the adapter item at the clicked grid position.
	 */
	protected abstract void onItemClick(BaseListItem bData);

	protected abstract void onDeleteSelectList(ArrayList<BaseListItem> selectList);

	/**
	 * This hook and getLoadingPage may return null; every use of the stored views checks for null.
	 */
	protected abstract View getEmptyDataPage();

	protected abstract View getLoadingPage();

	/**
	 * Called on each onStart while no grid is stored; a null return leaves setup unfinished, so
	 * the next onStart calls it again and starts another first-page load.
	 */
	protected abstract GridView getGridView();

	private LayoutInflater mLayoutInflater;

	/**
	 * Most recent load task; each loadPage replaces it.
	 */
	private BaseListLoadTask mBaseListLoadTask;

	/**
	 * Shared by the grid, clean and the selection helpers; null until initContentView fills it or
	 * a subclass calls setmAdapter.
	 */
	protected BaseListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.e(TAG, "onCreate");
	}

	@Override
	protected void onStart() {
		LogHelper.e(TAG, "onStart");
		super.onStart();
		// The stored grid acts as the first-start flag, so later onStart calls reload nothing.
		if (getListView() == null) {
			initContentView();
			initContentData();
		}
	}

	private GridView mGridView;
	private View mLoadingView;
	private View mEmptyDataView;

	private void initContentView() {

		LogHelper.e(TAG, "initContentView");

		// initial list view
		setListView(getGridView());
		if (getListView() != null) {
			getListView().setOnItemClickListener(this);
		}
		// An adapter set earlier through setmAdapter is kept, and getListAdapter is then not
		// called.
		if (getAdapter() == null) {
			setmAdapter(getListAdapter());
		}

		mLoadingView = getLoadingPage();
		mEmptyDataView = getEmptyDataPage();
		// Shown for the first load, which initContentData starts next; onLoadMoreComplete hides it.
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
	}

	protected void initContentData() {
		loadFirstPage();
	}

	private void loadFirstPage() {
		loadPage(getFirstPage());
	}

	/**
	 * The task gets this activity as its listener, so its results come back through
	 * onLoadMoreComplete.
	 */
	private void loadPage(BaseTaskEvent taskEvent) {
		if (taskEvent != null) {
			mBaseListLoadTask = new BaseListLoadTask(taskEvent, this);
			mBaseListLoadTask.execute();
		}
	}

	protected void cancelAsync() {
	}


	@Override
	public LayoutInflater getLayoutInflater() {
		// Replaces Activity's inflater with one built lazily from the application instance in
		// CoreApplication.sInstance, then reuses it.
		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(CoreApplication.sInstance);
		}
		return mLayoutInflater;
	}

	/**
	 * Empties the adapter and redraws the grid, then tells the listener set through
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
		// Only a completed load touches the adapter; a failed one only updates the empty and
		// loading views.
		if (completed) {
			if (getListView() == null) {
				throw new RuntimeException("listView is null, Please invoke getListView() to initial listView.");
			}

			ListAdapter listAdapter = getListView().getAdapter();
			// The grid has no adapter until the first non-null result, so that result attaches it
			// and later ones only append.
			if (listAdapter == null) {
				initListAdapter(result);
			} else {
				refreshListAdapter(result);
			}
		}

		// handle empty view
		if (mEmptyDataView != null) {
			// A completed load with a result hides the empty view; a failure or a null result
			// shows it, even when earlier pages are on screen.
			mEmptyDataView.setVisibility(completed && (result != null) ? View.GONE : View.VISIBLE);
		}

		if (mLoadingView != null) {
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
	 * @param result
	 */
	private void initListAdapter(BaseListResult result) {
		if (result != null) {
			getAdapter().append(result.getList());
			getListView().setAdapter(getAdapter());
		}
	}

	/**
	 * 刷新列表的adapter 数据 (包括更新adapter 数据)
	 * 
	 * @param result
	 */
	private void refreshListAdapter(BaseListResult result) {
		if (result != null) {
			getAdapter().append(result.getList());
			getAdapter().notifyDataSetChanged();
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
		// Maps the clicked position to the adapter's BaseListItem and hands it to the abstract
		// onItemClick(BaseListItem).
		onItemClick(getAdapter().getItem(position));
	}

	public GridView getListView() {
		return mGridView;
	}

	public void setListView(GridView listView) {
		this.mGridView = listView;
	}

	public BaseListAdapter getAdapter() {
		return adapter;
	}

	public void setmAdapter(BaseListAdapter mAdapter) {
		this.adapter = mAdapter;
	}

}
