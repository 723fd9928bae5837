/*
 * A Media subtype for films that can be built in three ways: from a name and id, from a stored
 * MediaRecord, or from a JSON object. The JSON path also reads date, play length and a
 * recommendation text on top of the fields the base class parses.
 */
package com.vellelio.yisou.model.movie;

import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.database.MediaRecord;

import java.io.Serializable;

import org.json.JSONObject;
import org.misaren.android.util.log.LogHelper;

public class Movie extends Media implements Serializable {
    private static final long serialVersionUID = -4452261190626093713L;

    public static final String TAG = Movie.class.getSimpleName();

    private static final String JSON_KEY_RECOMMAND_REASON = "recommend_reason";

    private String recommand;


    /**
     * The type code "1" passed here is the same value SearchResultItemFactory maps to Movie.
     */
    public Movie(String name, String id) {
        super("1", name, id);
    }

    public Movie(MediaRecord record) {
        // Only the name, id, image URL and episode index come from the record. The other fields
        // keep their defaults.
        super("1", record.getMediaName(), record.getMediaId());
        imageUrl = record.getMediaImageUrl();
        this.episode = record.getMediaEpisodeIndex();
    }

    /**
     * The base class parses the shared fields first. Each optString call then yields an empty
     * string when its key is absent, so the date, play length and recommendation are never null
     * here. The finished object is written to the debug log.
     */
    public Movie(JSONObject jsonObject) {
        super(jsonObject);
        setDateTime(jsonObject.optString("datetime"));
        setPlayLength(jsonObject.optString("playlength"));
        setRecommand(jsonObject.optString(JSON_KEY_RECOMMAND_REASON));

        LogHelper.d(TAG, getDebugText());
    }

    @Override
    public boolean fillDetail(JSONObject jsonObject) {
        return super.fillDetail(jsonObject);
    }

    public String getRecommand() {
        return recommand;
    }

    public void setRecommand(String recommand) {
        this.recommand = recommand;
    }

}
