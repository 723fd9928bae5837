/*
 * Page kind that SlideViewLayout binds at PAGE_INDEX_LEFT as its menu.
 */
package org.misaren.android.widget.slidepage;

import android.content.Context;

public abstract class LeftPage extends BaseSlidePage {

	public LeftPage(Context context, String tag, SlideViewLayout parent) {
		super(context, tag, parent);
	}

}
