/*
 * Shared helpers for the Robolectric tests. start brings up one StubServer, kept in a static field
 * and reused. It then routes plain HTTP through that server by setting the JVM-wide proxy
 * properties, so app code reaches it with its own URLs unchanged. start also drops the image
 * loader's singleton whenever Robolectric hands out a new application, so it must run before a
 * test loads anything. waitUntil drives the main looper while background threads finish their
 * work. find, text and texts walk only the visible part of the view tree, and openMenu and the
 * assertions build on them.
 */
package com.vellelio.yisou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelio.yisou.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.misaren.android.util.image.ImageManager;
import org.misaren.android.widget.slidepage.SlideViewLayout;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Starts the stand-in video site once and points the app's HTTP at it through the JVM proxy
 * settings; helps tests wait for the app's background work and read or save a screen.
 */
public final class StubSite {

	/**
	 * Started lazily by start and kept for every later call; port 0 lets the server choose a free
	 * port, which getPort reads back for the proxy setting.
	 */
	private static StubServer sServer;
	/**
	 * The application that start saw last; a different one means a new test, and that triggers the
	 * image loader reset.
	 */
	private static Application sApplication;

	/**
	 * Host gap: Robolectric's ActivityThread has no system context, so the SDK sandbox check in
	 * performLaunchActivity fails when LocalActivityManager (MainActivity's tabs) starts a child.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class ShadowSandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Reporting no sandbox intent lets the child activity launch continue down the
			// ordinary path.
			return false;
		}
	}

	/**
	 * Synchronized so two callers can't both see sServer as null and start two servers; every call
	 * returns the same instance.
	 */
	public static synchronized StubServer start() throws Exception {
		// Robolectric's native graphics set up their JNI on first use (a file decode, a pixel copy);
		// image download threads doing that together with the main thread can abort the JVM, so the
		// main thread goes first.
		BitmapFactory.decodeFile("pom.xml");
		// The 4-byte buffer holds exactly the one ARGB_8888 pixel, at 4 bytes per pixel.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		if (sServer == null) {
			sServer = StubServer.start(0);
		}
		// The app's image loader outlives a test's application; a download cut off with the last
		// test's looper would stay "loading" for good, so each new application gets a new loader.
		if (sApplication != RuntimeEnvironment.getApplication()) {
			sApplication = RuntimeEnvironment.getApplication();
			// Nulling the private static field sInstance drops the old loader; reflection throws
			// NoSuchFieldException if that field is renamed.
			Field instance = ImageManager.class.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Each Robolectric sandbox has its own server: point the JVM-wide proxy at this one.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Set on every call, not just the first, because the port belongs to this sandbox's
		// server; these two properties steer only http URLs, not https.
		System.setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
		return sServer;
	}

	/** Sets the network the app sees (null: none) and returns the one it saw before. */
	public static NetworkInfo setNetwork(NetworkInfo network) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Read before the shadow changes so the caller can put the old network back later.
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(network);
		return before;
	}

	/** Runs the main looper until the condition holds; the app loads data on its own threads. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 30000 ms overall limit; the deadline is checked only after the condition, so a condition
		// that is already true never times out.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// idle runs every task queued on the main looper before the condition is read, since
			// results from worker threads are delivered there.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// A short sleep gives worker threads time to post their results before the next idle
			// pass.
			Thread.sleep(20);
		}
	}

	/** Opens the left menu as a swipe does, again until the menu stays open. */
	public static void openMenu(Activity activity) throws Exception {
		// find returns null when no visible SlideViewLayout exists, and the first
		// getCurrentSlideState call then throws.
		final SlideViewLayout layout = (SlideViewLayout) find(activity.getWindow().getDecorView(),
				v -> v instanceof SlideViewLayout);
		waitUntil(() -> {
			if (layout.getCurrentSlideState() == SlideViewLayout.SLIDE_STATE_SHOWN_LEFT) {
				return true;
			}
			// Asking again on each pass covers a request that did not take; this repeats until the
			// state reads SHOWN_LEFT or waitUntil's 30 s limit ends it.
			layout.showLeftSlide();
			return false;
		});
	}

	/** The first shown view under a view that passes the test, or null. */
	public static View find(View view, Predicate<View> test) {
		// A hidden or gone view prunes its whole subtree, so views inside an invisible parent are
		// never matched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Depth-first pre-order: a matching parent wins over its children, and earlier children
		// win over later ones.
		if (test.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first shown TextView under a view with just this text, or null. */
	public static TextView text(View view, String text) {
		// contentEquals compares the whole CharSequence, so partial text or differently spaced
		// text doesn't match.
		return (TextView) find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	/** The texts of the shown TextViews (buttons too) under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Empty texts are skipped, so blank labels never appear in the result.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are appended after their parent's own text, which gives depth-first
				// layout order.
				texts.addAll(texts(group.getChildAt(i)));
			}
		}
		return texts;
	}

	/** Draws the activity's window into a PNG file. */
	public static File savePng(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Uses the decor view's current size, so the window must already be laid out; createBitmap
		// rejects a width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// Resolved against the working directory, whose target folder must exist; a later call
		// with the same name overwrites the file.
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
