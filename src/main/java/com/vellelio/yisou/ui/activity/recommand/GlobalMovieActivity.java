/*
 * Shows channel media lists in a paged MyViewPager and opens a detail page when a movie item on a
 * page is tapped. onCreate inflates the pager layout and starts LoadChannelTask, which fetches and
 * parses the feed only when the network is available and then, on the UI thread, initializes the
 * pager with this activity and the result's list; a null result leaves the pager uninitialized.
 * Reaching the last page and pressing Back both start MainSlideActivity without finishing this
 * activity, and a new intent rewinds the pager to its first page. ChannelMoreClickListener sends a
 * channel tagged on a clicked view to either the favorites screen or the category screen.
 */
package com.vellelio.yisou.ui.activity.recommand;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.channel.MediaChannel;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.service.json.business.GlobalMovieService;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.favorite.FavoriteActivity;
import com.vellelio.yisou.ui.activity.home.channel.CategoryChannelActivity;
import com.vellelio.yisou.ui.activity.home.channel.ChannelDetailListResult;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.widget.MyViewPager;

/**
 * 直达视频列表
 * 
 */
public class GlobalMovieActivity extends Activity implements MyViewPager.ViewPageChangeListener
{
    public static final String TAG = GlobalMovieActivity.class.getSimpleName();

    private LoadChannelTask mLoadChannelTask = null;

    private MyViewPager mViewPager;

    private final ChannelMoreClickListener mChannelMoreClickListener = new ChannelMoreClickListener();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        setContentView(R.layout.layout_widget_viewpager);
        super.onCreate(savedInstanceState);

        // The pager is looked up after the layout is set, since findViewById searches the current
        // content view.
        mViewPager = (MyViewPager)findViewById(R.id.ViewPager);

        // A new task starts only when none exists or the existing one reports it is not running.
        if (null == mLoadChannelTask || !mLoadChannelTask.isRunning())
        {
            mLoadChannelTask = new LoadChannelTask();
            mLoadChannelTask.execute();
        }
    }

    /**
     * 一次加载所有频道数据
     * 
     */
    private class LoadChannelTask extends AsyncTask<Void, Void, ChannelDetailListResult>
    {
        private boolean isRunning = false;

        public synchronized boolean isRunning()
        {
            return isRunning;
        }

        @Override
        protected void onPreExecute()
        {
            isRunning = false;
            super.onPreExecute();
        }

        @Override
        protected ChannelDetailListResult doInBackground(Void... arg0)
        {
            boolean isNetworkAvaliable = NetworkUtil.isNetworkAvailable(CoreApplication.sInstance);
            if (isNetworkAvaliable)
            {
                GlobalMovieService mEmptyGlobalMovieService = GlobalMovieService.getInstance();
                return mEmptyGlobalMovieService
                        .parseAsResult("http://v.videosearch.example/json/get_android.php?type=homepage&ht=qqyx&v=2");
            }
            else
            {
                // Null tells onPostExecute there is nothing to show; fillChannelData then skips
                // init.
                return null;
            }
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
            NetworkUtil.isNetworkAvailable(CoreApplication.sInstance);
            fillChannelData(result);
        }

        private void fillChannelData(ChannelDetailListResult result)
        {
            if (null != result)
            {
                // The pager gets this activity, which implements ViewPageChangeListener, together
                // with the parsed list.
                mViewPager.init(GlobalMovieActivity.this, result.getList());
            }
        }
    }

    @Override
    public void onChange(int pageid)
    {

    }

    @Override
    public void onReachFirst()
    {

    }

    /**
     * Page-reach callbacks come from ViewPageChangeListener; only reaching the last page acts.
     */
    @Override
    public void onReachLast()
    {
        Intent intent = new Intent(this, MainSlideActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
        {
            Intent intent = new Intent(this, MainSlideActivity.class);
            startActivity(intent);
            // Returning true consumes Back, so the default handling that would finish this
            // activity is skipped and it stays in the back stack.
            return true;
        }
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        if (null != mViewPager)
        {
            // When Android delivers a new intent to this existing instance, the pager returns to
            // its first page.
            mViewPager.setCurrentItem(0);
        }

        super.onNewIntent(intent);
    }

    @Override
    public void onClickPageItem(int pageIndex, BaseListItem selectedMedia)
    {
        // Only Movie items open a detail page; any other list item type is ignored.
        if (selectedMedia instanceof Movie)
        {
            Movie movie = (Movie)selectedMedia;
            MediaCenter.getInstance().jumpDetailPage(this, movie);
        }
    }

    private class ChannelMoreClickListener implements android.view.View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            Object object = view.getTag();
            // A view whose tag is missing or not a MediaChannel does nothing.
            if (object instanceof MediaChannel)
            {
                MediaChannel channel = (MediaChannel)object;
                // A channel titled with the application's follow label opens FavoriteActivity with
                // its media list; every other channel opens CategoryChannelActivity with the
                // channel itself.
                if (channel.getTitle().equals(CoreApplication.sInstance.getMyFollowMediaLabel()))
                {
                    ArrayList<Media> list = channel.getList();
                    Intent intent = new Intent(GlobalMovieActivity.this, FavoriteActivity.class);
                    // The extra keys must match the ones the receiving activity reads the list or
                    // channel back with.
                    intent.putExtra("keyPassMediaList", list);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(GlobalMovieActivity.this, CategoryChannelActivity.class);
                    intent.putExtra("keyChannelInfo", channel);
                    startActivity(intent);
                }
            }
        }

    }
}
