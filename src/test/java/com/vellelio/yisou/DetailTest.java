/*
 * Drives the detail pages of the four media types, and the web player, against StubSite. The tests
 * check what each screen shows, what it stores through DBManager and which player URL it opens.
 * Helpers build an activity from the intent a page started, wait for its loading layout to
 * disappear and find views by their text. Each interaction is followed by a StubSite.waitUntil
 * call before anything is asserted.
 */
package com.vellelio.yisou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelio.yisou.business.MediaCenter;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.model.MediaEpisode;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.detail.episode.cartoon.DetailCartoonActivity;
import com.vellelio.yisou.ui.activity.detail.funny.period.DetailFunnyPeriodActivity;
import com.vellelio.yisou.ui.activity.detail.movie.DetailMovieActivity;
import com.vellelio.yisou.ui.dialog.ChooseMediaSiteDialog;
import com.vellelio.yisou.ui.dialog.ContinuePlayVideoNonWifiDialog;
import com.vellelio.yisou.ui.view.adapter.EpisodeGridViewAdapter;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misaren.android.view.html5.HTML5WebActivity;
import org.misaren.android.view.html5.HTML5WebMedia;
import org.misaren.android.widget.MyViewPager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * 详情页（电影、电视剧、动漫、综艺及其往期）和网页播放，连着替身站点跑。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

	/**
	 * Prefix of every expected player URL. A test appends the title id and the site, plus the
	 * episode number for serial types, for example 3001, then the site, then 22.html.
	 */
	private static final String PLAY = "http://media.example/play/";

	/** 像搜索、历史那样按类型、片名和 id 进入详情页，等它加载完。 */
	private static Activity detail(String type, String name, String id) throws Exception {
		StubSite.start();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MediaCenter.getInstance().jumpDetailPage(host, type, name, id);
		return loaded(shadowOf(host).getNextStartedActivity());
	}

	/**
	 * Builds the activity named by the intent's component, then waits until the loading layout is
	 * no longer visible. That happens whether the detail request succeeded or failed.
	 */
	private static Activity loaded(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		StubSite.waitUntil(() -> activity.findViewById(R.id.LoadingPageLayout).getVisibility() != View.VISIBLE);
		return activity;
	}

	private static View text(Activity activity, String text) {
		return StubSite.text(activity.getWindow().getDecorView(), text);
	}

	private static List<String> texts(Activity activity) {
		return StubSite.texts(activity.getWindow().getDecorView());
	}

	private static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		// The always-true wait gives whatever the click posted a chance to run before the caller
		// asserts.
		StubSite.waitUntil(() -> true);
	}

	/** 非 WiFi 提示框：选“继续播放”。 */
	private static void continueOnMobile() throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails unless the latest dialog is the mobile-data prompt, so a caller must have just
		// triggered a play while the WiFi check is on.
		assertTrue(dialog instanceof ContinuePlayVideoNonWifiDialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.LeftButton).performClick();
		StubSite.waitUntil(() -> true);
	}

	/** 播放打开的网页播放页的地址。 */
	private static Intent played(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call sees only activities
		// started after the previous call.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("nothing played", intent);
		assertEquals(HTML5WebActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String url(Intent intent) {
		// The media travels as a Serializable extra under the key html5WebMedia.
		return ((HTML5WebMedia) intent.getSerializableExtra("html5WebMedia")).getUrl();
	}

	/** 选集格子（集数文字所在的那一格）。 */
	private static View cell(Activity activity, String number) {
		// Assumes the episode number's text view sits directly inside the cell view.
		return (View) text(activity, number).getParent();
	}

	/** 点一行：从文字往上找到能点的那一层。 */
	private static void row(View view) throws Exception {
		// Climbs the parents until one has a click listener, because the text view itself is
		// usually not clickable.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		StubSite.waitUntil(() -> true);
	}

	private static MediaRecord only(List<MediaRecord> records) {
		// Exactly one record is expected; that record is returned for further checks.
		assertEquals(1, records.size());
		return records.get(0);
	}

	@Test
	public void tapOnTonightPickShowsMovieDetail() throws Exception {
		StubSite.start();
		final Activity main = Robolectric.buildActivity(MainSlideActivity.class).setup().get();
		// Waits for the title so the pager has its frames before it is tapped.
		StubSite.waitUntil(() -> texts(main).contains("星河夜航"));
		View pager = StubSite.find(main.getWindow().getDecorView(), v -> v instanceof MyViewPager);
		long now = SystemClock.uptimeMillis();
		// Down and up land on the same point 10 ms apart, which the pager handles as a tap on its
		// current frame that starts the movie detail page.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 50, 50, 0));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailMovieActivity.class.getName(), intent.getComponent().getClassName());

		Activity movie = loaded(intent);
		List<String> texts = texts(movie);
		for (String s : new String[] {"星河夜航", "8.5", "主演：林远 / 赵一凡", "导演：韩青", "地区：美国", "年代：2012", "类型：科幻",
				"优酷", "货运飞船“远帆号”在星云中失去联络，船员们必须在补给耗尽前找到回家的航线。"}) {
			// The whole text list goes into the failure message so a missing label can be compared
			// at once.
			assertTrue(s + " in " + texts, texts.contains(s));
		}
	}

	@Test
	public void followAndUnfollow() throws Exception {
		Activity tv = detail("2", "长街灯火", "2001");
		assertTrue(texts(tv).contains("关注"));
		// The first click follows the title and stores one favourite record with its id and name.
		click(tv, R.id.FavoriteLayout);
		assertTrue(texts(tv).contains("已关注"));
		MediaRecord record = only(DBManager.getInstance().queryAllFavorite());
		assertEquals("2001", record.getMediaId());
		assertEquals("长街灯火", record.getMediaName());

		// A second click unfollows: the label goes back and the favourites table is empty again.
		click(tv, R.id.FavoriteLayout);
		assertTrue(texts(tv).contains("关注"));
		assertTrue(DBManager.getInstance().queryAllFavorite().isEmpty());
	}

	@Test
	public void chooseAnotherSite() throws Exception {
		Activity movie = detail("1", "星河夜航", "1001");
		click(movie, R.id.ChooseMediaSiteLayout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ChooseMediaSiteDialog);
		GridView grid = (GridView) dialog.findViewById(R.id.MediaSiteGridView);
		// Two sites are offered; position 1 picks the second, whose name then appears on the page.
		assertEquals(2, grid.getCount());
		grid.performItemClick(null, 1, 1);
		// The dialog closes itself after a choice, so the wait ends once it is gone.
		StubSite.waitUntil(() -> !dialog.isShowing());
		assertTrue(texts(movie).contains("奇艺"));
		// 电影页换了站点就播放
		continueOnMobile();
		// The expected URL is PLAY, then the title id and the chosen site's code, then .html.
		assertEquals(PLAY + "1001/qiyi.html", url(played(movie)));
		// 新的播放记录记下换过的站点
		assertEquals("qiyi", only(DBManager.getInstance().queryAllPlayHistory()).getSiteCharName());
	}

	@Test
	public void episodeGridPlaysAndResumes() throws Exception {
		Activity cartoon = detail("3", "小熊的森林", "3001");
		// Segments are listed newest first, so the 21-26 page comes before 1-20, and the newest
		// episode, 26, carries the new mark.
		assertTrue(texts(cartoon).containsAll(Arrays.asList("集数：更新至26集", "21-26", "1-20")));
		assertEquals(View.VISIBLE, cell(cartoon, "26").findViewById(R.id.MarkNewImageView).getVisibility());
		// 分段条选“1-20”，翻到那一页
		row(text(cartoon, "1-20"));
		// Choosing 1-20, the second segment, moves the pager to page 1.
		assertEquals(1, ((ViewPager) cartoon.findViewById(R.id.EpisodeViewPager)).getCurrentItem());

		// The cell for 22 belongs to the 21-26 grid, where position 0 is episode 21 and position 1
		// is episode 22.
		GridView grid = (GridView) cell(cartoon, "22").getParent();
		grid.performItemClick(null, 1, 1);
		continueOnMobile();
		assertEquals(PLAY + "3001/youku/22.html", url(played(cartoon)));
		// The stored episode index is zero-based, so episode 22 is recorded as "21".
		assertEquals("21", only(DBManager.getInstance().queryAllPlayHistory()).getMediaEpisodeIndex());

		// 再进来：标出上次看到的一集，播放从这一集续播
		Activity again = detail("3", "小熊的森林", "3001");
		// On re-entry only episode 22 carries the last-watched mark, and Play resumes from it
		// rather than from the first episode.
		assertEquals(View.VISIBLE, cell(again, "22").findViewById(R.id.MarkLastWatchImageView).getVisibility());
		assertEquals(View.GONE, cell(again, "21").findViewById(R.id.MarkLastWatchImageView).getVisibility());
		click(again, R.id.PlayButton);
		continueOnMobile();
		assertEquals(PLAY + "3001/youku/22.html", url(played(again)));
	}

	/** 转屏重建后，选集格子照样列出各集，点一集照样播放。 */
	@Test
	public void episodeGridAfterRecreate() throws Exception {
		StubSite.start();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MediaCenter.getInstance().jumpDetailPage(host, "3", "小熊的森林", "3001");
		ActivityController<DetailCartoonActivity> controller = Robolectric.buildActivity(DetailCartoonActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		StubSite.waitUntil(() -> controller.get().findViewById(R.id.LoadingPageLayout).getVisibility() != View.VISIBLE);
		// recreate destroys and rebuilds the activity as a configuration change does, so the
		// loading wait is repeated on the new instance.
		controller.recreate();
		// After recreate the controller returns the new instance; the one built before is no
		// longer on screen.
		final Activity cartoon = controller.get();
		StubSite.waitUntil(() -> cartoon.findViewById(R.id.LoadingPageLayout).getVisibility() != View.VISIBLE);
		assertTrue(texts(cartoon).containsAll(Arrays.asList("1", "20", "21", "26")));
		GridView grid = (GridView) cell(cartoon, "22").getParent();
		grid.performItemClick(null, 1, 1);
		continueOnMobile();
		assertEquals(PLAY + "3001/youku/22.html", url(played(cartoon)));
	}

	@Test
	public void reusedEpisodeCellOfAnAvailableEpisodeLosesTheGreyText() throws Exception {
		StubSite.start();
		// Episode 0 has an empty url and so is shown disabled; episode 1 has a url and is enabled.
		List<MediaEpisode> episodes = Arrays.asList(
				new MediaEpisode(new JSONObject("{\"inx\":\"0\",\"url\":\"\",\"c_type\":\"youku\"}")),
				new MediaEpisode(new JSONObject("{\"inx\":\"1\",\"url\":\"" + PLAY + "3001/youku/2.html\",\"c_type\":\"youku\"}")));
		// Cells are built straight from the adapter, with no parent pager adapter.
		EpisodeGridViewAdapter adapter = new EpisodeGridViewAdapter(null, episodes);
		ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// Text colour of a fresh enabled cell, used as the baseline for the recycled one.
		int enabled = ((TextView) adapter.getView(1, null, parent).findViewById(R.id.EpisodeTextView)).getCurrentTextColor();
		View cell = adapter.getView(0, null, parent);
		TextView number = (TextView) cell.findViewById(R.id.EpisodeTextView);
		assertFalse(number.isEnabled());
		// Reusing the disabled cell as convertView for episode 1 must reset its text colour to the
		// enabled one and not keep the grey.
		adapter.getView(1, cell, parent);
		assertEquals(enabled, number.getCurrentTextColor());
	}

	@Test
	public void funnyPeriods() throws Exception {
		Activity funny = detail("4", "快乐周末夜", "4001");
		List<String> texts = texts(funny);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("主持：周乐 / 孙晴", "电视台：星光卫视", "2012年11月",
				"闯关大挑战", "水上障碍赛", "嘉宾：周武")));
		// This period is not in the group shown on the detail page; it appears only on the periods
		// page.
		assertFalse(texts.contains("密室逃脱"));
		row(text(funny, "水上障碍赛"));
		continueOnMobile();
		assertEquals(PLAY + "4001/youku/20121103.html", url(played(funny)));
		// For variety shows the history stores the period's own index, the same string that ends
		// its play URL, not a list position.
		assertEquals("20121103", only(DBManager.getInstance().queryAllPlayHistory()).getMediaEpisodeIndex());

		click(funny, R.id.MoreEpisodeButton);
		Intent more = shadowOf(funny).getNextStartedActivity();
		assertEquals(DetailFunnyPeriodActivity.class.getName(), more.getComponent().getClassName());
		final Activity periods = Robolectric.buildActivity(DetailFunnyPeriodActivity.class, more).setup().get();
		StubSite.waitUntil(() -> texts(periods).contains("密室逃脱"));
		texts = texts(periods);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("快乐周末夜 往期节目", "2012年11月", "闯关大挑战", "2012年10月",
				"厨艺对决")));
		// Periods beyond the loaded range stay absent until the footer row is tapped.
		assertFalse(texts.contains("跨年特辑"));
		// 页尾：下一年
		final ListView list = (ListView) periods.findViewById(R.id.PeriodListView);
		// Row count before loading more, so the wait below can detect the added rows.
		final int count = list.getCount();
		row(text(periods, "点击加载更多"));
		StubSite.waitUntil(() -> list.getCount() > count);
		// Scrolling to the last row lays out the new rows so their texts can be found.
		list.setSelection(list.getCount() - 1);
		StubSite.waitUntil(() -> texts(periods).contains("跨年特辑"));
		assertTrue(texts(periods).contains("2011年12月"));
	}

	@Test
	public void playOnMobileDataAsksThenOpensWebPlayer() throws Exception {
		Activity movie = detail("1", "星河夜航", "1001");
		click(movie, R.id.PlayButton);
		// The first Play only raises the mobile-data prompt; nothing starts until the prompt is
		// answered.
		assertNull(shadowOf(movie).getNextStartedActivity());
		continueOnMobile();
		Intent intent = played(movie);
		assertEquals(PLAY + "1001/youku.html", url(intent));
		// Playing stores one history record with the title id and the site in use.
		MediaRecord record = only(DBManager.getInstance().queryAllPlayHistory());
		assertEquals("1001", record.getMediaId());
		assertEquals("youku", record.getSiteCharName());

		// 不提示的设置：直接播放
		SharePreference.getInstance().setCheckWifi(false);
		try {
			click(movie, R.id.PlayButton);
			assertEquals(PLAY + "1001/youku.html", url(played(movie)));
		} finally {
			// Switched back in finally so a failed assertion cannot leave the warning turned off.
			SharePreference.getInstance().setCheckWifi(true);
		}

		// Only create runs at first: the WebView has already been asked to load the player URL
		// before the activity starts.
		ActivityController<HTML5WebActivity> controller = Robolectric.buildActivity(HTML5WebActivity.class, intent).create();
		HTML5WebActivity web = controller.get();
		WebView webView = (WebView) StubSite.find(web.getWindow().getDecorView(), v -> v instanceof WebView);
		assertEquals(PLAY + "1001/youku.html", shadowOf(webView).getLastLoadedUrl());
		// Driving the rest of the lifecycle shows the title and the URL in the banner.
		controller.start().resume().visible();
		assertTrue(texts(web).containsAll(Arrays.asList("星河夜航", PLAY + "1001/youku.html")));

		click(web, R.id.EnterFullScreenButton);
		// The full-screen button injects a script that starts the video, which shows up as the
		// last loaded URL.
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("video.play()"));
		// 网页进入全屏：上方栏隐藏，返回键先退出全屏
		shadowOf(webView).getWebChromeClient().onShowCustomView(new View(web), () -> { });
		assertEquals(View.GONE, web.findViewById(R.id.BrowserBannerLayout).getVisibility());
		// While the page is full screen, back leaves full screen and brings the banner back
		// instead of finishing.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, web.findViewById(R.id.BrowserBannerLayout).getVisibility());
		assertFalse(web.isFinishing());
		// With full screen already left, the back button finishes the activity.
		click(web, R.id.BackButton);
		assertTrue(web.isFinishing());
	}

	/** 全屏之前离开：不再自动播放，回来接着；关掉时放掉网页。 */
	@Test
	public void webPlayerHoldsAutoPlayWhilePausedAndReleasesItsPage() throws Exception {
		StubSite.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HTML5WebActivity.class)
				.putExtra("html5WebMedia", new HTML5WebMedia("星河夜航", PLAY + "1001/youku.html"));
		ActivityController<HTML5WebActivity> controller = Robolectric.buildActivity(HTML5WebActivity.class, intent).setup();
		WebView webView = (WebView) StubSite.find(controller.get().getWindow().getDecorView(), v -> v instanceof WebView);
		// Auto-play is scheduled, not immediate; one second of main-looper time lets it send the
		// full-screen script.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("webkitEnterFullscreen"));

		// While the activity is paused, the page is told to pause the video.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("video.pause()"));
		// Resuming schedules the full-screen script again.
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("webkitEnterFullscreen"));

		// Destroying the activity destroys the WebView and detaches it from its parent.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(webView).wasDestroyCalled());
		assertNull(webView.getParent());
	}

	@Test
	public void failedRequests() throws Exception {
		// 详情请求失败（站点没有这部片）：只剩片名，不能播放，也没有播放源
		Activity movie = detail("1", "无名之片", "1999");
		assertTrue(texts(movie).contains("无名之片"));
		assertFalse(movie.findViewById(R.id.PlayButton).isEnabled());
		assertEquals(View.GONE, movie.findViewById(R.id.ChooseMediaSiteLayout).getVisibility());

		// 断网时往期请求失败：显示网络错误页
		Activity funny = detail("4", "笑声驿站", "4002");
		// From here StubSite reports no network, so the periods request fails.
		StubSite.setNetwork(null);
		click(funny, R.id.MoreEpisodeButton);
		final Activity periods = Robolectric.buildActivity(DetailFunnyPeriodActivity.class,
				shadowOf(funny).getNextStartedActivity()).setup().get();
		// The loading layout hides on failure too, so this wait ends and the error page can be
		// checked.
		StubSite.waitUntil(() -> periods.findViewById(R.id.LoadingPageLayout).getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, periods.findViewById(R.id.NetworkErrorPageLayout).getVisibility());
		assertEquals(View.GONE, periods.findViewById(R.id.PeriodListView).getVisibility());
	}
}
