/*
 * Shared adapter base for category lists that adds setScore, so row adapters show a score pair the
 * same way: the value in the big text view and the application's score suffix in the small one.
 */
package com.vellelio.yisou.ui.activity.home.category;

import android.view.View;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.log.LogHelper;
import org.misaren.java.util.TextUtil;

public abstract class BaseCategoryListAdapter extends BaseListAdapter {

	public static final String TAG = BaseCategoryListAdapter.class.getSimpleName();

	public BaseCategoryListAdapter(ArrayList<? extends BaseListItem> list) {
		super(list);
	}

	protected void setScore(TextView bigTextView, TextView smallTextView, String score) {
		boolean hasScore = false;
		// An empty score or the exact string "0.0" counts as no score and hides both views; "8.5"
		// shows them, and "0" or "0.00" would still show because only "0.0" is matched.
		if (!TextUtil.isEmpty(score) && !score.equals("0.0")) {
			hasScore = true;
			bigTextView.setText(score);
			smallTextView.setText(CoreApplication.sInstance.getScoreSuffixLabel());
		}
		if (hasScore) {
			bigTextView.setVisibility(View.VISIBLE);
			smallTextView.setVisibility(View.VISIBLE);
		} else {
			LogHelper.d(TAG, "score broken");
			bigTextView.setVisibility(View.GONE);
			smallTextView.setVisibility(View.GONE);
		}
	}

}
