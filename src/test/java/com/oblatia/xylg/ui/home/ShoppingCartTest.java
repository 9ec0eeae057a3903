/*
 * Tests the cart page fragment that Buy.cart opens after Buy.newMember and Buy.addCart have put
 * goods in the cart through the backend. row builds a cart row straight from the list's adapter,
 * offset by the header count, so a row can be tapped whether or not it is on screen. stored reads
 * the cart back from the server, so each change is checked both in the page total and in the
 * stored quantity.
 */
package com.oblatia.xylg.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.orderinfo.Buy;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** A cart row as the list shows it (the swipe row around the adapter's view). */
	private static ViewGroup row(OblatiaShoppingCartPageFragment cart, int position) {
		ListView list = (ListView) cart.getView().findViewById(R.id.shoppinglist);
		// Passing null as the recycled view asks the adapter for a new row on every call.
		return (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static JSONArray stored() throws Exception {
		return Buy.call("member_cart&op=cart_list").getJSONObject("datas").getJSONArray("cart_list");
	}

	private static void shows(final TextView view, final String text) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	/** List with gifts, uncheck rows (none checked: no checkout), one more, swipe delete, clear, then hot goods. */
	@Test
	public void cartListChangeDeleteClear() throws Exception {
		Buy.newMember();
		Buy.addCart("1", 2);
		Buy.addCart("4", 1);
		OblatiaShoppingCartPageFragment cart = Buy.cart();
		// Unchecking row 1 later leaves 25.60, which is 2 × 12.80 for goods 1, so row 1 adds 2.99
		// to this 28.59 total.
		assertEquals("28.59", cart.sumView.getText().toString());
		ListView list = (ListView) cart.getView().findViewById(R.id.shoppinglist);
		// The gifts sit in the adapter's last entry, a view holding its own nested list.
		ListView gifts = (ListView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.list);
		assertEquals("Tea Sample Pack", ((TextView) gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.name)).getText().toString());

		row(cart, 1).findViewById(R.id.checkbutton).performClick();
		assertEquals("25.60", cart.sumView.getText().toString());
		TextView check = (TextView) cart.getView().findViewById(R.id.check);
		assertEquals("Checkout (2)", check.getText().toString());
		row(cart, 0).findViewById(R.id.checkbutton).performClick();
		check.performClick();
		assertEquals("Please choose goods", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart.getActivity()).getNextStartedActivity());

		// One more of goods 1 gives 3 × 12.80 + 2.99 = 41.39, so the total again counts both rows.
		row(cart, 0).findViewById(R.id.addb).performClick();
		shows(cart.sumView, "41.39");
		assertEquals("3", stored().getJSONObject(0).getString("goods_num"));

		// The swipe row's second child is its menu, and the menu's first button deletes: removing
		// goods 4 leaves 38.40 and one stored row.
		ViewGroup menu = (ViewGroup) row(cart, 1).getChildAt(1);
		menu.getChildAt(0).performClick();
		shows(cart.sumView, "38.40");
		assertEquals(1, stored().length());

		cart.getView().findViewById(R.id.clear).performClick();
		final View zero = cart.getView().findViewById(R.id.zero);
		final AdapterView<?> hot = (AdapterView<?>) cart.getView().findViewById(R.id.hsv);
		// Clearing must show the empty view and a hot goods list with at least one entry.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return zero.getVisibility() == View.VISIBLE && hot.getAdapter() != null && hot.getAdapter().getCount() > 0;
			}
		});
		assertEquals(0, stored().length());
	}

	/** The steppers stop at the flash-sale limits (1..5); a number typed past them is refused by the backend. */
	@Test
	public void quantityStaysWithinLimits() throws Exception {
		Buy.newMember();
		Buy.addCart("4", 5);
		Buy.addCart("5", 1);
		OblatiaShoppingCartPageFragment cart = Buy.cart();
		// Goods 4 already sits at the upper limit of 5, so one tap on plus disables it; goods 5 at
		// 1 has minus disabled the same way.
		View add = row(cart, 0).findViewById(R.id.addb);
		add.performClick();
		assertFalse(add.isEnabled());
		View sub = row(cart, 1).findViewById(R.id.subb);
		sub.performClick();
		assertFalse(sub.isEnabled());

		row(cart, 0).findViewById(R.id.value).performClick();
		// The quantity editor is a popup, found through the application's shadow.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.value)).setText("6");
		pop.findViewById(R.id.ok).performClick();
		// The toast is awaited first; settling then lets the refused update finish before the cart
		// is read back with 5 and 1 unchanged.
		AppRun.toast("At most 5 in the flash sale");
		AppRun.settle();
		assertEquals("5", stored().getJSONObject(0).getString("goods_num"));
		assertEquals("1", stored().getJSONObject(1).getString("goods_num"));
	}
}
