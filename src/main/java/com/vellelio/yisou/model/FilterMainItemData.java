/*
 * Parses one filter category from a JSON object into a display name, a key and a list of
 * selectable sub-items, each holding a name and an id.
 */
package com.vellelio.yisou.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过滤类型主数据
 *
 */
public class FilterMainItemData {

    public static final String JSON_KEY_NAME = "name";
    public static final String JSON_KEY_KEY = "key";
    public static final String JSON_KEY_ITEMS = "items";
    public static final String JSON_KEY_SUB_NAME = "name";
    public static final String JSON_KEY_SUB_ID = "id";
    private String mName = "";
    private String mKey = "";
    private ArrayList<SubItem> mSubItem = null;
    
    public FilterMainItemData(JSONObject aJSONObject) {
        mName = aJSONObject.optString(JSON_KEY_NAME);
        mKey = aJSONObject.optString(JSON_KEY_KEY);
        JSONArray arrayType;
        try {
            // A missing or non-array items value throws JSONException, which is caught below and
            // leaves mSubItem null. An empty array also leaves it null, so callers must read null
            // as having no sub-items.
            arrayType = aJSONObject.getJSONArray(JSON_KEY_ITEMS);
            if (arrayType.length() > 0) {
                mSubItem = new ArrayList<FilterMainItemData.SubItem>();
                final int len = arrayType.length();
                for (int i = 0; i < len; i++) {
                    // Each element must be a JSON object. Any other value makes this cast throw
                    // ClassCastException, which is not caught and escapes the constructor.
                    SubItem tempObj = new SubItem(
                            (JSONObject) arrayType.get(i));
                    mSubItem.add(tempObj);
                }
            }
        } catch (JSONException e) {
            // 没有子项时保持为null
        }
    }
    
    /**
     * 每个过滤项的子项
     */
    public class SubItem{
        public String mName = "";
        public String mId = "";
        /**
         * Missing id or name keys become empty strings through optString. The name reads the same
         * JSON key "name" as the parent's name.
         */
        public SubItem(JSONObject aJSONObject) {
            mId = aJSONObject.optString(JSON_KEY_SUB_ID);
            mName = aJSONObject.optString(JSON_KEY_SUB_NAME);
        }
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmKey() {
        return mKey;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
    }

    public ArrayList<SubItem> getmSubItem() {
        return mSubItem;
    }
    

    public void setmSubItem(ArrayList<SubItem> mSubItem) {
        this.mSubItem = mSubItem;
    }

}
