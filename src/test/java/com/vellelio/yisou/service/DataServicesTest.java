/*
 * Robolectric tests that run the app's JSON data services and list-loading tasks against the local
 * StubServer. They use the same URL shapes the app builds and check the parsed titles, item types,
 * page counts and error results. load runs a BaseListLoadTask for an event's label and blocks,
 * driving the main looper until the listener reports. Some tests replace the JVM-wide
 * ResponseCache to feed fixed bodies or to capture pages, and they reset it in finally so that
 * later requests reach the server again. errorPaths ends by taking the network away through
 * StubSite.setNetwork.
 */
package com.vellelio.yisou.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.vellelio.yisou.R;
import com.vellelio.yisou.StubSite;
import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.MediaSite;
import com.vellelio.yisou.model.FilterMainItemData;
import com.vellelio.yisou.model.SearchTipsData;
import com.vellelio.yisou.model.channel.MediaChannel;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.model.episode.cartoon.Cartoon;
import com.vellelio.yisou.model.episode.tv.TV;
import com.vellelio.yisou.model.funny.Funny;
import com.vellelio.yisou.model.funny.FunnyMonth;
import com.vellelio.yisou.model.funny.FunnyPeriod;
import com.vellelio.yisou.model.funny.FunnyYear;
import com.vellelio.yisou.model.movie.Movie;
import com.vellelio.yisou.model.zhibo.ZhiboCategory;
import com.vellelio.yisou.service.json.business.CartoonClientService;
import com.vellelio.yisou.service.json.business.FilterClientService;
import com.vellelio.yisou.service.json.business.FunnyClientService;
import com.vellelio.yisou.service.json.business.GlobalMovieService;
import com.vellelio.yisou.service.json.business.HPFocusClientService;
import com.vellelio.yisou.service.json.business.MovieClientService;
import com.vellelio.yisou.service.json.business.TVClientService;
import com.vellelio.yisou.stub.StubServer;
import com.vellelio.yisou.ui.activity.favorite.FavoriteChannelTaskEvent;
import com.vellelio.yisou.ui.activity.favorite.FavoriteChannelTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.BaseCategoryListResult;
import com.vellelio.yisou.ui.activity.home.category.cartoon.CartoonTaskEvent;
import com.vellelio.yisou.ui.activity.home.category.cartoon.CartoonTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.funny.FunnyTaskEvent;
import com.vellelio.yisou.ui.activity.home.category.funny.FunnyTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.movie.MovieTaskEvent;
import com.vellelio.yisou.ui.activity.home.category.movie.MovieTaskHandler;
import com.vellelio.yisou.ui.activity.home.category.tv.TVTaskEvent;
import com.vellelio.yisou.ui.activity.home.category.tv.TVTaskHandler;
import com.vellelio.yisou.ui.activity.home.channel.ChannelDetailHandler;
import com.vellelio.yisou.ui.activity.home.channel.ChannelDetailListResult;
import com.vellelio.yisou.ui.activity.home.channel.ChannelDetailTaskEvent;
import com.vellelio.yisou.ui.activity.search.result.SearchListResult;
import com.vellelio.yisou.ui.activity.search.result.SearchResultTaskEvent;
import com.vellelio.yisou.ui.activity.search.result.SearchResultTaskHandler;
import com.vellelio.yisou.ui.activity.search.tip.SearchTipsTaskEvent;
import com.vellelio.yisou.ui.activity.search.tip.SearchTipsTaskHandler;
import com.vellelio.yisou.ui.activity.settting.FeedbackActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misaren.android.core.list.BaseListItem;
import org.misaren.android.core.list.BaseListLoadStateListener;
import org.misaren.android.core.list.BaseListLoadTask;
import org.misaren.android.core.list.BaseListResult;
import org.misaren.android.core.list.BaseTaskEvent;
import org.misaren.android.core.upgrade.UpgradeService;
import org.misaren.android.util.HttpClient;
import org.misaren.android.util.net.URLUtil;
import org.misaren.android.widget.hpfocus.HPFocusFrame;
import org.misaren.java.hack.ui.Launcher;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 应用的数据服务经替身站点取回数据文件里的内容（地址与应用里的写法相同）。 */
@RunWith(RobolectricTestRunner.class)
public class DataServicesTest {

