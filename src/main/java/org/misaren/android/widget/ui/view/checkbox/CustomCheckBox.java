/*
 * RelativeLayout subclass that adds no behavior and offers only the Context constructor.
 */
package org.misaren.android.widget.ui.view.checkbox;

import android.content.Context;
import android.widget.RelativeLayout;

public class CustomCheckBox extends RelativeLayout {

	public CustomCheckBox(Context context) {
		super(context);
	}

}
