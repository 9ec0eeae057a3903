/*
 * Logs in as "saver" and goes through the settings screen: the image cache size it shows, clearing
 * the cache after the confirm dialog, sending feedback, the app download QR code and logout.
 * Logout must clear the current user, the static AddressHolder address and autologin, and then
 * start the login screen for a result. Cancelling that login closes the settings.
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

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.Address;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.utils.AddressHolder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

/** Settings: cache, feedback, the app's QR, logout. */
@RunWith(RobolectricTestRunner.class)
public class OblatiaMembersSetActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void settingsClearTheCacheSendFeedbackShowTheAppQrAndLogOut() throws Exception {
		Members.login("saver", "saver123");
		// A 4096-byte file under the imageloader cache directory gives a known size, shown as
		// "4.00KB" (4096 / 1024). Clearing it makes the screen show "0K".
		File cached = new File(app().getCacheDir(), "imageloader/Cache/1");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[4096]);
		out.close();
		OblatiaMembersSetActivity set = AppRun.start(intent(OblatiaMembersSetActivity.class));
		assertEquals("4.00KB", text(set, R.id.clearSize));
		click(set, R.id.clear);
		// The clear button only asks; the cache is deleted after the dialog's positive button is
		// clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast(R.string.clear_success);
		assertFalse(cached.exists());
		assertEquals("0K", text(set, R.id.clearSize));

		click(set, R.id.resp);
		// Robolectric only records started intents, so the feedback screen is launched by hand
		// from the intent the settings screen issued.
		OblatiaMembersUserFeedbackActivity fb = AppRun.start(started(set));
		click(fb, R.id.regis);
		toast(R.string.content_nonull);
		fill(fb, R.id.feedBack, "Please deliver on Sundays");
		click(fb, R.id.regis);
		toast(R.string.submit_success);
		// After a successful submit the feedback field is emptied.
		assertEquals("", text(fb, R.id.feedBack));
		click(set, R.id.trans);
		assertEquals("http://shop.example/app/app.apk", Members.qr(AppRun.start(started(set))));

		// A non-null address is set first, so the null check after logout shows that logout
		// cleared it.
		AddressHolder.addr = new Address();
		click(set, R.id.logout);
		toast(R.string.user_close);
		assertFalse(User.getUser().isLogin());
		assertNull(AddressHolder.addr);
		assertFalse(app().getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("autologin", true));
		// Logout starts the login screen for a result, which lets the settings screen react to how
		// the login ends.
		Intent login = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals(OblatiaMembersLoginActivity.class.getName(), login.getComponent().getClassName());
		// back from the login screen, the settings close
		shadowOf(set).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(set.isFinishing());
	}
}
