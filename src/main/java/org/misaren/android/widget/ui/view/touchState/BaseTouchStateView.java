/*
 * Linear layout that switches between a pressed look and a default look as the finger goes down
 * and up; subclasses build the content and supply both looks.
 */
package org.misaren.android.widget.ui.view.touchState;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 按下和松开时切换显示状态的View
 */
public abstract class BaseTouchStateView extends LinearLayout {

	public BaseTouchStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseTouchStateView(Context context) {
		super(context);
		init();
	}

	/**
	 * Runs from the superclass constructor, so subclass overrides execute before the subclass's
	 * own field initializers and must not rely on those fields.
	 */
	private void init() {
		initContentView();
		defaultState();
	}

	protected abstract void initContentView();

	protected abstract void defaultState();

	protected abstract void pressedState();

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedState();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			defaultState();
			break;
		// Moves are ignored, so sliding off the view while held keeps the pressed look until UP or
		// CANCEL arrives.
		default:
			break;
		}
		// Lets the View's own handling, such as click detection, run, but its return value is
		// ignored.
		super.onTouchEvent(event);
		// 消费事件，才能收到后续的UP/CANCEL
		return true;
	}
}
