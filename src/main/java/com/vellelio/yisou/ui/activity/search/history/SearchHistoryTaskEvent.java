/*
 * Carries a history-load request with a per-event retry budget: callers increment the count after
 * each failed attempt and stop once isRetryOver reports true.
 */
package com.vellelio.yisou.ui.activity.search.history;

import com.vellelio.yisou.ui.activity.search.BaseSearchTaskEvent;

public class SearchHistoryTaskEvent extends BaseSearchTaskEvent {

	public SearchHistoryTaskEvent(String label) {
		super(label);
	}

	public SearchHistoryTaskEvent(String label, int maxCount) {
		super(label);

		// Only values above 2 override the default of 5; for example, 8 gives a limit of 8, while
		// 2 keeps 5.
		if (maxCount > DEFAULT_RETYR_TIME_MIN) {
			this.retryMax = maxCount;
		}

	}

	private final int DEFAULT_RETYR_TIME_MIN = 2;

	private final int DEFAULT_RETRY_TIME_MAX = 5;

	private int retryMax = DEFAULT_RETRY_TIME_MAX;

	private int retryCount;

    public int getHasRetryCount() {
    	return retryCount;
    }

    public void incRetryCount() {
    	retryCount++;
    }

	public boolean isRetryOver() {
		return retryCount >= retryMax;
	}

}
