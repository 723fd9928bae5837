/*
 * Handles background requests for events labelled with LABEL. It casts each one to
 * ChannelDetailTaskEvent and returns whatever ChannelDetailService parses from the event's URL.
 */
package com.vellelio.yisou.ui.activity.home.channel;

import com.vellelio.yisou.service.json.business.ChannelDetailService;

import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskHandler;

/**
 * <Pre>
 * 请求处理handler
 * </Pre>
 * 
 */
public class ChannelDetailHandler extends BaseTaskHandler {
	public static final String LABEL = ChannelDetailHandler.class.getSimpleName();
	
	@Override
	public boolean avaiable(String label) {
		return LABEL.equals(label); 
	}

	@Override
	public BaseListResult doInBackground(BaseTaskEvent baseTaskEvent) {
		// A mismatched label throws IllegalArgumentException; unlike TVTaskHandler, there is no
		// network check before the request.
		if(!avaiable(baseTaskEvent.getLabel())){ 
			throw new IllegalArgumentException("Param baseTaskEvent type error");
		}

		ChannelDetailTaskEvent event = (ChannelDetailTaskEvent) baseTaskEvent;
		return ChannelDetailService.getInstance().parseAsResult(event.getUrl());
	}

}
