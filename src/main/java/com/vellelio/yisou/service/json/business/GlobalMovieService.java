/*
 * A lazily created singleton that loads a channel page as JSON and returns its "title" together
 * with a list of Movie objects built from the "list" array. Unlike ChannelDetailService, every
 * element is read as a Movie, whatever type it has.
 */
package com.vellelio.yisou.service.json.business;

import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.service.json.JsonClientService;
import com.vellelio.yisou.ui.activity.home.channel.ChannelDetailListResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.java.util.TextUtil;

public class GlobalMovieService extends JsonClientService {

    private static GlobalMovieService sInstance;

    private GlobalMovieService() {
        super();
    }

    public static GlobalMovieService getInstance() {
        if (sInstance == null) {
            sInstance = new GlobalMovieService();
        }

        return sInstance;
    }

    /**
     * Returns null when there is no reply or retrieveJson throws a JSONException. Otherwise the
     * title is "" when absent, and the list is whatever parseList returns.
     */
    public ChannelDetailListResult parseAsResult(String url) {
        ChannelDetailListResult listResult = null;

        try {
            JSONObject jsonObject = retrieveJson(url);
            if (jsonObject != null) {
                String title = jsonObject.optString("title");
                String videoListString = jsonObject.optString("list");

                ArrayList<Movie> videoList = parseList(videoListString);

                listResult = new ChannelDetailListResult();
                listResult.setTitle(title);
                listResult.setList(videoList);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            listResult = null;
        }

        return listResult;
    }

    /**
     * An empty or missing list string returns null. Text that is not a JSON array, or an empty
     * array, returns an empty list, because movieList is created first. A failure on a later
     * element keeps the movies already added. An element that is not a JSON object raises
     * ClassCastException, which is not caught here.
     */
    private ArrayList<Movie> parseList(String listContent) {
        if (TextUtil.isEmpty(listContent)) {
            return null;
        }

        ArrayList<Movie> movieList = new ArrayList<Movie>();
        try {
            JSONArray resultArray = new JSONArray(listContent);

            if (resultArray != null && resultArray.length() > 0) {
                int len = resultArray.length();
                // A fresh list replaces the empty one made above, with the same result.
                movieList = new ArrayList<Movie>();
                for (int i = 0; i < len; i++) {
                    Movie movie = new Movie((JSONObject) resultArray.get(i));
                    movieList.add(movie);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return movieList;
    }

}
