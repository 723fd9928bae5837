/*
 * Backs a list in which each row holds a horizontal scroll list of one filter category's
 * sub-items. initData inflates every row up front, one per data entry, sets its starting selection
 * from the saved index array, and fills it. getView then returns these prebuilt rows and ignores
 * convertView, so rows are never recycled. initData must run before the list asks for views, and
 * every row shares the listener passed in.
 */
package com.vellelio.yisou.ui.activity.filter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.model.FilterMainItemData;

import java.util.ArrayList;

import org.misaren.android.widget.list.horizontal.FilterParamHorizontalScrollListView;

public class FilterDialogListAdapter extends BaseAdapter {

  /**
   * Filter categories, one per row; null makes the adapter empty because getCount returns 0.
   */
  private ArrayList<FilterMainItemData> data  = null;
  /**
   * Saved selected sub-item index per category. When it is non-null, initData indexes it by row
   * position, so it needs at least as many entries as data.
   */
  private int[]                         savedFilterInfoNum = null;
  /**
   * One prebuilt row per category, indexed by position and replaced on every initData call.
   */
  private ViewHolder[]                  mCacheListViewItem = null;

  private FilterParamHorizontalScrollListView.OnItemClickListener listener = null;

  public void initData(ArrayList<FilterMainItemData> data, int[] savedFilterInfoNum,
      FilterParamHorizontalScrollListView.OnItemClickListener listener) {
    this.data = data;
    this.savedFilterInfoNum = savedFilterInfoNum;
    this.listener = listener;
    // Sized from getCount after data is assigned, so null data gives an empty array and no rows.
    mCacheListViewItem = new ViewHolder[getCount()];

    for (int i = 0; i < getCount(); i++) {
      FilterMainItemData item = getItem(i);
      ViewHolder holder = new ViewHolder();
      holder.itemView = LayoutInflater.from(CoreApplication.sInstance).inflate(
          R.layout.layout_filter_dialog_row_item, null);
      holder.scrollListView = (FilterParamHorizontalScrollListView) holder.itemView
          .findViewById(R.id.ScrollListView);
      // Without saved indices each row keeps the ViewHolder default selection of 0.
      if (savedFilterInfoNum != null) {
        holder.selectPos = savedFilterInfoNum[i];
      }

      mCacheListViewItem[i] = holder;
      fillHolder(holder, item);
    }
  }

  /**
   * Gives the scroll list the shared listener and the holder's selection, then calls init with the
   * category's sub-items; a null holder or item leaves the row unfilled.
   */
  private void fillHolder(ViewHolder holder, FilterMainItemData item) {
    if (holder == null || item == null) {
      return;
    }

    holder.scrollListView.setOnItemClickListener(listener);
    holder.scrollListView.setSelect(holder.selectPos);
    holder.scrollListView.init(item.getmSubItem());
  }

  @Override
  public int getCount() {
    return data == null ? 0 : data.size();
  }

  @Override
  public FilterMainItemData getItem(int position) {
    // Returns null when there is no data; otherwise data.get throws for an out-of-range position.
    return data == null ? null : data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Returns the cached row for the position. Called before initData, or with a position past the
    // cache, this throws.
    return mCacheListViewItem[position].itemView;
  }

  /**
   * Per-row state: the inflated view, its scroll list and the selection it starts with.
   */
  private class ViewHolder {
    FilterParamHorizontalScrollListView scrollListView;
    int selectPos = 0; // 当前选中项.
    View itemView;
  }
}
