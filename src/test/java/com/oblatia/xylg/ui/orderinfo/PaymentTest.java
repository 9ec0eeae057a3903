/*
 * Tests the payment choice screen under Robolectric, started directly with the extras checkout
 * gives it for an order Buy made on the server. Each way to pay is clicked and followed. Balance
 * needs the login password and a fresh SMS code, and it pays the order. Card, web and app payments
 * all end unpaid, which the tests check by order state 10 staying. click returns its activity, so
 * a click and AppRun.next chain in one expression.
 */
package com.oblatia.xylg.ui.orderinfo;

import static com.oblatia.xylg.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.utils.JSONParser;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The payment choice as checkout opens it for a new order. */
	private static OblatiaCheckActivity choose(String paySn, String price) {
		// These are the extras checkout puts on the payment choice for a new online order: fhtype
		// 1, pay_sn, price and suc set to true.
		return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaCheckActivity.class).putExtra("fhtype", "1")
				.putExtra("pay_sn", paySn).putExtra("price", price).putExtra("suc", true));
	}

	/** Balance: the SMS code is needed, then the order is paid and my orders open. */
	@Test
	public void balancePaysTheOrder() throws Exception {
		String mobile = Buy.newMember("100.00");
		String sn = Buy.order("3", 1);
		Activity b = AppRun.next(click(choose(sn, "16.80"), R.id.balance));
		assertEquals("¥" + Backend.member(mobile).get("balance"), text(b, R.id.n2)); // with a first-login red packet
		// The mobile is masked as its first three digits, four stars, then everything from the
		// eighth digit on. For an 11-digit number that shows the last four.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(b, R.id.n4));
		((EditText) b.findViewById(R.id.password)).setText("pass123");
		click(b, R.id.check);
		// No code has been sent yet, and the backend checks the SMS code before the password, so
		// this fails on the code.
		AppRun.toast("Wrong SMS code");
		click(b, R.id.getcode);
		AppRun.toast("Code sent");
		((EditText) b.findViewById(R.id.vcode)).setText(Backend.lastSmsCode(mobile));
		click(b, R.id.check);
		assertEquals(0, AppRun.next(b).getIntent().getIntExtra("frag", -1));
		assertEquals("Paid", ShadowToast.getTextOfLatestToast());
		// State 20 is paid: the 16.80 came from the 100.00 recharged when the member was made.
		assertEquals("20", Buy.lastOrder().getString("order_state"));
	}

	/** Shopping card: without the SMS code, then with it; the card stand-in takes no card, so the order stays unpaid. */
	@Test
	public void cardNeedsCodeAndIsRefused() throws Exception {
		String mobile = Buy.newMember();
		String sn = Buy.order("3", 1);
		Activity l = AppRun.next(click(choose(sn, "16.80"), R.id.lgcard));
		assertEquals("¥16.80", text(l, R.id.sum));
		((EditText) l.findViewById(R.id.num)).setText("8800123");
		((EditText) l.findViewById(R.id.password)).setText("123456");
		click(l, R.id.check);
		AppRun.toast("Wrong SMS code");
		AppRun.next(l);
		click(l, R.id.getcode);
		AppRun.toast("Code sent");
		((EditText) l.findViewById(R.id.vcode)).setText(Backend.lastSmsCode(mobile));
		click(l, R.id.check);
		AppRun.toast("This card cannot be used");
		// The refused card leaves the order in state 10, unpaid.
		assertEquals("10", Buy.lastOrder().getString("order_state"));
	}

	/** Tenpay: the web view stops at the stand-in's result page (not paid) and opens my orders. */
	@Test
	public void tenpayStopsOnResultPage() throws Exception {
		Buy.newMember();
		String sn = Buy.order("3", 1);
		CFTActivity c = AppRun.next(click(choose(sn, "16.80"), R.id.cft));
		WebView web = (WebView) c.findViewById(R.id.web);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.contains("pay_sn=" + sn));
		// The test fetches the page the web view loaded, outside it, to find its link.
		String page = new JSONParser().getWebString(url, "GET", new ArrayList<NameValuePair>());
		// The greedy leading .* keeps the value of the last href on the page, for example
		// "/mobile/payment/fail", which is then prefixed with the host.
		String next = "http://mall.example" + page.replaceAll("(?s).*href=\"([^\"]*)\".*", "$1");
		// The web view's client takes that link itself, returning true, and opens my orders on
		// frag 0.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
		assertEquals(0, AppRun.next(c).getIntent().getIntExtra("frag", -1));
		assertTrue(c.isFinishing());
		assertEquals("10", Buy.lastOrder().getString("order_state"));
	}

	/** Alipay and WeChat through their stand-ins answer unpaid; balance above the price only alerts. */
	@Test
	public void unpaidPaths() throws Exception {
		String mobile = Buy.newMember();
		OblatiaCheckActivity c = choose(Buy.order("3", 1), "16.80");
		click(c, R.id.zfb);
		// All three ways are clicked on the same screen in turn, and each is judged by its toast
		// or popup.
		AppRun.toast("Not paid");
		click(c, R.id.wxzf);
		AppRun.toast("WeChat is not installed");
		click(c, R.id.balance);
		TextView alert = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.confimText);
		// The new member has no recharge, so the balance is below 16.80 and only a popup shows.
		assertEquals("Your balance is ¥" + Backend.member(mobile).get("balance") + ", not enough for this order", alert.getText().toString());
		AppRun.settle();
		// None of the three clicks started a screen.
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	private static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return a;
	}
}
