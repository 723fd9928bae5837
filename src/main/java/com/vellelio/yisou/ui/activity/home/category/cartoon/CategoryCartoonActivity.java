/*
 * Cartoon category list screen built on BaseCategoryListActivity. onCreate sets the base URL, and
 * the base list machinery asks getFirstPage and getNextpage for events that CartoonTaskHandler
 * handles, while CartoonAdapter renders the rows. The filter button opens the filter screen with
 * the remembered filter numbers. Its result comes back through the base class, which calls
 * buildUrl to append the filter string to the base URL and reloads. Item clicks hand the cartoon
 * to MediaCenter for its detail page.
 */
package com.vellelio.yisou.ui.activity.home.category.cartoon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.model.episode.cartoon.Cartoon;
import com.vellelio.yisou.ui.activity.filter.FilterActivity;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListActivity;
import com.vellelio.yisou.ui.activity.search.SearchActivity;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.util.log.LogHelper;

public class CategoryCartoonActivity extends BaseCategoryListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_cartoon);

		// Unfiltered base URL; buildUrl rebuilds the filtered URL from this same base plus the
		// filter string.
		url = "http://www.media-search.example/json/get_android.php?s_type=3&type=shipin_liebiao";
	}

	@Override
	protected ListView getListView() {
		return (ListView) findViewById(R.id.CartoonListView);
	}

	@Override
	protected BaseListAdapter getListAdapter() {
		return new CartoonAdapter(null);
	}

	@Override
	protected BaseTaskEvent getFirstPage() {
		// Resets the page counter to 1 for the first request, which carries the plain URL with no
		// page parameter.
		currentPage = 1;
		return new CartoonTaskEvent(CartoonTaskHandler.LABEL, url);
	}

	@Override
	protected BaseTaskEvent getNextpage() {
		LogHelper.v(TAG, "invoke getNextPage");
		LogHelper.v(TAG, "before currentPage++, currentPage = " + currentPage);
		// The counter is incremented before the event is built, so from page 1 the next request
		// asks for p=2; hasNextPage compares this counter with totalPage.
		currentPage++;
		LogHelper.v(TAG, "after currentPage++, currentPage = " + currentPage);
		return new CartoonTaskEvent(CartoonTaskHandler.LABEL, url + "&p=" + currentPage);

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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.CartoonBackButton:
			finish();
			break;
		case R.id.SearchButton:
			Intent intent = new Intent(this, SearchActivity.class);

			startActivity(intent);
			break;
		case R.id.FilterButton:
			Intent intentFilter = new Intent(this, FilterActivity.class);
			intentFilter.putExtra("filter_type", "3");
			// The filter numbers are null until a filter has been applied in this instance.
			intentFilter.putExtra("filter_info_num", getSavedFilterInfoNum());

			// REQUEST_CODE_FILTER ties the reply to onActivityResult in the base class.
			startActivityForResult(intentFilter, REQUEST_CODE_FILTER);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onItemClick(BaseListItem item) {
		if (item != null) {
			// Null items and items that are not Cartoon are ignored.
			if (item instanceof Cartoon) {
				Cartoon media = (Cartoon) item;
				MediaCenter.getInstance().jumpDetailPage(this, media);
			}
		}
	}

	@Override
	protected void onDeleteSelectList(ArrayList<BaseListItem> selectList) {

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
	protected String buildUrl(String filterInfo) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://www.media-search.example/json/get_android.php?s_type=3&type=shipin_liebiao");
		// filterInfo is appended unchanged, so it must already carry its own query separators to
		// form a valid query string.
		sb.append(filterInfo);

		return sb.toString();
	}
}
