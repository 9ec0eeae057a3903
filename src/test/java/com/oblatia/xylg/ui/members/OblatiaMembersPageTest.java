/*
 * Robolectric tests, signed in through Members.login, of the member page opened as home tab 4, the
 * points exchange and the balance recharge. The points and balance helpers read backend values
 * before and after each action, so the checks hold whatever the starting numbers are. Each action
 * is a click through the Members helper, and its outcome is a toast, a started intent or a text
 * the test waits for. The avatar steps answer the album and camera requests by hand with
 * receiveResult.
 */
package com.oblatia.xylg.ui.members;

import static com.oblatia.xylg.AppRun.app;
import static com.oblatia.xylg.AppRun.started;
import static com.oblatia.xylg.AppRun.text;
import static com.oblatia.xylg.ui.members.Members.click;
import static com.oblatia.xylg.ui.members.Members.fill;
import static com.oblatia.xylg.ui.members.Members.intent;
import static com.oblatia.xylg.ui.members.Members.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.ui.collect.OblatiaCollectActivity;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.orderinfo.CFTActivity;
import com.oblatia.xylg.ui.orderinfo.LgFillActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The member page (home tab 4) and its points and recharge screens, as member "saver". */
@RunWith(RobolectricTestRunner.class)
public class OblatiaMembersPageTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static int points() {
		// The backend keeps points as a number and balance as a string, so each helper converts
		// its own way.
		return ((Number) Backend.member("saver").get("points")).intValue();
	}

	private static double balance() {
		return Double.parseDouble((String) Backend.member("saver").get("balance"));
	}

	private static void shows(final Activity a, final String text) {
		// Waits until some text on the screen equals the given one.
		AppRun.until(() -> AppRun.texts(a).contains(text));
	}

	@Test
	public void theMemberPageShowsTheProfileOpensItsRowsAndUploadsTheAvatar() throws Exception {
		Members.login("saver", "saver123");
		final OblatiaHomeActivity home = AppRun.start(intent(OblatiaHomeActivity.class).putExtra("tabid", 4));
		// The score field must match the backend's points, written as digits.
		AppRun.until(() -> text(home, R.id.score).equals("" + points()));
		assertEquals("saver", text(home, R.id.text_userMoble));
		assertEquals("¥" + Backend.member("saver").get("balance"), text(home, R.id.balance));

		// Pairs of row id and the screen that row must start, so the loop steps by 2.
		Object[] rows = { R.id.set, OblatiaMembersSetActivity.class, R.id.myscore, OblatiaMembersMyScoreActivity.class,
				R.id.mybalance, OblatiaMembersBalanceFillActivity.class, R.id.mycollect, OblatiaCollectActivity.class,
				R.id.makeMoney, OblatiaMembersMakeMoneyActivity.class, R.id.account, OblatiaMembersChangePassActivity.class,
				R.id.service, OblatiaMembersUserFeedbackActivity.class };
		for (int i = 0; i < rows.length; i += 2) {
			Thread.sleep(510); // the page takes no second click within 500 ms
			click(home, (Integer) rows[i]);
			assertEquals(((Class<?>) rows[i + 1]).getName(), started(home).getComponent().getClassName());
		}

		// a new head picture from the album goes up to the server
		Thread.sleep(510);
		click(home, R.id.camera);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Intent album = started(home);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		// The album answer carries the bitmap in the data extra. The head view must then show that
		// same bitmap object, compared with ==.
		shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		final ImageView head = (ImageView) home.findViewById(R.id.head_pic);
		AppRun.until(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() == picture);
		assertFalse("".equals(Backend.member("saver").get("avatar")));

		// a cancelled camera leaves nothing to crop
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Thread.sleep(510);
		click(home, R.id.camera);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent camera = started(home);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// After a cancelled capture no further activity is started, so no crop request follows.
		shadowOf(home).receiveResult(camera, Activity.RESULT_CANCELED, null);
		AppRun.settle();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void theMemberPageLeftBeforeItsAnswerTakesTheAnswerQuietly() {
		Members.login("saver", "saver123");
		// The test has no assertion: it passes when settle delivers the pending answer to the
		// destroyed page without throwing.
		Robolectric.buildActivity(OblatiaHomeActivity.class, intent(OblatiaHomeActivity.class).putExtra("tabid", 4)).setup()
				.pause().stop().destroy();
		AppRun.settle(); // the member info answer arrives after the page has gone
	}

	@Test
	public void pointsAreExchangedInHundredsForBalanceWithAnSmsCode() {
		Members.login("saver", "saver123");
		final int points = points();
		double balance = balance();
		OblatiaMembersMyScoreActivity my = AppRun.start(intent(OblatiaMembersMyScoreActivity.class));
		assertEquals("" + points, text(my, R.id.curscore));
		click(my, R.id.balance);
		final OblatiaMembersScoreBalanceActivity ex = AppRun.next(my);
		// Shows points / 100 by integer division: 250 points would show ¥2.
		assertEquals("¥" + points / 100, text(ex, R.id.money));

		// With no points entered, the exchange is refused.
		click(ex, R.id.btn_change);
		toast(R.string.integral_nomull);
		click(ex, R.id.getcode);
		toast(R.string.code_success);
		// The SMS code is read back from the backend for the member's phone.
		fill(ex, R.id.vcode, Backend.lastSmsCode("13800000021"));
		// 50 is refused, while the 250 below is accepted and only its whole hundreds, 200, are
		// exchanged for 2 of balance.
		fill(ex, R.id.dscore, "50");
		click(ex, R.id.btn_change);
		toast("Exchange points in hundreds");
		fill(ex, R.id.dscore, "250");
		click(ex, R.id.btn_change);
		toast(R.string.integral_changesuccess);
		// Waits for the screen's score, then checks the backend: points are down 200 and balance
		// is up 2, within 0.001.
		AppRun.until(() -> text(ex, R.id.score).equals("" + (points - 200)));
		assertEquals(points - 200, points());
		assertEquals(balance + 2, balance(), 0.001);

		// the exchange log, the points log and the gifts
		shows(AppRun.start(intent(OblatiaMembersScoreBalanceActivity.class)), "+2.00");
		click(my, R.id.detial);
		// The points log shows -200, and the gift row opens the gift screen.
		shows(AppRun.next(my), "-200");
		click(my, R.id.gift);
		assertTrue(AppRun.next(my) instanceof OblatiaMembersScoreGiftActivity);
	}

	@Test
	public void aRechargeGetsItsSnThenEachWayToPayOpensAndStaysUnpaid() {
		Members.login("saver", "saver123");
		double balance = balance();
		OblatiaMembersBalanceFillActivity fill = AppRun.start(intent(OblatiaMembersBalanceFillActivity.class));
		click(fill, R.id.ok);
		// With no amount entered, the recharge is refused.
		toast(R.string.money_nonull);
		fill(fill, R.id.jine, "30");
		fill(fill, R.id.password, "saver12");
		click(fill, R.id.ok);
		toast("Wrong login password");
		fill(fill, R.id.password, "saver123");
		click(fill, R.id.ok);
		// With the right password the next intent carries a 16-digit pay_sn and the price as
		// typed.
		Intent next = started(fill);
		String sn = next.getStringExtra("pay_sn");
		assertTrue(sn.matches("\\d{16}"));
		assertEquals("30", next.getStringExtra("price"));

		OblatiaMembersBalanceFillWayActivity way = AppRun.start(next);
		// Each way gets the same sn: the card screen receives it with from set to yue, and the
		// tenpay screen receives it inside its URL.
		click(way, R.id.lgcard);
		Intent card = started(way);
		assertEquals(LgFillActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(sn + " 30 yue", card.getStringExtra("pay_sn") + " " + card.getStringExtra("price") + " " + card.getStringExtra("from"));
		click(way, R.id.cft);
		Intent tenpay = started(way);
		assertEquals(CFTActivity.class.getName(), tenpay.getComponent().getClassName());
		assertTrue(tenpay.getStringExtra("url").contains("&pdr_sn=" + sn + "&order_type=pd_rechange&payment_code=tenpay"));
		click(way, R.id.zfb);
		// zfb gives pay_not_done; wxpay gives wx_not_installed and still sets yepay to true in the
		// wxpay preferences.
		toast(R.string.pay_not_done);
		click(way, R.id.wxpay);
		toast(R.string.wx_not_installed);
		assertTrue(app().getSharedPreferences("wxpay", Context.MODE_PRIVATE).getBoolean("yepay", false));
		// No way was paid, so the balance is unchanged.
		assertEquals(balance, balance(), 0.001);
	}
}
