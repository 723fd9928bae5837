/*
 * Runs the background fetch for funny-list pages. It accepts only events tagged with its own
 * simple class name, as CategoryFunnyActivity creates them, and hands the event's URL to
 * FunnyClientService for download and parsing.
 */
package com.vellelio.yisou.ui.activity.home.category.funny;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.service.json.business.FunnyClientService;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;

import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;
import org.misaren.android.util.NetworkHelper;

public class FunnyTaskHandler extends BaseTaskHandler {

	public static final String LABEL = FunnyTaskHandler.class.getSimpleName();

	@Override
	public boolean avaiable(String label) {
		return LABEL.equals(label);
	}

	@Override
	public BaseListResult doInBackground(BaseTaskEvent baseTaskEvent) {
		if (!avaiable(baseTaskEvent.getLabel())) {
			throw new IllegalArgumentException("Param baseTaskEvent type error");
		}
		
		BaseCategoryListResult result = null;
		
		// Without a network the method returns null and no request is made.
		if(NetworkHelper.isNetworkAvailable(CoreApplication.sInstance)){
			// An event that carries this label but is of another class would throw
			// ClassCastException here.
			FunnyTaskEvent event = (FunnyTaskEvent)baseTaskEvent;
			
			FunnyClientService client = FunnyClientService.getInstance();
			result = client.parseAsResult(event.getUrl());
		}
		
		return result;
	}

}
