/*
 * Hosts three tabs (home, favorites and history) as child activities shown one at a time in a
 * single container, and exposes its latest instance through a static getter. Selecting a tab
 * resets the three buttons, highlights the chosen one and replaces the container's view with the
 * tab's activity, started through the local activity manager. On creation it opens the home tab.
 * It then shows a warning dialog when a connection exists but is not Wi-Fi and the preference
 * enables the check. The back key returns to home from the other tabs and offers an exit dialog on
 * home.
 */
package com.vellelio.yisou.ui.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.ui.activity.favorite.FavoriteActivity;
import com.vellelio.yisou.ui.activity.history.HistoryActivity;
import com.vellelio.yisou.ui.activity.home.HomeActivity;
import com.vellelio.yisou.ui.dialog.ExitAppDialog;
import com.vellelio.yisou.ui.dialog.ViewDataNonWifiDialog;

import org.misaren.android.core.action.app.ExitAppAction;
import org.misaren.android.util.NetworkHelper;
import org.misaren.android.util.net.NetworkUtil;

public class MainActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Set in onCreate and not cleared here, so getInstance returns the most recently created
	 * MainActivity, or null before any onCreate has run.
	 */
	private static MainActivity sInstance;

	/**
	 * Built lazily by checkNetworkMode and then reused, so later checks show the same dialog
	 * object.
	 */
	ViewDataNonWifiDialog dialog = null;

	public static MainActivity getInstance() {
		return sInstance;
	}

	private ExitAppDialog mExitAppDialog;

	public static final int TAB_HOME = 0;
	public static final int TAB_FAVORITE = 1;
	public static final int TAB_HISTORITY = 2;

	private final String SUB_ACTIVITY = "subActivity";

	private final int TAB_UNKNOWN = -1;
	/**
	 * Starts at TAB_UNKNOWN (-1) so the first selectTab(TAB_HOME) call from initContentView passes
	 * the change guard; starting at 0 would skip loading the home page.
	 */
	private int mCurrentSelectTab = TAB_UNKNOWN;

	// container
	private LinearLayout mContainer;

	// tab button
	private Button mHomeButton;
	private Button mFavoriteButton;
	private Button mHistoryButton;
	private LinearLayout mTabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		sInstance = this;

		initContentView();

		checkNetworkMode();
	}

	private void checkNetworkMode() {

		// All three must hold: a connection exists, the stored preference enables the check, and
		// the connection is not Wi-Fi; offline or on Wi-Fi nothing is shown.
		if (NetworkHelper.isNetworkAvailable(CoreApplication.sInstance)
				&& SharePreference.getInstance().isEnableCheckWifi()
				&& !NetworkUtil.isConnectedWIFI(CoreApplication.sInstance)) {
			if (dialog == null) {
				dialog = new ViewDataNonWifiDialog(this);
			}
			dialog.show();
		}
	}

	private void initContentView() {

		mContainer = (LinearLayout) findViewById(R.id.ContainerLayout);
		mHomeButton = (Button) findViewById(R.id.HomeTabButton);
		mFavoriteButton = (Button) findViewById(R.id.FavoriteTabButton);
		mHistoryButton = (Button) findViewById(R.id.HistoryTabButton);
		mTabLayout = (LinearLayout) findViewById(R.id.tabLayout);

		selectTab(TAB_HOME);
	}

	public void showTabLayout() {
		mTabLayout.setVisibility(View.VISIBLE);
	}

	public void hideTabLayout() {
		mTabLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.HomeTabButton:
			selectTab(TAB_HOME);
			break;

		case R.id.FavoriteTabButton:
			selectTab(TAB_FAVORITE);
			break;

		case R.id.HistoryTabButton:
			selectTab(TAB_HISTORITY);
			break;
		}
	}

	private boolean isShowHomeTab() {
		return mCurrentSelectTab == TAB_HOME;
	}

	public void selectTab(int index) {

		// Choosing the tab already selected does nothing, so its child activity is not restarted.
		// An index other than the three tab constants still passes: it resets the buttons and
		// empties the container without loading a page.
		if (mCurrentSelectTab != index) {

			mCurrentSelectTab = index;

			// Resetting every button first leaves only the chosen one with the selector
			// background.
			unselectAll();

			hightlight(index);

			toogleChildPage(index);
		}
	}

	private void unselectAll() {
		Resources res = getResources();
		mHomeButton.setBackgroundColor(res.getColor(R.color.color_home_tab_btn_not_selected));
		mFavoriteButton.setBackgroundColor(res.getColor(R.color.color_home_tab_btn_not_selected));
		mHistoryButton.setBackgroundColor(res.getColor(R.color.color_home_tab_btn_not_selected));
	}

	private void hightlight(int index) {
		switch (index) {
		case TAB_HOME:
			mHomeButton.setBackgroundResource(R.drawable.selector_btn_home_tab);
			break;

		case TAB_FAVORITE:
			mFavoriteButton.setBackgroundResource(R.drawable.selector_btn_home_tab);
			break;

		case TAB_HISTORITY:
			mHistoryButton.setBackgroundResource(R.drawable.selector_btn_home_tab);
			break;
		}
	}

	private void toogleChildPage(int index) {

		// The old tab's view is removed before the new one is added, so the container holds one
		// child page at a time.
		mContainer.removeAllViews();

		Intent intent = null;
		switch (index) {
		case TAB_HOME:
			intent = new Intent(this, HomeActivity.class);
			break;

		case TAB_FAVORITE:
			intent = new Intent(this, FavoriteActivity.class);
			break;

		case TAB_HISTORITY:
			intent = new Intent(this, HistoryActivity.class);
			break;
		}

		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Every tab starts under the same id, so the tabs share one child slot in the local
			// activity manager; the returned window's decor view fills the container.
			Window subActivity = getLocalActivityManager().startActivity(SUB_ACTIVITY, intent);
			mContainer.addView(subActivity.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back from favorites or history switches to home instead of leaving; getInstance() is
			// the static handle that onCreate set to this activity.
			if (!isShowHomeTab()) {
				getInstance().selectTab(TAB_HOME);
			} else {
				// Built once with an ExitAppAction on the left button and no right action, then
				// reused on later presses.
				if (mExitAppDialog == null) {
					mExitAppDialog = new ExitAppDialog(this);
					mExitAppDialog.setLeftAction(new ExitAppAction());
					mExitAppDialog.setRightAction(null);
				}

				// Checking isShowing stops repeated back presses from reshowing a dialog that is
				// already open.
				if (!mExitAppDialog.isShowing()) {
					mExitAppDialog.show();
				}
			}
			break;
		// The menu key is consumed (result stays true) and does nothing; every other key goes to
		// the default handling.
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
