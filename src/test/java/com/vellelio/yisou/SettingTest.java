/*
 * Drives MainSlideActivity's setting page and the screens and download service it starts, with
 * StubSite's server answering network calls and recording posted feedback. setUp resets the
 * mobile-data warning in the process-wide SharePreference, then opens the setting page through the
 * side menu, so every test starts from its rows. Robolectric only records started activities and
 * services, so tests take the recorded intent and build the next component from it by hand. The
 * download tests keep one RemoteFileService and feed it further requests through download(). The
 * local waitUntil advances the main looper's clock, so delayed messages and background results get
 * delivered.
 */
package com.vellelio.yisou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.vellelio.yisou.framework.pref.SharePreference;
import com.vellelio.yisou.stub.StubServer;
import com.vellelio.yisou.ui.activity.detail.movie.DetailMovieActivity;
import com.vellelio.yisou.ui.activity.MainSlideActivity;
import com.vellelio.yisou.ui.activity.settting.EULAActivity;
import com.vellelio.yisou.ui.activity.settting.FeedbackActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.misaren.android.core.download.RemoteFileService;
import org.misaren.android.core.upgrade.RemoteApkInfo;
import org.misaren.android.view.html5.HTML5WebActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings: the mobile-data warning switch, the Weibo and EULA rows, feedback, and the
 * update check with the APK download, through the setting page of MainSlideActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Its feedback list is read before acting, so tests compare counts against what was already
	 * recorded instead of against zero.
	 */
	private StubServer server;
	private Application app;
	private MainSlideActivity main;

	@Before
	public void setUp() throws Exception {
		server = StubSite.start();
		app = RuntimeEnvironment.getApplication();
		// SharePreference is a process-wide singleton: the warning starts as its default (on).
		SharePreference.getInstance().setCheckWifi(true);
		// setup() creates, starts and resumes the activity before the menu is opened.
		main = Robolectric.buildActivity(MainSlideActivity.class).setup().get();
		openMenuAndClick(R.id.SettingLayout);
	}

	@Test
	public void wifiWarningSwitchIsStoredAndObeyed() throws Exception {
		View toggle = main.findViewById(R.id.CheckWifiToggleLayout);
		// The warning is on, so the toggle shows the pressed drawable.
		assertTrue(shows(toggle, R.drawable.btn_select_pressed));

		// Clicking the row writes the new value to the shared preference straight away.
		main.findViewById(R.id.WifiToggleLayout).performClick();
		assertFalse(SharePreference.getInstance().isEnableCheckWifi());
		assertTrue(shows(toggle, R.drawable.btn_select_default));

		// Robolectric's network is mobile data: the detail page now plays without a warning.
		Activity detail = openTonightDetail();
		detail.findViewById(R.id.PlayButton).performClick();
		idle();
		// With the warning off there is no dialog, and play goes directly to the web player.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(HTML5WebActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// The menu is reopened so the setting page's rows are on screen again; the same toggle
		// view is still checked afterwards.
		openMenuAndClick(R.id.SettingLayout);
		main.findViewById(R.id.WifiToggleLayout).performClick();
		assertTrue(SharePreference.getInstance().isEnableCheckWifi());
		assertTrue(shows(toggle, R.drawable.btn_select_pressed));
		// The same detail activity is reused, so the preference is read when play is clicked, not
		// when the page opened.
		detail.findViewById(R.id.PlayButton).performClick();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// While the dialog is up, nothing is started.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void weiboAndEulaRowsOpenTheirPages() throws Exception {
		main.findViewById(R.id.WeiboButton).performClick();
		Intent weibo = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, weibo.getAction());
		assertTrue(weibo.getDataString().startsWith("http://weibo.com/"));

		main.findViewById(R.id.btn_setting_eula).performClick();
		Intent eula = shadowOf(main).getNextStartedActivity();
		assertEquals(EULAActivity.class.getName(), eula.getComponent().getClassName());
		// The EULA page is built from the recorded intent, since Robolectric did not launch it.
		Activity page = Robolectric.buildActivity(EULAActivity.class, eula).setup().get();
		List<String> texts = StubSite.texts(page.getWindow().getDecorView());
		assertTrue(texts.contains(app.getString(R.string.str_eula_title)));
		assertTrue(texts.contains(app.getString(R.string.str_eula_content)));
		page.findViewById(R.id.BackButton).performClick();
		// Back finishes the page.
		assertTrue(page.isFinishing());
	}

	@Test
	public void feedbackIsSentToTheServer() throws Exception {
		FeedbackActivity page = openFeedback();
		((EditText) page.findViewById(R.id.ContentEditText)).setText(" 播放页打不开 ");
		((EditText) page.findViewById(R.id.AddressEditText)).setText("me@example.com");
		int before = server.getFeedbacks().size();
		page.findViewById(R.id.SubmitButton).performClick();
		// The page finishing marks a completed send; waitUntil also lets the request's result
		// reach the main thread.
		waitUntil(() -> page.isFinishing());

		List<Map<String, String>> feedbacks = server.getFeedbacks();
		assertEquals(before + 1, feedbacks.size());
		// The new entry sits at index before, after any feedback already recorded.
		Map<String, String> sent = feedbacks.get(before);
		assertEquals("播放页打不开", sent.get("s"));
		assertEquals("me@example.com", sent.get("c"));
		assertEquals("18", sent.get("o_id"));
		assertEquals(app.getString(R.string.str_feedback_action_success), ShadowToast.getTextOfLatestToast());
	}

	/** The site cannot be reached: the page says so and stays open. */
	@Test
	public void feedbackThatFailsIsNotReportedAsSent() throws Exception {
		FeedbackActivity page = openFeedback();
		((EditText) page.findViewById(R.id.ContentEditText)).setText("播放页打不开");
		// Points the JVM's HTTP proxy port at 1, so requests routed through the proxy settings
		// cannot connect.
		System.setProperty("http.proxyPort", "1");
		page.findViewById(R.id.SubmitButton).performClick();
		// Any toast ends the wait; the next line checks that it is the network-error text.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.str_network_error), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}

	@Test
	public void emptyFeedbackIsNotSent() throws Exception {
		FeedbackActivity page = openFeedback();
		((EditText) page.findViewById(R.id.ContentEditText)).setText("   ");
		int before = server.getFeedbacks().size();
		page.findViewById(R.id.SubmitButton).performClick();
		// A plain idle is enough because no network request should be made.
		idle();
		assertEquals(app.getString(R.string.str_tip_feedback_content_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.getFeedbacks().size());
		assertFalse(page.isFinishing());
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		// Storage is mounted explicitly; the next test depends on it not being mounted when this
		// call is missing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RemoteFileService service = acceptUpgrade();

		// The progress notification is up.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 carries the download progress while the file is being fetched.
		assertNotNull(shadowOf(nm).getNotification(1));

		// Peeking leaves the intent in place so the next line can take it.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The APK lands in the external cache directory, and no .tmp file is left beside it.
		assertTrue(apk.getPath().startsWith(app.getExternalCacheDir().getPath()));
		assertTrue(apk.getName().endsWith(".apk"));
		assertFalse(new File(apk.getPath() + ".tmp").exists());
		// Opening it as a zip and finding version.txt proves the whole archive was written, not
		// just some bytes.
		ZipFile zip = new ZipFile(apk);
		assertNotNull(zip.getEntry("version.txt"));
		zip.close();
		// The progress notification is removed once the download ends.
		assertNull(shadowOf(nm).getNotification(1));
		service.stopSelf();
	}

	/** No storage, then a file the site does not have: each fails and says so; asked again, the same service installs. */
	@Test
	public void downloadFailuresAreToldAndARetryInstalls() throws Exception {
		RemoteFileService service = acceptUpgrade();
		// Without mounted storage the first attempt ends with the storage toast, and neither a
		// notification nor an install follows.
		waitUntil(() -> app.getString(R.string.sdcard_miss_download_failed).equals(ShadowToast.getTextOfLatestToast()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(1));
		assertNull(shadowOf(app).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The site has no file at this path, so this attempt fails with the network toast.
		download(service, "http://app.updates.example/version/app-9.9.apk");
		waitUntil(() -> app.getString(R.string.network_miss_download_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(nm).getNotification(1));
		assertNull(shadowOf(app).getNextStartedActivity());

		// The same service instance, asked a third time for a file the site serves, installs it.
		download(service, "http://app.updates.example/version/app-2.0.apk");
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(new File(shadowOf(app).getNextStartedActivity().getData().getPath()).exists());
		service.stopSelf();
	}

	/** A slow server that sends no length: a second request meanwhile waits its turn, and the first file is installed once read. */
	@Test
	public void downloadWithoutLengthInstallsTheFileAskedForFirst() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Holds the handler between the two parts until the second request is queued.
		final CountDownLatch rest = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", ex -> {
			// A length of 0 makes the JDK server use chunked encoding, so no Content-Length is
			// sent.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("first part, ".getBytes(StandardCharsets.UTF_8));
			ex.getResponseBody().flush();
			try {
				// An interrupt is ignored and the rest of the body is still written.
				rest.await();
			} catch (InterruptedException e) {
			}
			ex.getResponseBody().write("last part".getBytes(StandardCharsets.UTF_8));
			ex.close();
		});
		slow.start();
		try {
			// Only created, not started; download() supplies the start commands.
			RemoteFileService service = Robolectric.buildService(RemoteFileService.class).create().get();
			download(service, "http://127.0.0.1:" + slow.getAddress().getPort() + "/app-3.0.apk");
			// Queued while the first response is still waiting on the latch.
			download(service, "http://app.updates.example/version/app-2.0.apk");
			// Releases the first response only after the second request is in.
			rest.countDown();
			waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
			File apk = new File(shadowOf(app).getNextStartedActivity().getData().getPath());
			// The installed file holds exactly the slow server's body, so the first request's file
			// is the one installed.
			assertEquals("first part, last part", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
			service.stopSelf();
		} finally {
			// Counting down again is harmless once the count is zero, and it frees the handler if
			// the test failed before the release.
			rest.countDown();
			// Stops without waiting for open exchanges to finish.
			slow.stop(0);
		}
	}

	@Test
	public void noNewerVersionSaysSo() throws Exception {
		// Raising the installed versionCode to 2 makes the site's latest version no newer than the
		// app.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		main.findViewById(R.id.btn_setting_update).performClick();
		waitUntil(() -> app.getString(R.string.upgrade_state_no_new_version).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The screen is left before the check answers: no dialog on the finished screen. */
	@Test
	public void checkAnsweredAfterTheScreenIsLeftShowsNoDialog() throws Exception {
		// AsyncTask work now runs at once on the calling thread, so the check's result is only
		// waiting to be delivered on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main.findViewById(R.id.btn_setting_update).performClick();
		main.finish();
		// The result is delivered only after finish(), so it must not show a dialog.
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void homeListChecksForUpdateOncePerStart() throws Exception {
		openMenuAndClick(R.id.HomePageLayout);
		// Opening the home list starts an update check by itself.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Declining leaves no download behind before the next visit.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// Back to the home list: it loads again, but asks no more.
		idle();
		openMenuAndClick(R.id.SettingLayout);
		openMenuAndClick(R.id.HomePageLayout);
		waitUntil(() -> !main.findViewById(R.id.LoadingPageLayout).isShown());
		// The latest dialog is still the declined one, so the second visit asked nothing.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Opens the left menu (as a swipe does) and taps one of its entries. */
	private void openMenuAndClick(int entry) throws Exception {
		StubSite.openMenu(main);
		main.findViewById(entry).performClick();
		// Runs whatever the click posted to the main looper.
		idle();
	}

	/** Back on the tonight page, taps its first pick and opens the detail page that starts. */
	private Activity openTonightDetail() throws Exception {
		openMenuAndClick(R.id.TonightLayout);
		View pager = main.findViewById(R.id.ViewPager);
		long t = SystemClock.uptimeMillis();
		// A down and up at (100, 100) with no movement is a tap on the pager's current pick.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailMovieActivity.class.getName(), intent.getComponent().getClassName());
		final Activity detail = Robolectric.buildActivity(DetailMovieActivity.class, intent).setup().get();
		// Returns only once the detail page has finished loading, so its play button acts on
		// loaded data.
		waitUntil(() -> detail.findViewById(R.id.LoadingPageLayout).getVisibility() != View.VISIBLE);
		return detail;
	}

	private FeedbackActivity openFeedback() {
		main.findViewById(R.id.btn_setting_feedback).performClick();
		// Taking the intent removes it from the shadow's queue, so later checks see only newer
		// starts.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
	}

	/** The setting row's check finds version 2.0; accepting starts the download service. */
	private RemoteFileService acceptUpgrade() throws Exception {
		main.findViewById(R.id.btn_setting_update).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The site offers version 2.0, which the dialog's message must mention.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(app.getString(R.string.download_new_version_start), ShadowToast.getTextOfLatestToast());

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RemoteFileService.class.getName(), started.getComponent().getClassName());
		// Flags 0 and start id 1 for the first command.
		RemoteFileService service = Robolectric.buildService(RemoteFileService.class, started).create()
				.startCommand(0, 1).get();
		// Lets the download's first main-thread work run before the test goes on.
		idle();
		return service;
	}

	/** Asks the running download service for one more file, as retrieveRemoteFile does, once a finished download has wound up. */
	private void download(RemoteFileService service, String url) throws Exception {
		// Idling first lets a finished download's remaining messages run before the next request.
		idle();
		// retrieveRemoteFile records a start intent with the shadow; it reaches the live service
		// only through the onStartCommand call below, with start id 2.
		RemoteFileService.retrieveRemoteFile(new RemoteApkInfo(new JSONObject().put("versionName", "2.0").put("url", url)));
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
		idle();
	}

	private static boolean shows(View view, int drawable) {
		// Drawables loaded from the same resource share one ConstantState, so an identity check
		// tells which one is the background.
		return view.getBackground().getConstantState() == view.getResources().getDrawable(drawable).getConstantState();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Like StubSite.waitUntil, but lets the main looper's clock run, for delayed messages. */
	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		// A 30-second wall-clock deadline.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Moves the main looper's clock on by 100 ms and runs what is due, then sleeps so
			// background threads can progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
}
