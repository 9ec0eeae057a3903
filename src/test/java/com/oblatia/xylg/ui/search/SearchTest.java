/*
 * Tests search under Robolectric. search opens the search screen from the home page and waits
 * until a hot word shows. The test clears the history, submits a keyword with the done action and
 * checks the database row. It then empties the in-memory history so the keyword is read back from
 * the database. Finally it opens the found list and checks that its next page still uses the
 * keyword.
 */
package com.oblatia.xylg.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.SItem;
import com.oblatia.xylg.ui.goods.OblatiaGoodsListActivity;
import com.oblatia.xylg.ui.goods.Shop;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.view.AutoListView;
import com.oblatia.xylg.utils.DataHelper;
import com.oblatia.xylg.utils.SearchHistory;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static OblatiaSearchActivity search() {
		OblatiaHomeActivity home = Shop.home();
		OblatiaSearchActivity s = AppRun.start(Shop.tap(home, home.findViewById(R.id.c)));
		Shop.shows(s, "orange");
		return s;
	}

	@Test
	public void aSearchIsKeptInTheHistoryAndOpensItsPagedList() throws Exception {
		OblatiaSearchActivity s = search();
		assertTrue(AppRun.texts(s).containsAll(Arrays.asList("apple", "tea", "orange", "pan")));
		s.findViewById(R.id.searchHistoryClear).performClick();
		EditText box = (EditText) s.findViewById(R.id.search);
		box.setText("towel");
		// The done action submits the box the way the keyboard's search key does, and the screen
		// starts the goods list with the keyword.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		Intent found = AppRun.started(s);
		assertEquals("towel", found.getStringExtra("keyword"));
		// After the history was cleared, one search leaves exactly one stored row.
		assertEquals(1, DataHelper.getHelper(s).getDao(SItem.class).countOf());
		SearchHistory.histories.clear(); // a new process: the history is read back from the database
		s = search();
		ListView history = (ListView) s.findViewById(R.id.hissearch);
		assertEquals(1, history.getAdapter().getCount());
		// Tapping the history row starts a search with its keyword.
		assertEquals("towel", Shop.tap(s, history.getChildAt(0).findViewById(R.id.text)).getStringExtra("keyword"));
		s.findViewById(R.id.searchHistoryClear).performClick();
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(0, DataHelper.getHelper(s).getDao(SItem.class).countOf());
		// the found list keeps its keyword for the next page
		AutoListView list = (AutoListView) AppRun.start(found).findViewById(R.id.goodslist);
		// The first page holds 12 goods. Scrolling to the end must load one more, 13, under the
		// same keyword.
		AppRun.until(() -> list.getAdapter().getCount() == 12);
		Shop.scrollToEnd(list);
		AppRun.until(() -> list.getAdapter().getCount() == 13);
		assertTrue(AppRun.texts((OblatiaGoodsListActivity) list.getContext()).contains("towel"));
	}
}
