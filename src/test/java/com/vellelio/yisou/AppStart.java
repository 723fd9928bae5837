package com.vellelio.yisou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric against the stand-in site. It launches the
 * manifest's LAUNCHER activity, or the activity named by -Dactivity=CLASS, lets its first screen
 * load, prints the texts on screen and writes target/start.png.
 * Run: mvn -B test -Dtest=AppStart [-Dactivity=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubSite.start();
		// Native graphics look up their JNI classes on the first file decode (of any file); done first
		// on one of the app's image download threads that crashes the JVM now and then, so here.
		BitmapFactory.decodeFile("pom.xml");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		String name = System.getProperty("activity", "");
		if (!name.isEmpty()) {
			intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			StubSite.waitUntil(() -> true);
			Thread.sleep(100);
		}
		System.out.println("Screen of " + type.getName() + ":");
		for (String text : StubSite.texts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		File png = StubSite.savePng(activity, "start");
		System.out.println("Wrote " + png.getAbsolutePath());
	}
}
