/*
 * Builds the settings page that sits as the center pane of a sliding layout and routes its button
 * clicks to actions. The constructor inflates the layout and registers this page as click listener
 * on each control it finds. Each time the page comes to the front, the wifi-check toggle is
 * repainted from the value stored in SharePreference. A click either slides the layout, opens a
 * web page, starts the feedback or EULA activity, runs an upgrade check, or flips the stored
 * wifi-check flag and repaints the toggle to match.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.setting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.settting.EULAActivity;
import com.vellelio.yisou.ui.activity.settting.FeedbackActivity;

import org.misaren.android.core.upgrade.UpgradeService;
import org.misaren.android.util.net.URLUtil;
import org.misaren.android.widget.slidepage.CenterPage;
import org.misaren.android.widget.slidepage.SlideViewLayout;

public class CenterSettingPage extends CenterPage implements
		View.OnClickListener {

	public static final String TAG = CenterSettingPage.class.getSimpleName();

	private RelativeLayout wifiToggleLayout;
	private Button backButton;
	private TextView weiboTextView;
	private TextView feedBackTextView;
	private TextView eulaTextView;
	private TextView updateTextView;

	/**
	 * The view must be inflated before initContentView runs, because every control lookup there
	 * searches it; a control not found in the layout simply gets no listener.
	 */
	public CenterSettingPage(Context context, SlideViewLayout parentLayout) {
		super(context, TAG, parentLayout);
		view = createView();
		initContentView();
	}

	@Override
	public void create() {

	}

	@Override
	public void brintFront() {
		// Runs on every bring-to-front, so the toggle background is re-read from the stored
		// preference each time rather than kept from the last visit.
		initContentData();
		initWifiChechBox();
	}

	@Override
	public void brintBack() {

	}

	private void initContentView() {

		backButton = (Button) view.findViewById(R.id.BackButton);
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}

		weiboTextView = (TextView) view.findViewById(R.id.WeiboButton);
		if (weiboTextView != null) {
			weiboTextView.setOnClickListener(this);
		}

		feedBackTextView = (TextView) view
				.findViewById(R.id.btn_setting_feedback);
		if (feedBackTextView != null) {
			feedBackTextView.setOnClickListener(this);
		}

		eulaTextView = (TextView) view.findViewById(R.id.btn_setting_eula);
		if (eulaTextView != null) {
			eulaTextView.setOnClickListener(this);
		}

		updateTextView = (TextView) view.findViewById(R.id.btn_setting_update);
		if (updateTextView != null) {
			updateTextView.setOnClickListener(this);
		}

		wifiToggleLayout = (RelativeLayout) view
				.findViewById(R.id.WifiToggleLayout);
		if (wifiToggleLayout != null) {
			wifiToggleLayout.setOnClickListener(this);
		}
	}

	private void initContentData() {

	}

	@Override
	protected View createView() {
		return LayoutInflater.from(context).inflate(R.layout.activity_setting,
				null);
	}

	@Override
	protected void setWidth(int width) {

	}

	@Override
	public void onClick(View v) {
		// Checked before the switch, so a click on any control, the back button included, throws
		// when the page was built with another kind of context.
		if (!(context instanceof MainSlideActivity)) {
			throw new IllegalArgumentException(
					"context is not MainSlideActivity class");
		}

		MainSlideActivity activity = (MainSlideActivity) context;

		switch (v.getId()) {
		case R.id.BackButton:
			parentLayout.toggleSlide();
			break;
		case R.id.WeiboButton:
			if (activity != null) {
				URLUtil.openWebPage(activity, "http://weibo.com/example");
			}
			break;
		case R.id.btn_setting_feedback: {
			if (activity != null) {
				Intent goFbIntent = new Intent(activity, FeedbackActivity.class);
				activity.startActivity(goFbIntent);
			}
			break;
		}
		case R.id.btn_setting_eula: {
			if (activity != null) {
				Intent eulaIntent = new Intent(activity, EULAActivity.class);
				activity.startActivity(eulaIntent);
			}
			break;
		}
		case R.id.btn_setting_update: {
			UpgradeService.getInstance().startCheck(
					(MainSlideActivity) context);
			break;
		}
		case R.id.WifiToggleLayout: {
			SharePreference preference = SharePreference.getInstance();
			// Inverts and saves the stored flag, then repaints: a stored false becomes true, is
			// written back, and the pressed background is applied.
			boolean enable = preference.isEnableCheckWifi();
			enable = !enable;
			preference.setCheckWifi(enable);
			toggle(enable);
			break;
		}
		default:
			break;
		}
	}

	private void initWifiChechBox() {
		// Rebinds the field to the view with id CheckWifiToggleLayout, so later calls to toggle
		// set the background of that view.
		wifiToggleLayout = (RelativeLayout) view
				.findViewById(R.id.CheckWifiToggleLayout);
		SharePreference preference = SharePreference.getInstance();
		boolean enable = preference.isEnableCheckWifi();
		toggle(enable);
	}

	/**
	 * The pressed background stands for on and the default background for off.
	 */
	private void toggle(boolean toOn) {
		if (toOn) {
			toggleToOn();
		} else {
			toggleToOff();
		}
	}

	private void toggleToOn() {
		wifiToggleLayout.setBackgroundResource(R.drawable.btn_select_pressed);
	}

	private void toggleToOff() {
		wifiToggleLayout.setBackgroundResource(R.drawable.btn_select_default);
	}
}
