/*
 * Cartoon category page. It inflates its own layout, wires the back, search and title controls,
 * and loads a paged list starting from a fixed base address. getFirstPage sets currentPage to 1
 * and requests url unchanged. getNextPage increments currentPage and appends it as "&p=". Tapping
 * the title opens the filter dialog; the filter comes back through the base onActivityResult or
 * through a "filterCartoon" broadcast, and both rebuild url and reload. brintFront resets to the
 * unfiltered list and registers the receiver, and brintBack unregisters it, so the two calls must
 * come in pairs.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.category.cartoon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.model.episode.cartoon.Cartoon;
import com.vellelio.yisou.ui.activity.filter.FilterDialogActivity;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListActivity;
import com.vellelio.yisou.ui.activity.home.category.cartoon.CartoonAdapter;
import com.vellelio.yisou.ui.activity.home.category.cartoon.CartoonTaskEvent;
import com.vellelio.yisou.ui.activity.home.category.cartoon.CartoonTaskHandler;
import com.vellelio.yisou.ui.activity.home.slidepage.center.category.CenterBaseCategoryListPage;
import com.vellelio.yisou.ui.activity.search.SearchActivity;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.util.NetworkHelper;
import org.misaren.android.util.log.LogHelper;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.TrackSystem;
import org.misaren.android.util.track.umeng.UMengTrackHost;
import org.misaren.android.widget.slidepage.SlideViewLayout;

public class CenterCartoonListPage extends CenterBaseCategoryListPage implements AdapterView.OnItemClickListener, View.OnClickListener
{
	public static final String TAG = CenterCartoonListPage.class.getSimpleName();

	/**
	 * Kept so its background can be dimmed on tap and reset when "exitFilter" arrives.
	 */
	private final RelativeLayout titleLayout;
	/**
	 * A single instance, so the object registered in brintFront is the same one unregistered in
	 * brintBack.
	 */
	private final MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
	
	public CenterCartoonListPage(Context context, SlideViewLayout parentLayout)
	{
		super(context, TAG, parentLayout);
		
		// The view must exist before the findViewById calls below and before create().
		view = createView();
		// Unfiltered base address; buildUrl uses the same prefix.
		url = "http://www.media-host.example/json/get_android.php?s_type=3&type=shipin_liebiao";

		
		Button leftButton = (Button)view.findViewById(R.id.BackButton);
		leftButton.setOnClickListener(this);
		Button rightButton = (Button)view.findViewById(R.id.SearchButton);
		rightButton.setOnClickListener(this);
		titleLayout = (RelativeLayout)view.findViewById(R.id.TitleLayout);
		titleLayout.setOnClickListener(this);
		
		// Called only after view, url and the click listeners are in place.
		create();
		
	}
	
	
	
	
	
	@Override
	public void brintFront()
	{
		// Bringing the page to the front drops any earlier filter: the saved numbers are cleared
		// and the base address is restored before reloading.
		resetSavedFilterInfoNum();
		url = "http://www.media-host.example/json/get_android.php?s_type=3&type=shipin_liebiao";
		clean();
		initContentData();
		
		//友盟统计
		UMengTrackHost.setFromPage(BaseTrackHost.Page.cartoon_list.name());
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("filterCartoon");
		intentFilter.addAction("exitFilter");
		// Registered on every call to brintFront; Android throws if brintBack unregisters a
		// receiver that is not registered.
		context.registerReceiver(myBroadcastReceiver, intentFilter);

	}
	@Override
	public void brintBack()
	{
		context.unregisterReceiver(myBroadcastReceiver);
	}

	@Override
	protected String buildUrl(String filterString)
	{
		// The filter suffix is appended unchanged, so a suffix "&x=1" gives the base address
		// followed by "&x=1".
		StringBuilder sb = new StringBuilder("http://www.media-host.example/json/get_android.php?s_type=3&type=shipin_liebiao");
		sb.append(filterString);
		
		return sb.toString();
	}

	@Override
	protected ListView getListView()
	{
		return (ListView)view.findViewById(R.id.CartoonListView);
	}

	@Override
	protected BaseListAdapter getListAdapter()
	{
		// Each call creates a new adapter with no initial data.
		return new CartoonAdapter(null);

	}

	@Override
	protected BaseTaskEvent getFirstPage()
	{
		// The first request carries no page parameter; setting currentPage to 1 makes the next
		// request ask for page 2.
		currentPage = 1;
		return new CartoonTaskEvent(CartoonTaskHandler.LABEL, url);
	}

	@Override
	protected BaseTaskEvent getNextPage()
	{
		LogHelper.v(BaseCategoryListActivity.TAG, "invoke getNextPage");
		
		LogHelper.v(BaseCategoryListActivity.TAG, "before currentPage++, currentPage = " + currentPage);
		// For example, currentPage 1 becomes 2 and the request is url + "&p=2".
		currentPage++;
		LogHelper.v(BaseCategoryListActivity.TAG, "after currentPage++, currentPage = " + currentPage);
		return new CartoonTaskEvent(CartoonTaskHandler.LABEL,
				new StringBuilder(String.valueOf(url)).append("&p=").append(currentPage).toString());
	}

	@Override
	protected void onDeleteSelectList(ArrayList<BaseListItem> selectList)
	{
		
	}

	@Override
	protected void onItemClick(BaseListItem data)
	{
		// Ignores items that are not Cartoon. With no activity, neither the click tracking nor the
		// detail page runs.
		if((data != null) && (data instanceof Cartoon))
		{
			final Cartoon selectedMedia = (Cartoon)data;
			if(activity != null)
			{
				// 友盟统计
				final BaseTrackHost.TrackEvent event = new BaseTrackHost.TrackEvent(
									null,
									BaseTrackHost.Action.CLICK,
									UMengTrackHost.buildParam(
											BaseTrackHost.Action.CLICK,
											BaseTrackHost.Page.cartoon_list.name(),
											null,
											null,
											null,
											BaseTrackHost.sUndefinedPos
											)
										);
				TrackSystem.getInstance().track(UMengTrackHost.TAG, event);

				MediaCenter.getInstance().jumpDetailPage(activity, selectedMedia);
			}
			
		}
	}
	
	@Override
	protected View getLoadingPage()
	{
		return view.findViewById(R.id.LoadingPageLayout);
	}

	@Override
	protected View getNetworkErrorPage()
	{
		return view.findViewById(R.id.NetworkErrorPageLayout);
	}

	@Override
	protected View getEmptyDataPage()
	{
		return view.findViewById(R.id.EmptyDataPageLayout);
	}

	@Override
	protected View createView()
	{
		// Inflated without a parent; the base page places the returned view.
		return LayoutInflater.from(context).inflate(R.layout.activity_category_cartoon_for_page, null);
	}

	@Override
	protected int getFootViewLayoutId()
	{
		return R.layout.layout_category_movie_item_footer;
	}

	/**
	 * 分类页都没加，所以设置为空，为了保证父类抽象方法实现而已
	 */
	@Override
	protected int getFootViewNormalId()
	{
		return 0;
	}

	/**
	 * 分类页都没加，所以设置为空，为了保证父类抽象方法实现而已
	 */
	@Override
	protected int getFootViewLoadingId()
	{
		return 0;
	}
	
	/**
	 * Intentionally empty; this page does not change with width.
	 */
	@Override
	protected void setWidth(int width)
	{
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.SearchButton:
				if(activity != null)
				{
					activity.startActivity(new Intent(activity, SearchActivity.class));
				}
				break;
	
			case R.id.BackButton:
				// Back slides the surrounding layout rather than closing anything.
				parentLayout.toggleSlide();
				break;
			
			case R.id.TitleLayout:
				// The filter screen opens only when a network is available; otherwise a toast is
				// shown and the title is left unchanged.
				if(NetworkHelper.isNetworkAvailable(CoreApplication.sInstance))
				{
					// The title stays dimmed while the filter is open; the "exitFilter" broadcast
					// restores it.
					titleLayout.setBackgroundResource(R.drawable.drawable_alpha_30);
					if(activity != null)
					{
						// 进入筛选页面，并把上次的筛选条件带过去
						Intent filterIntent = new Intent(activity,FilterDialogActivity.class);
						// Filter type "3" and the last saved numbers are passed so the dialog
						// shows the previous selection.
						filterIntent.putExtra("filter_type", "3");
						filterIntent.putExtra("filter_info_num", getSavedFilterInfoNum());

						// The result returns through the base onActivityResult under
						// REQUEST_CODE_FILTER.
						activity.startActivityForResult(filterIntent,
								REQUEST_CODE_FILTER);
					}
				}
				else
				{
					ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
				}
				break;

			default:
				break;
		}
	}
	
	/**
	 * 接受广播的广播接受者
	 */
	class MyBroadcastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// "filterCartoon" repeats the base onActivityResult reload, writing the shared filter
			// fields, source and url.
			if(action.equals("filterCartoon"))
			{
				final String filterString = intent.getExtras().getString("filter_info");
				mSavedFilterInfoNum = intent.getExtras().getIntArray("filter_info_num");// 获取上一次筛选条件值
				
				LogHelper.v(TAG, "onActivityResult " + filterString);
				
				from = eComeFrom.FILTER;
				url = buildUrl(filterString);
				clean();
				initContentData();
			}
			else if(action.equals("exitFilter"))
			{
				titleLayout.setBackgroundResource(R.drawable.drawable_alpha_0);
			}
		}
	}
}
