/*
 * Drives SearchActivity through Robolectric against the site that StubSite.start brings up before
 * each test. It reads the screen back as lists of visible texts and checks the saved searches
 * through DBManager. Each test calls open() itself, after any database seeding, so the history
 * list shows what was seeded. Results and tips arrive asynchronously, so every check first waits
 * on view visibility and texts. Row taps go through the ListView shadow, so the activity's item
 * click listener runs as it would for a real tap.
 */
package com.vellelio.yisou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.database.SearchHistoryRecord;
import com.vellelio.yisou.ui.activity.detail.episode.tv.DetailTVActivity;
import com.vellelio.yisou.ui.activity.search.SearchActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * SearchActivity, opened as every search button opens it, against the stand-in site: saved
 * searches, tips, paged results with the detail page, the empty keyword.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

	/**
	 * Set by open(); every helper reads views from it, so open() must run before any of them.
	 */
	private SearchActivity activity;

	@Before
	public void setUp() throws Exception {
		// Only the site starts here; opening the activity is left to each test so it can seed
		// saved searches first.
		StubSite.start();
	}

	private void open() throws Exception {
		// setup() takes the activity through create, start and resume before the test touches its
		// views.
		activity = Robolectric.buildActivity(SearchActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
		StubSite.waitUntil(() -> true);
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	private List<String> texts(int id) {
		return StubSite.texts(activity.findViewById(id));
	}

	private void type(String text) {
		((EditText) activity.findViewById(R.id.SearchEditText)).setText(text);
	}

	/** Waits until the view is shown with all the given texts in it. */
	private void waitForRows(int id, String... wanted) throws Exception {
		// Requires visibility as well as the texts, so rows left in a view that is not currently
		// shown do not end the wait.
		StubSite.waitUntil(() -> activity.findViewById(id).getVisibility() == View.VISIBLE
				&& texts(id).containsAll(Arrays.asList(wanted)));
	}

	/** Taps the list row that shows the text, as ListView does. */
	private void tapRow(ListView list, String text) {
		// Only laid-out children are searched, and the child index is passed as the position,
		// which matches the adapter position only while the first row sits at the top.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (StubSite.texts(list.getChildAt(i)).contains(text)) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		// Fails loudly instead of silently doing nothing when the row is not laid out yet or does
		// not exist.
		throw new AssertionError("no row " + text);
	}

	/** The saved searches, sorted. */
	private List<String> saved() {
		List<String> words = new ArrayList<String>();
		for (SearchHistoryRecord r : DBManager.getInstance().queryAllSearchHistory()) {
			words.add(r.getContent());
		}
		// Sorting removes any dependence on the database's return order; by UTF-16 code unit 月
		// (U+6708) comes before 林 (U+6797), the order the assertions use.
		Collections.sort(words);
		return words;
	}

	@Test
	public void historyListsTapsDeletesAndClears() throws Exception {
		// Seeded before open(), so the first display of the history list already holds these three
		// words.
		for (String word : new String[] { "山城", "月", "林" }) {
			SearchHistoryRecord record = new SearchHistoryRecord();
			record.setContent(word);
			DBManager.getInstance().addSearchHistory(record);
		}
		open();
		waitForRows(R.id.HistoryListView, "山城", "月", "林", "清空搜索历史");
		ListView history = list(R.id.HistoryListView);
		// The adapter counts the clear-history entry as a row: three saved words plus one gives 4.
		assertEquals(3 + 1, history.getAdapter().getCount());

		// 删除一条
		for (int i = 0; i < history.getChildCount(); i++) {
			if (StubSite.texts(history.getChildAt(i)).contains("山城")) {
				// There is no break, so every row showing the word has its delete area clicked;
				// only one does here.
				history.getChildAt(i).findViewById(R.id.DeleteLayout).performClick();
			}
		}
		StubSite.waitUntil(() -> !texts(R.id.HistoryListView).contains("山城"));
		// The deletion reaches the database, not just the list.
		assertEquals(Arrays.asList("月", "林"), saved());

		// 点一条就搜它, 记录不重复
		tapRow(history, "月");
		// Tapping a history row fills the search box and runs the search with that word.
		waitForRows(R.id.layoutResult, "共找到", "2", "[电视剧]", "山城往事", "[动漫]", "月亮兔");
		assertEquals("月", ((EditText) activity.findViewById(R.id.SearchEditText)).getText().toString());
		assertEquals(Arrays.asList("月", "林"), saved());

		// 清掉输入回到历史, 再清空历史
		activity.findViewById(R.id.ClearButton).performClick();
		waitForRows(R.id.HistoryListView, "月", "林");
		// DeleteButton removes all history, both on screen and in the database.
		activity.findViewById(R.id.DeleteButton).performClick();
		StubSite.waitUntil(() -> texts(R.id.HistoryListView).isEmpty());
		assertTrue(saved().isEmpty());
	}

	@Test
	public void typingShowsTipsAndTappingOneSearchesIt() throws Exception {
		open();
		type("夜");
		// Tips appear from typing alone, with no press of the search button.
		waitForRows(R.id.TipsListView, "星河夜航", "快乐周末夜");
		assertEquals(2, list(R.id.TipsListView).getAdapter().getCount());

		tapRow(list(R.id.TipsListView), "快乐周末夜");
		waitForRows(R.id.layoutResult, "共找到", "1", "[综艺]", "快乐周末夜", "主持：周乐 / 孙晴");
		// What is saved is the tapped tip's full text, not the typed "夜".
		assertEquals(Arrays.asList("快乐周末夜"), saved());
	}

	@Test
	public void searchShowsPagedResultsSavesAndOpensDetail() throws Exception {
		open();
		type("林");
		activity.findViewById(R.id.SearchButton).performClick();
		// The server reports 4 results while the first page holds only 2 rows, so the "load more"
		// footer is shown.
		waitForRows(R.id.layoutResult, "共找到", "4", "个结果", "[电影]", "星河夜航", "[电视剧]", "长街灯火", "点击加载更多");
		ListView results = list(R.id.SearchListView);
		// Two result rows plus the footer, which the adapter counts as an item.
		assertEquals(2 + 1, results.getAdapter().getCount());
		assertEquals(Arrays.asList("林"), saved());

		// 拖一下列表, 停下时已到底部就载入服务器所报页的下一页; 没有更多页时页尾隐去
		drag(results);
		waitForRows(R.id.SearchListView, "小熊的森林", "[动漫]", "机甲小队");
		// After the second page loads the footer is hidden but still counted, so 4 rows give 5.
		assertEquals(4 + 1, results.getAdapter().getCount());
		assertTrue(!texts(R.id.SearchListView).contains("点击加载更多"));

		tapRow(results, "长街灯火");
		// Robolectric only records the started intent; no detail activity actually runs.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailTVActivity.class.getName(), started.getComponent().getClassName());
		// The Media put into the intent is the one behind the tapped row.
		assertEquals("2001", ((Media) started.getSerializableExtra(Media.KEY_INTENT_MEDIA)).getId());
	}

	@Test
	public void emptyKeywordGivesToast() throws Exception {
		open();
		activity.findViewById(R.id.SearchButton).performClick();
		StubSite.waitUntil(() -> true);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// Nothing is saved when the keyword is empty.
		assertTrue(saved().isEmpty());
	}

	/** A tap on the results' footer loads the next page, and is no item click. */
	@Test
	public void tappingTheResultFooterLoadsTheNextPage() throws Exception {
		open();
		type("林");
		activity.findViewById(R.id.SearchButton).performClick();
		waitForRows(R.id.SearchListView, "长街灯火", "点击加载更多");
		ListView results = list(R.id.SearchListView);
		// The footer is the last laid-out child.
		View footer = results.getChildAt(results.getChildCount() - 1);
		long t = SystemClock.uptimeMillis();
		// x = 4 and the vertical middle of the footer, so the touch lands inside it.
		float y = footer.getTop() + footer.getHeight() / 2f;
		// Down and up 50 ms apart at the same point: a tap with no movement, unlike drag().
		results.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, y, 0));
		results.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 4, y, 0));
		waitForRows(R.id.SearchListView, "小熊的森林", "机甲小队");
		assertEquals(4 + 1, results.getAdapter().getCount());
		assertTrue(!texts(R.id.SearchListView).contains("点击加载更多"));
		// No activity is started, which shows the footer tap did not fall through as a click on an
		// item.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * Down at the centre, a 60-pixel upward move after 500 ms, then release at that point, so the
	 * list scrolls and then settles.
	 */
	private void drag(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 60, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 60, 0));
	}
}
