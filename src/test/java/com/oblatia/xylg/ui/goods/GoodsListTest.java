/*
 * Tests the paged goods list screen, opened with extras that pick a category, gift, brand or
 * search. names reads the goods names in order through the list's wrapped adapter, each followed
 * by a semicolon, and lists polls until that string matches. popup taps a bar button and, if given
 * one, an option in the popup it opened. The tests cover paging to the end, gift and brand lists,
 * the sort buttons, and the price and brand filter.
 */
package com.oblatia.xylg.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Goods;
import com.oblatia.xylg.ui.view.AutoListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {
	/**
	 * Each name carries its separator, so an expected order is built by concatenation, as in TEA +
	 * JUICE.
	 */
	private static final String TEA = "Green Tea 250 g;", JUICE = "Orange Juice 1 L;", PAN = "Frying Pan 28 cm;";

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static String names(AutoListView list) {
		// The list adds a header and a footer, so the goods are read from the wrapped adapter
		// rather than from the list's own.
		Adapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		String names = "";
		for (int i = 0; i < a.getCount(); i++) {
			names += ((Goods) a.getItem(i)).getName() + ";";
		}
		return names;
	}

	private static void lists(AutoListView list, String names) {
		AppRun.until(() -> names(list).equals(names));
	}

	private static AutoListView open(Intent extras) {
		Activity a = AppRun.start(extras.setClass(AppRun.app(), OblatiaGoodsListActivity.class));
		return (AutoListView) a.findViewById(R.id.goodslist);
	}

	/** Taps a view of the list's screen, then a view of the popup it opened. */
	private static View popup(AutoListView list, int bar, int option) {
		((Activity) list.getContext()).findViewById(bar).performClick();
		View popup = shadowOf(AppRun.app()).getLatestPopupWindow().getContentView();
		if (option != 0) {
			popup.findViewById(option).performClick();
		}
		return popup;
	}

	@Test
	public void categoryPagesUntilTheServerHasNoMore() {
		AutoListView list = open(new Intent().putExtra("id", "312"));
		AppRun.until(() -> list.getAdapter().getCount() == 12); // 10 rows, header and footer
		TextView more = (TextView) list.findViewById(R.id.more);
		assertEquals("Load more", more.getText().toString());
		// Position 1 is the first goods after the header; subtracting the first visible position
		// turns it into a child index.
		View first = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals("11", Shop.tap((Activity) list.getContext(), first).getStringExtra("id"));
		Shop.scrollToEnd(list);
		AppRun.until(() -> names(list).endsWith("Kitchen Towel 10;Kitchen Towel 11;"));
		assertEquals("No more", more.getText().toString());
		// A further scroll must fetch nothing: 13 entries are the 11 goods plus header and footer.
		Shop.scrollToEnd(list);
		AppRun.settle();
		assertEquals(13, list.getAdapter().getCount());
	}

	@Test
	public void giftAndBrandListsShowTheirGoods() {
		lists(open(new Intent().putExtra("isgift", true).putExtra("gid", "1")), "Tea Sample Pack;");
		lists(open(new Intent().putExtra("brand", true).putExtra("bid", "3")), TEA + JUICE);
	}

	@Test
	public void sortsBySalesPriceBothWaysNewAndReviews() {
		AutoListView list = open(new Intent().putExtra("id", "2"));
		lists(list, TEA + JUICE);
		Activity a = (Activity) list.getContext();
		a.findViewById(R.id.second).performClick();
		lists(list, JUICE + TEA);
		a.findViewById(R.id.third).performClick();
		lists(list, TEA + JUICE);
		// A second tap on the same button reverses the order.
		a.findViewById(R.id.third).performClick();
		lists(list, JUICE + TEA);
		// The first button opens a popup of sort options, and l3 and l2 each give the other order;
		// after l2, the c1 label must read Newest.
		popup(list, R.id.first, R.id.l3);
		lists(list, TEA + JUICE);
		popup(list, R.id.first, R.id.l2);
		lists(list, JUICE + TEA);
		assertEquals("Newest", ((TextView) a.findViewById(R.id.c1)).getText().toString());
	}

	@Test
	public void filterNarrowsByPriceBandAndBrand() {
		AutoListView list = open(new Intent().putExtra("id", "3"));
		AppRun.until(() -> names(list).startsWith(PAN + "Chef Knife;"));
		View filter = popup(list, R.id.forth, 0);
		filter.findViewById(R.id.prices).findViewWithTag("6").performClick(); // 100 to 200
		filter.findViewById(R.id.brands).findViewWithTag("4").performClick();
		filter.findViewById(R.id.ok).performClick();
		lists(list, PAN);
		// Settling and checking again shows that no later reply replaces the filtered list.
		AppRun.settle();
		assertEquals(PAN, names(list));
		filter = popup(list, R.id.forth, 0);
		filter.findViewById(R.id.prices).findViewWithTag("3").performClick(); // any price
		filter.findViewById(R.id.ok).performClick();
		lists(list, PAN + "Chef Knife;");
	}
}
