/*
 * Runs a search screen with three list modes that share one inherited list loader: saved history
 * while the box is empty, suggestions while typing, and paged results after a search is submitted.
 * Every edit of the box goes through refreshUIList, which picks history or suggestions with
 * changeUIState and then reloads. The overridden hooks getFirstPage, getNextpage, hasNextPage,
 * getListView and onItemClick all branch on nState, so the mode must be set before a reload
 * starts. Submitting switches to results, reloads, and stores the keyword in the search history
 * database.
 */
package com.vellelio.yisou.ui.activity.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.vellelio.yisou.R;
import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.SearchTipsData;
import com.vellelio.yisou.model.database.SearchHistoryRecord;
import com.vellelio.yisou.ui.activity.search.history.SearchHistoryListAdapter;
import com.vellelio.yisou.ui.activity.search.history.SearchHistoryTaskEvent;
import com.vellelio.yisou.ui.activity.search.history.SearchHistoryTaskHandler;
import com.vellelio.yisou.ui.activity.search.result.SearchListResult;
import com.vellelio.yisou.ui.activity.search.result.SearchResultListAdapter;
import com.vellelio.yisou.ui.activity.search.result.SearchResultTaskEvent;
import com.vellelio.yisou.ui.activity.search.result.SearchResultTaskHandler;
import com.vellelio.yisou.ui.activity.search.tip.SearchTipsListAdapter;
import com.vellelio.yisou.ui.activity.search.tip.SearchTipsTaskEvent;
import com.vellelio.yisou.ui.activity.search.tip.SearchTipsTaskHandler;

import java.util.ArrayList;

import org.misaren.android.core.list.BaseListActivity;
import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.util.apk.ApkUtil;
import org.misaren.android.util.net.URLUtil;
import org.misaren.android.util.track.BaseTrackHost;
import org.misaren.android.util.track.TrackSystem;
import org.misaren.android.util.track.umeng.UMengTrackHost;
import org.misaren.android.view.edittext.EditTextUtil;

/**
 * 搜索界面场景
 * 
 * 界面改变
 * 
 * <pre>
 * 历史搜索记录
 * 搜索建议
 * 搜索结果
 * </pre>
 */
@SuppressLint("HandlerLeak")
public class SearchActivity extends BaseListActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {


	/**
	 * The only source of the keyword; every reload reads its current text.
	 */
	private EditText mEditText;
	
	
	private SearchHistoryListAdapter historyAdapter;
	private SearchTipsListAdapter tipsAdapter;
	private SearchResultListAdapter resultAdapter;
	
	private ListView tipsListView;
	private ListView historyListView;
	private ListView resultListView;
	
	private View resultFootView;
	private View historyFootView;
	
	private LinearLayout mSearchDescResultLayout;
	
	private TextView mSearchResultNumTextView;
	private Button mClearButton;
	
	private RelativeLayout mResultLayout;
	
	/**
	 * Paging cursor used only in result mode and rewritten from each successful result response;
	 * totalPage starts at 0, so hasNextPage stays false until a first result page arrives.
	 */
	private int currentPage = 1;//当前页
	private int totalPage = 0;//总页数
	
	/**
	 * Keyword after URLUtil translation, appended to the request URLs; it is rewritten on every
	 * reload, including with an empty box.
	 */
	private String mSearchKeyword = null;
	
	/**
	 * Mode values 0 to 3 held in nState; starting at UNKNOWN makes the first changeUIState call
	 * differ from the old mode, so that call sets up the views.
	 */
	private final int UI_STATE_UNKNOWN = 0;
	private final int UI_STATE_HISTORY = UI_STATE_UNKNOWN + 1;
	private final int UI_STATE_TIPS = UI_STATE_HISTORY + 1;
	private final int UI_STATE_RESULT = UI_STATE_TIPS + 1;
	
	private int nState = UI_STATE_UNKNOWN;
	
	
	/**
	 * 消息：开始加载数据
	 */
	private final int MSG_START_LOAD = 1;
	
	
	
