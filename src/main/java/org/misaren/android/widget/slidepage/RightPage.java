/*
 * Page kind that SlideViewLayout binds at PAGE_INDEX_RIGHT and lays over the full screen.
 */
package org.misaren.android.widget.slidepage;

import android.content.Context;

public abstract class RightPage extends BaseSlidePage {

	public RightPage(Context context, String tag, SlideViewLayout parent) {
		super(context, tag, parent);
	}

}
