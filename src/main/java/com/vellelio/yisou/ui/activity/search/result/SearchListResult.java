/*
 * Search results reuse the paging fields of BaseCategoryListResult and add nothing of their own.
 */
package com.vellelio.yisou.ui.activity.search.result;

import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;

/**
 * 搜索结果：与分类列表一样带有分页信息。
 */
public class SearchListResult extends BaseCategoryListResult {

	private static final long serialVersionUID = 1L;
}
