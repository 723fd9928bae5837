/*
 * A lazily created singleton that loads a channel page as JSON and returns its title along with a
 * list of mixed Media. Each list element goes through SearchResultItemFactory, so movies, TV,
 * cartoons and funny items can share one list.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.search.SearchResultItemFactory;
import com.vellelio.yisou.service.json.JsonClientService;
import com.vellelio.yisou.ui.activity.home.channel.ChannelDetailListResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.java.util.TextUtil;

public class ChannelDetailService extends JsonClientService {

    private static ChannelDetailService sInstance;

    private ChannelDetailService() {
        super();
    }

    public static ChannelDetailService getInstance() {
        if (sInstance == null) {
            sInstance = new ChannelDetailService();
        }

        return sInstance;
    }

    /**
     * Returns null when there is no reply or retrieveJson throws a JSONException. Otherwise the
     * result carries the "title" value ("" if absent) and whatever parseList returns.
     */
    public ChannelDetailListResult parseAsResult(String url) {
        ChannelDetailListResult result = null;

        try {
            JSONObject jsonObject = retrieveJson(url);
            if (jsonObject != null) {
                String title = jsonObject.optString("title");
                String listString = jsonObject.optString("list");

                ArrayList<Media> temp = parseList(listString);

                result = new ChannelDetailListResult();
                result.setTitle(title);
                result.setList(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * An empty or missing list string returns null. Text that is not a JSON array, or an empty
     * array, returns an empty list, because mediaList is created before parsing.
     */
    private ArrayList<Media> parseList(String listContent) {
        if (TextUtil.isEmpty(listContent)) {
            return null;
        }

        ArrayList<Media> mediaList = new ArrayList<Media>();
        try {
            JSONArray resultArray = new JSONArray(listContent);

            if (resultArray != null && resultArray.length() > 0) {
                int len = resultArray.length();
                // A fresh list replaces the one made above. Nothing has been added to either yet,
                // so the result is the same.
                mediaList = new ArrayList<Media>();
                for (int i = 0; i < len; i++) {
                    Media item =
                        SearchResultItemFactory.getInstance().createMedia((JSONObject) resultArray.get(i));

                    // Elements with an unknown or missing s_type come back null and are skipped.
                    // For example, a five-element array with one s_type "9" yields four items.
                    if (item != null) {
                        mediaList.add(item);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mediaList;
    }
}
