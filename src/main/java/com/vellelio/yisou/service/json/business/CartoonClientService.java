/*
 * A lazily created singleton that fetches cartoon data as JSON. It handles paged category
 * listings, one title's detail, and per-source episode lists. The listing path goes parseAsResult
 * to parseList to one Cartoon per array element. Detail and episode loads fill an existing Cartoon
 * in place and return whether that worked. The episode reply comes wrapped as "json(...);" and is
 * unwrapped before parsing.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.model.episode.cartoon.Cartoon;
import com.vellelio.yisou.service.json.business.category.CategoryJsonService;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartoonClientService extends CategoryJsonService {
    private static CartoonClientService sInstance;

    private CartoonClientService() {
        super();
    }

    // 非线程安全
    public static CartoonClientService getInstance() {
        if (sInstance == null) {
            sInstance = new CartoonClientService();
        }

        return sInstance;
    }

    /**
     * This key holds the result array in listing replies.
     */
    private final String KEY_LIST = "r";

    /**
     * The id and push type are filled in by String.format without URL encoding. Because of
     * callback=json, the reply arrives wrapped in "json(" and ");".
     */
    private final String QUERY_EPISODE = "http://v.media-portal.example/json/playurl.php?s_type=3&id=%s&push_type=%s&callback=json";

    /**
     * Returns null when no reply arrives or retrieveJson throws a JSONException. Otherwise a
     * result is always built, even when the list is null. A missing "total_page", "total_num" or
     * "page" then reads as 0 through optInt.
     */
    public BaseCategoryListResult parseAsResult(String url) {
        BaseCategoryListResult baseResult = null;
        try {
            JSONObject jsonObject = retrieveJson(url);
            if (jsonObject != null) {
                // A missing "r" gives "". parseList then fails to parse that and returns null.
                String listString = jsonObject.optString(KEY_LIST);

                ArrayList<com.vellelio.yisou.model.episode.cartoon.Cartoon> videoList =
                    parseList(listString);

                baseResult = new BaseCategoryListResult();

                baseResult.setList(videoList);
                baseResult.setTotalPage(jsonObject.optInt("total_page"));
                baseResult.setTotalNum(jsonObject.optInt("total_num"));
                baseResult.setCurrentPage(jsonObject.optInt("page"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
            baseResult = null;
        }
        return baseResult;
    }

    /**
     * Returns null for an empty array or text that is not a JSON array. A JSONException on a later
     * element keeps the cartoons already added. An element that is not a JSON object raises
     * ClassCastException, which is not caught here.
     */
    public ArrayList<Cartoon> parseList(String listContent) {
        JSONArray resultArray;
        ArrayList<com.vellelio.yisou.model.episode.cartoon.Cartoon> cartoonList = null;
        try {
            resultArray = new JSONArray(listContent);

            if (resultArray != null && resultArray.length() > 0) {
                int len = resultArray.length();
                cartoonList = new ArrayList<com.vellelio.yisou.model.episode.cartoon.Cartoon>();
                for (int i = 0; i < len; i++) {
                    com.vellelio.yisou.model.episode.cartoon.Cartoon cartoon =
                        new com.vellelio.yisou.model.episode.cartoon.Cartoon((JSONObject) resultArray
                            .get(i));
                    cartoonList.add(cartoon);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cartoonList;
    }

    /**
     * Returns false when no reply comes back or it is not JSON. The name is URL-encoded as UTF-8,
     * but the id is inserted as is.
     */
    public boolean loadDetail(Cartoon media) {
        // Starting at true means a null media returns true without any request.
        boolean result = true;
        if (media != null) {

            try {
                String url =
                    String.format(
                        "http://www.media-portal.example/json/get_android.php?&type=shipin_xiangqing&&q=%s&id=%s",
                        URLEncoder.encode(media.getName(), "utf-8"), media.getId());
                JSONObject jsonObject = this.retrieveJson(url);
                result = jsonObject != null;
                // fillDetail is called even when the reply is null. The returned result is false
                // in that case either way.
                media.fillDetail(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                result = false;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    // 加载分集信息
    public boolean loadEpisode(Cartoon cartoon, String pushType) {
        // A null cartoon skips loading and returns true.
        boolean result = true;

        if (cartoon != null) {

            String url = String.format(QUERY_EPISODE, cartoon.getId(), pushType);

            String content = retrieveContent(url);
            if (content != null && content.length() >= 7) {

                // Strips the "callback=json" wrapper: "json(" is 5 characters and ");" is 2, so
                // "json({...});" becomes "{...}". Shorter content fails like empty content.
                content = content.substring(5, content.length() - 2);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The outcome is whatever fillEpisode reports for this push type.
                    result = cartoon.fillEpisode(jsonObject, pushType);
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }
}
