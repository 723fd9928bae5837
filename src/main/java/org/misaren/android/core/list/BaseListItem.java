/*
 * Serializable base for list items, with a selection flag that starts false and is either set
 * directly or flipped by toggleSelect.
 */
package org.misaren.android.core.list;

import java.io.Serializable;

/**
 * 列表项基类，带选中状态
 */
public abstract class BaseListItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean select = false;

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isSelect() {
		return select;
	}

	public void toggleSelect() {
		select = !select;
	}

	/**
	 * 调试输出用
	 */
	protected String getDebugText() {
		return toString();
	}
}
