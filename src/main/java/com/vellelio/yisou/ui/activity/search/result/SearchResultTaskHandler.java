/*
 * Runs a search-result load off the UI thread. It accepts only events labeled with this class's
 * simple name and hands the event's URL to SearchClientService, returning its result unchanged.
 */
package com.vellelio.yisou.ui.activity.search.result;

import com.vellelio.yisou.service.json.business.SearchClientService;

import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;

/**
 * 业务部分
 *
 */
public class SearchResultTaskHandler extends BaseTaskHandler {

	public static final String LABEL = SearchResultTaskHandler.class.getSimpleName();

	@Override
	public boolean avaiable(String label) {
		return LABEL.equals(label);
	}

	@Override
	/* (non-Javadoc)
	 * @see org.misaren.android.core.list.BaseTaskHandler#doInBackground(org.misaren.android.core.list.BaseTaskEvent)
	 */
	public BaseListResult doInBackground(BaseTaskEvent baseTaskEvent) {
		if (!avaiable(baseTaskEvent.getLabel())) {
			throw new IllegalArgumentException("Param baseTaskEvent type error");
		}

		// After the label check, an event carrying this label is expected to be a
		// SearchResultTaskEvent; any other type would fail this cast.
		SearchResultTaskEvent searchResultTaskEvent = (SearchResultTaskEvent) baseTaskEvent;

		return SearchClientService.getInstance().load(searchResultTaskEvent.getUrl());
	}

}
