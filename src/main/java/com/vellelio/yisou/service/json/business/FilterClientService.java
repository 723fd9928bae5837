/*
 * Loads the filter options for one video category. The response object is fetched through
 * JsonClientService, its "r" array is walked in order, and each element becomes a
 * FilterMainItemData. getInstance creates one shared instance on first call and hands it out.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.model.FilterMainItemData;
import com.vellelio.yisou.service.json.JsonClientService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取回某一类视频的过滤项，回复形如 {"r":[...]}。
 */
public class FilterClientService extends JsonClientService {

    private static FilterClientService sInstance;

    private final String KEY_LIST = "r";

    private FilterClientService() {
        super();
    }

    public static FilterClientService getInstance() {
        if (sInstance == null) {
            sInstance = new FilterClientService();
        }

        return sInstance;
    }

    /**
     * 没有回复、没有"r"或解析出错时返回null。
     */
    public ArrayList<FilterMainItemData> load(String url) {
        // Stays null unless an "r" array is found, so null means nothing usable arrived, while an
        // empty list means the server sent an empty array.
        ArrayList<FilterMainItemData> list = null;
        try {
            JSONObject jsonObject = retrieveJson(url);

            if (jsonObject != null) {
                JSONArray resultArray = jsonObject.optJSONArray(KEY_LIST);

                if (resultArray != null) {
                    int len = resultArray.length();
                    list = new ArrayList<FilterMainItemData>();
                    for (int i = 0; i < len; i++) {
                        list.add(new FilterMainItemData((JSONObject) resultArray.get(i)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Resetting drops the items parsed before the failure, so a partly bad array yields
            // null rather than a short list.
            list = null;
        }

        return list;
    }
}
