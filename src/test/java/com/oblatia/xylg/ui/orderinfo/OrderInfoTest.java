package com.oblatia.xylg.ui.orderinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.view.AutoListView;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** My orders on a tab, as the member page opens it ("frag"), once its list has the given number of orders. */
	static ListAdapter tab(int frag, final int count) {
		OblatiaOrderInfoActivity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaOrderInfoActivity.class)
				.putExtra("frag", frag));
		final AutoListView list = (AutoListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + frag)
				.getView().findViewById(R.id.orderlist);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == count;
			}
		});
		AppRun.settle();
		assertEquals(count, rows.getCount());
		return rows;
	}

	static View row(ListAdapter rows, int position) {
		return rows.getView(position, null, null);
	}

	/** To pay: pay opens the payment choice, cancel drops the order; shipped: confirm receipt moves it to be evaluated. */
	@Test
	public void payCancelAndReceive() throws Exception {
		Buy.newMember();
		String first = Buy.order("3", 1);
		String second = Buy.order("6", 2);
		ListAdapter toPay = tab(1, 2);
		tab(2, 0);
		row(toPay, 0).findViewById(R.id.cancelorder).performClick();
		Buy.toast("成功");
		tab(1, 1);
		assertEquals("0", Buy.lastOrder().getString("order_state"));

		View r = row(tab(1, 1), 0);
		assertEquals("¥16.80", ((TextView) r.findViewById(R.id.orderprice)).getText().toString().substring(0, 6));
		r.findViewById(R.id.tocheck).performClick();
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(first, pay.getStringExtra("pay_sn"));
		assertEquals("16.80", pay.getStringExtra("price"));

		Backend.setOrderState(Backend.orderIdOfPaySn(first), 30);
		View shipped = row(tab(3, 1), 0);
		assertEquals(View.GONE, shipped.findViewById(R.id.cancelorder).getVisibility());
		shipped.findViewById(R.id.confirmhuo).performClick();
		Buy.toast("成功");
		tab(3, 0);
		assertEquals(View.VISIBLE, row(tab(4, 1), 0).findViewById(R.id.toevl).getVisibility());
		assertEquals(second, Backend.orderIdOfPaySn(second) == null ? null : second);
	}

	/** Ten orders a page: the next page comes when the list rests on its last row. */
	@Test
	public void listsArePaged() throws Exception {
		Buy.newMember();
		for (int i = 0; i < 11; i++) {
			Buy.order("6", 1);
		}
		OblatiaOrderInfoActivity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaOrderInfoActivity.class));
		final AutoListView list = (AutoListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")
				.getView().findViewById(R.id.orderlist);
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == 10;
			}
		});
		list.setSelectionFromTop(list.getCount() - 2, -list.getHeight()); // the last order, scrolled up to the footer
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == 11;
			}
		});
	}
}
