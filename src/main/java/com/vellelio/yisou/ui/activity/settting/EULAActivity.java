/*
 * Shows the agreement layout and closes itself when the view with id BackButton is clicked; other
 * clicks are ignored.
 */
package com.vellelio.yisou.ui.activity.settting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.vellelio.yisou.R;

/**
 * 显示用户协议。
 */
public class EULAActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_eula);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.BackButton:
                // finish removes this screen and returns to the one below it in the task.
                finish();
                break;

            default:
                break;
        }
    }
}