	/**
	 * Runs onClickSearchBtn from the message queue instead of inline, so a submit requested by an
	 * item click starts only after the current call, and the reload that its setText triggered,
	 * have finished.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_LOAD:{
					onClickSearchBtn();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		initContentView();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		// Reports the pause to the analytics agent before the base class handles it; onResume
		// mirrors this.
		MobclickAgent.onPause(this);
		super.onPause();
	}


	@Override
	protected void onResume() {
		
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	
	/**
	 * 初始化界面
	 */
	private void initContentView() {
		setContentView(R.layout.activity_search);

		// init base controls
		LayoutInflater inflater = getLayoutInflater();

		// SearchEditText
		mEditText = (EditText) findViewById(R.id.SearchEditText);
		// Programmatic setText and clear also reach afterTextChanged, which is how item clicks and
		// the clear button change mode.
		mEditText.addTextChangedListener(this);
		
		// layoutResult
		mResultLayout = (RelativeLayout) findViewById(R.id.layoutResult);
		
		// HistoryListView
		historyListView = (ListView) findViewById(R.id.HistoryListView);
		historyListView.setOnItemClickListener(this);
		historyFootView = inflater.inflate(
				R.layout.layout_search_history_foot_view, null);
		// The history footer is attached once here and also handed to historyAdapter below.
		historyListView.addFooterView(historyFootView);
		
		
		// TipsListView
		tipsListView = (ListView) findViewById(R.id.TipsListView);
		tipsListView.setOnItemClickListener(this);

		
		// SearchListView
		resultListView = (ListView) findViewById(R.id.SearchListView);
		
		resultListView.setOnItemClickListener(this);
		
		resultFootView = inflater.inflate(getFootViewLayoutId(), null);
		resultListView.addFooterView(resultFootView);
		

		// init UI data
		historyAdapter = new SearchHistoryListAdapter(historyFootView, null);
		tipsAdapter = new SearchTipsListAdapter( null);
		resultAdapter = new SearchResultListAdapter(null);
		
		
		
		/*
		 *结果提示控件
		 *默认不显示 
		 */
		mSearchDescResultLayout = (LinearLayout)findViewById(R.id.SearchDescResultLayout);
		// The result count bar stays hidden until a result page loads successfully.
		mSearchDescResultLayout.setVisibility(View.GONE);
		
		mSearchResultNumTextView = (TextView)findViewById(R.id.SearchResultNumTextView);
		
		mClearButton = (Button)findViewById(R.id.ClearButton);
		
		// Must run last, because changeUIState uses the views found above; with the box empty at
		// startup, this selects history mode and loads it.
		refreshUIList();
		
	}
	
	
	

	
	/**
	 * The list shown for the current state, the one changeUIState hands to changeListView.
	 */
	@Override
	protected ListView getListView() {
		return nState == UI_STATE_RESULT ? resultListView : nState == UI_STATE_TIPS ? tipsListView : historyListView;
	}

	@Override
	protected BaseListAdapter getListAdapter() {
		return getAdapter();
	}

	
	@Override
	protected BaseTaskEvent getFirstPage() {

		BaseTaskEvent baseTaskEvent = null;

		// Builds the first request for the current mode; suggestions and results use the
		// translated keyword, history needs no keyword, and UNKNOWN yields null.
		switch (nState) {
		
		case UI_STATE_TIPS: {
			baseTaskEvent = new SearchTipsTaskEvent(SearchTipsTaskHandler.LABEL, "http://www.video-search.example/get_item.php?ty=v&q="
					+ mSearchKeyword);
		}
			break;
		case UI_STATE_HISTORY: {
			baseTaskEvent = new SearchHistoryTaskEvent(
					SearchHistoryTaskHandler.LABEL);
		}
			break;
		case UI_STATE_RESULT: {
			// Each new search restarts paging from page 1.
			currentPage = 1;
			baseTaskEvent = new SearchResultTaskEvent(SearchResultTaskHandler.LABEL,
					"http://www.video-search.example/json/get_android.php?type=shipin&q=" + mSearchKeyword);
		}
			break;
		default:
			break;
		}
		return baseTaskEvent;
	}

