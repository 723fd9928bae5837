/*
 * A serializable list item that holds a view type, a FunnyPeriod and a group-name string through
 * plain getters and setters. Nothing in the class ties either field to a particular view type.
 */
package com.vellelio.yisou.model.funny.period;

import com.vellelio.yisou.model.funny.FunnyPeriod;

import java.io.Serializable;

import org.misaren.android.core.list.BaseListItem;

public class FunnyPeriodViewItem extends BaseListItem implements Serializable {

    private static final long serialVersionUID = -2736408057688817995L;

    /**
     * These are the three codes used for viewType. setViewType accepts any int, so a value outside
     * 0 to 2 is stored as given.
     */
    public static final int VIEW_TYPE_UNKNOWN = 0;
    public static final int VIEW_TYPE_GROUP = 1;
    public static final int VIEW_TYPE_CONTENT = 2;

    /**
     * The view type stays VIEW_TYPE_UNKNOWN (0) until setViewType is called.
     */
    private int viewType = VIEW_TYPE_UNKNOWN;
    private FunnyPeriod period;
    private String periodGroupName;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public FunnyPeriod getPeriod() {
        return period;
    }

    public void setPeriod(FunnyPeriod period) {
        this.period = period;
    }

    public String getPeriodGroupName() {
        return periodGroupName;
    }

    public void setPeriodGroupName(String periodGroupName) {
        this.periodGroupName = periodGroupName;
    }
}
