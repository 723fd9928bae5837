/*
 * Drives MainSlideActivity the way a user would. Real touch events go to the decor view to open
 * the sliding left menu and turn the picks pager, and menu rows switch the center page. Detail and
 * filter Intents started by taps are read back from the shadow activity. The helpers all work from
 * the activity field set by start(). screen(), slide() and view() look their views up again on
 * every call, so each step sees whichever center page is current at that moment. Main-looper work
 * runs either through StubSite.waitUntil or directly on the shadow looper, which drag() steps
 * through task by task.
 */
package com.vellelio.yisou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.detail.movie.DetailMovieActivity;
import com.vellelio.yisou.ui.activity.filter.FilterDialogActivity;
import com.vellelio.yisou.ui.activity.home.category.movie.MovieAdapter;
import com.vellelio.yisou.ui.activity.home.slidepage.center.CenterBaseListPage;
import com.vellelio.yisou.ui.activity.home.slidepage.center.home.CenterHomePage;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misaren.android.widget.MyViewPager;
import org.misaren.android.widget.slidepage.SlideViewLayout;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The start and the main screen: MainSlideActivity with its tonight page, left menu, home channels
 * and category pages, against the stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

	/**
	 * Set only by start(). Every helper below reads it, so each test must call start() before
	 * using them.
	 */
	private MainSlideActivity activity;

	@Before
	public void setUp() throws Exception {
		StubSite.start();
	}

	private void start() throws Exception {
		// setup() takes the activity through create, start, resume and visible, so its views are
		// attached and laid out before any event is sent.
		activity = Robolectric.buildActivity(MainSlideActivity.class).setup().get();
	}

	private View screen() {
		return activity.getWindow().getDecorView();
	}

	private SlideViewLayout slide() {
		// The first child of the content frame is taken as the SlideViewLayout; the cast fails if
		// the activity's root view is anything else.
		return (SlideViewLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A view of the shown center page (the pages share ids). */
	private View view(int id) {
		// Searching only the current page avoids picking up a hidden page's view that has the same
		// id.
		return slide().getCurrentCenterPage().getView().findViewById(id);
	}

	private List<String> shown() {
		// Only the current center page's texts are returned, so words on hidden pages or in the
		// menu never satisfy an assertion.
		return StubSite.texts(slide().getCurrentCenterPage().getView());
	}

	/**
	 * A finger drag. While a finger slides the menu, SlideViewLayout reposts its move task at once,
	 * so only a few due tasks run between moves.
	 */
	private void drag(float fromX, float fromY, float toX, float toY) {
		// The finger moves in 12 equal steps, 10 ms apart, and is lifted at t+130. For example, a
		// drag from x 10 to x 260 puts move 6 at 10 + 250*6/12 = 135.
		long t = SystemClock.uptimeMillis();
		screen().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 12; i++) {
			screen().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 12, fromY + (toY - fromY) * i / 12, 0));
			// After each move, at most four tasks that are already due are run. The cap keeps a
			// task that reposts itself at once from looping forever inside a single move.
			for (int k = 0; k < 4 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); k++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		screen().dispatchTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, toX, toY, 0));
		// Idling after the finger is lifted lets the menu's settle or snap tasks finish before the
		// state is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Down and up are 50 ms apart at the same point, which makes a plain tap rather than a long
	 * press or a drag.
	 */
	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		screen().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		screen().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the left menu with a drag from the left edge, tried again while it is not open, as a user would. */
	private void openMenu() {
		// The drag is tried at most three times. The assertEquals after the loop fails the test if
		// the menu is still not open.
		for (int i = 0; i < 3 && slide().getCurrentSlideState() != SlideViewLayout.SLIDE_STATE_SHOWN_LEFT; i++) {
			drag(10, 300, 260, 300);
		}
		assertEquals(SlideViewLayout.SLIDE_STATE_SHOWN_LEFT, slide().getCurrentSlideState());
	}

	/** Opens the left menu and taps one of its rows. */
	private void menu(int rowId) {
		openMenu();
		// The row is looked up on the whole activity, because the menu rows do not belong to the
		// center page that view() searches.
		activity.findViewById(rowId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list(int id) throws Exception {
		final ListView list = (ListView) view(id);
		// The test waits for a count above 1 rather than above 0, because once a footer is added
		// the list's adapter count includes the footer view.
		StubSite.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	private static Media startedMedia(Activity activity) {
		// getNextStartedActivity removes the Intent it returns, so each call reads the next
		// activity started, not the same one again.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailMovieActivity.class.getName(), intent.getComponent().getClassName());
		return (Media) intent.getSerializableExtra("keyMedia");
	}

	@Test
	public void opensOnTonightPicksWithNamesAndPosters() throws Exception {
		start();
		final ImageView poster = (ImageView) view(R.id.PosterImageView);
		// the poster arrives after its page was bound; the stand-in's posters are 120x160
		StubSite.waitUntil(() -> poster.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) poster.getDrawable()).getBitmap().getHeight() == 160);
		List<String> texts = shown();
		// The first texts are the page header, then the first pick's name and then its
		// description, in layout order.
		assertEquals("今晚看什么", texts.get(0));
		assertEquals("星河夜航", texts.get(1));
		assertEquals("飞船穿过星云，画面壮观", texts.get(2));
		// PageIndication has one child per pick, three here.
		assertEquals(3, ((ViewGroup) view(R.id.PageIndication)).getChildCount());
	}

	@Test
	public void swipesThroughPicksTapOpensDetailAndPastLastGoesHome() throws Exception {
		start();
		final MyViewPager pager = (MyViewPager) view(R.id.ViewPager);
		StubSite.waitUntil(() -> pager.getAdapter() != null);
		// Two right-to-left drags move the pager from item 0 to item 2, the last pick.
		drag(260, 200, 60, 200);
		drag(260, 200, 60, 200);
		assertEquals(2, pager.getCurrentItem());
		tap(160, 200);
		assertEquals("铁拳少年", startedMedia(activity).getName());

		// A third drag past the last pick leaves the tonight page for the home page, whose title
		// is the second text shown.
		drag(260, 200, 60, 200);
		StubSite.waitUntil(() -> shown().contains("热播电影"));
		assertEquals("首页", shown().get(1));
	}

	@Test
	public void leftMenuSwitchesToEachCenterPage() throws Exception {
		start();
		// The rows and titles arrays are parallel. menu() reopens the menu for every row, so the
		// loop does not depend on where the previous switch left the menu.
		int[] rows = {R.id.HomePageLayout, R.id.MovieLayout, R.id.TVLayout, R.id.CartoonLayout,
				R.id.FunnyLayout, R.id.ZhiboLayout, R.id.SettingLayout, R.id.TonightLayout};
		String[] titles = {"首页", "电影", "电视剧", "动漫", "综艺", "直播", "设置", "今晚看什么"};
		for (int i = 0; i < rows.length; i++) {
			menu(rows[i]);
			assertTrue(titles[i] + " in " + shown(), shown().contains(titles[i]));
		}
	}

	/** A finger drags the menu to its open edge and holds still: the menu snaps open, and stays open through a layout pass. */
	@Test
	public void menuDraggedToItsEdgeSnapsOpenAndStaysOpen() throws Exception {
		start();
		// Idling first runs startup tasks, so they do not interleave with the hand-stepped touch
		// sequence below.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		screen().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		screen().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 300, 0));
		screen().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 230, 300, 0));
		// Tasks are run one at a time until the looper is idle, with at most 100 steps, so a task
		// that keeps reposting cannot hang the test.
		for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// With the finger still down at the menu's edge, the layout's state field must be
		// TOUCH_WAIT, neither snapped nor reset.
		assertEquals(SlideViewLayout.TOUCH_WAIT, slide().state);
		screen().dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 230, 300, 0));
		// A layout pass is forced after the finger lifts to check that relayout does not pull the
		// open menu back.
		slide().requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SlideViewLayout.SLIDE_STATE_SHOWN_LEFT, slide().getCurrentSlideState());
	}

	@Test
	public void homeChannelsPullToRefreshShowFollowedTitleUpdate() throws Exception {
		start();
		menu(R.id.HomePageLayout);
		StubSite.waitUntil(() -> shown().contains("热播电视剧"));
		assertFalse(shown().contains("我的关注"));

		MediaRecord record = new MediaRecord();
		record.setMediaId("2001");
		record.setMediaType("2");
		record.setMediaName("长街灯火");
		record.setMediaEpisodeIndex("-2");
		record.setMediaImageUrl("http://media.example/img/2001.jpg");
		// The followed title must be stored before the refresh, because the update check reads it
		// from DBManager.
		assertTrue(DBManager.getInstance().addFavorte(record));
		// A downward drag from y 52 to y 468 over the home list is the pull that triggers the
		// refresh.
		drag(160, 52, 160, 468);
		StubSite.waitUntil(() -> shown().contains("我的关注"));
		List<String> texts = shown();
		// the followed title with its update from the stand-in's update check
		int follow = texts.indexOf("我的关注");
		// After the 我的关注 header, the followed title's entry shows its update text two texts on,
		// then its name.
		assertEquals("更新至12集", texts.get(follow + 2));
		assertEquals("长街灯火", texts.get(follow + 3));
		// The last update-check list is read through the object StubSite.start() returns. It
		// carries id 2001 as a number and episode 0, although the record stored the id as the text
		// "2001" and the episode index as "-2".
		assertEquals("[{\"s_type\":\"2\",\"id\":2001,\"episode\":0}]", StubSite.start().getLastCheckList());
	}

	@Test
	public void categoryPageListsLoadsNextPageAndOpensDetail() throws Exception {
		start();
		menu(R.id.MovieLayout);
		final ListView list = list(R.id.MovieListView);
		assertTrue(shown().containsAll(Arrays.asList("星河夜航", "雨巷来信", "点击加载更多")));
		// the footer loads the next page of two
		click(StubSite.text(list, "点击加载更多"));
		StubSite.waitUntil(() -> shown().contains("铁拳少年"));
		// Each page holds two rows, so position 3 is the second row of page two.
		assertEquals("迷雾侦探", ((Media) list.getItemAtPosition(3)).getName());

		// Position 1 is the second row of the first page.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("雨巷来信", startedMedia(activity).getName());
	}

	@Test
	public void reusedMovieRowDropsTheLastPlayLength() throws Exception {
		// The second Movie has no playlength. Binding it into the row view used for the first
		// Movie must therefore clear 118分钟 instead of leaving it.
		ArrayList<Movie> movies = new ArrayList<Movie>();
		movies.add(new Movie(new JSONObject("{\"name\":\"星河夜航\",\"id\":\"1001\",\"playlength\":\"118分钟\"}")));
		movies.add(new Movie("无名之片", "1999"));
		MovieAdapter adapter = new MovieAdapter(movies);
		ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		TextView length = (TextView) row.findViewById(R.id.PlayLengthTextView);
		assertEquals("118分钟", length.getText().toString());
		// Passing the first row as convertView makes the adapter reuse that view, which is the
		// case where stale text could remain.
		adapter.getView(1, row, parent);
		assertEquals("", length.getText().toString());
	}

	@Test
	public void failedNextPageKeepsLoadedRows() throws Exception {
		start();
		menu(R.id.MovieLayout);
		final ListView list = list(R.id.MovieListView);
		// The private field is read by reflection, so renaming mBaseListLoadTask in
		// CenterBaseListPage breaks this test.
		final Field task = CenterBaseListPage.class.getDeclaredField("mBaseListLoadTask");
		task.setAccessible(true);
		// Evaluated against whatever page is current at each call. Waiting on it before the click
		// makes sure the first page's load has finished before the next page is asked for.
		final Callable<Boolean> loaded = () -> ((AsyncTask<?, ?, ?>) task.get(slide().getCurrentCenterPage())).getStatus() == AsyncTask.Status.FINISHED;
		StubSite.waitUntil(loaded);
		// the site can't be reached for the next page, while the network still counts as up
		System.setProperty("http.proxyPort", "1");
		try {
			click(StubSite.text(list, "点击加载更多"));
			StubSite.waitUntil(loaded);
		} finally {
			// Runs whether or not the click or the wait throws, so a failure here does not leave
			// the port setting in place for later tests.
			StubSite.start();
		}
		// A failed next page must neither replace the list with the empty-data page nor drop the
		// rows already loaded.
		assertEquals(View.GONE, view(R.id.EmptyDataPageLayout).getVisibility());
		assertTrue(shown().containsAll(Arrays.asList("星河夜航", "雨巷来信")));
	}

	@Test
	public void titleOpensFilterAndChosenFilterNarrowsList() throws Exception {
		start();
		menu(R.id.MovieLayout);
		list(R.id.MovieListView);
		view(R.id.TitleLayout).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FilterDialogActivity.class.getName(), intent.getComponent().getClassName());
		// Movies use filter_type "1", the same value the older movie category screen passes.
		assertEquals("1", intent.getStringExtra("filter_type"));

		FilterDialogActivity filter = Robolectric.buildActivity(FilterDialogActivity.class, intent).setup().get();
		StubSite.waitUntil(() -> StubSite.texts(filter.getWindow().getDecorView()).contains("科幻"));
		click(StubSite.text(filter.getWindow().getDecorView(), "科幻"));
		// Both conditions must hold together, so the wait cannot end on a list that is still
		// loading or has gone empty.
		StubSite.waitUntil(() -> !shown().contains("雨巷来信") && shown().contains("星河夜航"));
	}

	/** Taps a text: the click goes to the nearest view that listens for it. */
	private static void click(View view) {
		// Climbs from the text to its nearest ancestor that has a click listener, because row
		// texts usually carry none themselves.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backClosesMenuThenDoubleBackExits() throws Exception {
		start();
		openMenu();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// onKeyDown is called directly rather than dispatched. With the menu open, Back only
		// closes it and shows no toast.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SlideViewLayout.SLIDE_STATE_HIDDEN_LEFT, slide().getCurrentSlideState());
		assertNull(ShadowToast.getLatestToast());

		// With the menu closed, the first Back only shows the prompt toast.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		// a second Back after the one-second window asks again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Two toasts in total show that the late Back was treated as a new first press.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		// This Back comes within the window of the previous one, so the process is killed;
		// ShadowProcess records the kill instead of ending the JVM.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void withoutNetworkHomeShowsNetworkError() throws Exception {
		// Called before start(), so the activity has no active network from its very first load.
		StubSite.setNetwork(null);
		start();
		menu(R.id.HomePageLayout);
		StubSite.waitUntil(() -> view(R.id.NetworkErrorPageLayout).getVisibility() == View.VISIBLE);
		assertTrue(shown().contains("网络连接不可用"));
		// The error page replaces the channel list rather than sitting above it.
		assertEquals(View.GONE, view(R.id.CenterHomeListView).getVisibility());
	}

	@Test
	public void channelPageShowsChannelsOnceTheNetworkIsBack() throws Exception {
		// The returned NetworkInfo is kept and passed back later to bring the network up again.
		NetworkInfo network = StubSite.setNetwork(null);
		start();
		// A second CenterHomePage is built directly and brought to the front twice, first offline
		// and then online, to test recovery on the same page object.
		CenterHomePage page = new CenterHomePage(activity, slide());
		final View error = page.getView().findViewById(R.id.NetworkErrorPageLayout);
		final ViewGroup channels = (ViewGroup) page.getView().findViewById(R.id.ChannelLayout);
		page.brintFront();
		StubSite.waitUntil(() -> error.getVisibility() == View.VISIBLE);

		StubSite.setNetwork(network);
		page.brintFront();
		// The test waits for channels and a hidden error view together, since either one alone
		// could be a state in between.
		StubSite.waitUntil(() -> channels.getChildCount() > 0 && error.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, channels.getVisibility());
		assertTrue(StubSite.texts(page.getView()).contains("热播电视剧"));
	}
}
