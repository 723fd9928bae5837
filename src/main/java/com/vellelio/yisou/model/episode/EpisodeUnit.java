/*
 * Splits an episode count into ranges of UNIT_SIZE for a list, and maps an episode position back
 * to the index of the range holding it. Ranges are 1-based and inclusive at both ends.
 */
package com.vellelio.yisou.model.episode;

import android.content.Context;

import com.vellelio.yisou.R;

import java.util.ArrayList;
import java.util.List;

import org.misaren.android.core.list.BaseListItem;

public class EpisodeUnit extends BaseListItem {

    private static final long serialVersionUID = -3534884488742997531L;
    
    private int startPosition;
    private int endPosition;
    private String label;
    
    public static final int UNIT_SIZE = 20;
    
    /**
     * For size 45 this builds 1-20, 21-40, 41-45; with descending each unit is inserted at the
     * front, giving 41-45, 21-40, 1-20. Returns null, not an empty list, when size is zero or
     * less.
     */
    public static ArrayList<EpisodeUnit> sortUnitList(Context context, int size, boolean descending) {
        EpisodeUnit item;

        ArrayList<EpisodeUnit> unitList = null;
        if (size > 0) {
            unitList = new ArrayList<EpisodeUnit>();
            int start = 0, end = 0;
            do {
                start = end + 1;
                end = end + UNIT_SIZE;
                // Clamps the last range to size; when size is a multiple of 20 the loop stops
                // exactly there, so 40 gives 1-20 and 21-40.
                if (end >= size) {
                    end = size;
                }
                item = new EpisodeUnit();
                item.startPosition = start;
                item.endPosition = end;
                item.setLabel(context.getString(R.string.format_episode_unit, start, end));
                if (descending) {
                    unitList.add(0, item);
                } else {
                    unitList.add(item);
                }
            } while (end < size);
        }

        return unitList;
    }
    
    /**
     * Returns the index of the first unit whose range contains position, or 0 when none does or
     * the list is null or empty; every item must be an EpisodeUnit because each is cast. With the
     * descending list for 45, position 25 gives index 1.
     */
    public static int findPosition(int position, List<? extends BaseListItem> unitList) {
        int postion = 0;
        if (unitList != null && unitList.size() > 0) {
            for (int i = 0; i < unitList.size() ; i++) {
                EpisodeUnit item = (EpisodeUnit)unitList.get(i);
                if (position >= item.startPosition && position <= item.endPosition) {
                    postion = i;
                    break;
                }
            }
        }
        return postion;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
