/*
 * One-button dialog that closes on a tap and then runs the caller's left action, if one is set.
 * The click handler also has a branch for a right-button id with a deprecated setter for its
 * action, but initContext attaches the listener to the LeftButton view only.
 */
package com.vellelio.yisou.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.vellelio.yisou.R;

import org.misaren.android.core.action.BaseAction;

public class ViewDataNonWifiDialog extends Dialog implements View.OnClickListener {
    private BaseAction leftAction;
    private BaseAction rightAction;

    public ViewDataNonWifiDialog(Context context) {
        super(context, R.style.dialog);
        initContext();
    }

    private Button mButton;

    private void initContext() {
        setContentView(R.layout.layout_dialog_view_data_no_wifi_notify);

        mButton = (Button) findViewById(R.id.LeftButton);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Closing comes first, so an action that throws still leaves the dialog dismissed.
        dismiss();

        switch (v.getId()) {
            case R.id.LeftButton:
                if (leftAction != null) {
                    leftAction.execute();
                }
                break;

            case R.id.RightButton:
                if (rightAction != null) {
                    rightAction.execute();
                }
                break;
        }
    }

    public void setLeftAction(BaseAction leftAction) {
        this.leftAction = leftAction;
    }

    @Deprecated
    public void setRightAction(BaseAction rightAction) {
        this.rightAction = rightAction;
    }

}
