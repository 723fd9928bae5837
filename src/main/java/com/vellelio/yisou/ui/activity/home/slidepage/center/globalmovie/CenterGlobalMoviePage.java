/*
 * Shows a paged strip of movies loaded once from a JSON homepage feed, with a row of indicator
 * dots kept in step with the pager. brintFront starts a background LoadChannelTask only while the
 * pager has no adapter. The task's result either fills the pager and the dots, or, when it is
 * empty or missing, turns the whole page into a touch target that opens the left slide menu.
 * Paging past the last item hands control to CenterHomeListPage, and tapping an item opens its
 * detail page and records a click event.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.globalmovie;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.service.json.business.GlobalMovieService;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.home.channel.ChannelDetailListResult;
import com.vellelio.yisou.ui.activity.home.slidepage.center.home.CenterHomeListPage;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.NetworkHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.TrackSystem;
import org.misaren.android.util.track.umeng.UMengTrackHost;
import org.misaren.android.widget.MyViewPager;
import org.misaren.android.widget.indication.PageIndication;
import org.misaren.android.widget.slidepage.CenterPage;
import org.misaren.android.widget.slidepage.SlideViewLayout;

public class CenterGlobalMoviePage extends CenterPage implements MyViewPager.ViewPageChangeListener
{
    public static final String TAG = CenterGlobalMoviePage.class.getSimpleName();
    
    private final MyViewPager mViewPager;
    
    private final PageIndication mPageIndication;
    
    /**
     * Holds the most recent load, which brintFront checks so that a second request is not started
     * while one is still running. It stays null until the page is first brought to the front.
     */
    private LoadChannelTask mLoadChannelTask = null;
    
    /**
     * One shared listener, attached to the root view only while the loaded data is empty and
     * detached again once data arrives.
     */
    private final EmptyDataViewTouchListener mEmptyDataViewTouchListener = new EmptyDataViewTouchListener();
    
    public CenterGlobalMoviePage(Context context, SlideViewLayout parentLayout)
    {
        super(context, TAG, parentLayout);
        // The inherited view must be assigned before the two lookups below, because they search
        // inside it.
        view = createView();
        
        mViewPager = (MyViewPager) view.findViewById(R.id.ViewPager);
        mPageIndication = (PageIndication) view.findViewById(R.id.PageIndication);
    }
    
    @Override
    public void create()
    {
    }

    @Override
    public void brintFront()
    {
        // A missing adapter means no load has filled the pager yet, because a null or empty result
        // never reaches fillChannelData. So every return to the front retries the fetch, and after
        // a success the pager is only rewound to its first page.
        if(mViewPager.getAdapter() == null)
        {
            if(mLoadChannelTask == null || !mLoadChannelTask.isRunning())
            {
                mLoadChannelTask = new LoadChannelTask();
                mLoadChannelTask.execute();
            }
        }
        else
        {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void brintBack()
    {
    }

    @Override
    protected View createView()
    {
        return LayoutInflater.from(context).inflate(R.layout.layout_widget_viewpager, null);
    }
    
    @Override
    protected void setWidth(int width)
    {
    }
    
    private class LoadChannelTask extends AsyncTask<Void, Void, ChannelDetailListResult>
    {
        /**
         * Set in onPreExecute and cleared in onPostExecute, both on the main thread, so it stays
         * true for the whole life of a running load.
         */
        private boolean isRunning = false;

        public synchronized boolean isRunning()
        {
            return isRunning;
        }

        @Override
        protected void onPreExecute()
        {
            isRunning = true;
            super.onPreExecute();
        }
        
        @Override
        protected ChannelDetailListResult doInBackground(Void... params)
        {
            ChannelDetailListResult result = null;
            // Without a network connection no request is made and the task returns null, which
            // handlerUI treats as empty data.
            if(NetworkUtil.isNetworkAvailable(CoreApplication.sInstance))
            {
                String url = "http://v.media-portal.example/json/get_android.php?type=homepage&ht=qqyx&v=2";
                result = GlobalMovieService.getInstance().parseAsResult(url);
            }
            
            return result;
        }
        
        @Override
        protected void onPostExecute(ChannelDetailListResult result)
        {
            super.onPostExecute(result);
            
            handlerUI(result);
            
            isRunning = false;
        }
        
        private void handlerUI(ChannelDetailListResult result)
        {
            // A null result, a null list and a zero-size list all take the empty branch.
            if(result == null || result.getList() == null || result.getList().size() <= 0)// 空数据
            {
                view.setOnTouchListener(mEmptyDataViewTouchListener);
            }
            else
            {
                fillChannelData(result);
                
                // Clearing the listener gives touches back to the pager once real data is shown.
                view.setOnTouchListener(null);
            }
        }
        
        private void fillChannelData(ChannelDetailListResult result)
        {
            if(result != null)
            {
                mViewPager.init(CenterGlobalMoviePage.this, result.getList());
                // The dot count comes from result.getCount(), not from the list size, and dot 0
                // starts selected to match the pager's first page.
                mPageIndication.init(context,
                                     R.drawable.icon_guide_page_indicate_dot_default,
                                     R.drawable.icon_guide_page_indicate_dot_selected,
                                     result.getCount(),
                                     0);
            }
        }
    }

    @Override
    public void onChange(int position)
    {
        // The pager calls this on each page change, and the selected dot moves to the same
        // position.
        mPageIndication.change(position);
    }

    @Override
    public void onReachFirst()
    {
    }

    @Override
    public void onReachLast()
    {
        // Swiping past the final page replaces this center page with the home list page, which is
        // looked up by its TAG.
        parentLayout.switchCenterPage(CenterHomeListPage.TAG);
    }
    
    @Override
    public void onClickPageItem(int position, BaseListItem baseListItem)
    {
        // Offline taps only show a toast. Online taps act only when the context is a
        // MainSlideActivity and the item is a Movie; otherwise nothing happens.
        if(NetworkHelper.isNetworkAvailable(CoreApplication.sInstance))
        {
            if(context instanceof MainSlideActivity)
            {
                if(baseListItem instanceof Movie)
                {
                    Movie movie = (Movie) baseListItem;
                    MainSlideActivity activity = (MainSlideActivity) context;
                    MediaCenter.getInstance().jumpDetailPage(activity, movie);
                    
                    // Track ， 今晚看什么页面
                    UMengTrackHost.setFromPage(BaseTrackHost.Page.tonight_watch.name());
                    // The event records a click with the tonight_watch page name and the tapped
                    // position.
                    BaseTrackHost.TrackEvent event = new BaseTrackHost.TrackEvent(null,
                                                      BaseTrackHost.Action.CLICK,
                                                      UMengTrackHost.buildParam(BaseTrackHost.Action.CLICK, BaseTrackHost.Page.tonight_watch.name(), null, null, null, position));
                    TrackSystem.getInstance().track(UMengTrackHost.TAG, event);
                }
            }
        }
        else
        {
            ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
        }
    }
    
    private class EmptyDataViewTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // 点左滑菜单节点块
            if(parentLayout.state == SlideViewLayout.TOUCH_WAIT)
            {
                // The left menu opens only when the parent layout's state equals TOUCH_WAIT.
                parentLayout.showLeftSlide();
            }
            
            // Returning true consumes every touch in every state, so the empty page never passes
            // gestures on.
            return true;
        }
    }
}
