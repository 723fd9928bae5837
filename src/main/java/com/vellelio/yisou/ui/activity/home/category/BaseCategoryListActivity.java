/*
 * Base for the paged category list screens. Subclasses supply the start URL, page events and
 * views, while this class tracks paging state and the filter round trip. hasNextPage compares
 * currentPage with totalPage, and onLoadMoreComplete refreshes totalPage from each result. A
 * chosen filter comes back through onActivityResult, which keeps the filter numbers, rebuilds url
 * through the subclass's buildUrl and reloads. Analytics pause and resume calls follow the
 * lifecycle.
 */
package com.vellelio.yisou.ui.activity.home.category;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.ui.activity.home.category.movie.MovieTaskEvent;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListActivity;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.util.log.LogHelper;

public abstract class BaseCategoryListActivity extends BaseListActivity {

	public static final String TAG = BaseCategoryListActivity.class.getSimpleName();
	/**
	 * Subclasses start the filter screen with this request code, and onActivityResult reacts only
	 * to this code together with RESULT_OK.
	 */
	protected final int REQUEST_CODE_FILTER = 2;
	/**
	 * Base request URL that subclasses use when building page events; buildUrl replaces it after a
	 * filter is applied.
	 */
	protected String url;
	protected int totalNum; // 该分页总共有多少搜索结果
	protected int currentPage; // 当前显示的是第几页
	protected int totalPage; // 该分页总共有几页

	// 记录本列表是从哪一条路径过来的，可能是搜索，可能是过滤，也可能是其他
	protected static enum eComeFrom {
		NORMAL, // 经过普通路线到达本列表
		FILTER; // 从过滤结果进入本列表
	}

	protected eComeFrom from = eComeFrom.NORMAL;

	@Override
	protected boolean hasNextPage() {
		// NORMAL and FILTER use the same test: with currentPage 3 and totalPage 3 there is no next
		// page, while with currentPage 2 there is.
		boolean result = true;
		if (from == eComeFrom.NORMAL) { // 普通请求
			if (currentPage >= totalPage) {
				result = false;
			}
		} else if (from == eComeFrom.FILTER) { // 从过滤结果进入
			if (currentPage >= totalPage) {
				result = false;
			}
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Clears the remembered filter numbers before the base onCreate runs, so a new instance
		// starts with no saved filter.
		resetSavedFilterInfoNum();
		super.onCreate(savedInstanceState);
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

	/**
	 * Filter numbers returned by the filter screen; they stay null until a filter is applied and
	 * are sent back to that screen to restore its choices.
	 */
	private int[] mSavedFilterInfoNum;

	private void resetSavedFilterInfoNum() {
		mSavedFilterInfoNum = null;
	}

	// 过滤界面记住的用户偏好条件
	protected int[] getSavedFilterInfoNum() {
		return mSavedFilterInfoNum;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE_FILTER == requestCode && RESULT_OK == resultCode) {
			// With RESULT_OK the filter screen must return extras holding filter_info and
			// filter_info_num.
			String filterString = data.getExtras().getString("filter_info");
			mSavedFilterInfoNum = data.getExtras().getIntArray("filter_info_num");
			// 重新发送请求获得数据
			LogHelper.v(TAG, "onActivityResult " + filterString);
			from = eComeFrom.FILTER;
			url = buildUrl(filterString);

			// Clearing the list before reloading drops the previous query's pages, so the filtered
			// results start from an empty list.
			clean();
			initContentData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected abstract String buildUrl(String filterString);

	@Override
	public void onLoadMoreComplete(BaseTaskEvent baseTaskEvent, boolean success, BaseListResult result) {
		if (result instanceof BaseCategoryListResult) {
			BaseCategoryListResult categoryListResult = (BaseCategoryListResult) result;
			// 显示该请求的URL，方便调试
			if (baseTaskEvent instanceof MovieTaskEvent) {
				MovieTaskEvent event = (MovieTaskEvent) baseTaskEvent;
				LogHelper.v(TAG, "request url = " + event.getUrl());
			}

			// Page totals come from each loaded result, so hasNextPage follows the latest reply;
			// currentPage is advanced by the subclass, not taken from the server page logged
			// below.
			totalPage = categoryListResult.getTotalPage();
			totalNum = categoryListResult.getTotalNum();

			LogHelper.v(TAG, "currentPage/totalPage/totalNum = " + currentPage + "/" + totalPage + "/" + totalNum);
			LogHelper.v(TAG, "really server's current page = " + categoryListResult.getCurrentPage());
			LogHelper.d(TAG, "show load page list----\\");
			// 显示该page请求数据的内容，方便调试
			ArrayList<? extends BaseListItem> list = categoryListResult.getList();
			if (list != null && list.size() > 0) {
				Movie movie;
				for (BaseListItem searchItem : list) {
					if (searchItem instanceof Movie) {
						movie = (Movie) searchItem;
						LogHelper.d(TAG, movie.getName());
					}
				}
			}
			LogHelper.d(TAG, "show load page list----/");
		}
		super.onLoadMoreComplete(baseTaskEvent, success, result);
	}

}
