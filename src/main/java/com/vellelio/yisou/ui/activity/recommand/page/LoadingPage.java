/*
 * Inflates the guide loading layout as a gallery page and toggles two child panels in it, a
 * loading panel and a network-error panel, between visible and gone. It binds no data and ignores
 * size, alpha and scale changes. The show and hide calls are independent, so callers decide which
 * panels appear together.
 */
package com.vellelio.yisou.ui.activity.recommand.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vellelio.yisou.R;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.widget.gallery.BaseGalleryPage;
import org.misaren.android.widget.gallery.Gallery;

/**
 * 作为自动进入某种状态的一个页面
 */
public class LoadingPage extends BaseGalleryPage {
	
	private View loading=null ;
	private View networkError=null;

	public LoadingPage(Context context, Gallery parentGallery, BaseListItem data) {
		super(context, parentGallery, data);
		this.view = this.createView();
		
		// findViewById gives null when the layout lacks the id; every show and hide method checks
		// for that and then does nothing.
		loading=view.findViewById(R.id.LoadingPageLayout);
		networkError =view.findViewById(R.id.NetworkErrorPageLayout);

	}

	@Override
	public void bindData() {

	}

	@Override
	protected View createView() {
		 return LayoutInflater.from(context).inflate(R.layout.layout_guide_loading, null);
	}

	@Override
	protected void setSpecialSize(int width, int height) {
	
	}

	@Override
	protected void changeAlpha(float alpha) {
	
	}

	@Override
	protected void changeScale(float scale) {
	
	}
	
	public void showLoading() {
		if (loading != null){
		     loading.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideLoading() {
		if (loading != null){
		     // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
		     loading.setVisibility(View.GONE);
		}
	}
	
	public void showNetworkError( ) {
		if (networkError!= null ) {
			networkError.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideNetworkError( ) {
		if (networkError!= null ) {
			networkError.setVisibility(View.GONE);
		}
	}

}