	@Override
	protected boolean hasNextPage() {
		
		boolean hasNextPage = false;
		switch (nState) {
		case UI_STATE_RESULT:
			{
				// Example: at page 2 of 3 this is true; at page 3 of 3 it is false. Other modes
				// never page.
				if(currentPage<totalPage){
					hasNextPage = true;
				}else{
					hasNextPage = false;
				}
			}
			break;
		default:
			break;
		}
		return hasNextPage;
	}

	
	@Override
	protected BaseTaskEvent getNextpage() {
		
		BaseTaskEvent baseTaskEvent = null;
		
		switch (nState) {
		case UI_STATE_RESULT:
			{
				// Asks for currentPage + 1, so p=2 after page 1; currentPage only advances when
				// the response reports its own page in onLoadMoreComplete.
				baseTaskEvent = new SearchResultTaskEvent(SearchResultTaskHandler.LABEL,
						"http://www.video-search.example/json/get_android.php?type=shipin&q=" + mSearchKeyword + "&p=" + (currentPage + 1));
			}
			break;
		default:
			break;
		}
		return baseTaskEvent;
	}
	
	@Override
	public void onLoadMoreComplete(BaseTaskEvent taskEvent, boolean state,
			BaseListResult listResult) {
		
		if(state){
			switch (nState) {
			case UI_STATE_RESULT:{
				// Counters and the count bar change only when a successful response in result mode
				// is a SearchListResult.
				if(listResult instanceof SearchListResult){
					
					SearchListResult searchListResult = (SearchListResult)listResult;
					mSearchResultNumTextView.setText(searchListResult.getTotalNum()+"");
					// Page numbers come from the response itself, not from a local increment.
					currentPage = searchListResult.getCurrentPage();//当前页
					totalPage = searchListResult.getTotalPage();//总页数
					mSearchDescResultLayout.setVisibility(View.VISIBLE);
				}
			}
				break;
			default:
				break;
			}
		}else{
			// Any failure, in any mode, shows a count of 0.
			mSearchResultNumTextView.setText("0");
			if(UI_STATE_RESULT!=nState){
				emptyDataView = null;//空数据页只在搜索结果时显示
			}
		}
		// Base handling runs last, after the counters and emptyDataView have been updated.
		super.onLoadMoreComplete(taskEvent, state, listResult);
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
	protected void onItemClick(BaseListItem data) {
		
		// Each handler casts to the item type of the adapter for that mode, so the mode and the
		// adapter set by changeUIState must agree.
		switch (nState) {
		case UI_STATE_HISTORY:
			onClickHistoryItem(data);
			break;
		case UI_STATE_TIPS:
			onClickTipItem(data);
			break;
		case UI_STATE_RESULT:
			onClickResultItem(data);
			break;
		default:
			break;
		}
	}


	private void onClickHistoryItem(BaseListItem data) {
		SearchHistoryRecord searchHistoryRecord = (SearchHistoryRecord)data;
		if(searchHistoryRecord!=null){
			// This setText triggers afterTextChanged, which switches to suggestions mode and
			// reloads suggestions for the new text.
			mEditText.setText(searchHistoryRecord.getContent());
			EditTextUtil.moveCursorToTextEnd(mEditText);
			// Queued, so it runs after the suggestions reload above and then moves to result mode
			// and searches.
			mHandler.sendEmptyMessage(MSG_START_LOAD);
			// Tags the search as coming from the history list; the tip handler below does the same
			// with its own source.
			BaseTrackHost.TrackEvent trackEvent = new BaseTrackHost.TrackEvent(
					null, BaseTrackHost.Action.SEARCH,
					UMengTrackHost.buildParam(BaseTrackHost.Action.SEARCH,
							BaseTrackHost.Page.search.name(),
							BaseTrackHost.From.search_history_list.name(), null, null, -1)
					);
			TrackSystem.getInstance().track(UMengTrackHost.TAG, trackEvent);
		}
	}
	

	private void onClickTipItem(BaseListItem data) {
		SearchTipsData searchTipsData = (SearchTipsData)data;
		if(searchTipsData!=null){
			mEditText.setText(searchTipsData.getmTipsString());
			EditTextUtil.moveCursorToTextEnd(mEditText);
			mHandler.sendEmptyMessage(MSG_START_LOAD);
			BaseTrackHost.TrackEvent trackEvent = new BaseTrackHost.TrackEvent(
					null, BaseTrackHost.Action.SEARCH,
					UMengTrackHost.buildParam(BaseTrackHost.Action.SEARCH,
							BaseTrackHost.Page.search.name(),
							BaseTrackHost.From.search_tip_list.name(), null, null, -1)
					);
			TrackSystem.getInstance().track(UMengTrackHost.TAG, trackEvent);
		}
	}
	
	private void onClickResultItem(BaseListItem data){
		Media media = (Media)data;
		if(media!=null){
			// Records the search page as the source before opening the detail page for the tapped
			// media.
			UMengTrackHost.setFromPage(BaseTrackHost.Page.search.name());
			MediaCenter.getInstance().jumpDetailPage(this, media.getType(), media.getName(), media.getId());
		}
	}
	

	@Override
	protected void onDeleteSelectList(ArrayList<BaseListItem> allDeletedList) {
		
	}

	


	@Override
	public void onClick(View v) {
		
		// Tapping the search box itself forces suggestions mode and reloads, even if the mode was
		// already set.
		switch (v.getId()) {
		
		case R.id.SearchButton:
			{
				BaseTrackHost.TrackEvent trackEvent = new BaseTrackHost.TrackEvent(
						null, BaseTrackHost.Action.SEARCH,
						UMengTrackHost.buildParam(BaseTrackHost.Action.SEARCH,
								BaseTrackHost.Page.search.name(),
								BaseTrackHost.From.search_button.name(), null, null, -1)
						);
				TrackSystem.getInstance().track(UMengTrackHost.TAG, trackEvent);
				
				onClickSearchBtn();
			}
			break;
		case R.id.BackButton:
			finish();
			break;
		case R.id.SearchEditText://编辑中
			{
				changeUIState(UI_STATE_TIPS);
				notifyKeywordChange();
			}
			break;
		case R.id.ClearButton:
			{
				// Emptying the box triggers afterTextChanged, which returns the screen to history
				// mode.
				mEditText.getEditableText().clear();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 改变界面状态
	 * 
	 *
	 * @param state
	 */
	public void changeUIState(int state) {
		
		// nState is stored before the comparison so the hooks see the new mode; when the mode is
		// unchanged, no visibility or adapter work is redone.
		int oldState = nState;
		nState = state;
		
		if(nState!=oldState){
			switch (state) {
			case UI_STATE_RESULT://结果
			{
				tipsListView.setVisibility(View.GONE);
				historyListView.setVisibility(View.GONE);
				// Entering result mode hides the count bar until the next successful page.
				mSearchDescResultLayout.setVisibility(View.GONE);

				mResultLayout.setVisibility(View.VISIBLE);
				
				//设置结果列表
				setAdapter(resultAdapter);
				// Only the result list is given its footer here, matching the paging done only in
				// result mode.
				changeListView(resultListView,resultFootView);
				
				break;
			}
			case UI_STATE_TIPS://提示
			{
				mResultLayout.setVisibility(View.GONE);

				tipsListView.setVisibility(View.VISIBLE);
				historyListView.setVisibility(View.GONE);

				setAdapter(tipsAdapter);
				changeListView(tipsListView);
				
				break;
			}
			case UI_STATE_HISTORY://历史
			{
				mResultLayout.setVisibility(View.GONE);

				tipsListView.setVisibility(View.GONE);
				historyListView.setVisibility(View.VISIBLE);
				// A null footer is skipped.
				if (null != historyFootView) {
					historyFootView.setVisibility(View.VISIBLE);
				}
				
				setAdapter(historyAdapter);
				changeListView(historyListView);
				
				break;
			}
			
			default:
				break;
			}

		}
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
	
	
	// ===========================================================
	// implements TextWatcher
	// ===========================================================
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Called after every change, so each keystroke reloads either history or suggestions.
		refreshUIList();
	}
	
	
	/**
	 * 更新界面和列表数据
	 */
	private void refreshUIList(){
		
		// Chooses the mode from the current text: empty means history, anything else means
		// suggestions.
		if(isKeywordEmpty()){//为空
			//隐藏清空按钮，显示历史列表
			mClearButton.setVisibility(View.GONE);
			changeUIState(UI_STATE_HISTORY);
		}else{
			//显示清空按钮，显示提示列表
			mClearButton.setVisibility(View.VISIBLE);
			changeUIState(UI_STATE_TIPS);
		}
		
		//不管搜索框为不为空都需要通知
		notifyKeywordChange();
	}
	
	
	/**
	 * 关键词为空
	 * 
	 * @return
	 */
	private boolean isKeywordEmpty(){
		
		boolean flag = false;
		
		String keyword =  getEditTextContent();
		// Only zero-length text counts as empty; a box holding just spaces goes to suggestions.
		if(TextUtils.isEmpty(keyword)){
			flag = true;
		}
		return flag;
	}
	
	
	/**
	 * 获取EditText内容
	 * 
	 * @return
	 */
	private String getEditTextContent(){
		return mEditText.getText().toString();
	}
	
	
	
	
	/**
	 * 通知关键词发生改变
	 * 
	 * 按当前状态重新加载列表数据
	 */
	private void notifyKeywordChange(){
		
		String keyword = getEditTextContent();
		
		// One loader serves all modes; nState decides which request getFirstPage builds.
		loadSearchResult(keyword);
	}
	
	
	
	/**
	 * 开始加载搜索结果数据
	 * 
	 *
	 * @param keyword
	 */
	private void loadSearchResult(String keyword){
		//转换关键词用于url
		mSearchKeyword = URLUtil.getTranslateString(keyword);

		// The inherited clean runs before initContentData, so each reload starts from a reset
		// list.
		clean();
		initContentData();
	}
	
	

	private void onClickSearchBtn(){
		// Hides the soft keyboard before switching views.
		ApkUtil.hideSoftKeyboard(SearchActivity.this);
		
		/*
		 * 切换界面状态为结果
		 */
		changeUIState(UI_STATE_RESULT);
		
		// The mode switch happens before this check, so an empty submit still shows the result
		// layout together with the toast.
		String strContent = getEditTextContent();
		if (TextUtils.isEmpty(strContent)) {
			Toast.makeText(getApplicationContext(), R.string.empty_input,
					Toast.LENGTH_SHORT).show();
		} else {
			/*
			 * 加载结果并添加到数据库
			 */
			notifyKeywordChange();
			
			// The keyword is saved after its reload has started; lookup is by content.
			SearchHistoryRecord searchHistoryRecord = new SearchHistoryRecord();
			searchHistoryRecord.setContent(strContent);
			DBManager dbManager = DBManager.getInstance();
			
			//判断是否存在，存在则更新，否则新增
			SearchHistoryRecord existingRecord = dbManager.querySearchHistory(searchHistoryRecord);
			
			// Searching the same text twice reuses the stored record's id and updates that record
			// rather than adding a second copy.
			if(null!=existingRecord){
				searchHistoryRecord.setId(existingRecord.getId());
				dbManager.updateSearchHistory(searchHistoryRecord);
			}else{
				dbManager.addSearchHistory(searchHistoryRecord);
			}
		}
	}
	
}
