/*
 * Shows every period of one funny media, one year per page. The media and its site arrive as
 * intent extras. The first page asks for year index 0, and each next page asks for the following
 * index until the last year of the site's push type. Each page is a FunnyPeriodTaskEvent labelled
 * with FunnyPeriodTaskHandler.TAG, and its rows come back as FunnyPeriodViewItem objects drawn by
 * FunnyPeriodAdapter. Tapping a period row checks the network and may first ask through a dialog
 * when not on Wi-Fi. It then records play history, makes sure the media is a favorite and opens
 * the HTML5 play page.
 */
package com.vellelio.yisou.ui.activity.detail.funny.period;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.model.funny.FunnyPeriod;
import com.vellelio.yisou.model.funny.FunnyYear;
import com.vellelio.yisou.model.funny.period.FunnyPeriodViewItem;
import com.vellelio.yisou.ui.dialog.ContinuePlayVideoNonWifiDialog;

import java.util.ArrayList;

import org.misaren.android.core.action.BaseAction;
import org.misaren.android.core.list.BaseListActivity;
import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.umeng.UMengTrackHost;

/**
 * 趣味的所有期目展示页面
 */
public class DetailFunnyPeriodActivity extends BaseListActivity implements
        View.OnClickListener {

    // data
    private Funny funny;
    /**
     * Site whose push type selects the year list; it is read from the "keyMediaSite" extra and
     * stays null if the intent lacks it.
     */
    private MediaSite site;
    /**
     * Index into funny.getPeriod(site.getPushType()) of the year most recently requested;
     * getFirstPage resets it to 0 and getNextpage raises it.
     */
    private int yearIndex;

    // ui
    private TextView mTitleTextView;
    /**
     * Built once by getBaseMediaRecord and reused by both the play history and favorite steps, so
     * both see the same media and site fields.
     */
    private MediaRecord mBaseMediaRecordCache;

    // variable
    ContinuePlayVideoNonWifiDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_funny_period);

        // get params
        Intent intent = this.getIntent();
        if (intent != null) {
            // Both extras stay null when absent; paging and click handling later expect them to be
            // present.
            funny = (Funny) intent.getSerializableExtra("keyMedia");
            site = (MediaSite) intent
                    .getSerializableExtra("keyMediaSite");
        }

        // configuration title content
        mTitleTextView = (TextView) findViewById(R.id.TitleView);
        if (funny != null) {
            mTitleTextView.setText(getString(R.string.str_funny_format_episode, funny.getName()));
        }
    }

    @Override
    protected void onPause() {
        // Analytics session tracking is paired: it pauses here before the base class does and
        // resumes in onResume.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        // Tags analytics events with this page's name after each resume.
        UMengTrackHost.setPage(BaseTrackHost.Page.funny_period_detail.name());
    }

    @Override
    protected void onDeleteSelectList(ArrayList<BaseListItem> selectList) {
        // empty implemetaion
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.BackButton:
                finish();
                break;
        }
    }

    @Override
    protected ListView getListView() {
        return (ListView) findViewById(R.id.PeriodListView);
    }

    @Override
    protected BaseListAdapter getListAdapter() {
        return new FunnyPeriodAdapter(null);
    }

    @Override
    protected BaseTaskEvent getFirstPage() {
        // Restarting from the first year resets the index, so hasNextPage and getNextpage count
        // from 0 again.
        yearIndex = 0;
        return new FunnyPeriodTaskEvent(FunnyPeriodTaskHandler.TAG, funny,
                site, yearIndex);
    }

    @Override
    protected boolean hasNextPage() {
        // True while the current year is not the last one. With 3 years, indexes 0 and 1 report a
        // next page and index 2 does not. A null or empty year list reports none.
        boolean result = false;
        ArrayList<FunnyYear> years = funny.getPeriod(site.getPushType());
        if (null != years && years.size() > 0) {
            int len = years.size();
            if (yearIndex != (len - 1)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected BaseTaskEvent getNextpage() {
        // The index is raised before the event is built, so the request asks for the year after
        // the one last requested.
        yearIndex++;
        return new FunnyPeriodTaskEvent(FunnyPeriodTaskHandler.TAG, funny,
                site, yearIndex);
    }

    @Override
    protected int getFootViewLayoutId() {
        return R.layout.layout_category_movie_item_footer;
    }

    @Override
    protected int getFootViewNormalId() {
        return 0;
    }

    @Override
    protected int getFootViewLoadingId() {
        return 0;
    }

    @Override
    protected void onItemClick(BaseListItem item) {
        Context appContext = CoreApplication.sInstance;
        // Without a connection only a long toast is shown and nothing plays.
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            // 当前开启了打开提示，并且没有连上wifi
            if (SharePreference.getInstance().isEnableCheckWifi()
                    && !NetworkUtil.isConnectedWIFI(appContext)) {
                // One dialog is created lazily and reused. Each click installs a fresh left action
                // bound to the tapped item, so confirming plays the period tapped most recently.
                if (null == dialog) {
                    dialog = new ContinuePlayVideoNonWifiDialog(this);
                }
                ExecuteEpisodeItemAction action = new ExecuteEpisodeItemAction(
                        item);
                dialog.setLeftAction(action);
                dialog.show();
            } else {
                executeClickPeroidItem(item);
            }
        } else {
            ToastUtil.showKeepLong(CoreApplication.sInstance,
                    R.string.network_miss_pls_retry);
        }
    }

    /**
     * Deferred play action handed to the non-Wi-Fi dialog; execute runs the same path as a direct
     * click and returns true.
     */
    private class ExecuteEpisodeItemAction extends BaseAction {

        BaseListItem item;

        public ExecuteEpisodeItemAction(BaseListItem item) {
            this.item = item;
        }

        @Override
        public boolean isAvailable(String action) {
            return false;
        }

        @Override
        public boolean execute() {
            executeClickPeroidItem(item);
            return true;
        }

    }

    private void executeClickPeroidItem(BaseListItem item) {
        // Only content rows play, and month header rows are ignored. The period string becomes the
        // episode index stored in play history. The steps run in order: history, then favorite,
        // then the play page opens with the period's title and URL.
        FunnyPeriodViewItem periodViewItem = (FunnyPeriodViewItem) item;
        // view type 2: period item
        if (periodViewItem.getViewType() == FunnyPeriodViewItem.VIEW_TYPE_CONTENT
                && null != periodViewItem) {
            FunnyPeriod period = periodViewItem.getPeriod();

            // 记录到播放历史里，当然，如果有就更新最新的数据
            updatePlayHistoryRecord("" + period.getPeriod());

            // 保证已经加入到了收藏中
            ensureHasAddFavoriteState();
            // 选择播放页面进行播放
            MediaCenter.getInstance().jumpHTML5PlayPage(this,
                    period.getTitle(),
                    period.getPlayUrl());
        }
    }

    /**
     * Adds the media to favorites only when the query finds no matching record, so repeated plays
     * do not add it again.
     */
    public void ensureHasAddFavoriteState() {
        MediaRecord base = getBaseMediaRecord();
        MediaRecord favoriteRecord = DBManager.getInstance().queryFavorite(base);
        if (null == favoriteRecord) {
            // add favorite
            addFavorite();
        }
    }

    /**
     * 将当前媒体加入收藏
     */
    private void addFavorite() {
        DBManager.getInstance().addFavorte(getBaseMediaRecord());
    }

    private MediaRecord getBaseMediaRecord() {
        // Filled on the first call from funny and site; later calls return the same object.
        if (mBaseMediaRecordCache == null) {
            MediaRecord baseMediaRecord = new MediaRecord();
            mBaseMediaRecordCache = baseMediaRecord;
            baseMediaRecord.setMediaId(funny.getId());
            baseMediaRecord.setMediaType(funny.getType());
            baseMediaRecord.setMediaName(funny.getName());
            baseMediaRecord.setMediaImageUrl(funny.getImageUrl());
            // just save to play history, not set to default line, so just set to
            // "-2"
            baseMediaRecord.setMediaEpisodeIndex("-2");
            // may current total line play, so keep current site line info
            if (null != site) {
                baseMediaRecord.setSiteClassId(site.getClassId());
                baseMediaRecord.setSiteName(site.getName());
                baseMediaRecord.setSiteCharName(site.getCharName());
                baseMediaRecord.setSitePushType(site.getPushType());
            } else {
                // A null site leaves the site fields unset, but the record is still cached and
                // used.
                LogHelper.e(TAG, "media site is null");
            }
        }
        return mBaseMediaRecordCache;
    }

    /**
     * An existing history entry gets the current site fields and the new episode index, then is
     * updated. Otherwise the cached base record is added as it stands, with the episode index it
     * was built with.
     */
    protected void updatePlayHistoryRecord(String updateIndex) {
        DBManager dbManager = DBManager.getInstance();
        MediaRecord current = getBaseMediaRecord();
        MediaRecord existed = dbManager.queryPlayHistory(current);
        if (null != existed) {
            // 更新播放的位置
            existed.setSiteCharName(current.getSiteCharName());
            existed.setSiteName(current.getSiteName());
            existed.setSiteClassId(current.getSiteClassId());
            existed.setSitePushType(current.getSitePushType());

            existed.setMediaEpisodeIndex(updateIndex);
            dbManager.updatePlayHistory(existed);
        } else {
            dbManager.addPlayHistory(current);
        }
    }

    @Override
    protected View getLoadingPage() {
        return findViewById(R.id.LoadingPageLayout);
    }

    @Override
    protected View getEmptyDataPage() {
        return null;
    }

    @Override
    protected View getNetworkErrorPage() {
        return findViewById(R.id.NetworkErrorPageLayout);
    }
}
