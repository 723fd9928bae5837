/*
 * Shows the same filter groups as FilterActivity in a dialog-style screen built on
 * FilterParamListView. The groups for the intent's filter type are fetched on a worker thread each
 * time the activity starts. mHandler switches the loading and error views and hands the type, the
 * groups and the saved picks to the list view. Tapping the background image finishes the activity,
 * and onDestroy broadcasts ACTION_EXIT_FILTER. setResultFilterInfo is empty, so the back key and
 * back button set no result.
 */
package com.vellelio.yisou.ui.activity.filter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.FilterMainItemData;
import com.vellelio.yisou.service.json.business.FilterClientService;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class FilterDialogActivity extends Activity implements View.OnClickListener {
	public static final String TAG = FilterDialogActivity.class.getSimpleName();

	protected static final int MSG_LOAD_START = 1;
	protected static final int MSG_LOAD_FINISH = 2;

	public static final String INTENT_KEY_FILTER_TYPE = "filter_type";
	public static final String INTENT_KEY_FILTER_INFO = "filter_info";
	public static final String INTENT_KEY_FILTER_INFO_NUM_SAVED = "filter_info_num";

	// Intent带过来的初始数据
	private ArrayList<FilterMainItemData> mMainItemDataList;
	private String mFilterTypeString;
	private int[] mSavedFilterInfoNum;

	// View
	private FilterParamListView mListView;
	private View mLoadingView;
	private View mNetworkErrorView;

	//	背景
	private ImageView bgImageView;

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
					mMainItemDataList = doInBackground();
					// The list field is written before MSG_LOAD_FINISH is posted, so loadFinish on
					// the handler's thread sees the fetched groups.
					mHandler.sendEmptyMessage(MSG_LOAD_FINISH);
					super.run();
				}

			};

			thread.start();
		}

		private ArrayList<FilterMainItemData> doInBackground() {
			String jsonURL = "http://www.videoportal.example/json/get_android.php?type=shipin_fenlei&s_type=";
			jsonURL += mFilterTypeString;

			ArrayList<FilterMainItemData> list = null;
			FilterClientService service = FilterClientService.getInstance();
			list = service.load(jsonURL);
			return list;
		}

		private void loadFinish() {
			if (mMainItemDataList != null && mMainItemDataList.size() > 0) {
				if (mSavedFilterInfoNum == null) {
					// Without saved picks from the intent, a zero-filled array sized to the group
					// count is made, so it holds 0 for every group.
					mSavedFilterInfoNum = new int[mMainItemDataList.size()];
				}
				
				mListView.init(mFilterTypeString, mMainItemDataList, mSavedFilterInfoNum);

				// 错误提示隐藏
				if (mNetworkErrorView != null) {
					// Each view is null-checked here, since findViewById returns null when the
					// layout lacks that id.
					mNetworkErrorView.setVisibility(View.GONE);
				}
			} else {
				// 没有网络提示显示
				if (mNetworkErrorView != null)
					mNetworkErrorView.setVisibility(View.VISIBLE);
			}

			// 隐藏界面的载入图
			if (mLoadingView != null) {
				mLoadingView.setVisibility(View.GONE);
			}
		}

	};

	// Handler End

	// Activity life cycle Start
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取Intent数据
		Intent intent = getIntent();
		// With no launch intent the views are not built here; onStart builds them because
		// mLoadingView is still null.
		if (intent != null) {

			mSavedFilterInfoNum = intent
					.getIntArrayExtra(INTENT_KEY_FILTER_INFO_NUM_SAVED);

			// 初始化界面
			initContentView();

		}

	}

	@Override
	protected void onStart() {
		if (mLoadingView == null) {
			initContentView();
		}

		// Unlike FilterActivity, this starts a fetch on every onStart, including returns from
		// other screens.
		initContentData();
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

	@Override
	protected void onDestroy() {
		// 退出等待页面
		Intent intent = new Intent();
		intent.setAction(FilterActivity.ACTION_EXIT_FILTER);
		// Broadcasts ACTION_EXIT_FILTER on every destroy, whether or not the user picked anything.
		sendBroadcast(intent);
		super.onDestroy();
	}

	// Activity life cycle End

	protected void setResultFilterInfo() {
		/*此方法无效*/
	}

	// 初始化界面
	private void initContentView() {
		setContentView(R.layout.activity_filter_dialog);

		// 一定要先触发ListView的setContentView()才能够初始化ListView
		bgImageView = (ImageView) findViewById(R.id.BgAreaImageView);
		bgImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the background area closes the dialog without setting a result.
				finish();
			}
		});
		mListView = (FilterParamListView) findViewById(R.id.ListView);

		// 载入界面
		mLoadingView = findViewById(R.id.LoadingPageLayout);
		// 错误提示界面
		mNetworkErrorView = findViewById(R.id.NetworkErrorPageLayout);

		// 获取Intent数据
		Intent intent = getIntent();
		mFilterTypeString = intent.getStringExtra(INTENT_KEY_FILTER_TYPE);

		// 曾经的过滤选择结果
		mSavedFilterInfoNum = intent
				.getIntArrayExtra(INTENT_KEY_FILTER_INFO_NUM_SAVED);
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
			// Calls the empty setResultFilterInfo, so the caller receives no result data, then
			// lets super handle the key.
			setResultFilterInfo();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is consumed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
