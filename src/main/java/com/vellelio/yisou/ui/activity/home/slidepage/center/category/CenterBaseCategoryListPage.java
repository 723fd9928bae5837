/*
 * Base class for category list pages that load results one page at a time from a request address
 * and can be reloaded with a filter. Subclasses supply buildUrl and keep currentPage up to date. A
 * filter arrives through onActivityResult (for REQUEST_CODE_FILTER) or through refreshContentData.
 * Both store the filter numbers, switch the source to FILTER, rebuild url, clear the adapter and
 * then call initContentData. onLoadMoreComplete stores the server's totals before passing the
 * result on, and hasNextPage compares currentPage with that stored totalPage.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.category;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;
import com.vellelio.yisou.ui.activity.home.category.movie.MovieTaskEvent;
import com.vellelio.yisou.ui.activity.home.slidepage.center.CenterBaseListPage;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListLoadStateListener;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.widget.slidepage.SlideViewLayout;

public abstract class CenterBaseCategoryListPage extends CenterBaseListPage
{
	public static final String TAG = CenterBaseCategoryListPage.class.getSimpleName();

	
	/**
	 * Request code that subclasses pass when they open the filter screen; onActivityResult reloads
	 * only for this code.
	 */
	protected final int REQUEST_CODE_FILTER = 2;
	/**
	 * Request address of the current list; subclasses build page requests from it, and both filter
	 * paths replace it.
	 */
	protected String url;
	
	/**
	 * Which path loaded the list; both filter paths set it to FILTER.
	 */
	protected eComeFrom from = eComeFrom.NORMAL;
	protected int totalNum = 0;
	protected int currentPage = 0;
	/**
	 * Stays 0 until the first category result arrives, so hasNextPage returns false before that.
	 */
	protected int totalPage = 0;

	//为了解决每次点开赛选坐标时仍能显示上次的赛选坐标的问题（获取上次赛选条件的数字表示）
	protected int[] mSavedFilterInfoNum;
	
	//列表加载状态监听器
	private BaseListLoadStateListener listLoadStateListener;

	//分类加载列表的来源
	public static enum eComeFrom
	{
		NORMAL,
		FILTER,
	}
	
	/**
	 * Returns the request address for a filter suffix. Both filter paths call it before they clear
	 * and reload.
	 */
	protected abstract String buildUrl(String filterString);

	
	
	public CenterBaseCategoryListPage(Context context, String TAG, SlideViewLayout parentLayout)
	{
		super(context, TAG, parentLayout);
		
		// Starts with no saved filter selection.
		resetSavedFilterInfoNum();
	}
	/**
	 * 用当前页数currentPage>=总页数totalPage来判断没有下一页
	 */
	@Override
	protected boolean hasNextPage()
	{
		// Both sources use the same test. For example, currentPage 2 and totalPage 3 gives true,
		// while 3 and 3 gives false.
		if(from == eComeFrom.NORMAL)
		{
			if(currentPage < totalPage)
			{
				return true;
			}
		}
		else if(from == eComeFrom.FILTER)
		{
			if(currentPage < totalPage)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 清空保存的赛选条件数字矩阵
	 */
	protected void resetSavedFilterInfoNum()
	{
		// A null value means no earlier selection is handed to the filter screen.
		mSavedFilterInfoNum = null;
	}
	
	/**
	 * 
	 * @return 返回保存的赛选条件数字矩阵
	 */
	protected int[] getSavedFilterInfoNum()
	{
		return mSavedFilterInfoNum;
	}
	
	@Override
	public void onLoadMoreComplete(BaseTaskEvent taskEvent, boolean isSuccess, BaseListResult listResult)
	{
		
	
		// Results that are not category results skip the page bookkeeping but still reach super.
		if(listResult instanceof BaseCategoryListResult)
		{
			final BaseCategoryListResult baseCategoryListResult = (BaseCategoryListResult)listResult;
			
			if(taskEvent instanceof MovieTaskEvent)
			{
				final MovieTaskEvent movieTaskEvent = (MovieTaskEvent)taskEvent;
				LogHelper.v(TAG, "request url = " + movieTaskEvent.getUrl());
			}
			
			//获取总页数和总item个数
			totalPage = baseCategoryListResult.getTotalPage();
			totalNum = baseCategoryListResult.getTotalNum();
			LogHelper.v(TAG, "currentPage/totalPage/totalNum = " + currentPage + "/" + totalPage + "/" + totalNum);
			
			/*
			 * 获取当前服务器请求到的页码值
			 * 和客户端自己保存的currentPage存在不一致的可能性
			 */
			LogHelper.v(TAG, "really server's current page = " + baseCategoryListResult.getCurrentPage());
			
			LogHelper.d(TAG, "show load page list----\\");
			// Only Movie items have their names logged; other item types are skipped.
			final ArrayList<? extends BaseListItem> list = baseCategoryListResult.getList();
			if(list != null && list.size() > 0)
			{
				for(BaseListItem item : list)
				{
					if(item instanceof Movie)
					{
						Movie movie = (Movie)item;
						LogHelper.d(TAG, movie.getName());
					}
				}
			}
			LogHelper.d(TAG, "show load page list----/");
			
		}
		// Runs after the totals are stored, so the base page sees the updated totalPage.
		super.onLoadMoreComplete(taskEvent, isSuccess, listResult);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only an OK result from the filter screen reloads the list; every result still goes to
		// super.
		if(REQUEST_CODE_FILTER == requestCode)
		{
			if(Activity.RESULT_OK == resultCode)
			{
				// "filter_info" is the suffix for buildUrl. "filter_info_num" is kept so the
				// filter screen can reopen with the same selection.
				final String filterString = data.getExtras().getString("filter_info");
				mSavedFilterInfoNum = data.getExtras().getIntArray("filter_info_num");// 获取上一次筛选条件值
				
				LogHelper.v(TAG, "onActivityResult " + filterString);
				
				from = eComeFrom.FILTER;
				url = buildUrl(filterString);
				// The adapter is emptied before the reload so old rows are not mixed with filtered
				// ones.
				clean();
				initContentData();
				
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Does the same reload as a filter result, but takes the filter suffix and numbers from the
	 * caller.
	 */
	public void refreshContentData(String filterString, int[] savedFilterInfoNum)
	{
		mSavedFilterInfoNum = savedFilterInfoNum;
		LogHelper.v(TAG, "onActivityResult " + filterString);
		
		from = eComeFrom.FILTER;
		url = buildUrl(filterString);
		clean();
		initContentData();
	}
	
	/**
	 * Empties and refreshes the adapter, then tells the listener that clearing is done; each step
	 * is skipped when its target is null.
	 */
	protected void clean()
	{
		if(getAdapter() != null)
		{
			getAdapter().clean();
			getAdapter().notifyDataSetChanged();
		}

		if(listLoadStateListener != null)
		{
			listLoadStateListener.onCleanDateCompleted();
		}
	}
	
	public BaseListLoadStateListener getLoadStateListener()
	{
		return listLoadStateListener;
	}

	public void setLoadStateListener(
			BaseListLoadStateListener listLoadStateListener)
	{
		this.listLoadStateListener = listLoadStateListener;
	}
}
