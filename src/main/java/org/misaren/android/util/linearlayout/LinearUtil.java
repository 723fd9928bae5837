/*
 * Inflates a layout and appends it to a vertical LinearLayout inside a parent, creating and
 * attaching that LinearLayout when none is given, and returns the container, the inflated view and
 * its horizontal scroll list.
 */
package org.misaren.android.util.linearlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vellelio.yisou.R;

import org.misaren.android.widget.list.horizontal.HomeChannelMovieHorizontalScrollListView;

public class LinearUtil {
	/**
	 * 利用这个类来返回LinearLayout容器以及child view，同时还有自定义的Scroll View的listview
	 * 
	 */
	public static class ResultViews {
		public LinearLayout containerLayout;
		public View childView;
		public HomeChannelMovieHorizontalScrollListView listView;

	}

	/**
	 * 
	 * 
	 * @param parentLayout,
	 *            大父亲View
	 * @param outerLayout,
	 *            之前可能已经生成并且已经加入到parentLayout中，如果没有找到这个View或者null，则自动创建，否则就直接接着添加child view
	 * @param layoutId
	 * @return
	 */
	public static ResultViews addChildView(ViewGroup parentLayout, LinearLayout outerLayout, int layoutId) {
		// A null parent throws at once, since the container and inflater both depend on its
		// context.
		if (parentLayout == null) {
			throw new IllegalArgumentException("parentLayout is null");
		}
		ResultViews resultViews = new ResultViews();
		Context context = parentLayout.getContext();

		LinearLayout linearLayout = outerLayout;
		if (linearLayout == null) {

			linearLayout = new LinearLayout(parentLayout.getContext());
			// FrameLayout params with MATCH_PARENT on both sides, so the new container fills the
			// parent.
			linearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			resultViews.containerLayout = linearLayout; // 把外面的LinearLayout给存下来
			parentLayout.addView(linearLayout);
		} else {
			// 如果已经有，则直接加载这个，为以后绑定child view到linear layout做准备
			resultViews.containerLayout = linearLayout; // 把外面的LinearLayout给存下来
		}

		View childView = null;
		if (context != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (inflater != null) {
				// Inflating with a null root drops the XML root's layout attributes, so addView
				// gives the child default LinearLayout params.
				childView = inflater.inflate(layoutId,
						null);
				resultViews.childView = childView; // 把Child View 给存下来
				// 找到ScrollListView，有些自己需要去定制它
				resultViews.listView = (HomeChannelMovieHorizontalScrollListView) resultViews.childView
						.findViewById(R.id.ChannelScrollListView);
			}
		}
		// If the layout has no view with that id, listView stays null; the child is still added.
		if (childView != null) {
			linearLayout.addView(childView);
		}
		// Passing containerLayout back as outerLayout on the next call stacks further children in
		// the same container.
		return resultViews;
	}
}
