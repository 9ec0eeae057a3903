/*
 * Serves the takeout module's requests from in-memory state: the constructor copies the seeded
 * stores, dishes and evaluations into maps keyed by id, and `handle` dispatches on act/op in three
 * stages. Public reads come first, then the store lists and pages that only use the member when
 * one is logged in, and finally acts that need a login, including the per-order ops under
 * `wm_myorder_manage`. An order goes through `do_cart`, which replaces the member's cart rows for
 * one store, then `price`, which re-reads those rows by `cart_id` and applies the store's rules.
 * `buyStep2` then builds the order from that price, removes the used cart rows and adds to the
 * sale counts. Unpaid orders in state 10 are cancelled lazily by `expire`, which runs whenever an
 * order is listed or opened.
 */
package backend;

import static backend.Backend.dbl;
import static backend.Backend.err;
import static backend.Backend.list;
import static backend.Backend.m;
import static backend.Backend.map;
import static backend.Backend.maps;
import static backend.Backend.money;
import static backend.Backend.n;
import static backend.Backend.now;
import static backend.Backend.page;
import static backend.Backend.s;

import backend.Backend.Req;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The takeout module's acts (wm_*, wmm_*): stores with dish classes, dishes, offers and
 * evaluations, the store cart, orders and their states.
 *
 * Offer rules (activity_view): rule_type "1" takes favorable_obj off when the dishes reach
 * limit_minimun (the largest such rule applies); rule_type "2" makes delivery free from
 * limit_minimun on. A store is open (isclose "1") when its S_State is "1" and the clock is
 * between S_BusTime and S_EndTime; "0" means resting.
 */
final class Takeout {
	/** payment_name of online orders; the app compares it with its string takeout_order_zaixianzhifu. */
	static final String ONLINE = "Online payment";
	static final String OFFLINE = "Cash on delivery";
	/** order_reminder's answer when there is no one to call; the app's string takeout_order_noCuiTel. */
	static final String NO_REMINDER_TEL = "No phone for reminders";

	private final Backend b;
	private final Map<String, Object> cfg;
	private final Map<String, Map<String, Object>> merchants = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> dishes = new LinkedHashMap<String, Map<String, Object>>();
	private final List<Map<String, Object>> evals = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> collects = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> carts = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> complaints = new ArrayList<Map<String, Object>>();
	private final Map<String, Integer> searches = new HashMap<String, Integer>();

	Takeout(Backend b) {
		this.b = b;
		cfg = b.config;
		for (Map<String, Object> s : maps(b.data.get("merchants"))) {
			Map<String, Object> mc = new LinkedHashMap<String, Object>(s);
			merchants.put(s(mc, "S_id"), mc);
			for (Map<String, Object> c : maps(mc.get("dish_classes"))) {
				for (Map<String, Object> d : maps(c.get("dishes"))) {
					Map<String, Object> dish = new LinkedHashMap<String, Object>(d);
					dish.put("merchant_id", s(mc, "S_id"));
					dish.put("gc_id", s(c, "gc_id"));
					dishes.put(s(dish, "goods_id"), dish);
				}
			}
			for (Map<String, Object> e : maps(mc.get("evals"))) {
				Map<String, Object> ev = new LinkedHashMap<String, Object>(e);
				ev.put("merchant_id", s(mc, "S_id"));
				ev.put("ping_time", b.seedTime - 86400L * n(e.get("days_ago")));
				evals.add(ev);
			}
		}
		for (Map<String, Object> c : maps(b.data.get("merchant_collects"))) collects.add(new LinkedHashMap<String, Object>(c));
	}

