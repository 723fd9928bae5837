package com.vellelio.yisou.ui.dialog;

import android.content.Context;

import org.misaren.android.core.dialog.exit.ExitDialog;

/**
 * Behaves exactly like ExitDialog; it only passes the context to its constructor.
 */
public class ExitAppDialog extends ExitDialog {
    public ExitAppDialog(Context context) {
        super(context);
    }
}
