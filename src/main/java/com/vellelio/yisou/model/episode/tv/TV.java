/*
 * TV media of type "2", built from a name and id, a stored MediaRecord or JSON. fillEpisode parses
 * a server response into one flat episode list and files it in the inherited mEpisodeMap under the
 * site's pushType, where getEpisode later reads it.
 */
package com.vellelio.yisou.model.episode.tv;

import com.vellelio.yisou.model.MediaEpisode;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.model.episode.EpisodeMedia;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.util.log.LogHelper;

public class TV extends EpisodeMedia implements Serializable {
	
    private static final long serialVersionUID = 4424927229772480119L;
    
    public static final String TAG = TV.class.getSimpleName();

	public TV(String name, String id) {
		super("2", name, id);
	}
    
    /**
     * Besides name and id, copies the record's image URL and episode index into the inherited
     * fields.
     */
    public TV(MediaRecord record) {
        super("2", record.getMediaName(), record.getMediaId());
        imageUrl = record.getMediaImageUrl();
        episode = record.getMediaEpisodeIndex();
    }
	
	public TV(JSONObject jsonObject) {
	    super(jsonObject);
        // Logs the parsed fields for debugging.
        LogHelper.d(TAG, getDebugText());
	}

	/**
	 * Adds nothing; delegates to Media.
	 */
	@Override
	public boolean fillDetail(JSONObject jsonObject) {
		return super.fillDetail(jsonObject);
	}

    /**
     * Parses the "r.result" array into one flat episode list and stores it under pushType,
     * replacing any earlier list for that site. Returns false when jsonObject is null or does not
     * parse.
     */
    public boolean fillEpisode(JSONObject jsonObject, String pushType) {
        boolean result = true;
        
        if (jsonObject == null) {
            result = false;
        } else {
            JSONObject rawJSONObject;
            try {
                // getJSONObject throws when "r" is missing or not an object, so that case ends in
                // the catch and returns false.
                rawJSONObject = jsonObject.getJSONObject("r");
                if (rawJSONObject != null) {
                    JSONArray episodeArray = rawJSONObject.getJSONArray("result");
                    int episodeCountOfPart = episodeArray.length();
                    
                    MediaEpisode episode;
                    ArrayList<MediaEpisode> episodeList = new ArrayList<MediaEpisode>();
					for (int i = 0; i < episodeCountOfPart; i++) {
                        // Each element of "result" is read as text and parsed again as an array,
                        // so it works whether the element is a nested array or a string holding
                        // one; all of its objects go into the one list, so [[a,b],[c]] yields a,
                        // b, c.
                        String temp = episodeArray.getString(i);
                        JSONArray tempJSONArray = new JSONArray(temp);
                        if (tempJSONArray != null && tempJSONArray.length() > 0) {
                            int length = tempJSONArray.length();
                            for (int j = 0; j < length; j++) {
                                JSONObject tempJSONObject = tempJSONArray.getJSONObject(j);
                                episode = new MediaEpisode(tempJSONObject);
                                episodeList.add(episode);
                            }
                        }
                    }
					// Stored only after every element parsed, so a failure partway keeps the
					// earlier list for this pushType.
					mEpisodeMap.put(pushType, episodeList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

}
