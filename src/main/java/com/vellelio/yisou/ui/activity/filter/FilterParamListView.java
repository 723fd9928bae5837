/*
 * Lays out one horizontal scroll list per filter category inside a vertical container, each
 * starting at that category's saved selection. When a sub-item is tapped, the saved index array is
 * updated in place at that row's position. A query string of key=id pairs for all categories is
 * then built and broadcast, using an action picked from the media type. init must be called before
 * any click, because the click path reads the list, saved array and media type that init stores.
 */
package com.vellelio.yisou.ui.activity.filter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.model.FilterMainItemData;

import java.util.ArrayList;
import java.util.List;

import org.misaren.android.widget.list.horizontal.FilterParamHorizontalScrollListView;

public class FilterParamListView extends LinearLayout
    implements FilterParamHorizontalScrollListView.OnItemClickListener {

  private List<FilterMainItemData> list;
  /**
   * Shared with the caller and written in place on clicks; it must hold an entry for every
   * category.
   */
  private int[]         savedFilterInfoNum = null;
  private ArrayList<View>  viewList;
  private LinearLayout  mContainerLayout;
  private String mediaType;// 用于发送广播时，界定哪种类型的数据分类被改变了.

  public FilterParamListView(Context context) {
    super(context);
  }

  public FilterParamListView(Context context, AttributeSet attribute) {
    super(context, attribute);
  }

  public void init(String mediaType, List<FilterMainItemData> list, int[] savedFilterInfoNum) {
    this.mediaType = mediaType;
    this.list = list;
    this.savedFilterInfoNum = savedFilterInfoNum;
    if(viewList == null){
      viewList = new ArrayList<View>();
    }
    viewList.clear();
    
    // The container is created and added to this layout once; later init calls reuse it and only
    // replace its children.
    if(mContainerLayout == null){
      mContainerLayout = new LinearLayout(getContext());
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
      mContainerLayout.setLayoutParams(params);
      mContainerLayout.setOrientation(LinearLayout.VERTICAL);
      addView(mContainerLayout);
    }
    mContainerLayout.removeAllViews();

    final int count = list.size();
    for (int i = 0; i < count; i++) {
      final FilterMainItemData itemData = list.get(i);

      FilterParamHorizontalScrollListView itemView = new FilterParamHorizontalScrollListView(
          getContext());
      // The row index is stored as the tag so onItemClick can tell which saved entry to update.
      itemView.setTag(i);
      itemView.setSelect(savedFilterInfoNum[i]);
      itemView.init(itemData.getmSubItem());
      itemView.setOnItemClickListener(this);
      mContainerLayout.addView(itemView);
    }
  }

  @Override
  public void onItemClick(FilterParamHorizontalScrollListView parent, View view, int position,
      long id) {
    parent.setSelect(position);
    parent.notifyDataSetChange();
    // Reads back the category index that init stored as the tag.
    int location =(Integer) parent.getTag();
    savedFilterInfoNum[location] = position;
    buildFilterInfo();
  }

  /**
   * Appends "&key=id" for each category in list order. For example, keys a and b with selected ids
   * 1 and 5 give "&a=1&b=5".
   */
  private void buildFilterInfo() {
    String urlString = new String();
    if (list != null && list.size() > 0) {
      FilterMainItemData itemData;
      String key;
      String value;
      for (int i = 0; i < list.size(); i++) {
        itemData = list.get(i);
        key = itemData.getmKey();
        // Each category contributes the mId of the sub-item at its saved index.
        value = itemData.getmSubItem().get(savedFilterInfoNum[i]).mId;
        urlString += "&";
        urlString += key + "=";
        urlString += value;
      }

      String action = getAction(mediaType);
      // A media type with no mapped action gives null, so no broadcast is sent.
      if (!TextUtils.isEmpty(action)) {
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("filter_info", urlString);
        // The broadcast carries both the query string and the whole saved index array.
        intent.putExtra("filter_info_num", savedFilterInfoNum);
        CoreApplication.sInstance.sendBroadcast(intent);
      }
    } else {
      return;
    }
  }

  /**
   * 根据媒体类型 拿到不同的 筛选的 发送广播的action.
   */
  private String getAction(String mediaType) {
    // Calls equals on mediaType, so it must be non-null; "1" to "4" map to four actions and any
    // other value to null.
    return mediaType.equals("1") ? "filterMovie"
        : mediaType.equals("2") ? "filterTV"
            : mediaType.equals("3") ? "filterCartoon"
                : mediaType.equals("4") ? "filterFunny" : null;
  }
}
