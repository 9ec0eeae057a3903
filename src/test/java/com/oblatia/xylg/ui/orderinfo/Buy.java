/*
 * Sets up order tests by driving the mall backend and the app's screens the way the app itself
 * does. newMember registers a member, can recharge its balance, and logs it in. Every later call
 * sends that member's token through call. order chains cart_add, cart_list, buy_step1 and
 * buy_step2, and lastOrder reads the newest order back. cart and checkout open the app's screens
 * and wait with AppRun.until until their totals show, then settle whatever work is still pending.
 */
package com.oblatia.xylg.ui.orderinfo;

import static com.oblatia.xylg.AppRun.text;

import android.content.Intent;

import com.oblatia.xylg.AppRun;
import com.oblatia.xylg.R;
import com.oblatia.xylg.entity.User;
import com.oblatia.xylg.ui.home.OblatiaHomeActivity;
import com.oblatia.xylg.ui.home.OblatiaShoppingCartPageFragment;
import com.oblatia.xylg.ui.members.Members;
import com.oblatia.xylg.utils.AddressHolder;
import com.oblatia.xylg.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Test helper for the mall's buying jobs: a fresh member logged in on the login screen, its cart, orders, checkout. */
public final class Buy {

	private Buy() {
	}

	/** A fresh member (registered as the register screen does, balance recharged and paid by the test) logged in: its mobile. */
	public static String newMember(String balance) throws Exception {
		String mobile = Members.newMobile();
		String key = Members.register(mobile, "pass123").getJSONObject("datas").getString("key");
		if (balance != null) {
			// The register answer's key is passed again after the token that call adds from User,
			// because this member has not logged in yet. The backend keeps the last value of a
			// repeated name, so the recharge goes to the new member. recharge_add answers a
			// recharge number in datas, and marking it paid adds the amount to the balance.
			Backend.markPaid(call("predeposit&op=recharge_add", "key", key, "pdr_amount", balance, "login_password", "pass123").getString("datas"));
		}
		AddressHolder.addr = null; // a new process for the new member
		Members.login(mobile, "pass123");
		return mobile;
	}

	/**
	 * With no balance given, no recharge is made and the member starts with whatever balance
	 * registering gives.
	 */
	public static String newMember() throws Exception {
		return newMember(null);
	}

	/** A call as the app's screens make it, with the member's key. */
	public static JSONObject call(String actOp, String... kv) throws Exception {
		// The current user's token always goes first. The backend keeps the last value of a name,
		// so an explicit "key" in kv overrides it.
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("key", User.getUser().getToken()));
		// Pairs are read two at a time, and a trailing key without a value is dropped because the
		// loop needs both i and i + 1.
		for (int i = 0; i + 1 < kv.length; i += 2) {
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		// actOp is appended to the query as it is, so it may carry "&op=..." and extra parameters,
		// as lastOrder's page=10 does.
		return new JSONParser().makeHttpRequest("http://shop.example/mobile/index.php?act=" + actOp, "POST", p);
	}

	/** As the goods detail's add-to-cart does. */
	public static void addCart(String goodsId, int quantity) throws Exception {
		call("member_cart&op=cart_add", "goods_id", goodsId, "quantity", String.valueOf(quantity));
	}

	/** As the new-address screen saves one. */
	public static void addAddress(String name) throws Exception {
		// The address fields are fixed, and the checkout tests compare the shown street with the
		// address given here.
		call("member_address&op=address_add", "true_name", name, "mob_phone", User.getUser().getMobile(), "city_id", "2",
				"area_id", "45", "address", "2 Side Street", "area_info", "City, East 2 Side Street");
	}

	/** An online order of one goods, made as checkout makes it (buy_step1, buy_step2): its pay_sn. */
	public static String order(String goodsId, int quantity) throws Exception {
		addCart(goodsId, quantity);
		// Only the first cart row is read, so this relies on earlier orders having emptied the
		// cart. The cart value is id|quantity: for example, cart id 5 with quantity 2 gives "5|2".
		String cart = call("member_cart&op=cart_list").getJSONObject("datas").getJSONArray("cart_list").getJSONObject(0)
				.getString("cart_id") + "|" + quantity;
		JSONObject one = call("member_buy&op=buy_step1", "cart_id", cart, "ifcart", "1").getJSONObject("datas");
		// A member without an address gets one, and step one is asked again, because step two
		// needs the address_id and vat_hash from that answer.
		if (one.optJSONObject("address_info") == null) {
			addAddress("Nora New");
			one = call("member_buy&op=buy_step1", "cart_id", cart, "ifcart", "1").getJSONObject("datas");
		}
		return call("member_buy&op=buy_step2", "cart_id", cart, "ifcart", "1", "pay_name", "online", "fhtype", "1",
				"address_id", one.getJSONObject("address_info").getString("address_id"), "vat_hash", one.getString("vat_hash"))
				.getJSONObject("datas").getJSONObject("pay_sn").getString("pay_sn");
	}

	/** The member's newest order as the order list gives it. */
	static JSONObject lastOrder() throws Exception {
		// Takes the first order of the first group, so it is the newest only while the server
		// lists newest first. page=10 is the number of rows per page.
		return call("member_order&op=order_list&page=10").getJSONObject("datas").getJSONArray("order_group_list")
				.getJSONObject(0).getJSONArray("order_list").getJSONObject(0);
	}

	/** The home screen on its cart tab, once the cart shows. */
	public static OblatiaShoppingCartPageFragment cart() {
		// tabid 3 opens the home screen on the tab whose fragment is tagged "tab4".
		final OblatiaHomeActivity home = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), OblatiaHomeActivity.class)
				.putExtra("tabid", 3));
		// A one-element array lets the anonymous Callable hand the fragment out.
		final OblatiaShoppingCartPageFragment[] f = new OblatiaShoppingCartPageFragment[1];
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				f[0] = (OblatiaShoppingCartPageFragment) home.getSupportFragmentManager().findFragmentByTag("tab4");
				// Waiting for the sum text means the cart data has loaded, not only that the
				// fragment exists.
				return f[0] != null && f[0].sumView.getText().length() > 0;
			}
		});
		AppRun.settle();
		return f[0];
	}

	/** Checkout opened by the cart's settle button, once it shows the address and the total. */
	static OblatiaFillOrderAcitivity checkout(OblatiaShoppingCartPageFragment cart) {
		return checkout(cart, true);
	}

	/** Checkout opened by the cart's settle button, once it shows the total (and the address, if the member has one). */
	static OblatiaFillOrderAcitivity checkout(OblatiaShoppingCartPageFragment cart, final boolean withAddress) {
		cart.getView().findViewById(R.id.check).performClick();
		final OblatiaFillOrderAcitivity f = AppRun.next(cart.getActivity());
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				// realcheck is the payable total. With withAddress false, a member without an
				// address still passes once the total shows.
				return text(f, R.id.realcheck).length() > 0 && (!withAddress || text(f, R.id.name).length() > 0);
			}
		});
		AppRun.settle();
		return f;
	}
}
