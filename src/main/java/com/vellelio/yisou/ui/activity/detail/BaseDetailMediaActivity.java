/*
 * Base screen for a media detail page. It reads a Media from the launching intent, loads the list
 * of play sites on a worker thread through the subclass's doInBackground, then fills the shared
 * views on the main thread. Loading runs as MSG_LOAD_START then MSG_LOAD_FINISH through mHandler,
 * and the loading view's visibility decides in onStart whether to load at all. The selected site
 * feeds a cached MediaRecord that is used for favorite and play-history rows in DBManager, and the
 * cache is cleared whenever the site changes. Poster images come from ImageManager, which calls
 * back into this activity from onCreate until onDestroy.
 */
package com.vellelio.yisou.ui.activity.detail;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.ui.dialog.ChooseMediaSiteDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.image.ImageUtil;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.widget.list.horizontal.HorizontalScrollListView;

/**
 * 显示视频的基本信息
 */
public abstract class BaseDetailMediaActivity extends FragmentActivity implements View.OnClickListener, ImageManager.ImageDownloadListener{

    public static final String TAG = BaseDetailMediaActivity.class.getSimpleName();

    /**
     * Message codes for mHandler: START shows the loading view and starts the worker thread, and
     * FINISH fills the views once the thread has stored the site list.
     */
    protected static final int MSG_LOAD_START = 1;
    protected static final int MSG_LOAD_FINISH = 2;

    // ////////////////////////
    // view
    /**
     * 电影名称
     */
    protected TextView titleTextView;
    /**
     * 播放按钮
     */
    protected Button playButton;
    /**
     * 收藏视图 layout
     */
    protected LinearLayout addFavoriteLayout;
    /**
     * 收藏状态
     */
    protected CheckBox addFavoriteCheckBox;
    /**
     * 已收藏的状态
     */
    protected TextView favoriteStateTextView;
    /**
     * 播放源 Text
     */
    protected TextView playSourceTextView;
    /**
     * site log image view
     */
    protected ImageView siteLogoImageView;
    /**
     * site name
     */
    protected TextView siteNameTextView;

    /**
     * Hidden in loadFinish when every site of the media is banned, otherwise shown; tapping it
     * opens the site chooser dialog.
     */
    protected LinearLayout chooseMediaSiteLayout;

    /**
     * 得分
     */
    protected TextView scoreBigTextView;
    /**
     * 得分
     */
    protected TextView scoreSmallTextView;
    /**
     * 缩略长
     */
    protected ImageView imageView;

    /**
     * show to user how long to spend to play this video
     */
    protected TextView playLengthTextView;

    /**
     * 演员
     */
    protected TextView actorTextView;
    /**
     * 导演
     */
    protected TextView directorTextView;


    /**
     * 播放电视台
     */
    protected TextView tvNameTextView;


    /**
     * 主持人
     */
    protected TextView hostTextView;
    /**
     * 标签
     */
    protected TextView tagTextView;
    /**
     * 分类
     */
    protected TextView categoryTextView;
    /**
     * 地区
     */
    protected TextView areaTextView;
    /**
     * 上映时间
     */
    protected TextView dateTextView;
    /**
     * 集数
     */
    protected TextView episodeTextView;

    protected TextView detailTextView;
    protected LinearLayout briefLayout;

    /**
     * for tv drama
     */
    protected ViewPager viewPager;
    /**
     * 选集区域
     */
    protected View episodeArea;

    /**
     * for variety show
     * for comic.
     */
    protected HorizontalScrollListView unitScrollListView;


    /**
     * shown while loading, hidden when loading finishes.
     */
    private View mLoadingView;

    /**
     * cache default drawable
     */
    private WeakReference<Drawable> mDefaultDrawable = null;
    /**
     * cache Object
     */
    protected Media media;


    /**
     * Set only by changePlaySiteInfo, so it stays null until a site is selected from a non-empty
     * list. The base record and play-history updates copy their site fields from it.
     */
    protected MediaSite mCurrentMediaSite;

