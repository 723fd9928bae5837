/*
 * Backs the search-history list, where each row shows a stored entry and has a tap target that
 * deletes that entry. An optional footer button clears all history. Both delete paths remove data
 * from the database through DBManager first, then from the adapter's in-memory list. They then
 * hide the footer once the list is empty and call notifyDataSetChanged so the list redraws. Row
 * views are recycled through a ViewHolder kept in each view's tag.
 */
package com.vellelio.yisou.ui.activity.search.history;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.database.SearchHistoryRecord;
import com.vellelio.yisou.ui.activity.search.BaseSearchListAdapter;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;

/**
 * 搜索历史列表适配器
 *
 */
public class SearchHistoryListAdapter extends BaseSearchListAdapter {

	/**
	 * The footer is optional; when given, it must contain a DeleteButton, whose click clears all
	 * history. Its initial visibility is left as the caller set it.
	 */
	public SearchHistoryListAdapter(View footView, ArrayList<SearchHistoryRecord> list) {
		super(list);
		this.footView = footView;
		if (this.footView != null) {
			Button button = (Button) this.footView.findViewById(R.id.DeleteButton);
			button.setOnClickListener(new FootViewClickListener());
		}
	}

	private final View footView;

	public static final String TAG = SearchHistoryListAdapter.class.getSimpleName();

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		View view = contentView, rowView;

        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered; the holder stored as its
        // tag spares later findViewById lookups.
        if (view == null) {
            view = getInflater().inflate(R.layout.layout_search_history_item, null);

            holder = new ViewHolder();
            holder.imageView = (RelativeLayout) view.findViewById(R.id.DeleteLayout);
            holder.textView = (TextView)view.findViewById(R.id.ContentTextView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        rowView = view;

        if (holder != null) {
        	// 更新
        	SearchHistoryRecord currentItem = (SearchHistoryRecord) this.getItem(position);
        	holder.textView.setText(currentItem.getContent());
        	// A fresh listener is attached on every bind, so a recycled row deletes the item at
        	// its current position rather than the one it showed before.
        	holder.imageView.setOnClickListener(new DeleteListener(position, currentItem));
        }

        return rowView;
	}

	@Override
	protected void onDeleteSelectItems(ArrayList<BaseListItem> selectList) {

	}

	/**
     * 实体容器
     */
    private class ViewHolder {
    	RelativeLayout imageView;
    	TextView textView;
    }

	@Override
	protected Drawable getDefaultImageDrawable() {
		return null;
	}

	 /**
	 *
	 * 快速删除按钮点击侦听器
	 */
    private class DeleteListener implements OnClickListener{

    	DeleteListener(int position, SearchHistoryRecord data) {
    		this.position = position;
    		this.data = data;
    	}

    	private final int position;
    	private final SearchHistoryRecord data;

		@Override
		public void onClick(View v) {
			DBManager.getInstance().deleteSearchHistory(data.getId());
			// The database row goes by id, and the in-memory entry goes by the index captured when
			// the row was bound.
			list.remove(position);
			if (footView != null) {
				// For example, deleting the only entry leaves size 0, so the footer is hidden.
				footView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
			}
			notifyDataSetChanged();
		}

    }

    /**
    *
    * 清空点击事件
    */
   private class FootViewClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			DBManager.getInstance().deleteAllSearchHistory();
			list.clear();
			if (footView != null) {
				footView.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
			}
			notifyDataSetChanged();
		}

   }

}
