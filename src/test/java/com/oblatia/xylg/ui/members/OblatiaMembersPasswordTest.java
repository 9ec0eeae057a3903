package com.oblatia.xylg.ui.members;

import static com.oblatia.xylg.ui.members.Members.app;
import static com.oblatia.xylg.ui.members.Members.fill;
import static com.oblatia.xylg.ui.members.Members.intent;
import static com.oblatia.xylg.ui.members.Members.started;
import static com.oblatia.xylg.ui.members.Members.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** Forgot password (find, then edit with the SMS code) and change password. */
@RunWith(RobolectricTestRunner.class)
public class OblatiaMembersPasswordTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() {
		String mobile = Members.register("pass123");
		User.setCurrUser(null);
		OblatiaMembersLoginActivity login = AppRun.start(intent(OblatiaMembersLoginActivity.class));
		login.findViewById(R.id.view_pass).performClick();
		OblatiaMembersFindPassActivity find = AppRun.next(login);
		fill(find, R.id.edit_mobile, Members.newMobile());
		find.findViewById(R.id.btn_findpwd).performClick();
		toast("No member has this mobile number");
		fill(find, R.id.edit_mobile, mobile);
		find.findViewById(R.id.btn_findpwd).performClick();
		OblatiaMembersEditPassActivity edit = AppRun.next(find);
		// the code goes out when the screen opens
		toast(R.string.code_sent);
		fill(edit, R.id.edit_newpass, "newpass1");
		edit.findViewById(R.id.btn_findpwd).performClick();
		toast(R.string.pwd_again_nonull);
		fill(edit, R.id.edit_newpass_again, "newpass2");
		fill(edit, R.id.edit_code, Backend.lastSmsCode(mobile));
		edit.findViewById(R.id.btn_findpwd).performClick();
		toast("The two passwords differ");
		fill(edit, R.id.edit_newpass_again, "newpass1");
		edit.findViewById(R.id.btn_findpwd).performClick();
		toast("Password changed");
		assertEquals(OblatiaMembersLoginActivity.class.getName(), started(edit).getComponent().getClassName());
		assertEquals("newpass1", Backend.member(mobile).get("password"));
	}

	@Test
	public void changingThePasswordLogsOutAndOpensTheLogin() {
		String mobile = Members.register("pass123");
		Members.login(mobile, "pass123");
		OblatiaMembersChangePassActivity change = AppRun.start(intent(OblatiaMembersChangePassActivity.class));
		fill(change, R.id.edit_pwd, "pass12");
		fill(change, R.id.edit_newpwd, "pass456");
		fill(change, R.id.edit_reNewPwd, "pass456");
		change.findViewById(R.id.btn_onfirm).performClick();
		toast("Wrong current password");
		assertTrue(User.getUser().isLogin());

		fill(change, R.id.edit_pwd, "pass123");
		change.findViewById(R.id.btn_onfirm).performClick();
		toast(R.string.update_pwd_success);
		Intent login = started(change);
		assertEquals(OblatiaMembersLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isHome", false));
		assertFalse(User.getUser().isLogin());
		assertFalse(app().getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("autologin", true));
		assertEquals("pass456", Backend.member(mobile).get("password"));
	}
}
