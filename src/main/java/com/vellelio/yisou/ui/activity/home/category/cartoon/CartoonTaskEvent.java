/*
 * Task event for one cartoon list page, carrying the request URL and a retry counter; hashCode
 * comes from the URL, so events for the same page URL hash alike.
 */
package com.vellelio.yisou.ui.activity.home.category.cartoon;

import org.misaren.android.core.list.BaseTaskEvent;

public class CartoonTaskEvent extends BaseTaskEvent {

	private final int DEFAULT_RETYR_TIME_MIN = 2;
	private final int DEFAULT_RETRY_TIME_MAX = 5;
	private int retryMax = DEFAULT_RETRY_TIME_MAX;
	private int retryCount;
	private String url;

	public CartoonTaskEvent(String label, String url) {
		super(label);
		this.url = url;
	}

	/**
	 * A custom retryMax is kept only when it is greater than DEFAULT_RETYR_TIME_MIN: 3 is used,
	 * while 2 or less leaves the default of 5.
	 */
	public CartoonTaskEvent(String label, String url, int retryMax) {
		super(label);
		this.url = url;
		if (retryMax > DEFAULT_RETYR_TIME_MIN) {
			this.retryMax = retryMax;
		}
	}

	public String getUrl() {
		return url;
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}

	public int getHasRetryCount() {
		return retryCount;
	}

	public void incRetryCount() {
		retryCount++;
	}

	/**
	 * Becomes true once incRetryCount has been called retryMax times, for example 5 calls with the
	 * default.
	 */
	public boolean isRetryOver() {
		return retryCount >= retryMax;
	}
	
}
