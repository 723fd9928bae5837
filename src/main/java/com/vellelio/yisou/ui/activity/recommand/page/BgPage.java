/*
 * Inflates the guide background layout as a gallery page and drives the page indicator dots inside
 * it; it binds no data and ignores size, alpha and scale changes. The constructor builds the view
 * and finds the indicator, and init must run before changeIndicate so the indicator knows how many
 * dots it has.
 */
package com.vellelio.yisou.ui.activity.recommand.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vellelio.yisou.R;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.widget.gallery.BaseGalleryPage;
import org.misaren.android.widget.gallery.Gallery;
import org.misaren.android.widget.indication.PageIndication;

/**
 * 这里的类似是一个隐藏的背景Page，是作为其它页面的背景而存在的；
 */
public class BgPage extends BaseGalleryPage {

    private final PageIndication mPageIndication;

    public BgPage(Context context, Gallery parentGallery, BaseListItem data) {
        super(context, parentGallery, data);
        // The view has to exist here, before the indicator lookup on the next line searches it.
        this.view = this.createView();
        mPageIndication = (PageIndication) view.findViewById(R.id.PageIndication);

    }

    @Override
    public void bindData() {

    }

    @Override
    protected View createView() {
    	  return LayoutInflater.from(context).inflate(R.layout.layout_guide_bg, null);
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
    
    public void  init( int totalCount) {
    	// Starts the indicator with the first dot selected.
    	init(totalCount, 0);
    }
    
    public void  init(int totalCount, int currIndex) {
       // Default and selected dot drawables; currIndex picks which of the totalCount dots starts
       // selected.
       mPageIndication.init(context, R.drawable.icon_guide_page_indicate_dot_default,
               R.drawable.icon_guide_page_indicate_dot_selected, totalCount, currIndex);
    }
    
    public void changeIndicate(int currIndex) {
    	mPageIndication.change(currIndex);
    }
    

}
