/*
 * Helpers shared by the member tests. They create members through the same shop endpoints the
 * register screen posts to, log in by driving the real login screen, fill and click views by id,
 * wait for toasts and read back a shown QR code. Registration reads the SMS code the Backend
 * recorded, so a Backend must be running before any helper that posts is called.
 */
package com.oblatia.xylg.ui.members;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Test helper: members registered and logged in the app's way, and the screens' views. */
public final class Members {
	/**
	 * Base of the shop's mobile API. Callers append "act=...&op=..." so that each request names
	 * its handler in the query.
	 */
	static final String SHOP = "http://shop.example/mobile/index.php?";

	private Members() {
	}

	static Intent intent(Class<?> screen) {
		return new Intent(AppRun.app(), screen);
	}

	/** A mobile number no member has yet. */
	public static String newMobile() {
		String m;
		do {
			// Builds "139" plus eight zero-padded digits; for example, nextInt returning 42 gives
			// "13900000042". The loop retries while the Backend already holds a member with that
			// number, so the result is unused at the time of the call.
			m = "139" + String.format("%08d", new Random().nextInt(100000000));
		} while (Backend.member(m) != null);
		return m;
	}

	/** A POST of the app's own JSONParser; params are name, value, ... */
	public static JSONObject post(String url, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		// Pairs the arguments two at a time, so kv must have an even length; an odd count makes
		// kv[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return new JSONParser().makeHttpRequest(url, "POST", p);
	}

	/** Registers a new member with the register screen's two calls; returns its mobile (also its name). */
	public static String register(String password) {
		String mobile = newMobile();
		register(mobile, password);
		return mobile;
	}

	/** Registers this mobile with the register screen's two calls; returns the register answer (its key). */
	public static JSONObject register(String mobile, String password) {
		// The SMS request must come first, because the register call sends
		// Backend.lastSmsCode(mobile), which reads the code this request made the Backend issue.
		post(SHOP + "act=sms&op=get_app_sms", "mobile", mobile, "type", "register");
		return post(SHOP + "act=login&op=register", "mobile", mobile, "password", password, "vcode", Backend.lastSmsCode(mobile));
	}

	/** Drops the current user, then logs in on the login screen. */
	public static void login(String name, String password) {
		// Clears the current user first, so the wait below can only end on this login and not on
		// one left over from an earlier test.
		User.setCurrUser(null);
		Activity login = AppRun.start(intent(OblatiaMembersLoginActivity.class));
		fill(login, R.id.edit_userName, name);
		fill(login, R.id.edit_userPass, password);
		click(login, R.id.btn_userlogin);
		// Blocks until the login answer has been applied to the static current user.
		AppRun.until(() -> User.getUser().isLogin());
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void fill(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for this toast (a string or a string resource), then forgets it. */
	public static void toast(Object text) {
		// An Integer is taken as a string resource id and resolved through the app. Anything else
		// is cast to String, so other types fail with ClassCastException.
		final String t = text instanceof Integer ? AppRun.app().getString((Integer) text) : (String) text;
		AppRun.toast(t);
		// Resetting the shadow toasts makes the next toast call wait for a new toast instead of
		// matching this one again.
		ShadowToast.reset();
	}

	/** The text of the QR code a screen shows. */
	static String qr(Activity a) throws Exception {
		// Assumes the QRCode view holds a BitmapDrawable; any other drawable fails the cast.
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.QRCode)).getDrawable()).getBitmap();
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		// Copies the bitmap's ARGB pixels row by row (stride w) into one array, the form that
		// RGBLuminanceSource takes.
		b.getPixels(px, 0, w, 0, 0, w, h);
		// ZXing binarizes the pixels and decodes them; it throws when no QR code is found, which
		// fails the calling test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
	}
}
