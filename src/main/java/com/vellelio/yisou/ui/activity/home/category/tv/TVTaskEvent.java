/*
 * Carries a request URL under a handler label, plus a retry counter that callers raise with
 * incRetryCount and test with isRetryOver. The limit defaults to 5. The three-argument constructor
 * replaces it only with values above 2, so 3 gives 3 while 2 keeps 5. hashCode depends only on the
 * URL.
 */
package com.vellelio.yisou.ui.activity.home.category.tv;

import org.misaren.android.core.list.BaseTaskEvent;

public class TVTaskEvent extends BaseTaskEvent {
	private int retryMax;
	private final int DEFAULT_RETYR_TIME_MIN = 2;
	private final int DEFAULT_RETRY_TIME_MAX = 5;
	private int retryCount;
	private String url;

	public TVTaskEvent(String label, String url){
		super(label);
		
		retryMax = DEFAULT_RETRY_TIME_MAX;
		this.url = url;
	}
	
	public TVTaskEvent(String label, String url, int reTryTime){
		super(label);
		
		retryMax = DEFAULT_RETRY_TIME_MAX;
		if(reTryTime > DEFAULT_RETYR_TIME_MIN){
			retryMax = reTryTime;
		}
		this.url = url;
	}
	
	public String getUrl(){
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
		return retryCount >= retryMax;
	}
}
