/*
 * Drives the live-TV path under Robolectric. In the first test, the main screen's left menu opens
 * the live page and a channel row starts VideoActivity through an Intent. In the other two tests,
 * VideoActivity is built directly from a hand-made Intent with the same extras. VideoActivity is
 * run through an ActivityController, so lifecycle steps such as pause, resume, stop and destroy
 * happen exactly in the order each test states. The tests share only the URL constant and the
 * assertIcon helper. Main-looper work is advanced through StubSite.waitUntil or the shadow main
 * looper.
 */
package com.vellelio.yisou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.vellelio.yisou.ui.activity.MainSlideActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import net.pellario.view.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Live TV: the left menu's live entry lists the stub site's categories and channels, a channel
 * opens VideoActivity, and the player's controls work against the FFmpegPlayer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	/**
	 * The url the 新闻一台 row must hand to the player. playerControls reuses it, so its hand-built
	 * Intent carries the same value.
	 */
	private static final String URL = "http://media.example/live/news1.m3u8";

	/** Live entry of the left menu: categories with their channels; expand/collapse; a channel opens the player with its title. */
	@Test
	public void liveEntryListsChannelsAndOpensPlayer() throws Exception {
		// StubSite is started before setup(), because setup() runs the activity from onCreate
		// through onResume and the screen can begin loading during that.
		StubSite.start();
		MainSlideActivity main = Robolectric.buildActivity(MainSlideActivity.class).setup().get();
		View root = main.getWindow().getDecorView();
		StubSite.openMenu(main);
		main.findViewById(R.id.ZhiboLayout).performClick();
		// The channel lists fill in after the click, so the test waits for a late entry before
		// reading all texts in one snapshot.
		StubSite.waitUntil(() -> StubSite.texts(root).contains("体育一台"));
		List<String> texts = StubSite.texts(root);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新闻", "新闻一台", "新闻二台", "卫视", "星光卫视", "江河卫视", "体育")));
		// 卫视 has ten channels: collapsed shows three rows (nine), expanded all.
		assertFalse(texts.contains("云台卫视"));
		// Every category row has its own view with the ToggleButton id, so the lookup starts from
		// the parent of the 卫视 label; a search over the whole window would find the first row's
		// toggle.
		TextView toggle = (TextView) ((View) StubSite.text(root, "卫视").getParent()).findViewById(R.id.ToggleButton);
		toggle.performClick();
		assertTrue(StubSite.texts(root).contains("云台卫视"));
		// The label follows the list: expanding shows the close_up string, and collapsing again
		// restores the expansion string.
		assertEquals(main.getString(R.string.close_up), toggle.getText().toString());
		toggle.performClick();
		assertFalse(StubSite.texts(root).contains("云台卫视"));
		assertEquals(main.getString(R.string.expansion), toggle.getText().toString());

		((View) StubSite.text(root, "新闻一台").getParent()).performClick();
		// Robolectric records the started Intent instead of launching it. VideoActivity is then
		// built from that same Intent, so the player sees exactly the extras the row put in.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		StubSite.waitUntil(() -> true);
		assertTrue(StubSite.texts(video.getWindow().getDecorView()).contains("新闻一台"));
		assertEquals(URL, video.getIntent().getStringExtra("url"));
		assertIcon(video, R.id.play_pause, R.drawable.btn_play_pause); // playing
	}

	/** Play/pause (also after leaving and coming back while paused), mute, tapping the picture, Back, no clock after destroy. */
	@Test
	public void playerControls() throws Exception {
		// Built by hand with the two extras a channel row sends, so this test does not go through
		// the menu at all.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
				.putExtra("title", "新闻一台").putExtra("url", URL);
		ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
		VideoActivity video = controller.get();
		StubSite.waitUntil(() -> true);
		View playPause = video.findViewById(R.id.play_pause);
		// A hidden loading view together with the pause icon is how the test recognises that
		// playback is running.
		assertEquals(View.GONE, video.findViewById(R.id.loading_view).getVisibility());
		assertIcon(video, R.id.play_pause, R.drawable.btn_play_pause);
		playPause.performClick();
		StubSite.waitUntil(() -> true);
		// After one tap the play icon shows, meaning the player is paused.
		assertIcon(video, R.id.play_pause, R.drawable.btn_play_play);
		// Paused, the screen goes to the background and comes back: a tap plays again.
		controller.pause().resume();
		StubSite.waitUntil(() -> true);
		// performClick calls the listener even on a disabled view, so the button's enabled state
		// after resume is asserted on its own.
		assertTrue(playPause.isEnabled());
		playPause.performClick();
		StubSite.waitUntil(() -> true);
		assertIcon(video, R.id.play_pause, R.drawable.btn_play_pause);

		AudioManager audio = (AudioManager) video.getSystemService(Context.AUDIO_SERVICE);
		// The stream volume is set to 0 first, so the voice button starts from the muted side. The
		// tap must then restore half the stream's maximum by integer division; a maximum of 15,
		// for example, would give 7.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		View voice = video.findViewById(R.id.voice_contr);
		voice.performClick(); // the screen started muted (volume 0)
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertIcon(video, R.id.voice_contr, R.drawable.icon_voice);
		// A second tap mutes again: the volume goes back to 0 and the icon changes to
		// icon_no_voice.
		voice.performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertIcon(video, R.id.voice_contr, R.drawable.icon_no_voice);

		View picture = video.findViewById(R.id.video_view);
		View bar = video.findViewById(R.id.title);
		View controls = video.findViewById(R.id.controls);
		// Each tap on the picture toggles the title bar and the controls together; the first tap
		// hides both and the second shows both.
		picture.performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, controls.getVisibility());
		picture.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.control_seek).getVisibility()); // live: no seek bar

		// Only a key-down Back event is sent, and the test waits for the activity to be finishing,
		// not destroyed; destruction is driven through the controller next.
		video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		StubSite.waitUntil(() -> video.isFinishing());
		// Destroyed, the screen's clock is no longer updated.
		controller.pause().stop().destroy();
		TextView clock = (TextView) video.findViewById(R.id.sys_time);
		// The clock is blanked after destroy and 11 seconds of main-looper time are run. Any clock
		// task still posted in that span would write the text, so an empty text shows that none
		// ran.
		clock.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("", clock.getText().toString());
	}

	/** Without a url extra onCreate throws; a url the player cannot open shows the failure dialog whose exit closes the screen. */
	@Test
	public void playerErrors() throws Exception {
		Intent noUrl = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("title", "新闻一台");
		// setup() runs onCreate, which must throw IllegalArgumentException when the url extra is
		// absent. fail() is reached only if it does not throw, and the message is compared word
		// for word.
		try {
			Robolectric.buildActivity(VideoActivity.class, noUrl).setup();
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("\"url\" did not provided", e.getMessage());
		}

		// An empty url passes the missing-extra check, but the player cannot open it, so the
		// failure dialog must appear once pending work runs.
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, new Intent(noUrl).putExtra("url", "")).setup().get();
		StubSite.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("播放失败！", shadowOf(dialog).getMessage().toString());
		// The positive button is the dialog's exit, and clicking it has to finish VideoActivity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StubSite.waitUntil(() -> video.isFinishing());
	}

	/**
	 * Each getDrawable call returns a new Drawable object, so drawables are compared by their
	 * ConstantState, which drawables loaded from the same resource share.
	 */
	private static void assertIcon(VideoActivity video, int viewId, int drawableId) {
		assertEquals(video.getDrawable(drawableId).getConstantState(), video.findViewById(viewId).getBackground().getConstantState());
	}
}
