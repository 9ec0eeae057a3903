/*
 * Tests the my-orders screen under Robolectric and what its rows start: pay, cancel, confirm
 * receipt, paging, evaluation and refund. tab opens the order screen on one pager page, and rows
 * waits until the list's adapter holds an exact count, so every check after a state change reads a
 * freshly loaded list. Order states are moved on the server with Backend calls. started takes the
 * next activity the application was asked to start.
 */
package com.oblatia.xylg.ui.orderinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.members.OblatiaBackCashActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersBackOrderActivity;
import com.oblatia.xylg.ui.view.AutoListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** My orders on a tab as the member page opens it ("frag"), once its list holds that many orders. */
	private static ListAdapter tab(int frag, int count) {
		// Each call starts a new order screen, so the count reflects the server after any change,
		// not a list already shown.
		return rows(list(frag), count);
	}

	private static AutoListView list(int frag) {
		OblatiaOrderInfoActivity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaOrderInfoActivity.class)
				.putExtra("frag", frag));
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages, so frag is both the extra and the page position.
		return (AutoListView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + frag).getView()
				.findViewById(R.id.orderlist);
	}

	private static ListAdapter rows(ListView list, final int count) {
		// The list wraps its adapter to add header and footer views, and the wrapped adapter
		// counts only orders.
		final ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() == count;
			}
		});
		AppRun.settle();
		// Asserting after settle also catches a count that changed while pending work ran, and it
		// reports both numbers.
		assertEquals(count, rows.getCount());
		return rows;
	}

	private static View row(ListAdapter rows, int position) {
		// A null parent builds the row afresh from the adapter's current data rather than taking a
		// row on screen.
		return rows.getView(position, null, null);
	}

	private static Intent started() {
		// Robolectric removes the intent it returns, so each call gives a later started activity,
		// or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** To pay: pay opens the payment choice, cancel drops the order; shipped: confirm receipt moves it to be evaluated. */
	@Test
	public void payCancelAndReceive() throws Exception {
		Buy.newMember();
		String first = Buy.order("3", 1);
		Buy.order("6", 2);
		// Tab 1 holds both unpaid orders and tab 2 none, because nothing has been paid yet.
		ListAdapter toPay = tab(1, 2);
		tab(2, 0);
		// The first row is the newer order, which lastOrder then shows in state 0. The older
		// order, first, stays alone on tab 1.
		row(toPay, 0).findViewById(R.id.cancelorder).performClick();
		AppRun.toast("成功");
		assertEquals("0", Buy.lastOrder().getString("order_state"));
		row(tab(1, 1), 0).findViewById(R.id.tocheck).performClick();
		Intent pay = started();
		assertEquals(first, pay.getStringExtra("pay_sn"));
		// 16.80 is goods 3 at quantity 1.
		assertEquals("16.80", pay.getStringExtra("price"));

		// Setting state 30 on the server marks the order shipped without any payment.
		Backend.setOrderState(Backend.orderIdOfPaySn(first), 30);
		View shipped = row(tab(3, 1), 0);
		// A shipped order no longer offers cancel.
		assertEquals(View.GONE, shipped.findViewById(R.id.cancelorder).getVisibility());
		shipped.findViewById(R.id.confirmhuo).performClick();
		AppRun.toast("成功");
		// After confirmation the order leaves tab 3 and shows on tab 4 with its evaluate button.
		tab(3, 0);
		assertEquals(View.VISIBLE, row(tab(4, 1), 0).findViewById(R.id.toevl).getVisibility());
	}

	/** Ten orders a page: the next page comes when the list rests on its last row. */
	@Test
	public void listsArePaged() throws Exception {
		Buy.newMember();
		// Eleven orders fill page one with ten rows and leave exactly one for page two.
		for (int i = 0; i < 11; i++) {
			Buy.order("6", 1);
		}
		AutoListView list = list(0);
		rows(list, 10);
		list.setSelectionFromTop(list.getCount() - 2, -list.getHeight()); // the last order, scrolled up to the footer
		// Measuring and laying out at the current size applies the new selection, so the visible
		// rows change before the idle state is reported.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// Reporting the idle scroll state with the last row shown makes the list ask for page two,
		// which brings it to 11 rows.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		rows(list, 11);
	}

	private static void star(ViewGroup stars, int n) {
		// The stars are children in order, so rating n clicks child n - 1: a rating of 4 clicks
		// the fourth star.
		stars.getChildAt(n - 1).performClick();
	}

	/** A done order from the to-evaluate tab: goods stars and words (none refused), store stars, anonymous. */
	@Test
	public void evaluateAnOrder() throws Exception {
		Buy.newMember();
		// State 40 puts the order on the to-evaluate tab.
		Backend.setOrderState(Backend.orderIdOfPaySn(Buy.order("1", 2)), 40);
		row(tab(4, 1), 0).findViewById(R.id.toevl).performClick();
		// The click only queues the intent, so the test starts the evaluation screen itself.
		PubPingjiaActivity p = AppRun.start(started());
		ListView goods = (ListView) p.findViewById(R.id.list);
		goods.getAdapter().getView(0, null, goods).performClick();
		SingleItemActivity s = AppRun.next(p);
		assertEquals("Red Apples 1 kg", AppRun.text(s, R.id.desc));
		s.findViewById(R.id.pj).performClick();
		// Sending without words is refused with a toast, and the screen stays open.
		assertEquals("Write a few words first", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		star((ViewGroup) s.findViewById(R.id.stars), 4);
		((EditText) s.findViewById(R.id.content)).setText("Crisp");
		s.findViewById(R.id.pj).performClick();
		assertTrue(s.isFinishing());

		// The two store ratings are set here. The comment checked below carries the goods rating
		// of 4 and its words.
		star((ViewGroup) p.findViewById(R.id.stars01), 5);
		star((ViewGroup) p.findViewById(R.id.stars02), 3);
		p.findViewById(R.id.niming).performClick();
		p.findViewById(R.id.pubpingjia).performClick();
		AppRun.toast("Evaluation published");
		assertTrue(p.isFinishing());
		// Once evaluated, the order leaves tab 4.
		tab(4, 0);
		JSONObject e = Buy.call("goods&op=comments_list&goods_id=1").getJSONArray("datas").getJSONObject(0);
		assertEquals("Anonymous 4 Crisp", e.getString("geval_frommembername") + " " + e.getString("geval_scores") + " "
				+ e.getString("geval_content"));
	}

	/** A paid order's goods row offers a refund; the request shows in the after-sales refund list. */
	@Test
	public void refundFromOrderRow() throws Exception {
		Buy.newMember();
		// markPaid moves the order from 10 to 20, which puts it on tab 2.
		Backend.markPaid(Buy.order("6", 2));
		ListView goods = (ListView) row(tab(2, 1), 0).findViewById(R.id.list);
		View th = goods.getAdapter().getView(0, null, goods).findViewById(R.id.th);
		assertEquals(View.VISIBLE, th.getVisibility());
		th.performClick();
		Intent i = started();
		// 24.00 is goods 6 at quantity 2, the whole amount of the row.
		assertEquals("24.00", i.getStringExtra("sum"));
		OblatiaBackCashActivity b = AppRun.start(i);
		((EditText) b.findViewById(R.id.message)).setText("Bottle leaked");
		b.findViewById(R.id.commit).performClick();
		AppRun.toast(b.getString(R.string.submit_success));
		assertTrue(b.isFinishing());

		final OblatiaMembersBackOrderActivity list = AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
				OblatiaMembersBackOrderActivity.class));
		list.findViewById(R.id.korder).performClick();
		// The refund list loads after a tab click, so the test waits until the goods name shows.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return AppRun.texts(list).contains("Orange Juice 1 L");
			}
		});
		goods = (ListView) row(tab(2, 1), 0).findViewById(R.id.list);
		// Once a refund is requested, the row's refund button is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, goods.getAdapter().getView(0, null, goods).findViewById(R.id.th).getVisibility());
	}
}
