/*
 * Carries a search-result load request: the URL to fetch plus a retry budget that callers advance
 * with incRetryCount until isRetryOver is true.
 */
package com.vellelio.yisou.ui.activity.search.result;

import com.vellelio.yisou.ui.activity.search.BaseSearchTaskEvent;

/**
 * 业务部分
 *
 */
public class SearchResultTaskEvent extends BaseSearchTaskEvent {

	public SearchResultTaskEvent(String label, String url) {
		super(label);
		this.url = url;
	}

	public SearchResultTaskEvent(String label, String url, int maxCount) {
		super(label);
		this.url = url;

		// Only a maxCount above 2 replaces the default of 5; for example, 3 makes isRetryOver true
		// at count 3, while 1 keeps 5.
		if (maxCount > DEFAULT_RETYR_TIME_MIN) {
			this.retryMax = maxCount;
		}

	}

	private String url;

	public String getUrl() {
		return url;
	}

	/**
	 * The hash comes from the URL alone, so events for the same URL hash alike; url must not be
	 * null.
	 */
	@Override
	public int hashCode() {
		return url.hashCode();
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
