/*
 * Checks the favourites list against the backend. The member marks a store with the heart, finds
 * it in the list, opens it from there and deletes it, after which the store page shows it as not
 * collected again. The heart helper waits on the store page's heart view because its state does
 * not change at once after a click.
 */
package com.oblatia.quamenia.my;

import static com.oblatia.quamenia.mystore.MyStoreActivityTest.clickInRow;
import static com.oblatia.quamenia.mystore.MyStoreActivityTest.find;
import static com.oblatia.quamenia.mystore.MyStoreActivityTest.open;
import static com.oblatia.quamenia.mystore.MyStoreActivityTest.waitText;
import static com.oblatia.xylg.AppRun.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.ui.members.Members;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OblatiaCollectActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Polls until the heart is enabled and its background was created from the given drawable
	 * resource; the resource is what tells collected from uncollected.
	 */
	private static void heart(MyStoreActivity store, final int drawable) {
		final View heart = store.findViewById(R.id.reback);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return heart.isEnabled() && shadowOf(heart.getBackground()).getCreatedFromResId() == drawable;
			}
		});
	}

	@Test
	public void favouritesListOpenAndDelete() {
		Members.login("13800000002", "friend123");
		MyStoreActivity store = open("1", null, "Noodle House").get();
		heart(store, R.drawable.takeout_ic_actionbar_uncollect);
		store.findViewById(R.id.reback).performClick();
		heart(store, R.drawable.takeout_ic_actionbar_colleted);

		final OblatiaCollectActivity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaCollectActivity.class));
		ListView list = (ListView) a.findViewById(R.id.list);
		waitText(a, "Noodle House");
		// Clicking the row at position 1 must start the store page with merchant_id "1" and
		// s_state "1"; started returns the intent the list launched.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent opened = started(a);
		assertEquals(MyStoreActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("merchant_id"));
		assertEquals("1", opened.getStringExtra("s_state"));

		clickInRow(a, "Noodle House", R.id.delete);
		// The delete counts as done only when the row's text no longer shows anywhere in the
		// window.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return find(a.getWindow().getDecorView(), "Noodle House") == null;
			}
		});
		// the server forgot it too: the store page shows the empty heart again
		heart(open("1", null, "Noodle House").get(), R.drawable.takeout_ic_actionbar_uncollect);
	}
}
