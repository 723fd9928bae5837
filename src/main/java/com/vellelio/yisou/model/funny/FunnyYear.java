/*
 * One year of a variety show: its name and its months, built by fillMonthList from a JSON array of
 * month names. Each FunnyMonth made here has only a name; its period list stays null until
 * FunnyMonth.fillPeriodList runs.
 */
package com.vellelio.yisou.model.funny;

import com.vellelio.yisou.model.MediaSite;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搞笑－年
 * 
 */
public class FunnyYear implements Serializable {
    private static final long serialVersionUID = 5046619980304865521L;
    
    /**
     * Keys read by Funny.fillPeriod from each element of the "time" array.
     */
    public static final String JSON_KEY_MONTH = "month";
    public static final String JSON_KEY_YEAR = "year";
    
    private String name;
    private ArrayList<FunnyMonth> monthList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Returns null while the month list has not been filled or is empty.
     */
    public FunnyMonth getFirstMonth() {
        return monthList != null && monthList.size() > 0 ? monthList.get(0) : null;
    }

    public ArrayList<FunnyMonth> getMonthList() {
        return monthList;
    }

    /**
     * Leaves monthList unchanged when monthArray is null; otherwise replaces it with a new list.
     */
    public void fillMonthList(MediaSite site, JSONArray monthArray) {
        if (monthArray != null) {

            int monthLength = monthArray.length();
            ArrayList<FunnyMonth> funnyMonthList = new ArrayList<FunnyMonth>();
            FunnyMonth item;
            for (int i=0; i<monthLength; i++) {
                item = new FunnyMonth();
                try {
                    // On a failed read the month is still added, with a null name, so the list
                    // keeps one entry per array element.
                    item.setName(monthArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                funnyMonthList.add(item);
            }
            monthList = funnyMonthList;
        }
    }
}
