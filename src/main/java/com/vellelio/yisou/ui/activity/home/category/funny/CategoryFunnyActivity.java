/*
 * Shows the paged list of funny-category videos. The base list activity asks this subclass for its
 * views, adapter and page requests. Each request is a FunnyTaskEvent tagged with
 * FunnyTaskHandler's label, so that handler performs the fetch. onCreate sets the list address
 * that getFirstPage and getNextpage build on, and getNextpage continues from the page counter that
 * getFirstPage resets. Taps on the search, filter and back buttons, or on a list row, lead to
 * other screens.
 */
package com.vellelio.yisou.ui.activity.home.category.funny;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.ui.activity.filter.FilterActivity;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListActivity;
import com.vellelio.yisou.ui.activity.search.SearchActivity;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseTaskEvent;

public class CategoryFunnyActivity extends BaseCategoryListActivity implements AdapterView.OnItemClickListener , View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_category_funny);
		
		// Set after setContentView; page events read this field when they are created, and later
		// pages append their p parameter to it.
		url = "http://api.example/json/get_android.php?s_type=4&type=shipin_liebiao";
	}
	
	@Override
	public void onClick(View view){
		switch(view.getId()){
		case R.id.SearchButton:
			Intent intentSearch = new Intent(this,SearchActivity.class);
			this.startActivity(intentSearch);
			break;
		case R.id.FilterButton:
			Intent intentFilter = new Intent(this,FilterActivity.class);
			// Filter type "4" marks the funny category, where the movie screen sends "1"; the
			// filter screen's answer returns tagged with REQUEST_CODE_FILTER.
			intentFilter.putExtra("filter_type", "4");
			intentFilter.putExtra("filter_info_num", this.getSavedFilterInfoNum());//传冲筛选分条件出去
			this.startActivityForResult(intentFilter, REQUEST_CODE_FILTER);
			break;
		case R.id.FunnyBackButton:
			finish();
			break;
		}
	}

	@Override
	protected void onItemClick(BaseListItem listItem) {
		// Null rows and items of any other type are ignored, so only a Funny reaches the detail
		// page jump.
		if(listItem==null || !(listItem instanceof Funny)){
			return ;
		}
		
		Funny media = (Funny)listItem;
		MediaCenter.getInstance().jumpDetailPage(this, media);
	}

	@Override
	protected ListView getListView() {
		return (ListView)this.findViewById(R.id.FunnyListView);
	}

	@Override
	protected BaseListAdapter getListAdapter() {
		return new FunnyAdapter(null);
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
	protected void onDeleteSelectList(ArrayList<BaseListItem> selectList) {
		
	}

	@Override
	protected BaseTaskEvent getFirstPage() {
		currentPage = 1;
		return new FunnyTaskEvent(FunnyTaskHandler.LABEL,url);
	}

	@Override
	protected BaseTaskEvent getNextpage() {
		// The counter is bumped before the URL is built, so the first call after getFirstPage asks
		// for p=2, while page 1 is fetched with no p parameter at all.
		currentPage++;
		return new FunnyTaskEvent(FunnyTaskHandler.LABEL,url + "&p=" + currentPage);
	}

	@Override
	protected View getLoadingPage() {
		return this.findViewById(R.id.LoadingPageLayout);
	}

	@Override
	protected View getEmptyDataPage() {
		return this.findViewById(R.id.EmptyDataPageLayout);
	}

	@Override
	protected View getNetworkErrorPage() {
		return this.findViewById(R.id.NetworkErrorPageLayout);
	}

	@Override
	protected String buildUrl(String filterInfo) {
		// filterInfo is appended as is, with no separator added, so any "&" has to come from the
		// caller's string.
		return "http://api.example/json/get_android.php?s_type=4&type=shipin_liebiao" + filterInfo;
	}
}
