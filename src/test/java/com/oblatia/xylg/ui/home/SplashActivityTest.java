/*
 * Drives the app from its launcher intent in Robolectric against the in-process Backend, which the
 * class starts once before any test. One test walks a first start from the splash through the
 * guide pager to the home tabs and checks the registration answer saved in the "startupstate"
 * preferences. The other marks the app as already started, stops the backend, and checks that the
 * splash still moves on to the home screen and finishes itself. Both tests share the application's
 * preferences and backend state, so the second restarts the backend in a finally block.
 */
package com.oblatia.xylg.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Resolves the launcher intent the package manager declares for this package, so the tests
	 * open whatever activity the manifest marks as the entry point rather than naming the splash.
	 */
	private static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	@Test
	public void firstStartGoesThroughTheGuideToTheHomeTabs() {
		Activity guide = AppRun.next(AppRun.start(launcher()));
		assertTrue(guide instanceof GuideActivity);
		((ViewPager) guide.findViewById(R.id.Pager)).setCurrentItem(3);
		guide.findViewById(R.id.open).performClick();
		Activity home = AppRun.next(guide);
		assertTrue(home instanceof OblatiaHomeActivity);
		assertEquals(5, ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		// the device registration answered 20: a new device whose red packet is not peeked yet
		assertEquals(20, home.getSharedPreferences("startupstate", Context.MODE_PRIVATE).getInt("newredpacked", 0));
	}

	@Test
	public void homeOpensWithoutTheServersAnswer() {
		// Writing false under "startup" before the launch makes this start skip the guide the
		// first test passes through. commit is synchronous, so the value is stored before the
		// activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("startupstate", Context.MODE_PRIVATE)
				.edit().putBoolean("startup", false).commit();
		// Starts and at once stops the backend, so the splash's request gets no answer. The
		// finally block restarts it so that later tests in the run find it up.
		Backend.start().stop();
		try {
			Activity splash = AppRun.start(launcher());
			// Lets pending work run before the assertions look at what the splash started.
			AppRun.settle();
			assertEquals(OblatiaHomeActivity.class.getName(),
					shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			assertTrue(splash.isFinishing());
		} finally {
			Backend.start();
		}
	}
}
