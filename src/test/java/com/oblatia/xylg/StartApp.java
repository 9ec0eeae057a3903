package com.oblatia.xylg;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The start (README): the backend stand-in, then the manifest's launcher activity under the Application
 * class, following the screens it opens to the home screen; prints each and saves target/start-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = AppRun.start(launch);
		for (int i = 1; i <= 2; i++) {
			AppRun.settle();
			System.out.println("screen " + i + ": " + screen.getClass().getName());
			System.out.println("  texts: " + AppRun.texts(screen));
			System.out.println("  screenshot: " + AppRun.screenshot(screen, "start-" + i));
			if (i < 2) {
				screen = AppRun.next(screen);
			}
		}
	}
}
