/*
 * Carries the url of a channel detail request, together with the label passed to BaseTaskEvent.
 */
package com.vellelio.yisou.ui.activity.home.channel;

import org.misaren.android.core.list.BaseTaskEvent;

/**
 * 请求频道详情列表，由ChannelDetailHandler处理。
 */
public class ChannelDetailTaskEvent extends BaseTaskEvent {

	private String url;

	public ChannelDetailTaskEvent(String label, String url) {
		super(label);

		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
