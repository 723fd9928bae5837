/*
 * Pull-down list used by the home page that registers itself as its own scroll listener in both
 * constructors. Its scroll callbacks are inherited from PullDownListView, since none are declared
 * here.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import org.misaren.android.widget.PullDownListView;

public class CenterHomeListView extends PullDownListView implements AbsListView.OnScrollListener
{
    public CenterHomeListView(Context context)
    {
        super(context);
        
        /** 设置滚动监听 */
        setOnScrollListener(this);
    }

    public CenterHomeListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        /** 设置滚动监听 */
        setOnScrollListener(this);
    }

   
}
