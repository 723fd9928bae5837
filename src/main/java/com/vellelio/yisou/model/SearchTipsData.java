/*
 * Wraps one search suggestion as a list item, taking its text from the "val" field of a JSON
 * object.
 */
package com.vellelio.yisou.model;

import org.json.JSONObject;
import org.misaren.android.core.list.BaseListItem;

/**
 * 搜索提示的列表项
 */
public class SearchTipsData extends BaseListItem
{
	protected static final String JSON_KEY_VAL = "val";

	private String mTipsString = "";

	public SearchTipsData(JSONObject json)
	{
		// optString gives an empty string instead of throwing when "val" is absent.
		String tipsName = json.optString(JSON_KEY_VAL);
		setmTipsString(tipsName);
	}

	public String getmTipsString()
	{
		return mTipsString;
	}

	public void setmTipsString(String mTipsString)
	{
		this.mTipsString = mTipsString;
	}

}
