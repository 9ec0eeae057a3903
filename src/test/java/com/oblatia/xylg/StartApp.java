/*
 * Drives one full start of the app: it starts the backend, asks the package manager for the
 * launcher intent, and follows each started activity until the home screen appears. Every screen
 * passes through show, which settles pending work, prints the screen's class and texts, and saves
 * a screenshot. On the guide screen, the loop first moves the pager to its last page and taps the
 * open button, and only then asks AppRun for the next screen.
 */
package com.oblatia.xylg;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.oblatia.xylg.ui.home.GuideActivity;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;

import backend.Backend;

/**
 * The start (README): the backend stand-in, then the manifest's launcher activity under the Application
 * class, following the screens it opens to the home screen; prints each and saves target/start-SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = show(AppRun.start(launch));
		// The loop ends only when a screen is the home activity; any screen other than the guide
		// is simply followed to the one it starts.
		while (!(screen instanceof OblatiaHomeActivity)) {
			if (screen instanceof GuideActivity) {
				// the first start's guide: its last page shows the button that opens the app
				((ViewPager) screen.findViewById(R.id.Pager)).setCurrentItem(3);
				screen.findViewById(R.id.open).performClick();
			}
			screen = show(AppRun.next(screen));
		}
	}

	private static Activity show(Activity screen) throws Exception {
		// Settling first lets the screen's pending work finish before its texts and picture are
		// taken.
		AppRun.settle();
		System.out.println("screen: " + screen.getClass().getName());
		System.out.println("  texts: " + AppRun.texts(screen));
		System.out.println("  screenshot: " + AppRun.screenshot(screen, "start-" + screen.getClass().getSimpleName()));
		return screen;
	}
}
