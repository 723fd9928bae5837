/*
 * Settings screen that routes clicks to the terms screen, the feedback screen, a web page, or a
 * wifi-check toggle. The toggle reads the stored check-wifi flag from SharePreference, flips it,
 * saves it and repaints its background. In onCreate the same flag paints the initial state. Pause
 * and resume are reported to the analytics agent, and the menu key is swallowed.
 */
package com.vellelio.yisou.ui.activity.settting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.R;
import com.vellelio.yisou.framework.pref.SharePreference;

import org.misaren.android.util.net.URLUtil;

public class SettingActivity extends Activity implements View.OnClickListener {

    public static final String TAG = SettingActivity.class.getSimpleName();

    @Deprecated
    private TextView leftTextView;

    @Deprecated
    private TextView rightTextView;
    /**
     * Found in initWifiChechBox. Both paint methods use it without a null check, so toggle must
     * not run before that lookup.
     */
    private RelativeLayout wifiToggleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
        // Runs after setContentView so that the toggle lookup searches the inflated layout.
        initWifiChechBox();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.BackButton:
                finish();
                break;
            case R.id.btn_setting_eula:
                Intent eulaIntent = new Intent(this, EULAActivity.class);
                startActivity(eulaIntent);
                break;
            case R.id.btn_setting_feedback:
                Intent goFbIntent = new Intent(this, FeedbackActivity.class);
                startActivity(goFbIntent);
                break;
            case R.id.WeiboButton:
                URLUtil.openWebPage(this, "http://weibo.com/example_account");
                break;
            case R.id.WifiToggleLayout:
                SharePreference preference = SharePreference.getInstance();
                // Read, flip, write, then repaint. For example, a stored true becomes false, is
                // saved, and the default background is shown, keeping the preference and the view
                // in step.
                boolean enable = preference.isEnableCheckWifi();
                enable = !enable;
                preference.setCheckWifi(enable);
                toggle(enable);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ( keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Paints the toggle from the saved flag without changing the flag.
     */
    private void initWifiChechBox() {
        wifiToggleLayout = (RelativeLayout) findViewById(R.id.CheckWifiToggleLayout);
        SharePreference preference = SharePreference.getInstance();
        boolean enable = preference.isEnableCheckWifi();

        toggle(enable);
    }

    /**
     * True gives the pressed background and shows the right label; false gives the default
     * background and shows the left label.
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
        // The text views may be null, so each is checked before its visibility changes.
        if (leftTextView != null) {
            leftTextView.setVisibility(View.GONE);
        }
        if (rightTextView != null) {
            rightTextView.setVisibility(View.VISIBLE);
        }
    }

    private void toggleToOff() {
        wifiToggleLayout.setBackgroundResource(R.drawable.btn_select_default);
        if (leftTextView != null) {
            leftTextView.setVisibility(View.VISIBLE);
        }
        if (rightTextView != null) {
            rightTextView.setVisibility(View.GONE);
        }
    }
}