	/**
	 * Category list endpoint: the tests append 1 for movies, 2 for TV, 3 for cartoons and 4 for
	 * variety shows, and add &p= to pick a page.
	 */
	private static final String LIST = "http://www.media-portal.example/json/get_android.php?type=shipin_liebiao&s_type=";
	/**
	 * Search endpoint; the keyword is appended after encoding through URLUtil.getTranslateString.
	 */
	private static final String SEARCH = "http://www.video-search.example/json/get_android.php?type=shipin&q=";

	private StubServer stub;
	/**
	 * The done flag from the latest load's onLoadMoreComplete, which errorPaths reads after a
	 * load.
	 */
	private boolean completed;

	@Before
	public void setUp() throws Exception {
		// Must run before each test, because every test gets a new application and needs the proxy
		// and a fresh image loader.
		stub = StubSite.start();
	}

	/** 像列表页那样经BaseListLoadTask（由CoreApplication注册的handler）加载一页。 */
	private BaseListResult load(BaseTaskEvent event) throws Exception {
		// Slot 0 holds the done flag and slot 1 the result; the array lets the anonymous listener
		// hand values back, and a non-null slot 0 marks completion.
		final Object[] out = new Object[2];
		new BaseListLoadTask(event, new BaseListLoadStateListener() {
			public void onLoadMoreStart() {
			}

			public void onLoadMoreComplete(BaseTaskEvent taskEvent, boolean done, BaseListResult result) {
				out[0] = done;
				out[1] = result;
			}

			public void onLoadRunningBusy() {
			}

			public void onCancelStart() {
			}

			public void onCancelled(boolean done) {
			}

			public void onCleanDateCompleted() {
			}
		}).execute();
		// Waits on slot 0 rather than on the result, because the result may be null, as in the
		// offline case.
		StubSite.waitUntil(() -> out[0] != null);
		completed = (Boolean) out[0];
		// The result may be null; errorPaths relies on that.
		return (BaseListResult) out[1];
	}

	private static List<String> names(List<? extends BaseListItem> items) {
		List<String> names = new ArrayList<String>();
		for (BaseListItem item : items) {
			// Channels carry a title and media carry a name; any other item type fails the cast.
			names.add(item instanceof MediaChannel ? ((MediaChannel) item).getTitle() : ((Media) item).getName());
		}
		return names;
	}

	/** 四类列表按页取，类型对；筛选项照FilterParamListView的写法拼进地址后只剩相符的片子。 */
	@Test
	public void categoryListsByPageAndFilter() throws Exception {
		// Movies, page 1: 2 items on this page, 5 in total across 3 pages.
		BaseCategoryListResult movies = (BaseCategoryListResult) load(new MovieTaskEvent(MovieTaskHandler.LABEL, LIST + "1"));
		assertEquals(Arrays.asList("星河夜航", "雨巷来信"), names(movies.getList()));
		assertEquals(Arrays.asList(3, 5), Arrays.asList(movies.getTotalPage(), movies.getTotalNum()));
		BaseListResult tv = load(new TVTaskEvent(TVTaskHandler.LABEL, LIST + "2&p=2"));
		assertEquals(Arrays.asList("风起北城"), names(tv.getList()));
		assertTrue(tv.getList().get(0) instanceof TV);
		BaseListResult cartoons = load(new CartoonTaskEvent(CartoonTaskHandler.LABEL, LIST + "3"));
		assertEquals(Arrays.asList("小熊的森林", "机甲小队"), names(cartoons.getList()));
		assertTrue(cartoons.getList().get(0) instanceof Cartoon);
		BaseListResult funny = load(new FunnyTaskEvent(FunnyTaskHandler.LABEL, LIST + "4&p=2"));
		assertEquals(Arrays.asList("今晚谁来"), names(funny.getList()));
		assertEquals("20121012", ((Funny) funny.getList().get(0)).getEpisode());

		ArrayList<FilterMainItemData> groups = FilterClientService.getInstance()
				.load("http://www.videoportal.example/json/get_android.php?type=shipin_fenlei&s_type=1");
		// One chosen name per filter group, in the order the groups come back; index i must stay
		// below 3, so this relies on the reply having three groups.
		String[] chosen = {"科幻", "美国", "全部"};
		String condition = "";
		for (int i = 0; i < groups.size(); i++) {
			for (FilterMainItemData.SubItem item : groups.get(i).getmSubItem()) {
				if (item.mName.equals(chosen[i])) {
					// Each match appends &key=id, which gives &cat=3&area=2&year=0 for these
					// picks; a name missing from its group adds nothing.
					condition += "&" + groups.get(i).getmKey() + "=" + item.mId;
				}
			}
		}
		assertEquals("&cat=3&area=2&year=0", condition);
		// With the filter applied, only one of the page's two movies remains.
		assertEquals(Arrays.asList("星河夜航"), names(load(new MovieTaskEvent(MovieTaskHandler.LABEL, LIST + "1" + condition)).getList()));
	}

