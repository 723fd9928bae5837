/*
 * Runs TV list requests in the background for events labelled with LABEL. It checks the label,
 * then has TVClientService parse the event's URL into a result, but only when a network is
 * available.
 */
package com.vellelio.yisou.ui.activity.home.category.tv;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.service.json.business.TVClientService;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;

import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;
import org.misaren.android.util.NetworkHelper;

public class TVTaskHandler extends BaseTaskHandler {
	public static final String LABEL = TVTaskHandler.class.getSimpleName();
	
	@Override
	public boolean avaiable(String label) {
		return LABEL.equals(label); 
	}

	@Override
	public BaseListResult doInBackground(BaseTaskEvent baseTaskEvent) {
		// An event with any other label throws IllegalArgumentException instead of being cast to
		// TVTaskEvent.
		if(!avaiable(baseTaskEvent.getLabel())){ 
			throw new IllegalArgumentException("Param baseTaskEvent type error");
		}
		
		// stays null when there is no network
		BaseCategoryListResult result = null;
		if(NetworkHelper.isNetworkAvailable(CoreApplication.sInstance)){
			TVTaskEvent event = (TVTaskEvent) baseTaskEvent;
			// The parsed result is returned unchanged, so a null from the parser and an offline
			// device both reach the caller as null.
			result = TVClientService.getInstance().parseAsResult(event.getUrl());
		}
		return result;
	}
}
