/*
 * Exercises the member login flows against the Backend: manual login with its empty-field and
 * wrong-password checks, auto-login on start from the saved "login" preferences, registration with
 * the SMS code and its countdown button, resetting a forgotten password and changing the current
 * one. Tests clear the static current user before opening a screen, because User keeps it across
 * tests. They read the "login" preferences to see what the app stores. Toasts are awaited in the
 * order the screen shows them, since Members.toast forgets each one after it appears.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.orderinfo.LgFillActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Log in (by hand and on start), register, forgotten and changed passwords. */
@RunWith(RobolectricTestRunner.class)
public class OblatiaMembersLoginActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * These preferences hold the autologin flag, the username and the password that the app saves
	 * after a successful login.
	 */
	private static SharedPreferences saved() {
		return app().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	/**
	 * Drops the static current user first, so that the login screen opens for a logged-out
	 * session.
	 */
	private static OblatiaMembersLoginActivity loginScreen() {
		User.setCurrUser(null);
		return AppRun.start(intent(OblatiaMembersLoginActivity.class));
	}

	@Test
	public void theMemberTabAsksForALoginThatSendsThePlainPasswordAndIsSaved() {
		User.setCurrUser(null);
		// Clearing the saved login keeps the home screen from logging in by itself before the tab
		// is touched.
		saved().edit().clear().commit();
		OblatiaHomeActivity home = AppRun.start(intent(OblatiaHomeActivity.class));
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Touching tab index 4 while logged out makes the home screen start the login screen,
		// which AppRun.next returns.
		OblatiaMembersLoginActivity login = AppRun.next(home);
		// Each click fails one check in turn, each with its own toast: first no name, then no
		// password, then a wrong password. None of them logs the user in.
		click(login, R.id.btn_userlogin);
		toast(R.string.user_nonull);
		fill(login, R.id.edit_userName, "tester");
		click(login, R.id.btn_userlogin);
		toast(R.string.pwd_nonull);
		fill(login, R.id.edit_userPass, "wrong1");
		click(login, R.id.btn_userlogin);
		toast(R.string.login_lose);
		assertFalse(User.getUser().isLogin());

		// With the right password the uid becomes "1", and the name and password are saved as
		// typed. The next test relies on that saved form for auto-login.
		fill(login, R.id.edit_userPass, "test123");
		click(login, R.id.btn_userlogin);
		toast(R.string.login_success);
		assertEquals("1", User.getUser().getUid());
		assertTrue(saved().getBoolean("autologin", false));
		assertEquals("tester", saved().getString("username", null));
		assertEquals("test123", saved().getString("password", null));
		// back on the home screen
		assertTrue(login.isFinishing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void theAutoLoginOnStartSendsTheSavedPasswordHashed() {
		User.setCurrUser(null);
		// Stored preferences make the home screen log in on start with no screen input, so the
		// test only waits for the user to become logged in.
		saved().edit().putBoolean("autologin", true).putString("username", "tester").putString("password", "test123").commit();
		AppRun.start(intent(OblatiaHomeActivity.class));
		AppRun.until(() -> User.getUser().isLogin());
		assertEquals("1", User.getUser().getUid());

		User.setCurrUser(null);
		// Keeps the same saved name but stores a password one character short. The start-up login
		// must now fail with login_lose and leave the user logged out.
		saved().edit().putString("password", "test12").commit();
		AppRun.start(intent(OblatiaHomeActivity.class));
		toast(R.string.login_lose);
		assertFalse(User.getUser().isLogin());
	}

	@Test
	public void registeringWithTheSmsCodeLogsTheNewMemberIn() {
		OblatiaMembersLoginActivity login = loginScreen();
		click(login, R.id.toregis);
		OblatiaMembersRegisterActivity reg = AppRun.next(login);
		View button = reg.findViewById(R.id.btn_register);
		// The agree box starts checked: the first click disables the register button and the
		// second enables it again.
		click(reg, R.id.box_agree);
		assertFalse(button.isEnabled());
		click(reg, R.id.box_agree);
		assertTrue(button.isEnabled());
		click(reg, R.id.text_Agreement);
		assertTrue(AppRun.next(reg) instanceof OblatiaMembersAgreementActivity);

		// This number is expected to be registered in the Backend already, so asking for a code is
		// refused with the server's message.
		fill(reg, R.id.edit_mobile, "13800000001");
		click(reg, R.id.text_recode);
		toast("This mobile number is registered already");
		String mobile = Members.newMobile();
		fill(reg, R.id.edit_mobile, mobile);
		click(reg, R.id.text_recode);
		toast(R.string.code_success);
		// the code button counts down, and comes back at 0
		View recode = reg.findViewById(R.id.text_recode);
		String wait = app().getString(R.string.resend_code);
		// "59" followed by resend_code is the first tick after the code was sent. While the
		// countdown shows, the button ignores clicks.
		AppRun.until(() -> text(reg, R.id.text_recode).equals("59" + wait));
		assertFalse(recode.isClickable());
		// Instead of waiting out the countdown, message 0 is posted straight to the screen's
		// handler and the main looper is idled. This ends the count, and the button becomes
		// clickable again with the gain_code2 text.
		reg.handler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(recode.isClickable());
		assertEquals(app().getString(R.string.gain_code2), text(reg, R.id.text_recode));
		fill(reg, R.id.edit_pass, "pass123");
		click(reg, R.id.btn_register);
		toast(R.string.code_nonull);
		// Prefixing "x" gives a wrong code built from the real one, so the server answers with its
		// wrong-code message.
		fill(reg, R.id.edit_code, "x" + Backend.lastSmsCode(mobile));
		click(reg, R.id.btn_register);
		toast("Wrong SMS code");
		fill(reg, R.id.edit_code, Backend.lastSmsCode(mobile));
		click(reg, R.id.btn_register);
		toast(R.string.success_tocenter);
		// After registration the app logs the new member in. The name is the mobile, the uid is
		// the Backend's member_id, and the mobile is saved as the username.
		assertEquals(mobile, User.getUser().getName());
		assertEquals(Backend.member(mobile).get("member_id"), User.getUser().getUid());
		assertEquals(mobile, saved().getString("username", null));
		assertTrue(reg.isFinishing());
		// the new member's mobile is kept: the shopping-card screen shows it masked
		LgFillActivity card = AppRun.start(intent(LgFillActivity.class).putExtra("pay_sn", "1").putExtra("price", "30"));
		// Masking keeps the first three and the last four digits; for example, "13912345678"
		// becomes "139****5678".
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(card, R.id.mobile));
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() {
		// Members.register creates the member directly through the shop endpoints, so only the
		// reset flow itself goes through screens.
		String mobile = Members.register("pass123");
		OblatiaMembersLoginActivity login = loginScreen();
		click(login, R.id.view_pass);
		OblatiaMembersFindPassActivity find = AppRun.next(login);
		// A fresh unused number gets the server's no-member message before the real mobile is
		// tried.
		fill(find, R.id.edit_mobile, Members.newMobile());
		click(find, R.id.btn_findpwd);
		toast("No member has this mobile number");
		fill(find, R.id.edit_mobile, mobile);
		click(find, R.id.btn_findpwd);
		OblatiaMembersEditPassActivity edit = AppRun.next(find);
		// the code goes out when the screen opens
		toast(R.string.code_sent);
		// The new password alone is refused because the repeat is missing. Then differing repeats
		// are refused by the server even with the right code.
		fill(edit, R.id.edit_newpass, "newpass1");
		click(edit, R.id.btn_findpwd);
		toast(R.string.pwd_again_nonull);
		fill(edit, R.id.edit_newpass_again, "newpass2");
		fill(edit, R.id.edit_code, Backend.lastSmsCode(mobile));
		click(edit, R.id.btn_findpwd);
		toast("The two passwords differ");
		fill(edit, R.id.edit_newpass_again, "newpass1");
		click(edit, R.id.btn_findpwd);
		toast("Password changed");
		// On success the edit screen starts the login screen, and the Backend holds the new
		// password exactly as sent.
		assertEquals(OblatiaMembersLoginActivity.class.getName(), started(edit).getComponent().getClassName());
		assertEquals("newpass1", Backend.member(mobile).get("password"));
	}

	@Test
	public void changingThePasswordLogsOutAndOpensTheLogin() {
		String mobile = Members.register("pass123");
		Members.login(mobile, "pass123");
		OblatiaMembersChangePassActivity change = AppRun.start(intent(OblatiaMembersChangePassActivity.class));
		// A wrong current password is refused by the server, and the member stays logged in.
		fill(change, R.id.edit_pwd, "pass12");
		fill(change, R.id.edit_newpwd, "pass456");
		fill(change, R.id.edit_reNewPwd, "pass456");
		click(change, R.id.btn_onfirm);
		toast("Wrong current password");
		assertTrue(User.getUser().isLogin());

		fill(change, R.id.edit_pwd, "pass123");
		click(change, R.id.btn_onfirm);
		toast(R.string.update_pwd_success);
		// A successful change logs the user out, turns autologin off in the saved preferences and
		// opens the login screen.
		Intent login = started(change);
		assertEquals(OblatiaMembersLoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(User.getUser().isLogin());
		assertFalse(saved().getBoolean("autologin", true));
		assertEquals("pass456", Backend.member(mobile).get("password"));
	}
}
