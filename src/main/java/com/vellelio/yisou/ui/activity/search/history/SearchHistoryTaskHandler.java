/*
 * Serves history-list load events on a background thread. It accepts only events whose label
 * equals this class's simple name and returns the top search-history records from DBManager
 * wrapped in a BaseListResult.
 */
package com.vellelio.yisou.ui.activity.search.history;

import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.database.SearchHistoryRecord;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;

/**
 * 业务部分
 *
 */
public class SearchHistoryTaskHandler extends BaseTaskHandler {

	public static final String LABEL = SearchHistoryTaskHandler.class.getSimpleName();

	@Override
	public boolean avaiable(String label) {
		return LABEL.equals(label);
	}

	@Override
	public BaseListResult doInBackground(BaseTaskEvent baseTaskEvent) {
		// A mismatched label means the event reached the wrong handler, so it fails fast instead
		// of querying.
		if (!avaiable(baseTaskEvent.getLabel())) {
			throw new IllegalArgumentException("Param baseTaskEvent type error");
		}

		ArrayList<SearchHistoryRecord> list = DBManager.getInstance().queryTopSearchHistory();
		BaseListResult result = new BaseListResult();
		result.setList(list);
		return result;
	}

}
