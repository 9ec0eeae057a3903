package com.oblatia.xylg.ui.members;

import static com.oblatia.xylg.ui.members.Members.app;
import static com.oblatia.xylg.ui.members.Members.fill;
import static com.oblatia.xylg.ui.members.Members.intent;
import static com.oblatia.xylg.ui.members.Members.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class OblatiaMembersLoginActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static SharedPreferences login() {
		return app().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	@Test
	public void theMemberTabAsksForALoginThatSendsThePlainPasswordAndIsSaved() {
		User.setCurrUser(null);
		login().edit().clear().commit();
		OblatiaHomeActivity home = AppRun.start(intent(OblatiaHomeActivity.class));
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		OblatiaMembersLoginActivity login = AppRun.next(home);
		assertTrue(login.getIntent().getBooleanExtra("isHome", false));

		login.findViewById(R.id.btn_userlogin).performClick();
		toast(R.string.user_nonull);
		fill(login, R.id.edit_userName, "tester");
		login.findViewById(R.id.btn_userlogin).performClick();
		toast(R.string.pwd_nonull);
		fill(login, R.id.edit_userPass, "wrong1");
		login.findViewById(R.id.btn_userlogin).performClick();
		toast(R.string.login_lose);
		assertFalse(User.getUser().isLogin());

		fill(login, R.id.edit_userPass, "test123");
		login.findViewById(R.id.btn_userlogin).performClick();
		toast(R.string.login_success);
		assertTrue(User.getUser().isLogin());
		assertEquals("1", User.getUser().getUid());
		assertEquals("13800000001", User.getUser().getMobile());
		assertTrue(login().getBoolean("autologin", false));
		assertEquals("tester", login().getString("username", null));
		assertEquals("test123", login().getString("password", null));
		// back on the home screen
		assertTrue(login.isFinishing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void theAutoLoginOnStartSendsTheSavedPasswordHashed() {
		User.setCurrUser(null);
		login().edit().putBoolean("autologin", true).putString("username", "tester").putString("password", "test123").commit();
		AppRun.start(intent(OblatiaHomeActivity.class));
		AppRun.until(() -> User.getUser().isLogin());
		assertEquals("1", User.getUser().getUid());
		assertEquals("13800000001", User.getUser().getMobile());

		User.setCurrUser(null);
		login().edit().putString("password", "test12").commit();
		AppRun.start(intent(OblatiaHomeActivity.class));
		toast(R.string.login_lose);
		assertFalse(User.getUser().isLogin());
	}
}
