/*
 * Checks the orders tab of the home screen. An order is looked up by id in each tab's list, and
 * its backend state is changed to move it between tabs. A row click then leads through the detail
 * to evaluating the order. The list and shows helpers reach each tab's fragment through the
 * pager's NeworderAdapter.
 */
package com.oblatia.quamenia.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Order;
import com.oblatia.quamenia.home.HomeActivity;
import com.oblatia.quamenia.home.NeworderAdapter;
import com.oblatia.quamenia.view.AutoListView;
import com.oblatia.xylg.AppRun;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The orders tab of the takeout home (NeworderFragment): lists by state; a row opens the detail; evaluated, it leaves "to evaluate". */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void ordersTabListsByStateAndOpensTheDetail() throws Exception {
		Orders.login();
		final String orderId = Backend.orderIdOfPaySn(Orders.order());
		final HomeActivity h = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		h.findViewById(R.id.id_tab_neworder_layout).performClick();
		// The pager exists only once the tab's fragment has been built, which can take looper
		// passes.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return h.findViewById(R.id.pager) != null;
			}
		});
		shows(h, 1, orderId, true);
		shows(h, 2, orderId, false);
		// Changing the state on the backend moves the order from tab 1 to tab 4 once the tabs
		// reload.
		Backend.setOrderState(orderId, 40);
		shows(h, 4, orderId, true);
		shows(h, 1, orderId, false);

		AutoListView list = list(h, 4);
		// position returns the adapter position that performItemClick expects.
		list.performItemClick(null, position(list, orderId), 0);
		OrderDetailActivity d = AppRun.next(h);
		assertEquals(orderId, d.getIntent().getStringExtra("order_id"));
		Orders.shown(d, R.id.appraiseButton);
		d.findViewById(R.id.appraiseButton).performClick();
		OrderPingjiaAvtivity p = AppRun.nextForResult(d);
		p.findViewById(R.id.pubpingjia).performClick();
		AppRun.back(d, p, false);
		// Once evaluated and the tab reloads, the order is gone from tab 4.
		shows(h, 4, orderId, false);
	}

	static AutoListView list(HomeActivity h, int tab) {
		ViewPager pager = (ViewPager) h.findViewById(R.id.pager);
		// getItem(tab).getView() is null until that fragment has made its view, so this is called
		// only after the pager has shown the tab.
		return (AutoListView) ((NeworderAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.shoppinglist);
	}

	/** Shows a tab (which reloads its list) and checks whether the order is in it. */
	static void shows(final HomeActivity h, final int tab, final String orderId, boolean shown) {
		((ViewPager) h.findViewById(R.id.pager)).setCurrentItem(tab);
		// Presence can be polled for, absence cannot. The else branch therefore settles for a
		// fixed time and then checks once.
		if (shown) {
			AppRun.until(new Callable<Boolean>() {
				public Boolean call() {
					// > 0 rather than >= 0: a match is not expected at position 0, which the
					// position doc gives as the list's header row.
					return position(list(h, tab), orderId) > 0;
				}
			});
		} else {
			AppRun.settle();
			assertEquals(-1, position(list(h, tab), orderId));
		}
	}

	/** The list position of the order's row (after the list's header row), or -1. */
	static int position(AutoListView list, String orderId) {
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// The instanceof check skips items that are not Orders, such as the header row.
			if (a.getItem(i) instanceof Order && orderId.equals(((Order) a.getItem(i)).getOrder_id())) {
				return i;
			}
		}
		return -1;
	}
}
