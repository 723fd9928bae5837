/*
 * Fills the favourites and play-history tables through DBManager, then checks how the favourites
 * screen and the tabbed main screen show them. The tests also check that tapping opens the right
 * detail page and that edit mode deletes rows. They cover the mobile-data notice and the exit
 * dialog as well. Each test calls StubSite.start first and waits on view counts or visibility
 * rather than on fixed delays.
 */
package com.vellelio.yisou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.vellelio.yisou.database.DBManager;
import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.model.Media;
import com.vellelio.yisou.model.database.MediaRecord;
import com.vellelio.yisou.ui.activity.MainActivity;
import com.vellelio.yisou.ui.activity.detail.movie.DetailMovieActivity;
import com.vellelio.yisou.ui.activity.detail.episode.tv.DetailTVActivity;
import com.vellelio.yisou.ui.activity.favorite.FavoriteActivity;
import com.vellelio.yisou.ui.activity.history.HistoryActivity;
import com.vellelio.yisou.ui.activity.home.HomeActivity;
import com.vellelio.yisou.ui.activity.search.SearchActivity;
import com.vellelio.yisou.ui.dialog.ExitAppDialog;
import com.vellelio.yisou.ui.dialog.ViewDataNonWifiDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Favourites (FavoriteActivity) and the tab screens (MainActivity with HomeActivity, FavoriteActivity
 * and HistoryActivity), with rows put in the database through DBManager as the detail pages do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StubSite.ShadowSandboxAuthority.class)
public class FavoriteHistoryTest {

	/** The record a detail page builds for a title, with its episode index. */
	private static MediaRecord record(String type, String id, String name, String episode) {
		MediaRecord record = new MediaRecord();
		record.setMediaType(type);
		record.setMediaId(id);
		record.setMediaName(name);
		record.setMediaImageUrl("http://media.example/img/" + id + ".jpg");
		record.setMediaEpisodeIndex(episode);
		return record;
	}

	private static List<String> names(List<MediaRecord> records) {
		List<String> names = new ArrayList<String>();
		for (MediaRecord record : records) {
			names.add(record.getMediaName());
		}
		return names;
	}

	/** Taps the row of the named title, as a finger on the list or grid would. */
	private static void tap(AbsListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			String n = item instanceof Media ? ((Media) item).getName() : ((MediaRecord) item).getMediaName();
			if (n.equals(name)) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		// Fails the test when no item has that name.
		throw new AssertionError("no row " + name);
	}

	private static void click(Activity activity, int id) {
		// No wait follows the click; callers wait on the effect they expect.
		activity.findViewById(id).performClick();
	}

