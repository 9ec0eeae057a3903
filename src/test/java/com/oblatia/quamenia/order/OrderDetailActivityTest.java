/*
 * Robolectric tests that drive the order detail screen against the Backend, which is started once
 * for the class. Each test logs in and places its own order through the Orders helper, then opens
 * the detail screen for that order's id. It taps buttons and checks toasts, dialogs, view
 * visibility and what the backend now holds. The order moves between states by a write on the
 * backend followed by onRefresh on the open screen, so the write must come first. The
 * dialogMessage helper reads the latest alert dialog and dismisses it.
 */
package com.oblatia.quamenia.order;

import static com.oblatia.xylg.AppRun.text;
import static com.oblatia.xylg.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.oblatia.quamenia.R;
import com.oblatia.xylg.AppRun;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	@BeforeClass
	public static void backend() {
		// Runs once before all tests, so they share one backend. Each test places its own order,
		// so a state one test sets touches only that test's order.
		Backend.start();
	}

	/** Cancel an unpaid order: the backend closes it, so it can no longer be paid. */
	@Test
	public void cancelUnpaidOrder() throws Exception {
		Orders.login();
		String paySn = Orders.order();
		// The screen is opened by order id, which the backend looks up from the pay serial
		// returned when the order was placed.
		OrderDetailActivity d = Orders.detail(Backend.orderIdOfPaySn(paySn), -1, R.id.overbookingCloseButton);
		// An order not yet paid shows the no-payment text where a payment time would be.
		assertEquals(d.getString(R.string.order_nopayment), text(d, R.id.paymentTime));
		d.findViewById(R.id.overbookingCloseButton).performClick();
		toast(d.getString(R.string.overbookingCloseSuccess));
		assertTrue(d.isFinishing());
		// markPaid on the same pay serial now fails, which shows the cancel reached the backend
		// and not only the screen.
		assertFalse(Backend.markPaid(paySn));
	}

	/** Steps by state: accepted (remind, cancel asks to call the store), on its way (confirm receipt), done. */
	@Test
	public void stepsAndActionsByState() throws Exception {
		Orders.login();
		String orderId = Backend.orderIdOfPaySn(Orders.order());
		final OrderDetailActivity d = Orders.detail(orderId, 25, R.id.receiving);
		// In this state the unpaid cancel section is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.overbooking).getVisibility());
		d.findViewById(R.id.receivingTelButton).performClick();
		// The call button opens a dialog whose message is the store's phone number.
		assertEquals("010-12345678", dialogMessage());
		// Here the cancel button cancels nothing: it shows the same phone dialog, and unlike the
		// unpaid cancel the screen stays open.
		d.findViewById(R.id.overbookingCloseButton1).performClick();
		assertEquals("010-12345678", dialogMessage());
		assertFalse(d.isFinishing());

		Backend.setOrderState(orderId, 30);
		// A backend change reaches the open screen only through onRefresh; without the refresh the
		// old section would stay shown.
		d.onRefresh();
		Orders.shown(d, R.id.Distribution);
		assertEquals(View.GONE, d.findViewById(R.id.receiving).getVisibility());
		// The screen is not refreshed, so it still offers confirm while the backend holds a state
		// that rejects it.
		Backend.setOrderState(orderId, 20); // refused: not on its way
		d.findViewById(R.id.DistributionOkButton).performClick();
		// settle lets the rejected request finish; the delivery section must still be visible
		// afterwards.
		AppRun.settle();
		assertEquals(View.VISIBLE, d.findViewById(R.id.Distribution).getVisibility());
		Backend.setOrderState(orderId, 30);
		// With the state restored, the same confirm succeeds.
		d.findViewById(R.id.DistributionOkButton).performClick();
		toast(d.getString(R.string.overbookingOkSuccess));
		d.onRefresh();
		Orders.shown(d, R.id.complainButton);
		assertEquals(View.GONE, d.findViewById(R.id.Distribution).getVisibility());
	}

	/**
	 * Waits for a newly shown alert dialog, returns its message and presses its negative button,
	 * so the dialog is closed before the caller goes on.
	 */
	static String dialogMessage() {
		// Clears the remembered latest dialog, so the wait below ends only on a dialog shown after
		// this call and not on one left from an earlier tap.
		ShadowAlertDialog.reset();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		return message;
	}

	/** Complain about a done order, with a gallery photo: an empty text is refused, then it is stored once. */
	@Test
	public void complainWithPhoto() throws Exception {
		Orders.login();
		final OrderDetailActivity d = Orders.detail(Backend.orderIdOfPaySn(Orders.order()), 40, R.id.complainButton);
		d.findViewById(R.id.complainButton).performClick();
		OrdercomplainAvtivity c = AppRun.nextForResult(d);
		// Submitting with no text gives the submit_lose toast.
		c.findViewById(R.id.reback).performClick();
		toast(c.getString(R.string.submit_lose));

		c.findViewById(R.id.images).performClick();
		// The negative button of the photo dialog takes the gallery path, so the next started
		// intent is the pick request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		IntentForResult pick = AppRun.startedForResult(c);
		// Answering the pick with a media content URI leads the screen to start a crop request,
		// read on the next line.
		shadowOf(c).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = AppRun.startedForResult(c);
		// The crop intent names an output file, and the test writes an 8 by 8 PNG there. The crop
		// result below carries no data, so only that file holds the picture.
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream f = new FileOutputStream(new File(out.getPath()));
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, f);
		f.close();
		shadowOf(c).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, c.findViewById(R.id.images).getVisibility());

		((EditText) c.findViewById(R.id.content)).setText("The noodles came cold");
		c.findViewById(R.id.reback).performClick();
		toast(c.getString(R.string.submit_success));
		// After returning, the wait ends only once the detail screen hides its complaint button,
		// so the order offers no second complaint.
		AppRun.back(d, c, false);
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return d.findViewById(R.id.complainButton).getVisibility() == View.GONE;
			}
		});
	}

	/** Evaluate a done order (OrderListTest sees it leave the to-evaluate tab). */
	@Test
	public void evaluateOrder() throws Exception {
		Orders.login();
		final OrderDetailActivity d = Orders.detail(Backend.orderIdOfPaySn(Orders.order()), 40, R.id.appraiseButton);
		d.findViewById(R.id.appraiseButton).performClick();
		OrderPingjiaAvtivity p = AppRun.nextForResult(d);
		// The rating screen shows the order's store name.
		assertEquals("Noodle House", text(p, R.id.name));
		((RatingBar) p.findViewById(R.id.stars01)).setRating(4);
		((RatingBar) p.findViewById(R.id.stars02)).setRating(5);
		((RatingBar) p.findViewById(R.id.stars03)).setRating(3);
		((EditText) p.findViewById(R.id.content)).setText("Tasty");
		p.findViewById(R.id.pubpingjia).performClick();
		// Success is reported by the takeout_daipingjia_success toast on the rating screen.
		toast(p.getString(R.string.takeout_daipingjia_success));
		AppRun.back(d, p, false);
		// Back on the detail screen the evaluate button is disabled.
		assertFalse(d.findViewById(R.id.appraiseButton).isEnabled());
	}
}
