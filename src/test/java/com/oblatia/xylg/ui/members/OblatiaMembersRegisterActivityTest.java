package com.oblatia.xylg.ui.members;

import static com.oblatia.xylg.ui.members.Members.app;
import static com.oblatia.xylg.ui.members.Members.fill;
import static com.oblatia.xylg.ui.members.Members.intent;
import static com.oblatia.xylg.ui.members.Members.text;
import static com.oblatia.xylg.ui.members.Members.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OblatiaMembersRegisterActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static OblatiaMembersRegisterActivity open() {
		User.setCurrUser(null);
		OblatiaMembersLoginActivity login = AppRun.start(intent(OblatiaMembersLoginActivity.class));
		login.findViewById(R.id.toregis).performClick();
		return AppRun.next(login);
	}

	@Test
	public void registeringWithTheSmsCodeLogsTheNewMemberIn() {
		OblatiaMembersRegisterActivity reg = open();
		View button = reg.findViewById(R.id.btn_register);
		reg.findViewById(R.id.box_agree).performClick();
		assertFalse(button.isEnabled());
		reg.findViewById(R.id.box_agree).performClick();
		assertTrue(button.isEnabled());
		reg.findViewById(R.id.text_Agreement).performClick();
		assertTrue(AppRun.next(reg) instanceof OblatiaMembersAgreementActivity);

		String mobile = Members.newMobile();
		fill(reg, R.id.edit_mobile, mobile);
		reg.findViewById(R.id.text_recode).performClick();
		toast(R.string.code_success);
		fill(reg, R.id.edit_pass, "pass123");
		fill(reg, R.id.edit_code, Backend.lastSmsCode(mobile));
		button.performClick();
		toast(R.string.success_tocenter);
		assertTrue(User.getUser().isLogin());
		assertEquals(mobile, User.getUser().getName());
		assertEquals(Backend.member(mobile).get("member_id"), User.getUser().getUid());
		assertEquals(mobile, app().getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", null));
		assertTrue(reg.isFinishing());
	}

	@Test
	public void theSmsCodeCountsDownAndTheServersErrorsShow() throws Exception {
		OblatiaMembersRegisterActivity reg = open();
		View recode = reg.findViewById(R.id.text_recode);
		fill(reg, R.id.edit_mobile, "13800000001");
		recode.performClick();
		toast("This mobile number is registered already");
		assertTrue(recode.isClickable());

		String mobile = Members.newMobile();
		fill(reg, R.id.edit_mobile, mobile);
		recode.performClick();
		String wait = app().getString(R.string.resend_code);
		AppRun.until(() -> text(reg, R.id.text_recode).equals("59" + wait));
		assertFalse(recode.isClickable());
		reg.handler.sendEmptyMessage(0);
		AppRun.until(() -> recode.isClickable());
		assertEquals(app().getString(R.string.gain_code2), text(reg, R.id.text_recode));

		fill(reg, R.id.edit_pass, "pass123");
		reg.findViewById(R.id.btn_register).performClick();
		toast(R.string.code_nonull);
		fill(reg, R.id.edit_code, "x" + Backend.lastSmsCode(mobile));
		reg.findViewById(R.id.btn_register).performClick();
		toast("Wrong SMS code");
		assertFalse(User.getUser().isLogin());
	}
}
