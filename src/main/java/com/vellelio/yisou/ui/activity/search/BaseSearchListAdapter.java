/*
 * Abstract base for search result list adapters; it adds nothing to the category list adapter and
 * only passes the item list on to it.
 */
package com.vellelio.yisou.ui.activity.search;

import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListAdapter;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;

public abstract class BaseSearchListAdapter extends BaseCategoryListAdapter {

    public BaseSearchListAdapter(ArrayList<? extends BaseListItem> lists) {
        super(lists);
    }
}
