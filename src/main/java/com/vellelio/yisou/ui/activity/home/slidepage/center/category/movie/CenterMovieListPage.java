/*
 * Shows the movie list inside a slide page: it fetches rows page by page from a fixed query URL
 * and lets the user narrow them through a filter dialog. The constructor inflates the layout,
 * wires the back, search and title-bar clicks, and then calls create(). The base class then pulls
 * the views, adapter and page requests from the overridden hooks. The state shared by the hooks
 * and the receiver is url, currentPage and the saved filter selection. brintFront resets and
 * reloads them and registers the receiver, which brintBack must later unregister.
 */
package com.vellelio.yisou.ui.activity.home.slidepage.center.category.movie;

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
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.ui.activity.filter.FilterDialogActivity;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListActivity;
import com.vellelio.yisou.ui.activity.home.category.movie.MovieAdapter;
import com.vellelio.yisou.ui.activity.home.category.movie.MovieTaskEvent;
import com.vellelio.yisou.ui.activity.home.category.movie.MovieTaskHandler;
import com.vellelio.yisou.ui.activity.home.slidepage.center.category.CenterBaseCategoryListPage;
import com.vellelio.yisou.ui.activity.search.SearchActivity;

import java.io.Serializable;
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

/**
 * 列表页面，电影列表
 */
