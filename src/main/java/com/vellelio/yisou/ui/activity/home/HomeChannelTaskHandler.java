/*
 * Runs home channel list events in the background: only events whose label equals LABEL are
 * accepted, cast to HomeChannelTaskEvent, and answered with the list HomeChannelService parses
 * from the event's URL.
 */
package com.vellelio.yisou.ui.activity.home;

import com.vellelio.yisou.service.json.business.HomeChannelService;

import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;

public class HomeChannelTaskHandler extends BaseTaskHandler {
	public static final String LABEL = HomeChannelTaskHandler.class.getSimpleName();

	@Override
	public boolean avaiable(String label) {
		return LABEL.equals(label);
	}

	@Override
	public BaseListResult doInBackground(BaseTaskEvent baseTaskEvent) {
		// The label check guards the cast below, so an event with another label throws
		// IllegalArgumentException rather than ClassCastException.
		if (!avaiable(baseTaskEvent.getLabel())) {
			throw new IllegalArgumentException("Param baseTaskEvent type error");
		}
		HomeChannelTaskEvent taskEvent = (HomeChannelTaskEvent) baseTaskEvent;
		return HomeChannelService.getInstance().parseAsResult(taskEvent.getUrl());
	}
}
