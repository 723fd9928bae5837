/*
 * Holds one month of a variety show: its name and the periods aired in it, which fillPeriodList
 * builds from a JSON "result" array. getFormatedYearMonthString joins a year and month into
 * display text with the FORMAT_YEAR pattern.
 */
package com.vellelio.yisou.model.funny;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搞笑－月
 * 
 */
public class FunnyMonth implements Serializable {

    private static final long serialVersionUID = -1398791952123237626L;

    private static final String FORMAT_YEAR = "%s年%s月";

    private String name;
    /**
     * Null until fillPeriodList succeeds once.
     */
    private ArrayList<FunnyPeriod> periodList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<FunnyPeriod> getPeriodList() {
        return periodList;
    }

    public boolean fillPeriodList(JSONObject jsonObject) {
        boolean result = true;
        
        if (jsonObject == null) {
            result = false;
        } else {
            try {
                // getJSONArray throws when "result" is missing, so the method returns false and
                // periodList keeps its old value.
                JSONArray periodArray = jsonObject.getJSONArray("result");
                if (periodArray != null) {
                    FunnyPeriod item;
                    ArrayList<FunnyPeriod> funnyPeriodList = new ArrayList<FunnyPeriod>();
                    int periodLength = periodArray.length();
                    for (int i=0; i<periodLength; i++) {
                        item = new FunnyPeriod(periodArray.getJSONObject(i));
                        funnyPeriodList.add(item);
                    }
                    // Replaced only after every element is built, so a partial parse never becomes
                    // visible.
                    periodList = funnyPeriodList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
    
    /**
     * The year fills the first placeholder and the month the second.
     */
    public static String getFormatedYearMonthString(String year, String month) {
        return String.format(FORMAT_YEAR, year, month);
    }
}
