/*
 * Checks search end to end. The test logs in, waits for the hot words and clears the local
 * history. It then searches through the keyboard's done action and reads the result rows by
 * building each row view from the adapter. Row clicks are checked by the Intent they start, not by
 * opening the store screen. A second search screen shows that both searches were kept in order,
 * and a history row starts a new search with its keyword.
 */
package com.oblatia.quamenia.storelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.home.MembersLoginActivity;
import com.oblatia.quamenia.mystore.MyStoreActivity;
import com.oblatia.xylg.AppRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Job 4: takeout search, with hot words, local history and results of stores and dishes. */
@RunWith(RobolectricTestRunner.class)
public class OblatiaSearchActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void searchFindsStoresAndDishes() {
		// Clearing the flag lets the wait below detect this login.
		User.getUser().setLogin(false);
		Activity login = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MembersLoginActivity.class));
		((TextView) login.findViewById(R.id.edit_userName)).setText("tester");
		((TextView) login.findViewById(R.id.edit_userPass)).setText("test123");
		login.findViewById(R.id.btn_userlogin).performClick();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return User.getUser().isLogin();
			}
		});

		OblatiaSearchActivity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaSearchActivity.class));
		final AbsListView hot = (AbsListView) a.findViewById(R.id.hotSearch);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// The hot words load asynchronously, and three is the count the backend serves.
				return hot.getCount() == 3;
			}
		});
		assertTrue(texts(hot, R.id.text).containsAll(Arrays.asList("noodles", "dumplings", "milk tea")));
		// The history is cleared here so the later check sees only this test's two searches.
		a.findViewById(R.id.searchHistoryClear).performClick();
		EditText box = (EditText) a.findViewById(R.id.search);
		box.setText("noodle");
		// The done action submits the search, as the keyboard would.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		SearchResultListActivity r = AppRun.next(a);
		final ListView results = (ListView) r.findViewById(R.id.goodslist);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Four rows: one store row, then three dish rows, which the two asserts below
				// split at index 1.
				return results.getCount() == 4;
			}
		});
		assertEquals(Arrays.asList("Noodle House"), texts(results, R.id.name).subList(0, 1));
		assertEquals(Arrays.asList("Beef Noodles", "Tomato Egg Noodles", "Spicy Noodles"), texts(results, R.id.t1).subList(1, 4));
		// Row 0 is the store and row 2 a dish. Both open MyStoreActivity, and the dish row also
		// passes its category id.
		Intent store = open(r, results, 0);
		assertEquals("1", store.getStringExtra("merchant_id"));
		assertEquals("1", store.getStringExtra("s_state"));
		Intent dish = open(r, results, 2);
		assertEquals("1", dish.getStringExtra("merchant_id"));
		assertEquals("101", dish.getStringExtra("gc_id"));

		// a search that finds a store and no dish shows the store
		EditText again = (EditText) r.findViewById(R.id.search);
		// The second search runs on the result screen itself and refills the same list, so the
		// results reference is reused.
		again.setText("tea bar");
		again.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return results.getCount() == 1;
			}
		});
		assertEquals("Bubble Tea Bar", texts(results, R.id.name).get(0));

		// the history keeps both searches, newest first
		OblatiaSearchActivity b = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaSearchActivity.class));
		ListView history = (ListView) b.findViewById(R.id.hissearch);
		assertEquals(Arrays.asList("tea bar", "noodle"), texts(history, R.id.text));
		// Row 1 is the older search; clicking its text starts a search with that keyword.
		history.getAdapter().getView(1, null, history).findViewById(R.id.text).performClick();
		Intent repeat = shadowOf(b).getNextStartedActivity();
		assertEquals("noodle", repeat.getStringExtra("keyword"));
	}

	private static Intent open(Activity a, ListView list, int position) {
		// getView builds a fresh row, and the click reaches the listener the adapter set on that
		// row.
		list.getAdapter().getView(position, null, list).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(MyStoreActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	private static List<String> texts(AbsListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int p = 0; p < list.getCount(); p++) {
			// Rows are built with no recycled view, which also covers rows never laid out on
			// screen.
			out.add(((TextView) list.getAdapter().getView(p, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}
}
