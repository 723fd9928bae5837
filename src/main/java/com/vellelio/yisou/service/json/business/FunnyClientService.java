/*
 * A lazily created singleton that fetches funny-video data as JSON. It covers paged listings, one
 * title's detail, and a site, year, month and period hierarchy for each push type. The hierarchy
 * loads in layers: loadYearMonthListOfMediaSite fills a Funny with its years and months, and
 * loadPeriodOfMonth fills one FunnyMonth with its periods. The retrieve methods return cached
 * periods from the month and fetch only when it has none. Replies from the period endpoint arrive
 * wrapped as "json(...);" and are unwrapped before parsing.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.model.funny.FunnyMonth;
import com.vellelio.yisou.model.funny.FunnyPeriod;
import com.vellelio.yisou.model.funny.FunnyYear;
import com.vellelio.yisou.service.json.business.category.CategoryJsonService;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunnyClientService extends CategoryJsonService {
    private static FunnyClientService sInstance;

    /**
     * This key holds the result in both the listing and the period replies.
     */
    private final String KEY_LIST = "r";

    private FunnyClientService() {
        super();
    }

    // 非线程安全
    public static FunnyClientService getInstance() {
        if (sInstance == null) {
            sInstance = new FunnyClientService();
        }

        return sInstance;
    }

    /**
     * Returns null when there is no reply or retrieveJson throws. Otherwise a result is built even
     * if the list is null, and missing page counts read as 0.
     */
    public BaseCategoryListResult parseAsResult(String url) {
        BaseCategoryListResult baseResult = null;
        try {
            JSONObject jsonObject = retrieveJson(url);
            if (jsonObject != null) {
                String listString = jsonObject.optString(KEY_LIST);

                ArrayList<Funny> videoList = parseList(listString);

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
     * Returns null for an empty array or unparseable text. A failure on a later element keeps the
     * items already added.
     */
    public ArrayList<Funny> parseList(String listContent) {
        JSONArray resultArray;
        ArrayList<Funny> itemList = null;
        try {
            resultArray = new JSONArray(listContent);

            if (resultArray != null && resultArray.length() > 0) {
                int len = resultArray.length();
                itemList = new ArrayList<Funny>();
                for (int i = 0; i < len; i++) {
                    Funny item = new Funny((JSONObject) resultArray.get(i));
                    itemList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }

    /**
     * Takes a full URL. Unlike parseAsResult, it reads "r" with optJSONArray, so a missing or
     * non-array value gives null without parsing any text. An empty array also returns null.
     */
    public ArrayList<Funny> load(String url) {
        ArrayList<Funny> funnyList = null;
        try {
            JSONObject jsonObject = retrieveJson(url);
            JSONArray resultArray = jsonObject != null ? jsonObject.optJSONArray(KEY_LIST) : null;

            if (resultArray != null && resultArray.length() > 0) {
                funnyList = new ArrayList<Funny>();
                int len = resultArray.length();
                for (int i = 0; i < len; i++) {
                    Funny f = new Funny((JSONObject) resultArray.get(i));
                    funnyList.add(f);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return funnyList;
    }

    /**
     * Returns false when no reply comes back or it is not JSON. Only the name is sent, URL-encoded
     * as UTF-8.
     */
    public boolean loadDetail(Funny media) {
        // Starting at true means a null media returns true without any request.
        boolean result = true;
        if (media != null) {

            try {
                String url =
                    String.format(
                        "http://www.media-portal.example/json/get_android.php?&type=shipin_xiangqing&stype=zy&q=%s",
                        URLEncoder.encode(media.getName(), "utf-8"));
                JSONObject jsonObject = this.retrieveJson(url);
                result = jsonObject != null;
                // fillDetail runs even on a null reply, while result already records false.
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

    private String buildURLOfMediaSite(MediaSite mediaSite) {
        return buildURLOfMediaSite(mediaSite.getClassId(), mediaSite.getPushType());
    }

    /**
     * Empty year and month produce "year=&month=", which asks for the site's year and month list
     * rather than one month's periods.
     */
    private String buildURLOfMediaSite(String classId, String pushType) {
        return buildURLOfMonthPeriod(classId, pushType, "", "");
    }

    /**
     * Values are inserted as is, without URL encoding, and start is fixed at 0.
     */
    private String buildURLOfMonthPeriod(String classId, String pushType, String year, String month) {
        return String
                .format(
                    "http://v.media-portal.example/json/playurl.php?s_type=4&classid=%s&push_type=%s&year=%s&month=%s&start=0&callback=json",
                    classId, pushType, year, month);
    }

    /**
     * A null funny returns true. If the funny already holds years for this push type, it returns
     * true with no request, so each push type is fetched at most once while that list stays set.
     */
    public boolean loadYearMonthListOfMediaSite(Funny funny, MediaSite mediaSite) {
        boolean result = true;

        if (funny != null) {
            if (funny.hasYearList(mediaSite.getPushType())) {
                return true;
            }

            String url = buildURLOfMediaSite(mediaSite);

            String content = retrieveContent(url);
            if (content != null && content.length() >= 7) {

                // Strips the 5-character "json(" and the 2-character ");" around the object.
                // Replies shorter than 7 characters count as failures.
                content = content.substring(5, content.length() - 2);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The outcome is whatever fillPeriod reports after storing the periods under
                    // this site.
                    result = funny.fillPeriod(mediaSite, jsonObject);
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

    /**
     * Months load in list order and stop at the first failure. Months already filled stay filled,
     * and an empty month list returns true.
     */
    public boolean loadPeroidOfYear(MediaSite source, Funny funny, FunnyYear year) {
        boolean result = true;

        ArrayList<FunnyMonth> monthList = year.getMonthList();
        // 开始遍历子集
        for (FunnyMonth monthItem : monthList) {
            result = loadPeriodOfMonth(source, year, monthItem);

            if (!result) {
                break;
            }
        }

        return result;
    }

    public boolean loadPeriodOfMonth(MediaSite source, FunnyYear year, FunnyMonth month) {
        boolean result = true;

        // A null source returns true without loading anything.
        if (source != null) {
            String url =
                buildURLOfMonthPeriod(source.getClassId(), source.getPushType(), year.getName(), month
                    .getName());

            String content = retrieveContent(url);
            if (content != null && content.length() >= 7) {

                content = content.substring(5, content.length() - 2);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Here "r" must be an object; any other type throws and fails the month.
                    JSONObject rjsonObject = jsonObject.getJSONObject(KEY_LIST);
                    // Stores the parsed periods on the month, where retrievePeriodOfMonth later
                    // finds them.
                    month.fillPeriodList(rjsonObject);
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

    /**
     * Only the first year in the list is used. Returns null when the site has no years, or the
     * first year no months.
     */
    public ArrayList<FunnyPeriod> retrievePeriodOfFirstMonth(MediaSite source, Funny funny) {
        ArrayList<FunnyPeriod> result = null;

        // Years are kept per push type, so each source has its own year list.
        ArrayList<FunnyYear> yearList = funny.getPeriod(source.getPushType());
        if (yearList != null && yearList.size() > 0) {
            FunnyYear year = yearList.get(0);
            return retrievePeriodOfFirstMonth(source, year);
        }

        return result;
    }

    public ArrayList<FunnyPeriod> retrievePeriodOfFirstMonth(MediaSite source, FunnyYear year) {
        FunnyMonth month = year.getFirstMonth();
        // A year with no months gives null rather than an empty list.
        return month != null ? retrievePeriodOfMonth(source, year, month) : null;
    }

    public ArrayList<FunnyPeriod> retrievePeriodOfMonth(MediaSite source, FunnyYear year,
        FunnyMonth month) {
        // A non-empty cached list is returned directly. A null or empty list triggers one load.
        // After a successful load the list is read again, which may still be empty; a failed load
        // gives null.
        ArrayList<FunnyPeriod> result = month.getPeriodList();

        if (result == null || result.size() == 0) {
            boolean ok = loadPeriodOfMonth(source, year, month);
            if (ok) {
                result = month.getPeriodList();
            } else {
                result = null;
            }
        }

        return result;
    }
}