	/** 详情填上站点；电视剧每个站点的分集，综艺第一个站点的年月和第一个月的各期。 */
	@Test
	public void detailEpisodesAndPeriods() throws Exception {
		TV tv = (TV) load(new TVTaskEvent(TVTaskHandler.LABEL, LIST + "2")).getList().get(0);
		// Fills the detail text and the site list that the loop below walks.
		TVClientService.getInstance().loadDetail(tv);
		assertEquals("老街改造前的最后一年，三户人家的悲欢离合。", tv.getDetailContent());
		List<String> sites = new ArrayList<String>();
		// Each site's episodes are loaded under its push type and then counted; every load must
		// succeed.
		for (MediaSite site : Media.sortMediaSite(tv, true)) {
			assertTrue(TVClientService.getInstance().loadEpisode(tv, site.getPushType()));
			sites.add(site.getName() + " " + tv.getEpisode(site.getPushType()).size());
		}
		assertEquals(Arrays.asList("优酷 12", "土豆 12"), sites);
		// getIndexBaseOnOne counts from 1, so the last of 12 episodes, at list index 11, reports
		// 12.
		assertEquals(12, tv.getEpisode("tudou").get(11).getIndexBaseOnOne());

		Funny funny = (Funny) load(new FunnyTaskEvent(FunnyTaskHandler.LABEL, LIST + "4")).getList().get(0);
		FunnyClientService service = FunnyClientService.getInstance();
		service.loadDetail(funny);
		// Only the first site is used for the year, month and period lookups.
		MediaSite site = Media.sortMediaSite(funny, true).get(0);
		assertTrue(service.loadYearMonthListOfMediaSite(funny, site));
		List<String> years = new ArrayList<String>();
		for (FunnyYear year : funny.getPeriod(site.getPushType())) {
			years.add(year.getName() + "/" + year.getFirstMonth().getName());
		}
		// Each year is paired with its first month, so 2012 with first month 11 gives 2012/11.
		assertEquals(Arrays.asList("2012/11", "2011/12"), years);
		List<String> periods = new ArrayList<String>();
		// Reads the periods of the first month of the year list loaded above.
		for (FunnyPeriod period : service.retrievePeriodOfFirstMonth(site, funny)) {
			periods.add(period.getPeriod() + " " + period.getTitle());
		}
		assertEquals(Arrays.asList("20121110 闯关大挑战", "20121103 水上障碍赛"), periods);
	}

