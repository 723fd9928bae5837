/*
 * Shows the user's favorite media records in a grid, with an edit mode for multi-select deletion.
 * The list loads through FavoriteChannelTaskEvent, and onLoadMoreComplete updates the count label
 * and the edit button. Edit and normal mode switch the toolbar and the adapter mode together.
 * Deleting calls the adapter, reloads the grid, and then returns to normal mode. Detail navigation
 * needs the context to be a MainSlideActivity.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.favorite;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.favorite.FavoriteAdapter;
import com.vellelio.yisou.ui.activity.favorite.FavoriteChannelTaskEvent;
import com.vellelio.yisou.ui.activity.favorite.FavoriteChannelTaskHandler;
import com.vellelio.yisou.ui.activity.home.slidepage.center.CenterBaseGridPage;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.widget.slidepage.SlideViewLayout;

public class CenterFavoritePage extends CenterBaseGridPage implements View.OnClickListener {

	public static final String TAG = CenterFavoritePage.class.getSimpleName();

	private final Button mEditButton;
	/**
	 * Stays null when the hosting context is not a MainSlideActivity, and then item clicks do
	 * nothing.
	 */
	protected MainSlideActivity activity;

	private final TextView mCountTextView;
	private final RelativeLayout mEditToolLayout;
	private final Button mSelectAllButton;
	private final Button mDeleteButton;
	private final Button mCancelButton;

	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public CenterFavoritePage(Context context, SlideViewLayout parentLayout) {
		super(context, TAG, parentLayout);

		view = createView();

		Button backButton = (Button) view.findViewById(R.id.BackButton);
		backButton.setOnClickListener(this);
		mEditButton = (Button) view.findViewById(R.id.EditButton);
		mEditButton.setOnClickListener(this);

		mCountTextView = (TextView) view.findViewById(R.id.FavoriteCountTextView);

		mEditToolLayout = (RelativeLayout) view.findViewById(R.id.EditToolLayout);
		mSelectAllButton = (Button) view.findViewById(R.id.SelectAllButton);
		mSelectAllButton.setOnClickListener(this);
		mDeleteButton = (Button) view.findViewById(R.id.DeleteButton);
		mDeleteButton.setOnClickListener(this);
		mCancelButton = (Button) view.findViewById(R.id.CacnelButton);
		mCancelButton.setOnClickListener(this);

		// The edit views are set up before create(), so enterNormalMode null-checks the adapter.
		initEidtViews();
		enterNormalMode();

		if (context instanceof MainSlideActivity) {
			activity = (MainSlideActivity) context;
		}

		create();
	}

	@Override
	public void brintFront() {
		// Reloads every time the page comes forward, so favorites changed elsewhere show up.
		initContentData();
	}

	@Override
	public void brintBack() {
	}

	@Override
	protected GridView getGridView() {
		return (GridView) view.findViewById(R.id.GridView);
	}

	@Override
	protected BaseListAdapter getListAdapter() {
		return new FavoriteAdapter(null);
	}

	@Override
	protected BaseTaskEvent getFirstPage() {
		return new FavoriteChannelTaskEvent(FavoriteChannelTaskHandler.TAG);
	}

	@Override
	protected View getLoadingPage() {
		return view.findViewById(R.id.LoadingPageLayout);
	}

	@Override
	protected View getEmptyDataPage() {
		return view.findViewById(R.id.EmptyDateLayout);
	}

	@Override
	protected void onItemClick(BaseListItem item) {
		// mode 1: edit mode, clicks toggle selection
		if (adapter.getMode() == BaseListAdapter.MODE_EDIT) {
			adapter.onItemClick(item);
		} else {
			if (!NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
				ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
			} else {
				// In normal mode every grid item is assumed to be a MediaRecord.
				MediaRecord mediaRecord = (MediaRecord) item;

				if (null != activity) {
					// Opens the detail page for a result with
					// MediaCenter.REQUEST_CODE_OF_BACK_AUTO_REFRESH.
					MediaCenter.getInstance().jumpDetailPage(activity, mediaRecord, MediaCenter.REQUEST_CODE_OF_BACK_AUTO_REFRESH);
				}
			}
		}
	}

	@Override
	protected void onDeleteSelectList(ArrayList<BaseListItem> selectList) {
		// A null list deletes nothing. Otherwise each record is removed from the database by its
		// id, one call per item.
		if (null != selectList) {
			DBManager dbManager = DBManager.getInstance();
			MediaRecord mediaRecord = null;

			for (BaseListItem item : selectList) {
				mediaRecord = (MediaRecord) item;
				dbManager.deleteFavoriteById(mediaRecord.getId());
			}
		}
	}

	@Override
	public void onLoadMoreComplete(BaseTaskEvent taskEvent, boolean isSuccess, BaseListResult result) {
		super.onLoadMoreComplete(taskEvent, isSuccess, result);

		int count = 0;
		// A failed load or a null result counts as zero.
		if (isSuccess) {
			if (null != result) {
				count = result.getCount();
			}
		}

		// With no favorites the edit button is hidden. With five results the label reads "(5)" and
		// the button shows.
		if (count == 0) {
			mCountTextView.setText(String.format("", count));
			mEditButton.setVisibility(View.GONE);
		} else {
			mCountTextView.setText(String.format("(%d)", count));
			mEditButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setWidth(int width) {
	}

	@Override
	protected View createView() {
		return LayoutInflater.from(context).inflate(R.layout.activity_favorite_for_page, null);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		switch (viewId) {
		case R.id.BackButton:
			parentLayout.toggleSlide();
			break;

		case R.id.EditButton:
			enterEditMode();
			break;

		case R.id.SelectAllButton:
			selectAllItems();
			break;

		case R.id.DeleteButton:
			// The reload must follow deletion so the grid and the count reflect the removed rows.
			// enterNormalMode shows the edit button again, but the reload's completion hides it if
			// nothing is left.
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

	private void enterEditMode() {
		mEditButton.setVisibility(View.GONE);

		// The guard stops a repeated call from clearing selections the user already made.
		if (mEditToolLayout.getVisibility() != View.VISIBLE) {
			mEditToolLayout.setVisibility(View.VISIBLE);
			// Only a FavoriteAdapter switches mode. Any other adapter gets the toolbar but stays
			// in its current mode.
			if (null != adapter && adapter instanceof FavoriteAdapter) {
				adapter.resetAllSelectMark();
				adapter.setMode(BaseListAdapter.MODE_EDIT);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void enterNormalMode() {
		mEditButton.setVisibility(View.VISIBLE);

		// The adapter returns to normal mode only when the toolbar was showing, so the first call
		// from the constructor leaves the adapter untouched.
		if (mEditToolLayout.getVisibility() == View.VISIBLE) {
			mEditToolLayout.setVisibility(View.GONE);
			if (null != adapter && adapter instanceof FavoriteAdapter) {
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
}
