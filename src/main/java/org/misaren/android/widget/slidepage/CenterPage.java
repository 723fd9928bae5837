/*
 * Abstract page kind that SlideViewLayout keeps in its list of center pages and switches between
 * by tag. When the page is replaced it is hidden and brintBack runs; when it is shown brintFront
 * runs. Its lifecycle overrides only pass on to the empty base hooks.
 */
package org.misaren.android.widget.slidepage;

import android.content.Context;

import com.vellelio.yisou.ui.activity.MainSlideActivity;

public abstract class CenterPage extends BaseSlidePage{

	public CenterPage(Context context, String tag, SlideViewLayout parent) {
		super(context, tag, parent);
	}

	/**
	 * Runs right after switchCenterPage makes this page the visible current page.
	 */
	public abstract void brintFront();
	
	public abstract void brintBack();
	
	public abstract void create();
	
	@Override
    public void onActivityCreate(MainSlideActivity activity){
		super.onActivityCreate(activity);
	}
	
	@Override
    public void onActivityStart(MainSlideActivity activity){
		super.onActivityStart(activity);
	}
	
	@Override
    public void onActivityResume(MainSlideActivity activity){
		super.onActivityResume(activity);
	}
	
	@Override
    public void onActivityPause(MainSlideActivity activity){
		super.onActivityPause(activity);
	}
	
	@Override
    public void onActivityStop(MainSlideActivity activity){
		super.onActivityStop(activity);
	}
	
	@Override
    public void onActivityDestroy(MainSlideActivity activity){
		super.onActivityDestroy(activity);
	}
	
	@Override
    public void onActivityRestart(MainSlideActivity activity){
		super.onActivityRestart(activity);
	}
}