	/** 让此后每个GET都得到给定的回复（替身站点不给的短回复、畸形回复）。 */
	private static void answer(final String body) {
		// Connections that consult the default cache get this fixed body instead of the server's
		// reply, until the cache is reset to null.
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				return new CacheResponse() {
					public Map<String, List<String>> getHeaders() {
						// The null key carries the status line, which the JDK reads as the
						// response code, here 200.
						return Collections.singletonMap(null, Arrays.asList("HTTP/1.1 200 OK"));
					}

					public InputStream getBody() {
						// A fresh stream on each call, so repeated requests all read the full
						// UTF-8 body.
						return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
					}
				};
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				// Returning null stores nothing, so the fixed body stays the only answer.
				return null;
			}
		});
	}

	/** 分集、年月、各期的回复太短，"r"是数组，一集不是对象，或年份没有月份时，加载返回false或null，不抛异常。 */
	@Test
	public void shortOrMalformedEpisodeAndPeriodReplies() throws Exception {
		// Built locally, so no earlier load fills these objects and only the fixed replies decide
		// the results.
		Funny funny = new Funny("快乐周末夜", "4001");
		MediaSite site = new MediaSite("youku", "优酷", "youku");
		FunnyYear year = new FunnyYear();
		year.setName("2012");
		FunnyMonth month = new FunnyMonth();
		month.setName("11");
		FunnyClientService service = FunnyClientService.getInstance();
		try {
			// The body is neither JSON nor JSONP, so every parser fails on it.
			answer("err");
			assertFalse(TVClientService.getInstance().loadEpisode(new TV("长街灯火", "2001"), "youku"));
			assertFalse(CartoonClientService.getInstance().loadEpisode(new Cartoon("小熊的森林", "3001"), "youku"));
			assertFalse(service.loadYearMonthListOfMediaSite(funny, site));
			assertFalse(service.loadPeriodOfMonth(site, year, month));
			// Here "r" is an array where an object is expected.
			answer("json({\"r\":[]});");
			assertFalse(service.loadPeriodOfMonth(site, year, month));
			// The result array holds [1] where an episode object is expected.
			answer("json({\"r\":{\"result\":[[1]]}});");
			assertFalse(TVClientService.getInstance().loadEpisode(new TV("长街灯火", "2001"), "youku"));
			assertFalse(CartoonClientService.getInstance().loadEpisode(new Cartoon("小熊的森林", "3001"), "youku"));
			// A year with an empty month list: the year list still loads, but there is no first
			// month, so the period lookup yields null.
			answer("json({\"r\":{\"time\":[{\"year\":\"2012\",\"month\":[]}]}});");
			assertTrue(service.loadYearMonthListOfMediaSite(funny, site));
			assertNull(service.retrievePeriodOfFirstMonth(site, funny));
		} finally {
			// Reset even when an assertion fails, so later requests reach the server instead of
			// the last fixed body.
			ResponseCache.setDefault(null);
		}
	}

	/** 搜索给出各类型的片子并回显页码；搜索提示按关键字给出片名。 */
	@Test
	public void searchAndTips() throws Exception {
		SearchListResult found = (SearchListResult) load(new SearchResultTaskEvent(SearchResultTaskHandler.LABEL,
				SEARCH + URLUtil.getTranslateString("林")));
		assertEquals(Arrays.asList("星河夜航", "长街灯火"), names(found.getList()));
		// A single search mixes types: first a Movie, then a TV.
		assertTrue(found.getList().get(0) instanceof Movie && found.getList().get(1) instanceof TV);
		SearchListResult second = (SearchListResult) load(new SearchResultTaskEvent(SearchResultTaskHandler.LABEL,
				SEARCH + URLUtil.getTranslateString("配音") + "&p=2"));
		assertEquals(Arrays.asList("月亮兔"), names(second.getList()));
		// Page 2 of 2, with 3 hits overall and one of them on this page.
		assertEquals(Arrays.asList(2, 2, 3), Arrays.asList(second.getCurrentPage(), second.getTotalPage(), second.getTotalNum()));

		BaseListResult tips = load(new SearchTipsTaskEvent(SearchTipsTaskHandler.LABEL,
				"http://www.video-search.example/get_item.php?ty=v&q=" + URLUtil.getTranslateString("夜")));
		List<String> texts = new ArrayList<String>();
		for (BaseListItem tip : tips.getList()) {
			texts.add(((SearchTipsData) tip).getmTipsString());
		}
		assertEquals(Arrays.asList("星河夜航", "快乐周末夜"), texts);
	}

	/** 首页频道：关注的剧带上更新，其后是各频道；频道的“更多”、今晚看什么和焦点图。 */
	@Test
	public void homeChannelsMoreTonightAndFocus() throws Exception {
		MediaRecord followed = new MediaRecord();
		followed.setMediaId("2001");
		followed.setMediaType("2");
		followed.setMediaName("长街灯火");
		followed.setMediaEpisodeIndex("-2");
		// Stored through DBManager so the favorite channel handler finds the record and sends it
		// in its check list.
		assertTrue(DBManager.getInstance().addFavorte(followed));
		BaseListResult home = load(new FavoriteChannelTaskEvent(FavoriteChannelTaskHandler.TAG));
		assertEquals(Arrays.asList(RuntimeEnvironment.getApplication().getString(R.string.str_my_follow_media),
				"热播电影", "热播电视剧", "热门动漫", "综艺节目"), names(home.getList()));
		// The server keeps the last check-list body; spaces are stripped before comparing. The
		// stored -2 goes out as episode 0, and the id goes out as a number.
		assertEquals("[{\"s_type\":\"2\",\"id\":2001,\"episode\":0}]", stub.getLastCheckList().replace(" ", ""));
		// The followed show's channel comes first and carries the update text from the check
		// reply.
		assertEquals("更新至12集", ((MediaChannel) home.getList().get(0)).getList().get(0).getEpisode());

		ChannelDetailListResult more = (ChannelDetailListResult) load(new ChannelDetailTaskEvent(ChannelDetailHandler.LABEL,
				"http://v.media-portal.example/json/get_android.php?type=homepage&ht=more&v=2&mod="
						+ URLUtil.getTranslateString("热播电影")));
		assertEquals("热播电影", more.getTitle());
		assertEquals(Arrays.asList("星河夜航", "铁拳少年", "雨巷来信", "海岛假日", "迷雾侦探"), names(more.getList()));

		// Parsed directly through the service, without a list task.
		ChannelDetailListResult tonight = GlobalMovieService.getInstance()
				.parseAsResult("http://v.media-portal.example/json/get_android.php?type=homepage&ht=qqyx&v=2");
		assertEquals("今晚看什么", tonight.getTitle());
		assertEquals(Arrays.asList("星河夜航", "迷雾侦探", "铁拳少年"), names(tonight.getList()));
		assertEquals("飞船穿过星云，画面壮观", ((Movie) tonight.getList().get(0)).getRecommand());

		List<String> frames = new ArrayList<String>();
		for (HPFocusFrame frame : HPFocusClientService.getInstance().loadHPFocus()) {
			// Type and id are concatenated with no separator, followed by the name.
			frames.add(frame.getType() + frame.getId() + " " + frame.getName());
		}
		assertEquals(Arrays.asList("11001 星河夜航", "22002 山城往事", "33002 机甲小队", "44001 快乐周末夜"), frames);
	}

	/** 存着的记录按类型转成片子，类型不认识或为空的记录跳过。 */
	@Test
	public void storedRecordsOfUnknownTypeAreSkipped() {
		ArrayList<MediaRecord> records = new ArrayList<MediaRecord>();
		// Type 5 and null records are dropped; only the type 2 record survives, and it becomes a
		// TV.
		for (String type : new String[] {"5", "2", null}) {
			MediaRecord record = new MediaRecord();
			record.setMediaType(type);
			record.setMediaName("长街灯火");
			records.add(record);
		}
		ArrayList<Media> list = MediaChannel.createMediaList(records);
		assertEquals(Arrays.asList("长街灯火"), names(list));
		assertTrue(list.get(0) instanceof TV);
	}

	/** 直播频道表按分类解析，每个台带播放地址。 */
	@Test
	public void liveChannelList() throws Exception {
		// Reads the whole reply as UTF-8 and parses it as a top-level array of categories.
		JSONArray array = new JSONArray(HttpClient.getUrlAsString("http://video.example/json/get_mobile_zhibo.php", "utf-8"));
		List<String> channels = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			ZhiboCategory category = new ZhiboCategory(array.getJSONObject(i));
			channels.add(category.getName() + ":" + category.getList().get(0).getName() + " "
					+ category.getList().get(0).getPlayUrl().replaceAll(".*/", ""));
		}
		assertEquals(Arrays.asList("新闻:新闻一台 news1.m3u8", "卫视:星光卫视 star.m3u8", "体育:体育一台 sport1.m3u8"), channels);
	}

	/** 版本检查发现新版本时弹出升级对话框；反馈表单提交到站点后页面关闭。 */
	@Test
	public void upgradeCheckAndFeedback() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpgradeService.getInstance().startCheck(activity, true);
		// The dialog appears only after the background check posts back, so the looper is driven
		// until one exists.
		StubSite.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.upgrade_state_has_new_version_format, "1.0", "2.0"),
				shadowOf(dialog).getMessage().toString());

		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.ContentEditText)).setText("播放时没有声音");
		((EditText) feedback.findViewById(R.id.AddressEditText)).setText("user@mail.example");
		// Counts the feedback posts already recorded, so the new post is found by its index even
		// when earlier tests posted.
		int before = stub.getFeedbacks().size();
		feedback.findViewById(R.id.SubmitButton).performClick();
		// The activity finishing marks that the post went through.
		StubSite.waitUntil(feedback::isFinishing);
		Map<String, String> sent = stub.getFeedbacks().get(before);
		// The form fields arrive as s for the content and c for the address, with o_id expected to
		// be 18.
		assertEquals(Arrays.asList("播放时没有声音", "user@mail.example", "18"), Arrays.asList(sent.get("s"), sent.get("c"), sent.get("o_id")));
		assertEquals(feedback.getString(R.string.str_feedback_action_success), ShadowToast.getTextOfLatestToast());
	}

	/** Launcher.main 写死的地址经代理取到替身站点的时刻表页。 */
	@Test
	public void launcherReadsTimetableThroughProxy() throws Exception {
		final Map<String, ByteArrayOutputStream> pages = new LinkedHashMap<String, ByteArrayOutputStream>();
		// This cache captures instead of answering: get returns null so the request goes out
		// through the proxy, and put receives each response body keyed by URI path.
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection connection) {
				final ByteArrayOutputStream body = new ByteArrayOutputStream();
				// A later response for the same path replaces the earlier buffer, while
				// LinkedHashMap keeps the order of first insertion.
				pages.put(uri.getPath(), body);
				return new CacheRequest() {
					public OutputStream getBody() {
						return body;
					}

					public void abort() {
					}
				};
			}
		});
		try {
			// Runs to completion on this thread before the cache is reset.
			Launcher.main(new String[0]);
		} finally {
			ResponseCache.setDefault(null);
		}
		// Exactly one page was fetched; getPath decodes it, so the station names compare as plain
		// text.
		assertEquals(Arrays.asList("/shike/武昌-北京/"), new ArrayList<String>(pages.keySet()));
		String page = pages.get("/shike/武昌-北京/").toString("UTF-8");
		// The page must hold the table header and train T1001 but not D3003; the page itself is
		// the assertion message.
		assertTrue(page, page.contains("<thead><tr><th>车次</th>") && page.contains("T1001") && !page.contains("D3003"));
	}

	/** 没有网络时各加载返回null并提示；搜不到时列表为空；回复不是json、没有回复或没有"r"数组时结果为null。 */
	@Test
	public void errorPaths() throws Exception {
		SearchListResult none = (SearchListResult) load(new SearchResultTaskEvent(SearchResultTaskHandler.LABEL,
				SEARCH + URLUtil.getTranslateString("不存在的片子")));
		// A search with no hits still returns a result, with done false and a total of 0.
		assertFalse(completed);
		assertEquals(0, none.getTotalNum());
		assertEquals(0, load(new SearchTipsTaskEvent(SearchTipsTaskHandler.LABEL,
				"http://www.video-search.example/get_item.php?ty=v&q=" + URLUtil.getTranslateString("不存在的片子"))).getCount());

		String html = "http://www.media-portal.example/play/1001/youku.html";
		// An HTML page is not JSON, so each service returns null instead of throwing.
		assertNull(MovieClientService.getInstance().parseAsResult(html));
		assertNull(FilterClientService.getInstance().load(html));
		assertNull(GlobalMovieService.getInstance().parseAsResult(html));
		assertNull(FunnyClientService.getInstance().load("http://www.media-portal.example/json/none.php"));
		assertNull(FunnyClientService.getInstance().load("http://www.media-portal.example/json/get_android.php?type=shipin_xiangqing&stype=zy&q="
				+ URLUtil.getTranslateString("快乐周末夜")));

		// From here on the app sees no network; the previous NetworkInfo that setNetwork returns
		// is discarded.
		StubSite.setNetwork(null);
		// Offline, the task reports done false and a null result.
		assertNull(load(new MovieTaskEvent(MovieTaskHandler.LABEL, LIST + "1")));
		assertFalse(completed);
		assertNull(load(new FavoriteChannelTaskEvent(FavoriteChannelTaskHandler.TAG)));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpgradeService.getInstance().startCheck(activity, true);
		// Asserted without waiting, so the toast must be raised during startCheck itself.
		assertEquals(activity.getString(R.string.network_miss_pls_retry), ShadowToast.getTextOfLatestToast());
	}
}
