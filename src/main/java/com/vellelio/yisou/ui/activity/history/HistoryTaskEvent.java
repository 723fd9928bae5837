/*
 * Labels a history load request for the list task framework.
 */
package com.vellelio.yisou.ui.activity.history;

import org.misaren.android.core.list.BaseTaskEvent;

public class HistoryTaskEvent extends BaseTaskEvent {
	public HistoryTaskEvent(String label) {
		super(label);
	}

}
