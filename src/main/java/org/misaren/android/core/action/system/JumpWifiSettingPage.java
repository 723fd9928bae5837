/*
 * Action matched by its simple class name that opens the wireless settings through NetworkHelper
 * and then finishes the held Activity.
 */
package org.misaren.android.core.action.system;

import android.app.Activity;

import org.misaren.android.core.action.BaseAction;
import org.misaren.android.util.NetworkHelper;

public class JumpWifiSettingPage extends BaseAction {
	public static final String TAG = JumpWifiSettingPage.class.getSimpleName();

	private Activity activity;

	public JumpWifiSettingPage(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isAvailable(String tag) {
		return tag.equals(TAG);
	}

	@Override
	public boolean execute() {
		// With a null activity neither step runs and false is returned; otherwise the activity
		// finishes right after the settings screen is started.
		if (activity != null) {
			NetworkHelper.startWirelessSettings(activity);
			activity.finish();
			return true;
		}
		return false;
	}

}
