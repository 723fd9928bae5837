/*
 * Action that minimizes the app through a held Activity; its tag is the simple class name and
 * execute returns ApkUtil's result.
 */
package org.misaren.android.core.action.app;

import android.app.Activity;

import org.misaren.android.core.action.BaseAction;
import org.misaren.android.util.apk.ApkUtil;

/**
 * 最小化app
 *
 */
public class MinimizeAppAction extends BaseAction {
	public static final String TAG = MinimizeAppAction.class.getSimpleName();

	private Activity activity;

	public MinimizeAppAction(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isAvailable(String tag) {
		return tag.equals(TAG);
	}

	@Override
	public boolean execute() {
		// A null activity makes execute a no-op that returns false.
		if (activity != null) {
			return ApkUtil.minimizeApplication(activity);
		}
		return false;
	}

}
