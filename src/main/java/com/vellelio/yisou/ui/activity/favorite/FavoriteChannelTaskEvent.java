package com.vellelio.yisou.ui.activity.favorite;

import org.misaren.android.core.list.BaseTaskEvent;

/**
 * Carries only a tag to BaseTaskEvent and adds no state or behavior.
 */
public class FavoriteChannelTaskEvent extends BaseTaskEvent {

	public FavoriteChannelTaskEvent(String tag) {
		super(tag);
	}
}
