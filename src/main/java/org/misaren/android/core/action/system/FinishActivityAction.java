/*
 * Action that finishes a held Activity; isAvailable always returns false, so tag matching never
 * selects it and it has to be used directly.
 */
package org.misaren.android.core.action.system;

import android.app.Activity;

import org.misaren.android.core.action.BaseAction;

public class FinishActivityAction extends BaseAction {
	private Activity activity;

	public FinishActivityAction(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isAvailable(String tag) {
		return false;
	}

	@Override
	public boolean execute() {
		if (activity != null) {
			activity.finish();
			return true;
		}
		return false;
	}

}
