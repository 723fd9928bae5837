/*
 * Two-button dialog that runs a configurable BaseAction for each button. The constructor inflates
 * the exit layout with the dialog style and registers the dialog as click listener on both
 * buttons. Callers attach actions with the setters before showing it.
 */
package org.misaren.android.core.dialog.exit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;

import org.misaren.android.core.action.BaseAction;

public abstract class ExitDialog extends Dialog implements android.view.View.OnClickListener {

	private BaseAction leftAction;
	private BaseAction rightAction;

	public ExitDialog(Context context) {
		super(context, R.style.dialog);
		initContentView();
	}

	private void initContentView() {
		setContentView(R.layout.layout_dialog_exit);
		findViewById(R.id.LeftButton).setOnClickListener(this);
		findViewById(R.id.RightButton).setOnClickListener(this);
	}

	/**
	 * Default title read from the application instance's resources; subclasses can override it, as
	 * with getContent.
	 */
	protected String getTitle() {
		return CoreApplication.sInstance.getString(R.string.exit_dialog_title);
	};

	protected String getContent() {
		return CoreApplication.sInstance.getString(R.string.exit_dialog_content);
	};

	@Override
	public void onClick(View v) {
		// Dismissing before running the action means an action that finishes the activity or kills
		// the process does not leave the dialog showing; a button with no action just closes it.
		this.dismiss();
		switch (v.getId()) {
		case R.id.LeftButton:
			if (leftAction != null)
				leftAction.execute();
			break;
		case R.id.RightButton:
			if (rightAction != null)
				rightAction.execute();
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
