/*
 * Pager adapter for episode grids: each page gets an EpisodeGridViewAdapter, and a tapped episode
 * passes network checks before its play page opens. With no network a toast is shown. With the
 * Wi-Fi check enabled and no Wi-Fi, a shared dialog gets a ClickEpisodeItemAction holding the
 * tapped item as its left action. Otherwise the episode plays at once. Playing stores the
 * episode's index string as the last-watched mark, which the grid cells read back through
 * getMarkLastWatchValue.
 */
package com.vellelio.yisou.ui.view.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.model.MediaEpisode;
import com.vellelio.yisou.ui.activity.detail.episode.EpisodeDetailActivity;
import com.vellelio.yisou.ui.dialog.ContinuePlayVideoNonWifiDialog;

import java.util.ArrayList;
import java.util.List;

import org.misaren.android.core.action.BaseAction;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.net.NetworkUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.widget.indication.grid.GridObject;
import org.misaren.android.widget.indication.grid.GridPagerAdapter;
import org.misaren.android.widget.indication.grid.GridViewAdapter;

public class EpisodeGridPagerAdapter extends GridPagerAdapter {

	public EpisodeGridPagerAdapter(EpisodeDetailActivity activity,
			FragmentManager fm, ArrayList<List<? extends GridObject>> data) {
		super(fm, data);
		
		this.parentActivity = activity;
	}
	
	/**
	 * Drops the activity reference from the constructor; executeClickEpisodeItem and the first
	 * dialog creation both use it.
	 */
	public void reset()
	{
		this.parentActivity = null;
	}

	/**
	 * 定义父适配器的粗糙的item点击接口
	 */
	public void itemClick(AdapterView<?> parent, View view, GridObject item)
	{
		// Public entry point that runs the same network and Wi-Fi checks as a real grid tap.
		onItemClick(parent, view, item);
	}
	
	@Override
	protected void onItemClick(final AdapterView<?> parent, View view, final GridObject item) {
		
		// A null parent only logs, so nothing plays and no dialog is shown.
		if(parent == null)
		{
			LogHelper.d(TAG, "onItemClick");
		}
		else
		{
			Context context = CoreApplication.sInstance;
			if(NetworkUtil.isNetworkAvailable(context))
			{
				if(SharePreference.getInstance().isEnableCheckWifi())
				{
					if(!NetworkUtil.isConnectedWIFI(context))
					{
						// The dialog is built once and reused, and each non-Wi-Fi tap installs a
						// new action, so the dialog always plays the most recently tapped item.
						if(dialog == null)
						{
							final ClickEpisodeItemAction action = new ClickEpisodeItemAction(parent, item);
							dialog = new ContinuePlayVideoNonWifiDialog(parentActivity);
							dialog.setLeftAction(action);
						}
						else
						{
							// 更新左侧按钮的行为
							final ClickEpisodeItemAction action = new ClickEpisodeItemAction(parent, item);
							dialog.setLeftAction(action);
						}
						dialog.show();
					}
					else
					{
						executeClickEpisodeItem(parent, item);
					}
				}
				else
				{
					executeClickEpisodeItem(parent, item);
				}
			}
			else
			{
				ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
			}
		}
	}

	/**
	 * 一个真正的可执行的action动作
	 */
	private void executeClickEpisodeItem(final AdapterView<?> parent, final GridObject item)
	{
		if (item instanceof MediaEpisode) 
		{
			final MediaEpisode episode = (MediaEpisode) item;
			if (episode.isAvaiable()) 
			{
				parentActivity.ensureHasAddFavoriteState();
				// 标注最后一集
				markLastWatchValue = episode.getIndexStr();
				/*
				 * 目前所显示的 item 刷新通知
				 */
				if (parent instanceof GridView) 
				{
					// Only the tapped grid is refreshed, so its cells redraw with the new
					// last-watch mark; grids on other pages pick it up when they next draw.
					Adapter adapter = parent.getAdapter();
					if (adapter instanceof BaseAdapter) 
					{
						BaseAdapter baseAdapter = (BaseAdapter) adapter;
						baseAdapter.notifyDataSetChanged();
					}
				}
				
				/*
				 * 更新播放记录
				 */
				parentActivity.updatePlayHistoryRecord(episode.getIndexStr());
				
				
				MediaCenter.getInstance().jumpHTML5PlayPage(
						parentActivity,
						parentActivity.getString(R.string.format_play_page_title,
								parentActivity.getMediaName(), episode.getIndexBaseOnOne()),
						episode.getUrl());
			} 
			else
			{
				// Unavailable episodes are only logged: no history record, mark change or play
				// page.
				LogHelper.d(TAG, "clicked an unavaiable item, index string = "
						+ episode.getIndexStr());
			}
		}
	}
	
	/**
	 * Stores the tapped parent and item so the dialog's left button can replay the click later.
	 * execute skips the network checks and always returns true; isAvailable always returns false.
	 */
	private class ClickEpisodeItemAction extends BaseAction
	{
		
		private final AdapterView<?> parent;
		private final GridObject     item;
		 public ClickEpisodeItemAction(AdapterView<?> parent, GridObject item)
		 {
			 this.parent = parent;
			 this.item   = item;
		 }
		
		@Override
		public boolean isAvailable(String bussinessName) 
		{
			return false;
		}

		@Override
		public boolean execute() 
		{
			executeClickEpisodeItem(parent, item);
			return true;
		}
	}
	
	
	@Override
	protected GridViewAdapter buildGridViewAdapter(List<? extends GridObject> list) {
		return new EpisodeGridViewAdapter(this, list);
	}
	
	public String getMarkLastWatchValue() {
		return markLastWatchValue;
	}
	
	public void setMarkLastWatchValue(String markLastWatchValue) {
		this.markLastWatchValue = markLastWatchValue;
	}
	
	public String getMarkNewValue() {
		return markNewValue;
	}
	
	public void setMarkNewValue(String markNewValue) {
		this.markNewValue = markNewValue;
	}
	
	private EpisodeDetailActivity parentActivity;
	
	/**
	 * Compared against each cell's episode through MediaEpisode.same to decide which cell shows
	 * the last-watched mark; markNewValue works the same way for the new mark.
	 */
	private String                markLastWatchValue;
	private String                markNewValue;
	
	// 弹框
	ContinuePlayVideoNonWifiDialog dialog = null;

}