    /**
     * A bitmap that ImageManager already holds is shown at once. Otherwise the default poster is
     * shown and, with a network, a download starts; onDownloadCompleted then calls this again so
     * the lookup is retried.
     */
    protected void bindUrlToImageView(ImageView imageView, String urlString) {
        Bitmap bitmap = ImageManager.getInstance().loadBitmapByUrl(urlString);
        if (bitmap != null) {
            LogHelper.d(TAG, "has file cache");
            imageView.setImageBitmap(bitmap);
        } else {
            LogHelper.e(TAG, "no memory cache");
            imageView.setImageDrawable(getDefaultImageDrawable());
            if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
                /**
                 * download image asyn.
                 */
                ImageManager.getInstance().downloadBitmapAsync(urlString);
            } else {
                LogHelper.v(TAG, "network is miss");
            }
        }
    }

    /**
     * The default poster is held only through a weak reference. If it has been collected, it is
     * built again from the resource and the reference replaced, so callers always get a drawable.
     */
    private Drawable getDefaultImageDrawable() {
        Drawable result = null;
        if (mDefaultDrawable != null && mDefaultDrawable.get() != null) {
            result = mDefaultDrawable.get();
        } else {
            result = ImageUtil.createDrawableFromResId(CoreApplication.sInstance, R.drawable.pic_default_movie);
            mDefaultDrawable = new WeakReference<Drawable>(result);
        }
        return result;
    }

    /**
     * Does nothing for a null media. Each text field is formatted through a string resource that
     * takes the raw media value as its argument.
     */
    private void initBaseData(Media media) {
        if (media != null) {
            titleTextView.setText(media.getName());

            String scoreString = media.getScore();
            if (!TextUtils.isEmpty(scoreString)) {
                scoreBigTextView.setText(scoreString);
                scoreSmallTextView.setText(CoreApplication.sInstance.getScoreSuffixLabel());
            } else {
                // With no score, the whole score block is hidden rather than showing empty text;
                // the lookup is null-checked because a layout may lack ScoreLayout.
                View parent = findViewById(R.id.ScoreLayout);
                if (parent != null) {
                    parent.setVisibility(View.GONE);
                }
            }

            actorTextView.setText(getString(R.string.demo_movie_actor, media.getActor()));
            directorTextView.setText(getString(R.string.demo_movie_director, media.getDirector()));
            areaTextView.setText(getString(R.string.demo_movie_area, media.getArea()));
            dateTextView.setText(getString(R.string.demo_movie_date, media.getDateTime()));

        }
    }

    /**
     * ***** 初始化内容　Start ***********
     */
    private void initContentData() {
        // Loading is posted rather than run inline, so loadStart runs on the handler's thread
        // after onStart has returned.
        mHandler.sendEmptyMessage(MSG_LOAD_START);
    }



    /**
     * do some thing before loading finish, e.g., show loading bar.
     */
    protected void onLoadPageShow() {

    }

    /**
     * Runs on the main thread at the end of loadFinish, after the site has been selected, so the
     * base record used for the favorite lookup already carries the current site.
     */
    protected void onLoadPageHide() {
        if (media != null) {
            bindUrlToImageView(imageView, media.getDetailPicUrl());
        }
        MediaRecord baseMediaRecord = getBaseMediaRecord();
        MediaRecord favoriteRecord = DBManager.getInstance().queryFavorite(baseMediaRecord);
        if (favoriteRecord != null) {
            showFavorite();
        } else {
            showUnfavorite();
        }

        /**
         * 紧记观看到的剧目
         */
        if (media != null && !media.getType().equals("4")) {
            SharePreference.getInstance().saveLastWatchMediaType(media.getType());
            SharePreference.getInstance().saveLastWatchMediaId(media.getId());
        }
    }

    /**
     * Called on a worker thread, not the main thread; the returned list becomes mMediaSiteList and
     * may be null or empty.
     */
    protected abstract ArrayList<MediaSite> doInBackground();

    protected abstract void onMediaSiteChanged(MediaSite selectSite);

    protected abstract void onMediaSiteNotChanged(MediaSite selectSite);

    /**
     * Looks up the play-history row matching the cached base record, so the result follows the
     * currently selected site's record.
     */
    protected MediaRecord queryLastWatchRecord() {
        MediaRecord baseRecord = getBaseMediaRecord();
        return DBManager.getInstance().queryPlayHistory(baseRecord);
    }

    protected abstract void onClickPlayButton();

    /**
     * Written by the worker thread in loadStart and read on the main thread only after
     * MSG_LOAD_FINISH arrives; null before the first load completes.
     */
    private ArrayList<MediaSite> mMediaSiteList;

    /**
     * Returns null when no site list has loaded or it is empty; otherwise the entry at the
     * selected position.
     */
    protected MediaSite getCurrentMediaSite() {
        if (mMediaSiteList != null && mMediaSiteList.size() > 0) {
            return mMediaSiteList.get(mSelectPosition);
        }
        return null;
    }

    /**
     * Created as a field while the activity is constructed, so it handles messages on the main
     * thread; that is what lets loadFinish touch views after the worker thread posts.
     */
    @SuppressLint("HandlerLeak")
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_START:
                    loadStart();
                    break;

                case MSG_LOAD_FINISH:
                    loadFinish();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void loadStart() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        onLoadPageShow();
        // Only doInBackground runs off the main thread. The thread stores its result and posts
        // FINISH, leaving all view work to the handler.
        Thread thread = new Thread() {

            @Override
            public void run() {
                /**
                 * do init content data here
                 */
                mMediaSiteList = doInBackground();
                mHandler.sendEmptyMessage(MSG_LOAD_FINISH);

                super.run();
            }
        };
        thread.start();
    }

    /**
     * Order matters here: text fields first, then site selection, then onLoadPageHide, whose
     * favorite lookup depends on the site chosen by initLastViewSite.
     */
    private void loadFinish() {
        initBaseData(media);


        // When every site is banned there is nothing to play: the play button is disabled and the
        // chooser and any episode views are hidden. viewPager and unitScrollListView are
        // null-checked because subclasses may never assign them.
        if(media != null && media.isAllMediaSiteBanned()) {
            playButton.setEnabled(false);

            chooseMediaSiteLayout.setVisibility(View.GONE);


            if(viewPager != null) {
                viewPager.setVisibility(View.GONE);
            }

            if(unitScrollListView != null) {
                unitScrollListView.setVisibility(View.GONE);
            }
        } else {
            playButton.setEnabled(true);
            // Previews get the trailer label, all other media the plain play label.
            playButton.setText(media != null && media.isPreview() ? "预告片" : "播放");

            chooseMediaSiteLayout.setVisibility(View.VISIBLE);
            initLastViewSite();
        }


        onLoadPageHide();
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void initLastViewSite() {
        // Always selects the first site, position 0. Because mSelectPosition starts at -1, this
        // first call differs from the stored value and the site is applied.
        int lastSelectSitePosition = DEFAULT_SELECT_POSITION;

        changePlaySiteInfo(lastSelectSitePosition);
    }
    /** ****** 初始化内容　End ********** */

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        // Play and the site chooser both check the network first and only show a toast when it is
        // missing. Back and the favorite toggle work offline.
        switch (v.getId()) {
            case R.id.BackButton: {
                finish();
            }
            break;

            case R.id.PlayButton: {
                        if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
                            onClickPlayButton();
                        } else {
                            ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
                        }
            }

            break;
            case R.id.FavoriteLayout: {
                toggleFavoriteState();
            }
            break;

            case R.id.ChooseMediaSiteLayout: {
                if (NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
                    // The dialog is built once, with the site list and position current at the
                    // first tap, and the same instance is shown on later taps.
                    if (mDialog == null) {
                        initDialog(mDialog);
                    }
                    mDialog.show();
                } else {
                    ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
                }
            }
            break;
        }
    }

    /**
     * "-2" is the same episode index a new base record starts with.
     */
    protected void updatePlayHistoryRecord() {
        updatePlayHistoryRecord("-2");
    }

    protected void updatePlayHistoryRecord(String episodeIndex) {
        DBManager dbManager = DBManager.getInstance();
        /**
         * 更新记录
         */
        MediaRecord baseMediaRecord = getBaseMediaRecord();
        /**
         * 检查记录是否存在，避免没有记录，但是直接播放并更新记录，导致记录更新不成功。
         */
        MediaRecord result = dbManager.queryPlayHistory(baseMediaRecord);
        // An existing history row takes the current site and episode. A new row is the cached base
        // record, which carries the current site. Setting its episode index also changes the cache.
        if (result != null) {
            if (mCurrentMediaSite != null) {
                result.setSiteCharName(mCurrentMediaSite.getCharName());
                result.setSiteName(mCurrentMediaSite.getName());
                result.setSiteClassId(mCurrentMediaSite.getClassId());
                result.setSitePushType(mCurrentMediaSite.getPushType());
            }
            result.setMediaEpisodeIndex(episodeIndex);
            dbManager.updatePlayHistory(result);
        } else {
            baseMediaRecord.setMediaEpisodeIndex(episodeIndex);
            dbManager.addPlayHistory(baseMediaRecord);
        }
    }

    /**
     * The record is built once and cached until the site changes. Its site fields come from
     * mCurrentMediaSite. Returns null while media is null.
     */
    protected MediaRecord getBaseMediaRecord() {
        // A null media returns null without caching, so a later call can still build the record
        // once media is set.
        if (mBaseMediaRecordCache == null) {
            if (media == null) {
                LogHelper.e(TAG, "media is null, just return null");
                return null;
            }

            // The site is read once at build time. If no site is selected yet, the record has no
            // site fields until changePlaySiteInfo clears the cache and it is built again.
            MediaSite mediaSite = mCurrentMediaSite;
            mBaseMediaRecordCache = new MediaRecord();

            MediaRecord result = mBaseMediaRecordCache;
            // 影片
            result.setMediaId(media.getId());
            result.setMediaType(media.getType());
            result.setMediaName(media.getName());
            result.setMediaImageUrl(media.getImageUrl());// 视频子集
            result.setMediaEpisodeIndex("-2");
            // 视频片源
            if (mediaSite != null) {
                result.setSiteClassId(mediaSite.getClassId());
                result.setSiteName(mediaSite.getName());
                result.setSiteCharName(mediaSite.getCharName());
                result.setSitePushType(mediaSite.getPushType());
            } else {
                LogHelper.e(TAG, "media site is null");
            }
        }
        return mBaseMediaRecordCache;
    }

    private MediaRecord mBaseMediaRecordCache;

    /**
     * 显示已收藏状态
     */
    private void showFavorite() {
        addFavoriteCheckBox.setChecked(true);
        favoriteStateTextView.setText(R.string.str_state_has_add_favorite);
    }

    /**
     * 显示没有收藏状态
     */
    private void showUnfavorite() {
        addFavoriteCheckBox.setChecked(false);
        favoriteStateTextView.setText(R.string.str_state_has_not_favorite);
    }

    /**
     * 添加收藏
     */
    private void addFavorite() {
        // Stores the cached base record, including the current site fields, as the favorite row.
        DBManager.getInstance().addFavorte(getBaseMediaRecord());
    }

    /**
     * 删除收藏记录
     */
    private void removeFavorite(MediaRecord record) {
        // Deletes by the id of the row returned from the database, not of the base record, which
        // may not carry that id.
        DBManager.getInstance().deleteFavoriteById(record.getId());
    }

    /**
     * 添加收藏与删除收藏转换
     */
    private void toggleFavoriteState() {
        // The database, not the check box, decides the direction: an existing favorite row is
        // deleted and the view switched off, otherwise one is added and the view switched on.
        MediaRecord mediaRecord = getBaseMediaRecord();
        MediaRecord result = DBManager.getInstance().queryFavorite(mediaRecord);
        if (result != null) {
            removeFavorite(result);
            showUnfavorite();
        } else {
            addFavorite();
            showFavorite();
        }
    }


    /**
     * Adds a favorite only when none exists and leaves the check box and label unchanged.
     */
    public void ensureHasAddFavoriteState() {
        MediaRecord mediaRecord = getBaseMediaRecord();
        MediaRecord result = DBManager.getInstance().queryFavorite(mediaRecord);
        if (result == null) {
            addFavorite();
        }
    }

    // ///////选择播放源 Begin
    private final int UNKNOWN_SELECT_POSITION = -1;
    private final int DEFAULT_SELECT_POSITION = 0;

    /**
     * Starts at -1 so that the first selection of position 0 is treated as a change.
     */
    private int mSelectPosition = UNKNOWN_SELECT_POSITION;

    private ChooseMediaSiteDialog mDialog = null;

    /**
     * Applies the choice only when the dialog closes. Without a network nothing is applied, even
     * if a new site was picked.
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            /**
             * 检测网络状态
             */
            if (!NetworkUtil.isNetworkAvailable(CoreApplication.sInstance)) {
                ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
                return;
            }

            /**
             * 开始初始化
             */
            if (dialog != null && dialog instanceof ChooseMediaSiteDialog) {
                ChooseMediaSiteDialog chooseMediaSiteDialog = (ChooseMediaSiteDialog) dialog;
                int curSelectPosiion = chooseMediaSiteDialog.getSelectPosition();
                // A new valid position updates the site views and record cache, then informs the
                // subclass with the chosen entry. Re-picking the current site by tapping an item
                // calls onMediaSiteNotChanged instead; closing without a tap does nothing.
                if (curSelectPosiion != mSelectPosition && curSelectPosiion != UNKNOWN_SELECT_POSITION) {
                    changePlaySiteInfo(curSelectPosiion);
                    if (mMediaSiteList != null && mMediaSiteList.size() > 0) {
                        MediaSite mediaSite = mMediaSiteList.get(curSelectPosiion);
                        onMediaSiteChanged(mediaSite);
                    }
                } else {
                    if (chooseMediaSiteDialog.isDismissCaseByClickItem()) {
                        onMediaSiteNotChanged(mCurrentMediaSite);
                    }
                }
            }
        }
    }

    private final DialogDismissListener mListener = new DialogDismissListener();

    /**
     * Builds only when passed null; the new dialog reports back through mListener when it is
     * dismissed.
     */
    private void initDialog(ChooseMediaSiteDialog dialog) {
        if (dialog == null) {
            mDialog = new ChooseMediaSiteDialog(this, R.style.dialog, mMediaSiteList, mSelectPosition);
            mDialog.setOnDismissListener(mListener);

        }
    }

    /**
     * The position is stored before the list is checked. With an empty list, for example, moving
     * from -1 to 0 stores 0 but leaves mCurrentMediaSite null and the site views untouched.
     */
    private void changePlaySiteInfo(int selectPosition) {
        if (mSelectPosition != selectPosition) {
            mSelectPosition = selectPosition;
        } else {
            return;
        }

        if (mMediaSiteList == null || mMediaSiteList.size() <= 0) {
            LogHelper.e(TAG, "media list is null");
        } else {

            if (UNKNOWN_SELECT_POSITION == selectPosition) {
                LogHelper.e(TAG, "selectPosition is UNKNOWN_SELECT_POSITION(-1), not change, just return.");
                return;
            }

            MediaSite mediaSite = mMediaSiteList.get(selectPosition);
            mCurrentMediaSite = mediaSite;
            // The cached base record carries the site, so it is built again for the new one.
            mBaseMediaRecordCache = null;
            siteNameTextView.setText(mediaSite.getName());
            // The logo resource is looked up from the site's char name, the same value stored as
            // siteCharName in records.
            int resId = MediaSite.getSiteLogoResId(CoreApplication.sInstance, mediaSite.getCharName());
            siteLogoImageView.setImageResource(resId);

        }
    }

    // ///////////选择播放源　End

    /**
     * 注册监听
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_common);

        // Registered here and removed in onDestroy, so download callbacks reach this activity only
        // while it exists.
        ImageManager.getInstance().addListener(this);

    }

    /**
     * 子类可以重写该方法，对内部的控件进行更新，尤其是选集信息.
     */
    @Override
    protected void onStart() {
        // The views are bound only once. The loading view then acts as a not-yet-loaded flag: it
        // is visible until loadFinish hides it, so a later onStart does not load again.
        if (mLoadingView == null) {
            initContentView();
        }
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            initContentData();
        } else {
            LogHelper.w(TAG, "loading view is gone, so not init conntent data.");
        }
        super.onStart();
    }

    private void initContentView() {
        Intent intent = getIntent();
        if (intent != null) {
            // The media comes only from the "keyMedia" extra; without it, media stays null and the
            // steps that read it are skipped.
            media = (Media)intent.getSerializableExtra("keyMedia");
        }


        titleTextView = (TextView) findViewById(R.id.TitleView);
        playButton = (Button) findViewById(R.id.PlayButton);

        /* 收藏与巳收藏　Start */
        addFavoriteLayout = (LinearLayout) findViewById(R.id.FavoriteLayout);
        addFavoriteCheckBox = (CheckBox) findViewById(R.id.FavoriteCheckBox);
        favoriteStateTextView = (TextView) findViewById(R.id.FavoriteStateTextView);
        /* 收藏与巳收藏　End */

        playSourceTextView = (TextView) findViewById(R.id.PlaySourceTextView);
        siteLogoImageView = (ImageView) findViewById(R.id.SiteLogImageView);
        siteNameTextView = (TextView) findViewById(R.id.SiteNameTextView);

        Resources resources = getResources();
        final int colorTextDefault = resources.getColor(R.color.color_choose_site_text_default);
        final int colorTextPressed = resources.getColor(R.color.color_choose_site_text_pressed);
        chooseMediaSiteLayout = (LinearLayout) findViewById(R.id.ChooseMediaSiteLayout);
        chooseMediaSiteLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Swaps text colors and background on press and restores them on release or
                // cancel. Returning false leaves the event unconsumed, so normal click handling
                // still runs.
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        playSourceTextView.setTextColor(colorTextPressed);
                        siteNameTextView.setTextColor(colorTextPressed);
                        chooseMediaSiteLayout.setBackgroundResource(R.drawable.btn_choose_media_site_pressed);
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        playSourceTextView.setTextColor(colorTextDefault);
                        siteNameTextView.setTextColor(colorTextDefault);
                        chooseMediaSiteLayout.setBackgroundResource(R.drawable.btn_choose_media_site_default);

                    default:
                        break;
                }
                return false;
            }
        });

        scoreBigTextView = (TextView) findViewById(R.id.ScoreBigTextView);
        scoreSmallTextView = (TextView) findViewById(R.id.ScoreSmallTextView);
        imageView = (ImageView) findViewById(R.id.PosterImageView);
        playLengthTextView = (TextView) findViewById(R.id.PlayLengthTextView);
        // 基本信息
        actorTextView = (TextView) findViewById(R.id.ActorTextView);
        directorTextView = (TextView) findViewById(R.id.DirectorTextView);

        tvNameTextView = (TextView) findViewById(R.id.playTVNameTextView);

        // 综艺 for variety
        hostTextView = (TextView) findViewById(R.id.HostTextView);

        tagTextView = (TextView) findViewById(R.id.TagTextView);
        categoryTextView = (TextView) findViewById(R.id.CategoryTextView);
        areaTextView = (TextView) findViewById(R.id.AreaTextView);
        dateTextView = (TextView) findViewById(R.id.DateTextView);
        episodeTextView = (TextView) findViewById(R.id.EpisodeTextView);
        episodeArea = findViewById(R.id.EpisodeArea);
        detailTextView = (TextView) findViewById(R.id.DetailTextView);

        briefLayout = (LinearLayout) findViewById(R.id.BriefLayout);
        mLoadingView = findViewById(R.id.LoadingPageLayout);


    }

    @Override
    protected void onResume() {
        // Umeng analytics sessions are opened here and closed in onPause, so the two calls stay
        // paired.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ImageManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDownloadCompleted(String imageUrl, boolean isSuccess) {
        // The downloaded URL is not compared; any successful download rebinds the current media's
        // detail picture, which then goes through the cache lookup again.
        if (isSuccess) {
            if (media != null) {
                bindUrlToImageView(imageView, media.getDetailPicUrl());
            } else {
                LogHelper.e(TAG, "media is null, just return without bind url to image.");
            }
        }
    }
}
