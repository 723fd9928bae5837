/*
 * Shows a full-screen Gallery widget sized to the display and fills it with channel lists fetched
 * in the background. onCreate builds the gallery, registers this activity as its state listener
 * and starts LoadChannelTask; the task shows the gallery's loading page, fetches and parses the
 * feed only when the network is available, then on the UI thread sets the network-error view,
 * fills the gallery or shows its no-data view, and hides the loading indicator. Reaching the last
 * gallery item opens MainSlideActivity and finishes this activity. onDestroy cancels any pending
 * task and clears the gallery.
 */
package com.vellelio.yisou.ui.activity.recommand;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.service.json.business.GlobalMovieService;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.home.channel.ChannelDetailListResult;
import com.vellelio.yisou.ui.activity.recommand.page.LoadingPage;

import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.widget.gallery.Gallery;
import org.misaren.android.widget.gallery.GalleryStateListener;

public class GalleryActivity extends Activity implements GalleryStateListener
{
    public static final String TAG = GalleryActivity.class.getSimpleName();

    private Gallery mGallery;

    private LoadChannelTask mLoadChannelTask;

    private LoadingPage loadingPage;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mGallery = new Gallery(this, null);
        mGallery.setStateListener(this);

        // The loading page is kept only when the gallery's page is this package's LoadingPage;
        // otherwise the field stays null and every loading-page call in the task is skipped.
        if (mGallery.loadingPage instanceof LoadingPage)
        {
            this.loadingPage = (LoadingPage)mGallery.loadingPage;
        }

        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        mGallery.setClickable(true);
        // The gallery is sized to the full display in pixels, e.g. 1080 by 1920 on such a screen.
        mGallery.initWidgetSize(outMetrics.widthPixels, outMetrics.heightPixels);
        setContentView(mGallery);

        initContentData();
    }

    @Override
    protected void onDestroy()
    {
        // A load still running is cancelled, so its result never reaches the cleared gallery.
        if (null != mLoadChannelTask)
        {
            mLoadChannelTask.cancel(true);
        }
        if (null != mGallery)
        {
            mGallery.doClear();
        }
        super.onDestroy();
    }

    private void initContentData()
    {
        // A new task is created only when there is none yet or the existing one reports it is not
        // running.
        if (null == mLoadChannelTask || !mLoadChannelTask.isRunning())
        {
            mLoadChannelTask = new LoadChannelTask();
            mLoadChannelTask.execute();
        }
    }

    private void fillChannelData(ChannelDetailListResult result)
    {
        if (null != result)
        {
            mGallery.setList(result.getList());
        }
        else
        // for debug
        {
            LogHelper.d(TAG, "load failed, result is null");
            // A null result, which doInBackground returns when offline, makes the gallery show its
            // no-data view instead of a list.
            mGallery.displayNoData();
        }
    }

    /**
     * 一次加载所有频道数据
     * 
     */
    private class LoadChannelTask extends AsyncTask<Void, Void, ChannelDetailListResult>
    {
        /**
         * Read through isRunning() by initContentData to decide whether another load may start.
         */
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
            if (null != loadingPage)
            {
                loadingPage.hideNetworkError();
                loadingPage.showLoading();
            }
        }

        @Override
        protected ChannelDetailListResult doInBackground(Void... arg0)
        {
            // Runs on a background thread, so the check uses the application instance rather than
            // this activity.
            boolean isNetworkAvaliable = NetworkUtil.isNetworkAvailable(CoreApplication.sInstance);
            if (isNetworkAvaliable)
            {
                GlobalMovieService mEmptyGlobalMovieService = GlobalMovieService.getInstance();
                return mEmptyGlobalMovieService
                        .parseAsResult("http://v.videosearch.example/json/get_android.php?type=homepage&ht=qqyx&v=2");
            }
            else
            {
                // Null tells onPostExecute that no data was fetched.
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
            // The network is checked again when the result arrives, so the error view reflects the
            // state at that moment rather than when the fetch began.
            boolean isNetWorkOk = NetworkUtil.isNetworkAvailable(CoreApplication.sInstance);
            if (isNetWorkOk)
            {
                if (null != loadingPage)
                {
                    loadingPage.hideNetworkError();
                }
            }
            else
            {
                if (null != loadingPage)
                {
                    loadingPage.showNetworkError();
                }
            }
            // The data is filled before the loading indicator is hidden, so the gallery already
            // holds its list or no-data view when loading disappears.
            fillChannelData(result);
            if (null != loadingPage)
            {
                loadingPage.hideLoading();
            }
        }
    }

    /**
     * The flip and first-item callbacks are required by GalleryStateListener and take no action
     * here.
     */
    @Override
    public void onFlipStart()
    {

    }

    @Override
    public void onFlipFinish(int currentIndex)
    {

    }

    @Override
    public void onReachFirst()
    {

    }

    @Override
    public void onReachLast()
    {
        Intent intent = new Intent(this, MainSlideActivity.class);
        // Finishing after starting MainSlideActivity removes the gallery from the back stack, so
        // Back does not return to it.
        startActivity(intent);
        finish();
    }
}
