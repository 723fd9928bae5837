/*
 * Puts the cursor after the last character by selecting at the text length.
 */
package org.misaren.android.view.edittext;

import android.widget.EditText;

public class EditTextUtil {

	/**
	 * 光标移到文字末尾
	 */
	public static void moveCursorToTextEnd(EditText editText) {
		editText.setSelection(editText.getText().length());
	}
}
