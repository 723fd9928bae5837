/*
 * Base for a page hosted by SlideViewLayout: it holds the parent layout, the context, the tag the
 * layout uses to find and switch pages, and the root view that subclasses supply and that may be
 * null. The lifecycle and activity-result hooks do nothing here, so a subclass overrides only
 * those it needs. Clickability and visibility act on the view only when it exists, and
 * getVisibility reports GONE when there is none.
 */
package org.misaren.android.widget.slidepage;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.vellelio.yisou.ui.activity.MainSlideActivity;

public abstract class BaseSlidePage {

	protected SlideViewLayout parentLayout;
	protected View view;
	protected Context context;
	/**
	 * Kept apart from the view so isClickable answers even before a view exists.
	 */
	private boolean clickable = true;
	protected String tag;
	
	public BaseSlidePage(Context context, String tag, SlideViewLayout parent) {
		this.parentLayout = parent;
		this.context = context;
		this.tag = tag;
	}
	
    public void onActivityCreate(MainSlideActivity activity){}
    public void onActivityStart(MainSlideActivity activity){}
    public void onActivityResume(MainSlideActivity activity){}
    public void onActivityPause(MainSlideActivity activity){}
    public void onActivityStop(MainSlideActivity activity){}
    public void onActivityDestroy(MainSlideActivity activity){}
    public void onActivityRestart(MainSlideActivity activity){}
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    }
    
	protected abstract void setWidth(int width);
	protected abstract View createView();
	
	public View getView(){
		return this.view;
	}
	
	protected boolean isClickable(){
		return this.clickable;
	}
	
	protected void setClickable(boolean clickable){
		this.clickable = clickable;
		if (this.view != null) 
			this.view.setClickable(clickable);
	}
	
	protected void setVisibility(int visibility){
		if(this.view !=null)
			this.view.setVisibility(visibility);
	}
	
	protected int getVisibility(){
		return this.view != null ? this.view.getVisibility() : View.GONE; 
				
	}
 	
}
