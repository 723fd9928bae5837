/*
 * Paged list result. Besides the items kept by BaseListResult, it stores total pages, total item
 * count and current page, all plain ints that stay 0 until set.
 */
package com.vellelio.yisou.ui.activity.home.category;

import org.misaren.android.core.list.BaseListResult;

/**
 * 分类列表的结果：列表之外带有总页数、总条数和当前页。
 */
public class BaseCategoryListResult extends BaseListResult {

	private static final long serialVersionUID = 1L;

	private int totalPage;
	private int totalNum;
	private int currentPage;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
}
