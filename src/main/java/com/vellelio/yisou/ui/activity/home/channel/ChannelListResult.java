/*
 * Declares a list result type that adds only a serial version ID.
 */
package com.vellelio.yisou.ui.activity.home.channel;

import org.misaren.android.core.list.BaseListResult;

public class ChannelListResult extends BaseListResult {
	private static final long serialVersionUID = -985983334660501679L;
}
