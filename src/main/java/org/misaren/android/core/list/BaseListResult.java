/*
 * Serializable holder for the item list of a list request; the list may be null, and getCount
 * counts that as zero items.
 */
package org.misaren.android.core.list;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表请求结果
 */
public class BaseListResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<? extends BaseListItem> list;

	public void setList(ArrayList<? extends BaseListItem> list) {
		this.list = list;
	}

	public ArrayList<? extends BaseListItem> getList() {
		return list;
	}

	/**
	 * 列表为null时返回0
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}
}
