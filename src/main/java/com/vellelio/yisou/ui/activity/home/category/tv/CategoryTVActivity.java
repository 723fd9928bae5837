/*
 * Shows the TV-series category list. The base list activity drives loading, and this subclass
 * supplies the layout views, the adapter and the request events. Each page request is a
 * TVTaskEvent labelled for TVTaskHandler and built from the inherited url field, with currentPage
 * recording which page was last asked for. The filter button opens FilterActivity with type "2",
 * and buildUrl rebuilds the list address by appending the filter query to the same base URL.
 */
package com.vellelio.yisou.ui.activity.home.category.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.model.episode.tv.TV;
import com.vellelio.yisou.ui.activity.filter.FilterActivity;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListActivity;
import com.vellelio.yisou.ui.activity.search.SearchActivity;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseTaskEvent;

/**
 * <Pre>
 * 电视剧分类页面
 * </Pre>
 * 
 */
public class CategoryTVActivity extends BaseCategoryListActivity 
implements AdapterView.OnItemClickListener ,View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_tv);
		
		// Sets the inherited url after setContentView; getFirstPage and getNextpage both read this
		// field when they build their events.
		url = "http://www.media-portal.example/json/get_android.php?s_type=2&type=shipin_liebiao";
	}

	@Override
	protected ListView getListView() {
		return (ListView) findViewById(R.id.TVListView);
	}

	@Override
	protected BaseListAdapter getListAdapter() {
		return new TVAdapter(null);
	}

	@Override
	protected BaseTaskEvent getFirstPage() {
		// Resets paging so a reload starts over; the first request uses the bare url with no page
		// parameter.
		currentPage = 1;
		return new TVTaskEvent(TVTaskHandler.LABEL, url);
	}

	@Override
	protected BaseTaskEvent getNextpage() {
		// Increments before building the URL, so after getFirstPage has set 1 the next call
		// requests "&p=2", then "&p=3", and so on.
		currentPage++;
		
		return new TVTaskEvent(TVTaskHandler.LABEL, url + "&p=" + currentPage);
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
		// The instanceof test already rejects null, and any item that is not a TV is ignored.
		if(item != null && item instanceof TV ){
			TV m = (TV) item;
			MediaCenter.getInstance().jumpDetailPage(this, m);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.SearchButton:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.FilterButton:
			Intent intent = new Intent(this, FilterActivity.class);
			// Filter type "2" matches the s_type=2 used in this activity's list URLs; the base
			// activity's saved filter count is passed along with it.
			intent.putExtra("filter_type", "2");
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
		// filterInfo is concatenated as given, with no separator added, onto the same base address
		// set in onCreate.
		return "http://www.media-portal.example/json/get_android.php?s_type=2&type=shipin_liebiao" + filterInfo;
	}
}
