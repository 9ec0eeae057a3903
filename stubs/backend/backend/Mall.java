package backend;

import static backend.Backend.dbl;
import static backend.Backend.err;
import static backend.Backend.list;
import static backend.Backend.m;
import static backend.Backend.map;
import static backend.Backend.maps;
import static backend.Backend.md5;
import static backend.Backend.money;
import static backend.Backend.n;
import static backend.Backend.now;
import static backend.Backend.page;
import static backend.Backend.s;

import backend.Backend.Raw;
import backend.Backend.Req;
import backend.Backend.Top;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The mall's acts: start-up, members, goods, cart, orders, addresses, points and balance. */
final class Mall {
	static final Object NONE = new Object();

	private final Backend b;
	private final Map<String, Object> cfg;
	final Map<String, Map<String, Object>> goods = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> commons = new HashMap<String, Map<String, Object>>();
	private final Map<String, String> brands = new LinkedHashMap<String, String>();
	private final List<Map<String, Object>> gevals = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> carts = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> favorites = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> refunds = new ArrayList<Map<String, Object>>();
	private final Map<String, Integer> searches = new HashMap<String, Integer>();

	Mall(Backend b) {
		this.b = b;
		cfg = b.config;
		for (Map<String, Object> g : maps(b.data.get("goods"))) goods.put(s(g, "goods_id"), new LinkedHashMap<String, Object>(g));
		for (Map<String, Object> c : maps(b.data.get("goods_commons"))) commons.put(s(c, "common_id"), c);
		for (Map<String, Object> br : maps(b.data.get("brands"))) brands.put(s(br, "brand_id"), s(br, "brand_name"));
		for (Map<String, Object> e : maps(b.data.get("goods_evals"))) {
			Map<String, Object> m = b.findMember(s(e, "member"));
			gevals.add(m("goods_id", s(e, "goods_id"), "geval_frommembername", s(e, "member"), "geval_addtime",
					b.seedTime - 86400L * n(e.get("days_ago")), "geval_scores", s(e, "scores"), "geval_content", s(e, "content"),
					"geval_avatar", m == null ? "" : avatar(m)));
		}
	}