	Object handle(Req r, String act, String op) {
		switch (act + "/" + op) {
		case "wm_merchant_list/AdvertList": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : maps(b.data.get("takeout_adverts"))) {
				Map<String, Object> mc = merchants.get(s(a, "merchant_id"));
				l.add(m("all_image", s(a, "all_image"), "merchant_id", s(a, "merchant_id"), "leibie_id", s(a, "leibie_id"),
						"isclose", mc == null ? "0" : isclose(mc)));
			}
			return l;
		}
		case "wm_merchant_list/Merchantnum": {
			List<Object> l = new ArrayList<Object>();
			l.add(merchants.size());
			return l;
		}
		case "wm_merchant_list/classList": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> c : maps(b.data.get("merchant_classes")))
				l.add(m("mc_id", s(c, "mc_id"), "mc_name", s(c, "mc_name"), "mc_sort", s(c, "mc_sort"), "mc_delflg", "0", "apppaths", s(c, "apppaths")));
			return l;
		}
		case "wm_merchant_list/activityList": {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : maps(b.data.get("activities")))
				l.add(m("activity_id", s(a, "activity_id"), "activity_name", s(a, "activity_name"), "belong", "1", "priority", s(a, "activity_id"),
						"if_share", "0", "activity_type", s(a, "activity_type"), "activity_explain", s(a, "activity_explain"), "open_flg", "1"));
			return l;
		}
		case "wm_search/hotsearch": {
			List<Object> l = new ArrayList<Object>();
			for (Object w : Mall.hotWords(list(cfg.get("takeout_hot_search")), searches)) l.add(m("search_name", w));
			return m("hotsearch", l);
		}
		case "wmm_login/smsfind_password": {
			Map<String, Object> u = b.findMember(r.get("login_name"));
			if (u == null || !r.get("mobile").equals(s(u, "mobile"))) return err("The user name and mobile number do not match");
			if (!b.smsOk(r.get("mobile"), r.get("vcode"))) return err("Wrong SMS code");
			// The app sends no new password: a new one goes to the mobile by SMS (Backend.lastSmsCode).
			u.put("password", b.sendSms(r.get("mobile")));
			return "1";
		}
		case "sms/check_app_sms":
			// The cash-on-delivery confirmation: the code last sent to the order's phone, used up once right.
			return b.smsOk(r.get("mobile"), r.get("vcode")) ? "1" : err("Wrong SMS code");
		case "wmm_login/getapp":
			// The merchant app's push binding; the stand-in keeps none, so removing it always works.
			return "1".equals(r.get("del")) ? "1" : err("Nothing to do");
		}
		if (!act.startsWith("wm")) return Mall.NONE;
		Map<String, Object> u = b.member(r);
		String uid = u == null ? "" : s(u, "member_id");
		switch (act + "/" + op) {
		case "wm_merchant_list/": return merchantList(r, uid, act);
		case "wm_merchant_list/RecommendMerchant":
		case "wm_merchant_list/CommonMerchant":
		case "wm_merchant_list/CollectMerchant": {
			if (u == null && !op.startsWith("Recommend")) return b.needLogin(r);
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> mc : merchants.values()) {
				boolean in = op.startsWith("Recommend") ? "1".equals(s(mc, "recommend"))
						: op.startsWith("Collect") ? collect(uid, s(mc, "S_id")) != null : ordered(uid, s(mc, "S_id"));
				if (in) l.add(mc);
			}
			return cards(page(l, r), uid);
		}
		case "wm_merchant/merchantInfo": return merchantInfo(r, uid);
		case "wm_merchant/view_merchant_detail": {
			Map<String, Object> mc = merchants.get(r.get("merchant_id"));
			if (mc == null) return err("No such store");
			Map<String, Object> card = card(mc, uid);
			card.remove("isclose");
			card.remove("activity_view");
			List<Object> one = new ArrayList<Object>();
			one.add(card);
			return m("sendprice", s(mc, "sendprice"), "view_merchant_detail", one, "view_activity_rule", rules(mc));
		}
		case "wm_merchant/view_merchant_eval": return merchantEvals(r);
		}
		// ---- the rest needs a logged-in member
		if (u == null) return b.needLogin(r);
		switch (act + "/" + op) {
		case "wm_member/collect_add": {
			if (!merchants.containsKey(r.get("merchant_id"))) return "No such store";
			// The store page calls collect_add for both states of its star, so a second call cancels.
			Map<String, Object> c = collect(uid, r.get("merchant_id"));
			if (c != null) collects.remove(c);
			else collects.add(m("member_id", uid, "merchant_id", r.get("merchant_id"), "add_time", now()));
			return "1";
		}
		case "wm_member/collect_cancle": {
			Map<String, Object> c = collect(uid, r.has("merchant_id") ? r.get("merchant_id") : r.get("collect_id"));
			if (c == null) return "Not collected";
			collects.remove(c);
			return "1";
		}
		case "wm_member/address_index": return m("address_list", b.mall.addressesOf(uid));
		case "wm_member/address_save": {
			Map<String, Object> a = null;
			if (!r.get("address_id").isEmpty()) {
				a = b.mall.address(uid, r.get("address_id"));
				if (a == null) return err("No such address");
			}
			Map<String, Object> res = b.mall.saveAddress(r, uid, a, r.get("tel_phone"));
			return res.containsKey("error") ? res : s(res, "address_id");
		}
		case "wm_cart/do_cart": return doCart(r, uid);
		case "wm_cart/cart_list": return cartList(r, uid);
		case "wm_buy/buy_step1": {
			Object[] p = price(r, uid);
			if (p[0] instanceof String) return err((String) p[0]);
			@SuppressWarnings("unchecked")
			Map<String, Object> d = (Map<String, Object>) p[1];
			d.remove("rows");
			d.remove("goods_amount");
			return d;
		}
		case "wm_buy/buy_step2": return buyStep2(r, u);
		case "wm_myorder_manage/index": return orderList(r, uid);
		case "wm_member_payment/balancetopay": return b.balancePay(r);
		case "wm_pay/cardpay": {
			// Prepaid cards are a payment provider; the stand-in accepts no card.
			if (!b.smsOk(s(u, "mobile"), r.get("captcha"))) return err("Wrong SMS code");
			return err("This card cannot be used");
		}
		case "wm_search/index": return search(r, uid);
		case "wmm_merchant_state/modify_pwd": {
			if (!b.passwordOk(u, r.get("old_pwd"), false)) return err("Wrong current password");
			if (r.get("new_pwd").length() < 6) return err("The password needs at least 6 characters");
			if (!r.get("new_pwd").equals(r.get("new_pwd_again"))) return err("The two passwords differ");
			u.put("password", r.get("new_pwd"));
			return "1";
		}
		case "wmm_logout/index":
			b.tokens.remove(r.get("key"));
			return "1";
		}
		if (!act.equals("wm_myorder_manage")) return Mall.NONE;
		Map<String, Object> o = b.order(r.get("order_id"));
		if (o == null || !uid.equals(o.get("buyer_id")) || !"takeout".equals(o.get("kind"))) return err("No such order");
		expire(o);
		int st = n(o.get("order_state"));
		Map<String, Object> mc = merchants.get(s(o, "merchant_id"));
		switch (op) {
		case "order_detail": return m("complainable", complainable(o) ? 1 : 0, "order_detail", detail(o));
		case "cancle_order":
			if (st == 10 || st == 20) {
				b.mall.cancel(o, "Cancelled by the buyer");
				return "1";
			}
			if (st >= 25 && st <= 30) return m("S_Tel", s(mc, "S_Tel")); // accepted: call the store instead
			return err("This order cannot be cancelled");
		case "pay_now":
			if (st != 10) return err("This order cannot be paid");
			return m("order_info", m("pay_sn", s(o, "pay_sn"), "order_amount", s(o, "order_amount")));
		case "order_receive":
			if (st < 25 || st > 30) return err("The order is not on its way");
			b.mall.receive(o, u);
			return "1";
		case "order_reminder":
			return st >= 20 && st <= 30 && !s(mc, "S_Tel").isEmpty() ? s(mc, "S_Tel") : NO_REMINDER_TEL;
		case "complain": {
			if (!complainable(o)) return err("This order cannot be complained about");
			if (r.get("complain_content").isEmpty()) return err("Please write the complaint");
			complaints.add(m("order_id", s(o, "order_id"), "member_id", uid, "content", r.get("complain_content"),
					"photo", r.files.get("complain_file"), "time", now()));
			return "1";
		}
		case "evaluation": {
			// For the order evaluation screen: taste_score, speed_score, serve_score (1-5), content.
			if (st != 40) return err("The order is not done yet");
			if (n(o.get("evaluation_state")) != 0) return err("Evaluated already");
			int t = score(r, "taste_score"), sp = score(r, "speed_score"), sv = score(r, "serve_score");
			double avg = (t + sp + sv) / 3.0;
			long minutes = Math.max(1, (n(o.get("finnshed_time")) - n(o.get("payment_time"))) / 60);
			evals.add(m("merchant_id", s(o, "merchant_id"), "member", s(u, "username"), "taste", t, "speed", sp, "serve", sv,
					"level", avg >= 4 ? 1 : avg >= 3 ? 2 : 3, "content", r.get("content"), "ping_time", now(),
					"sendtime", minutes + " min"));
			o.put("evaluation_state", 1);
			return "1";
		}
		}
		return Mall.NONE;
	}

	private static int score(Req r, String k) {
		return Math.max(1, Math.min(5, r.num(k, 5)));
	}

	// ---------------------------------------------------------------- stores

	String isclose(Map<String, Object> mc) {
		if (!"1".equals(s(mc, "S_State"))) return "0";
		try {
			LocalTime t = LocalTime.now(), from = LocalTime.parse(s(mc, "S_BusTime")), to = LocalTime.parse(s(mc, "S_EndTime"));
			boolean open = from.isBefore(to) ? !t.isBefore(from) && t.isBefore(to) : !t.isBefore(from) || t.isBefore(to);
			return open ? "1" : "0";
		} catch (RuntimeException e) {
			return "1";
		}
	}

	private Map<String, Object> collect(String uid, String merchantId) {
		for (Map<String, Object> c : collects) if (uid.equals(c.get("member_id")) && merchantId.equals(c.get("merchant_id"))) return c;
		return null;
	}

	private boolean ordered(String uid, String merchantId) {
		for (Map<String, Object> o : b.orders) if (uid.equals(o.get("buyer_id")) && merchantId.equals(o.get("merchant_id"))) return true;
		return false;
	}

	private static final String[] RULE_FIELDS = { "rule_id", "activity_id", "merchant_id", "rule_name", "rule_type", "rule_obj",
			"favorable_type", "favorable_obj", "favorable_last", "limit_type", "limit_minimun", "limit_maximun", "limit_start_time",
			"limit_end_time", "remark", "open_flg", "add_time", "add_user", "priority" };

	private List<Object> rules(Map<String, Object> mc) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> ru : maps(mc.get("rules"))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String k : RULE_FIELDS) row.put(k, s(ru, k));
			row.put("merchant_id", s(mc, "S_id"));
			if (s(ru, "open_flg").isEmpty()) row.put("open_flg", "1");
			l.add(row);
		}
		return l;
	}

	/** A store's evaluations, newest first. */
	private List<Map<String, Object>> evalsOf(String merchantId) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : evals) if (merchantId.equals(e.get("merchant_id"))) l.add(e);
		Backend.newestFirst(l, "ping_time");
		return l;
	}

	private static String avg(List<Map<String, Object>> l, String... keys) {
		if (l.isEmpty()) return "5.0";
		double sum = 0;
		for (Map<String, Object> e : l) for (String k : keys) sum += dbl(e.get(k));
		return String.format(Locale.US, "%.1f", sum / l.size() / keys.length);
	}

	/** M: a store as the lists show it, with sendprice and its offers. */
	private Map<String, Object> card(Map<String, Object> mc, String uid) {
		String id = s(mc, "S_id");
		int collected = 0;
		for (Map<String, Object> c : collects) if (id.equals(c.get("merchant_id"))) collected++;
		List<Map<String, Object>> ev = evalsOf(id);
		Map<String, Object> c = m("S_id", id);
		for (String k : new String[] { "S_Name", "S_Address", "S_User", "S_Tel", "S_Class", "S_Image", "S_BusTime", "S_EndTime", "if_booking",
				"S_Notes", "S_Infos", "S_Auth", "send_type", "if_offline", "if_online", "if_bill", "S_State", "Send_cost_time", "Sell_num", "See_num" })
			c.put(k, s(mc, k));
		// Whole stars: the lists compare S_Evaluate with "0".."4".
		c.put("S_Evaluate", String.valueOf(Math.round(dbl(avg(ev, "taste", "speed", "serve")))));
		c.put("merchant_collect", String.valueOf(collected));
		c.put("carriage", s(mc, "psmoney"));
		c.put("isclose", isclose(mc));
		c.put("psmoney", s(mc, "psmoney"));
		c.put("sendprice", s(mc, "sendprice"));
		c.put("eval_num", String.valueOf(ev.size()));
		c.put("activity_view", rules(mc));
		return c;
	}

	private List<Object> cards(List<Map<String, Object>> l, String uid) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> mc : l) out.add(card(mc, uid));
		return out;
	}

	/** Store cards whose name or dishes match a mall search (goods_list's wmresult). */
	List<Object> searchCards(String kw) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> mc : merchants.values()) if (matches(mc, kw)) l.add(mc);
		return cards(l, "");
	}

	private boolean matches(Map<String, Object> mc, String kw) {
		if (s(mc, "S_Name").toLowerCase(Locale.ROOT).contains(kw)) return true;
		for (Map<String, Object> d : dishes.values())
			if (s(mc, "S_id").equals(d.get("merchant_id")) && s(d, "goods_name").toLowerCase(Locale.ROOT).contains(kw)) return true;
		return false;
	}

	/**
	 * wm_merchant_list (no op): mer_classid (S_Class, "" all), mer_activityid (stores with an offer of
	 * that activity, "" all), mer_order sell_num / seenum (most first), pingfen (best rated first),
	 * sendtime (fastest delivery first).
	 */
	private Object merchantList(Req r, String uid, String act) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> mc : merchants.values()) {
			if (!r.get("mer_classid").isEmpty() && !r.get("mer_classid").equals(s(mc, "S_Class"))) continue;
			boolean has = r.get("mer_activityid").isEmpty();
			for (Map<String, Object> ru : maps(mc.get("rules"))) if (r.get("mer_activityid").equals(s(ru, "activity_id"))) has = true;
			if (has) l.add(mc);
		}
		final String order = r.get("mer_order");
		if (!order.isEmpty()) {
			Collections.sort(l, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> x, Map<String, Object> y) {
					if (order.equals("sell_num")) return Integer.compare(n(y.get("Sell_num")), n(x.get("Sell_num")));
					if (order.equals("seenum")) return Integer.compare(n(y.get("See_num")), n(x.get("See_num")));
					if (order.equals("pingfen"))
						return Double.compare(dbl(avg(evalsOf(s(y, "S_id")), "taste", "speed", "serve")), dbl(avg(evalsOf(s(x, "S_id")), "taste", "speed", "serve")));
					return Integer.compare(n(x.get("Send_cost_time")), n(y.get("Send_cost_time")));
				}
			});
		}
		return cards(page(l, r), uid);
	}

	/** D: a dish as the store page reads it (hdtitle/hdpictype/hdprice while it has an offer). */
	private Map<String, Object> dish(Map<String, Object> d) {
		Map<String, Object> o = m("goods_id", s(d, "goods_id"), "goods_name", s(d, "goods_name"), "goods_sort", s(d, "goods_id"),
				"goods_collect", "0", "goods_keywords", s(d, "goods_name"), "goods_marketprice", s(d, "goods_marketprice"), "if_seat", "0",
				"goods_image", s(d, "goods_image"), "goods_salenum", s(d, "goods_salenum"), "goods_click", s(d, "goods_click"),
				"goods_state", s(d, "goods_state").isEmpty() ? "1" : s(d, "goods_state"), "add_userid", "1", "add_username", "admin",
				"slogan", s(d, "slogan"), "goods_timeout", "0", "goods_describe", s(d, "goods_describe"), "if_takeout", "1",
				"add_time", String.valueOf(b.seedTime), "evaluation_good_star", "5", "merchant_id", s(d, "merchant_id"),
				"goods_unit", s(d, "goods_unit"), "goods_price", s(d, "goods_price"), "gc_id", s(d, "gc_id"));
		Map<String, Object> hd = map(d.get("hd"));
		if (!hd.isEmpty()) {
			o.put("hdtitle", s(hd, "title"));
			o.put("hdpictype", s(hd, "type"));
			o.put("hdprice", s(hd, "price"));
		}
		return o;
	}

	private static double dishPrice(Map<String, Object> d) {
		Map<String, Object> hd = map(d.get("hd"));
		return hd.isEmpty() ? dbl(d.get("goods_price")) : dbl(hd.get("price"));
	}

	private Object merchantInfo(Req r, String uid) {
		Map<String, Object> mc = merchants.get(r.get("merchant_id"));
		if (mc == null) return err("No such store");
		mc.put("See_num", n(mc.get("See_num")) + 1);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : dishes.values()) if (s(mc, "S_id").equals(d.get("merchant_id"))) all.add(d);
		List<Object> cate = new ArrayList<Object>();
		List<Map<String, Object>> hot = new ArrayList<Map<String, Object>>(all);
		Collections.sort(hot, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return Integer.compare(n(y.get("goods_salenum")), n(x.get("goods_salenum")));
			}
		});
		List<Object> hotRows = new ArrayList<Object>();
		for (Map<String, Object> d : hot.subList(0, Math.min(3, hot.size()))) if (n(d.get("goods_salenum")) > 0) hotRows.add(dish(d));
		if (!hotRows.isEmpty()) cate.add(m("gc_id", "-1", "gc_name", "Hot", "goodlist", hotRows));
		for (Map<String, Object> c : maps(mc.get("dish_classes"))) {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> d : all) if (s(c, "gc_id").equals(d.get("gc_id"))) rows.add(dish(d));
			cate.add(m("gc_id", s(c, "gc_id"), "gc_name", s(c, "gc_name"), "goodlist", rows));
		}
		return m("sendprice", s(mc, "sendprice"), "activity_view", rules(mc), "S_Notes", s(mc, "S_Notes"),
				"iscollect", collect(uid, s(mc, "S_id")) != null ? "1" : "0", "isclose", isclose(mc), "S_Name", s(mc, "S_Name"), "cpcate", cate);
	}

	/** view_merchant_eval: eval_level 0 all, 1 good, 2 middle, 3 bad. */
	private Object merchantEvals(Req r) {
		List<Map<String, Object>> all = evalsOf(r.get("merchant_id"));
		int good = 0, normal = 0, bad = 0;
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> e : all) {
			int level = n(e.get("level"));
			if (level == 1) good++;
			else if (level == 2) normal++;
			else bad++;
			if (r.num("eval_level", 0) != 0 && r.num("eval_level", 0) != level) continue;
			Map<String, Object> who = b.findMember(s(e, "member"));
			l.add(m("taste_score", s(e, "taste"), "speed_score", s(e, "speed"), "serve_score", s(e, "serve"), "eval_level", String.valueOf(level),
					"content", s(e, "content"), "hf_content", e.get("reply"), "member_avatarURL", who == null ? "" : s(who, "avatar"),
					"member_time", who == null ? "" : String.valueOf(who.get("time")), "ping_time", String.valueOf(e.get("ping_time")),
					"member_name", s(e, "member"), "sendtime", s(e, "sendtime"), "attachment", list(e.get("attachment"))));
		}
		return m("eval_statistics", m("all_eval", avg(all, "taste", "speed", "serve"), "dishes_evel", avg(all, "taste"),
				"send_eval", avg(all, "speed"), "good", String.valueOf(good), "bad", String.valueOf(bad), "all", String.valueOf(all.size()),
				"normal", String.valueOf(normal)), "eval_list", page(l, r));
	}

	private Object search(Req r, String uid) {
		String kw = r.get("keyword").toLowerCase(Locale.ROOT);
		if (!kw.isEmpty()) searches.put(kw, searches.containsKey(kw) ? searches.get(kw) + 1 : 1);
		List<Map<String, Object>> ms = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> mc : merchants.values()) if (!kw.isEmpty() && s(mc, "S_Name").toLowerCase(Locale.ROOT).contains(kw)) ms.add(mc);
		List<Object> gl = new ArrayList<Object>();
		for (Map<String, Object> d : dishes.values()) {
			if (kw.isEmpty() || !s(d, "goods_name").toLowerCase(Locale.ROOT).contains(kw)) continue;
			Map<String, Object> mc = merchants.get(s(d, "merchant_id"));
			gl.add(m("S_State", isclose(mc), "gc_id", s(d, "gc_id"), "goods_id", s(d, "goods_id"), "goods_name", s(d, "goods_name"),
					"merchant_id", s(d, "merchant_id"), "goods_price", money(dishPrice(d)), "goods_salenum", s(d, "goods_salenum"),
					"merchant_name", s(mc, "S_Name"), "goods_describe", s(d, "goods_describe"), "goods_image", s(d, "goods_image")));
		}
		List<Object> page = page(gl, r);
		return m("merchant_list", r.num("curpage", 1) == 1 ? cards(ms, uid) : new ArrayList<Object>(), "goods_list", page);
	}

	// ---------------------------------------------------------------- cart and orders

	/** do_cart: the store's cart becomes goods_ids ("goods_id|num,..."); answers the cart ids in order. */
	private Object doCart(Req r, String uid) {
		Map<String, Object> mc = merchants.get(r.get("merchant_id"));
		if (mc == null) return m("state", "0", "msg", "No such store");
		if (!"1".equals(isclose(mc))) return m("state", "0", "msg", "The store is resting");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		double sum = 0;
		for (String part : r.get("goods_ids").split(",")) {
			if (part.trim().isEmpty()) continue;
			String[] gn = part.split("\\|");
			Map<String, Object> d = dishes.get(gn[0].trim());
			int q = gn.length > 1 ? n(gn[1]) : 1;
			if (d == null || !s(mc, "S_id").equals(d.get("merchant_id"))) return m("state", "0", "msg", "A dish is not sold here");
			if (q < 1) return m("state", "0", "msg", "Wrong quantity");
			sum += dishPrice(d) * q;
			rows.add(m("goods_id", s(d, "goods_id"), "goods_num", q));
		}
		if (rows.isEmpty()) return m("state", "0", "msg", "The cart is empty");
		if (sum + 1e-9 < dbl(mc.get("sendprice"))) return m("state", "0", "msg", "The minimum order is " + s(mc, "sendprice"));
		for (Iterator<Map<String, Object>> it = carts.iterator(); it.hasNext(); ) {
			Map<String, Object> c = it.next();
			if (uid.equals(c.get("member_id")) && s(mc, "S_id").equals(c.get("merchant_id"))) it.remove();
		}
		List<Object> ids = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			row.put("cart_id", b.nextId("wm_cart"));
			row.put("member_id", uid);
			row.put("merchant_id", s(mc, "S_id"));
			carts.add(row);
			ids.add(m("cart_id", s(row, "cart_id")));
		}
		return m("state", "1", "cart_id", ids);
	}

	/** cart_list: the member's cart of a store as do_cart left it, with its total and count. */
	private Object cartList(Req r, String uid) {
		Map<String, Object> mc = merchants.get(r.get("merchant_id"));
		if (mc == null) return err("No such store");
		List<Object> l = new ArrayList<Object>();
		double sum = 0;
		int num = 0;
		for (Map<String, Object> c : carts) {
			if (!uid.equals(c.get("member_id")) || !s(mc, "S_id").equals(c.get("merchant_id"))) continue;
			Map<String, Object> d = dishes.get(s(c, "goods_id"));
			int q = n(c.get("goods_num"));
			sum += dishPrice(d) * q;
			num += q;
			Map<String, Object> row = m("cart_id", s(c, "cart_id"), "buyer_id", uid, "goods_id", s(d, "goods_id"), "goods_name", s(d, "goods_name"),
					"goods_image", s(d, "goods_image"), "goods_num", String.valueOf(q), "goods_price", s(d, "goods_price"),
					"gprice", money(dishPrice(d)), "merchant_id", s(mc, "S_id"), "merchant_name", s(mc, "S_Name"));
			if (!map(d.get("hd")).isEmpty()) row.put("hdprice", s(map(d.get("hd")), "price"));
			l.add(row);
		}
		return m("cart_list", l, "allprice", money(sum), "goodsnum", String.valueOf(num), "sendprice", s(mc, "sendprice"));
	}

	/** Prices cart_id ("cart_id|num,...") of a store: [error or null, buy_step1's datas plus "rows"]. */
	private Object[] price(Req r, String uid) {
		Map<String, Object> mc = merchants.get(r.get("merchant_id"));
		if (mc == null) return new Object[] { "No such store" };
		List<Object> list = new ArrayList<Object>();
		List<Object[]> rows = new ArrayList<Object[]>();
		double sum = 0;
		for (String part : r.get("cart_id").split(",")) {
			if (part.trim().isEmpty()) continue;
			String[] cn = part.split("\\|");
			Map<String, Object> c = null;
			for (Map<String, Object> x : carts) if (cn[0].trim().equals(x.get("cart_id")) && uid.equals(x.get("member_id"))) c = x;
			if (c == null || !s(mc, "S_id").equals(c.get("merchant_id"))) return new Object[] { "The cart has changed, please order again" };
			int q = cn.length > 1 ? n(cn[1]) : n(c.get("goods_num"));
			if (q < 1) return new Object[] { "Wrong quantity" };
			Map<String, Object> d = dishes.get(s(c, "goods_id"));
			double p = dishPrice(d);
			sum += p * q;
			rows.add(new Object[] { c, d, q });
			list.add(m("cart_id", s(c, "cart_id"), "buyer_id", uid, "goods_id", s(d, "goods_id"), "goods_name", s(d, "goods_name"),
					"goods_image", s(d, "goods_image"), "goods_num", String.valueOf(q), "gprice", money(p), "zprice", money(p * q),
					"merchant_id", s(mc, "S_id"), "merchant_name", s(mc, "S_Name")));
		}
		if (rows.isEmpty()) return new Object[] { "The cart is empty" };
		double fee = dbl(mc.get("psmoney")), off = 0;
		List<Object> youhui = new ArrayList<Object>(), offers = new ArrayList<Object>();
		Map<String, Object> best = null;
		for (Map<String, Object> ru : maps(mc.get("rules"))) {
			if ("0".equals(s(ru, "open_flg"))) continue;
			offers.add(s(ru, "rule_name"));
			if (sum < dbl(ru.get("limit_minimun"))) continue;
			if ("2".equals(s(ru, "rule_type"))) {
				fee = 0;
				youhui.add(m("activity_id", s(ru, "activity_id"), "discount_content", s(ru, "rule_name"), "rule_type", "2"));
			} else if ("1".equals(s(ru, "rule_type")) && dbl(ru.get("favorable_obj")) > off) {
				off = dbl(ru.get("favorable_obj"));
				best = ru;
			}
		}
		if (best != null) youhui.add(m("activity_id", s(best, "activity_id"), "discount_content", s(best, "rule_name"), "rule_type", "1"));
		off = Math.min(off, sum);
		return new Object[] { null, m("youhui", youhui, "merchantarr", m("if_offline", s(mc, "if_offline"), "S_Name", s(mc, "S_Name")),
				"yunfei", money(fee), "cart_youhui_price", off, "cart_list_allprice", money(sum - off), "cart_list", list,
				"money_activity", offers, "goods_amount", sum, "rows", rows) };
	}

	@SuppressWarnings("unchecked")
	private Object buyStep2(Req r, Map<String, Object> u) {
		String uid = s(u, "member_id");
		Object[] p = price(r, uid);
		if (p[0] instanceof String) return err((String) p[0]);
		Map<String, Object> d = (Map<String, Object>) p[1];
		Map<String, Object> mc = merchants.get(r.get("merchant_id"));
		if (!"1".equals(isclose(mc))) return err("The store is resting");
		// The order screen sends "" when no address is the default: the default (or first) one is meant.
		Map<String, Object> a = r.get("address_id").isEmpty() ? b.mall.defaultAddress(uid) : b.mall.address(uid, r.get("address_id"));
		if (a == null) return err("Please choose an address");
		boolean offline = "offline".equals(r.get("pay_name"));
		if (offline && "0".equals(s(mc, "if_offline"))) return err("This store takes no cash on delivery");
		double goodsAmount = dbl(d.get("goods_amount")), off = dbl(d.get("cart_youhui_price")), fee = dbl(d.get("yunfei"));
		Map<String, Object> o = b.mall.newOrder("takeout", u, a);
		o.putAll(m("merchant_id", s(mc, "S_id"), "merchant_name", s(mc, "S_Name"), "merchant_image", s(mc, "S_Image"),
				"goods_amount", money(goodsAmount), "order_discount", money(off), "shipping_fee", money(fee),
				"order_amount", money(goodsAmount - off + fee), "order_state", offline ? 20 : 10,
				"payment_code", offline ? "offline" : "online", "payment_name", offline ? OFFLINE : ONLINE,
				"remark", r.get("pay_message"), "hdxx", d.get("youhui"), "order_from", r.get("order_from"), "send_type", s(mc, "send_type")));
		List<Object> og = (List<Object>) o.get("goods");
		int count = 0;
		for (Object[] row : (List<Object[]>) d.get("rows")) {
			Map<String, Object> dish = (Map<String, Object>) row[1];
			int q = (Integer) row[2];
			double price = dishPrice(dish);
			og.add(m("rec_id", b.nextId("rec"), "order_id", s(o, "order_id"), "goods_id", s(dish, "goods_id"), "goods_name", s(dish, "goods_name"),
					"goods_price", price, "goods_pay_price", price * q, "goods_num", q, "is_gift", 0, "goods_image_url", s(dish, "goods_image")));
			dish.put("goods_salenum", n(dish.get("goods_salenum")) + q);
			count += q;
			carts.remove(row[0]);
		}
		mc.put("Sell_num", n(mc.get("Sell_num")) + count);
		b.orders.add(o);
		return m("pay_sn", s(o, "pay_sn"));
	}

	/** An unpaid online order closes when its time to pay is over. */
	private void expire(Map<String, Object> o) {
		if (n(o.get("order_state")) == 10 && timeLeft(o) < 0) b.mall.cancel(o, "Not paid in time");
	}

	private long timeLeft(Map<String, Object> o) {
		return n(o.get("add_time")) + 60L * n(cfg.get("takeout_pay_minutes")) - now();
	}

	private boolean complainable(Map<String, Object> o) {
		if (n(o.get("order_state")) != 40) return false;
		for (Map<String, Object> c : complaints) if (s(o, "order_id").equals(c.get("order_id"))) return false;
		return true;
	}

	/**
	 * state_diff, from the tab names: "" all; 2 to pay (10); 5 to ship, i.e. paid and not yet on its
	 * way (20, 25, 29); 6 to receive (30); 3 to evaluate (40 and not evaluated).
	 */
	private static boolean inTab(String diff, Map<String, Object> o) {
		int st = n(o.get("order_state"));
		switch (diff) {
		case "2": return st == 10;
		case "5": return st == 20 || st == 25 || st == 29;
		case "6": return st == 30;
		case "3": return st == 40 && n(o.get("evaluation_state")) == 0;
		default: return true;
		}
	}

	private Object orderList(Req r, String uid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (int k = b.orders.size() - 1; k >= 0; k--) {
			Map<String, Object> o = b.orders.get(k);
			if (!uid.equals(o.get("buyer_id")) || !"takeout".equals(o.get("kind"))) continue;
			expire(o);
			if (inTab(r.get("state_diff"), o)) l.add(o);
		}
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : page(l, r)) out.add(row(o));
		return out;
	}

	/** O: an order as the lists read it (amounts double, states int, the rest strings). */
	private Map<String, Object> row(Map<String, Object> o) {
		Map<String, Object> x = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "order_id", "order_sn", "pay_sn", "merchant_id", "buyer_id", "buyer_name", "buyer_email", "payment_code",
				"payment_name", "order_from", "add_time", "payment_time", "finnshed_time", "send_type", "receipt_name", "receipt_tel",
				"receipt_address", "remark", "merchant_image", "merchant_name" })
			x.put(k, s(o, k));
		for (String k : new String[] { "goods_amount", "order_amount", "order_discount", "refund_amount", "shipping_fee" }) x.put(k, dbl(o.get(k)));
		for (String k : new String[] { "order_type", "has_invoice", "evaluation_state", "order_state", "refund_state", "receipt_state", "is_settle" })
			x.put(k, n(o.get(k)));
		x.put("delay_time", "0");
		x.put("is_print", "0");
		x.put("read_state", "0");
		x.put("do_time", "0");
		x.put("shipping_code", "");
		List<Object> hd = list(o.get("hdxx"));
		x.put("activity_id", hd.isEmpty() ? "" : s(map(hd.get(0)), "activity_id"));
		return x;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> detail(Map<String, Object> o) {
		Map<String, Object> x = row(o);
		Map<String, Object> mc = merchants.get(s(o, "merchant_id"));
		int st = n(o.get("order_state"));
		x.put("hdxx", list(o.get("hdxx")));
		x.put("PAYTIME", n(o.get("payment_time")));
		x.put("TIMECHA", st == 10 ? (int) timeLeft(o) : 0);
		x.put("abolish_yy", o.containsKey("abolish_yy") ? s(o, "abolish_yy") : "null");
		x.put("extend_merc", m("S_Name", s(mc, "S_Name"), "S_Image", s(mc, "S_Image"), "S_State", isclose(mc)));
		List<Object> goods = new ArrayList<Object>();
		for (Map<String, Object> g : (List<Map<String, Object>>) o.get("goods")) goods.add(new LinkedHashMap<String, Object>(g));
		x.put("extend_order_goods", goods);
		return x;
	}
}
