/*
 * Shows search-tip rows: each row reuses or inflates the tip item layout and puts the tip text of
 * the SearchTipsData at that position into its button view. Deleting selected items does nothing,
 * and no default image is supplied.
 */
package com.vellelio.yisou.ui.activity.search.tip;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.model.SearchTipsData;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListAdapter;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;

public class SearchTipsListAdapter extends BaseCategoryListAdapter {

    public SearchTipsListAdapter(ArrayList<? extends BaseListItem> data) {
        super(data);
    }

    private TextView mIteButton = null;

    @Override
    protected void onDeleteSelectItems(ArrayList<BaseListItem> selectItems) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.layout_search_tips_item, null);
        }
        // The field is overwritten on every call, so it only ever refers to the row view bound
        // most recently.
        mIteButton = (TextView) convertView.findViewById(R.id.TipsItemBtn);
        if (mIteButton != null) {
            // Every item is cast to SearchTipsData, so the list given to the constructor must hold
            // only that type.
            SearchTipsData itemData = (SearchTipsData) getItem(position);
            mIteButton.setText(itemData.getmTipsString());
        }
        return convertView;
    }

    @Override
    protected Drawable getDefaultImageDrawable() {
        return null;
    }

}
