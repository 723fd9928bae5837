/*
 * Action matched by its simple class name whose execute kills the process through ApkUtil and
 * always returns true.
 */
package org.misaren.android.core.action.app;

import org.misaren.android.core.action.BaseAction;
import org.misaren.android.util.apk.ApkUtil;

/**
 * App退出，主要是kill掉进程而已
 * 
 */
public class ExitAppAction extends BaseAction {
	public static final String TAG = ExitAppAction.class.getSimpleName();

	@Override
	public boolean isAvailable(String tag) {
		return tag.equals(TAG);
	}

	@Override
	public boolean execute() {
		ApkUtil.killProcess();
		return true;
	}

}
