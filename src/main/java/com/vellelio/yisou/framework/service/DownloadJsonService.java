/*
 * Refreshes, in the background, the four per-category media totals kept in SharePreference. Each
 * action received starts a LoadMediaNum task. On a worker thread the task queries the movie, TV,
 * cartoon and funny list endpoints in turn and stores each reported total. Back on the main thread
 * it broadcasts ACTION_REFRESH_PREF so listeners can re-read the counts. SharePreference.sInit
 * must already have run, because both the task and its guard call getInstance.
 */
package com.vellelio.yisou.framework.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.service.json.business.CartoonClientService;
import com.vellelio.yisou.service.json.business.FunnyClientService;
import com.vellelio.yisou.service.json.business.MovieClientService;
import com.vellelio.yisou.service.json.business.TVClientService;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;

import org.misaren.android.broadcast.service.BaseService;
import org.misaren.android.util.net.NetworkUtil;

/**
 * 本服务用于下载JSON协议数据
 *
 */
public class DownloadJsonService extends BaseService {

    public static final String ACTION_REFRESH_PREF = "com.action.refresh.pref";

    @Override
    protected void processAction(String aAction, Intent aIntent) {
        // Neither the action string nor the intent is inspected, so every delivered action starts
        // a new task.
        LoadMediaNum task = new LoadMediaNum();
        task.execute();
    }
    
    private class LoadMediaNum extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // All four requests are skipped when the network is unavailable or when every count is
            // already non-zero. If even one count is still 0, all four are fetched again. Example:
            // movie 120 and TV 0 makes all four requests run.
            if(NetworkUtil.isNetworkAvailable(CoreApplication.sInstance) && !hasMustRecord()){
                final SharePreference pref = SharePreference.getInstance();
                BaseCategoryListResult result;
                final String SHIPIN_URL = "http://www.video-portal.example/json/get_android.php?s_type=1&type=shipin_liebiao";
                result  = MovieClientService.getInstance().parseAsResult(SHIPIN_URL);
                // A null result leaves the stored count untouched, so one failed request does not
                // clear an earlier value. A returned total of 0 is stored, but it still counts as
                // missing on the next run, so that run fetches again.
                if(result != null){
                    int num = result.getTotalNum();
                    pref.setNumOfMedia(SharePreference.KEY_NUM_OF_MOVIE, num);
                }
                
                final String TV_URL = "http://www.video-portal.example/json/get_android.php?s_type=2&type=shipin_liebiao";
                result  = TVClientService.getInstance().parseAsResult(TV_URL);
                if(result != null){
                    int num = result.getTotalNum();
                    pref.setNumOfMedia(SharePreference.KEY_NUM_OF_TV, num);
                }
                
                final String CARTOON_URL = "http://www.video-portal.example/json/get_android.php?s_type=3&type=shipin_liebiao";
                result  = CartoonClientService.getInstance().parseAsResult(CARTOON_URL);
                if(result != null){
                    int num = result.getTotalNum();
                    pref.setNumOfMedia(SharePreference.KEY_NUM_OF_CARTOON, num);
                }
                
                final String FUNNY_URL = "http://www.video-portal.example/json/get_android.php?s_type=4&type=shipin_liebiao";
                result  = FunnyClientService.getInstance().parseAsResult(FUNNY_URL);
                if(result != null){
                    int num = result.getTotalNum();
                    pref.setNumOfMedia(SharePreference.KEY_NUM_OF_FUNNY, num);
                }
            }
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // Sent whether or not the fetch ran or any count changed, so receiving it does not
            // mean new data arrived.
            Intent intent = new Intent(ACTION_REFRESH_PREF);
            sendBroadcast(intent);
            super.onPostExecute(result);
        }
        
        private boolean hasMustRecord(){
            final SharePreference preference = SharePreference.getInstance();
            return preference.hasNumOfMedia(SharePreference.KEY_NUM_OF_MOVIE)
                    && preference.hasNumOfMedia(SharePreference.KEY_NUM_OF_TV)
                    && preference.hasNumOfMedia(SharePreference.KEY_NUM_OF_CARTOON)
                    && preference.hasNumOfMedia(SharePreference.KEY_NUM_OF_FUNNY);
        }
    }
}
