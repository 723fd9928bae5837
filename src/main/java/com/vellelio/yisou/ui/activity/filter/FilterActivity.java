/*
 * Lets the user pick one option per filter group in an expandable list and hands the picks back to
 * the calling activity. The groups for the type passed in the intent are fetched on a worker
 * thread. mHandler receives MSG_LOAD_START and MSG_LOAD_FINISH, so the loading and error views are
 * switched on the handler's thread. Child clicks store the chosen option in the adapter. The back
 * key or back button turns those picks into a query string and an index array returned with
 * RESULT_OK, or returns RESULT_CANCELED when nothing was loaded.
 */
package com.vellelio.yisou.ui.activity.filter;

import android.annotation.SuppressLint;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.FilterMainItemData;
import com.vellelio.yisou.service.json.business.FilterClientService;

import java.util.ArrayList;
import java.util.Vector;

public class FilterActivity extends ExpandableListActivity implements
		View.OnClickListener {

	protected static final int MSG_LOAD_START = 1;
	protected static final int MSG_LOAD_FINISH = 2;

	// 过滤器，需自定义的部分
	private FilterListAdapter mAdapter = null;

	public static final String INTENT_KEY_FILTER_TYPE = "filter_type";
	public static final String INTENT_KEY_FILTER_INFO = "filter_info";
	/**
	 * Key for the int array of chosen child indexes; it is read on launch and returned, so the
	 * next launch can restore the picks.
	 */
	public static final String INTENT_KEY_FILTER_INFO_NUM_SAVED = "filter_info_num";

	public static final String ACTION_FILTER_MOVIE = "filterMovie";
	public static final String ACTION_FILTER_TV = "filterTV";
	public static final String ACTION_FILTER_CARTOON = "filterCartoon";
	public static final String ACTION_FILTER_FUNNY = "filterFunny";
	/**
	 * Action broadcast by FilterDialogActivity when it is destroyed.
	 */
	public static final String ACTION_EXIT_FILTER = "exitFilter";

	// Intent带过来的初始数据
	private ArrayList<FilterMainItemData> mMainItemDataList;
	private String mFilterTypeString;
	private int[] mSavedFilterInfoNum;

	// View
	private View mLoadingView;

	private View mNetworkErrorView;

	// 消息循环
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_START:
				loadStart();
				break;

			case MSG_LOAD_FINISH:
				loadFinish();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

		private void loadStart() {
			// 显示界面的载入图
			if (mLoadingView != null) {
				mLoadingView.setVisibility(View.VISIBLE);
			}

			// 开始线程，获取数据
			Thread thread = new Thread() {

				@Override
				public void run() {
					// The worker thread writes the list field before posting MSG_LOAD_FINISH, so
					// loadFinish reads it only after the fetch returns.
					mMainItemDataList = doInBackground();
					mHandler.sendEmptyMessage(MSG_LOAD_FINISH);
					super.run();
				}

			};

			thread.start();
		}

		private ArrayList<FilterMainItemData> doInBackground() {
			String jsonURL = "http://www.videoportal.example/json/get_android.php?type=shipin_fenlei&s_type=";
			// The intent's filter type fills the s_type parameter of the category request.
			jsonURL += mFilterTypeString;

			ArrayList<FilterMainItemData> list = null;
			FilterClientService service = FilterClientService.getInstance();
			list = service.load(jsonURL);
			return list;
		}

		private void loadFinish() {
			// A null list and an empty list both show the error view; only a non-empty list
			// reaches the adapter together with the saved picks.
			if (mMainItemDataList != null) {
				if (mMainItemDataList.size() > 0) {
					mAdapter.initData(mMainItemDataList, mSavedFilterInfoNum);

					// 错误提示隐藏
					mNetworkErrorView.setVisibility(View.GONE);
				} else {
					// 没有网络提示显示
					mNetworkErrorView.setVisibility(View.VISIBLE);
				}

			} else {
				// 没有网络提示显示
				mNetworkErrorView.setVisibility(View.VISIBLE);
			}

			// 隐藏界面的载入图
			mLoadingView.setVisibility(View.GONE);
		}

	};

	// Handler End

	// Activity life cycle Start
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化界面
		initContentView();

	}

	@Override
	protected void onStart() {
		if (mLoadingView == null) {
			initContentView();
		}

		// 载入图仍在显示（数据尚未载入）时才初始化界面数据
		if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
			// loadFinish hides the loading view, so returning to this activity after a finished
			// load does not fetch again.
			initContentData();
		}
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
		super.onResume();
	}

	// Activity life cycle End

	// 自定义
	// 设置返回结果
	protected void setResultFilterInfo() {
		// 将过滤性质和结果带回
		Intent intent = new Intent();
		// 户用的选择
		Vector mList = mAdapter.getGroupData();
		int tempShowId;
		int[] needSavedList;

		// 于服务器交互需要的选择id数据
		String tempId;
		String tempKey;
		String url = new String();

		// 数据已有
		if (mMainItemDataList != null && mMainItemDataList.size() > 0) {
			needSavedList = new int[mMainItemDataList.size()];

			// 组装需要传回的数据
			for (int i = 0; i < mMainItemDataList.size(); i++) {
				// 按View要求需要保存的值
				tempKey = mMainItemDataList.get(i)
						.getmKey();
				// The adapter's group data holds one entry per group whose text is the chosen
				// child index, so it needs at least as many entries as there are groups.
				tempShowId = Integer.parseInt(mList.get(i).toString());
				tempId = mMainItemDataList
						.get(i).getmSubItem().get(tempShowId).mId;

				needSavedList[i] = tempShowId;

				// 按协议要求需要保存的值
				url += "&";
				url += tempKey;
				url += "=";
				// Example: group key area with chosen index 2, whose sub item id is 5, appends
				// &area=5; a second group would give &area=5&year=7.
				url += tempId;
			}

			// 回传过滤条件数据
			intent.putExtra(INTENT_KEY_FILTER_INFO, url);

			// 回传本地显示的结果
			intent.putExtra(INTENT_KEY_FILTER_INFO_NUM_SAVED, needSavedList);

			// The query string and the index array keep the same group order.
			setResult(RESULT_OK, intent);
		} else {
			// 传回结果
			setResult(RESULT_CANCELED, intent);
		}
	}

	// 初始化界面
	private void initContentView() {
		setContentView(R.layout.activity_filter);

		// 用于临时发放的数据
		mAdapter = new FilterListAdapter(this);
		setListAdapter(mAdapter);

		// 载入界面
		mLoadingView = findViewById(R.id.LoadingPageLayout);
		// 错误提示界面
		mNetworkErrorView = findViewById(R.id.NetworkErrorPageLayout);

		// 获取Intent数据
		Intent intent = getIntent();
		mFilterTypeString = intent.getStringExtra(INTENT_KEY_FILTER_TYPE);

		// 曾经的过滤选择结果
		mSavedFilterInfoNum = intent.getIntArrayExtra(INTENT_KEY_FILTER_INFO_NUM_SAVED);
	}

	// 初始化界面数据
	private void initContentData() {
		// 发送消息，开始网络请求
		mHandler.sendEmptyMessage(MSG_LOAD_START);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BackButton:
			setResultFilterInfo();
			finish();
			break;

		default:
			break;
		}
	}

	// 监控Back键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sets the result before super handles the back key and finishes the activity.
			setResultFilterInfo();
		} 
		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is consumed and does nothing.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		final FilterListAdapter adapter = (FilterListAdapter) parent
				.getExpandableListAdapter();
		adapter.setGroupSelId(groupPosition, childPosition);
		// 收回分类选择层, 使得能将所有数据显示
		parent.collapseGroup(groupPosition);
		// Returning false leaves the click unconsumed by this callback.
		return false;
	}

}
