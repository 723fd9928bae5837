/*
 * Shows the play history list on top of BaseListActivity, which loads data through the event from
 * getFirstPage and fills the adapter from getListAdapter. The screen switches between a normal
 * mode, where tapping an entry opens its detail page, and an edit mode with a select-all, delete
 * and cancel toolbar. The main tab bar is hidden while editing. Returning from a detail page
 * opened with the auto-refresh request code clears and reloads the list, and the edit button is
 * hidden whenever a load yields no records. Back navigation selects MainActivity's home tab.
 */
package com.vellelio.yisou.ui.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.ui.activity.MainActivity;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListActivity;
import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;

public class HistoryActivity extends BaseListActivity 
    implements View.OnClickListener {

    private Button mEditButton;
    
    private RelativeLayout mEditToolLayout;
    private Button mSelectAllButton;
    private Button mDeleteButton;
    private Button mCancelButton;
    
	/**
	 * The views must be looked up before enterNormalMode runs, because it uses the edit button and
	 * the toolbar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_history);
	    mEditButton = (Button) findViewById(R.id.EditButton);
	    
	    mEditToolLayout = (RelativeLayout) findViewById(R.id.EditToolLayout);
	    mSelectAllButton = (Button) findViewById(R.id.SelectAllButton);
	    mDeleteButton = (Button) findViewById(R.id.DeleteButton);
	    mCancelButton = (Button) findViewById(R.id.CacnelButton);
	    
	    initEidtViews();
	    
	    // Shows the edit button at start; the rest of the mode switch runs only if the toolbar is
	    // visible.
	    enterNormalMode();
	}
	
    @Override
    protected void onPause() {
      MobclickAgent.onPause(this);
      super.onPause();
    }
    
    @Override
    protected void onResume() {
      MobclickAgent.onResume(this);
      super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.BackButton:
            final MainActivity activity = MainActivity.getInstance();
            if (activity != null) {
                activity.selectTab(MainActivity.TAB_HOME);
            }
            break;
        case R.id.EditButton:
            enterEditMode();
            break;
            
        case R.id.SelectAllButton:
            selectAllItems();
            break;
        case R.id.DeleteButton:
            adapter.deleteSelectItems();
            
            // Once the adapter has removed the selected items, the content is reloaded and the
            // screen returns to normal mode.
            initContentData();
            enterNormalMode();
            
            break;
        case R.id.CacnelButton:
            enterNormalMode();
            break;
            
        default:break;
        }
    }
    
    /**
     * The edit button is always hidden. The tab bar, toolbar and adapter mode change only when the
     * toolbar is not yet visible, so a repeated call does not clear the selection marks again. On
     * entry, marks are reset so earlier picks do not carry over.
     */
    private void enterEditMode(){
        mEditButton.setVisibility(View.GONE);
        
        if(mEditToolLayout.getVisibility() != View.VISIBLE){
            final MainActivity activity = MainActivity.getInstance();
            activity.hideTabLayout();
            
            mEditToolLayout.setVisibility(View.VISIBLE);
            
            if(adapter != null && adapter instanceof HistoryAdapter){
                adapter.setMode(BaseListAdapter.MODE_EDIT);
                adapter.resetAllSelectMark();
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Mirrors enterEditMode: the edit button is always shown, but the tab bar, toolbar and adapter
     * mode are switched back only when the toolbar is currently visible.
     */
    private void enterNormalMode(){
        mEditButton.setVisibility(View.VISIBLE);
        
        if(mEditToolLayout.getVisibility() == View.VISIBLE){
            final MainActivity activity = MainActivity.getInstance();
            activity.showTabLayout();
            
            mEditToolLayout.setVisibility(View.GONE);
            
            if(adapter != null && adapter instanceof HistoryAdapter){
                adapter.setMode(BaseListAdapter.MODE_NORMAL);
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    private void initEidtViews(){
        mSelectAllButton.setText(R.string.str_select_all);
        mDeleteButton.setText(R.string.str_delete);
        mCancelButton.setText(R.string.str_cancel);
    }

    /**
     * The menu key is consumed with no action. Back selects the home tab and is consumed, so it
     * does not reach super. Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDone = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            // do nothing.
            break;
        case KeyEvent.KEYCODE_BACK:
            final MainActivity activity = MainActivity.getInstance();
            activity.selectTab(MainActivity.TAB_HOME);
            break;
        default:
            isDone = super.onKeyDown(keyCode, event);
            break;
        }
        return isDone;
    }

	@Override
	protected ListView getListView() {
		return (ListView) findViewById(R.id.listView);
	}

	@Override
	protected BaseListAdapter getListAdapter() {
		return new HistoryAdapter(null);
	}

	@Override
	protected BaseTaskEvent getFirstPage() {
		return new HistoryTaskEvent(HistoryTaskHandler.TAG);
	}

	/**
	 * History loads as a single page, so there is no next-page event and the footer layout ids are
	 * all 0.
	 */
	@Override
	protected boolean hasNextPage() {
		return false;
	}

	@Override
	protected BaseTaskEvent getNextpage() {
		return null;
	}

	@Override
	protected int getFootViewLayoutId() {
		return 0;
	}

	@Override
	protected int getFootViewNormalId() {
		return 0;
	}

	@Override
	protected int getFootViewLoadingId() {
		return 0;
	}

	/**
	 * In edit mode the tap is passed to the adapter. Otherwise the item is cast to MediaRecord and
	 * its detail page opens with the auto-refresh request code that onActivityResult checks.
	 */
	@Override
	protected void onItemClick(final BaseListItem item) {
	    if(adapter.getMode() == BaseListAdapter.MODE_EDIT){
	        adapter.onItemClick(item);
	    }else{
	        final MediaRecord record = (MediaRecord) item;
	        MediaCenter.getInstance().jumpDetailPage(this, record, MediaCenter.REQUEST_CODE_OF_BACK_AUTO_REFRESH);
	    }
	}

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for that request clears and reloads the list.
        if(requestCode  == MediaCenter.REQUEST_CODE_OF_BACK_AUTO_REFRESH){
            clean();
            initContentData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 删除操作.
     */
    @Override
    protected void onDeleteSelectList(ArrayList<BaseListItem> selectList) {
        // Deletes the play history entry of each selected record by id; a null list does nothing,
        // and every item must be a MediaRecord.
        if (selectList != null) {
            final DBManager dbManager = DBManager.getInstance();
            MediaRecord record;
            for (BaseListItem item : selectList) {
                record = ((MediaRecord) item);
                dbManager.deletePlayHistory(record.getId());
            }
        }
    }

    @Override
    protected View getLoadingPage() {
      return findViewById(R.id.LoadingPageLayout);
    }

    @Override
    protected View getEmptyDataPage() {
        return findViewById(R.id.EmptyDateLayout);
    }

    @Override
    protected View getNetworkErrorPage() {
        return findViewById(R.id.NetworkErrorPageLayout);
    }

    @Override
    public void onLoadMoreComplete(BaseTaskEvent event, boolean isSuccess, BaseListResult result) {
        // 数据加载完成回调.
        super.onLoadMoreComplete(event, isSuccess, result);
        
        // The count stays 0 when the load fails or the result is null, so the edit button is
        // hidden. For example, a successful load of 3 records shows it.
        int count = 0;
        if(isSuccess && result != null){
            count = result.getCount();
        }
        
        if(count == 0){
            mEditButton.setVisibility(View.GONE);
        }else{
            mEditButton.setVisibility(View.VISIBLE);
        }
    }
}
