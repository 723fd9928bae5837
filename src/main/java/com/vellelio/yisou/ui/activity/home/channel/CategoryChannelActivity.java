/*
 * Shows the full list for one home-page channel passed in through the intent. onCreate reads the
 * MediaChannel and picks the request URL, and getListAdapter chooses an adapter by the type of the
 * channel's first media item. getFirstPage issues a single ChannelDetailTaskEvent for
 * ChannelDetailHandler, and getNextpage returns null, so no further page event is built. When
 * loading succeeds with a ChannelDetailListResult, the title bar takes that result's title. Item
 * clicks are tracked under the channel title and open the detail page only while a network is
 * available.
 */
package com.vellelio.yisou.ui.activity.home.channel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.channel.MediaChannel;
import com.vellelio.yisou.model.episode.cartoon.Cartoon;
import com.vellelio.yisou.model.episode.tv.TV;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.ui.activity.filter.FilterActivity;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListActivity;
import com.vellelio.yisou.ui.activity.home.category.cartoon.CartoonAdapter;
import com.vellelio.yisou.ui.activity.home.category.funny.TempFunnyAdapter;
import com.vellelio.yisou.ui.activity.home.category.movie.MovieAdapter;
import com.vellelio.yisou.ui.activity.home.category.tv.TVAdapter;
import com.vellelio.yisou.ui.activity.search.SearchActivity;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.util.NetworkHelper;
import org.misaren.android.util.net.URLUtil;
import org.misaren.android.util.toast.ToastUtil;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.TrackSystem;
import org.misaren.android.util.track.umeng.UMengTrackHost;

/**
 * <Pre>
 * 渠道二次提前页面
 * </Pre>
 */
public class CategoryChannelActivity extends BaseCategoryListActivity implements AdapterView.OnItemClickListener , View.OnClickListener {
	public static final String TAG = CategoryChannelActivity.class.getSimpleName();
	/**
	 * Intent extra key under which the caller puts a serializable MediaChannel; without it,
	 * onCreate chooses no URL here.
	 */
	public static final String KEY_CHANNEL_INFO = "keyChannelInfo";
	public static final String TAG_BAN = "即将上映|影院热映";
	
