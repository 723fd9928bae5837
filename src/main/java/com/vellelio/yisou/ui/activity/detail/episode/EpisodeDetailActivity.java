/*
 * Shows the episodes of a multi-episode media for the chosen site and starts playback that resumes
 * from the play history. When the site changes, that site's episode list feeds a horizontal unit
 * strip and a ViewPager of episode grid pages. Clicking a unit turns the pager, and turning the
 * pager clicks the unit with the same index, so the two stay in step. The play button checks the
 * network and the Wi-Fi setting, picks the episode from history or falls back to the first or last
 * one, saves it to history and opens the HTML5 play page. Subclasses supply the layout, the views
 * and the background loading.
 */
package com.vellelio.yisou.ui.activity.detail.episode;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.model.MediaEpisode;
import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.model.episode.EpisodeMedia;
import com.vellelio.yisou.model.episode.EpisodeUnit;
import com.vellelio.yisou.ui.activity.detail.BaseDetailMediaActivity;
import com.vellelio.yisou.ui.dialog.ContinuePlayVideoNonWifiDialog;
import com.vellelio.yisou.ui.view.adapter.EpisodeGridPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.misaren.android.core.action.BaseAction;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.widget.indication.grid.GridObject;
import org.misaren.android.widget.indication.grid.GridViewFragment;
import org.misaren.android.widget.list.horizontal.HorizontalScrollListView;
import org.misaren.java.util.string.StringUtil;

/**
* 那些有分集播放资源的,需要这种效果:<br />
* 一个统一的(尽量是初始第一个)站点显示在上方,但是分集的数据来源于每个站点的原始数据.<br />
* 点播放按钮的时候(或则切换站点的时候),会有自动续播的功能
* 
*/
public abstract class EpisodeDetailActivity extends BaseDetailMediaActivity {

     public static final String TAG = EpisodeDetailActivity.class.getSimpleName();

     protected LinearLayout mBriefLayout;
     protected TextView mBriefTextView;

     private EpisodeGridPagerAdapter mAdapter;
     /**
      * One listener instance is shared by every unit strip built in refreshEpisodeUnitList.
      */
     private final UnitItemOnClickListener mUnitItemOnClickListener = new UnitItemOnClickListener();

     private class UnitItemOnClickListener implements HorizontalScrollListView.OnItemClickListener {

          @Override
          public void onItemClick(HorizontalScrollListView parent, View conv, int position, long id) {
               LogHelper.d(TAG, "parent scroll list view is " + (parent != null ? "avaliable" : "null"));
               if (parent != null) {
                    LogHelper.d(TAG, "select position = " + position);
                    // The strip is selected and redrawn first. If it has already been drawn it
                    // scrolls to the unit now; otherwise the scroll is posted to run later.
                    parent.setSelect(position);
                    parent.notifyDataSetChange();
                    if (parent.hasDrawed()) {
                         parent.scroolToVisible(position);
                    } else {
                         parent.postScrollToVisible(position);
                    }
               }

               // Unit positions match pager page indices, so the same index picks the page.
               if (viewPager != null) {
                    viewPager.setCurrentItem(position);
               }
          }

     };

     /**
     * <pre>
      * 点播放后的动作(功能)
     * 1、启动播放软件(点播本页面之前,记录到播放历史中的那个集数,那么这时候需要续播到这集)
     * 
     * </pre>
     */
     ContinuePlayVideoNonWifiDialog dialog = null;
     /**
      * Handed to the non-Wi-Fi dialog as its left action. Its execute runs the same play path as a
      * click made on Wi-Fi or with the check turned off.
      */
     private final ExecuteClickPlayButtonAction action = new ExecuteClickPlayButtonAction();

     /**
     * 内部的实现类
     * 
     */
     private class ExecuteClickPlayButtonAction extends BaseAction {

          @Override
          public boolean isAvailable(String tag) {
               return false;
          }

          @Override
          public boolean execute() {
               executeClickPlayButton();
               return true;
          }

     }
     
