/*
 * Shows the detail page of a Funny media item and lists the periods of one month for the selected
 * site. The base load runs doInBackground, which fills the detail and, for the first sorted site
 * only, loads its year-month list and the first month's periods; onLoadPageHide then fills the
 * text fields and draws the list. A site change goes through prepareSite, which starts a
 * LoadSiteFirstMonthPeriodAsyncTask that reloads in the background and redraws through
 * refreshList. refreshList stores each period's ImageView and URL in two parallel lists, so
 * onDownloadCompleted can rebind an image when its download finishes. Play-button and period
 * clicks check the network and, when Wi-Fi checking is on and the device is off Wi-Fi, show a
 * dialog whose left action runs the play.
 */
package com.vellelio.yisou.ui.activity.detail.funny;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.model.funny.FunnyMonth;
import com.vellelio.yisou.model.funny.FunnyPeriod;
import com.vellelio.yisou.model.funny.FunnyYear;
import com.vellelio.yisou.service.json.business.FunnyClientService;
import com.vellelio.yisou.ui.activity.detail.BaseDetailMediaActivity;
import com.vellelio.yisou.ui.activity.detail.funny.period.DetailFunnyPeriodActivity;
import com.vellelio.yisou.ui.dialog.ContinuePlayVideoNonWifiDialog;

import java.util.ArrayList;

import org.misaren.android.core.action.BaseAction;
import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.umeng.UMengTrackHost;
import org.misaren.java.util.TextUtil;

