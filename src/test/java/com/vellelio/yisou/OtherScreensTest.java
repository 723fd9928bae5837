/*
 * Starts the secondary screens the way the app or system would, checking first that each is
 * declared in the manifest. It covers the category screens' paging, detail and filter hand-offs,
 * two screens of picks, and a standalone Gallery and MyViewPager. It also covers the page bar's
 * cursor and the counts DownloadJsonService stores. start() builds an Intent by class name and
 * asserts that the package manager resolves it, so an undeclared activity fails there. tap() and
 * fling() send touch events to the middle of a view and then advance main-looper time. dataCount()
 * counts list rows without footers, which the paging waits depend on.
 */
package com.vellelio.yisou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.framework.service.DownloadJsonService;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.channel.MediaChannel;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.service.json.business.HomeChannelService;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.detail.episode.cartoon.DetailCartoonActivity;
import com.vellelio.yisou.ui.activity.detail.episode.tv.DetailTVActivity;
import com.vellelio.yisou.ui.activity.detail.funny.DetailFunnyActivity;
import com.vellelio.yisou.ui.activity.detail.movie.DetailMovieActivity;
import com.vellelio.yisou.ui.activity.filter.FilterActivity;
import com.vellelio.yisou.ui.activity.home.category.cartoon.CategoryCartoonActivity;
import com.vellelio.yisou.ui.activity.home.category.funny.CategoryFunnyActivity;
import com.vellelio.yisou.ui.activity.home.category.movie.CategoryMovieActivity;
import com.vellelio.yisou.ui.activity.home.category.tv.CategoryTVActivity;
import com.vellelio.yisou.ui.activity.home.channel.CategoryChannelActivity;
import com.vellelio.yisou.ui.activity.recommand.GalleryActivity;
import com.vellelio.yisou.ui.activity.recommand.GlobalMovieActivity;
import com.vellelio.yisou.ui.activity.settting.AboutUsActivity;
import com.vellelio.yisou.ui.view.IndicateLineStateBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.widget.MyViewPager;
import org.misaren.android.widget.gallery.Gallery;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The older category screens with FilterActivity, a channel's "more" list, the two
 * galleries of picks, AboutUsActivity and DownloadJsonService, started as the app or system
 * starts them, against the stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest {

	@Before
	public void setUp() throws Exception {
		StubSite.start();
	}

	/** Each category screen: first page, the footer loads page 2, a tap opens the detail, the filter button opens FilterActivity. */
	@Test
	public void categoryScreensPageOpenDetailAndFilter() throws Exception {
		// Each call passes the screen's list id, its filter type (1 movie, 2 TV, 3 cartoon, 4
		// funny), its detail class, the two first-page names and the first name on page two.
		category(CategoryMovieActivity.class, R.id.MovieListView, "1", DetailMovieActivity.class,
				new String[] { "星河夜航", "雨巷来信" }, "铁拳少年");
		category(CategoryTVActivity.class, R.id.TVListView, "2", DetailTVActivity.class,
				new String[] { "长街灯火", "山城往事" }, "风起北城");
		category(CategoryCartoonActivity.class, R.id.CartoonListView, "3", DetailCartoonActivity.class,
				new String[] { "小熊的森林", "机甲小队" }, "月亮兔");
		category(CategoryFunnyActivity.class, R.id.FunnyListView, "4", DetailFunnyActivity.class,
				new String[] { "快乐周末夜", "笑声驿站" }, "今晚谁来");
	}

	private void category(Class<? extends Activity> type, int listId, String sType, Class<?> detail,
			String[] firstPage, String onPage2) throws Exception {
		final Activity activity = start(type, null);
		final ListView list = (ListView) activity.findViewById(listId);
		// Exactly two data rows means one full first page has been loaded.
		StubSite.waitUntil(() -> dataCount(list) == 2);
		List<String> texts = StubSite.texts(activity.getWindow().getDecorView());
		assertTrue(type + " " + texts, texts.contains(firstPage[0]) && texts.contains(firstPage[1]));
		assertFalse(texts.contains(onPage2));

		// The footer view is obtained from the adapter's last position and clicked directly. This
		// relies on the adapter attaching the listener when it builds that view.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		footer.performClick();
		StubSite.waitUntil(() -> dataCount(list) > 2);
		// Rows 0 and 1 belong to page one, so position 2 is the first row of page two.
		assertEquals(onPage2, ((Media) list.getItemAtPosition(2)).getName());

		// A null view is enough here, because the item click handler is only given the position
		// and id.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		assertEquals(onPage2, ((Media) intent.getSerializableExtra("keyMedia")).getName());

		// performClick returns true only when a click listener ran, so this also checks that the
		// button has one.
		assertTrue(activity.findViewById(R.id.FilterButton).performClick());
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FilterActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(sType, intent.getStringExtra("filter_type"));
	}

	/** Opened offline the list gives way to the network error; back online, FilterActivity's choice narrows the list, which shows again. */
	@Test
	public void filterNarrowsTheMovieList() throws Exception {
		NetworkInfo online = StubSite.setNetwork(null);
		final Activity movies = start(CategoryMovieActivity.class, null);
		final ListView list = (ListView) movies.findViewById(R.id.MovieListView);
		// isShown needs every ancestor visible as well, so it checks what is actually on screen.
		StubSite.waitUntil(() -> movies.findViewById(R.id.NetworkErrorPageLayout).isShown());
		assertFalse(list.isShown());
		StubSite.setNetwork(online);

		movies.findViewById(R.id.FilterButton).performClick();
		Intent toFilter = shadowOf(movies).getNextStartedActivity();
		final FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, toFilter).setup().get();
		final ExpandableListView groups = filter.getExpandableListView();
		// The three groups are 类型, 地区 and 年份, loaded after the activity starts.
		StubSite.waitUntil(() -> groups.getExpandableListAdapter().getGroupCount() == 3);
		List<String> texts = StubSite.texts(filter.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("类型", "地区", "年份", "全部")));

		groups.expandGroup(0);
		shadowOf(Looper.getMainLooper()).idle();
		// 类型 is row 0, its children 全部, 动作 ... follow
		groups.performItemClick(groups.getChildAt(2), 2, groups.getItemIdAtPosition(2));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StubSite.texts(filter.getWindow().getDecorView()).contains("动作"));
		// Back from FilterActivity returns RESULT_OK with the choice encoded in filter_info.
		filter.findViewById(R.id.BackButton).performClick();
		assertTrue(filter.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		Intent result = shadowOf(filter).getResultIntent();
		// cat=1 is the chosen child's index under 类型, with 全部 at 0. Area and year stay at 0
		// because they were not touched.
		assertEquals("&cat=1&area=0&year=0", result.getStringExtra("filter_info"));

		// The result is delivered to the movie screen as if FilterActivity had returned to it,
		// tied to the Intent that started the filter.
		shadowOf(movies).receiveResult(toFilter, Activity.RESULT_OK, result);
		StubSite.waitUntil(() -> dataCount(list) == 1);
		assertEquals("铁拳少年", ((Media) list.getItemAtPosition(0)).getName());
		assertTrue(list.isShown());
		assertFalse(movies.findViewById(R.id.NetworkErrorPageLayout).isShown());

		movies.findViewById(R.id.FilterButton).performClick();
		// Reopening the filter passes the current choice back as indices, [1, 0, 0] for cat=1,
		// area=0 and year=0.
		assertArrayEquals(new int[] { 1, 0, 0 },
				shadowOf(movies).getNextStartedActivity().getIntArrayExtra("filter_info_num"));
	}

	/** A home channel's banner opens its "more" list: the server's title and all its titles, no paging. */
	@Test
	public void channelMoreList() throws Exception {
		// The channel is parsed from the homepage feed the same way the main screen gets it. Item
		// 1 is taken as the TV channel passed to the "more" screen.
		List<?> channels = HomeChannelService.getInstance()
				.parseAsResult("http://www.media-portal.example/json/get_android.php?type=homepage&v=2&callback=").getList();
		MediaChannel tvChannel = (MediaChannel) channels.get(1);
		Intent intent = new Intent().putExtra("keyChannelInfo", tvChannel);
		Activity activity = start(CategoryChannelActivity.class, intent);
		final ListView list = (ListView) activity.findViewById(R.id.MovieListView);
		// Three data rows are all of that channel's titles.
		StubSite.waitUntil(() -> dataCount(list) == 3);
		List<String> texts = StubSite.texts(activity.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热播电视剧", "长街灯火", "山城往事", "风起北城")));
		// No loading-more text means the screen adds no paging footer.
		assertFalse(texts.contains(activity.getString(R.string.str_loading_more)));

		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailTVActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("风起北城", ((Media) detail.getSerializableExtra("keyMedia")).getName());
	}

	/** GalleryActivity: the picks as posters, a tap opens the centre one, flinging past the last opens the main screen. */
	@Test
	public void galleryOfPicks() throws Exception {
		final Activity activity = start(GalleryActivity.class, null);
		// The content frame is used so that texts and touches cover the gallery as a whole.
		final View gallery = activity.findViewById(android.R.id.content);
		StubSite.waitUntil(() -> StubSite.texts(gallery).contains("星河夜航"));
		assertTrue(StubSite.texts(gallery).contains("迷雾侦探"));

		// A tap at the centre opens the centred pick, which is the first one before any fling.
		tap(gallery);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("星河夜航", ((Media) detail.getSerializableExtra("keyMedia")).getName());

		fling(gallery);
		// the second of three picks: its two neighbours show, and no empty page beside them
		assertEquals(Arrays.asList("星河夜航", "迷雾侦探", "铁拳少年"), names(pages((ViewGroup) ((ViewGroup) gallery).getChildAt(0))));
		// The second fling reaches the last pick, which starts nothing.
		fling(gallery);
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(gallery);
		assertEquals("铁拳少年", ((Media) shadowOf(activity).getNextStartedActivity().getSerializableExtra("keyMedia")).getName());
		// A fling past the last pick opens the main screen and finishes the gallery.
		fling(gallery);
		assertEquals(MainSlideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * A gallery of six picks, built on a plain screen: each turn binds the page that comes in on
	 * either side, and at rest the centre page is unshaded and its neighbours half shaded.
	 */
	@Test
	public void galleryTurnsBindTheIncomingPage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Gallery gallery = new Gallery(activity, null);
		// The widget size is given before the gallery is shown, using the display's full width and
		// height.
		gallery.initWidgetSize(activity.getResources().getDisplayMetrics().widthPixels,
				activity.getResources().getDisplayMetrics().heightPixels);
		activity.setContentView(gallery);
		ArrayList<Movie> picks = new ArrayList<Movie>();
		// Six picks with ids 100 to 105 and names 片0 to 片5, each with its own poster path.
		for (int i = 0; i < 6; i++) {
			picks.add(new Movie(new JSONObject().put("id", "10" + i).put("name", "片" + i)
					.put("pic_path", "http://media.example/img/10" + i + ".jpg")));
		}
		gallery.setList(picks);
		shadowOf(Looper.getMainLooper()).idle();
		// At rest on the first pick, only pages to its right exist: the centre page has shade
		// alpha 0 and the others 112.
		assertEquals(Arrays.asList("片0 0", "片1 112", "片2 112"), pages(gallery));

		fling(gallery);
		fling(gallery);
		fling(gallery);
		// After three flings, 片3 is centred with two neighbours on each side.
		assertEquals(Arrays.asList("片1 112", "片2 112", "片3 0", "片4 112", "片5 112"), pages(gallery));
		fling(gallery, -1);
		// A reverse fling moves back one pick, so 片2 is centred and 片0 has come in on the left.
		assertEquals(Arrays.asList("片0 112", "片1 112", "片2 0", "片3 112", "片4 112"), pages(gallery));
		gallery.doClear();
	}

	/** The shown poster pages of a gallery from left to right: each page's name and the alpha of its shade. */
	private static List<String> pages(ViewGroup gallery) {
		List<View> shown = new ArrayList<View>();
		// Child 0 is skipped, and only visible children among 1 to 5 are kept as poster pages.
		for (int i = 1; i < 6; i++) {
			if (gallery.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown.add(gallery.getChildAt(i));
			}
		}
		// Sorting by left edge gives screen order whatever the child order.
		shown.sort(Comparator.comparingInt(View::getLeft));
		List<String> pages = new ArrayList<String>();
		for (View page : shown) {
			Drawable mask = page.findViewById(R.id.MaskImageView).getBackground();
			pages.add(((TextView) page.findViewById(R.id.NameTextView)).getText() + " "
					+ (mask instanceof ColorDrawable ? ((ColorDrawable) mask).getAlpha() : -1));
		}
		return pages;
	}

	private static List<String> names(List<String> pages) {
		List<String> names = new ArrayList<String>();
		for (String page : pages) {
			// Keeps the text before the first space; this relies on page names without spaces.
			names.add(page.substring(0, page.indexOf(' ')));
		}
		return names;
	}

	/** Offline, the gallery loads nothing and shows its no-data page under the network error view; a tap goes on to the main screen. */
	@Test
	public void galleryWithoutNetworkShowsNoDataAndNetworkError() throws Exception {
		StubSite.setNetwork(null);
		final Activity activity = start(GalleryActivity.class, null);
		// The gallery is the content frame's first child, so its pages can be read by index.
		final ViewGroup gallery = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Child 3 is the page waited for, and the loop then asserts it is the only one of children
		// 1 to 5 that is visible.
		StubSite.waitUntil(() -> gallery.getChildAt(3).getVisibility() == View.VISIBLE);
		for (int i = 1; i < 6; i++) {
			assertEquals("page " + i, i == 3 ? View.VISIBLE : View.GONE, gallery.getChildAt(i).getVisibility());
		}
		assertTrue(gallery.findViewById(R.id.NetworkErrorPageLayout).isShown());
		assertFalse(gallery.findViewById(R.id.LoadingPageLayout).isShown());
		assertFalse(StubSite.texts(gallery).contains("星河夜航"));

		// Offline, a tap on the gallery still moves on to the main screen.
		tap(gallery);
		assertEquals(MainSlideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** GlobalMovieActivity: the picks in a pager, a tap opens one, flinging on the last page opens the main screen. */
	@Test
	public void globalMoviePager() throws Exception {
		final Activity activity = start(GlobalMovieActivity.class, null);
		final View pager = activity.findViewById(R.id.ViewPager);
		StubSite.waitUntil(() -> StubSite.texts(pager).contains("星河夜航"));

		tap(pager);
		assertEquals("星河夜航", ((Media) shadowOf(activity).getNextStartedActivity().getSerializableExtra("keyMedia")).getName());
		// Two flings reach the last page without starting anything, and the third opens the main
		// screen.
		fling(pager);
		fling(pager);
		assertNull(shadowOf(activity).getNextStartedActivity());
		fling(pager);
		assertEquals(MainSlideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The picks' pager without picks: offline, a fling on the empty pager does nothing; a pager
	 * given no picks, then fewer picks than the page it was on, reports the page shown on a tap.
	 */
	@Test
	public void picksPagerWithoutOrWithFewerPicks() throws Exception {
		StubSite.setNetwork(null);
		Activity offline = start(GlobalMovieActivity.class, null);
		// With no picks loaded, the fling must not start any activity.
		fling(offline.findViewById(R.id.ViewPager));
		assertNull(shadowOf(offline).getNextStartedActivity());

		final List<String> taps = new ArrayList<String>();
		// Only taps are recorded; the other callbacks do nothing.
		MyViewPager.ViewPageChangeListener listener = new MyViewPager.ViewPageChangeListener() {
			public void onChange(int position) {
			}
			public void onReachFirst() {
			}
			public void onReachLast() {
			}
			public void onClickPageItem(int position, BaseListItem data) {
				taps.add(position + " " + (data == null ? null : ((Media) data).getName()));
			}
		};
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyViewPager pager = new MyViewPager(activity);
		activity.setContentView(pager);
		pager.init(listener, new ArrayList<Movie>());
		// A tap on the empty pager reports position 0 with no data.
		tap(pager);
		ArrayList<Movie> picks = new ArrayList<Movie>();
		for (int i = 0; i < 3; i++) {
			picks.add(new Movie(new JSONObject().put("id", "10" + i).put("name", "片" + i)));
		}
		// The pager is moved to item 2 of three and then given one pick. The next tap reports
		// position 0 with 片0, so the out-of-range item is not kept.
		pager.init(listener, picks);
		pager.setCurrentItem(2);
		pager.init(listener, new ArrayList<Movie>(picks.subList(0, 1)));
		tap(pager);
		assertEquals(Arrays.asList("0 null", "0 片0"), taps);
	}

	/** AboutUsActivity, declared in the manifest, starts. */
	@Test
	public void aboutUsStarts() throws Exception {
		Activity activity = start(AboutUsActivity.class, null);
		// Only checks that the activity starts and does not finish itself during setup.
		assertFalse(activity.isFinishing());
	}

	/** The page bar, given its page before its first layout, places its cursor once its width is known. */
	@Test
	public void pageBarSetBeforeLayoutMovesItsCursorOnceMeasured() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IndicateLineStateBar bar = new IndicateLineStateBar(activity);
		// Page 1 of 4 is set before the bar has a width.
		bar.setPageState(1, 4);
		activity.setContentView(bar);
		shadowOf(Looper.getMainLooper()).idle();
		View cursor = bar.findViewById(R.id.detail_state_bar_cursor);
		int width = bar.getWidth();
		assertTrue(width > 0);
		// The cursor's left edge and width are both a quarter of the bar's width; a width of 320,
		// for example, gives left 80 and width 80.
		assertEquals(width / 4, cursor.getLeft());
		assertEquals(width / 4, cursor.getWidth());
	}

	/** Started as the system starts a declared service, it stores the four types' counts and announces them. */
	@Test
	public void downloadJsonServiceStoresCounts() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, DownloadJsonService.class);
		// Resolving the service first fails the test if the service is not declared in the
		// manifest.
		assertNotNull(app.getPackageManager().resolveService(intent, 0));
		// Created and then started with flags 0 and start id 1, as the system would after
		// startService.
		Robolectric.buildService(DownloadJsonService.class, intent).create().startCommand(0, 1);
		// The broadcast is sent after the counts are stored, so once it appears the preferences
		// can be read.
		StubSite.waitUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
		assertEquals(DownloadJsonService.ACTION_REFRESH_PREF,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		SharePreference pref = SharePreference.getInstance();
		assertEquals(5, pref.getNumOfMedia(SharePreference.KEY_NUM_OF_MOVIE));
		assertEquals(3, pref.getNumOfMedia(SharePreference.KEY_NUM_OF_TV));
		assertEquals(3, pref.getNumOfMedia(SharePreference.KEY_NUM_OF_CARTOON));
		assertEquals(3, pref.getNumOfMedia(SharePreference.KEY_NUM_OF_FUNNY));
	}

	/** Starts a declared activity by its class name, as an Intent from the app would. */
	private static <T extends Activity> T start(Class<T> type, Intent extras) throws Exception {
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), type.getName());
		if (extras != null) {
			// Copies the caller's extras into the class-name Intent, so only the target comes from
			// this method.
			intent.putExtras(extras);
		}
		// resolveActivity returns null for an activity missing from the manifest, so the test
		// fails with the class name.
		assertNotNull(type.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static int dataCount(ListView list) {
		// A null adapter counts as 0. Otherwise footers are subtracted; a count of 3 with one
		// footer gives 2 data rows.
		return list.getAdapter() == null ? 0 : list.getCount() - list.getFooterViewsCount();
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Touches the centre of the view, in the view's own coordinates.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Half a second of looper time lets the click and any start it triggers run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A fast swipe from right to left across the middle of the view. */
	private static void fling(View view) {
		fling(view, 1);
	}

	/** A fast swipe across the middle of the view: right to left for 1, left to right for -1. */
	private static void fling(View view, int direction) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		// For 1, the finger starts at 0.9 of the width and moves 0.2 per step to 0.3. On a
		// 480-pixel-wide view that is 432 to 144 in 40 ms. For -1, it goes from 0.1 of the width
		// to 0.7.
		float from = view.getWidth() * (direction > 0 ? 0.9f : 0.1f), step = view.getWidth() * 0.2f * direction;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 3; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from - step * i, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, from - step * 3, y, 0));
		// One second of looper time lets the page-turn animation settle and its callbacks run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}
}
