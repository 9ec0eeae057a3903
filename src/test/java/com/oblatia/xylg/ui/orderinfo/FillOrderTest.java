/*
 * Tests the checkout screen under Robolectric. Each test builds a fresh member with an address and
 * a cart through Buy, opens checkout from the cart screen, and then checks both the screen and the
 * order the backend stored. They cover an online order that reaches the payment choice, pay on
 * delivery at a chosen time with free freight, and pickup with an invoice text. Backend.start runs
 * once per class, so every test talks to the same server state held in memory.
 */
package com.oblatia.xylg.ui.orderinfo;

import static com.oblatia.xylg.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FillOrderTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Checkout from the cart: address, first goods, sum, freight under 99, total; all goods view; online submit. */
	@Test
	public void onlineOrderGoesToPaymentChoice() throws Exception {
		Buy.newMember();
		Buy.addAddress("Nora New");
		Buy.addCart("1", 2);
		Buy.addCart("4", 1);
		OblatiaFillOrderAcitivity f = Buy.checkout(Buy.cart());
		assertEquals("Nora New", text(f, R.id.name));
		assertEquals("2 Side Street", text(f, R.id.address));
		// Two of goods 1 and one of goods 4 make a goods sum of 28.59. That is below the
		// free-delivery level, so freight of 8 is added and the total is 28.59 + 8 = 36.59, shown
		// without the currency sign.
		assertEquals("¥28.59", text(f, R.id.sum));
		assertEquals("¥8", text(f, R.id.yunfei));
		assertEquals("36.59", text(f, R.id.realcheck));
		ListView goods = (ListView) f.findViewById(R.id.goodslist);
		// Building the row with no recycled view and the list as parent keeps the check
		// independent of the list having been laid out.
		View first = goods.getAdapter().getView(0, null, goods);
		assertEquals("Red Apples 1 kg", ((TextView) first.findViewById(R.id.name)).getText().toString());

		f.findViewById(R.id.allOrderList).performClick();
		List<String> all = AppRun.texts(AppRun.next(f));
		// Three names are expected though only two goods were added. Passing all.toString() as the
		// message shows the whole list on failure.
		assertTrue(all.toString(), all.contains("Red Apples 1 kg") && all.contains("Spinach 500 g") && all.contains("Tea Sample Pack"));

		f.findViewById(R.id.submitOrder).performClick();
		// Submitting an online order opens the payment choice and passes the total and the pay_sn
		// as extras.
		Intent pay = AppRun.next(f).getIntent();
		assertEquals(OblatiaCheckActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("36.59", pay.getStringExtra("price"));
		JSONObject o = Buy.lastOrder();
		assertEquals(pay.getStringExtra("pay_sn"), o.getString("pay_sn"));
		// State 10 is an unpaid order. The cart must be empty afterwards, which Buy.order relies
		// on when it reads the first cart row.
		assertEquals("10", o.getString("order_state"));
		assertEquals("36.59", o.getString("order_amount"));
		assertEquals(0, Buy.call("member_cart&op=cart_list").getJSONObject("datas").getJSONArray("cart_list").length());
	}

	/** Free delivery from 99; pay on delivery at a set time (wheel picker), then the success screen and my orders. */
	@Test
	public void offlineOrderAtSetTime() throws Exception {
		Buy.newMember();
		Buy.addAddress("Nora New");
		Buy.addCart("7", 1);
		OblatiaFillOrderAcitivity f = Buy.checkout(Buy.cart());
		// Goods 7 alone costs 199.00, above the free-delivery level, so the freight is 0.00 and
		// the total equals the goods sum.
		assertEquals("¥0.00", text(f, R.id.yunfei));
		assertEquals("199.00", text(f, R.id.realcheck));

		f.findViewById(R.id.choise_pay_delivery).performClick();
		OblatiaPayDeliveryActivity p = AppRun.nextForResult(f);
		p.findViewById(R.id.payOffline).performClick();
		p.findViewById(R.id.atTime).performClick();
		p.findViewById(R.id.backPayDelivery).performClick();
		assertFalse(p.isFinishing()); // no time chosen yet
		// The picker is opened and confirmed as it is, and the test reads back whatever time it
		// shows instead of setting one.
		p.findViewById(R.id.payDelivery_datepicker).performClick();
		p.findViewById(R.id.okselected).performClick();
		String when = text(p, R.id.payDelivery_click_show);
		p.findViewById(R.id.backPayDelivery).performClick();
		AppRun.back(f, p, true);
		assertEquals("Pay on delivery", text(f, R.id.payText));
		// The remark shows only the first 16 characters of the chosen time, while the order stores
		// the whole shown text as transport_time.
		assertEquals("Delivered at " + when.substring(0, 16), text(f, R.id.remarkText));

		f.findViewById(R.id.submitOrder).performClick();
		Activity ok = AppRun.next(f);
		assertEquals(OblatiaOrderCheckSuccessActivity.class, ok.getClass());
		// The success screen moves on only after a delay, so three seconds of main-looper time are
		// idled before reading the screen it starts (frag 0).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, AppRun.next(ok).getIntent().getIntExtra("frag", -1));
		JSONObject o = Buy.lastOrder();
		assertEquals("offline", o.getString("payment_code"));
		// Pay on delivery skips payment, so the order is in state 20 at once, with payment_code
		// offline and fhtype 2.
		assertEquals("20", o.getString("order_state"));
		assertEquals("2", o.getString("fhtype"));
		assertEquals(when, o.getString("transport_time"));
	}

	/** Pickup: the point chosen in the dialog goes with the order; the invoice screen hands its text back. */
	@Test
	public void pickupPointAndInvoice() throws Exception {
		Buy.newMember();
		Buy.addAddress("Nora New");
		Buy.addCart("3", 1);
		OblatiaFillOrderAcitivity f = Buy.checkout(Buy.cart());

		f.findViewById(R.id.invoiceInfo).performClick();
		OblatiaInvoiceActivity inv = AppRun.nextForResult(f);
		((EditText) inv.findViewById(R.id.invoiceInfo)).setText("Nora New Ltd");
		inv.findViewById(R.id.backInvoice).performClick();
		// Back on the invoice screen finishes it with RESULT_OK, and AppRun.back hands that result
		// to checkout.
		assertEquals(Activity.RESULT_OK, shadowOf(inv).getResultCode());
		AppRun.back(f, inv, true);

		f.findViewById(R.id.choise_pay_delivery).performClick();
		OblatiaPayDeliveryActivity p = AppRun.nextForResult(f);
		p.findViewById(R.id.self).performClick();
		p.findViewById(R.id.payDelivery_datepicker).performClick();
		// Picks the first pickup point in the dialog. Its name shows in the picker field and is
		// later stored as the order's transport_time.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("North Gate Pickup", text(p, R.id.payDelivery_click_show));
		p.findViewById(R.id.backPayDelivery).performClick();
		AppRun.back(f, p, true);
		assertEquals("Pick up", text(f, R.id.deliveryText));

		f.findViewById(R.id.submitOrder).performClick();
		AppRun.next(f);
		assertEquals("North Gate Pickup", Buy.lastOrder().getString("transport_time"));

		// reopened, the stored pickup is checked and another way can be chosen
		f.findViewById(R.id.choise_pay_delivery).performClick();
		p = AppRun.nextForResult(f);
		assertTrue(((RadioButton) p.findViewById(R.id.self)).isChecked());
		p.findViewById(R.id.atTime).performClick();
		assertTrue(((RadioButton) p.findViewById(R.id.atTime)).isChecked());
	}
}
