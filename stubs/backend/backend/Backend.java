/*
 * Serves the app's JSON calls from a local HTTP server and, when a keystore is found, an HTTPS
 * server. Its state is held in memory and seeded from a data file on load. Tests reach it through
 * static accessors that call a platform MBean, so any class loader finds the one running server.
 * Each request is parsed into a Req and routed under the server's lock. The answer is wrapped in a
 * code/datas envelope unless a handler returns a Top or a Raw. The web payment page and the
 * payment notification never complete a payment; orders leave state 10 through markPaid, balance
 * payment or setOrderState.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The mall's backend stand-in: a small server on 127.0.0.1 port 80 (http) and 443 (https) that
 * answers the app's /mobile/index.php?act=..&op=.. calls from state held in memory, seeded from
 * data.json beside the hosts file (stubs/backend). Mall calls are in Mall, takeout calls in Takeout.
 * Online payment is a stand-in that answers unpaid; only a test's call to {@link #markPaid} pays.
 */
public final class Backend implements BackendMBean {
	private static Backend running; // this class loader's handle

	private HttpServer http;
	private HttpsServer https;
	private ExecutorService pool;
	final Random random = new Random();

	// ---- state (all guarded by "this") ----
	Map<String, Object> data;           // the seed file, kept for catalogue data
	Map<String, Object> config;
	long seedTime;
	final Map<String, Integer> counters = new HashMap<String, Integer>();
	final Map<String, Map<String, Object>> members = new LinkedHashMap<String, Map<String, Object>>();
	final Map<String, String> tokens = new HashMap<String, String>();       // key -> member_id
	final Map<String, String> smsCodes = new HashMap<String, String>();     // mobile -> last code
	final Map<String, Boolean> devices = new HashMap<String, Boolean>();    // deviceid -> red packet taken
	final Map<String, byte[]> avatars = new HashMap<String, byte[]>();      // member_id -> picture
	final List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();  // mall and takeout
	final List<Map<String, Object>> pointsLog = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> balanceLog = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> recharges = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> awards = new ArrayList<Map<String, Object>>();
	Mall mall;
	Takeout takeout;

	private Backend() {
	}

	// ---------------------------------------------------------------- start / stop

	/**
	 * Starts the servers once per JVM and returns a handle on them. Robolectric loads test classes
	 * in one class loader per sandbox, so the running server is registered as a platform MBean: a
	 * copy of this class in another class loader finds it there and forwards to it.
	 */
	public static Backend start() {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		synchronized (server) {
			if (running != null && server.isRegistered(NAME)) return running;
			Backend b = new Backend();
			if (!server.isRegistered(NAME)) {
				b.load();
				try {
					b.listen();
					server.registerMBean(b, NAME);
				} catch (Exception e) {
					b.shutdown();
					throw new IllegalStateException("backend: cannot listen on 127.0.0.1:80/443 (" + e + ")", e);
				}
			}
			running = b;
			return b;
		}
	}

	/** Stops the servers (whichever class loader started them). */
	public void stop() {
		call("shutdown");
		running = null;
	}

