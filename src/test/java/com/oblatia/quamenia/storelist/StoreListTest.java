/*
 * Checks the store list's three filter popups. Each header click opens a popup, a row in it is
 * clicked, and the list is compared with the expected store names through HomeActivityTest.rows.
 * Sort rows are fixed views in the popup, while category and feature rows load into a list, so
 * pick waits for them first. Filters stack: after the feature filter two stores remain, and after
 * the category filter one.
 */
package com.oblatia.quamenia.storelist;

import static com.oblatia.xylg.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.home.HomeActivityTest;
import com.oblatia.quamenia.my.StoreListActivity;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.xylg.AppRun;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Job 3: the store list (opened from the takeout home's store count) and its three filter popups. */
@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void popupsFilterAndSortTheList() {
		final StoreListActivity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class));
		ListView list = (ListView) a.findViewById(R.id.goodslist);
		HomeActivityTest.rows(list, "Noodle House", "Bubble Tea Bar", "Night Grill");

		a.findViewById(R.id.second).performClick();
		// l5 is the sort row whose label the bar then shows.
		popup().getContentView().findViewById(R.id.l5).performClick();
		HomeActivityTest.rows(list, "Bubble Tea Bar", "Noodle House", "Night Grill");
		assertEquals("Fastest delivery", text(a, R.id.secondtext));

		a.findViewById(R.id.third).performClick();
		pick(popup(), "Free delivery");
		// The feature filter keeps the sort chosen before it, so the two remaining stores stay in
		// that order.
		HomeActivityTest.rows(list, "Bubble Tea Bar", "Noodle House");
		assertEquals("Free delivery", text(a, R.id.thirdtext));

		a.findViewById(R.id.first).performClick();
		pick(popup(), "Noodles");
		// Category and feature filters combine, leaving one store.
		HomeActivityTest.rows(list, "Noodle House");
		assertEquals("Noodles", text(a, R.id.firsttext));

		// each sort row names itself in the bar
		a.findViewById(R.id.second).performClick();
		popup().getContentView().findViewById(R.id.l4).performClick();
		// Choosing a sort row can reload asynchronously; settle lets that finish before the bar
		// label is read.
		AppRun.settle();
		assertEquals("Top rated", text(a, R.id.secondtext));

		// The click at position 1 opens the remaining store's screen with merchant id 1.
		list.performItemClick(null, 1, 0);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(MyStoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("1", store.getStringExtra("merchant_id"));
	}

	private static PopupWindow popup() {
		// The latest popup of the whole application, which is the one the header click just
		// opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Clicks the popup's row of that name once the popup has loaded its rows. */
	private static void pick(PopupWindow p, final String name) {
		// Category and feature popups fill their list after a load, so their rows are waited for.
		final ListView rows = (ListView) p.getContentView().findViewById(R.id.goodslist);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() > 0;
			}
		});
		for (int i = 0; i < rows.getCount(); i++) {
			android.view.View row = rows.getAdapter().getView(i, null, rows);
			if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				// The click goes to the row's fatherliner view rather than through the list's item
				// click.
				row.findViewById(R.id.fatherliner).performClick();
				return;
			}
		}
		// A missing name fails the test rather than leaving the filter unchanged.
		throw new AssertionError("no row " + name);
	}
}
