/*
 * Collects the steps that the goods and home tests share, all built on AppRun. It covers starting
 * the app past its guide, registering and logging in a member, and capturing the Intent that a tap
 * starts. It also opens a goods detail and waits for a text there, and scrolls a paged list so
 * that the next page loads.
 */
package com.oblatia.xylg.ui.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.members.Members;
import com.oblatia.xylg.ui.view.AutoListView;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Test helper for the mall's goods jobs: the app's start, a goods page, what a tap opens. */
public final class Shop {

	private Shop() {
	}

	/** The app started after its first start (no guide), on its home screen. */
	public static OblatiaHomeActivity home() {
		// Storing startup as false in the startupstate preferences before the launch skips the
		// guide, so the launcher's next screen is the home screen.
		AppRun.app().getSharedPreferences("startupstate", 0).edit().putBoolean("startup", false).commit();
		return AppRun.next(AppRun.start(AppRun.app().getPackageManager().getLaunchIntentForPackage(AppRun.app().getPackageName())));
	}

	/** A fresh member, registered and logged in on the login screen. */
	public static void member() {
		Members.login(Members.register("pass123"), "pass123");
	}

	/** Taps a view and returns the Intent of the screen the tap starts. */
	public static Intent tap(Activity from, View v) {
		v.performClick();
		return AppRun.started(from);
	}

	/** The goods detail screen of a goods, once it shows the text. */
	public static OblatiaGoodsDetialActivity detail(String id, String shown) {
		// The goods id travels as the "id" extra, which the detail screen loads from the backend.
		OblatiaGoodsDetialActivity d = AppRun.start(new Intent(AppRun.app(), OblatiaGoodsDetialActivity.class).putExtra("id", id));
		shows(d, shown);
		AppRun.settle();
		return d;
	}

	/** Scrolls a paged list to its end, where the next page loads. */
	public static void scrollToEnd(AutoListView list) {
		list.setSelection(list.getCount() - 2); // the last row; the footer row cannot be selected
		// Idling the main looper lets the selection take effect; the idle scroll state is then
		// reported by hand, which makes the list ask for more.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Waits until the screen shows the text. */
	public static void shows(Activity a, String text) {
		AppRun.until(() -> AppRun.texts(a).contains(text));
	}
}
