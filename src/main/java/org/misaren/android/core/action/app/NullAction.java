/*
 * Do-nothing action matched by its simple class name; execute always returns false to show nothing
 * was done.
 */
package org.misaren.android.core.action.app;

import org.misaren.android.core.action.BaseAction;

/**
 * 空事件，什么都不会做
 *
 */
public class NullAction extends BaseAction {
	public static final String TAG = NullAction.class.getSimpleName();

	@Override
	public boolean isAvailable(String tag) {
		return tag.equals(TAG);
	}

	@Override
	public boolean execute() {
		return false;
	}

}
