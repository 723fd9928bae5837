/*
 * Draws a row of dot images, one per page. The dot at selectIndex uses the selected image and the
 * rest use the default one, and change moves the highlight.
 */
package org.misaren.android.widget.indication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelio.yisou.CoreApplication;

/**
 * 对于一个页面指示器,主要是指示某种页面一共有多少个,当前是第几个,这样一些小圆点
 */
public class PageIndication extends LinearLayout {

	private final int DEFAULT_PADDING = 8;

	private int defaultImageId;

	private ImageView[] imageViews;

	private final int padding;

	private int count;

	private int selectedImageId;

	private int selectIndex;

	public PageIndication(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Eight density-independent units on each side of a dot; for example, density 1.5 gives 12
		// pixels.
		padding = (int) (DEFAULT_PADDING * CoreApplication.sDensity);

		// count is still 0 here, so no dots are added until init supplies a count.
		this.initContentView();

	}

	public PageIndication(Context context, int defaultImageId,
			int selectedImageId, int count, int selectIndex) {
		super(context);
		padding = (int) (DEFAULT_PADDING * CoreApplication.sDensity);
		this.init(context, defaultImageId, selectedImageId, count, selectIndex);
	}

	public void init(Context context, int defaultImageId, int selectedImageId,
			int count, int selectIndex) {
		this.defaultImageId = defaultImageId;
		this.selectedImageId = selectedImageId;
		this.count = count;

		this.selectedImageId = selectedImageId;
		this.selectIndex = selectIndex;
		this.initContentView();
	}

	private void initContentView() {

		this.setGravity(Gravity.CENTER_VERTICAL);

		if (count > 0) {
			imageViews = new ImageView[count];
			ImageView iv;
			for (int i = 0, size = count; i < size; i++) {
				iv = new ImageView(CoreApplication.sInstance);
				iv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				iv.setPadding(padding, 0, padding, 0);
				imageViews[i] = iv;

				// If selectIndex is negative or past the end, no dot starts selected.
				if (selectIndex == i) {
					iv.setImageResource(selectedImageId);
				} else {
					iv.setImageResource(defaultImageId);
				}
				this.addView(iv);
			}
		}
	}

	/**
	 * 改变 页面指示器的选中位置
	 * 
	 * @param position
	 */
	public void change(int position) {
		// Resets every dot and then highlights one. For example, with count 3, change(1)
		// highlights the middle dot, while a position outside 0 to 2 leaves none selected.
		// selectIndex is not updated.
		for (int i = 0; i < count; i++) {
			imageViews[i].setImageResource(defaultImageId);
			if (position == i) {
				imageViews[i].setImageResource(selectedImageId);
			}
		}
	}

}
