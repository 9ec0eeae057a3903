package com.oblatia.xylg.ui.goods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.members.OblatiaMembersLoginActivity;
import com.oblatia.xylg.ui.view.AutoListView;
import com.oblatia.xylg.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/** Test helper for the mall's goods jobs: the app's start, a fresh member logged in, what a tap opens. */
public final class Shop {

	private Shop() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The app started after its first start (no guide), on its home screen. */
	public static OblatiaHomeActivity home() {
		app().getSharedPreferences("startupstate", Context.MODE_PRIVATE).edit().putBoolean("startup", false).commit();
		return AppRun.next(AppRun.start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())));
	}

	/** Registers a fresh member (as the register screen does) and logs it in on the login screen. */
	public static void member() {
		String mobile = "136" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		post("sms&op=get_app_sms", "mobile", mobile, "type", "register");
		post("login&op=register", "mobile", mobile, "password", "pass123", "vcode", Backend.lastSmsCode(mobile));
		User.getUser().setLogin(false);
		Activity login = AppRun.start(new Intent(app(), OblatiaMembersLoginActivity.class));
		((EditText) login.findViewById(R.id.edit_userName)).setText(mobile);
		((EditText) login.findViewById(R.id.edit_userPass)).setText("pass123");
		login.findViewById(R.id.btn_userlogin).performClick();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return User.getUser().isLogin();
			}
		});
	}

	static void post(String actOp, String... kv) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		new JSONParser().makeHttpRequest("http://shop.example/mobile/index.php?act=" + actOp, "POST", p);
	}

	/** Taps a view and returns the Intent of the screen the tap starts. */
	public static Intent tap(Activity from, View v) {
		v.performClick();
		return started(from);
	}

	/** The Intent of the next screen the activity starts. */
	public static Intent started(final Activity from) {
		final Intent[] next = new Intent[1];
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The goods detail screen of a goods, once it shows the text. */
	public static OblatiaGoodsDetialActivity detail(String id, String shown) {
		OblatiaGoodsDetialActivity d = AppRun.start(new Intent(app(), OblatiaGoodsDetialActivity.class).putExtra("id", id));
		shows(d, shown);
		AppRun.settle();
		return d;
	}

	/** Scrolls a paged list to its end, where the next page loads. */
	public static void scrollToEnd(AutoListView list) {
		list.setSelection(list.getCount() - 2); // the last row; the footer row cannot be selected
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Waits until the screen shows the text. */
	public static void shows(final Activity a, final String text) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return AppRun.texts(a).contains(text);
			}
		});
	}
}
