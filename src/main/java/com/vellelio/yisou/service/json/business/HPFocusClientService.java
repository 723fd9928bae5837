/*
 * A lazily created singleton that fetches one fixed JSON feed and turns each element of its "r"
 * array into an HPFocusFrame. The feed URL takes no parameters, so every call requests the same
 * address.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.service.json.JsonClientService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.widget.hpfocus.HPFocusFrame;

public class HPFocusClientService extends JsonClientService {

    private static HPFocusClientService sInstance;

    private final String URL = "http://www.media-portal.example/json/get_android.php?type=iphone_pic";

    private final String KEY_LIST = "r";

    private HPFocusClientService() {
        super();
    }

    public static HPFocusClientService getInstance() {
        if (sInstance == null) {
            sInstance = new HPFocusClientService();
        }

        return sInstance;
    }

    /**
     * Returns null when there is no reply, when "r" is missing, not an array or empty, or when any
     * element fails.
     */
    public ArrayList<HPFocusFrame> loadHPFocus() {
        ArrayList<HPFocusFrame> list = null;
        try {
            JSONObject jsonObject = retrieveJson(URL);

            if (jsonObject != null) {
                // optJSONArray gives null rather than throwing when "r" is absent or of another
                // type.
                JSONArray resultArray = jsonObject.optJSONArray(KEY_LIST);

                if (resultArray != null && resultArray.length() > 0) {
                    int len = resultArray.length();
                    list = new ArrayList<HPFocusFrame>();
                    for (int i = 0; i < len; i++) {
                        list.add(new HPFocusFrame((JSONObject) resultArray.get(i)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Resetting to null discards frames already added, so a caller never gets a partial
            // list.
            list = null;
        }

        return list;
    }
}