	public synchronized void shutdown() {
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (pool != null) pool.shutdownNow();
		http = null;
		https = null;
		try {
			ManagementFactory.getPlatformMBeanServer().unregisterMBean(NAME);
		} catch (Exception e) {
			// not registered
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("backend: listening on 127.0.0.1:80 and :443 (" + dataFile() + ")");
		Thread.currentThread().join();
	}

	private void listen() throws IOException {
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}
		});
		HttpHandler h = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		};
		http = HttpServer.create(new InetSocketAddress(address(), 80), 50);
		http.createContext("/", h);
		http.setExecutor(pool);
		http.start();
		File ks = new File(System.getProperty("javax.net.ssl.trustStore", "target/backend.jks"));
		if (!ks.isFile()) {
			System.err.println("backend: no keystore at " + ks + ", https is off");
			return;
		}
		try {
			char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "backend").toCharArray();
			KeyStore store = KeyStore.getInstance("JKS");
			InputStream in = new FileInputStream(ks);
			try {
				store.load(in, pass);
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, pass);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress(address(), 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ctx));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("keystore " + ks + ": " + e, e);
		}
		https.createContext("/", h);
		https.setExecutor(pool);
		https.start();
	}

	/** The loopback address the hosts file gives the app's host names (127.0.0.1 unless it says another). */
	static String address() {
		String hosts = System.getProperty("jdk.net.hosts.file");
		try {
			return hosts == null ? "127.0.0.1" : new String(Files.readAllBytes(new File(hosts).toPath()), StandardCharsets.UTF_8).trim().split("\\s+")[0];
		} catch (IOException e) {
			return "127.0.0.1";
		}
	}

	// ---------------------------------------------------------------- seed data

	static File dataFile() {
		String p = System.getProperty("backend.data");
		if (p != null) return new File(p);
		String hosts = System.getProperty("jdk.net.hosts.file");
		if (hosts != null && new File(hosts).getParentFile() != null) {
			File f = new File(new File(hosts).getParentFile(), "data.json");
			if (f.isFile()) return f;
		}
		return new File("stubs/backend/data.json");
	}

	@SuppressWarnings("unchecked")
	private synchronized void load() {
		try {
			data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("backend: cannot read " + dataFile(), e);
		}
		config = map(data.get("config"));
		seedTime = now();
		counters.clear();
		members.clear();
		tokens.clear();
		smsCodes.clear();
		devices.clear();
		avatars.clear();
		addresses.clear();
		orders.clear();
		pointsLog.clear();
		balanceLog.clear();
		recharges.clear();
		feedback.clear();
		awards.clear();
		for (Object o : list(data.get("members"))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(map(o));
			m.put("time", seedTime - 86400L * n(m.get("days_ago")));
			members.put(s(m, "member_id"), m);
			bump("member", n(m.get("member_id")));
		}
		for (Object o : list(data.get("addresses"))) {
			Map<String, Object> a = new LinkedHashMap<String, Object>(map(o));
			addresses.add(Mall.fillAddress(this, a));
			bump("address", n(a.get("address_id")));
		}
		mall = new Mall(this);
		takeout = new Takeout(this);
	}

	/** Makes the next id of a table larger than a seeded one. */
	void bump(String table, int seen) {
		Integer c = counters.get(table);
		if (c == null || c < seen) counters.put(table, seen);
	}

	String nextId(String table) {
		Integer c = counters.get(table);
		c = c == null ? 1 : c + 1;
		counters.put(table, c);
		return String.valueOf(c);
	}

	// ---------------------------------------------------------------- accessors for tests

	private static final ObjectName NAME = objectName();

	private static ObjectName objectName() {
		try {
			return new ObjectName("backend:type=Backend");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs an operation of the running server (through its MBean, whatever class loader has it). */
	private static Object call(String op, Object... args) {
		String[] sig = new String[args.length];
		for (int k = 0; k < args.length; k++) sig[k] = args[k] instanceof Integer ? "int" : String.class.getName();
		try {
			return ManagementFactory.getPlatformMBeanServer().invoke(NAME, op, args, sig);
		} catch (InstanceNotFoundException e) {
			throw new IllegalStateException("backend not started");
		} catch (Exception e) {
			throw new IllegalStateException("backend: " + op + ": " + e, e);
		}
	}

	/** The last SMS code sent to a mobile number, or null. */
	public static String lastSmsCode(String mobile) {
		return (String) call("lastSms", mobile);
	}

	/**
	 * The online payment of a pay_sn (orders) or pdr_sn (recharge) completed: the test's own call,
	 * as the payment provider would. Returns false if nothing unpaid has that number.
	 */
	public static boolean markPaid(String sn) {
		return (Boolean) call("paid", sn);
	}

	/** The seller's side: moves an order (mall or takeout, by order_id) to a state, e.g. 30 = shipped. */
	public static boolean setOrderState(String orderId, int state) {
		return (Boolean) call("orderState", orderId, state);
	}

	/** The order_id of the (first) order made under a pay_sn, or null. */
	public static String orderIdOfPaySn(String paySn) {
		return (String) call("orderOfPaySn", paySn);
	}

	/** A copy of a member's stored fields, by member name or mobile, or null. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> member(String nameOrMobile) {
		return (Map<String, Object>) call("memberCopy", nameOrMobile);
	}

	/** Drops every change and reloads the data file. */
	public static void reset() {
		call("reload");
	}

	// The operations behind the accessors (BackendMBean).

	public synchronized String lastSms(String mobile) {
		return smsCodes.get(mobile);
	}

	public synchronized boolean paid(String sn) {
		return pay(sn, "online", "Online payment") || rechargePaid(sn);
	}

	public synchronized boolean orderState(String orderId, int state) {
		Map<String, Object> o = order(orderId);
		if (o == null) return false;
		o.put("order_state", state);
		return true;
	}

	public synchronized String orderOfPaySn(String paySn) {
		for (Map<String, Object> o : orders) if (paySn.equals(o.get("pay_sn"))) return s(o, "order_id");
		return null;
	}

	public synchronized Map<String, Object> memberCopy(String nameOrMobile) {
		Map<String, Object> m = findMember(nameOrMobile);
		return m == null ? null : new LinkedHashMap<String, Object>(m);
	}

	public void reload() {
		load();
	}

	// ---------------------------------------------------------------- HTTP

	/** A reply that is not the JSON envelope. */
	static final class Raw {
		final int status;
		final String type;
		final byte[] body;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Raw text(int status, String type, String s) {
			return new Raw(status, type, s.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A whole JSON reply with its own top-level keys (e.g. a top-level "error"). */
	static final class Top extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;
	}

	/** One request: query string and body parameters (the last value of a name wins) and file parts. */
	static final class Req {
		String method, path, host;
		final Map<String, String> p = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		int code = 200;
		Boolean hasmore;
		String login;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		boolean has(String k) {
			return p.containsKey(k);
		}

		int num(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		Req r = new Req();
		try {
			read(ex, r);
			synchronized (this) {
				out = route(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = Raw.text(500, "text/plain", "backend error: " + e);
		}
		Raw raw;
		if (out instanceof Raw) {
			raw = (Raw) out;
		} else {
			Object body = out;
			if (!(out instanceof Top)) {
				Map<String, Object> env = new LinkedHashMap<String, Object>();
				env.put("code", r.code);
				if (r.login != null) env.put("login", r.login);
				if (r.hasmore != null) env.put("hasmore", r.hasmore);
				env.put("datas", out);
				body = env;
			}
			raw = Raw.text(200, "application/json; charset=utf-8", Json.write(body));
		}
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(raw.body);
		os.close();
	}

	private static void read(HttpExchange ex, Req r) throws IOException {
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getRawPath();
		r.host = ex.getRequestHeaders().getFirst("Host");
		form(ex.getRequestURI().getRawQuery(), r);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int k; (k = in.read(buf)) > 0; ) bo.write(buf, 0, k);
		byte[] body = bo.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			multipart(body, type, r);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
	}

	/** a=1&b=2 (a stray '?' also separates, for GET parameters added to a URL that has a query). */
	private static void form(String s, Req r) {
		if (s == null) return;
		for (String part : s.split("[&?]")) {
			if (part.isEmpty()) continue;
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq);
			String v = eq < 0 ? "" : part.substring(eq + 1);
			try {
				r.p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			} catch (Exception e) {
				r.p.put(k, v);
			}
		}
	}

	private static void multipart(byte[] body, String type, Req r) {
		int bi = type.indexOf("boundary=");
		if (bi < 0) return;
		String boundary = type.substring(bi + 9).replace("\"", "");
		int semi = boundary.indexOf(';');
		if (semi >= 0) boundary = boundary.substring(0, semi);
		String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		String delim = "--" + boundary.trim();
		int pos = all.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (all.startsWith("--", start)) break;
			int next = all.indexOf(delim, start);
			if (next < 0) break;
			String part = all.substring(start, next);
			if (part.startsWith("\r\n")) part = part.substring(2);
			if (part.endsWith("\r\n")) part = part.substring(0, part.length() - 2);
			int he = part.indexOf("\r\n\r\n");
			if (he >= 0) {
				String head = part.substring(0, he);
				byte[] content = part.substring(he + 4).getBytes(StandardCharsets.ISO_8859_1);
				String name = attr(head, "name");
				if (name != null) {
					if (attr(head, "filename") != null) {
						if (content.length > 0) r.files.put(name, content);
					} else {
						r.p.put(name, new String(content, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String name) {
		String low = head.toLowerCase(Locale.ROOT);
		int i = low.indexOf("; " + name + "=\"");
		if (i < 0) i = low.indexOf(";" + name + "=\"");
		if (i < 0) return null;
		int st = head.indexOf('"', i) + 1;
		return head.substring(st, head.indexOf('"', st));
	}

	private Object route(Req r) {
		String path = r.path;
		if (path.equals("/mobile/index.php") || path.equals("/mobile/") || path.equals("/mobile")) {
			String act = r.get("act"), op = r.get("op");
			if (act.equals("member_payment") && (op.equals("pay") || op.equals("pd_rechange"))
					|| act.equals("wm_member_payment") && op.equals("pay")) {
				return payPage(r);
			}
			Object d = mall.handle(r, act, op);
			if (d == Mall.NONE) d = takeout.handle(r, act, op);
			if (d == Mall.NONE) {
				r.code = 404;
				return err("Unknown act " + act + (op.isEmpty() ? "" : "/" + op));
			}
			return d;
		}
		if (path.endsWith("/api/payment/aliapp/notify_url.php")) {
			// Notifications are signed by the payment provider; the stand-in has no key, so none passes.
			return Raw.text(200, "text/plain", "fail");
		}
		if (path.startsWith("/mobile/payment/")) {
			String end = path.substring(path.lastIndexOf('/') + 1);
			return html(end.startsWith("s") ? "Payment done" : "Payment not done", "");
		}
		if (path.equals("/wap/index.php")) return wapRegister(r);
		if (path.startsWith("/data/upload/avatar/avatar_")) {
			String id = path.substring(path.lastIndexOf('_') + 1).replace(".jpg", "");
			byte[] pic = avatars.get(id);
			if (pic != null) return new Raw(200, "image/jpeg", pic);
		}
		return Raw.text(404, "text/plain", "not found");
	}

	static Raw html(String title, String body) {
		return Raw.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
	}

	/**
	 * The tenpay page a WebView opens: the provider is a stand-in, so it says the payment is not done
	 * and links to .../payment/fail (the app stops at a last path segment starting with "s" or "f"),
	 * unless a test paid the number already, then it links to .../payment/success.
	 */
	private Raw payPage(Req r) {
		String sn = r.has("pdr_sn") ? r.get("pdr_sn") : r.get("pay_sn");
		Map<String, Object> u = member(r);
		boolean known = false, paid = false;
		for (Map<String, Object> o : orders) {
			if (sn.equals(o.get("pay_sn")) && u != null && s(o, "buyer_id").equals(s(u, "member_id"))) {
				known = true;
				paid = n(o.get("order_state")) != 10;
			}
		}
		for (Map<String, Object> p : recharges) {
			if (sn.equals(p.get("pdr_sn")) && u != null && s(p, "member_id").equals(s(u, "member_id"))) {
				known = true;
				paid = "1".equals(p.get("paid"));
			}
		}
		if (!known) return html("Unknown payment number", "<a id=\"back\" href=\"/mobile/payment/fail\">Back</a>");
		String to = paid ? "/mobile/payment/success" : "/mobile/payment/fail";
		return html(paid ? "Already paid" : "Tenpay is not available",
				"<p>" + sn + "</p><a id=\"next\" href=\"" + to + "\">Continue</a>");
	}

	/** The referral register page the app's QR code points at (uid = the inviting member). */
	private Object wapRegister(Req r) {
		if ("sms".equals(r.get("op")) && "POST".equals(r.method)) {
			Object d = mall.handle(r, "sms", "get_app_sms");
			if (d instanceof Map) return html(s(map(d), "error"), "");
		}
		if ("register".equals(r.get("op")) && "POST".equals(r.method)) {
			r.p.put("inviter", r.get("uid"));
			Map<String, Object> d = map(mall.handle(r, "login", "register"));
			return html(d.containsKey("error") ? s(d, "error") : "Registered", "");
		}
		String uid = r.get("uid").replaceAll("\\D", ""), mobile = r.get("mobile");
		return html("Register", "<form method=\"post\" action=\"/wap/index.php?act=login&op=sms&uid=" + uid + "\">"
				+ "<input name=\"mobile\" value=\"" + mobile.replaceAll("\\D", "") + "\"><button>Get SMS code</button></form>"
				+ "<form method=\"post\" action=\"/wap/index.php?act=login&op=register&uid=" + uid + "\">"
				+ "<input name=\"mobile\"><input name=\"password\" type=\"password\"><input name=\"vcode\"><button>Register</button></form>");
	}

	// ---------------------------------------------------------------- members, codes, money

	Map<String, Object> findMember(String nameOrMobile) {
		for (Map<String, Object> m : members.values()) {
			if (nameOrMobile.equals(m.get("username")) || nameOrMobile.equals(m.get("mobile"))) return m;
		}
		return null;
	}

	/** The member whose token is the "key" parameter ("token" for the avatar upload), or null. */
	Map<String, Object> member(Req r) {
		String key = r.has("key") ? r.get("key") : r.get("token");
		String id = tokens.get(key);
		return id == null ? null : members.get(id);
	}

	Object needLogin(Req r) {
		r.code = 400;
		r.login = "0";
		return err("Please log in");
	}

	String newToken(Map<String, Object> m) {
		String t = md5(s(m, "member_id") + ":" + System.nanoTime() + ":" + random.nextInt());
		tokens.put(t, s(m, "member_id"));
		return t;
	}

	boolean passwordOk(Map<String, Object> m, String given, boolean hashed) {
		String stored = s(m, "password");
		return hashed ? md5(stored).equalsIgnoreCase(given) : stored.equals(given);
	}

	static boolean mobileOk(String mobile) {
		return mobile.matches("1\\d{10}");
	}

	String sendSms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		return code;
	}

	/** Checks and uses up the code last sent to a mobile. */
	boolean smsOk(String mobile, String code) {
		String c = smsCodes.get(mobile);
		if (c == null || !c.equals(code)) return false;
		smsCodes.remove(mobile);
		return true;
	}

	void addPoints(Map<String, Object> m, int points, String stage, String desc) {
		m.put("points", n(m.get("points")) + points);
		pointsLog.add(m("member_id", s(m, "member_id"), "pl_addtime", now(), "pl_points", (points > 0 ? "+" : "") + points,
				"pl_stage", stage, "pl_desc", desc));
	}

	void addBalance(Map<String, Object> m, double amount, String type, String desc) {
		m.put("balance", money(dbl(m.get("balance")) + amount));
		balanceLog.add(m("member_id", s(m, "member_id"), "lg_add_time", now(), "lg_av_amount", (amount > 0 ? "+" : "") + money(amount),
				"lg_type", type, "lg_desc", desc));
	}

	/** Pays every unpaid order of a pay_sn: state 10 -> 20. */
	boolean pay(String paySn, String code, String name) {
		boolean any = false;
		for (Map<String, Object> o : orders) {
			if (paySn.equals(o.get("pay_sn")) && n(o.get("order_state")) == 10) {
				o.put("order_state", 20);
				o.put("payment_code", code);
				o.put("payment_name", name);
				o.put("payment_time", now());
				any = true;
			}
		}
		return any;
	}

	private boolean rechargePaid(String pdrSn) {
		for (Map<String, Object> p : recharges) {
			if (pdrSn.equals(p.get("pdr_sn")) && !"1".equals(p.get("paid"))) {
				p.put("paid", "1");
				p.put("payment_time", now());
				addBalance(members.get(s(p, "member_id")), dbl(p.get("pdr_amount")), "recharge", "Recharge " + pdrSn);
				return true;
			}
		}
		return false;
	}

	/**
	 * Pays a pay_sn from the balance (mall member_payment/balancetopay and takeout
	 * wm_member_payment/balancetopay): SMS code to the member's mobile, login password, enough
	 * balance. Answers "1" or {error}.
	 */
	Object balancePay(Req r) {
		Map<String, Object> u = member(r);
		if (u == null) return needLogin(r);
		String sn = r.get("pay_sn");
		double due = 0;
		boolean found = false;
		for (Map<String, Object> o : orders) {
			if (sn.equals(o.get("pay_sn")) && s(o, "buyer_id").equals(s(u, "member_id"))) {
				found = true;
				if (n(o.get("order_state")) == 10) due += dbl(o.get("order_amount"));
			}
		}
		if (!found) return err("No such order");
		if (due == 0) return err("The order is paid already");
		if (!smsOk(s(u, "mobile"), r.get("vcode"))) return err("Wrong SMS code");
		if (!passwordOk(u, r.get("login_passwd"), false)) return err("Wrong login password");
		if (dbl(u.get("balance")) + 1e-9 < due) return err("Not enough balance");
		addBalance(u, -due, "order_pay", "Pay " + sn);
		pay(sn, "predeposit", "Balance");
		return "1";
	}

	Map<String, Object> order(String orderId) {
		for (Map<String, Object> o : orders) if (orderId.equals(o.get("order_id"))) return o;
		return null;
	}

	// ---------------------------------------------------------------- small helpers

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k + 1 < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static Map<String, Object> err(String msg) {
		return m("error", msg);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> maps(Object o) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		if (o instanceof Collection) for (Object e : (Collection<Object>) o) l.add(map(e));
		return l;
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return v == null ? "" : v instanceof Double ? money((Double) v) : v.toString();
	}

	static int n(Object v) {
		if (v instanceof Number) return ((Number) v).intValue();
		try {
			return v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static double dbl(Object v) {
		if (v instanceof Number) return ((Number) v).doubleValue();
		try {
			return v == null ? 0 : Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", Math.round(d * 100) / 100.0);
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void newestFirst(List<Map<String, Object>> l, final String timeKey) {
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> x, Map<String, Object> y) {
				return Long.compare(n(y.get(timeKey)), n(x.get(timeKey)));
			}
		});
	}

	/** One page of a list (curpage from 1, page = rows per page, default 10); sets hasmore. */
	static <T> List<T> page(List<T> all, Req r) {
		int size = Math.max(1, r.num("page", 10));
		int cur = Math.max(1, r.num("curpage", 1));
		int from = Math.min(all.size(), (cur - 1) * size), to = Math.min(all.size(), cur * size);
		r.hasmore = all.size() > to;
		return new ArrayList<T>(all.subList(from, to));
	}

	/** A new 16-digit serial number (pay_sn, order_sn, pdr_sn ...). */
	String serial() {
		return String.format("%d%06d", now() % 10000000000L, Integer.parseInt(nextId("serial")) % 1000000);
	}
}
