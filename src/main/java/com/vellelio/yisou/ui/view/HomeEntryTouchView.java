/*
 * Builds an entry tile by inflating a movie entry layout into this view and setting the icon's
 * background in the touch-state callbacks. initContentView fills the view fields, so it must run
 * before defaultState or pressedState, which dereference entryImageView. Both state methods set
 * the same drawable, so the icon looks the same pressed or not.
 */
package com.vellelio.yisou.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelio.yisou.R;

import org.misaren.android.widget.ui.view.touchState.BaseTouchStateView;

public class HomeEntryTouchView extends BaseTouchStateView
{

	public HomeEntryTouchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HomeEntryTouchView(Context context) {
		super(context);
	}

	@Override
	protected void initContentView() {
		// The same params object goes to the entry layout and the button, so the setMargins call
		// below also changes the button's params.
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The layout is inflated with a null root, so its own root params are not applied; the
		// MATCH_PARENT params set next take their place.
		View view = inflate(getContext(), R.layout.layout_home_entry_item_movie, null);
		view.setLayoutParams(lps);
		
		this.setBackgroundColor(0xFFFF0000);
		Button button = new Button(getContext());
		button.setText("12");
		button.setLayoutParams(lps);
		lps.setMargins(0, 0, 0, 0);
		this.addView(view);
		
		// These lookups search the inflated layout, this view's child.
		entryImageView = (ImageView) view.findViewById(R.id.IconImageView);
		labelTextView  = (TextView)  view.findViewById(R.id.LabelTextView);
		numTextView    = (TextView)  view.findViewById(R.id.NumTextView);
		markImageView  = (ImageView) view.findViewById(R.id.MarkImageView);
		
	}
	
	@Override
	protected void defaultState()
	{
		entryImageView.setBackgroundResource(R.drawable.ic_launcher);
	}
	
	@Override
	protected void pressedState()
	{
		entryImageView.setBackgroundResource(R.drawable.ic_launcher);
	}

	/**
	 * These are filled from the inflated layout in initContentView; only entryImageView is read
	 * elsewhere in this class.
	 */
	private ImageView entryImageView;
	private TextView  labelTextView;
	private TextView  numTextView;
	private ImageView markImageView;

}
