/*
 * Drives the member screens in Robolectric against a backend started once for the class: login,
 * finding a password by SMS code, the info screen, changing the password and logging out. Each
 * test fills fields through set, clicks a button, then passes the message expected next to toast,
 * so the field checks are met in the order the screen tests them. The shared "login" preferences
 * show whether the name and the autologin flag were kept, and User.getUser() shows whether a
 * session is open.
 */
package com.oblatia.quamenia.home;

import static com.oblatia.xylg.AppRun.text;
import static com.oblatia.xylg.ui.members.Members.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.User;
import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.ui.members.Members;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Job 6: the takeout members' login, find password, member info, change password and logout. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void loginChecksFieldsAndPassword() {
		// Clearing the current user makes the login start logged out even if an earlier test
		// logged in.
		User.setCurrUser(null);
		// Name and password are both empty, so the first click must stop at the name check.
		Activity a = login("", "");
		toast("Enter your user name");
		set(a, R.id.edit_userName, "tester");
		a.findViewById(R.id.btn_userlogin).performClick();
		toast("Enter your password");
		set(a, R.id.edit_userPass, "wrong1");
		a.findViewById(R.id.btn_userlogin).performClick();
		toast("Login failed");
		assertFalse(User.getUser().isLogin());
		set(a, R.id.edit_userPass, "test123");
		a.findViewById(R.id.btn_userlogin).performClick();
		toast("Logged in");
		assertTrue(User.getUser().isLogin());
		// The seeded account "tester" has id "1", and a good login stores the name under
		// "username" in the "login" preferences.
		assertEquals("1", User.getUser().getId());
		assertEquals("tester", RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
				.getString("username", null));
	}

	@Test
	public void findPasswordWithSmsCode() throws Exception {
		// register returns the mobile number of the new member it made with password "pass123", so
		// the test owns the account it resets.
		String mobile = Members.register("pass123");
		Activity login = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MembersLoginActivity.class));
		login.findViewById(R.id.view_pass).performClick();
		// The view_pass link opens the find-password screen, which AppRun.next returns as the
		// activity the login started.
		Activity a = AppRun.next(login);
		a.findViewById(R.id.text_recode).performClick();
		toast("Enter your mobile number");
		set(a, R.id.edit_mobile, mobile);
		a.findViewById(R.id.text_recode).performClick();
		toast("Code sent");
		// Once a code is sent, the resend link stops being clickable.
		assertFalse(a.findViewById(R.id.text_recode).isClickable());
		set(a, R.id.edit_username, mobile);
		a.findViewById(R.id.btn_findpwd).performClick();
		toast("Enter the code");
		set(a, R.id.edit_code, "000000".equals(Backend.lastSmsCode(mobile)) ? "111111" : "000000");
		// The code set just before is chosen to differ from the last one sent: "000000" unless
		// that was the code, then "111111".
		a.findViewById(R.id.btn_findpwd).performClick();
		toast("Wrong SMS code");
		set(a, R.id.edit_code, Backend.lastSmsCode(mobile));
		a.findViewById(R.id.btn_findpwd).performClick();
		toast("Password reset");
		// A successful reset goes back to the login screen.
		Activity again = AppRun.next(a);
		assertEquals(MembersLoginActivity.class, again.getClass());
		// the new password came by SMS
		set(again, R.id.edit_userName, mobile);
		set(again, R.id.edit_userPass, Backend.lastSmsCode(mobile));
		again.findViewById(R.id.btn_userlogin).performClick();
		toast("Logged in");
	}

	@Test
	public void memberInfoChangePasswordAndLogout() throws Exception {
		String mobile = Members.register("pass123");
		User.setCurrUser(null);
		login(mobile, "pass123");
		toast("Logged in");
		Activity info = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MembersInfoActivity.class));
		assertEquals(mobile, text(info, R.id.t11));
		// The info screen masks the number as the first three digits, four stars, then everything
		// from index 7, so "13900000005" shows as "139****0005".
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(info, R.id.t31));

		info.findViewById(R.id.t21).performClick();
		Activity change = AppRun.next(info);
		change.findViewById(R.id.btn_suremodify).performClick();
		toast("Enter the old password");
		set(change, R.id.t11, "wrong12");
		change.findViewById(R.id.btn_suremodify).performClick();
		// A wrong old password gets past the empty-field check only; it is refused once both new
		// fields are filled.
		toast("Enter the new password");
		set(change, R.id.t21, "newpass1");
		set(change, R.id.t31, "newpass1");
		change.findViewById(R.id.btn_suremodify).performClick();
		toast("Wrong current password");
		set(change, R.id.t11, "pass123");
		change.findViewById(R.id.btn_suremodify).performClick();
		toast("Password changed");
		// The default is true, so this passes only if changing the password stored autologin as
		// false.
		assertFalse(prefs().getBoolean("autologin", true));
		Activity relogin = AppRun.next(change);
		set(relogin, R.id.edit_userName, mobile);
		set(relogin, R.id.edit_userPass, "newpass1");
		relogin.findViewById(R.id.btn_userlogin).performClick();
		toast("Logged in");

		// logout from the info screen as the My tab's avatar opens it
		info = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MembersInfoActivity.class));
		// The default is false here, so only a stored true passes: the fresh login turned
		// autologin back on.
		assertTrue(prefs().getBoolean("autologin", false));
		info.findViewById(R.id.btn_userunlogin).performClick();
		Activity out = AppRun.next(info);
		assertEquals(MembersLoginActivity.class, out.getClass());
		assertFalse(prefs().getBoolean("autologin", true));
		assertFalse(User.getUser().isLogin());
	}

	/**
	 * Opens a new login screen, fills both fields and clicks login; the caller checks the outcome
	 * and may keep typing into the returned screen.
	 */
	private static Activity login(String name, String password) {
		Activity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MembersLoginActivity.class));
		set(a, R.id.edit_userName, name);
		set(a, R.id.edit_userPass, password);
		a.findViewById(R.id.btn_userlogin).performClick();
		return a;
	}

	private static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
