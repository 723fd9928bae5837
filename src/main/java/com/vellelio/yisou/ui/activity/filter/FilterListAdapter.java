/*
 * Feeds an expandable list in which each group is a filter category and its children are the names
 * of that category's sub-items, each shown with a radio button. initData rebuilds two parallel
 * lists from the given data: group entries holding a title and a selected index, and one
 * child-name list per group. It then applies saved selections by position and refreshes. A group
 * view shows the title plus the selected child's name, colored differently when the selection is
 * not the first entry. setGroupSelId changes one group's selection, and getGroupData reads all
 * selections back as a Vector.
 */
package com.vellelio.yisou.ui.activity.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.model.FilterMainItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * @Description:实现筛选选择界面
 */

public class FilterListAdapter extends BaseExpandableListAdapter {

  /**
   * Group entries, kept parallel by index with itemList.
   */
  private  List<MainItemdata>          groupList   = null;
  /**
   * Child name lists, one per group, built from the sub-items of the data entry at the same index.
   */
  private  List<List<String>>          itemList    = null; 

  private  LayoutInflater              inflater ;
  private   ArrayList<FilterMainItemData> mData = null;
  
  public FilterListAdapter(Context context){
    inflater = LayoutInflater.from(context);
  } 
  
  public void initData(ArrayList<FilterMainItemData> data, int[]savedFilterInfos){
    
    this.mData = data;
    
    // Both lists are created on first use and reused on later calls; clearing them drops the
    // previous data.
    if(groupList == null){
      groupList = new ArrayList<FilterListAdapter.MainItemdata>();
    }
    if(itemList == null){
      itemList = new ArrayList<List<String>>();
    }
    
    groupList.clear();
    itemList.clear();
    
    
    // data must not be null. Each sub-item's mName becomes one child string, so a category with 3
    // sub-items yields a group with 3 children.
    for(int i=0;i<data.size();i++){
      MainItemdata maindata = new MainItemdata();
      
      maindata.titleString = data.get(i).getmName();
      
      groupList.add(maindata);
      
      List<String> item = new ArrayList<String>();
      
      for(int j=0;j<data.get(i).getmSubItem().size();j++){
        item.add(data.get(i).getmSubItem().get(j).mName);
      }
      
      itemList.add(item);
    }
    
     // Saved selections are applied by position; extra saved entries are ignored, and groups
     // beyond the saved length keep curSel 0. For example, 3 groups and saved {2, 1} give curSel
     // 2, 1, 0.
     if (groupList != null && groupList.size() > 0 && savedFilterInfos != null
              && savedFilterInfos.length > 0) {
            final int groupLen = groupList.size();
            final int savedFilterLen = savedFilterInfos.length;
            for (int i = 0; i < groupLen; i++) {
              if (i < savedFilterLen) {
                final int savedSelCur = savedFilterInfos[i];
                groupList.get(i).curSel = savedSelCur;
              }
            }
    }
    
    this.notifyDataSetChanged();
   
  }
  
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return itemList.get(groupPosition).get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    View view = convertView;
    
    if(convertView == null){
      view = inflater.inflate(R.layout.layout_filter_sub_list_item, null);
    }
    
    TextView subTypeTextView = (TextView) view.findViewById(R.id.SubTpyeTitle);
    RadioButton radioButton = (RadioButton) view.findViewById(R.id.RadioIsSelect);
    
    subTypeTextView.setText(itemList.get(groupPosition).get(childPosition));
    // Only the child whose index equals the group's curSel gets a checked radio button.
    radioButton.setChecked(groupList.get(groupPosition).curSel==childPosition);
    
    return view;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    
    // Returns 0 until initData has created itemList.
    int cont = 0;
    
    if(itemList!=null){
    cont = itemList.get(groupPosition).size();
    }
    
    return cont;
  }

  @Override
  public Object getGroup(int groupPosition) {
    
     Object object = null;
    if (groupList != null) {
      object = groupList.get(groupPosition);
    }
    
     return object;
  }

  @Override
  public int getGroupCount() {
    
    int cont = 0;
   if(groupList != null){
    cont = groupList.size();
   }
    return cont;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
      ViewGroup parent) {
    View view = convertView;
    if(view==null){
        view = inflater.inflate(R.layout.layout_filter_main_list_item, null);
    }
    
    TextView mainTypeTextView = (TextView) view.findViewById(R.id.MainTypeText);
    mainTypeTextView.setText(groupList.get(groupPosition).titleString);
    
    TextView valueTextView = (TextView) view.findViewById(R.id.ValueText);
    
    // curSel is used as an index into the group's child names, so it must lie within that list's
    // range or get throws.
    final int nSel = groupList.get(groupPosition).curSel;
    
    valueTextView.setText(itemList.get(groupPosition).get(nSel));
    
    // Index 0 is drawn in the filter text color and any later index in green; for example, curSel
    // 2 shows green.
    final int color = view.getContext().getResources().getColor(nSel > 0?R.color.color_common_green:R.color.color_filter_text);
    valueTextView.setTextColor(color);
    
    return view ;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are the positions themselves, as getGroupId and getChildId return them unchanged.
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }
  
  /**
   * The id is stored without a range check, and getGroupView later uses it as a child index.
   */
  public void setGroupSelId(int groupPosition, int id){
    groupList.get(groupPosition).curSel = id;
    this.notifyDataSetChanged();
  }
  
  /**
   * One group's title and its selected child index, which starts at 0.
   */
  public class MainItemdata{
    public String titleString;
    public int  curSel = 0;
  }  
  /**
   * Returns null when there are no groups; otherwise returns each group's curSel in group order,
   * boxed as Integer.
   */
  public Vector getGroupData() {
    Vector dataVector = null;
    if (groupList != null && groupList.size() > 0) {
      dataVector = new Vector();
    } else {
      return dataVector;
    }
    for (int i = 0; i < groupList.size(); i++) {
      dataVector.add(groupList.get(i).curSel);
    }
    return dataVector;
  }

}
