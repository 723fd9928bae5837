/*
 * Task event whose constructor only passes its tag to BaseTaskEvent.
 */
package com.vellelio.yisou.ui.activity.favorite;

import org.misaren.android.core.list.BaseTaskEvent;

public class FavoriteMediaTaskEvent extends BaseTaskEvent {

	public FavoriteMediaTaskEvent(String tag) {
		super(tag);
	}

}