	@Test
	public void favoritesShowUpdateMarksOpenDetailAndDelete() throws Exception {
		StubSite.start();
		DBManager db = DBManager.getInstance();
		db.addFavorte(record("1", "1001", "星河夜航", "-2"));
		db.addFavorte(record("2", "2001", "长街灯火", "-2"));
		db.addFavorte(record("3", "3002", "机甲小队", "-2"));
		db.addFavorte(record("4", "4001", "快乐周末夜", "-2"));
		db.addPlayHistory(record("2", "2001", "长街灯火", "4"));

		FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		AbsListView grid = (AbsListView) activity.findViewById(R.id.GridView);
		// Waits for the adapter and all four cells, because the grid fills only after loading.
		StubSite.waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
		List<String> texts = StubSite.texts(screen);
		// 星河夜航 is a finished movie: no mark; 长街灯火 runs at episode 12 and was watched up to 5
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("(4)", "星河夜航", "更新至12集", "长街灯火", "看到", "5",
				"共26集全", "机甲小队", "20121110期", "快乐周末夜")));

		// A TV favourite opens the TV detail page, carrying its Media under the keyMedia extra.
		tap(grid, "长街灯火");
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailTVActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("长街灯火", ((Media) detail.getSerializableExtra("keyMedia")).getName());
		// unfollowed on the detail page: the grid reloads on the way back
		db.deleteFavoriteById(db.queryFavorite(record("2", "2001", "长街灯火", "-2")).getId());
		// Any returned result, even RESULT_CANCELED, makes the screen reload, so the unfollowed
		// title drops out and the count falls to three.
		shadowOf(activity).receiveResult(detail, Activity.RESULT_CANCELED, null);
		StubSite.waitUntil(() -> grid.getChildCount() == 3);
		assertFalse(StubSite.texts(screen).contains("长街灯火"));

		// In edit mode a tap selects a cell instead of opening it.
		click(activity, R.id.EditButton);
		tap(grid, "星河夜航");
		click(activity, R.id.DeleteButton);
		StubSite.waitUntil(() -> grid.getChildCount() == 2);
		List<String> left = names(db.queryAllFavorite());
		// Sorted because the query order is not what this test checks.
		Collections.sort(left);
		assertEquals(Arrays.asList("快乐周末夜", "机甲小队"), left);
		texts = StubSite.texts(screen);
		assertTrue(texts.toString(), texts.contains("(2)") && !texts.contains("星河夜航"));
		// Deleting leaves edit mode and hides the edit toolbar.
		assertEquals(View.GONE, activity.findViewById(R.id.EditToolLayout).getVisibility());

		click(activity, R.id.EditButton);
		click(activity, R.id.SelectAllButton);
		click(activity, R.id.DeleteButton);
		StubSite.waitUntil(() -> activity.findViewById(R.id.EmptyDateLayout).getVisibility() == View.VISIBLE);
		assertTrue(db.queryAllFavorite().isEmpty());
		// With nothing left, the edit button is hidden too.
		assertEquals(View.GONE, activity.findViewById(R.id.EditButton).getVisibility());
	}

	@Test
	public void noNoticeOnWifiOrWithTheWarningOff() throws Exception {
		StubSite.start();
		// With the warning off, no notice appears even on mobile data.
		SharePreference.getInstance().setCheckWifi(false);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());

		SharePreference.getInstance().setCheckWifi(true);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected WiFi network also suppresses the notice while the warning is on.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void tabsHomeHistoryAndExit() throws Exception {
		StubSite.start();
		DBManager db = DBManager.getInstance();
		db.addPlayHistory(record("2", "2001", "长街灯火", "4"));
		db.addPlayHistory(record("1", "1002", "雨巷来信", "-2"));

		// Robolectric's network is mobile data, and the warning is on by default
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof ViewDataNonWifiDialog && notice.isShowing());
		// The left button dismisses the notice.
		notice.findViewById(R.id.LeftButton).performClick();
		assertFalse(notice.isShowing());

		View screen = main.getWindow().getDecorView();
		// Waits on a home-screen section title so the home data has loaded before anything is
		// asserted.
		StubSite.waitUntil(() -> StubSite.texts(screen).contains("奥斯卡获奖影片"));
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof HomeActivity);
		assertTrue(StubSite.texts(screen).containsAll(Arrays.asList("即将上映", "星河夜航", "首页", "关注", "历史")));
		click(home, R.id.SearchButton);
		// The search page start is read from the application shadow rather than from the tab
		// activity.
		assertEquals(SearchActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		click(main, R.id.FavoriteTabButton);
		Activity favorite = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(favorite instanceof FavoriteActivity);
		// No favourites exist in this test, so the tab ends on its empty layout.
		StubSite.waitUntil(() -> favorite.findViewById(R.id.EmptyDateLayout).getVisibility() == View.VISIBLE);

		click(main, R.id.HistoryTabButton);
		Activity history = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(history instanceof HistoryActivity);
		AbsListView list = (AbsListView) history.findViewById(R.id.listView);
		StubSite.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
		List<String> texts = StubSite.texts(screen);
		// The TV record's stored index "4" appears as episode 5.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("播放历史", "长街灯火", "第5集", "雨巷来信")));

		// A movie record opens the movie detail page.
		tap(list, "雨巷来信");
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailMovieActivity.class.getName(), detail.getComponent().getClassName());

		click(history, R.id.EditButton);
		// Edit mode in history hides the main tab bar; deleting a row leaves edit mode and shows
		// the bar again.
		assertEquals(View.GONE, main.findViewById(R.id.tabLayout).getVisibility());
		tap(list, "长街灯火");
		click(history, R.id.DeleteButton);
		StubSite.waitUntil(() -> list.getChildCount() == 1);
		assertEquals(Arrays.asList("雨巷来信"), names(db.queryAllPlayHistory()));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tabLayout).getVisibility());

		click(history, R.id.EditButton);
		click(history, R.id.SelectAllButton);
		click(history, R.id.DeleteButton);
		StubSite.waitUntil(() -> history.findViewById(R.id.EmptyDateLayout).getVisibility() == View.VISIBLE);
		assertTrue(db.queryAllPlayHistory().isEmpty());

		// Back on a tab other than home returns to the home tab; back on home then raises the exit
		// dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit instanceof ExitAppDialog && exit.isShowing());
		// The right button closes the exit dialog and leaves the main activity running.
		exit.findViewById(R.id.RightButton).performClick();
		assertFalse(exit.isShowing() || main.isFinishing());
	}
}