public class CenterMovieListPage extends CenterBaseCategoryListPage implements AdapterView.OnItemClickListener,
        View.OnClickListener ,Serializable
{
	/**
	 * A fixed serialization id for the Serializable declaration, so the class's stream identity
	 * does not depend on a computed default.
	 */
	private static final long serialVersionUID = -1592675397425548582L;
	/**
	 * Used as this page's name for the base constructor and as the log tag in the receiver.
	 */
	public static final String TAG = CenterMovieListPage.class.getSimpleName();

	//广播接受器
	private final MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

	//标题
	private final RelativeLayout titleLayout;

    public CenterMovieListPage(Context context, SlideViewLayout parentLayout)
    {
	    super(context, TAG, parentLayout);

	    // Inflated before any view lookups below, since each findViewById goes through this view.
	    view = createView();

	    // Unfiltered starting query, which getFirstPage uses as it is.
	    url = "http://www.media-portal.example/json/get_android.php?s_type=1&type=shipin_liebiao";

	    Button btnBack = (Button) view.findViewById(R.id.BackButton);
	    btnBack.setOnClickListener(this);
	    Button btnSearch = (Button) view.findViewById(R.id.SearchButton);
	    btnSearch.setOnClickListener(this);

	    //标题栏
	    titleLayout =(RelativeLayout)view.findViewById(R.id.TitleLayout);
	    // The title bar doubles as the filter button, and the field lets the receiver reset its
	    // background later.
	    titleLayout.setOnClickListener(this);

	    // Runs after view and url are set, because the hooks such as getListView, getFirstPage and
	    // the state-page getters read them.
	    create();
    }

    /**
     * 到最前端
     */
    @Override
    public void brintFront() {
	    //恢复筛选数据
	    resetSavedFilterInfoNum();

	    // Bringing the page forward discards any active filter, both in url and in the saved
	    // selection reset above.
	    url = "http://www.media-portal.example/json/get_android.php?s_type=1&type=shipin_liebiao";
	    // The list is emptied before the reload so that rows from the previous query do not
	    // remain.
	    clean();
	    initContentData();

	    //设置统计环境变量
	    UMengTrackHost.setFromPage(BaseTrackHost.Page.movie_list.name());

	    //添加广播响应
	    IntentFilter intentFilter = new IntentFilter();
	    // Only broadcasts with these two actions reach the receiver while the page is in front.
	    intentFilter.addAction("filterMovie");//筛选
	    intentFilter.addAction("exitFilter");//退出筛选
	    // Registered on every trip to the front with the same instance; brintBack must follow,
	    // because unregistering a receiver that is not registered throws IllegalArgumentException.
	    context.registerReceiver(myBroadcastReceiver, intentFilter);
    }

	/**
	 * 到最后端
	 */
	@Override
	public void brintBack() {
		//取消广播响应
		context.unregisterReceiver(myBroadcastReceiver);
	}

	/**
     * 返回URL串
     */
    @Override
    protected String buildUrl(String condition)
    {
	    // The condition is concatenated directly after the fixed query, so it must include its own
	    // parameter separators.
	    return "http://www.media-portal.example/json/get_android.php?s_type=1&type=shipin_liebiao" + condition;
    }

    /**
     * 返回主的视图
     *
     * @return，视图
     */
    protected ListView getListView()
    {
        return (ListView) view.findViewById(R.id.MovieListView);
    }

    /**
     * 设置宽度
     *
     * @param width，宽度
     */
    protected void setWidth(int width)
    {

    }

    /**
     * 获取ListView的适配器
     *
     * @return，ListView的适配器
     */
    protected BaseListAdapter getListAdapter()
    {
        // Each call builds a new MovieAdapter, constructed with null.
        return new MovieAdapter(null);
    }

    /**
     * 获取第一页时的接口
     *
     * @return，第一页时网络任务
     */
    protected BaseTaskEvent getFirstPage()
    {
	    // Page 1 is the bare url; setting the counter here makes the next getNextPage request page
	    // 2.
	    currentPage = 1;
        return new MovieTaskEvent(MovieTaskHandler.LABEL, url);
    }

    /**
     * 获取下一页时的接口
     *
     * @return，下一页时网络任务
     */
    protected BaseTaskEvent getNextPage()
    {
	    // These log lines record the page counter before and after the increment, under the
	    // category list activity's tag.
	    LogHelper.v(BaseCategoryListActivity.TAG, "invoke getNextPage");
	    LogHelper.v(BaseCategoryListActivity.TAG, "before currentPage++, currentPage = " + currentPage);
	    currentPage++;
	    LogHelper.v(BaseCategoryListActivity.TAG, "after currentPage++, currentPage = " + currentPage);
        // With currentPage at 3, this requests url + "&p=4"; on a filtered url the page parameter
        // comes after the filter condition.
        return new MovieTaskEvent(MovieTaskHandler.LABEL, url + "&p=" + currentPage);
    }

    /**
     * 删除选中的列表
     *
     * @param selectList，要删除的列表
     */
    protected void onDeleteSelectList(ArrayList<BaseListItem> selectList)
    {

    }

    /**
     * 创建控件
     *
     * @return ，创建流媒体的显示控件
     */
    protected View createView()
    {
        // Inflated without a parent, so no parent's layout parameters are applied to the root of
        // the layout.
        return LayoutInflater.from(context).inflate(R.layout.activity_category_movie, null);
    }

    /**
     * 获取加载时的页面
     *
     * @return，加载时的页面
     */
    protected View getLoadingPage()
    {
	    return view.findViewById(R.id.LoadingPageLayout);
    }

    /**
     * 获取页尾的布局ID
     *
     * @return，布局ID
     */
    protected int getFootViewLayoutId()
    {
	    // A single footer layout is supplied; the normal and loading id hooks below both return 0.
	    return R.layout.layout_category_movie_item_footer;
    }

    /**
     * 获取网络错误时的页面
     *
     * @return，网络错误时的页面
     */
    protected View getNetworkErrorPage()
    {
	    return view.findViewById(R.id.NetworkErrorPageLayout);
    }

    /**
     * 获取空数据时的页面
     *
     * @return，空数据的页面
     */
    protected View getEmptyDataPage()
    {
	    return view.findViewById(R.id.EmptyDataPageLayout);
    }

    /**
     * 返回页尾的正常时显示ID
     *
     * @return，ID
     */
    protected int getFootViewNormalId()
    {
        return 0;
    }

    /**
     * 返回页尾的加载时显示ID
     *
     * @return，ID
     */
    protected int getFootViewLoadingId()
    {
        return 0;
    }

    /**
     * 点击项目时的响应
     *
     * @param item,点击项目
     */
    protected void onItemClick(BaseListItem item)
    {
        // Items that are not Movie instances, and null, are ignored.
        if (item == null || (!(item instanceof Movie)))
        {
            return;
        }

        Movie media = (Movie) item;
        // Tracking and navigation both need the host activity, so without one the click has no
        // effect.
        if (activity != null){

	        //统计
	        BaseTrackHost.TrackEvent event = new BaseTrackHost.TrackEvent(
			        null, BaseTrackHost.Action.CLICK,
			        UMengTrackHost.buildParam(BaseTrackHost.Action.CLICK, BaseTrackHost.Page.movie_list.name(), null, null, null, BaseTrackHost.sUndefinedPos ));
	        // The event is tagged as a click on the movie list page with an undefined position and
	        // is sent before the detail page is opened.
	        TrackSystem.getInstance().track(UMengTrackHost.TAG, event);

	        MediaCenter.getInstance().jumpDetailPage(activity, media);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//搜索按钮
			case R.id.SearchButton:
				if (activity != null) {
					Intent intent = new Intent(activity, SearchActivity.class);
					activity.startActivity(intent);
				}
				break;

			//返回
			case R.id.BackButton:
				// Back toggles the parent slide layout rather than finishing an activity.
				parentLayout.toggleSlide();
				break;

			//筛选 按钮
			case R.id.TitleLayout:

				// The filter is offered only with a network connection; otherwise a long toast is
				// shown and the title keeps its normal background.
				if (NetworkHelper.isNetworkAvailable(CoreApplication.sInstance)) {
					//设置背景色
					titleLayout.setBackgroundResource(R.drawable.drawable_alpha_30);

					if (activity != null) {

						Intent intent = new Intent(activity, FilterDialogActivity.class);
						// filter_type "1" equals the s_type in this page's url. The saved
						// selection is also passed, so the dialog reopens with the last chosen
						// filter.
						intent.putExtra("filter_type", "1");

						intent.putExtra("filter_info_num", getSavedFilterInfoNum());
						// The result comes back as a filterMovie broadcast handled by the receiver
						// below, not through this call's return.
						activity.startActivityForResult(intent, REQUEST_CODE_FILTER);
					}
					break;
				} else {
					//显示没有网络
					ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 用于响应筛选而设的的广播接收器
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {

		/**
		 * A non-static inner receiver, so it updates the page's url, from and saved-selection
		 * fields directly.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("filterMovie")) {

				//收到数据
				String filterInfo = intent.getExtras().getString("filter_info");
				// Keeps the dialog selection for the next opening of the filter dialog; brintFront
				// clears it again.
				mSavedFilterInfoNum = intent.getExtras().getIntArray("filter_info_num");
				LogHelper.v(TAG, "onActivityResult " + filterInfo);

				from = eComeFrom.FILTER;
				// The filter condition replaces the url outright, so each new filter starts from
				// the base query rather than adding to the previous one.
				url = buildUrl(filterInfo);
				// Clearing and reloading restarts paging: getFirstPage sets currentPage to 1 for
				// the filtered url.
				clean();
				initContentData();
				return;
			}

			if (action.equals("exitFilter")) {
				// Leaving the filter resets only the title background to transparent; the current
				// url and rows are kept.
				titleLayout.setBackgroundResource(R.drawable.drawable_alpha_0);
			}
		}
	}
}
