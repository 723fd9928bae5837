/*
 * Cartoon detail screen built on the episode detail flow. In the background it loads the cartoon's
 * detail, sorts its sites with banned ones removed, and loads the episodes for the first site and
 * for each site in the second list. When the loading page hides, it fills in the category, episode
 * count and brief. It then passes the current site to onMediaSiteChanged to build the episode
 * strip and pages.
 */
package com.vellelio.yisou.ui.activity.detail.episode.cartoon;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.episode.cartoon.Cartoon;
import com.vellelio.yisou.service.json.business.CartoonClientService;
import com.vellelio.yisou.ui.activity.detail.episode.EpisodeDetailActivity;

import java.util.ArrayList;

import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.umeng.UMengTrackHost;
import org.misaren.android.widget.list.horizontal.HorizontalScrollListView;
import org.misaren.java.util.TextUtil;

/**
* 遵循前面定义的UI框架 的
* 
*/
public class DetailCartoonActivity extends EpisodeDetailActivity {
     
     public static final String TAG = DetailCartoonActivity.class.getSimpleName();

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          // The layout must be set before initEpisodeViews looks up the pager, the brief views and
          // the unit strip.
          setContentView(R.layout.activity_detail_cartoon);
          initEpisodeViews();
     }

     @Override
     protected void onResume() {
          // The tracking page name is set before super.onResume runs.
          UMengTrackHost.setPage(BaseTrackHost.Page.cartoon_detail.name());
          super.onResume();
     }

     @Override
     protected void onLoadPageShow() {
          super.onLoadPageShow();
          // 初始化界面每个元素的显示
          hideOtherViews();
     }

     private void hideOtherViews() {
          // These four header fields are hidden each time the loading page shows.
          tagTextView.setVisibility(View.GONE);
          dateTextView.setVisibility(View.GONE);
          hostTextView.setVisibility(View.GONE);
          tvNameTextView.setVisibility(View.GONE);
     }

     private void initEpisodeViews() {
          viewPager = (ViewPager) findViewById(R.id.EpisodeViewPager);
          mBriefLayout = (LinearLayout) findViewById(R.id.BriefLayout);
          mBriefTextView = (TextView) findViewById(R.id.DetailTextView);
          unitScrollListView = (HorizontalScrollListView) findViewById(R.id.unitScrollListView);

     }


     // 从http或者数据库中拿到之后,就更新到界面上
     private void setupViews() {
          if (media != null) {
               categoryTextView.setText(getString(R.string.demo_movie_category, media.getDetailCategory()));
               episodeTextView.setText(getString(R.string.demo_movie_num, media.getEpisode()));

               // 内容(两种类型都显示至的情况)
               String brief = media.getDetailContent();
               // The brief prefers the detail content and falls back to the detail brief. The
               // whole brief layout is hidden when both are empty.
               if (!TextUtil.isEmpty(brief)) {
                    mBriefLayout.setVisibility(View.VISIBLE);
                    mBriefTextView.setText(brief);
               } else {
                    brief = media.getDetailBrief();
                    if (!TextUtil.isEmpty(brief)) {
                         mBriefLayout.setVisibility(View.VISIBLE);
                         mBriefTextView.setText(brief);
                    } else {
                         mBriefLayout.setVisibility(View.GONE);
                    }
               }

          }
     }

     @Override
     protected void onLoadPageHide() {
          // 填充界面的值
          setupViews();
          // event 自动播放的请求
          final MediaSite mediaSite = getCurrentMediaSite();
          // Called directly so the episode views are built for the initial site before
          // super.onLoadPageHide runs.
          onMediaSiteChanged(mediaSite);

          super.onLoadPageHide();
     }

     @Override
     protected ArrayList<MediaSite> doInBackground() {

          ArrayList<MediaSite> siteSortedByServer = null;
          // A null media, or a failed detail load, returns null and loads no episodes.
          if (media == null) {
               LogHelper.e(TAG, "media is null, just return null");
               return siteSortedByServer;
          }

          Cartoon cartoon = (Cartoon) media;
          boolean loadSuccess = false;
          // 加载详情(没有判断 初始化 对象的状态)
          loadSuccess = CartoonClientService.getInstance().loadDetail(cartoon);
          // end
          
          if (loadSuccess && media != null) {
               // 由于主图需要取一次,默认取排序之后的第一项.
               
               boolean kickBanned = true;
               // Sites are sorted with banned ones removed, and this sorted list is the returned
               // result.
               siteSortedByServer = Media.sortMediaSite(media, kickBanned);
               // 主图的海报 - 获取第一个站点的播放资源
               MediaSite firstSite = cartoon.getFirstMediaSite();
               if (firstSite != null) {
                    // Episodes are loaded one site at a time: the first site, then each site in
                    // the second list. Each push type therefore has its list before
                    // onMediaSiteChanged reads it.
                    CartoonClientService.getInstance().loadEpisode(cartoon, firstSite.getPushType());
               }
               // 顶部的拖动条的站点 - 获取其它第三方站点的播放资源
               ArrayList<MediaSite> scondList = cartoon.getScondMediaSiteList();
               if (scondList != null) {
                    for (MediaSite site : scondList) {
                         CartoonClientService.getInstance().loadEpisode(cartoon, site.getPushType());
                    }
               }
          }
          return siteSortedByServer;
     }

}