public class DetailFunnyActivity extends BaseDetailMediaActivity implements
        ImageManager.ImageDownloadListener {
    public static final String TAG = DetailFunnyActivity.class.getSimpleName();

    /**开始加载视频的那个 FunnyPeriod*/
	private FunnyPeriod firstFunnyPeriod;

    // 控件列表
    private LinearLayout mEpisodeLayout;
    private LinearLayout mViewMoreLayout;
    private View mLoadingPeriodLayout;
    private Button mMoreEpisodeButton;

    /**
     * Index meaning that a finished download URL matched none of the listed periods.
     */
    private final int UNKNOWN_INDEX = -1;

    /**
     * The latest load task; prepareSite cancels a running one before starting the next.
     */
    private LoadSiteFirstMonthPeriodAsyncTask task = null;


    // 对象引用列表，供后续使用
    private final ArrayList<ImageView> refImageViews = new ArrayList<ImageView>();
    /**
     * Parallel to refImageViews: entry i of each comes from the same addPeriodView call, and
     * refreshList clears both together.
     */
    private final ArrayList<String> refUrls = new ArrayList<String>();
    /**
     * Created on the first non-Wi-Fi play-button click and reused afterwards; its left action is
     * always mAction.
     */
    ContinuePlayVideoNonWifiDialog dialogForClickPlayButton = null;

    // 非WiFi环境下点击播放按钮后继续播放的Action
    private final ExecuteClickPlayButtonAction mAction = new ExecuteClickPlayButtonAction();

    // 非WiFi环境下点击每期条目时的提示对话框
    ContinuePlayVideoNonWifiDialog dialogForClickItemPlay = null;

    // 每期条目和更多按钮的点击监听器
    private final PeroidClickListener mCustomClickListener = new PeroidClickListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_funny);
        // Registered here and removed in onDestroy, so download callbacks reach this activity for
        // its whole life.
        ImageManager.getInstance().addListener(this);
        initContentView();
    }

    @Override
    protected void onResume() {
        UMengTrackHost.setPage(BaseTrackHost.Page.funny_detail.name());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ImageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDownloadCompleted(String url, boolean success) {
        if (success) {
            // Finds the first index whose stored URL equals the downloaded one. If two periods
            // share a URL, only the first one's view is rebound.
            final int len = refUrls.size();
            int index = UNKNOWN_INDEX;
            for (int i = 0; i < len; i++) {
                String oneUrl = refUrls.get(i);
                if (url.equals(oneUrl)) {
                    index = i;
                    break;
                }
            }

            // The size check covers the two lists being out of step. A miss leaves index at
            // UNKNOWN_INDEX, and nothing is rebound.
            if (UNKNOWN_INDEX != index && index < refImageViews.size()) {
                ImageView imageView = refImageViews.get(index);
                bindUrlToImageView(imageView, url);
            }
        }
        // The base class is told of every download, whether or not it succeeded.
        super.onDownloadCompleted(url, success);
    }

    private void initContentView() {

        mEpisodeLayout = (LinearLayout) findViewById(R.id.EpisodeLayout);
        mViewMoreLayout = (LinearLayout) findViewById(R.id.ViewMoreLayout);
        mLoadingPeriodLayout = findViewById(R.id.LoadingPeriodLayout);
        mMoreEpisodeButton = (Button) findViewById(R.id.MoreEpisodeButton);
        // The same listener serves this button and every period row, and tells them apart by view
        // id.
        mMoreEpisodeButton.setOnClickListener(mCustomClickListener);
    }

    @Override
    protected ArrayList<MediaSite> doInBackground() {
        ArrayList<MediaSite> sites = null;
        if (media == null) {
            LogHelper.e(TAG, "media is null, just return null");
            sites = null;
        } else {

            // Assumes media is a Funny; any other subtype throws ClassCastException here.
            Funny funny = (Funny) media;
            if (FunnyClientService.getInstance().loadDetail(funny)) {
                if (media != null) {
                    boolean kickBannedCard = true;
                    sites = Media.sortMediaSite(media, kickBannedCard);
                    //通过循环只处理第一个站点
                    for(MediaSite site : sites){

                        // The loop breaks after its first pass, so only the first sorted site gets
                        // its year-month list and first-month periods here, and an empty site list
                        // loads nothing. Other sites are loaded later through prepareSite.
                        FunnyClientService.getInstance().loadYearMonthListOfMediaSite(funny, site);
                        FunnyClientService.getInstance().retrievePeriodOfFirstMonth(site, funny);
                        break;
                    }
                }
            }
        }

        return sites;
    }

    @Override
    protected void onLoadPageShow() {
        super.onLoadPageShow();
        // Fields this page does not use are hidden.
        categoryTextView.setVisibility(View.GONE);
        actorTextView.setVisibility(View.GONE);
        directorTextView.setVisibility(View.GONE);
        areaTextView.setVisibility(View.GONE);
        dateTextView.setVisibility(View.GONE);

    }

    @Override
    protected void onLoadPageHide() {
        if (media != null) {
            Funny funny = (Funny) media;
            hostTextView.setText(getString(R.string.demo_movie_host,
                    funny.getHost()));
            tvNameTextView.setText(getString(R.string.demo_movie_tv,
                    funny.getPlayTVName()));
            tagTextView.setText(this.getString(R.string.demo_movie_category,
                    funny.getTag()));
            // The episode field shows the date-time string here, not an episode count.
            episodeTextView.setText(funny.getDateTime());

            String tempString = media.getDetailContent();
            // Full detail content is preferred. The brief is the fallback, and the brief layout is
            // hidden when both are empty.
            if (!TextUtil.isEmpty(tempString)) {
                briefLayout.setVisibility(View.VISIBLE);
                detailTextView.setText(tempString);
            } else {
                tempString = media.getDetailBrief();
                if (!TextUtil.isEmpty(tempString)) {
                    briefLayout.setVisibility(View.VISIBLE);
                    detailTextView.setText(tempString);
                } else {
                    briefLayout.setVisibility(View.GONE);
                }
            }

            // When every site is banned, the list, the more area and the loading view are all
            // hidden and no reload starts.
            if (media.isAllMediaSiteBanned()) {
                mEpisodeLayout.setVisibility(View.GONE);
                mViewMoreLayout.setVisibility(View.GONE);
                mLoadingPeriodLayout.setVisibility(View.GONE);
            } else {
                MediaSite site = media.getFirstMediaSite();
                    // The first site's list is drawn at once from the data doInBackground stored.
                    // prepareSite then reloads it in the background and redraws when that
                    // finishes.
                    refreshList(site);
                    prepareSite(site);
            }
        }

        super.onLoadPageHide();
    }

    @Override
    protected void onMediaSiteChanged(MediaSite site) {
        // Every site change starts a reload, even when that site's data was loaded before.
        prepareSite(site);
    }

    @Override
    protected void onMediaSiteNotChanged(MediaSite site) {

    }

    /**
     * Starts a reload for site. A task still running for an earlier site is cancelled, so its
     * list is not drawn over this one. Null media fails the instanceof check and only logs.
     */
    private void prepareSite(MediaSite site){
        if (media instanceof Funny) {
            Funny funny=(Funny) media;
            if (task != null && task.isRunning()) {
                // With cancel(false) the running background call is not interrupted, but AsyncTask
                // skips onPostExecute for a cancelled task. Its refreshList never runs, and its
                // isRunning flag stays true.
                task.cancel(false);
            }
            task = new LoadSiteFirstMonthPeriodAsyncTask(funny,site);
            task.execute();
        } else {
            LogHelper.e(TAG, "media is null or class type mismatch Funny");
        }
    }


    /**
     * 根据MediaSite刷新控件
     * 
     * @param site
     */
    private void refreshList(MediaSite site) {
        // Views and both reference lists are cleared together, which keeps the index pairing that
        // onDownloadCompleted relies on.
        if (mEpisodeLayout != null) {
            mEpisodeLayout.removeAllViews();
            refImageViews.clear();
            refUrls.clear();

        }
        firstFunnyPeriod = null;

        if (media instanceof Funny) {
            Funny funny = (Funny) media;

            // Uses the period tree stored under this site's push type. Only the first year, and
            // that year's first month, are shown.
            ArrayList<FunnyYear> yearFunnyArrayList = funny.getPeriod(
                    site.getPushType());
            if (yearFunnyArrayList != null && yearFunnyArrayList.size() > 0) {
                // 只取第一个年份
                FunnyYear year = yearFunnyArrayList.get(0);
                if (year != null) {
                    FunnyMonth month = year.getFirstMonth();
                    if (month != null) {
                        // 添加年月分隔条
                        addYearMonthDividerBar(mEpisodeLayout, year.getName(),
                                month.getName());
                        ArrayList<FunnyPeriod> funnyPeriodArrayList = month
                                .getPeriodList();

                        if (funnyPeriodArrayList != null
                                && funnyPeriodArrayList.size() > 0) {
                            // 添加具体的Peroid视图元素
                            int sitSize = funnyPeriodArrayList.size();
                            // Rows are added in list order. For example, with three periods the
                            // layout holds the divider and then rows 0, 1 and 2, and refUrls has
                            // three entries.
                            for (int k = 0; k < sitSize; k++) {
                                FunnyPeriod period = funnyPeriodArrayList.get(k);
                                if (k==0){
                                    // firstFunnyPeriod is only assigned here. It was cleared above,
                                    // so when no periods are found the play button finds none.
                                    firstFunnyPeriod=period;
                                }
                                addPeriodView(mEpisodeLayout, period);
                            }
                            // Returns once the rows are drawn; the log branches below are for
                            // missing data only.
                            return;
                        } else {
                            // The month has no periods yet, so they are requested. This call draws
                            // no rows, and they appear only when refreshList runs again.
                            FunnyClientService.getInstance()
                                    .loadPeriodOfMonth(site, year, month);
                        }
                    } else {
                        LogHelper.e(TAG, "first month is null");
                    }
                } else {
                    LogHelper.e(TAG, "first year is null");
                }
            } else {
                LogHelper.e(TAG, "year list is null");
            }

        } else {
            LogHelper.e(TAG, "not Funny Object.");
        }
    }

    /**
     * 添加分列条
     * 
     * @param layout
     * @param year
     * @param month
     */
    private void addYearMonthDividerBar(LinearLayout layout, String year,
            String month) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied and
        // addView gives it default layout params.
        View divider = this.getLayoutInflater().inflate(
                R.layout.layout_funny_detail_episode_item_year, null);
        TextView yearTextView = (TextView) divider
                .findViewById(R.id.YearTextView);
        yearTextView.setText(FunnyMonth.getFormatedYearMonthString(
                year, month));
        layout.addView(divider);
    }

    /**
     * 添加具体的每期视图
     * 
     * @param layout
     * @param period
     */
    private void addPeriodView(LinearLayout layout,
            final FunnyPeriod period) {
        View periodItem = getLayoutInflater().inflate(
                R.layout.layout_funny_detail_episode_item_period, null);
        // The period is stored as the view tag, and executeClickEpisodeItem reads it back on
        // click.
        periodItem.setTag(period);
        periodItem.setOnClickListener(mCustomClickListener);

        ImageView periodImageView = (ImageView) periodItem
                .findViewById(R.id.PeriodImageView);
        TextView periodDateTextView = (TextView) periodItem
                .findViewById(R.id.PeriodDateTextView);
        TextView periodNameTextView = (TextView) periodItem
                .findViewById(R.id.PeriodNameTextView);
        TextView periodGuestTextView = (TextView) periodItem
                .findViewById(R.id.PeriodGuestTextView);

        // imageView 从存储读，同时下载
        ImageManager.getInstance()
                .bindUrlToImageView(
                        periodImageView,
                        period.getImageUrl(),
                        CoreApplication.sInstance
                                .getDefaultMovieDrawable());

        // Added in the same order as refUrls, so the same index links a view to its URL.
        refImageViews.add(periodImageView);
        refUrls.add(period.getImageUrl());

        periodDateTextView.setText(period.getPeriod());
        periodNameTextView.setText(period.getTitle());
        String guestString = period.getGuest();
        // A null or empty guest shows the unknown string instead.
        periodGuestTextView
                .setText(this.getString(
                        R.string.demo_funny_guest,
                        (TextUtils.isEmpty(guestString)) ? (getString(R.string.unknown))
                                : (guestString)));

        layout.addView(periodItem);
    }

    /**
     * 处理点击播放事件
     */
    @Override
    protected void onClickPlayButton() {
        Context appContext = CoreApplication.sInstance;
        // With no network only a toast is shown. With Wi-Fi checking off, or on Wi-Fi, it plays at
        // once. Otherwise the dialog is shown, and its left action plays.
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            if (SharePreference.getInstance().isEnableCheckWifi()) {
                // 根据不同的网络环境提供不同的操作
                if (!NetworkUtil.isConnectedWIFI(appContext)) {
                    if (null == dialogForClickPlayButton) {
                        dialogForClickPlayButton = new ContinuePlayVideoNonWifiDialog(
                                this);
                        dialogForClickPlayButton.setLeftAction(mAction);
                    }

                    dialogForClickPlayButton.show();
                } else {
                    executeClickPlayButton();
                }
            } else {
                executeClickPlayButton();
            }
        } else {
            ToastUtil.showKeepLong(CoreApplication.sInstance,
                    R.string.network_miss_pls_retry);
        }
    }

    private void executeClickPlayButton() {
        // Plays the first period of the listed month. Before any list is drawn, or when the month
        // has no periods, it is null, and the click only logs.
        if (firstFunnyPeriod!=null){
            // Records the period in play history and ensures the favourite state, then opens the
            // HTML5 page. The page title is formatted from the period's title and period.
            this.updatePlayHistoryRecord("" + firstFunnyPeriod.getPeriod());
            this.ensureHasAddFavoriteState();
            MediaCenter.getInstance().jumpHTML5PlayPage(this,
                    getString(R.string.format_play_page_title, firstFunnyPeriod.getTitle(), firstFunnyPeriod.getPeriod()),
                    firstFunnyPeriod.getPlayUrl());
        }else{
            LogHelper.e(TAG,"first funny period is null");
        }

    }

    private void executeClickEpisodeItem(View view) {
        // Reads the tag set in addPeriodView. A view without one does nothing.
        FunnyPeriod period = (FunnyPeriod) view.getTag();

        if (period != null) {
            this.updatePlayHistoryRecord("" + period.getPeriod());
            this.ensureHasAddFavoriteState();

            // Unlike the play button, this path uses the bare period title as the page title.
            MediaCenter.getInstance()
                    .jumpHTML5PlayPage(this,
                            period.getTitle(),
                            period.getPlayUrl());
        }
    }

    /**
     * Holds the clicked row, so the dialog's left action can play that period later.
     */
    private class ClickEpisodeItemAction extends BaseAction {
        private final View view;

        public ClickEpisodeItemAction(View view) {
            this.view = view;
        }

        /**
         * 判断是否可以执行动作的接口。
         *
         * @param tag : 一些控制标识
         * @return true :
         * 响应此类事件，false : 不响应此类事件
         */
        @Override
        public boolean isAvailable(String tag) {
            return false;
        }

        /**
         * 执行动作
         */
        @Override
        public boolean execute() {
            executeClickEpisodeItem(view);
            return true;
        }
    }

    /**
     * Dialog action that runs the play-button path again once the dialog's left action fires.
     */
    private class ExecuteClickPlayButtonAction extends BaseAction {

        /**
         * 判断是否可以执行动作的接口。
         *
         * @param tag : 一些控制标识
         * @return true :
         * 响应此类事件，false : 不响应此类事件
         */
        @Override
        public boolean isAvailable(String tag) {
            return false;
        }

        /**
         * 执行动作
         */
        @Override
        public boolean execute() {
            executeClickPlayButton();
            return true;
        }
    }

    /**
     * 异步任务，获取特定播放配置的Period
     */
    public class LoadSiteFirstMonthPeriodAsyncTask extends
            AsyncTask<Void, Void, Void> {

        /**
         * Set in onPreExecute and cleared in onPostExecute, both on the UI thread. prepareSite
         * reads it to cancel a task still running.
         */
        private boolean isRunning = false;
        /**
         * Fixed for each task: each prepareSite call builds a new task with the current Funny and
         * the requested site.
         */
        private Funny funny = null;
        private MediaSite site = null;
        public LoadSiteFirstMonthPeriodAsyncTask(Funny funny, MediaSite site) {
            this.funny = funny;
            this.site = site;
        }

        public synchronized boolean isRunning() {
            return this.isRunning;
        }

        /**
         * 任务的实际执行函数
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Periods are fetched only when the year-month list loads. A failed list load still
            // reaches onPostExecute, which redraws from whatever the Funny already holds.
            if (funny != null) {
                if(FunnyClientService.getInstance()
                        .loadYearMonthListOfMediaSite(funny, site)) {
                    FunnyClientService.getInstance().retrievePeriodOfFirstMonth(site, funny);
                }
            }
            return null;
        }

        /**
         * 执行实际任务前的准备任务，在UI线程中实现。
         */
        @Override
        protected void onPreExecute() {
            isRunning = true;
            // The list is hidden and the loading view shown during the fetch, and onPostExecute
            // swaps them back.
            mEpisodeLayout.setVisibility(View.GONE);
            mLoadingPeriodLayout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * 当完成实际任务后，系统调用此函数，在UI线程中实现。
         *
         * @param result doInBackground方法的返回值
         */
        @Override
        protected void onPostExecute(Void result) {
            // Redraws from the data the background step stored on the Funny for this task's site.
            refreshList(site);
            mLoadingPeriodLayout.setVisibility(View.GONE);
            mEpisodeLayout.setVisibility(View.VISIBLE);
            isRunning = false;

            super.onPostExecute(result);
        }
    }

    private class PeroidClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The more button opens the period list activity with the media and the current site
            // as extras. Every other click comes from a period row.
            if (v.getId() == R.id.MoreEpisodeButton) {
                Intent intent = new Intent(DetailFunnyActivity.this,
                        DetailFunnyPeriodActivity.class);
                intent.putExtra("keyMedia", media);
                intent.putExtra("keyMediaSite",
                        getCurrentMediaSite());
                startActivity(intent);
                return;
            }

            Context appContext = CoreApplication.sInstance;

            if (NetworkUtil.isNetworkAvailable(appContext)) {
                if (SharePreference.getInstance().isEnableCheckWifi()) {
                    
                    if (!NetworkUtil.isConnectedWIFI(appContext)) {
                        // The dialog is built once, but its left action is replaced on every
                        // click, so it plays the row just clicked.
                        if (dialogForClickItemPlay == null) {
                            dialogForClickItemPlay = new ContinuePlayVideoNonWifiDialog(DetailFunnyActivity.this);
                            ClickEpisodeItemAction action = new ClickEpisodeItemAction(v);
                            dialogForClickItemPlay.setLeftAction(action);
                        } else {
                            ClickEpisodeItemAction action = new ClickEpisodeItemAction(v);
                            dialogForClickItemPlay.setLeftAction(action);
                        }

                        dialogForClickItemPlay.show();
                    } else {
                        // On Wi-Fi the row plays without asking.
                        executeClickEpisodeItem(v);
                    }
                } else {
                    executeClickEpisodeItem(v);
                }
            } else {
                ToastUtil.showKeepLong(CoreApplication.sInstance,
                        R.string.network_miss_pls_retry);
            }
        }
    }
}