	private MediaChannel channel;
	private Button backButton;
	private Button searchButton;
	private TextView titleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_channel_category);
		
		titleTextView = (TextView) findViewById(R.id.TitleTextView);
		
		backButton = (Button) findViewById(R.id.BackButton);
		backButton.setOnClickListener(this);
		
		searchButton = (Button) findViewById(R.id.SearchButton);
		searchButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		if(intent != null){
			channel = (MediaChannel) intent.getSerializableExtra(KEY_CHANNEL_INFO);
			
			if(channel != null){
				// The channel's own more-URL takes priority. Otherwise a homepage query is built
				// that uses the channel title, passed through URLUtil.getTranslateString, as the
				// mod parameter.
				if(!TextUtils.isEmpty(channel.getMoreUrl())){
					url = channel.getMoreUrl();
				}else{
					url = "http://v.media-portal.example/json/get_android.php?type=homepage&ht=more&v=2&mod=" +
							URLUtil.getTranslateString(channel.getTitle());
				}
			}
		}
	}

	@Override
	protected void onResume() {
		if(channel != null){
			// The page name is the title plus "_list", the same name onItemClick puts in its
			// tracking event; it is set before super.onResume() runs.
			UMengTrackHost.setFromPage(channel.getTitle() + "_list");
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	protected ListView getListView() {
		return (ListView) findViewById(R.id.MovieListView);
	}

	@Override
	protected BaseListAdapter getListAdapter() {
		Media media = null;
		// Only the first element decides the adapter, so a mixed list is shown with the adapter
		// for its first type. A missing channel, a null list or an empty list leaves media null
		// and falls through to MovieAdapter.
		if(channel != null && channel.getList() != null && channel.getList().size() > 0){
			media = channel.getList().get(0);
		}
		BaseListAdapter adapter = null;
		// For example, a first item that is a Movie, with a channel present, gives a MovieAdapter
		// that also carries the channel title.
		if(media instanceof Movie){
			if(channel != null){
				adapter = new MovieAdapter(null, channel.getTitle());
			}else{
				adapter = new MovieAdapter(null);
			}
		}else if(media instanceof TV){
			adapter = new TVAdapter(null);
		}else if(media instanceof Cartoon){
			adapter = new CartoonAdapter(null);
		}else if(media instanceof Funny){
			adapter = new TempFunnyAdapter(null);
		}else{
			adapter = new MovieAdapter(null);
		}
		return adapter;
	}

	@Override
	protected BaseTaskEvent getFirstPage() {
		// Resets paging; this one request is the only list request this activity builds.
		currentPage = 1;
		return new ChannelDetailTaskEvent(ChannelDetailHandler.LABEL, url);
	}


	@Override
	protected BaseTaskEvent getNextpage() {
		// Returns null, so unlike the TV category there is no page counter increment and no
		// next-page URL.
		return null;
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
	protected View getLoadingPage() {
		return findViewById(R.id.LoadingPageLayout);
	}


	@Override
	protected View getEmptyDataPage() {
		return findViewById(R.id.EmptyDataPageLayout);
	}


	@Override
	protected View getNetworkErrorPage() {
		return findViewById(R.id.NetworkErrorPageLayout);
	}

	@Override
	protected void onDeleteSelectList(ArrayList<BaseListItem> selectList) {
	}

	@Override
	protected void onItemClick(BaseListItem item) {
		// The network check comes first; when offline, nothing is tracked and a long toast asks
		// the user to retry.
		if(NetworkHelper.isNetworkAvailable(CoreApplication.sInstance)){
			if(item != null && item instanceof Media ){
				Media m = (Media) item;
				
				if(channel != null ){
					// Only when a channel was received, a click is tracked with the page name
					// title plus "_list" and an undefined position before the jump to the detail
					// page.
					BaseTrackHost.TrackEvent event = new BaseTrackHost.TrackEvent(null, BaseTrackHost.Action.CLICK, UMengTrackHost.buildParam(BaseTrackHost.Action.CLICK, channel.getTitle() + "_list" , null,  null, null ,BaseTrackHost.sUndefinedPos));
					TrackSystem.getInstance().track(UMengTrackHost.TAG, event);
				}
				
				MediaCenter.getInstance().jumpDetailPage(this, m);
			}
		}else {
			ToastUtil.showKeepLong(CoreApplication.sInstance, R.string.network_miss_pls_retry);
		}
	}
	
	/**
	 * @see
	 * org.misaren.android.core.list.BaseListActivity#onLoadMoreComplete(org.misaren.android.core.list.BaseTaskEvent, boolean, org.misaren.android.core.list.BaseListResult)
	 */
	@Override
	public void onLoadMoreComplete(BaseTaskEvent event, boolean success, BaseListResult result) {
		// Only a successful ChannelDetailListResult changes the title; the base class handling
		// still runs for every outcome.
		if(success && result instanceof ChannelDetailListResult){
			ChannelDetailListResult channelDetailListResult = (ChannelDetailListResult) result;
			titleTextView.setText(channelDetailListResult.getTitle());
		}
		
		super.onLoadMoreComplete(event, success, result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SearchButton:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.FilterButton:
			Intent intent = new Intent(this, FilterActivity.class);
			// Filter type "1" matches buildUrl's s_type=1, not the channel URL chosen in onCreate.
			intent.putExtra("filter_type", "1");
			intent.putExtra("filter_info_num", getSavedFilterInfoNum());
			startActivityForResult(intent, REQUEST_CODE_FILTER);
			break;
		case R.id.BackButton:
			finish();
			break;
		
		default:
			break;
		}
	}
    
	@Override
	protected String buildUrl(String filterInfo) {
		// Filtering moves away from the channel URL to the s_type=1 list address, with filterInfo
		// appended as given.
		return "http://www.media-portal.example/json/get_android.php?s_type=1&type=shipin_liebiao" + filterInfo;
	}
}
