/*
 * Builds the home screen list. A background task first asks a server for the update status of the
 * locally stored favorites, turns each answer into an episode label and wraps the favorites as a
 * follow channel. It then fetches the homepage channels and hands them to a new
 * PullDownListAdapter. The same guarded task runs on each return to the front and on
 * pull-to-refresh, so only one runs at a time. The loading, network-error and list views are
 * toggled around the task, and image downloads refresh rows only while the page is in front.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.channel.MediaChannel;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.service.json.business.HomeChannelService;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.favorite.FavoriteActivity;
import com.vellelio.yisou.ui.activity.home.channel.CategoryChannelActivity;
import com.vellelio.yisou.ui.activity.home.channel.ChannelListResult;
import com.vellelio.yisou.ui.activity.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.upgrade.UpgradeService;
import org.misaren.android.util.HttpClient;
import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.TrackSystem;
import org.misaren.android.util.track.umeng.UMengTrackHost;
import org.misaren.android.widget.PullDownListView;
import org.misaren.android.widget.list.horizontal.HomeChannelMovieHorizontalScrollListView;
import org.misaren.android.widget.slidepage.CenterPage;
import org.misaren.android.widget.slidepage.SlideViewLayout;

public class CenterHomeListPage extends CenterPage implements View.OnClickListener, ImageManager.ImageDownloadListener
{
    public static final String TAG = CenterHomeListPage.class.getSimpleName();

    private Button mSlideButton;

    private Button mSearchButton;

    private PullDownListAdapter mPullDownListAdapter;
    
    private CenterHomeListView mCenterHomeListView;

    /**
     * Most recent load, which initContentData checks so that loads do not overlap.
     */
    private LoadChannelTask mLoadChannelTask;
    
    private View mNetworkErrorView = null;
    
    private final View emptyDataView = null;
    
    private View mLoadingView = null;
    
    private final MyScrollListener mMyScrollListener = new MyScrollListener();
    
    /**
     * These listeners are created once and passed to every new PullDownListAdapter, so reloading
     * the list keeps the same click handling.
     */
    private final ChannelMoreClickListener mChannelMoreClickListener = new ChannelMoreClickListener();
    
    private final ChannelMovieItemClickListener movieItemClickListener = new ChannelMovieItemClickListener();
    
    private final RefreshListListener mRefreshListListener = new RefreshListListener();
    
    /**
     * Item template for buildPostContent. The id and episode are inserted unquoted, so they must
     * already be valid JSON values: type "2", id 100 and episode 0 give
     * {"s_type":"2","id":100,"episode":0}.
     */
    private static final String FORMAT_POST_MEDIA = "{\"s_type\":\"%1$s\",\"id\":%2$s,\"episode\":%3$s}";
    
    /**
     * Variant used for media type "4". Every value is quoted, and buildPostContent fills the id
     * slot with the media name rather than the id.
     */
    private static final String FORMAT_POST_MEDIA_FUNNY = "{\"s_type\":\"%1$s\",\"id\":\"%2$s\",\"episode\":\"%3$s\"}";
    
    public CenterHomeListPage(Context context, SlideViewLayout parentLayout)
    {
        super(context, TAG, parentLayout);
        // createView must run before initContentView, which looks up all child views inside the
        // inflated layout.
        view = createView();
        initContentView();
    }

    @Override
    public void create()
    {
    }

    @Override
    public void brintFront()
    {
        // Registering here and unregistering in brintBack means onDownloadCompleted acts only
        // while the page is in front. Each return to the front also reloads the channels.
        ImageManager.getInstance().addListener(this);
        
        initContentData();
    }

    @Override
    public void brintBack()
    {
        ImageManager.getInstance().removeListener(this);
    }

    private void clean()
    {
        
    }
    
    @Override
    protected View createView()
    {
        return LayoutInflater.from(context).inflate(R.layout.layout_widget_pull_down_listview, null);
    }

    @Override
    protected void setWidth(int width)
    {
    }

    private void initContentView()
    {
        mCenterHomeListView = (CenterHomeListView) view.findViewById(R.id.CenterHomeListView);
        mCenterHomeListView.setonRefreshListener(mRefreshListListener);
        // This scroll listener keeps the list's firstItemIndex up to date and refreshes images
        // when scrolling stops.
        mCenterHomeListView.setOnScrollListener(mMyScrollListener);
        
        mSlideButton = (Button) view.findViewById(R.id.SlideEntryButton);
        mSlideButton.setOnClickListener(this);
        
        mSearchButton = (Button) view.findViewById(R.id.SearchButton);
        mSearchButton.setOnClickListener(this);
        
        // Either lookup yields null if the layout lacks that view, and the task code null-checks
        // both before use.
        mNetworkErrorView = view.findViewById(R.id.NetworkErrorPageLayout);
        mLoadingView = view.findViewById(R.id.LoadingPageLayout);
    }
    
    private void initContentData()
    {
        // A new task is created only when none exists or the last one has finished. An AsyncTask
        // can be executed only once, so each load needs a fresh instance.
        if(mLoadChannelTask == null || !mLoadChannelTask.isRunning())
        {
            mLoadChannelTask = new LoadChannelTask();
            mLoadChannelTask.execute();
        }
    }

    private class LoadChannelTask extends AsyncTask<Void, Void, ChannelListResult>
    {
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
            
            // Any earlier network-error screen is hidden while the new load runs.
            if(null != mNetworkErrorView)
            {
                mNetworkErrorView.setVisibility(View.GONE);
            }
            
            // The full-page loading view is shown only when the list is missing or its refresh
            // state is 3. handlerUI applies the same test afterwards, either to hide that view or
            // to finish the pull refresh.
            if(null == mCenterHomeListView || 3 == mCenterHomeListView.getRefreshState())
            {
                if(mLoadingView != null)
                {
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }
        }
        
        @Override
        protected ChannelListResult doInBackground(Void... params)
        {
            ChannelListResult result = null;
            // Offline, no request is made and result stays null, so handlerUI shows the
            // network-error view.
            if(NetworkUtil.isNetworkAvailable(CoreApplication.sInstance))
            {
            	// This empty result is replaced in either branch at the end of this block by the
            	// parser's result.
            	result = new ChannelListResult();
                // 获取追和更新
                
                ArrayList<MediaRecord> favoriteList = DBManager.getInstance().queryAllFavorite();
                // The update check is posted only when there is at least one favorite. The
                // favorites are sent as the JSON string from buildPostContent in the check_list
                // form field.
                if(favoriteList != null && favoriteList.size() > 0)
                {
                    List<NameValuePair> param = new ArrayList<NameValuePair>();
                    String check = buildPostContent(favoriteList);
                    LogHelper.d(TAG, check);
                    param.add(new BasicNameValuePair("check_list", check));
                    String response = HttpClient.postContentWithResponseContent("http://v.media-portal.example/json/mobile_update_check.php", param);
                    LogHelper.i(TAG, "result=" + response);
                    // An empty response leaves every favorite's episode field as it was read from
                    // the database.
                    if(!TextUtils.isEmpty(response))
                    {
                        try
                        {
                            JSONArray indexJSONArray = new JSONArray(response);
                            if(indexJSONArray != null && indexJSONArray.length() > 0)
                            {
                                int len = indexJSONArray.length();
                                for(int i = 0; i < len; ++i)
                                {
                                    JSONObject object = (JSONObject) indexJSONArray.get(i);
                                    String name = object.optString("name");
                                    String id = object.optString("id");
                                    String episode = object.optString("episode");
                                    String status = object.optString("status");
                                    String mediaEpisodeIndexTip = "";
                                    // Response element i is paired with favoriteList entry i, so
                                    // the server's answer must follow the same order and hold no
                                    // more entries than were sent.
                                    MediaRecord mediaRecord = favoriteList.get(i);
                                    MediaRecord lastWatch = DBManager.getInstance().queryPlayHistory(mediaRecord);
                                    String mediaType = mediaRecord.getMediaType();
                                    // Status "1" gets a total-episode label, except media type
                                    // "1", which gets none. Status "0" or "2" gets a period label
                                    // for type "4", an updated-to label for types "2" and "3", and
                                    // none for other types. Any other status leaves the label
                                    // empty.
                                    if(status.equals("1"))// 完结
                                    {
                                        mediaEpisodeIndexTip = String.format("共%s集全", episode);
                                        if(mediaType.equals("1"))
                                        {
                                            mediaEpisodeIndexTip = "";
                                        }
                                        else
                                        {
                                            mediaEpisodeIndexTip = String.format("共%s集全", episode);
                                        }
                                    }
                                    else if(status.equals("0") || status.equals("2"))// 更新中
                                    {
                                        if(mediaType.equals("4"))
                                        {
                                            mediaEpisodeIndexTip = String.format("%s期", episode);
                                        }
                                        else if(mediaType.equals("2") || mediaType.equals("3"))
                                        {
                                            mediaEpisodeIndexTip = String.format("更新至%s集", episode);
                                        }
                                        else
                                        {
                                            mediaEpisodeIndexTip = "";
                                        }
                                    }
                                    
                                    // A play-history episode other than -1 is appended after a
                                    // slash. For example, status "0", type "2", episode "12" and
                                    // last watched 5 give 更新至12集/5.
                                    if(lastWatch != null && -1 != lastWatch.getEpisodeBaseOnOne())
                                    {
                                        mediaEpisodeIndexTip = mediaEpisodeIndexTip + "/" + lastWatch.getEpisodeBaseOnOne();
                                    }
                                    
                                    // The label overwrites the in-memory record's episode index,
                                    // the same field buildPostContent just sent, so the
                                    // follow-channel rows carry the label instead of the stored
                                    // index.
                                    favoriteList.get(i).setMediaEpisodeIndex(mediaEpisodeIndexTip);
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            // A parse error ends the labeling loop. Entries labeled before it keep
                            // their labels, and the homepage fetch below still runs.
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    LogHelper.i(TAG, "list is null");
                }
                
                MediaChannel collectChannel = null;
                // The follow channel exists only when there is at least one favorite, and its
                // title comes from the str_my_follow_media string.
                if(favoriteList != null && favoriteList.size() > 0)
                {
                    String title = CoreApplication.sInstance.getString(R.string.str_my_follow_media);
                    collectChannel = new MediaChannel(title, favoriteList);
                }
                
                String url = null;
                String lastWatchMediaType = SharePreference.getInstance().getLastWatchMediaType();
                String lastWatchMediaId = SharePreference.getInstance().getLastWatchMediaId();
                // When both the last-watched type and id are stored, they are sent as a
                // one-element chosed_ids JSON array on the homepage request. Otherwise the request
                // carries no chosen ids.
                if(!TextUtils.isEmpty(lastWatchMediaType) && !TextUtils.isEmpty(lastWatchMediaId))
                {
                    url = "http://v.media-portal.example/json/get_android.php?type=homepage&v=2&chosed_ids=" + String.format("[{\"s_type\":\"%s\",\"id\":\"%s\"}]", lastWatchMediaType, lastWatchMediaId);
                }
                else
                {
                    url = "http://www.media-portal.example/json/get_android.php?type=homepage&v=2&callback=";
                }
                // When a follow channel exists, the parser also receives it along with 0; without
                // one, only the URL is parsed.
                if(collectChannel != null && collectChannel.getList() != null && collectChannel.getList().size() > 0)
                {
                    result = HomeChannelService.getInstance().parseAsResult(url, 0, collectChannel);
                }
                else
                {
                    result = HomeChannelService.getInstance().parseAsResult(url);
                }
            }
            
            return result;
        }
        
        @Override
        protected void onPostExecute(ChannelListResult result)
        {
        	
        	// The adapter is replaced only for a non-empty list, so a failed refresh keeps the
        	// previous rows on screen.
        	fillChannelData(result);
            super.onPostExecute(result);
            // Cleared on the main thread, so any refresh started after this point creates a new
            // task.
            isRunning = false;
            
            handlerUI(result);
        }
        
        private void handlerUI(ChannelListResult result)
        {
            // Visibility follows the network state at the moment the task ends, not whether the
            // result is null.
            if(NetworkUtil.isNetworkAvailable(CoreApplication.sInstance))
            {
                if(mNetworkErrorView != null)
                {
                    mNetworkErrorView.setVisibility(View.GONE);
                    mCenterHomeListView.setVisibility(View.VISIBLE);
                }
                
                if(emptyDataView != null)
                {
                    if(result != null)
                    {
                        emptyDataView.setVisibility(View.GONE);
                        mCenterHomeListView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        emptyDataView.setVisibility(View.VISIBLE);
                        mCenterHomeListView.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                if(null != mNetworkErrorView)
                {
                    mNetworkErrorView.setVisibility(View.VISIBLE);
                    mCenterHomeListView.setVisibility(View.GONE);
                }
            }
            
            // Same test as in onPreExecute: in that case the loading view is hidden, otherwise
            // onRefreshComplete ends the list's pull refresh.
            if(null == mCenterHomeListView || 3 == mCenterHomeListView.getRefreshState())
            {
                if(mLoadingView != null)
                {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
            else
            {
                if(null != mCenterHomeListView)
                {
                    mCenterHomeListView.onRefreshComplete();
                }
            }
            
            // 首次进入首页时检查更新
            if(!SharePreference.getInstance().hasShowHomePage())
            {
                // This runs only once, because the flag is set right after the first check starts.
                // The cast requires context to be a MainSlideActivity.
                UpgradeService.getInstance().startCheck((MainSlideActivity) context, false);
                SharePreference.getInstance().setShowHomePage(true);
            }
        }

    }

    private void fillChannelData(ChannelListResult result)
    {
        // A null result, a null list or an empty list leaves the current adapter untouched.
        if(result != null && result.getList() != null && result.getList().size() > 0)
        {
            ArrayList<? extends BaseListItem> list = result.getList();
            // A new adapter is built on every successful load, and the image and scroll callbacks
            // then notify this instance.
            mPullDownListAdapter = new PullDownListAdapter(mChannelMoreClickListener, movieItemClickListener, list);
            mCenterHomeListView.setAdapter(mPullDownListAdapter);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.SlideEntryButton :
            {
                // Opens or closes the side menu through the parent slide layout.
                parentLayout.toggleSlide();
            }
            break;
            
            case R.id.SearchButton :
            {
                Intent intent = new Intent(context, SearchActivity.class);
                if(null != intent)
                {
                    context.startActivity(intent);
                }
            }
            break;
            
            default :
            {
            }
            break;
        }
    }
    
    private class RefreshListListener implements PullDownListView.OnRefreshListener
    {

        @Override
        public void onRefresh()
        {
            // Goes through the same guard as brintFront, so pulling while a load is running starts
            // nothing new.
            initContentData();
        }
        
    }
    
    @Override
    public void onDownloadCompleted(String url, boolean isSuccess)
    {
        // Only successful downloads are passed on, and only once an adapter exists; the adapter
        // refreshes the rows that use that url.
        if(isSuccess && mPullDownListAdapter != null)
        {
            mPullDownListAdapter.notifyImageRefresh(url);
        }
    }
    
    private class MyScrollListener implements AbsListView.OnScrollListener
    {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // When scrolling stops, every row's image data is refreshed at once.
            if(scrollState == SCROLL_STATE_IDLE)
            {
                if(mPullDownListAdapter != null)
                {
                    mPullDownListAdapter.notifyAllImageDataChange();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // Keeps the list's firstItemIndex equal to the first visible row on every scroll.
            mCenterHomeListView.firstItemIndex = firstVisibleItem;
        }
        
    }
    
    /**
     * Serializes favorites into the JSON array posted to the update check, and a null or empty
     * list gives the empty string. Every record must have a non-null type and episode index,
     * because equals is called on both.
     */
    public static String buildPostContent(ArrayList<MediaRecord> list)
    {
        if(list != null && list.size() > 0)
        {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            MediaRecord mediaRecord = null;
            int len = list.size();
            String itemString = null;
            for(int i = 0; i < len; ++i)
            {
                mediaRecord = list.get(i);
                if(i != 0)
                {
                    builder.append(",");
                }
                
                String mediaType = mediaRecord.getMediaType();
                String mediaEpisodeIndex = null;
                // An episode index of "-2" is sent as 0, and any other value is sent as stored.
                if(mediaRecord.getMediaEpisodeIndex().equals("-2"))
                {
                    mediaEpisodeIndex = "0";
                }
                else
                {
                    mediaEpisodeIndex = mediaRecord.getMediaEpisodeIndex();
                }
                // Type "4" uses the all-quoted template with the media name in the id slot: name
                // abc and index 3 give {"s_type":"4","id":"abc","episode":"3"}. Other types use
                // the numeric template with the media id.
                if(mediaType.equals("4"))
                {
                    itemString = String.format(FORMAT_POST_MEDIA_FUNNY, mediaRecord.getMediaType(), mediaRecord.getMediaName(), mediaEpisodeIndex);
                    LogHelper.i(TAG, "funny=" + itemString);
                }
                else
                {
                    itemString = String.format(FORMAT_POST_MEDIA, mediaRecord.getMediaType(), mediaRecord.getMediaId(), mediaEpisodeIndex);
                    LogHelper.i(TAG, "non-funny=" + itemString);
                }
                builder.append(itemString);
            }
            
            builder.append("]");
            return builder.toString();
        }
        
        return "";
    }
    
    private class ChannelMoreClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Rows attach their MediaChannel as the view tag. Clicks are ignored when the tag is
            // anything else or when the context is not a MainSlideActivity.
            Object object = v.getTag();
            if(object instanceof MediaChannel)
            {
                MediaChannel channel = (MediaChannel) object;
                if(context instanceof MainSlideActivity)
                {
                    MainSlideActivity activity = (MainSlideActivity) context;
                    // The follow channel is recognized only by its title equalling
                    // getMyFollowMediaLabel, and it opens the favorites screen with the channel's
                    // media list. Every other channel opens the category screen with the whole
                    // channel.
                    if(channel.getTitle().equals(CoreApplication.sInstance.getMyFollowMediaLabel())// 我追
                    )
                    {
                        ArrayList<Media> list = channel.getList();
                        Intent intent = new Intent(activity, FavoriteActivity.class);
                        intent.putExtra("keyPassMediaList", list);
                        activity.startActivity(intent);
                    }
                    else
                    {
                        Intent intent = new Intent(activity, CategoryChannelActivity.class);
                        intent.putExtra("keyChannelInfo", channel);
                        activity.startActivity(intent);
                    }
                }
            }
        }
    }
    
    private class ChannelMovieItemClickListener implements HomeChannelMovieHorizontalScrollListView.OnItemClickListener
    {

        @Override
        public void onItemClick(HomeChannelMovieHorizontalScrollListView parent, View view, int position, long id)
        {
            // Offline taps only show a toast and do nothing else.
            if(NetworkUtil.isNetworkAvailable(CoreApplication.sInstance))
            {
                if(null != context && context instanceof MainSlideActivity)
                {
                    MainSlideActivity activity = (MainSlideActivity) context;
                    Media media = null;
                    // A null list from parent.getList() is caught here, which leaves media null so
                    // the tap is only logged.
                    try
                    {
                        media = (Media) parent.getList().get(position);
                    }
                    catch (NullPointerException e)
                    {
                        
                    }
                    
                    if(null != media)
                    {
                        // The horizontal list's tag is expected to hold the channel title. The
                        // click is tracked only when that title is non-empty, and the detail page
                        // opens either way.
                        String channelTitle = (String) parent.getTag();
                        if(!TextUtils.isEmpty(channelTitle))
                        {
                            // 还是用channelTitle来区分开吧
                            UMengTrackHost.setFromPage(channelTitle + "_" + BaseTrackHost.Page.home.name());
                            BaseTrackHost.TrackEvent event = new BaseTrackHost.TrackEvent(null, BaseTrackHost.Action.CLICK, UMengTrackHost.buildParam(BaseTrackHost.Action.CLICK, BaseTrackHost.Page.home.name(), null, null, channelTitle, position));
                            TrackSystem.getInstance().track(UMengTrackHost.TAG, event);
                        }
                        
                        MediaCenter.getInstance().jumpDetailPage(activity, media);
                    }
                    else
                    {
                        LogHelper.d(TAG, "item's media is null");
                    }
                    
                }
            }
            else
            {
                ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
            }
        }
        
    }
        
}
