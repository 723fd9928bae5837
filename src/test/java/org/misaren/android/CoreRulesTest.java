/*
 * Robolectric tests of the rules the app relies on. The application must register each list task
 * handler under its label and register the network receiver. List results and adapters track
 * selection, the JSON client must treat good and bad replies correctly, and network changes must
 * reach listeners. The tests also cover the image cache, and the focus pager and horizontal strips
 * redrawing on new data. setUp starts the server so that HTTP goes there and each application gets
 * a fresh image loader. The helpers at the bottom build movies, filter items and focus frames from
 * minimal JSON objects that point at server images.
 */
package org.misaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.vellelio.yisou.CoreApplication;
import com.vellelio.yisou.StubSite;
import com.vellelio.yisou.model.FilterMainItemData;
import com.vellelio.yisou.model.episode.EpisodeUnit;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.service.json.JsonClientService;
import com.vellelio.yisou.ui.activity.detail.funny.period.FunnyPeriodTaskHandler;
import com.vellelio.yisou.ui.activity.favorite.FavoriteChannelTaskHandler;
import com.vellelio.yisou.ui.activity.favorite.FavoriteMediaTaskHandler;
import com.vellelio.yisou.ui.activity.history.HistoryTaskHandler;
import com.vellelio.yisou.ui.activity.home.HomeChannelTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.cartoon.CartoonTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.funny.FunnyTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.movie.MovieTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.tv.TVTaskHandler;
import com.vellelio.yisou.ui.activity.home.channel.ChannelDetailHandler;
import com.vellelio.yisou.ui.activity.search.history.SearchHistoryTaskHandler;
import com.vellelio.yisou.ui.activity.search.result.SearchResultTaskHandler;
import com.vellelio.yisou.ui.activity.search.tip.SearchTipsTaskHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misaren.android.broadcast.net.INetworkState;
import org.misaren.android.broadcast.net.NetworkBroadcastReceiver;
import org.misaren.android.core.list.BaseListAdapter;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.list.BaseTaskFactory;
import org.misaren.android.core.list.BaseTaskHandler;
import org.misaren.android.util.email.EmailUtil;
import org.misaren.android.util.image.ImageManager;
import org.misaren.android.util.track.umeng.UMengTrackHost_backup;
import org.misaren.android.widget.hpfocus.HPFocusAdapter;
import org.misaren.android.widget.hpfocus.HPFocusFrame;
import org.misaren.android.widget.list.horizontal.FilterParamHorizontalScrollListView;
import org.misaren.android.widget.list.horizontal.HomeChannelMovieHorizontalScrollListView;
import org.misaren.android.widget.list.horizontal.HorizontalScrollListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** 应用启动时的注册，以及各个类所守的规则。 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	/**
	 * Base of the site; the paths appended to it are answered by the server through the proxy.
	 */
	private static final String SITE = "http://www.media-portal.example";

	private Application app;

	@Before
	public void setUp() throws Exception {
		StubSite.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void applicationRegistersTaskHandlersAndNetworkReceiver() {
		// Robolectric builds the application class the app declares, which makes the
		// CoreApplication casts in later tests hold.
		assertTrue(app instanceof CoreApplication);
		assertSame(app, CoreApplication.sInstance);
		List<Object[]> handlers = Arrays.asList(
				new Object[] {MovieTaskHandler.LABEL, MovieTaskHandler.class},
				new Object[] {TVTaskHandler.LABEL, TVTaskHandler.class},
				new Object[] {CartoonTaskHandler.LABEL, CartoonTaskHandler.class},
				new Object[] {FunnyTaskHandler.LABEL, FunnyTaskHandler.class},
				new Object[] {FunnyPeriodTaskHandler.TAG, FunnyPeriodTaskHandler.class},
				new Object[] {SearchResultTaskHandler.LABEL, SearchResultTaskHandler.class},
				new Object[] {SearchHistoryTaskHandler.LABEL, SearchHistoryTaskHandler.class},
				new Object[] {SearchTipsTaskHandler.LABEL, SearchTipsTaskHandler.class},
				new Object[] {FavoriteMediaTaskHandler.TAG, FavoriteMediaTaskHandler.class},
				new Object[] {FavoriteChannelTaskHandler.TAG, FavoriteChannelTaskHandler.class},
				new Object[] {HistoryTaskHandler.TAG, HistoryTaskHandler.class},
				new Object[] {HomeChannelTaskHandler.LABEL, HomeChannelTaskHandler.class},
				new Object[] {ChannelDetailHandler.LABEL, ChannelDetailHandler.class});
		for (Object[] h : handlers) {
			// Looks up a bare event that carries only the label; a missing registration gives
			// null, which fails against the expected class with the label as the message.
			BaseTaskHandler handler = BaseTaskFactory.getInstance().getTaskHandler(new BaseTaskEvent((String) h[0]));
			assertEquals(h[0].toString(), h[1], handler == null ? null : handler.getClass());
		}
		boolean registered = false;
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			// |= keeps any earlier match; a receiver counts only if it is the singleton and its
			// filter has CONNECTIVITY_ACTION.
			registered |= w.broadcastReceiver == NetworkBroadcastReceiver.getInstance()
					&& w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		assertTrue("network receiver registered", registered);
	}

	/**
	 * A minimal concrete list item for exercising selection.
	 */
	static class Item extends BaseListItem {
		private static final long serialVersionUID = 1L;
	}

	/** 结果的条数（列表为null时为0），以及适配器上的选中：新列表清掉选中，只在编辑模式下点选。 */
	@Test
	public void listResultCountAndItemSelection() {
		// A new result has no list, and it counts 0.
		BaseListResult result = new BaseListResult();
		assertEquals(0, result.getCount());
		Item a = new Item();
		Item b = new Item();
		// a is selected before the list reaches the adapter.
		a.setSelect(true);
		result.setList(new ArrayList<Item>(Arrays.asList(a, b)));
		assertEquals(2, result.getCount());

		final List<BaseListItem> deleted = new ArrayList<BaseListItem>();
		BaseListAdapter adapter = new BaseListAdapter(result.getList()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}

			@Override
			protected void onDeleteSelectItems(ArrayList<BaseListItem> list) {
				deleted.addAll(list);
			}

			@Override
			protected Drawable getDefaultImageDrawable() {
				return null;
			}
		};
		assertFalse(a.isSelect());
		// Outside edit mode, a click doesn't select.
		adapter.onItemClick(b);
		assertFalse(b.isSelect());
		adapter.setMode(BaseListAdapter.MODE_EDIT);
		adapter.onItemClick(a);
		adapter.onItemClick(b);
		// A second click on b toggles it off, so only a stays selected.
		adapter.onItemClick(b);
		assertTrue(a.isSelect());
		assertFalse(b.isSelect());
		adapter.deleteSelectItems();
		// deleteSelectItems passes only the selected items to onDeleteSelectItems.
		assertEquals(Arrays.<BaseListItem>asList(a), deleted);
	}

	/**
	 * Exposes the protected retrieve methods so the test can call them directly.
	 */
	static class Probe extends JsonClientService {
		JSONObject json(String url) throws JSONException {
			return retrieveJson(url);
		}

		String content(String url) {
			return retrieveContent(url);
		}
	}

	/** 好的回复解析成json，JSONP原样返回，404为null，不是json的回复抛JSONException；网址里未编码的json照样能发出。 */
	@Test
	public void jsonClientServiceOnGoodAndBadBodies() throws Exception {
		Probe probe = new Probe();
		JSONObject list = probe.json(SITE + "/json/get_android.php?s_type=2&type=shipin_liebiao");
		// total_num 3 and the first name come from the TV list reply, s_type=2.
		assertEquals(3, list.getInt("total_num"));
		assertEquals("长街灯火", list.getJSONArray("r").getJSONObject(0).getString("name"));
		assertTrue(probe.content("http://v.media-portal.example/json/playurl.php?s_type=2&id=2001&push_type=youku&callback=json")
				.matches("json\\(\\{.*\\}\\);"));
		JSONArray home = new JSONArray(probe.content("http://v.media-portal.example/json/get_android.php"
				+ "?type=homepage&v=2&chosed_ids=[{\"s_type\":\"2\",\"id\":\"2001\"}]"));
		assertEquals("猜你喜欢", home.getJSONObject(0).getString("title"));
		// A 404 gives null rather than an exception.
		assertNull(probe.json(SITE + "/no/such/page.php"));
		try {
			probe.json(SITE + "/play/1001/youku.html");
			// Reached only if the HTML parsed, and it turns that into a failure.
			throw new AssertionError("html parsed as json");
		} catch (JSONException expected) {
		}
	}

	/** 网络变化时按当前连接通知监听者，反注册后不再通知。 */
	@Test
	public void networkReceiverTellsItsListeners() throws Exception {
		final List<String> calls = new ArrayList<String>();
		INetworkState listener = new INetworkState() {
			public void onNetworkAvailable() {
				calls.add("available");
			}

			public void onNetworkMiss() {
				calls.add("miss");
			}
		};
		CoreApplication core = (CoreApplication) app;
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the second broadcast can restore the connection.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		core.addINetworkStateListener(listener);
		try {
			shadowOf(cm).setActiveNetworkInfo(null);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Broadcasts are delivered on the main looper, so the test waits instead of asserting
			// right after sendBroadcast.
			StubSite.waitUntil(() -> calls.size() == 1);
			shadowOf(cm).setActiveNetworkInfo(connected);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			StubSite.waitUntil(() -> calls.size() == 2);
		} finally {
			// Removed in finally so a failed wait doesn't leave the listener attached to the
			// application.
			core.removeINetworkStateListener(listener);
		}
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// A condition that is already true idles the looper once, which delivers the broadcast
		// sent after removal.
		StubSite.waitUntil(() -> true);
		// The third broadcast added nothing.
		assertEquals(Arrays.asList("miss", "available"), calls);
	}

	/** 下载成功的图片进缓存；失败的网址记下，再要时不再下载。 */
	@Test
	public void imageManagerCachesGoodImagesAndSkipsFailedUrls() throws Exception {
		final List<String> done = new ArrayList<String>();
		ImageManager.ImageDownloadListener listener = new ImageManager.ImageDownloadListener() {
			public void onDownloadCompleted(String url, boolean success) {
				done.add(url + " " + success);
			}
		};
		ImageManager images = ImageManager.getInstance();
		images.addListener(listener);
		String good = SITE + "/img/core-rules.jpg";
		String bad = SITE + "/missing/core-rules";
		// Downloads on a worker thread; the listener reports with the URL and a success flag.
		images.downloadBitmapAsync(good);
		StubSite.waitUntil(() -> done.size() == 1);
		Bitmap cached = images.loadBitmapByUrl(good);
		assertNotNull(cached);
		// kept in memory through a garbage collection, not read from the file again
		System.gc();
		assertSame(cached, images.loadBitmapByUrl(good));
		images.downloadBitmapAsync(bad);
		StubSite.waitUntil(() -> done.size() == 2);
		// A second request for the failed URL; the listener must not fire again.
		images.downloadBitmapAsync(bad);
		// The sleep and the idle give any second download time to report, so the final list proves
		// that none ran.
		Thread.sleep(300);
		StubSite.waitUntil(() -> true);
		images.removeListener(listener);
		assertEquals(Arrays.asList(good + " true", bad + " false"), done);
		// Nothing is cached for the failed URL.
		assertNull(images.loadBitmapByUrl(bad));
	}

	@Test
	public void trackingPathAndEmailDoNothingWhenThereIsNothingToDo() {
		// Called with an empty path; neither call may throw.
		UMengTrackHost_backup.clean();
		UMengTrackHost_backup.popPath();

		// no email app on this device
		shadowOf(app).checkActivities(true);
		EmailUtil.send(null, "me@example.com", "反馈", "播放页打不开");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** 首页焦点图：每次 refreshData 后翻页器显示新的几帧，海报下载完也接得住；没有帧时一页不剩。 */
	@Test
	public void focusPagerShowsTheFramesOfEachRefresh() throws Exception {
		final List<String> done = new ArrayList<String>();
		ImageManager.ImageDownloadListener listener = new ImageManager.ImageDownloadListener() {
			public void onDownloadCompleted(String url, boolean success) {
				done.add(url);
			}
		};
		ImageManager.getInstance().addListener(listener);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		// Null for the two remaining constructor arguments; the test uses only refreshData.
		HPFocusAdapter adapter = new HPFocusAdapter(activity, null, null);
		pager.setAdapter(adapter);
		activity.setContentView(pager);

		adapter.refreshData(frames("晨光"));
		// Idling lets the pager lay out the new pages before their texts are read.
		StubSite.waitUntil(() -> true);
		assertEquals(Arrays.asList("晨光"), StubSite.texts(pager));
		// Waits for the one shared poster to finish before the next refresh.
		StubSite.waitUntil(() -> done.size() == 1);
		adapter.refreshData(frames("晚霞", "星空"));
		StubSite.waitUntil(() -> true);
		assertEquals(Arrays.asList("晚霞", "星空"), StubSite.texts(pager));
		adapter.refreshData(new ArrayList<HPFocusFrame>());
		StubSite.waitUntil(() -> true);
		// With no frames, the pager keeps no page views at all.
		assertEquals(0, pager.getChildCount());
		ImageManager.getInstance().removeListener(listener);
	}

	/** 横向条：再次 init 时从第一项起量新条目的左右边；只有一项的条也算量好了。 */
	@Test
	public void stripsMeasureTheItemsOfEachInit() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		FilterParamHorizontalScrollListView filters = new FilterParamHorizontalScrollListView(activity);
		HomeChannelMovieHorizontalScrollListView movies = new HomeChannelMovieHorizontalScrollListView(activity);
		HorizontalScrollListView units = new HorizontalScrollListView(activity);
		root.addView(filters);
		root.addView(movies);
		root.addView(units);
		activity.setContentView(root);

		// The first init has more items than the second, so stale measurements from the longer
		// strip would show up in the offsets.
		filters.init(filterItems("全部", "动作", "爱情", "科幻", "悬疑"));
		movies.init(movies("星河夜航", "雨巷来信", "铁拳少年", "迷雾侦探"));
		units.init(EpisodeUnit.sortUnitList(activity, 80, false));
		StubSite.waitUntil(() -> true);
		filters.init(filterItems("全部", "中国", "美国"));
		movies.init(movies("长街灯火", "山城往事"));
		units.init(EpisodeUnit.sortUnitList(activity, 40, false));
		StubSite.waitUntil(() -> true);
		// Checks the second init's items against the offsets the strips measured.
		assertEdges(filters, filters.getLeftOffsets(), filters.getRightOffsets());
		assertEdges(movies, movies.getLeftOffsets(), movies.getRightOffsets());
		assertTrue(units.hasDrawed());

		// A single item; the strip must still report that it has drawn.
		filters.init(filterItems("不限年份"));
		movies.init(movies("月亮兔"));
		StubSite.waitUntil(() -> true);
		assertTrue(filters.hasDrawed());
		assertTrue(movies.hasDrawed());
		// 还没上屏的条（频道列表停下时）按缓存估算偏移
		HomeChannelMovieHorizontalScrollListView offscreen = new HomeChannelMovieHorizontalScrollListView(activity);
		offscreen.init(movies("机甲小队", "小熊的森林"));
		offscreen.notifyDataSetChange();
	}

	/** 条里的偏移：每项的宽度，一项接着一项。 */
	private static void assertEdges(HorizontalScrollView strip, int[] lefts, int[] rights) {
		// The strip's only child holds the items, and there is one offset pair per item.
		ViewGroup items = (ViewGroup) strip.getChildAt(0);
		assertEquals(items.getChildCount(), lefts.length);
		for (int i = 0; i < lefts.length; i++) {
			// Offsets must chain: item 0 starts at 0 and each left equals the previous right, so
			// widths 60 and 80 give lefts 0 and 60 and rights 60 and 140.
			assertEquals(i == 0 ? 0 : rights[i - 1], lefts[i]);
			assertEquals(items.getChildAt(i).getWidth(), rights[i] - lefts[i]);
		}
	}

	private static List<FilterMainItemData.SubItem> filterItems(String... names) throws JSONException {
		JSONArray items = new JSONArray();
		for (String name : names) {
			items.put(new JSONObject().put("name", name));
		}
		// Built through the same JSON constructor that parses replies, with only names set.
		return new FilterMainItemData(new JSONObject().put("items", items)).getmSubItem();
	}

	private static List<Movie> movies(String... names) throws JSONException {
		List<Movie> movies = new ArrayList<Movie>();
		for (String name : names) {
			// All movies share one poster on the server.
			movies.add(new Movie(new JSONObject().put("name", name).put("pic_path", SITE + "/img/strip.jpg")));
		}
		return movies;
	}

	/** 几帧焦点图，帧名作说明，海报同一张。 */
	private static ArrayList<HPFocusFrame> frames(String... names) throws JSONException {
		ArrayList<HPFocusFrame> frames = new ArrayList<HPFocusFrame>();
		for (String name : names) {
			frames.add(new HPFocusFrame(new JSONObject().put("sbrief", name).put("pic_path", SITE + "/img/focus.jpg")));
		}
		return frames;
	}
}
