/*
 * Base for the JSON clients: retrieveContent downloads the url as UTF-8 text, and the two helpers
 * turn that text into an object or an array. A network failure and an empty body both come out as
 * null. Text that does not parse surfaces as JSONException for the caller to handle.
 */
package com.vellelio.yisou.service.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.util.HttpClient;
import org.misaren.java.util.TextUtil;

/**
 * 各json服务的基类：按url取回内容，原样返回或解析成json。
 */
public class JsonClientService {

    private static final String CHARSET = "utf-8";

    /**
     * 原样返回取回的内容（按utf-8解码），任何失败都返回null。
     */
    protected String retrieveContent(String url) {
        try {
            return HttpClient.getUrlAsString(url, CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 没有内容时返回null，内容不是json对象时抛出JSONException。
     */
    protected JSONObject retrieveJson(String url) throws JSONException {
        String content = retrieveContent(url);
        // Checking here keeps null or empty text away from the JSON constructors, which would
        // throw instead of returning null.
        if (TextUtil.isEmpty(content)) {
            return null;
        }
        return new JSONObject(content);
    }

    /**
     * 没有内容时返回null，内容不是json数组时抛出JSONException。
     */
    protected JSONArray retrieveJsonArray(String url) throws JSONException {
        String content = retrieveContent(url);
        if (TextUtil.isEmpty(content)) {
            return null;
        }
        return new JSONArray(content);
    }
}
