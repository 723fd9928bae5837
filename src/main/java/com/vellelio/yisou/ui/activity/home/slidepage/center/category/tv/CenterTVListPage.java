/*
 * Shows a paged list of TV entries inside a slide page and lets the user narrow it with a filter
 * dialog. The current query lives in the shared url field: it is reset to the unfiltered base
 * whenever the page comes to the front, and rebuilt from a "filterTV" broadcast. Clearing the list
 * and calling initContentData reloads it through getFirstPage and getNextPage. The receiver is
 * registered in brintFront and unregistered in brintBack, so those two calls must come in pairs.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.category.tv;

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
import com.vellelio.yisou.model.episode.tv.TV;
import com.vellelio.yisou.ui.activity.filter.FilterDialogActivity;
import com.vellelio.yisou.ui.activity.home.category.tv.TVAdapter;
import com.vellelio.yisou.ui.activity.home.category.tv.TVTaskEvent;
import com.vellelio.yisou.ui.activity.home.category.tv.TVTaskHandler;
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

public class CenterTVListPage extends CenterBaseCategoryListPage implements AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String TAG = CenterTVListPage.class.getSimpleName();
	/**
	 * Created once per page and reused for every register/unregister cycle.
	 */
	private final MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
	/**
	 * Kept as a field so the receiver can restore its background after the filter dialog closes.
	 */
	private final RelativeLayout titleLayout;

	public CenterTVListPage(Context context, SlideViewLayout parentLayout) {
		super(context, TAG, parentLayout);

		view = createView();

		url = "http://www.videoindex.example/json/get_android.php?s_type=2&type=shipin_liebiao";
		Button backButton = (Button) view.findViewById(R.id.BackButton);
		backButton.setOnClickListener(this);
		Button search = (Button) view.findViewById(R.id.SearchButton);
		search.setOnClickListener(this);
		
		titleLayout = (RelativeLayout) view.findViewById(R.id.TitleLayout);
		titleLayout.setOnClickListener(this);

		create();
	}
	
	@Override
	public void brintFront() {
		// Dropping the saved filter counts and restoring the base url means a filter chosen
		// earlier never survives leaving and re-entering the page.
		resetSavedFilterInfoNum();

		url = "http://www.videoindex.example/json/get_android.php?s_type=2&type=shipin_liebiao";
		clean();

		initContentData();
		
		UMengTrackHost.setFromPage(BaseTrackHost.Page.tv_list.name());
		
		IntentFilter filter = new IntentFilter();  
		filter.addAction("filterTV");//加入过滤信息  
		filter.addAction("exitFilter");
		// Android throws if brintBack unregisters this receiver without a matching registration
		// here, so the two calls must pair one to one.
		context.registerReceiver(myBroadcastReceiver,filter);  
	}

	@Override
	public void brintBack() {
		context.unregisterReceiver(myBroadcastReceiver);
	}

	@Override
	protected String buildUrl(String filterInfo) {
		// filterInfo is appended with no separator, so any joining character must already be
		// inside the string the dialog sends.
		return "http://www.videoindex.example/json/get_android.php?s_type=2&type=shipin_liebiao" + filterInfo;
	}

	@Override
	protected ListView getListView() {
		return (ListView) view.findViewById(R.id.TVListView);
	}

	@Override
	protected BaseListAdapter getListAdapter() {
		return new TVAdapter(null);
	}

	@Override
	protected BaseTaskEvent getFirstPage() {
		// Resetting to 1 lets getNextPage count up from the first page again after a clean reload.
		currentPage = 1;
		return new TVTaskEvent(TVTaskHandler.LABEL, url);
	}

	@Override
	protected BaseTaskEvent getNextPage() {
		// Pre-increment: after the first page currentPage is 1, so the first call requests url +
		// "&p=2", the next "&p=3", and so on.
		++currentPage;
		return new TVTaskEvent(TVTaskHandler.LABEL, url + "&p=" + currentPage);
	}

	@Override
	protected View getLoadingPage() {
		return view.findViewById(R.id.LoadingPageLayout);
	}

	@Override
	protected View getNetworkErrorPage() {
		return view.findViewById(R.id.NetworkErrorPageLayout);
	}

	@Override
	protected View getEmptyDataPage() {
		return view.findViewById(R.id.EmptyDataPageLayout);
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
		// Items of any other type are ignored, so a click never reaches the tracker or the detail
		// page.
		if (null != item && item instanceof TV) {
			TV media = (TV) item;

			if (null != activity) {
				// The click is logged against the tv_list page with an undefined position before
				// navigating.
				BaseTrackHost.TrackEvent trackEvent = new BaseTrackHost.TrackEvent(null, BaseTrackHost.Action.CLICK, UMengTrackHost.buildParam(BaseTrackHost.Action.CLICK, BaseTrackHost.Page.tv_list.name(), null, null, null, BaseTrackHost.sUndefinedPos));
				TrackSystem.getInstance().track(UMengTrackHost.TAG, trackEvent);
				
				MediaCenter.getInstance().jumpDetailPage(activity, media);
			}
		}
	}

	@Override
	protected void onDeleteSelectList(ArrayList<BaseListItem> selectList) {
	}

	@Override
	protected void setWidth(int width) {
	}

	@Override
	protected View createView() {
		return LayoutInflater.from(context).inflate(R.layout.activity_category_tv_for_page, null);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		switch (viewId) {
		case R.id.BackButton:
			parentLayout.toggleSlide();
			break;

		case R.id.SearchButton:
			if (null != activity) {
				activity.startActivity(new Intent(activity, SearchActivity.class));
			}
			break;
		case R.id.TitleLayout:
			// Without a network connection the filter dialog is not opened and the title keeps its
			// normal background.
			if (!NetworkHelper.isNetworkAvailable(CoreApplication.sInstance)) {
				ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
			} else {
				// This background stays until the receiver gets "exitFilter".
				titleLayout.setBackgroundResource(R.drawable.drawable_alpha_30);//透明背景
				if (null != activity) {
					//2相当于tv
					Intent intent = new Intent(activity, FilterDialogActivity.class);
					intent.putExtra("filter_type", "2");
					// The saved counts are passed in so the dialog can show the previous filter
					// state.
					intent.putExtra("filter_info_num", getSavedFilterInfoNum());
					activity.startActivityForResult(intent, REQUEST_CODE_FILTER);
				}
			}
			break;

		default:
			break;
		}
	}

	 
	class MyBroadcastReceiver extends BroadcastReceiver{  
      
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	        String action = intent.getAction();  
	        // A filter result replaces the url, marks the origin as FILTER, and reloads from page
	        // one. Clearing the list before initContentData keeps old rows from mixing with the
	        // filtered ones.
	        if(action.equals("filterTV")){  
	            String filterInfo = intent.getExtras().getString("filter_info");   
	            // Stored so the next title click passes these counts back to the dialog.
	            mSavedFilterInfoNum = intent.getExtras().getIntArray("filter_info_num");
	            LogHelper.v(TAG, "onActivityResult " + filterInfo);
	    		from = eComeFrom.FILTER;
	    		url = buildUrl(filterInfo);
	    		clean();
	    		initContentData();
	        }else if(action.equals("exitFilter")){
	        	// Undoes the dimmed background set when the dialog was opened.
	        	titleLayout.setBackgroundResource(R.drawable.drawable_alpha_0);//透明背景
	        }  
	    }  
	}  
}
