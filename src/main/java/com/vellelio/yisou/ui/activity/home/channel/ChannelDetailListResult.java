/*
 * Adds a title to ChannelListResult; the title stays null until setTitle is called.
 */
package com.vellelio.yisou.ui.activity.home.channel;

/**
 * 频道详情列表，带有频道标题。
 */
public class ChannelDetailListResult extends ChannelListResult {

	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
