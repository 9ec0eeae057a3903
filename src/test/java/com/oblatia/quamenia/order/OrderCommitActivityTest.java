/*
 * Tests placing an order from the order screen that Orders builds for a logged-in member: online
 * payment with a remark, offline payment confirmed by an SMS code, and adding and picking delivery
 * addresses. Child screens opened for a result are fetched with AppRun.nextForResult, and
 * AppRun.back carries their result to the screen that opened them. Codes are read from
 * Backend.lastSmsCode for the phone they were sent to.
 */
package com.oblatia.quamenia.order;

import static com.oblatia.xylg.AppRun.text;
import static com.oblatia.xylg.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.oblatia.quamenia.R;
import com.oblatia.xylg.AppRun;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrderCommitActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Priced cart, remark, online submit: the order is made and the pay screen opens with its total. */
	@Test
	public void placeOnlineOrder() throws Exception {
		Orders.login();
		OrderCommitActivity a = Orders.commit("1001|2", "1002|1");
		// all_price 48.00 is the same amount later handed to the pay screen as price.
		assertEquals("48.00", text(a, R.id.all_price));
		assertEquals("3.00", text(a, R.id.yunfei));
		assertEquals("5.00", text(a, R.id.tv_discount));

		a.findViewById(R.id.layout_send_mark).performClick();
		// The remark screen returns its text as a result, and AppRun.back delivers it so the order
		// screen shows it.
		AddRemarksActivity r = AppRun.nextForResult(a);
		((EditText) r.findViewById(R.id.remarks_text)).setText("No chili");
		r.findViewById(R.id.remark_commit).performClick();
		AppRun.back(a, r, false);
		assertEquals("No chili", text(a, R.id.remark_text));

		// Submitting online opens the pay screen with the price, a timecha of 600 and a pay_sn,
		// and closes the order screen.
		a.findViewById(R.id.commit_button).performClick();
		Intent pay = AppRun.next(a).getIntent();
		assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("48.00", pay.getStringExtra("price"));
		assertEquals(600, pay.getIntExtra("timecha", 0));
		assertTrue(a.isFinishing());
		// The order id is found from pay_sn, and the order's detail must keep the remark and the
		// member's receiver name.
		OrderDetailActivity d = Orders.detail(Backend.orderIdOfPaySn(pay.getStringExtra("pay_sn")), -1, R.id.overbookingPayButton);
		assertEquals("No chili", text(d, R.id.otherinfo));
		assertEquals("Tess Tester", text(d, R.id.receiptName));
	}

	/** Offline: confirmed in the popup, then by the SMS code to the order's phone (none, wrong, right). */
	@Test
	public void placeOfflineOrder() throws Exception {
		Orders.login();
		final OrderCommitActivity a = Orders.commit("1001|2");
		// Choosing offline needs the popup's confirm before the offline check box is checked.
		a.findViewById(R.id.checkbox_layout_offline).performClick();
		Orders.popup().getContentView().findViewById(R.id.confim).performClick();
		AppRun.settle();
		assertTrue(((CheckBox) a.findViewById(R.id.checkbox_com_02)).isChecked());

		a.findViewById(R.id.commit_button).performClick();
		final CheckCodeActivity c = AppRun.nextForResult(a);
		assertEquals("13800000001", text(c, R.id.code_tel_number));
		// Committing before asking for a code only shows takeout_gain_code.
		c.findViewById(R.id.code_commit_btn).performClick();
		assertEquals(c.getString(R.string.takeout_gain_code), ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.get_code_btn).performClick();
		toast(c.getString(R.string.takeout_code_success));
		String code = Backend.lastSmsCode("13800000001");
		((EditText) c.findViewById(R.id.get_code_edit)).setText(code.substring(1) + code.charAt(0) + "1");
		// The wrong code moves the first character to the end and appends "1", so it is one longer
		// than the real code and can never match it.
		c.findViewById(R.id.code_commit_btn).performClick();
		toast("Wrong SMS code");
		((EditText) c.findViewById(R.id.get_code_edit)).setText(code);
		c.findViewById(R.id.code_commit_btn).performClick();
		// With the right code the check screen returns, and the order screen finishes with result
		// key "ok".
		AppRun.back(a, c, false);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		assertEquals("ok", shadowOf(a).getResultIntent().getStringExtra("key"));
	}

	/** A member without addresses adds one from the order screen (name, phone check), then picks a second one. */
	@Test
	public void addAndPickAddress() throws Exception {
		// A new member has no addresses, so the order screen offers new_order_address instead of
		// one.
		Orders.loginNewMember();
		final OrderCommitActivity a = AppRun.start(Orders.commitIntent("1", "1001|2"));
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.new_order_address).getVisibility() == View.VISIBLE;
			}
		});
		a.findViewById(R.id.new_order_address).performClick();
		NewOrderAddressActivity n = AppRun.next(a);
		fill(n, "Ann", "12812345678", "");
		// An empty address fails the all-fields check, then "12812345678" fails the mobile format,
		// and the screen stays open.
		assertEquals(n.getString(R.string.takeout_all_msg_please), ShadowToast.getTextOfLatestToast());
		fill(n, "Ann", "12812345678", "2 Side Street");
		assertEquals(n.getString(R.string.takeout_mobile_format), ShadowToast.getTextOfLatestToast());
		assertFalse(n.isFinishing());
		fill(n, "Ann", "13912345678", "2 Side Street");
		// A valid address closes the screen; the order screen then shows Ann and the layout for
		// picking another address.
		AppRun.back(a, n, false);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "Ann".equals(text(a, R.id.true_name_com)) && a.findViewById(R.id.layout_01).getVisibility() == View.VISIBLE;
			}
		});

		a.findViewById(R.id.layout_01).performClick();
		final MyOrderAddressActivity m = AppRun.nextForResult(a);
		m.findViewById(R.id.new_address).performClick();
		n = AppRun.next(m);
		fill(n, "Bob", "15912345678", "3 Far Road");
		AppRun.back(m, n, false);
		final ListView list = (ListView) m.findViewById(R.id.address_listview);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// Two entries in the adapter mean the second address was saved; populateItems lays out the
		// rows so that child 1 exists to click.
		shadowOf(list).populateItems();
		list.getChildAt(1).findViewById(R.id.address_list_item).performClick();
		// Picking row 1 returns Bob's address to the order screen.
		AppRun.back(a, m, false);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return "Bob".equals(text(a, R.id.true_name_com));
			}
		});
		assertEquals("3 Far Road", text(a, R.id.address_com));
	}

	/**
	 * Fills name, phone and address and submits; the checks run on submit, so callers read the
	 * toast right after.
	 */
	static void fill(android.app.Activity n, String name, String phone, String address) {
		((EditText) n.findViewById(R.id.true_name_edit)).setText(name);
		((EditText) n.findViewById(R.id.tel_phone_edit)).setText(phone);
		((EditText) n.findViewById(R.id.address_edit)).setText(address);
		n.findViewById(R.id.address_commit).performClick();
	}
}
