/*
 * Carries one funny-list request: its page URL, which also serves as the hash code, and a retry
 * counter that callers advance with incRetryCount and test with isRetryOver.
 */
package com.vellelio.yisou.ui.activity.home.category.funny;

import org.misaren.android.core.list.BaseTaskEvent;

public class FunnyTaskEvent extends BaseTaskEvent {

	private final int DEFAULT_RETYR_TIME_MIN = 2;
	private final int DEFAULT_RETRY_TIME_MAX = 5;
	private int retryCount;
	private int retryMax = DEFAULT_RETRY_TIME_MAX;
	private String url;

	/**
	 * 默认重试次数为5次
	 * @param label
	 * @param url
	 */
	public FunnyTaskEvent(String label, String url){
		super(label);
		
		this.url = url;
	}
	
	/**
	 * 重试次数大于2时才生效，否则为默认的5次
	 * @param label
	 * @param url
	 * @param retryMax 重试次数
	 */
	public FunnyTaskEvent(String label,String url, int retryMax){
		super(label);
		
		this.url = url;
		// Only limits above 2 replace the default 5: 3 is kept, while 2, 0 or a negative value
		// leave 5.
		if(retryMax > DEFAULT_RETYR_TIME_MIN){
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
	
	public int getHasRetryCount(){
		return retryCount;
	}
	
	public void incRetryCount(){
		retryCount++;
	}
	
	public boolean isRetryOver(){
		// With the default limit this turns true after the fifth incRetryCount.
		return retryCount >= retryMax;
	}
}