     /**
     * 初始化媒体元素请求
     * 
     */
     protected void refreshEpisodeData(ArrayList<MediaEpisode> episodeList) {
          // A null or empty list does nothing, so the previous adapter and marks stay.
          if (episodeList != null && episodeList.size() > 0) {
               // 把episode转换成 grid了
               ArrayList<List<? extends GridObject>> pageList = GridObject.sortMediaEpisode(episodeList,
                         !(media.isTotal()));
               // The old adapter is notified once, then replaced by a new one built over the fresh
               // pages.
               if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
               }
               mAdapter = new EpisodeGridPagerAdapter(this, getSupportFragmentManager(), pageList);
               viewPager.setAdapter(mAdapter);
               // The pager listener keeps currentPagePosition and the unit strip in step with
               // swiping.
               viewPager.setOnPageChangeListener(pagerChangerListener);

               if (episodeList != null && episodeList.size() > 0) {
                    // 标记size文字.
                    boolean isTotal = media.isTotal();
                    // A complete series marks no episode as new. Otherwise the last item's index
                    // string is marked; for example, a 12-item list marks the index string of item
                    // 11.
                    if (isTotal) {
                         mAdapter.setMarkNewValue("");
                    } else {
                         int len = episodeList.size();
                         MediaEpisode endItem = episodeList.get(len - 1);
                         mAdapter.setMarkNewValue(endItem.getIndexStr());
                    }
               } else {
                    LogHelper.e(TAG, "episodeList is null");
               }

               // 标记 观看历史记录
               /**
                * 这个集数,需要从顶部维护的列表中获取(因为目前所有的资源站点,会有同样的播放历史记录 - 所以,并不是每个站点都维护一个播放记录)
                */
               MediaRecord lastWatchRecord = queryLastWatchRecord();
               if (lastWatchRecord != null) {
                    if (mAdapter != null) {
                         mAdapter.setMarkLastWatchValue(lastWatchRecord.getMediaEpisodeIndex());

                         // A value of -2 skips the jump. Any other episode number is mapped to its
                         // unit by EpisodeUnit.findPosition, and that unit is clicked, which also
                         // turns the pager.
                         int position = lastWatchRecord.getEpisodeBaseOnOne();
                         LogHelper.d(TAG, "last watch episode unit position = " + position);
                         if (-2 != position) {
                              LogHelper.d(TAG, "not scroll");
                              HorizontalScrollListView view = unitScrollListView;
                              List<? extends org.misaren.android.core.list.BaseListItem> units = view.getList();
                              position = EpisodeUnit.findPosition(position, units);
                              view.click(position);
                         } else {
                              LogHelper.d(TAG, "not scroll");
                         }
                    }
               } else {
                    // With no history the watched mark is cleared; mAdapter was assigned just
                    // above, so it is non-null here.
                    mAdapter.setMarkLastWatchValue("");
               }
          }
     }

     /**
     * 已经有的 父类了
     * 
     */
     @Override
     protected ArrayList<MediaSite> doInBackground() {
          // Returns no sites; DetailCartoonActivity overrides this with the real loading.
          return null;
     }

     /**
     * 初始化单位的列表
     * 
     */
     private void refreshEpisodeUnitList(ArrayList<MediaEpisode> episodeList) {
          if (episodeList != null && episodeList.size() > 0) {
               // Units are built from the episode count and the same !isTotal flag that
               // refreshEpisodeData passes to the grid pages, so the strip must be rebuilt
               // whenever the list changes.
               ArrayList<EpisodeUnit> list = EpisodeUnit.sortUnitList(getApplicationContext(), episodeList.size(),
                         !(media.isTotal()));
               unitScrollListView.init(list);
               unitScrollListView.setOnItemClickListener(mUnitItemOnClickListener);
          }
     }

     /**
     * 跳转到某集的时候,记录下集数(如果数据库中没有,则增加记录)
     * 
     */
     @Override
     public void updatePlayHistoryRecord(String indexStr) {
          // Looks up the row matching the base record. If one exists, its site fields are
          // overwritten with the current site's and its index is updated. Otherwise the base
          // record itself is inserted with the index.
          final DBManager instance = DBManager.getInstance();
          final MediaRecord baseRecord = getBaseMediaRecord();
          final MediaRecord dbRecord = instance.queryPlayHistory(baseRecord);
          if (dbRecord != null) {
               // update
               dbRecord.setSiteCharName(baseRecord.getSiteCharName());
               dbRecord.setSiteName(baseRecord.getSiteName());
               dbRecord.setSiteClassId(baseRecord.getSiteClassId());
               dbRecord.setSitePushType(baseRecord.getSitePushType());
               dbRecord.setMediaEpisodeIndex(indexStr);
               instance.updatePlayHistory(dbRecord);
          } else {
               // add new
               baseRecord.setMediaEpisodeIndex(indexStr);
               instance.addPlayHistory(baseRecord);
          }
     }

     /**
     * 获取media的name - 主要是给WebView的页面,获取视频片名的称呼的
     * 
     */
     public String getMediaName() {
          // Never returns null: a missing media gives an empty string.
          String name = null;
          if (media != null) {
               name = media.getName();
          } else {
               LogHelper.e(TAG, "media is null, return empty str");
               name = "";
          }
          return name;
     }

     // 内部的方法,就是执行 点播放按钮之后的动作
     @Override
     protected void onClickPlayButton() {
          // 检查 网络的状态
          // is connected network
          Context context = CoreApplication.sInstance;
          // With no network this only shows a long toast. Otherwise playback starts at once,
          // unless the Wi-Fi check setting is on and Wi-Fi is off; then the dialog asks first, and
          // its left action starts playback.
          if (NetworkUtil.isNetworkAvailable(context)) {
               // 检查 用户参数的状态
               // setting is check wifi
               SharePreference sharePreference = SharePreference.getInstance();
               boolean isEnableCheckWifi = sharePreference.isEnableCheckWifi();
               if (isEnableCheckWifi) {
                    // enable
                    boolean isWifiConnected = NetworkUtil.isConnectedWIFI(context);
                    if (!isWifiConnected) {
                         // 不是wifi情况
                         if (dialog == null) {
                              // The dialog is created once and reused on later clicks.
                              dialog = new ContinuePlayVideoNonWifiDialog(this);
                              dialog.setLeftAction(action);
                         }

                         dialog.show();
                         // end
                    } else {
                         // is wifi, so go
                         // execute click
                         executeClickPlayButton();
                         // end
                    }

               } else {
                    // disable
                    // execute click
                    executeClickPlayButton();
                    // end
               }
          } else {
               // tips the message -> no conncetion
               ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
          }
     }

     /**
      * Index of the pager page last selected. It starts at 0 and picks the page whose grid is
      * refreshed after a play.
      */
     private int currentPagePosition = 0;

     /**
     * 执行点击播放按钮之后要的动作是
     * 
     */
     private void executeClickPlayButton() {
          final MediaRecord baseRecord = getBaseMediaRecord();
          // History is read before saveEpisodePlayRecord overwrites it, so playback resumes from
          // the previously stored index.
          final MediaRecord lastWatchRecord = DBManager.getInstance().queryPlayHistory(baseRecord);

          if (media instanceof EpisodeMedia) {
               EpisodeMedia episode = (EpisodeMedia) media;
               MediaSite mediaSite = getCurrentMediaSite();
               ensureHasAddFavoriteState();
               // With no current site nothing is played, although ensureHasAddFavoriteState has
               // already been called.
               if (mediaSite != null) {
                    // get the api site for id
                    ArrayList<MediaEpisode> list = episode.getEpisode(mediaSite.getPushType());
                    MediaEpisode selectEpisode;
                    if (lastWatchRecord != null) {
                         // 找到相应的集数 - 续播
                         int episodeId = StringUtil.parseInt(lastWatchRecord.getMediaEpisodeIndex());
                         if (list == null || episodeId < 0 || episodeId >= list.size()) {
                              // 失败:获取最后一集返回,或者0
                              selectEpisode = autoPickEpisode(list, media.isTotal());
                         } else {
                              // 成功
                              selectEpisode = list.get(episodeId);
                         }
                    } else {
                         // 从头(尾)播放(这个实现由子类完成)
                         selectEpisode = autoPickEpisode(list, media.isTotal());
                    }

                    // 更新播放记录(视频标识,当前要显示的集数)
                    saveEpisodePlayRecord(selectEpisode);
                    // 应该根据 集数 自动定位到对于的页面,然后刷新它.
                    GridViewFragment currentFragment = mAdapter != null
                              ? (GridViewFragment) mAdapter.getItem(currentPagePosition) : null;
                    // Only the page at currentPagePosition is refreshed to show the new watched
                    // mark; a null adapter skips this.
                    if (currentFragment != null) {
                         currentFragment.notifyDataSetChanged();
                    }

                    // jump to html5播放
                    playEpisode(selectEpisode);
               }
          }
     }

     /**
     * 当用户切换站点的时候,就要调用到这个函数
     * 
     */
     @Override
     protected void onMediaSiteChanged(MediaSite newMediaSite) {
          // The strip is rebuilt before the pages because refreshEpisodeData reads the strip's
          // units to click the last watched one.
          if (media instanceof EpisodeMedia) {
               EpisodeMedia episode = (EpisodeMedia) media;
               if (newMediaSite != null) {
                    ArrayList<MediaEpisode> list = episode.getEpisode(newMediaSite.getPushType());
                    refreshEpisodeUnitList(list);
                    refreshEpisodeData(list);
               }
          }
     }

     /**
     * 已经在别的地方处理了
     * 
     */
     @Override
     protected void onMediaSiteNotChanged(MediaSite newMediaSite) {
         // 不需要
     }

     private final EpisodePagerChangerListener pagerChangerListener = new EpisodePagerChangerListener();

     private class EpisodePagerChangerListener implements ViewPager.OnPageChangeListener {

          @Override
          public void onPageSelected(int pageIndex) {
               // Records the page for executeClickPlayButton and selects the unit with the same
               // index in the strip.
               currentPagePosition = pageIndex;
               if (unitScrollListView != null) {
                    unitScrollListView.click(pageIndex);
               }
          }

          @Override
          public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {
          }

          @Override
          public void onPageScrollStateChanged(int state) {
          }

     }

     /**
     * 点击某集的时候:<p>
     * 1、更新播放记录:更新数据库中的播放历史,更新类似当前页面中的adapter(表中已经播放到的标记)<p>
     * 2、显示选择播放的回调<p>
     * 3、跳转到播放页面
     * 
     * @param selectEpisode
     */
     private void saveEpisodePlayRecord(MediaEpisode selectEpisode) {
          // A null episode changes nothing. This expects mAdapter to have been created by
          // refreshEpisodeData: the watched mark is set on the adapter, then the database row is
          // written through updatePlayHistoryRecord.
          if (selectEpisode != null) {
               final String indexStr = selectEpisode.getIndexStr();

               // 更新播放记录:更新数据库中的播放历史 - 更新当前页的adapter(表中已经播放到的标记)
               mAdapter.setMarkLastWatchValue(indexStr);
               mAdapter.notifyDataSetChanged();

               updatePlayHistoryRecord(indexStr);
          }
     }

     /**
     * 选择播放某选集的时候,做哪些事情:
     * 
     * 3、跳转到播放页面<p>
     * 
     * @param selectEpisode
     */
     private void playEpisode(MediaEpisode selectEpisode) {
          if (selectEpisode != null) {
               // The page title is the format string filled with the media name and the 1-based
               // episode number, and the episode URL is the page opened. A null episode opens
               // nothing.
               MediaCenter.getInstance().jumpHTML5PlayPage(
                         this,
                         getString(R.string.format_play_page_title, getMediaName(),
                                  selectEpisode.getIndexBaseOnOne()), selectEpisode.getUrl());
          }
     }

     /**
     * 无视历史记录的时候,决定要播放那个
     * 
     * @param list 顺序 - 按照集数来排序的.
     */
     private MediaEpisode autoPickEpisode(ArrayList<MediaEpisode> list, boolean isTotal) {
          // A complete series starts from the first episode, others from the last item. A null or
          // empty list gives null, which saveEpisodePlayRecord and playEpisode both skip.
          return isTotal ? pickFirst(list) : pickLast(list);
     }

     private MediaEpisode pickFirst(ArrayList<MediaEpisode> list) {
          return (list != null && list.size() > 0) ? list.get(0) : null;
     }

     private MediaEpisode pickLast(ArrayList<MediaEpisode> list) {
          MediaEpisode episode = null;
          if (list != null && list.size() > 0) {
               int len = list.size();
               episode = list.get(len - 1);
          }
          return episode;
     }

}
