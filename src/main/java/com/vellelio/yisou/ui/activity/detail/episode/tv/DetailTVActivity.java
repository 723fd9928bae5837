/*
 * Shows the detail page of a TV media item on top of EpisodeDetailActivity's load cycle.
 * doInBackground does the loading: it fills the TV's detail, sorts its media sites with banned
 * ones dropped, and then loads episodes for the first site and for each site in the second site
 * list. onLoadPageShow hides the tag, host, category and TV-name fields. onLoadPageHide fills
 * category, date, episode count and brief, then applies the current site through
 * onMediaSiteChanged before passing on to the base class. initEpisodeViews must run after
 * setContentView so the inherited episode view fields point at views in this layout.
 */
package com.vellelio.yisou.ui.activity.detail.episode.tv;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.episode.tv.TV;
import com.vellelio.yisou.service.json.business.TVClientService;
import com.vellelio.yisou.ui.activity.detail.episode.EpisodeDetailActivity;

import java.util.ArrayList;

import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.umeng.UMengTrackHost;
import org.misaren.android.widget.list.horizontal.HorizontalScrollListView;
import org.misaren.java.util.TextUtil;

public class DetailTVActivity extends EpisodeDetailActivity {

    public static final String TAG = DetailTVActivity.class.getSimpleName();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_tv);
        initEpisodeViews();
    }


    @Override
    protected void onResume() {
        UMengTrackHost.setPage(BaseTrackHost.Page.tv_detail.name());
        super.onResume();
    }

    @Override
    protected void onLoadPageShow() {
        super.onLoadPageShow();
        hideOtherViews();
    }

    private void hideOtherViews() {
        tagTextView.setVisibility(View.GONE);
        hostTextView.setVisibility(View.GONE);
        categoryTextView.setVisibility(View.GONE);
        tvNameTextView.setVisibility(View.GONE);
    }

    @Override
    protected void onLoadPageHide() {
        // The fields are filled before the site update and before super.onLoadPageHide, so the
        // views already hold this media's data when the base class handles the end of loading.
        setupViews();

        // 更新UI，只设定当前选中的播放源
        MediaSite site = getCurrentMediaSite();
        onMediaSiteChanged(site);

        super.onLoadPageHide();
    }

    private void initEpisodeViews() {
        viewPager = (ViewPager) findViewById(R.id.EpisodeViewPager);
        mBriefLayout = (LinearLayout) findViewById(R.id.BriefLayout);
        mBriefTextView = (TextView) findViewById(R.id.DetailTextView);
        unitScrollListView = (HorizontalScrollListView) findViewById(R.id.unitScrollListView);
    }

    /**
     * Does nothing while media is null.
     */
    private void setupViews() {
        if (media != null) {
            String tempString;
            categoryTextView.setText(this.getString(R.string.demo_movie_category, media.getDetailCategory()));
            dateTextView.setText(this.getString(R.string.demo_movie_date, media.getDateTime()));
            episodeTextView.setText(this.getString(R.string.demo_movie_num, media.getEpisode()));
            tempString = media.getDetailContent();
            // Full detail content is preferred. The brief is the fallback, and the brief layout is
            // hidden when both are empty.
            if (!TextUtil.isEmpty(tempString)) {
                mBriefLayout.setVisibility(View.VISIBLE);
                mBriefTextView.setText(tempString);
            } else {
                tempString = media.getDetailBrief();
                if (!TextUtil.isEmpty(tempString)) {
                    mBriefLayout.setVisibility(View.VISIBLE);
                    mBriefTextView.setText(tempString);
                } else {
                    mBriefLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
	protected ArrayList<MediaSite> doInBackground() {
    	ArrayList<MediaSite> sites = null;
    	if (this.media == null) {
    		LogHelper.e(TAG, "media is null, just return null");
    		return null;
    	}

        // Assumes media is a TV; any other Media subtype throws ClassCastException here.
        TV tv = (TV) media;
        // Sites are sorted and episodes loaded only when the detail load succeeds. Otherwise null
        // is returned, the same result as for null media.
        if (TVClientService.getInstance().loadDetail(tv)) {
            boolean kickBannedCard = true;
            sites = Media.sortMediaSite(this.media, kickBannedCard);

            // doInBackground for unit loading.
            MediaSite firstSite = tv.getFirstMediaSite();
            if (firstSite != null) {
                // Episodes are loaded per push type: first for the first site, then for each site
                // in the second list, all on this background call.
                TVClientService.getInstance().loadEpisode(tv, firstSite.getPushType());
            }

            ArrayList<MediaSite> otherSiteList = tv.getScondMediaSiteList();
            if (otherSiteList != null) {
                for(MediaSite otherSite : otherSiteList) {
                    TVClientService.getInstance().loadEpisode(tv, otherSite.getPushType());
                }
            }
        }

        return sites;
    }
}
