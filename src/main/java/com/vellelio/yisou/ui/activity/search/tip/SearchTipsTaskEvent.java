/*
 * Carries the URL of a search-tip request together with a retry counter. Each incRetryCount call
 * raises the count by one until isRetryOver reports that the limit has been reached.
 */
package com.vellelio.yisou.ui.activity.search.tip;

import com.vellelio.yisou.ui.activity.search.BaseSearchTaskEvent;

public class SearchTipsTaskEvent extends BaseSearchTaskEvent {

    private final int DEFAULT_RETYR_TIME_MIN = 2;
    private final int DEFAULT_RETRY_TIME_MAX = 5;
    private int retryCount;
    private int retryMax = DEFAULT_RETRY_TIME_MAX;
    private String url;

    public SearchTipsTaskEvent(String label, String url) {
        super(label);
        this.url = url;
    }

    public SearchTipsTaskEvent(String label, String url, int retryMax) {
        super(label);
        this.url = url;
        // A requested limit is kept only if it is above 2. For example, 3 is taken, while 2 or 1
        // leave the default of 5.
        if (retryMax > DEFAULT_RETYR_TIME_MIN) {
            this.retryMax = retryMax;
        }
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // The hash depends only on the URL, so events with equal URLs hash alike whatever their
        // label or retry count.
        return url.hashCode();
    }

    public int getHasRetryCount() {
        return retryCount;
    }

    public void incRetryCount() {
        retryCount++;
    }

    public boolean isRetryOver() {
        // With the default limit of 5, this becomes true after the fifth increment.
        return retryCount >= retryMax;
    }

}