	Object handle(Req r, String act, String op) {
		switch (act + "/" + op) {
		// ---- start-up and home
		case "index/getdeviceid": {
			// 20: this device has not had the new-member red packet yet; 10: it has.
			Boolean taken = b.devices.get(r.get("deviceid"));
			if (taken == null) b.devices.put(r.get("deviceid"), Boolean.FALSE);
			return Boolean.TRUE.equals(taken) ? 10 : 20;
		}
		case "index/getHB": return s(cfg, "redpacket");
		case "index/miaosha": return home();
		case "login/": return login(r);
		case "login/register": return register(r);
		case "login/smsfind_password1": {
			if (!Backend.mobileOk(r.get("mobile"))) return err("Please enter a valid mobile number");
			return b.findMember(r.get("mobile")) == null ? err("No member has this mobile number") : "1";
		}
		case "login/update_date_password": {
			Map<String, Object> u = b.findMember(r.get("mobile"));
			if (u == null || !r.get("mobile").equals(s(u, "mobile"))) return err("No member has this mobile number");
			String pw = r.get("password");
			if (pw.length() < 6) return err("The password needs at least 6 characters");
			if (!pw.equals(r.get("password_confirm"))) return err("The two passwords differ");
			if (!b.smsOk(r.get("mobile"), r.get("vcode"))) return err("Wrong SMS code");
			u.put("password", pw);
			return "Password changed";
		}
		case "sms/get_app_sms": {
			String mobile = r.get("mobile");
			if (!Backend.mobileOk(mobile)) return err("Please enter a valid mobile number");
			if ("register".equals(r.get("type")) && b.findMember(mobile) != null) return err("This mobile number is registered already");
			b.sendSms(mobile);
			return "1";
		}
		case "goods_class/": return r.has("gc_id") ? classChildren(r.get("gc_id")) : m("class_list", mainClasses());
		case "special/special": return special(r.get("special_id"));
		case "special/special_list": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> sp : maps(b.data.get("specials")))
				l.add(m("special_id", s(sp, "special_id"), "special_desc", s(sp, "special_desc"), "image", s(sp, "image")));
			return m("list", l);
		}
		case "search/hot_search": return hotWords(list(cfg.get("hot_search")), searches);
		case "goods/goods_hots": {
			List<Map<String, Object>> l = listGoods(false);
			sortGoods(l, "1", "2");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> g : l.subList(0, Math.min(6, l.size())))
				out.add(m("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_image", image(g)));
			return out;
		}
		// ---- goods
		case "goods/goods_list": return goodsList(r, false);
		case "goods_gift/goods_list": return goodsList(r, true);
		case "goods/goods_detail": return goodsDetail(r.get("goods_id"));
		case "goods/comments_list": return page(evals(r.get("goods_id")), r);
		}
		// ---- the rest needs a logged-in member
		Map<String, Object> u = b.member(r);
		String key = act + "/" + op;
		if (!isMemberAct(key)) return NONE;
		if (u == null) {
			if (key.equals("member_cart/cart_del_all")) {
				Top t = new Top();
				t.put("code", 400);
				t.put("login", "0");
				t.put("error", "Please log in");
				return t;
			}
			return b.needLogin(r);
		}
		String uid = s(u, "member_id");
		switch (key) {
		case "member_index/": return m("member_info", memberInfo(u));
		case "member_index/leave": {
			if (r.get("liuyan").isEmpty()) return err("Please write something");
			b.feedback.add(m("member_id", uid, "content", r.get("liuyan"), "time", now()));
			return "1";
		}
		case "member_index/cut": {
			byte[] pic = r.files.get("newfile");
			if (pic == null) return err("Please choose a picture");
			b.avatars.put(uid, pic);
			u.put("avatar", "http://shop.example/data/upload/avatar/avatar_" + uid + ".jpg?t=" + now()); // a new URL for each picture
			return "1";
		}
		case "member_setting/updatepassword": {
			if (!b.passwordOk(u, r.get("login_password"), false)) return err("Wrong current password");
			if (r.get("new_password").length() < 6) return err("The password needs at least 6 characters");
			if (!r.get("new_password").equals(r.get("renew_password"))) return err("The two passwords differ");
			u.put("password", r.get("new_password"));
			return "1";
		}
		// ---- favourites
		case "member_favorites/check_fav": return fav(uid, r.get("goods_id")) != null ? "1" : "0";
		case "member_favorites/favorites_add": {
			if (!goods.containsKey(r.get("goods_id"))) return err("No such goods");
			if (fav(uid, r.get("goods_id")) != null) return err("Collected already");
			favorites.add(m("fav_id", b.nextId("fav"), "member_id", uid, "goods_id", r.get("goods_id"), "fav_time", now()));
			return "1";
		}
		case "member_favorites/favorites_del": {
			// The app sends the goods id as fav_id.
			Map<String, Object> f = fav(uid, r.get("fav_id"));
			if (f == null) for (Map<String, Object> x : favorites) if (x.get("fav_id").equals(r.get("fav_id")) && uid.equals(x.get("member_id"))) f = x;
			if (f == null) return err("Not collected");
			favorites.remove(f);
			return "1";
		}
		case "member_favorites/favorites_list": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> f : favorites) {
				if (!uid.equals(f.get("member_id"))) continue;
				Map<String, Object> g = goods.get(s(f, "goods_id"));
				l.add(m("fav_id", s(f, "fav_id"), "goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"),
						"goods_price", money(price(g)), "goods_image_url", image(g)));
			}
			return m("favorites_list", page(l, r));
		}
		// ---- cart
		case "member_cart/cart_list": return cartList(uid);
		case "member_cart/get_cartnum": {
			int num = 0;
			for (Map<String, Object> c : carts) if (uid.equals(c.get("member_id"))) num += n(c.get("goods_num"));
			return num;
		}
		case "member_cart/cart_add": {
			Map<String, Object> g = goods.get(r.get("goods_id"));
			int q = r.num("quantity", 1);
			Map<String, Object> c = cart(uid, r.get("goods_id"));
			String e = g == null ? "No such goods" : canBuy(g, q + (c == null ? 0 : n(c.get("goods_num"))));
			if (e != null) return err(e);
			if (q < 1) return err("Wrong quantity");
			if (c == null) carts.add(m("cart_id", b.nextId("cart"), "member_id", uid, "goods_id", s(g, "goods_id"), "goods_num", q));
			else c.put("goods_num", n(c.get("goods_num")) + q);
			return "1";
		}
		case "member_cart/cart_edit_quantity": {
			Map<String, Object> c = cartById(uid, r.get("cart_id"));
			if (c == null) return err("No such cart row");
			int q = r.num("quantity", 0);
			if (q < 1) return err("Wrong quantity");
			String e = canBuy(goods.get(s(c, "goods_id")), q);
			if (e != null) return err(e);
			c.put("goods_num", q);
			return "1";
		}
		case "member_cart/cart_del": {
			Map<String, Object> c = cartById(uid, r.get("cart_id"));
			if (c == null) return err("No such cart row");
			carts.remove(c);
			return "1";
		}
		case "member_cart/cart_del_all": {
			for (Iterator<Map<String, Object>> it = carts.iterator(); it.hasNext(); ) if (uid.equals(it.next().get("member_id"))) it.remove();
			return "1";
		}
		// ---- buying
		case "member_buy/transport_time": {
			List<Object> points = new ArrayList<Object>(maps(cfg.get("pickup_points")));
			return m("transport", map(cfg.get("transport")), "wuliuziti", points);
		}
		case "member_buy/buy_step1": {
			List<Object[]> rows = cartRows(uid, r.get("cart_id"));
			if (rows == null) return err("The cart has changed, please refresh");
			for (Object[] row : rows) {
				String e = canBuy(goods.get(s(map(row[0]), "goods_id")), (Integer) row[1]);
				if (e != null) return err(e);
			}
			Map<String, Object> a = defaultAddress(uid);
			return m("freight_hash", md5("freight:" + uid + ":" + r.get("cart_id")), "vat_hash", md5("vat:" + uid),
					"address_info", a == null ? new ArrayList<Object>() : a);
		}
		case "member_buy/change_address":
			return m("offpay_hash", md5("offpay:" + uid + ":" + r.get("city_id") + ":" + r.get("area_id")), "allow_offpay", "1");
		case "member_buy/buy_step2": return buyStep2(r, u);
		case "member_buy/return_order":
		case "member_buy/refund_order": {
			String type = op.equals("return_order") ? "2" : "1";
			List<Object> l = new ArrayList<Object>();
			for (int k = refunds.size() - 1; k >= 0; k--) {
				Map<String, Object> f = refunds.get(k);
				if (uid.equals(f.get("buyer_id")) && type.equals(f.get("refund_type")))
					l.add(m("refund_id", s(f, "refund_id"), "goods_name", s(f, "goods_name"), "order_sn", s(f, "order_sn"),
							"refund_sn", s(f, "refund_sn"), "refund_amount", s(f, "refund_amount"), "refund_state", s(f, "refund_state")));
			}
			return page(l, r);
		}
		case "member_refund/add_refund": return addRefund(r, u);
		// ---- orders
		case "member_order/order_list": return orderList(r, uid);
		case "member_order/order_cancel":
		case "member_order/order_receive": {
			Map<String, Object> o = b.order(r.get("order_id"));
			String e = null;
			int st = o == null ? -1 : n(o.get("order_state"));
			if (o == null || !uid.equals(o.get("buyer_id")) || !"mall".equals(o.get("kind"))) e = "No such order";
			else if (op.equals("order_cancel") && !(st == 10 || st == 20 && "offline".equals(o.get("payment_code"))))
				e = "This order cannot be cancelled";
			else if (op.equals("order_receive") && st != 30) e = "This order has not been shipped";
			if (e != null) {
				Top t = new Top();
				t.put("code", 200);
				t.put("error", e);
				t.put("datas", err(e));
				return t;
			}
			if (op.equals("order_cancel")) cancel(o, "Cancelled by the buyer");
			else receive(o, u);
			return "1";
		}
		case "member_evaluate/add": return evaluate(r, u);
		// ---- addresses (one table, also used by the takeout module)
		case "member_address/address_list": return m("address_list", addressesOf(uid));
		case "member_address/address_add":
		case "member_address/address_edit": {
			Map<String, Object> a = op.equals("address_add") ? null : address(uid, r.get("address_id"));
			if (op.equals("address_edit") && a == null) return err("No such address");
			return saveAddress(r, uid, a, r.get("mob_phone"));
		}
		case "member_address/edit_defalut": {
			Map<String, Object> a = address(uid, r.get("address_id"));
			if (a == null) return err("No such address");
			for (Map<String, Object> x : addressesOf(uid)) x.put("is_default", x == a ? "1" : "0");
			return "1";
		}
		case "member_address/address_del":
		case "wm_member/address_delete": {
			Map<String, Object> a = address(uid, r.get("address_id"));
			if (a == null) return err("No such address");
			b.addresses.remove(a);
			return "1";
		}
		// ---- money and points
		case "predeposit/recharge_add": {
			double amount = dbl(r.get("pdr_amount"));
			if (amount <= 0 || amount > 100000) return err("Please enter an amount");
			if (!b.passwordOk(u, r.get("login_password"), false)) return err("Wrong login password");
			String sn = b.serial();
			b.recharges.add(m("pdr_sn", sn, "member_id", uid, "pdr_amount", money(amount), "paid", "0", "add_time", now()));
			return sn;
		}
		case "member_payment/balancetopay": return b.balancePay(r);
		case "pay/cardpay":
		case "pay/cardpdr": {
			// Prepaid cards are a payment provider; the stand-in accepts no card.
			if (!b.smsOk(s(u, "mobile"), r.get("captcha"))) return err("Wrong SMS code");
			return err("This card cannot be used");
		}
		case "member_points/points_log": {
			List<Object> l = new ArrayList<Object>();
			for (int k = b.pointsLog.size() - 1; k >= 0; k--) if (uid.equals(b.pointsLog.get(k).get("member_id"))) l.add(b.pointsLog.get(k));
			return m("list_log", l);
		}
		case "member_points/topd_log": {
			List<Object> l = new ArrayList<Object>();
			for (int k = b.balanceLog.size() - 1; k >= 0; k--) {
				Map<String, Object> x = b.balanceLog.get(k);
				if (uid.equals(x.get("member_id")) && "topd".equals(x.get("lg_type"))) l.add(x);
			}
			return l;
		}
		case "member_points/points_topd": {
			int points = r.num("jifen", 0);
			if (points <= 0 || points % 100 != 0) return err("Exchange points in hundreds");
			if (points > n(u.get("points"))) return err("Not enough points");
			if (!b.smsOk(s(u, "mobile"), r.get("phone_code"))) return err("Wrong SMS code");
			b.addPoints(u, -points, "topd", "Exchanged for balance");
			b.addBalance(u, points / 100.0, "topd", points + " points exchanged");
			return "1";
		}
		case "member_extend/extend_logs": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> m : b.members.values()) {
				if (!uid.equals(s(m, "inviter"))) continue;
				int done = 0;
				for (Map<String, Object> o : b.orders) if (s(m, "member_id").equals(o.get("buyer_id")) && n(o.get("order_state")) == 40) done++;
				l.add(m("member_name", s(m, "username"), "member_time", m.get("time"), "ex_state", done > 0 ? "1" : "0", "ex_c", String.valueOf(done)));
			}
			return m("member_extend_list", page(l, r));
		}
		case "member_extend/extend_award_logs": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : b.awards) if (uid.equals(a.get("member_id"))) l.add(a);
			return m("extend_award_list", page(l, r));
		}
		}
		return NONE;
	}

	private static boolean isMemberAct(String key) {
		return key.startsWith("member_") || key.startsWith("predeposit/") || key.startsWith("pay/")
				|| key.equals("wm_member/address_delete");
	}

	// ---------------------------------------------------------------- members

	String avatar(Map<String, Object> u) {
		return s(u, "avatar");
	}

	/** login (act=login, no op): p=m means the password arrives MD5-hashed. */
	private Object login(Req r) {
		Map<String, Object> u = b.findMember(r.get("username"));
		if (u == null || !b.passwordOk(u, r.get("password"), "m".equals(r.get("p")))) return err("Wrong user name or password");
		return loginReply(u, r.get("deviceid"));
	}

	private Map<String, Object> loginReply(Map<String, Object> u, String deviceid) {
		Map<String, Object> d = m("username", s(u, "username"), "key", b.newToken(u));
		// The new-member red packet: once per member and once per device, into the balance.
		if (!deviceid.isEmpty() && !Boolean.TRUE.equals(b.devices.get(deviceid)) && !"1".equals(s(u, "redpacket"))) {
			String amount = s(cfg, "redpacket");
			b.devices.put(deviceid, Boolean.TRUE);
			u.put("redpacket", "1");
			b.addBalance(u, dbl(amount), "redpacket", "New member red packet");
			d.put("newredpacked", 10);
			d.put("limit", amount);
		}
		d.put("member", m("member_id", s(u, "member_id"), "member_name", s(u, "username"), "member_points", s(u, "points"),
				"available_predeposit", s(u, "balance"), "member_tel", s(u, "mobile"), "member_state", n(u.get("state"))));
		return d;
	}

	private Object register(Req r) {
		String mobile = r.get("mobile"), pw = r.get("password");
		if (!Backend.mobileOk(mobile)) return err("Please enter a valid mobile number");
		if (b.findMember(mobile) != null) return err("This mobile number is registered already");
		if (pw.length() < 6) return err("The password needs at least 6 characters");
		if (!b.smsOk(mobile, r.get("vcode"))) return err("Wrong SMS code");
		String id = b.nextId("member");
		Map<String, Object> u = m("member_id", id, "username", mobile, "password", pw, "mobile", mobile, "points", 0,
				"balance", "0.00", "state", 1, "avatar", "", "time", now());
		Map<String, Object> inviter = b.members.get(r.get("inviter"));
		if (inviter != null) u.put("inviter", s(inviter, "member_id"));
		b.members.put(id, u);
		b.addPoints(u, n(cfg.get("register_points")), "regist", "Registration");
		if (inviter != null && n(cfg.get("extend_award_points")) > 0) {
			int pts = n(cfg.get("extend_award_points"));
			b.addPoints(inviter, pts, "extend", "Invited " + mobile);
			b.awards.add(m("member_id", s(inviter, "member_id"), "extend_member", mobile, "extend_award_type", "Invited member registered",
					"extend_award_content", pts + " points", "extend_award_state", "1", "extend_award_deal_time", now()));
		}
		return loginReply(u, r.get("deviceid"));
	}

	private Map<String, Object> memberInfo(Map<String, Object> u) {
		String uid = s(u, "member_id");
		int favs = 0, toReceive = 0, toEvaluate = 0;
		for (Map<String, Object> f : favorites) if (uid.equals(f.get("member_id"))) favs++;
		for (Map<String, Object> o : b.orders) {
			if (!uid.equals(o.get("buyer_id")) || !"mall".equals(o.get("kind"))) continue;
			int st = n(o.get("order_state"));
			if (st == 30) toReceive++;
			if (st == 40 && n(o.get("evaluation_state")) == 0) toEvaluate++;
		}
		return m("member_id", uid, "user_name", s(u, "username"), "avator", avatar(u), "point", s(u, "points"),
				"predepoit", s(u, "balance"), "favorites", favs, "daishouhuo", toReceive, "daipingjia", toEvaluate,
				"extend_isuse", s(cfg, "extend_isuse"), "pointtoprod", s(cfg, "pointtoprod"));
	}

	// ---------------------------------------------------------------- catalogue

	String image(Map<String, Object> g) {
		return s(cfg, "goods_image_base") + firstImage(g);
	}

	private static String firstImage(Map<String, Object> g) {
		List<Object> l = list(g.get("images"));
		return l.isEmpty() ? "" : String.valueOf(l.get(0));
	}

	/** The flash sale of a goods while it runs (relative to the seed time), else null. */
	Map<String, Object> xianshi(Map<String, Object> g) {
		Map<String, Object> x = map(g.get("xianshi"));
		if (x.isEmpty()) return null;
		long t = now();
		return t >= start(x) && t < end(x) ? x : null;
	}

	private long start(Map<String, Object> x) {
		return b.seedTime - 3600;
	}

	private long end(Map<String, Object> x) {
		return b.seedTime + 3600L * n(x.get("hours"));
	}

	/** The price a buyer pays now: flash sale, else promotion (when not 0), else the goods price. */
	double price(Map<String, Object> g) {
		Map<String, Object> x = xianshi(g);
		if (x != null) return dbl(x.get("price"));
		double promo = dbl(g.get("goods_promotion_price"));
		return promo > 0 ? promo : dbl(g.get("goods_price"));
	}

	/** Why this quantity cannot be bought, or null. */
	private String canBuy(Map<String, Object> g, int total) {
		if (g == null) return "No such goods";
		if (!"1".equals(s(g, "goods_state"))) return "This goods is off the shelf";
		if ("1".equals(s(g, "iszping"))) return "Gifts cannot be bought";
		if (total > n(g.get("goods_storage"))) return "Not enough stock";
		Map<String, Object> x = xianshi(g);
		if (x != null && total > n(x.get("large_limit"))) return "At most " + s(x, "large_limit") + " in the flash sale";
		return null;
	}

	private Map<String, Object> goodsItem(Map<String, Object> g) {
		Map<String, Object> it = m("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_price", s(g, "goods_price"),
				"goods_marketprice", s(g, "goods_marketprice"), "goods_promotion_price", money(dbl(g.get("goods_promotion_price"))),
				"goods_image", image(g));
		Map<String, Object> x = xianshi(g);
		if (x != null) it.put("xianshi_price", s(x, "price"));
		return it;
	}

	private List<Object> goodsItems(Object ids) {
		List<Object> l = new ArrayList<Object>();
		for (Object id : list(ids)) {
			Map<String, Object> g = goods.get(String.valueOf(id));
			if (g != null) l.add(goodsItem(g));
		}
		return l;
	}

	/** index/miaosha: the home page rows of the data file, filled from the goods. */
	private List<Object> home() {
		List<Object> rows = new ArrayList<Object>();
		List<Object> sale = new ArrayList<Object>();
		for (Map<String, Object> g : goods.values()) {
			Map<String, Object> x = xianshi(g);
			if (x == null) continue;
			sale.add(m("xianshi_goods_id", s(g, "goods_id"), "xianshi_id", s(x, "xianshi_id"), "xianshi_name", s(x, "xianshi_name"),
					"xianshi_title", s(x, "xianshi_title"), "xianshi_explain", s(x, "xianshi_explain"), "goods_id", s(g, "goods_id"),
					"store_id", "1", "goods_name", s(g, "goods_name"), "goods_price", s(g, "goods_price"), "xianshi_price", s(x, "price"),
					"goods_image", firstImage(g), "start_time", String.valueOf(start(x)), "end_time", String.valueOf(end(x)),
					"lower_limit", s(x, "lower_limit"), "state", "1", "xianshi_recommend", "1", "xgtype", s(x, "xgtype")));
		}
		for (Map<String, Object> row : maps(b.data.get("home"))) {
			if (row.containsKey("adv_list")) rows.add(0, m("adv_list", m("item", row.get("adv_list"))));
			else if (row.containsKey("home3")) rows.add(m("home3", m("item", row.get("home3"))));
			else if (row.containsKey("goods")) {
				Map<String, Object> gr = map(row.get("goods"));
				List<Object> items = goodsItems(gr.get("goods"));
				if (!items.isEmpty()) rows.add(m("goods", m("title", s(gr, "title"), "item", items)));
			} else rows.add(row);
		}
		if (!sale.isEmpty()) rows.add(Math.min(1, rows.size()), m("miaosha", sale));
		return rows;
	}

	private Object special(String id) {
		for (Map<String, Object> sp : maps(b.data.get("specials"))) {
			if (!id.equals(s(sp, "special_id"))) continue;
			List<Object> l = new ArrayList<Object>();
			l.add(m("home1", m("image", s(sp, "banner"), "type", "special", "data", id)));
			for (Map<String, Object> gr : maps(sp.get("groups")))
				l.add(m("goods", m("title", s(gr, "title"), "item", goodsItems(gr.get("goods")))));
			return m("godos_list", l);
		}
		return err("No such special");
	}

	private List<Object> mainClasses() {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> c : maps(b.data.get("classes"))) {
			List<Object> bl = new ArrayList<Object>();
			for (Object bid : list(c.get("brands"))) bl.add(m("brand_id", String.valueOf(bid), "brand_name", brands.get(String.valueOf(bid))));
			l.add(m("gc_id", s(c, "gc_id"), "gc_name", s(c, "gc_name"), "brands", bl));
		}
		return l;
	}

	private Map<String, Object> classRow(Map<String, Object> c) {
		Map<String, Object> row = m("gc_id", s(c, "gc_id"), "gc_name", s(c, "gc_name"));
		for (String k : new String[] { "is_link", "merchant_id", "leibie_id" }) if (c.containsKey(k)) row.put(k, s(c, k));
		return row;
	}

	/** goods_class&gc_id=: a bare array of level-2 rows, each with its level-3 rows or null. */
	private Raw classChildren(String gcId) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> c : maps(b.data.get("classes"))) {
			if (!gcId.equals(s(c, "gc_id"))) continue;
			for (Map<String, Object> c2 : maps(c.get("children"))) {
				Map<String, Object> row = classRow(c2);
				List<Object> c3 = new ArrayList<Object>();
				for (Map<String, Object> x : maps(c2.get("children"))) c3.add(classRow(x));
				row.put("class3", c3.isEmpty() ? null : c3);
				l.add(row);
			}
		}
		return Raw.text(200, "application/json; charset=utf-8", Json.write(l));
	}

	/** Every class id under a class (itself included). */
	private Set<String> classIds(String gcId) {
		Set<String> ids = new LinkedHashSet<String>();
		collect(maps(b.data.get("classes")), gcId, false, ids);
		return ids;
	}

	private void collect(List<Map<String, Object>> cs, String gcId, boolean in, Set<String> ids) {
		for (Map<String, Object> c : cs) {
			boolean here = in || gcId.equals(s(c, "gc_id"));
			if (here) ids.add(s(c, "gc_id"));
			collect(maps(c.get("children")), gcId, here, ids);
		}
	}

	/** One goods of each goods common (the first), optionally only the gift goods. */
	private List<Map<String, Object>> listGoods(boolean gifts) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		Set<String> seen = new LinkedHashSet<String>();
		for (Map<String, Object> g : goods.values()) {
			if (gifts != "1".equals(s(g, "iszping"))) continue;
			if (seen.add(s(g, "common_id"))) l.add(g);
		}
		return l;
	}

	private void sortGoods(List<Map<String, Object>> l, final String key, String order) {
		Comparator<Map<String, Object>> c = new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				switch (key) {
				case "1": return Integer.compare(n(x.get("goods_salenum")), n(y.get("goods_salenum")));
				case "3": return Double.compare(price(x), price(y));
				case "4": return Integer.compare(n(x.get("goods_id")), n(y.get("goods_id")));
				case "5": return Integer.compare(evals(s(x, "goods_id")).size(), evals(s(y, "goods_id")).size());
				default: return 0;
				}
			}
		};
		if ("2".equals(key)) {
			if ("1".equals(order)) Collections.reverse(l);
			return;
		}
		Collections.sort(l, "1".equals(order) ? c : Collections.reverseOrder(c));
	}

	private static final double[][] PRICE_BANDS = { {}, { 0, 50 }, { 50, 100 }, { 100, 200 }, { 200, 500 }, { 500, 1e12 } };

	/**
	 * goods/goods_list (gc_id, brand_id or keyword) and goods_gift/goods_list; sorting key 1 sales,
	 * 2 default, 3 price, 4 new, 5 reviews, order 1 ascending / 2 descending; filter_price 1..5 =
	 * below 50, 50-100, 100-200, 200-500, 500 and up. Search results carry matching takeout stores.
	 */
	private Object goodsList(Req r, boolean gifts) {
		List<Map<String, Object>> l = listGoods(gifts);
		String kw = r.get("keyword").toLowerCase(Locale.ROOT);
		if (!kw.isEmpty()) {
			searches.put(kw, searches.containsKey(kw) ? searches.get(kw) + 1 : 1);
			for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext(); ) {
				Map<String, Object> g = it.next();
				String text = (s(g, "goods_name") + " " + brands.get(s(g, "brand_id"))).toLowerCase(Locale.ROOT);
				if (!text.contains(kw)) it.remove();
			}
		}
		if (!r.get("gc_id").isEmpty()) {
			Set<String> ids = classIds(r.get("gc_id"));
			for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext(); ) if (!ids.contains(s(it.next(), "gc_id"))) it.remove();
		}
		Set<String> bids = new LinkedHashSet<String>();
		for (Map<String, Object> g : l) if (brands.containsKey(s(g, "brand_id"))) bids.add(s(g, "brand_id"));
		if (!r.get("brand_id").isEmpty()) {
			for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext(); ) if (!r.get("brand_id").equals(s(it.next(), "brand_id"))) it.remove();
		}
		int band = r.num("filter_price", 0);
		if (band >= 1 && band <= 5) {
			for (Iterator<Map<String, Object>> it = l.iterator(); it.hasNext(); ) {
				double p = price(it.next());
				if (p < PRICE_BANDS[band][0] || p >= PRICE_BANDS[band][1]) it.remove();
			}
		}
		sortGoods(l, r.get("key").isEmpty() ? "2" : r.get("key"), r.get("order"));
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> g : page(l, r)) {
			List<Map<String, Object>> ev = evals(s(g, "goods_id"));
			rows.add(m("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_price", money(price(g)),
					"goods_marketprice", s(g, "goods_marketprice"), "goods_image", firstImage(g), "goods_image_url", image(g),
					"goods_salenum", s(g, "goods_salenum"), "evaluation_good_star", stars(ev), "evaluation_count", ev.size(),
					"group_flag", false, "xianshi_flag", xianshi(g) != null, "goods_storage", s(g, "goods_storage"),
					"iszping", s(g, "iszping"), "goods_state", s(g, "goods_state")));
		}
		List<Object> bl = new ArrayList<Object>();
		for (String bid : bids) bl.add(m("brand_id", bid, "brand_name", brands.get(bid)));
		Map<String, Object> d = m("goods_list", rows, "brand_arr", bl);
		if (!kw.isEmpty() && r.num("curpage", 1) == 1) d.put("wmresult", b.takeout.searchCards(kw));
		return d;
	}

	List<Map<String, Object>> evals(String goodsId) {
		Map<String, Object> g = goods.get(goodsId);
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : gevals) {
			Map<String, Object> eg = goods.get(s(e, "goods_id"));
			if (g != null && eg != null && s(eg, "common_id").equals(s(g, "common_id"))) l.add(e);
		}
		Backend.newestFirst(l, "geval_addtime");
		return l;
	}

	private static int stars(List<Map<String, Object>> ev) {
		if (ev.isEmpty()) return 5;
		double sum = 0;
		for (Map<String, Object> e : ev) sum += dbl(e.get("geval_scores"));
		return (int) Math.round(sum / ev.size());
	}

	private Object goodsDetail(String id) {
		Map<String, Object> g = goods.get(id);
		if (g == null) return err("No such goods");
		List<Map<String, Object>> ev = evals(id);
		Map<String, Object> common = commons.get(s(g, "common_id"));
		List<String> imgs = new ArrayList<String>();
		for (Object i : list(g.get("images"))) imgs.add(s(cfg, "goods_image_base") + i);
		Map<String, Object> specName = null, specValue = null, goodsSpec = null, specList = m();
		List<Object> storage = new ArrayList<Object>();
		if (common != null) {
			specName = map(common.get("spec_name"));
			specValue = map(common.get("spec_value"));
			goodsSpec = m();
			for (Object vid : list(g.get("spec"))) goodsSpec.put(String.valueOf(vid), valueName(specValue, String.valueOf(vid)));
			Map<String, Integer> perValue = new LinkedHashMap<String, Integer>();
			for (Map<String, Object> sib : goods.values()) {
				if (!s(sib, "common_id").equals(s(g, "common_id"))) continue;
				List<String> vids = new ArrayList<String>();
				for (Object v : list(sib.get("spec"))) vids.add(String.valueOf(v));
				for (String k : orderings(vids)) specList.put(k, s(sib, "goods_id"));
				for (String v : vids) perValue.put(v, (perValue.containsKey(v) ? perValue.get(v) : 0) + n(sib.get("goods_storage")));
			}
			for (Map.Entry<String, Integer> e : perValue.entrySet()) storage.add(m("sign", e.getKey(), "goods_storage", e.getValue()));
		}
		Map<String, Object> attr = null;
		if (g.get("attr") instanceof Map) {
			attr = m();
			int k = 1;
			for (Map.Entry<String, Object> e : map(g.get("attr")).entrySet()) {
				attr.put(String.valueOf(k), m("name", e.getKey(), String.valueOf(k), String.valueOf(e.getValue())));
				k++;
			}
		}
		Map<String, Object> info = m("goods_id", id, "goods_name", s(g, "goods_name"), "goods_price", s(g, "goods_price"));
		if (price(g) != dbl(g.get("goods_price"))) info.put("promotion_price", money(price(g)));
		info.putAll(m("goods_marketprice", s(g, "goods_marketprice"), "goods_salenum", s(g, "goods_salenum"),
				"goods_storage", n(g.get("goods_storage")), "goods_state", s(g, "goods_state"), "evaluation_good_star", stars(ev),
				"evaluation_count", String.valueOf(ev.size()), "brand_id", s(g, "brand_id"), "brand_name", brands.containsKey(s(g, "brand_id")) ? brands.get(s(g, "brand_id")) : "",
				"gift_num", s(g, "gift_num").isEmpty() ? "1" : s(g, "gift_num"), "gift_way", s(g, "gift_way").isEmpty() ? "1" : s(g, "gift_way"),
				"spec_name", specName, "spec_value", specValue, "goods_spec", goodsSpec, "goods_attr", attr));
		Map<String, Object> dinfo = m("iszping", s(g, "iszping"), "evaluation_count", String.valueOf(ev.size()), "goods_spec", goodsSpec);
		Map<String, Object> x = xianshi(g);
		if (x != null) dinfo.put("xianshi_info", m("xianshi_title", s(x, "xianshi_title"), "xianshi_name", s(x, "xianshi_name"),
				"xgtype", s(x, "xgtype"), "lower_limit", s(x, "lower_limit"), "large_limit", s(x, "large_limit")));
		List<Object> gifts = new ArrayList<Object>();
		for (Map<String, Object> gf : maps(g.get("gifts"))) {
			Map<String, Object> gg = goods.get(s(gf, "goods_id"));
			if (gg != null) gifts.add(m("gift_goodsid", s(gg, "goods_id"), "gift_goodsname", s(gg, "goods_name"), "gift_amount", s(gf, "amount"),
					"gift_goodsimage", image(gg), "kucun", s(gg, "goods_storage")));
		}
		List<Object> rules = new ArrayList<Object>();
		for (Map<String, Object> ms : maps(cfg.get("mansong"))) {
			Map<String, Object> gg = goods.get(s(ms, "goods_id"));
			if (gg != null) rules.add(m("price", s(ms, "price"), "mansong_goods_name", s(gg, "goods_name"), "goods_image_url", image(gg)));
		}
		Map<String, Object> dm = map(g.get("daimai"));
		return m("goods_image", join(imgs), "goods_info", info,
				"goods_detail", m("goods_info", dinfo, "mansong_info", rules.isEmpty() ? null : m("rules", rules), "gift_array", gifts, "spec_list", specList),
				"goods_common_info", m("goods_body", s(g, "body"), "isdaimai", dm.isEmpty() ? "0" : s(dm, "isdaimai"), "isbuy", s(dm, "isbuy"),
						"buytime", s(dm, "buytime"), "nobuy", s(dm, "nobuy")),
				"goodsevallist", ev.subList(0, Math.min(3, ev.size())), "spec_storage", storage);
	}

	private static String valueName(Map<String, Object> specValue, String vid) {
		for (Object group : specValue.values()) if (map(group).containsKey(vid)) return s(map(group), vid);
		return "";
	}

	/** The app looks a spec up by value ids joined with "|" in an order it does not fix: give all. */
	private static List<String> orderings(List<String> ids) {
		List<String> out = new ArrayList<String>();
		if (ids.size() <= 1) {
			out.add(ids.isEmpty() ? "" : ids.get(0));
			return out;
		}
		for (int k = 0; k < ids.size(); k++) {
			List<String> rest = new ArrayList<String>(ids);
			String first = rest.remove(k);
			for (String tail : orderings(rest)) out.add(first + "|" + tail);
		}
		return out;
	}

	private static String join(List<String> l) {
		StringBuilder sb = new StringBuilder();
		for (String x : l) sb.append(sb.length() == 0 ? "" : ",").append(x);
		return sb.toString();
	}

	static List<Object> hotWords(List<Object> words, final Map<String, Integer> counts) {
		List<Object> l = new ArrayList<Object>(words);
		for (String k : counts.keySet()) if (!l.contains(k)) l.add(k);
		Collections.sort(l, new Comparator<Object>() {
			public int compare(Object x, Object y) {
				Integer a = counts.get(String.valueOf(x)), c = counts.get(String.valueOf(y));
				return Integer.compare(c == null ? 0 : c, a == null ? 0 : a);
			}
		});
		return new ArrayList<Object>(l.subList(0, Math.min(8, l.size())));
	}

	// ---------------------------------------------------------------- favourites and cart

	private Map<String, Object> fav(String uid, String goodsId) {
		for (Map<String, Object> f : favorites) if (uid.equals(f.get("member_id")) && goodsId.equals(f.get("goods_id"))) return f;
		return null;
	}

	private Map<String, Object> cart(String uid, String goodsId) {
		for (Map<String, Object> c : carts) if (uid.equals(c.get("member_id")) && goodsId.equals(c.get("goods_id"))) return c;
		return null;
	}

	private Map<String, Object> cartById(String uid, String cartId) {
		for (Map<String, Object> c : carts) if (uid.equals(c.get("member_id")) && cartId.equals(c.get("cart_id"))) return c;
		return null;
	}

	/** "cart_id|num,..." as [cart row, num], or null if a row is not the member's. */
	private List<Object[]> cartRows(String uid, String spec) {
		List<Object[]> l = new ArrayList<Object[]>();
		for (String part : spec.split(",")) {
			if (part.trim().isEmpty()) continue;
			String[] cn = part.split("\\|");
			Map<String, Object> c = cartById(uid, cn[0].trim());
			if (c == null) return null;
			l.add(new Object[] { c, cn.length > 1 ? n(cn[1]) : n(c.get("goods_num")) });
		}
		return l.isEmpty() ? null : l;
	}

	/** Gifts that come with goods (gift_way 1: per gift_num bought) and with the order sum (mansong). */
	private List<Map<String, Object>> gifts(List<Object[]> rows, double sum) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Object[] row : rows) {
			@SuppressWarnings("unchecked")
			Map<String, Object> g = goods.get(s((Map<String, Object>) row[0], "goods_id"));
			int per = Math.max(1, n(g.get("gift_num")));
			for (Map<String, Object> gf : maps(g.get("gifts"))) {
				Map<String, Object> gg = goods.get(s(gf, "goods_id"));
				int amount = n(gf.get("amount")) * ((Integer) row[1] / per);
				if (gg != null && amount > 0 && n(gg.get("goods_storage")) > 0)
					l.add(m("gift_goodsid", s(gg, "goods_id"), "gift_goodsname", s(gg, "goods_name"), "gift_amount", String.valueOf(amount),
							"gift_goodsimage", image(gg), "desc", "Gift with " + s(g, "goods_name")));
			}
		}
		for (Map<String, Object> ms : maps(cfg.get("mansong"))) {
			Map<String, Object> gg = goods.get(s(ms, "goods_id"));
			if (gg != null && sum >= dbl(ms.get("price")) && n(gg.get("goods_storage")) > 0)
				l.add(m("gift_goodsid", s(gg, "goods_id"), "gift_goodsname", s(gg, "goods_name"), "gift_amount", "1",
						"gift_goodsimage", image(gg), "desc", "Gift for orders of " + s(ms, "price") + " or more"));
		}
		return l;
	}

	private Object cartList(String uid) {
		List<Object> l = new ArrayList<Object>();
		List<Object[]> rows = new ArrayList<Object[]>();
		double sum = 0;
		for (Map<String, Object> c : carts) {
			if (!uid.equals(c.get("member_id"))) continue;
			Map<String, Object> g = goods.get(s(c, "goods_id"));
			Map<String, Object> x = xianshi(g);
			int q = n(c.get("goods_num"));
			sum += price(g) * q;
			rows.add(new Object[] { c, q });
			l.add(m("cart_id", s(c, "cart_id"), "goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "gprice", money(price(g)),
					"goods_num", String.valueOf(q), "goods_image_url", image(g), "goods_sum", money(price(g) * q),
					"lower_limit", x == null ? null : s(x, "lower_limit"), "large_limit", x == null ? null : s(x, "large_limit")));
		}
		return m("cart_list", l, "zdyzplist", gifts(rows, sum), "sum", money(sum));
	}

	// ---------------------------------------------------------------- orders

	@SuppressWarnings("unchecked")
	private Object buyStep2(Req r, Map<String, Object> u) {
		String uid = s(u, "member_id");
		List<Object[]> rows = cartRows(uid, r.get("cart_id"));
		if (rows == null) return err("The cart has changed, please refresh");
		Map<String, Object> a = address(uid, r.get("address_id"));
		if (a == null) return err("Please choose an address");
		double sum = 0;
		for (Object[] row : rows) {
			Map<String, Object> g = goods.get(s((Map<String, Object>) row[0], "goods_id"));
			int q = (Integer) row[1];
			String e = q < 1 ? "Wrong quantity" : canBuy(g, q);
			if (e != null) return err(s(g, "goods_name") + ": " + e);
			sum += price(g) * q;
		}
		Map<String, Object> t = map(cfg.get("transport"));
		double fee = sum >= dbl(t.get("zdxiaofei")) ? 0 : dbl(t.get("bmmoney"));
		boolean offline = "offline".equals(r.get("pay_name"));
		Map<String, Object> o = newOrder("mall", u, a);
		o.putAll(m("goods_amount", money(sum), "shipping_fee", money(fee), "order_amount", money(sum + fee),
				"order_state", offline ? 20 : 10, "payment_code", offline ? "offline" : "online",
				"payment_name", offline ? "Cash on delivery" : "Online payment", "fhtype", r.get("fhtype").isEmpty() ? "1" : r.get("fhtype"),
				"transport_time", r.get("transport_time"), "remark", r.get("pay_message")));
		List<Map<String, Object>> og = (List<Map<String, Object>>) o.get("goods");
		for (Map<String, Object> gift : gifts(rows, sum)) {
			Map<String, Object> gg = goods.get(s(gift, "gift_goodsid"));
			int q = Math.min(n(gift.get("gift_amount")), n(gg.get("goods_storage")));
			gg.put("goods_storage", n(gg.get("goods_storage")) - q);
			og.add(orderGoods(o, gg, q, 0, 1));
		}
		for (Object[] row : rows) {
			Map<String, Object> g = goods.get(s((Map<String, Object>) row[0], "goods_id"));
			int q = (Integer) row[1];
			g.put("goods_storage", n(g.get("goods_storage")) - q);
			g.put("goods_salenum", n(g.get("goods_salenum")) + q);
			og.add(og.size() - countGifts(og), orderGoods(o, g, q, price(g), 0));
			carts.remove(row[0]);
		}
		b.orders.add(o);
		return m("pay_sn", m("pay_sn", s(o, "pay_sn")));
	}

	private static int countGifts(List<Map<String, Object>> og) {
		int c = 0;
		for (Map<String, Object> x : og) if (n(x.get("is_gift")) == 1) c++;
		return c;
	}

	/** A new order with the fields both modules show; the caller fills amounts and state. */
	Map<String, Object> newOrder(String kind, Map<String, Object> u, Map<String, Object> a) {
		String info = (s(a, "area_info") + " " + s(a, "address")).trim();
		Map<String, Object> o = m("kind", kind, "order_id", b.nextId("order"), "order_sn", b.serial(), "pay_sn", b.serial(),
				"buyer_id", s(u, "member_id"), "buyer_name", s(u, "username"), "buyer_email", "", "add_time", now(), "payment_time", 0L,
				"finnshed_time", 0L, "evaluation_state", 0, "refund_state", 0, "refund_amount", "0.00", "order_discount", "0.00",
				"receipt_name", s(a, "true_name"), "receipt_tel", s(a, "mob_phone"), "receipt_address", info,
				"reciver_info", m("address", info, "phone", s(a, "mob_phone"), "name", s(a, "true_name")), "goods", new ArrayList<Object>());
		return o;
	}

	Map<String, Object> orderGoods(Map<String, Object> o, Map<String, Object> g, int q, double price, int gift) {
		return m("rec_id", b.nextId("rec"), "order_id", s(o, "order_id"), "goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"),
				"goods_num", q, "goods_price", money(price), "goods_pay_price", money(price * q), "goods_image_url", image(g), "is_gift", gift);
	}

	private static final String[] STATE_DESC = { "0", "Cancelled", "10", "To pay", "20", "To ship", "30", "Shipped", "40", "Done" };

	private static String stateDesc(int st) {
		for (int k = 0; k < STATE_DESC.length; k += 2) if (STATE_DESC[k].equals(String.valueOf(st))) return STATE_DESC[k + 1];
		return "";
	}

	/** member_order/order_list: filter_stat 10/20/30/40 = that state, 60 = done and not evaluated. */
	@SuppressWarnings("unchecked")
	private Object orderList(Req r, String uid) {
		String f = r.get("filter_stat");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (int k = b.orders.size() - 1; k >= 0; k--) {
			Map<String, Object> o = b.orders.get(k);
			if (!uid.equals(o.get("buyer_id")) || !"mall".equals(o.get("kind"))) continue;
			int st = n(o.get("order_state"));
			if (f.equals("60") ? st == 40 && n(o.get("evaluation_state")) == 0 : f.isEmpty() || String.valueOf(st).equals(f)) l.add(o);
		}
		List<Object> groups = new ArrayList<Object>();
		String last = null;
		List<Object> cur = null;
		for (Map<String, Object> o : page(l, r)) {
			if (!s(o, "pay_sn").equals(last)) {
				cur = new ArrayList<Object>();
				groups.add(m("pay_sn", s(o, "pay_sn"), "order_list", cur));
				last = s(o, "pay_sn");
			}
			int st = n(o.get("order_state"));
			boolean lock = false;
			List<Object> og = new ArrayList<Object>();
			for (Map<String, Object> x : (List<Map<String, Object>>) o.get("goods")) {
				Map<String, Object> rf = refundOf(s(x, "rec_id"));
				if (rf != null && "1".equals(rf.get("refund_state"))) lock = true;
				boolean can = (st == 20 || st == 30) && rf == null && n(x.get("is_gift")) == 0;
				Map<String, Object> row = new LinkedHashMap<String, Object>(x);
				row.put("refund", can ? "1" : "0");
				og.add(row);
			}
			cur.add(m("order_id", s(o, "order_id"), "order_sn", s(o, "order_sn"), "pay_sn", s(o, "pay_sn"), "order_state", String.valueOf(st),
					"state_desc", stateDesc(st), "order_amount", s(o, "order_amount"), "shipping_fee", s(o, "shipping_fee"),
					"goods_amount", s(o, "goods_amount"), "payment_code", s(o, "payment_code"), "fhtype", s(o, "fhtype"), "transport_time", s(o, "transport_time"), "if_lock", lock,
					"evaluation_state", String.valueOf(n(o.get("evaluation_state"))), "add_time", String.valueOf(o.get("add_time")),
					"extend_order_common", m("reciver_info", o.get("reciver_info")), "extend_order_goods", og));
		}
		return m("order_group_list", groups);
	}

	/** Cancels an order: back to stock, and a paid amount back to the balance. */
	@SuppressWarnings("unchecked")
	void cancel(Map<String, Object> o, String why) {
		boolean paid = n(o.get("order_state")) >= 20 && !"offline".equals(o.get("payment_code"));
		o.put("order_state", 0);
		o.put("abolish_yy", why);
		if ("mall".equals(o.get("kind"))) {
			for (Map<String, Object> x : (List<Map<String, Object>>) o.get("goods")) {
				Map<String, Object> g = goods.get(s(x, "goods_id"));
				if (g == null) continue;
				g.put("goods_storage", n(g.get("goods_storage")) + n(x.get("goods_num")));
				if (n(x.get("is_gift")) == 0) g.put("goods_salenum", n(g.get("goods_salenum")) - n(x.get("goods_num")));
			}
		}
		if (paid) {
			o.put("refund_amount", s(o, "order_amount"));
			b.addBalance(b.members.get(s(o, "buyer_id")), dbl(o.get("order_amount")), "refund", "Refund of order " + s(o, "order_sn"));
		}
	}

	/** The buyer confirms receipt: done, and points for the goods amount. */
	void receive(Map<String, Object> o, Map<String, Object> u) {
		o.put("order_state", 40);
		o.put("finnshed_time", now());
		int pts = (int) (dbl(o.get("goods_amount")) * dbl(cfg.get("points_per_yuan")));
		if (pts > 0) b.addPoints(u, pts, "order", "Order " + s(o, "order_sn"));
	}

	@SuppressWarnings("unchecked")
	private Object evaluate(Req r, Map<String, Object> u) {
		Map<String, Object> o = b.order(r.get("order_id"));
		if (o == null || !s(u, "member_id").equals(o.get("buyer_id")) || !"mall".equals(o.get("kind"))) return err("No such order");
		if (n(o.get("order_state")) != 40) return err("The order is not done yet");
		if (n(o.get("evaluation_state")) != 0) return err("Evaluated already");
		String name = "1".equals(r.get("anony")) ? "Anonymous" : s(u, "username");
		for (Map<String, Object> x : (List<Map<String, Object>>) o.get("goods")) {
			if (n(x.get("is_gift")) == 1) continue;
			String gid = s(x, "goods_id");
			int score = r.num("goods[" + gid + "][score]", 5);
			gevals.add(m("goods_id", gid, "geval_frommembername", name, "geval_addtime", now(), "geval_scores", String.valueOf(Math.max(1, Math.min(5, score))),
					"geval_content", r.get("goods[" + gid + "][comment]"), "geval_avatar", avatar(u), "order_id", s(o, "order_id")));
		}
		o.put("evaluation_state", 1);
		o.put("store_credit", m("desc", r.get("store_desccredit"), "service", r.get("store_servicecredit"), "delivery", r.get("store_deliverycredit")));
		return "1";
	}

	private Map<String, Object> refundOf(String recId) {
		for (Map<String, Object> f : refunds) if (recId.equals(f.get("rec_id"))) return f;
		return null;
	}

	/**
	 * member_refund/add_refund (for the refund screen): key, order_id, rec_id, refund_type (1 money
	 * back, 2 goods back), goods_num, refund_amount (at most what was paid for the row), buyer_message.
	 */
	@SuppressWarnings("unchecked")
	private Object addRefund(Req r, Map<String, Object> u) {
		Map<String, Object> o = b.order(r.get("order_id"));
		if (o == null || !s(u, "member_id").equals(o.get("buyer_id")) || !"mall".equals(o.get("kind"))) return err("No such order");
		int st = n(o.get("order_state"));
		if (st != 20 && st != 30) return err("This order cannot be refunded");
		Map<String, Object> row = null;
		for (Map<String, Object> x : (List<Map<String, Object>>) o.get("goods")) if (s(x, "rec_id").equals(r.get("rec_id"))) row = x;
		if (row == null || n(row.get("is_gift")) == 1) return err("No such goods in the order");
		if (refundOf(r.get("rec_id")) != null) return err("A refund was asked for already");
		double amount = r.get("refund_amount").isEmpty() ? dbl(row.get("goods_pay_price")) : dbl(r.get("refund_amount"));
		if (amount <= 0 || amount > dbl(row.get("goods_pay_price")) + 1e-9) return err("Wrong refund amount");
		int num = r.num("goods_num", n(row.get("goods_num")));
		if (num < 1 || num > n(row.get("goods_num"))) return err("Wrong quantity");
		refunds.add(m("refund_id", b.nextId("refund"), "refund_sn", b.serial(), "buyer_id", s(u, "member_id"), "order_id", s(o, "order_id"),
				"order_sn", s(o, "order_sn"), "rec_id", s(row, "rec_id"), "goods_id", s(row, "goods_id"), "goods_name", s(row, "goods_name"),
				"goods_num", num, "refund_amount", money(amount), "refund_type", "2".equals(r.get("refund_type")) ? "2" : "1",
				"refund_state", "1", "buyer_message", r.get("buyer_message"), "add_time", now()));
		return "1";
	}

	// ---------------------------------------------------------------- addresses

	/** Fills the fields both modules read (area and city names from the data file). */
	static Map<String, Object> fillAddress(Backend b, Map<String, Object> a) {
		String phone = s(a, "mob_phone").isEmpty() ? s(a, "tel_phone") : s(a, "mob_phone");
		a.put("mob_phone", phone);
		a.put("tel_phone", phone);
		String city = s(a, "city_id").isEmpty() ? s(b.config, "city_id") : s(a, "city_id");
		a.put("city_id", city);
		a.put("city_name", s(b.config, "city_name"));
		a.put("area_name", s(map(b.config.get("areas")), s(a, "area_id")));
		if (s(a, "area_info").isEmpty()) a.put("area_info", (s(b.config, "city_name") + " " + s(a, "area_name")).trim());
		for (String k : new String[] { "sheng_name", "diqu_name", "shengid", "diquid" }) if (!a.containsKey(k)) a.put(k, "");
		if (!a.containsKey("is_default")) a.put("is_default", "0");
		for (String k : new String[] { "true_name", "address", "area_id", "member_id", "address_id" }) a.put(k, s(a, k));
		return a;
	}

	List<Map<String, Object>> addressesOf(String uid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : b.addresses) if (uid.equals(a.get("member_id"))) l.add(a);
		return l;
	}

	Map<String, Object> address(String uid, String id) {
		for (Map<String, Object> a : addressesOf(uid)) if (id.equals(a.get("address_id"))) return a;
		return null;
	}

	Map<String, Object> defaultAddress(String uid) {
		List<Map<String, Object>> l = addressesOf(uid);
		for (Map<String, Object> a : l) if ("1".equals(a.get("is_default"))) return a;
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds (a == null) or edits an address; answers {address_id} or {error}. */
	Map<String, Object> saveAddress(Req r, String uid, Map<String, Object> a, String phone) {
		if (r.get("true_name").isEmpty()) return err("Please enter the receiver's name");
		if (!Backend.mobileOk(phone)) return err("Please enter a valid mobile number");
		if (r.get("address").isEmpty()) return err("Please enter the address");
		boolean add = a == null;
		if (add) a = m("address_id", b.nextId("address"), "member_id", uid, "is_default", addressesOf(uid).isEmpty() ? "1" : "0");
		a.put("true_name", r.get("true_name"));
		a.put("mob_phone", phone);
		a.put("tel_phone", phone);
		a.put("address", r.get("address"));
		if (r.has("area_id")) a.put("area_id", r.get("area_id"));
		if (r.has("city_id")) a.put("city_id", r.get("city_id"));
		a.put("area_info", r.get("area_info"));
		fillAddress(b, a);
		if (add) b.addresses.add(a);
		return m("address_id", s(a, "address_id"));
	}
}
