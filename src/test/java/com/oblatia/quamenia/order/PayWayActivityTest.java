/*
 * Tests the pay-way screen, opened from the order detail or started directly with payIntent. One
 * test pays by balance through the check screen and confirms the backend sees the order as paid.
 * Another walks the other ways, each ending without payment. The last checks the balance limit and
 * the countdown that closes the screen. Child screens are started and returned from through
 * AppRun, which passes their results back to the parent.
 */
package com.oblatia.quamenia.order;

import static com.oblatia.xylg.AppRun.text;
import static com.oblatia.xylg.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.pay.BalanceCheckActivity;
import com.oblatia.quamenia.pay.CFTActivity;
import com.oblatia.quamenia.pay.LgCheckActivity;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.xylg.AppRun;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PayWayActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The Intent the order screen's submit sends for an order. */
	static Intent payIntent(String paySn, String price, int timecha) {
		// timecha is the countdown in seconds behind the ctime text; balanceLimitAndCountdownEnd
		// passes 3 so the countdown ends quickly.
		return new Intent(RuntimeEnvironment.getApplication(), PayWayActivity.class).putExtra("fhtype", "1").putExtra("pay_sn", paySn)
				.putExtra("price", price).putExtra("suc", true).putExtra("timecha", timecha);
	}

	/** Pay now from the detail, by balance with the SMS code and password: the order is paid on the backend. */
	@Test
	public void payByBalanceFromDetail() throws Exception {
		Orders.login();
		final OrderDetailActivity d = Orders.detail(Backend.orderIdOfPaySn(Orders.order()), -1, R.id.overbookingPayButton);
		d.findViewById(R.id.overbookingPayButton).performClick();
		PayWayActivity p = AppRun.nextForResult(d);
		// The shown price is the order's total followed by the currency string.
		assertEquals("48.00" + p.getString(R.string.takeout_RMB), text(p, R.id.price));
		// Choosing wzpay before submit routes the payment to BalanceCheckActivity.
		p.findViewById(R.id.wzpay).performClick();
		p.findViewById(R.id.submit).performClick();
		BalanceCheckActivity b = AppRun.nextForResult(p);
		assertEquals("138****0001", text(b, R.id.n4));
		b.findViewById(R.id.getcode).performClick();
		toast(b.getString(R.string.takeout_code_success));
		((EditText) b.findViewById(R.id.vcode)).setText(Backend.lastSmsCode("13800000001"));
		((EditText) b.findViewById(R.id.password)).setText("test123");
		b.findViewById(R.id.check).performClick();
		// Both a null popup and an old hidden popup are ruled out before the confirm button is
		// clicked.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return Orders.popup() != null && Orders.popup().isShowing();
			}
		});
		Orders.popup().getContentView().findViewById(R.id.confim).performClick();
		// Each finished child returns its result in turn: the check screen to the pay screen, then
		// the pay screen to the detail.
		AppRun.back(p, b, false);
		AppRun.back(d, p, false);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return d.getString(R.string.takeout_order_detail_payOk).equals(text(d, R.id.message));
			}
		});
		assertEquals(View.GONE, d.findViewById(R.id.overbookingPayButton).getVisibility());
		// markPaid is false because the order is already paid.
		assertFalse(Backend.markPaid(p.getIntent().getStringExtra("pay_sn")));
	}

	/** Tenpay, card, Alipay and WeChat: each answers unpaid through its stand-in, and the order stays unpaid. */
	@Test
	public void otherWaysLeaveTheOrderUnpaid() throws Exception {
		Orders.login();
		String paySn = Orders.order();
		final PayWayActivity p = AppRun.start(payIntent(paySn, "48.00", 600));

		// With no way chosen, submit opens CFTActivity. The page its WebView loaded is fetched
		// again here so its text can be checked.
		p.findViewById(R.id.submit).performClick();
		CFTActivity c = AppRun.nextForResult(p);
		String url = shadowOf((WebView) c.findViewById(R.id.web)).getLastLoadedUrl();
		String page = new JSONParser().getWebString(url, "GET", null);
		assertTrue(page, page.contains("Tenpay is not available") && page.contains("/mobile/payment/fail"));
		// Passing the fail URL to the WebView client imitates the page navigating there, and the
		// screen finishes on it.
		shadowOf((WebView) c.findViewById(R.id.web)).getWebViewClient().shouldOverrideUrlLoading((WebView) c.findViewById(R.id.web),
				"http://shop.takeout.example/mobile/payment/fail");
		assertTrue(c.isFinishing());

		p.findViewById(R.id.wangpay).performClick();
		p.findViewById(R.id.submit).performClick();
		LgCheckActivity l = AppRun.nextForResult(p);
		l.findViewById(R.id.getcode).performClick();
		toast(l.getString(R.string.takeout_code_success));
		((EditText) l.findViewById(R.id.vcode)).setText(Backend.lastSmsCode("13800000001"));
		((EditText) l.findViewById(R.id.num)).setText("6222000011112222");
		((EditText) l.findViewById(R.id.password)).setText("123456");
		// The card is refused with a toast and the check screen stays open. The pay screen is used
		// again without returning from it.
		l.findViewById(R.id.check).performClick();
		toast("This card cannot be used");
		assertFalse(l.isFinishing());

		p.findViewById(R.id.zhipay).performClick();
		p.findViewById(R.id.submit).performClick();
		// These two ways show a toast on the pay screen instead of starting a screen.
		toast(p.getString(com.oblatia.xylg.R.string.pay_not_done));
		p.findViewById(R.id.wxpay).performClick();
		p.findViewById(R.id.submit).performClick();
		toast(p.getString(com.oblatia.xylg.R.string.wx_not_installed));
		// After the submit, the wxpay preferences hold waimai as true.
		assertTrue(p.getSharedPreferences("wxpay", Context.MODE_PRIVATE).getBoolean("waimai", false));
		// markPaid still succeeds, so none of the four ways paid the order.
		assertTrue(Backend.markPaid(paySn));
	}

	/** Balance is offered only up to the member's balance; at the countdown's end the pay screen closes. */
	@Test
	public void balanceLimitAndCountdownEnd() throws Exception {
		Orders.login();
		// The price is set above the member's balance, with 3 seconds of countdown.
		PayWayActivity p = AppRun.start(payIntent("0", "100000.00", 3));
		// The text is 0:3 or 0:2 depending on whether a tick has already run; the message argument
		// shows the actual text on failure.
		assertTrue(text(p, R.id.ctime), text(p, R.id.ctime).matches("0:[23]"));
		p.findViewById(R.id.wzpay).performClick();
		p.findViewById(R.id.submit).performClick();
		// With the balance too low no activity starts; a popup with the low-balance text shows
		// instead.
		assertNull(shadowOf(p).getNextStartedActivity());
		assertTrue(((android.widget.TextView) Orders.popup().getContentView().findViewById(R.id.alertText)).getText().toString()
				.startsWith(p.getString(R.string.takeout_alert_yebz_start)));
		assertFalse(p.isFinishing());
		// Advancing the main looper 3 seconds runs the countdown to its end, which disables submit
		// and finishes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(p.getString(R.string.takeout_pay_out), text(p, R.id.t));
		assertFalse(p.findViewById(R.id.submit).isEnabled());
		assertTrue(p.isFinishing());
	}
}
