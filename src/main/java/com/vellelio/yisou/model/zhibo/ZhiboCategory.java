/*
 * A list item for one category: a name plus a list of ZhiboItem entries, both read from JSON. Both
 * constructors funnel into fill, which reads "classname" and then re-parses the "list" value as a
 * JSON array, building one ZhiboItem per element.
 */
package com.vellelio.yisou.model.zhibo;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.core.list.BaseListItem;

public class ZhiboCategory extends BaseListItem {

    private static final String JSON_KEY_NAME = "classname";
    private static final String JSON_KEY_LIST_CONTENT = "list";

    private static final long serialVersionUID = 8849873102386418714L;

    private String name;

    private ArrayList<ZhiboItem> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<ZhiboItem> getList() {
        return list;
    }

    public void setList(ArrayList<ZhiboItem> list) {
        this.list = list;
    }

    /**
     * A null jsonObject reaches fill and fails on the first optString call.
     */
    public ZhiboCategory(JSONObject jsonObject) {
        super();

        fill(jsonObject);
    }

    /**
     * If the text is not a JSON object, the exception is only printed, and both name and list stay
     * null.
     */
    public ZhiboCategory(String jsonContent) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonContent);
            fill(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fill(JSONObject jsonObject) {
        name = jsonObject.optString(JSON_KEY_NAME);

        // The "list" value is read as a string. A JSONArray value becomes its JSON text here and
        // is parsed again below.
        String listContent = jsonObject.optString(JSON_KEY_LIST_CONTENT);

        // A missing or empty "list" key leaves list null rather than empty.
        boolean listEmpty = TextUtils.isEmpty(listContent);
        try {
            if (!listEmpty) {

                JSONArray array = new JSONArray(listContent);

                // The list is assigned before the loop. If element i throws a JSONException, items
                // 0 to i-1 are kept and the rest are dropped.
                list = new ArrayList<ZhiboItem>();

                int len = array.length();
                for (int i = 0; i < len; i++) {

                        ZhiboItem item = new ZhiboItem(array.getJSONObject(i));

                        list.add(item);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
