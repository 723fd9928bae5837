/*
 * Handles only task events whose label exactly equals its class-name TAG, the label
 * HistoryActivity uses for its first page; a null label does not match. In the background it
 * queries all play history records from the database and wraps them in a list result.
 */
package com.vellelio.yisou.ui.activity.history;

import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.database.MediaRecord;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;

/**
 * @Description:播放历史数据异步查询较柄.
 */
public class HistoryTaskHandler extends BaseTaskHandler {

    public static final String TAG = HistoryTaskHandler.class.getSimpleName();
    
	@Override
	public boolean avaiable(String label) {
		return TAG.equals(label);
	}

	@SuppressWarnings("unchecked")
	@Override
	public BaseListResult doInBackground(BaseTaskEvent msgBaseEvent) {
		// 查询播放记录.
		final ArrayList<MediaRecord> list = DBManager.getInstance().queryAllPlayHistory();
		
		final BaseListResult result = new BaseListResult();
		result.setList(list);
		return result;
	}
}
