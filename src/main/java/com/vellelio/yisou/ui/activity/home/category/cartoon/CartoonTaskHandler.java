/*
 * Runs cartoon list events in the background: only events labelled LABEL are accepted, and with a
 * network connection the event's URL is parsed by CartoonClientService into a category list
 * result. Without a connection it returns null.
 */
package com.vellelio.yisou.ui.activity.home.category.cartoon;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.service.json.business.CartoonClientService;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;

import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;
import org.misaren.android.util.NetworkHelper;

public class CartoonTaskHandler extends BaseTaskHandler {

	public static final String LABEL = CartoonTaskHandler.class.getSimpleName();

	@Override
	public boolean avaiable(String label) {
		return LABEL.equals(label);
	}

	@Override
	public BaseListResult doInBackground(BaseTaskEvent baseTaskEvent) {
		// Checking the label first guards the cast to CartoonTaskEvent, so a mismatched event
		// throws IllegalArgumentException.
		if (!avaiable(baseTaskEvent.getLabel())) {
			throw new IllegalArgumentException("Param baseTaskEvent type error");
		}
		// Stays null when offline, so callers must treat null as a failed load.
		BaseCategoryListResult result = null;
		if (NetworkHelper.isNetworkAvailable(CoreApplication.sInstance)) {
			CartoonTaskEvent taskEvent = (CartoonTaskEvent) baseTaskEvent;
			result = CartoonClientService.getInstance().parseAsResult(taskEvent.getUrl());
		}

		return result;
	}
}
