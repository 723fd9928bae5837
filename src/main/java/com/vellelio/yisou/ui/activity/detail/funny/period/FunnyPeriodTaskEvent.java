/*
 * Carries the media, its site and the year index of one page request to FunnyPeriodTaskHandler,
 * which accepts it only when its label equals FunnyPeriodTaskHandler.TAG.
 */
package com.vellelio.yisou.ui.activity.detail.funny.period;

import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.funny.Funny;

import org.misaren.android.core.list.BaseTaskEvent;

/**
 * 向网络请求Funny详情某一年内所有期目的Event
 */
public class FunnyPeriodTaskEvent extends BaseTaskEvent {

    private Funny funny;
    private MediaSite site;
    /**
     * Zero-based index into funny.getPeriod(site.getPushType()); the handler returns no result
     * when the index is past the last year.
     */
    private int yearIndex;

    public FunnyPeriodTaskEvent(String label, Funny funny,
            MediaSite site, int yearIndex) {
        super(label);
        this.funny = funny;
        this.site = site;
        this.setYearIndex(yearIndex);
    }

    public Funny getFunny() {
        return funny;
    }

    public void setFunny(Funny funny) {
        this.funny = funny;
    }

    public MediaSite getSite() {
        return site;
    }

    public void setSite(MediaSite site) {
        this.site = site;
    }

    public int getYearIndex() {
        return yearIndex;
    }

    public void setYearIndex(int yearIndex) {
        this.yearIndex = yearIndex;
    }

}
