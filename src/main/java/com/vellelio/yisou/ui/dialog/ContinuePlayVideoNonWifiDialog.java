/*
 * Two-button dialog in which each button runs an optional action supplied by the caller. Every
 * click first closes the dialog, then runs the action bound to the tapped button's id; if no
 * action is set, the tap only closes the dialog.
 */
package com.vellelio.yisou.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.vellelio.yisou.R;

import org.misaren.android.core.action.BaseAction;

public class ContinuePlayVideoNonWifiDialog extends Dialog implements View.OnClickListener {
    private BaseAction leftAction;
    private BaseAction rightAction;

    public ContinuePlayVideoNonWifiDialog(Context context) {
        super(context, R.style.dialog);
        initContext();
    }

    private Button mContinueButton;
    private Button mCanselButton;

    private void initContext() {
        setContentView(R.layout.layout_dialog_play_no_wifi_notify);

        mContinueButton = (Button) findViewById(R.id.LeftButton);
        mCanselButton = (Button) findViewById(R.id.RightButton);
        // Both buttons share this class as their listener and are told apart by id in onClick.
        mContinueButton.setOnClickListener(this);
        mCanselButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dismissal comes before the action, so an action that throws still leaves the dialog
        // closed.
        dismiss();

        // Ids other than the two buttons do nothing beyond the dismissal.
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

    public void setRightAction(BaseAction rightAction) {
        this.rightAction = rightAction;
    }

}
