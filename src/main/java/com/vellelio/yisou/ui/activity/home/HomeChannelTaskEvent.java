/*
 * Carries the url of the home channel list request, together with the label passed to
 * BaseTaskEvent.
 */
package com.vellelio.yisou.ui.activity.home;

import org.misaren.android.core.list.BaseTaskEvent;

/**
 * 请求首页频道列表，由HomeChannelTaskHandler处理。
 */
public class HomeChannelTaskEvent extends BaseTaskEvent {

	private String url;

	public HomeChannelTaskEvent(String label, String url) {
		super(label);

		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
