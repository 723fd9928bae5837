/*
 * A lazily created singleton that turns one search-result JSON object into the matching Media
 * subtype, chosen by the object's "s_type" value. Callers such as ChannelDetailService use it on
 * each element of a result array.
 */
package com.vellelio.yisou.model.search;

import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.episode.cartoon.Cartoon;
import com.vellelio.yisou.model.episode.tv.TV;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.model.movie.Movie;

import org.json.JSONObject;

public class SearchResultItemFactory {

    public static final String JSON_KEY_TYPE = "s_type";

    private static SearchResultItemFactory sInstance;

    /**
     * The JSON argument is not read, which is why getInstance can pass null.
     */
    private SearchResultItemFactory(JSONObject jsonObject) {
        super();
    }

    // 非线程安全
    public static SearchResultItemFactory getInstance() {
        if (sInstance == null) {
            sInstance = new SearchResultItemFactory(null);
        }

        return sInstance;
    }

    /**
     * "1", "2", "3" and "4" map to Movie, TV, Cartoon and Funny. A null object, a missing key
     * (optString gives ""), or any other value returns null, so callers must check the result. For
     * example, s_type "5" yields null.
     */
    public Media createMedia(JSONObject jsonObject) {
        Media media = null;
        if (jsonObject != null) {
            String type = jsonObject.optString(JSON_KEY_TYPE);

            if (type.equals("1")) {
                media = new Movie(jsonObject);
            } else if (type.equals("2")) {
                media = new TV(jsonObject);
            } else if (type.equals("3")) {
                media = new Cartoon(jsonObject);
            } else if (type.equals("4")) {
                media = new Funny(jsonObject);
            }
        }

        return media;
    }
}
