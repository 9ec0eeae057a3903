package com.oblatia.quamenia.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Dish;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.home.MembersLoginActivity;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.xylg.AppRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import backend.Backend;

/** Test helper for the order jobs: the takeout login, the store menu's cart and ready-made orders. */
final class Orders {

	private Orders() {
	}

	/** Logs the seeded member in through the takeout login screen. */
	static void login() {
		login("tester", "test123");
	}

	static void login(String name, String password) {
		User.getUser().setLogin(false);
		MembersLoginActivity a = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MembersLoginActivity.class));
		((EditText) a.findViewById(R.id.edit_userName)).setText(name);
		((EditText) a.findViewById(R.id.edit_userPass)).setText(password);
		a.findViewById(R.id.btn_userlogin).performClick();
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return User.getUser().isLogin();
			}
		});
	}

	/** Registers a fresh member (as the mall's register screen does) and logs it in: its mobile. */
	static String loginNewMember() throws Exception {
		String mobile = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("mobile", mobile));
		p.add(new BasicNameValuePair("type", "register"));
		new JSONParser().makeHttpRequest("http://shop.example/mobile/index.php?act=sms&op=get_app_sms", "POST", p);
		p.add(new BasicNameValuePair("password", "pass123"));
		p.add(new BasicNameValuePair("vcode", Backend.lastSmsCode(mobile)));
		new JSONParser().makeHttpRequest("http://shop.example/mobile/index.php?act=login&op=register", "POST", p);
		login(mobile, "pass123");
		return mobile;
	}

	/** The store menu's submit: do_cart with "goods_id|num" pairs, then the Intent it sends with the cart. */
	static Intent commitIntent(String merchantId, String... goods) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("merchant_id", merchantId));
		p.add(new BasicNameValuePair("key", User.getUser().getToken()));
		p.add(new BasicNameValuePair("goods_ids", join(goods)));
		JSONArray ids = new JSONParser().makeHttpRequest("http://mall.example/mobile/index.php?act=wm_cart&op=do_cart", "POST", p)
				.getJSONObject("datas").getJSONArray("cart_id");
		ArrayList<Dish> cart = new ArrayList<Dish>();
		for (int i = 0; i < goods.length; i++) {
			Dish d = new Dish();
			d.merchant_id = merchantId;
			d.goods_id = goods[i].split("\\|")[0];
			d.DishNum = Integer.parseInt(goods[i].split("\\|")[1]);
			d.cart_id = ids.getJSONObject(i).getString("cart_id");
			cart.add(d);
		}
		return new Intent(RuntimeEnvironment.getApplication(), OrderCommitActivity.class).putExtra("cartList", cart);
	}

	/** An online order of store 1 (48.00) made as the order screen's submit makes it (buy_step2): its pay_sn. */
	static String order() throws Exception {
		Intent i = commitIntent("1", "1001|2", "1002|1");
		@SuppressWarnings("unchecked")
		List<Dish> cart = (List<Dish>) i.getSerializableExtra("cartList");
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("key", User.getUser().getToken()));
		p.add(new BasicNameValuePair("merchant_id", "1"));
		p.add(new BasicNameValuePair("cart_id", cart.get(0).cart_id + "|2," + cart.get(1).cart_id + "|1"));
		p.add(new BasicNameValuePair("address_id", "1"));
		p.add(new BasicNameValuePair("pay_name", "online"));
		p.add(new BasicNameValuePair("pay_message", ""));
		JSONObject j = new JSONParser().makeHttpRequest("https://shop.waimai.example/mobile/index.php?act=wm_buy&op=buy_step2", "POST", p);
		return j.getJSONObject("datas").getString("pay_sn");
	}

	/** Waits for the activity to start another one for a result, and starts it. */
	static <T extends Activity> T nextForResult(final Activity from) {
		final IntentForResult[] next = new IntentForResult[1];
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivityForResult();
				return next[0] != null;
			}
		});
		shadowOf(from).getNextStartedActivity();
		T child = AppRun.start(next[0].intent);
		REQUESTS.put(child, next[0].requestCode);
		return child;
	}

	/**
	 * Waits for the child to finish and returns to the activity that started it: onStart, the
	 * child's result if it was started for one, onResume.
	 */
	static void answer(Activity from, final Activity child) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return child.isFinishing();
			}
		});
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnStart(from);
		if (REQUESTS.containsKey(child)) {
			shadowOf(from).callOnActivityResult(REQUESTS.remove(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		}
		in.callActivityOnResume(from);
	}

	private static final Map<Activity, Integer> REQUESTS = new HashMap<Activity, Integer>();

	private static String join(String[] goods) {
		StringBuilder sb = new StringBuilder();
		for (String g : goods) sb.append(sb.length() == 0 ? "" : ",").append(g);
		return sb.toString();
	}
}
