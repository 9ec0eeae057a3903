/*
 * Sets up orders by driving the real screens. login types a name and password and waits for the
 * shared User to report a login. commitIntent posts a cart to the backend and builds the Intent
 * the menu sends, and commit and order open and submit the order screen. Each step waits with
 * AppRun.until, so later steps can rely on the login token and the priced screen being in place.
 * detail and shown open the detail screen and wait for a given view.
 */
package com.oblatia.quamenia.order;

import static com.oblatia.xylg.AppRun.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.oblatia.quamenia.R;
import com.oblatia.quamenia.entity.Dish;
import com.oblatia.quamenia.entity.User;
import com.oblatia.quamenia.home.MembersLoginActivity;
import com.oblatia.quamenia.util.JSONParser;
import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.ui.members.Members;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;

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
		// Clearing the flag first means the wait below can only end on this login, not an earlier
		// one.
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
		// register returns the new member's mobile, which then serves as the login name.
		String mobile = Members.register("pass123");
		login(mobile, "pass123");
		return mobile;
	}

	/** The store menu's submit: do_cart with "goods_id|num" pairs, then the Intent it sends with the cart. */
	static Intent commitIntent(String merchantId, String... goods) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("merchant_id", merchantId));
		// The token comes from the current login, so login must have run first.
		p.add(new BasicNameValuePair("key", User.getUser().getToken()));
		p.add(new BasicNameValuePair("goods_ids", TextUtils.join(",", goods)));
		// The cart_id array is read by index, and entry i is paired with goods[i], so the order of
		// the goods arguments matters.
		JSONArray ids = new JSONParser().makeHttpRequest("http://mall.example/mobile/index.php?act=wm_cart&op=do_cart", "POST", p)
				.getJSONObject("datas").getJSONArray("cart_id");
		ArrayList<Dish> cart = new ArrayList<Dish>();
		for (int i = 0; i < goods.length; i++) {
			Dish d = new Dish();
			d.merchant_id = merchantId;
			// Each goods item is "goods_id|num", and the part after the bar is the count, so
			// "1001|2" gives 2. An item without a bar throws ArrayIndexOutOfBoundsException.
			d.DishNum = Integer.parseInt(goods[i].split("\\|")[1]);
			d.cart_id = ids.getJSONObject(i).getString("cart_id");
			cart.add(d);
		}
		return new Intent(RuntimeEnvironment.getApplication(), OrderCommitActivity.class).putExtra("cartList", cart);
	}

	/** The order screen for a cart of store 1, once priced and with its address. */
	static OrderCommitActivity commit(String... goods) throws Exception {
		final OrderCommitActivity a = AppRun.start(commitIntent("1", goods));
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// Both texts fill in asynchronously, so the screen is returned only when both are
				// non-empty.
				return text(a, R.id.all_price).length() > 0 && text(a, R.id.tel_phone_com).length() > 0;
			}
		});
		return a;
	}

	/** An online order of store 1 (48.00), submitted on the order screen: its pay_sn. */
	static String order() throws Exception {
		// This cart is the one whose total PayWayActivityTest expects as 48.00.
		OrderCommitActivity a = commit("1001|2", "1002|1");
		a.findViewById(R.id.commit_button).performClick();
		// The next screen is started and its pay_sn extra returned; callers turn it into an order
		// id with Backend.orderIdOfPaySn.
		return AppRun.next(a).getIntent().getStringExtra("pay_sn");
	}

	/** The detail of an order, after the seller's side set its state (-1: as made), once it shows a view. */
	static OrderDetailActivity detail(String orderId, int state, final int shownId) {
		// A negative state leaves the order as made. Zero or above is written before the screen
		// opens, so the first load already sees it.
		if (state >= 0) {
			Backend.setOrderState(orderId, state);
		}
		final OrderDetailActivity d = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
				.putExtra("order_id", orderId));
		shown(d, shownId);
		return d;
	}

	static void shown(final Activity a, final int id) {
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// isShown needs the view and all its parents visible. A missing id throws here,
				// and until turns that into an AssertionError.
				return a.findViewById(id).isShown();
			}
		});
	}

	static PopupWindow popup() {
		// The latest popup of the whole application, so it can be one left over from an earlier
		// screen; callers check isShowing where that matters.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
