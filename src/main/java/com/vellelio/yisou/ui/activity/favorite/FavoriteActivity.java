/*
 * Lists favorite media in a grid and offers an edit mode for selecting and deleting entries. The
 * base grid activity takes its grid view, adapter, first-page task and loading and empty pages
 * from the overrides here. When loading ends, the count label is updated and the edit button is
 * hidden if nothing was loaded. Edit and normal modes switch the tool layout and the adapter's
 * mode together. A tap in normal mode opens the detail page with a request code, and a result with
 * that code clears and reloads the grid.
 */
package com.vellelio.yisou.ui.activity.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.database.MediaRecord;

import java.util.ArrayList;

import org.misaren.android.core.grid.BaseGridActivity;
import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.TrackSystem;
import org.misaren.android.util.track.umeng.UMengTrackHost;

public class FavoriteActivity extends BaseGridActivity implements View.OnClickListener {

	public static final String KEY_PASS_MEDIA_LIST = "keyPassMediaList";

	private Button mEditButton;
	private TextView mCountTextView;
	private RelativeLayout mEditToolLayout;
	private Button mSelectAllButton;
	private Button mDeleteButton;
	private Button mCancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		mEditButton = (Button) findViewById(R.id.EditButton);
		mCountTextView = (TextView) findViewById(R.id.FavoriteCountTextView);
		mEditToolLayout = (RelativeLayout) findViewById(R.id.EditToolLayout);
		mSelectAllButton = (Button) findViewById(R.id.SelectAllButton);
		mDeleteButton = (Button) findViewById(R.id.DeleteButton);
		mCancelButton = (Button) findViewById(R.id.CacnelButton);

		// enterNormalMode shows the edit button; it changes the tool layout and the adapter mode
		// only if the tool layout is already visible.
		initEidtViews();
		enterNormalMode();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		UMengTrackHost.setFromPage(BaseTrackHost.Page.favorite_list.name());
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BackButton:
			finish();
			break;
		case R.id.EditButton:
			enterEditMode();
			break;
		case R.id.SelectAllButton:
			selectAllItems();
			break;
		case R.id.DeleteButton:
			// Deletes the selected items, reloads the grid and then leaves edit mode, in that
			// order.
			adapter.deleteSelectItems();
			initContentData();
			enterNormalMode();
			break;
		case R.id.CacnelButton:
			enterNormalMode();
			break;
		default:
			break;
		}
	}

	/**
	 * The visibility check keeps repeat calls from touching the adapter again. Selection marks are
	 * reset so that each edit session starts with nothing selected.
	 */
	private void enterEditMode() {
		mEditButton.setVisibility(View.GONE);
		if (mEditToolLayout.getVisibility() != View.VISIBLE) {
			mEditToolLayout.setVisibility(View.VISIBLE);

			if (adapter != null && adapter instanceof FavoriteAdapter) {
				adapter.resetAllSelectMark();
				// 1 = edit mode
				adapter.setMode(BaseListAdapter.MODE_EDIT);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void enterNormalMode() {
		mEditButton.setVisibility(View.VISIBLE);
		// Leaving edit mode keeps the selection marks; they are cleared on the next enterEditMode.
		if (mEditToolLayout.getVisibility() == View.VISIBLE) {
			mEditToolLayout.setVisibility(View.GONE);

			if (adapter != null && adapter instanceof FavoriteAdapter) {
				// 0 = normal mode
				adapter.setMode(BaseListAdapter.MODE_NORMAL);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initEidtViews() {
		mSelectAllButton.setText(R.string.str_select_all);
		mDeleteButton.setText(R.string.str_delete);
		mCancelButton.setText(R.string.str_cancel);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected GridView getGridView() {
		return (GridView) findViewById(R.id.GridView);
	}

	@Override
	protected BaseListAdapter getListAdapter() {
		// Made with no list; FavoriteAdapter reads the favorites from the database in its
		// constructor.
		return new FavoriteAdapter(null);
	}

	@Override
	protected BaseTaskEvent getFirstPage() {
		// The first page is a FavoriteMediaTaskEvent tagged with FavoriteMediaTaskHandler.TAG.
		return new FavoriteMediaTaskEvent(FavoriteMediaTaskHandler.TAG);
	}

	@Override
	protected void onItemClick(BaseListItem item) {

		if (adapter.getMode() == BaseListAdapter.MODE_EDIT) {
			adapter.onItemClick(item);
		} else {
			if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
				Media media = (Media) item;
				BaseTrackHost.TrackEvent clickTrackEvent = new BaseTrackHost.TrackEvent(null, BaseTrackHost.Action.CLICK,
						UMengTrackHost.buildParam(BaseTrackHost.Action.CLICK, BaseTrackHost.Page.favorite_list.name(), null, null, null, -1));
				TrackSystem.getInstance().track(UMengTrackHost.TAG, clickTrackEvent);

				MediaCenter.getInstance().jumpDetailPage(this, media, MediaCenter.REQUEST_CODE_OF_BACK_AUTO_REFRESH);
			} else {
				ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Clears the grid and reloads it, so changes made on the detail page show on return.
		if (requestCode == MediaCenter.REQUEST_CODE_OF_BACK_AUTO_REFRESH) {
			clean();
			initContentData();
		}

		super.onActivityResult(requestCode, resultCode, data);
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
	protected void onDeleteSelectList(ArrayList<BaseListItem> selectList) {
		if (selectList != null) {
			DBManager dbManager = DBManager.getInstance();
			for (BaseListItem item : selectList) {
				MediaRecord record = (MediaRecord) item;
				dbManager.deleteFavoriteById(record.getId());
			}
		}
	}

	@Override
	public void onLoadMoreComplete(BaseTaskEvent event, boolean success, BaseListResult result) {
		super.onLoadMoreComplete(event, success, result);
		int count = 0;
		if (success && result != null) {
			count = result.getCount();
		}

		if (count == 0) {
			mCountTextView.setText(String.format("", count));
			mEditButton.setVisibility(View.GONE);
		} else {
			mCountTextView.setText(String.format("(%d)", count));
			mEditButton.setVisibility(View.VISIBLE);
		}
	}
}
