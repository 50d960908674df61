/*
 * Stand-in for the clinic's web service, which can't be had here: a JDK HttpServer on a loopback port
 * that does the service's work in memory for every call the app makes (accounts and tokens, files and
 * chunked uploads, records with their analysis and PDF report, statistics, organizations, service
 * packages, wallet, consultations, messages, opinions, activities, GPRS devices).
 *
 * Requests are checked as the app signs them (ServiceProxyBase): sign = MD5 of the parameter values
 * sorted by name, then the user's token; calls other than the public ones need the token of the
 * user_id sent. Replies are the envelope {code, msg, data} with the app's model field names.
 *
 * Use: ClinicServer.start() (free port) or start(port), baseUrl(), stop();
 * ServiceProxyBase.setBaseUrl(server.baseUrl()) points the app at it. main(port) serves on 127.0.0.1.
 * Verification codes are printed on System.out where an SMS would carry them.
 * The clinic's own side, which the app has not: putAppVersion (a newer app for /system/version),
 * invite (an organization's invitation message), answerConsultation (a doctor's opinion and report),
 * deposit (money paid in at the clinic) and failCall (one call of a kind fails, as on a dropped link).
 * Paging: `index` counts from 1 (0 is taken as 1); lists read by an `id` cursor give the items older than
 * it, newest first (0 = the newest). Nothing in the app tops the wallet up: only deposit does.
 */
package com.velmeren.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import javax.imageio.ImageIO;

public class ClinicServer {

	// error codes the app reads (0 ok, 100001, 200003, 200024) and the others of this server
	static final int OK = 0, LOGIN_INVALID = 100001, BAD_SIGN = 100002, BAD_PARAM = 100003, NO_CALL = 100004,
			SERVER_ERROR = 100005, NO_ACCOUNT = 200001, BAD_PASSWORD = 200002, REGISTERED = 200003,
			BAD_CODE = 200005, NOT_FOUND = 200010, WALLET_ACTIVE = 200020, WALLET_PASSWORD = 200021,
			LOW_BALANCE = 200022, WALLET_TOKEN = 200023, WALLET_NOT_SET = 200024, NO_COUNT = 200025,
			DEVICE_TAKEN = 200030, DEVICE_NOT_BOUND = 200031;

	/** POST body numbers that the app sends as float: their text in the sign is Float.toString. */
	private static final Set<String> FLOAT_KEYS = new TreeSet<String>(Arrays.asList("score"));

	/** The 43 keys of the app's ConfigModel; each is served at /api/<key>. */
	static final String[] CONFIG_KEYS = { "consultation_apply", "dict_list", "file_append", "file_end", "file_start",
			"file_upload", "organization_type", "patient_activity", "patient_activity_add", "patient_bind_gprs",
			"patient_can_register", "patient_cancel_gprs", "patient_collect", "patient_collect_list",
			"patient_comment_add", "patient_consultation", "patient_face", "patient_gprs_list", "patient_invite_agree",
			"patient_login", "patient_message", "patient_modify", "patient_notify_url", "patient_opinion",
			"patient_password_reset", "patient_password_set", "patient_password_set_verifycode", "patient_pay_order",
			"patient_register", "patient_service_list", "patient_statistic_type1", "patient_statistic_type3",
			"patient_statistic_type5", "patient_wallet", "patient_wallet_active", "patient_wallet_history",
			"patient_wallet_password", "patient_wallet_verify", "record_add", "record_get", "service_order",
			"service_package", "service_package_buy" };

	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static volatile ClinicServer running;

	// ---------------------------------------------------------------- state

	static class Account {
		long id;
		String key, pwMd5, token, first_name = "", second_name = "", email, face_url, walletPwMd5, walletToken;
		int sex, birthday;
		double total;
		List<Long> collects = new ArrayList<Long>();
	}

	static class Record {
		long id, owner, tested, created;
		int type, consultation_num;
		String condition, file, report, ext;
		EcgAnalysis.Result res;
	}

	static class Org {
		long id;
		String name, intro, face, doctorFirst, doctorSecond;
		double price;
		int[] types;
	}

	static class Pack {
		long id, oid, created;
		String title;
		double price;
		int expired_day;
		int[][] types; // {type, count}
	}

	static class Service {
		long id, owner, oid, expired_time;
		int type, count, total_count;
	}

	static class Order {
		long id, owner, oid, package_id, created;
		double price;
	}

	static class Money {
		long id, owner, created;
		String verdict;
		int type;
		double money;
	}

	static class Consultation {
		long id, owner, oid, rid, created, finished;
		int type, state;
		double price;
		float score;
		/** Empty until a doctor answers. */
		String verdict, doctor_opinion = "", report, comment;
		List<String> posts = new ArrayList<String>();
	}

	static class Note { // messages, opinions and activities
		long id, owner, created, start_time, oid;
		int type, iDeal;
		String content, from;
	}

	static class Upload {
		long owner;
		byte[] data = new byte[0];
	}

	static class StoredFile {
		byte[] data;
		String type;
	}

	private final HttpServer http;
	private final String base;
	private long seq = 0;
	private final Map<Long, Account> accounts = new HashMap<Long, Account>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>(); // account key -> {code, expiry s}
	private final List<Record> records = new ArrayList<Record>();
	final List<Org> orgs = new ArrayList<Org>();
	final List<Pack> packs = new ArrayList<Pack>();
	private final List<Service> services = new ArrayList<Service>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Money> history = new ArrayList<Money>();
	private final List<Consultation> consultations = new ArrayList<Consultation>();
	private final List<Note> messages = new ArrayList<Note>(), opinions = new ArrayList<Note>(),
			activities = new ArrayList<Note>();
	private final Map<String, Long> devices = new TreeMap<String, Long>(); // ime -> owner
	private final Map<String, Upload> uploads = new HashMap<String, Upload>();
	private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	private String appVersion, appFile;
	private String failPath;
	private int failAfter;

	// ---------------------------------------------------------------- start, stop, hooks

	private ClinicServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		routes();
		Seed.into(this);
		http.createContext("/", this::exchange);
		http.start();
	}

	/** Runs a fresh server in-process on a free loopback port. */
	public static ClinicServer start() throws IOException {
		return start(0);
	}

	public static ClinicServer start(int port) throws IOException {
		ClinicServer s = new ClinicServer(port);
		running = s;
		return s;
	}

	/** "http://127.0.0.1:PORT", for ServiceProxyBase.setBaseUrl. */
	public String baseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
		if (running == this) {
			running = null;
		}
	}

	/** The server last started and not stopped. */
	public static ClinicServer running() {
		return running;
	}

	/** Puts a newer app version on the running server; /system/version then offers it with a file_url it serves. */
	public static void putAppVersion(String versionNo, byte[] apk) {
		ClinicServer s = running;
		synchronized (s) {
			s.appVersion = versionNo;
			s.appFile = s.store("app-" + versionNo + ".apk", apk, "application/vnd.android.package-archive");
		}
	}

	/** Clinic side: the organization invites the patient (a type 3 message the app lets the patient accept). */
	public synchronized long invite(String account, long organizationId) {
		Account a = byKey(account);
		Org o = org(organizationId);
		Note n = new Note();
		n.id = ++seq;
		n.owner = a.id;
		n.created = now();
		n.type = 3;
		n.content = "message.template.key0";
		n.from = o.name;
		n.oid = o.id;
		messages.add(n);
		return n.id;
	}

	/** Clinic side: a doctor of the organization answers a consultation (state 2, opinion, report PDF). */
	public synchronized void answerConsultation(long consultationId, String opinion) {
		Consultation c = find(consultations, x -> x.id == consultationId);
		Org o = org(c.oid);
		Record r = find(records, x -> x.id == c.rid);
		c.state = 2;
		c.finished = now();
		c.doctor_opinion = opinion;
		c.report = store("consultation-" + c.id + "-" + random(8) + ".pdf",
				RecordReport.write("Consultation " + c.id + " - " + o.name, reportRows(r, accounts.get(c.owner)), r.res,
						new String[] { "Doctor: " + o.doctorFirst + " " + o.doctorSecond, "Opinion: " + opinion }),
				"application/pdf");
		Note n = new Note();
		n.id = ++seq;
		n.owner = c.owner;
		n.created = c.finished;
		n.content = opinion;
		n.oid = o.id;
		opinions.add(n);
	}

	/** Clinic side: after `after` more calls of /api/<key> are served, the next one fails once (a dropped link). */
	public synchronized void failCall(String key, int after) {
		failPath = "/api/" + key;
		failAfter = after;
	}

	/** Clinic side: money paid in for the patient at the desk (the app has no top-up); a type 1 history entry. */
	public synchronized void deposit(String account, double amount) {
		Account a = byKey(account);
		a.total += amount;
		Money h = new Money();
		h.id = ++seq;
		h.owner = a.id;
		h.created = now();
		h.verdict = "Deposit";
		h.type = 1;
		h.money = amount;
		history.add(h);
	}

	synchronized Org addOrganization(String name, String intro, double price, int[] types, String doctorFirst,
			String doctorSecond, Color colour) throws IOException {
		Org o = new Org();
		o.id = ++seq;
		o.name = name;
		o.intro = intro;
		o.price = price;
		o.types = types;
		o.doctorFirst = doctorFirst;
		o.doctorSecond = doctorSecond;
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, 96, 96);
		g.setColor(Color.WHITE);
		g.fillOval(24, 24, 48, 48);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		o.face = store("org-" + o.id + ".png", png.toByteArray(), "image/png");
		orgs.add(o);
		return o;
	}

	synchronized void addPackage(Org o, String title, double price, int expiredDay, int[][] types) {
		Pack p = new Pack();
		p.id = ++seq;
		p.oid = o.id;
		p.created = now();
		p.title = title;
		p.price = price;
		p.expired_day = expiredDay;
		p.types = types;
		packs.add(p);
	}

	public static void main(String[] args) throws IOException {
		ClinicServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("clinic server at " + s.baseUrl());
	}

	// ---------------------------------------------------------------- transport

	private interface Call {
		Object run(Req r) throws Exception;
	}

	private static class Route {
		final boolean post, open;
		final Call call;

		Route(boolean post, boolean open, Call call) {
			this.post = post;
			this.open = open;
			this.call = call;
		}
	}

	static class Fail extends Exception {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static class Req {
		final Map<String, String> p;
		final byte[] body;
		Account user;
		String msg = "ok";

		Req(Map<String, String> p, byte[] body) {
			this.p = p;
			this.body = body;
		}

		String s(String k) {
			return p.get(k);
		}

		String need(String k) throws Fail {
			String v = p.get(k);
			if (v == null || v.isEmpty()) {
				throw new Fail(BAD_PARAM, "missing parameter " + k);
			}
			return v;
		}

		long l(String k, long def) throws Fail {
			String v = p.get(k);
			try {
				return v == null || v.isEmpty() ? def : (long) Double.parseDouble(v);
			} catch (NumberFormatException e) {
				throw new Fail(BAD_PARAM, "bad parameter " + k);
			}
		}

		int i(String k, int def) throws Fail {
			return (int) l(k, def);
		}
	}

	private final Map<String, Route> routes = new HashMap<String, Route>();

	private void get(String key, boolean open, Call c) {
		routes.put(key.startsWith("/") ? key : "/api/" + key, new Route(false, open, c));
	}

	private void post(String key, boolean open, Call c) {
		routes.put(key.startsWith("/") ? key : "/api/" + key, new Route(true, open, c));
	}

	/** The dispatcher: one entry per path the app calls (FILE calls read their parameters from the query, as GET). */
	private void routes() {
		get("/config", true, this::config);
		get("/system/version", true, this::version);
		post("patient_login", true, this::login);
		post("patient_register", true, this::register);
		get("patient_can_register", true, this::canRegister);
		post("patient_password_reset", true, this::sendCode);
		post("patient_password_set_verifycode", true, this::resetPassword);
		post("patient_password_set", false, this::setPassword);
		post("patient_modify", false, this::modify);
		get("patient_face", false, this::face);
		get("file_upload", false, this::fileUpload);
		get("file_start", false, this::fileStart);
		get("file_append", false, this::fileAppend);
		get("file_end", false, this::fileEnd);
		post("record_add", false, this::recordAdd);
		get("record_get", false, this::recordGet);
		get("/record/statistics", false, this::recordStatistics);
		get("patient_statistic_type1", false, this::statistic);
		get("patient_statistic_type3", false, this::statistic);
		get("patient_statistic_type5", false, this::statistic);
		get("patient_message", false, this::messages);
		post("patient_invite_agree", false, this::inviteAgree);
		get("patient_opinion", false, this::opinions);
		get("patient_activity", false, this::activities);
		post("patient_activity_add", false, this::activityAdd);
		post("patient_comment_add", false, this::commentAdd);
		get("organization_type", false, this::organizations);
		get("patient_collect_list", false, this::collectList);
		post("patient_collect", false, this::collect);
		get("service_package", false, this::packages);
		post("service_package_buy", false, this::packageBuy);
		get("service_order", false, this::serviceOrders);
		get("patient_service_list", false, this::patientServices);
		get("patient_consultation", false, this::consultationList);
		post("consultation_apply", false, this::consultationApply);
		post("/consultation/patient/post", false, this::consultationPost);
		get("/consultation/patient/list", false, this::consultationPatientList);
		post("patient_wallet_active", false, this::walletActive);
		get("patient_wallet_verify", false, this::walletVerify);
		post("patient_wallet_password", false, this::walletPassword);
		get("patient_wallet", false, this::wallet);
		get("patient_wallet_history", false, this::walletHistory);
		get("patient_gprs_list", false, this::devices);
		post("patient_bind_gprs", false, this::bindDevice);
		post("patient_cancel_gprs", false, this::cancelDevice);
	}

	private synchronized void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/files/")) {
				StoredFile f = files.get(path.substring(7));
				if (f == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, f.type, f.data);
				}
				return;
			}
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			String sign = query.remove("sign");
			int code = OK;
			String msg;
			Object data = null;
			try {
				Route rt = routes.get(path);
				if (rt == null) {
					throw new Fail(NO_CALL, "no such call: " + path);
				}
				Req r = new Req(rt.post ? json(body) : query, body);
				Account a = null;
				if (r.s("user_id") != null) {
					try {
						a = accounts.get(Long.parseLong(r.s("user_id")));
					} catch (NumberFormatException e) {
						a = null;
					}
				}
				StringBuilder plus = new StringBuilder();
				for (String v : new TreeMap<String, String>(r.p).values()) {
					plus.append(v);
				}
				boolean userSigned = a != null && a.token != null && md5(plus + a.token).equals(sign);
				if (rt.open) {
					if (!userSigned && !md5(plus.toString()).equals(sign)) {
						throw new Fail(BAD_SIGN, "invalid sign");
					}
				} else if (!userSigned) {
					throw new Fail(LOGIN_INVALID, "login no longer valid");
				} else {
					r.user = a;
				}
				if (path.equals(failPath) && failAfter-- == 0) {
					failPath = null;
					throw new Fail(SERVER_ERROR, "lost on the clinic side");
				}
				data = rt.call.run(r);
				msg = r.msg;
			} catch (Fail f) {
				code = f.code;
				msg = f.getMessage();
			} catch (Exception e) {
				e.printStackTrace();
				code = SERVER_ERROR;
				msg = "server error: " + e;
			}
			System.out.println("[clinic] " + ex.getRequestMethod() + " " + path + " -> " + code + " " + msg);
			Map<String, Object> env = new LinkedHashMap<String, Object>();
			env.put("code", code);
			env.put("msg", msg);
			env.put("data", data);
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					m.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	/** A POST body as the texts the app signed: value.toString() of each non-null parameter. */
	private static Map<String, String> json(byte[] body) throws Fail {
		Map<String, String> m = new HashMap<String, String>();
		JsonObject o;
		try {
			o = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail(BAD_PARAM, "body is not a JSON object");
		}
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonNull()) {
				continue;
			}
			if (v.isJsonPrimitive() && ((JsonPrimitive) v).isNumber() && FLOAT_KEYS.contains(e.getKey())) {
				m.put(e.getKey(), Float.toString(v.getAsFloat()));
			} else {
				m.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
			}
		}
		return m;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String random(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private String store(String name, byte[] data, String type) {
		StoredFile f = new StoredFile();
		f.data = data;
		f.type = type;
		files.put(name, f);
		return name;
	}

	private String url(String file) {
		return file == null ? null : base + "/files/" + file;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static <T> T find(List<T> list, Predicate<T> p) {
		for (T t : list) {
			if (p.test(t)) {
				return t;
			}
		}
		throw new IllegalArgumentException("not found");
	}

	private static <T> T first(List<T> list, Predicate<T> p) {
		for (T t : list) {
			if (p.test(t)) {
				return t;
			}
		}
		return null;
	}

	/** Page `index` (from 1; 0 counts as 1) of `size` items. */
	private static <T> List<T> page(List<T> all, int index, int size) {
		int from = Math.max(0, (Math.max(index, 1) - 1) * size);
		return all.subList(Math.min(from, all.size()), Math.min(from + Math.max(size, 0), all.size()));
	}

	/** The owner's items, newest first, older than `cursor` when it is above 0, at most `size`. */
	private <T> List<T> mine(List<T> list, ToLongFunction<T> owner, ToLongFunction<T> id, Req r, String cursorKey) throws Fail {
		long cursor = r.l(cursorKey, 0);
		List<T> out = new ArrayList<T>();
		for (int k = list.size() - 1; k >= 0 && out.size() < r.i("size", 10); k--) {
			T t = list.get(k);
			if (owner.applyAsLong(t) == r.user.id && (cursor <= 0 || id.applyAsLong(t) < cursor)) {
				out.add(t);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- accounts

	private Object config(Req r) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		for (String k : CONFIG_KEYS) {
			c.put(k, base + "/api/" + k);
		}
		return c;
	}

	private Object version(Req r) {
		String have = r.s("version_no");
		boolean newer = appVersion != null && (have == null || compareVersions(appVersion, have) > 0);
		return m("version_no", newer ? appVersion : null, "file_url", newer ? url(appFile) : null);
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int number(String s) {
		String d = s.replaceAll("\\D", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d.length() > 9 ? d.substring(0, 9) : d);
	}

	private Account byKey(String key) {
		for (Account a : accounts.values()) {
			if (a.key.equals(key)) {
				return a;
			}
		}
		return null;
	}

	private Object user(Account a) {
		return m("id", a.id, "face_url", url(a.face_url), "sex", a.sex, "birthday", a.birthday, "first_name",
				a.first_name, "second_name", a.second_name, "email", a.email);
	}

	private Object login(Req r) throws Fail {
		Account a = byKey(r.need("login_key"));
		if (a == null) {
			throw new Fail(NO_ACCOUNT, "account not registered");
		}
		if (!a.pwMd5.equals(r.need("password"))) {
			throw new Fail(BAD_PASSWORD, "wrong password");
		}
		a.token = random(16);
		return m("token", a.token, "user", user(a));
	}

	private Object register(Req r) throws Fail {
		String key = r.need("account_key").trim();
		if (byKey(key) != null) {
			throw new Fail(REGISTERED, "account already registered");
		}
		Account a = new Account();
		a.id = ++seq;
		a.key = key;
		a.pwMd5 = md5(r.need("password"));
		accounts.put(a.id, a);
		r.msg = "registered";
		return m("id", a.id);
	}

	private Object canRegister(Req r) throws Fail {
		if (byKey(r.need("account_key").trim()) != null) {
			throw new Fail(REGISTERED, "account already registered");
		}
		return null;
	}

	private Object sendCode(Req r) throws Fail {
		String key = r.need("account_key").trim();
		if (byKey(key) == null) {
			throw new Fail(NO_ACCOUNT, "account not registered");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		codes.put(key, new String[] { code, String.valueOf(now() + 600) });
		System.out.println("[clinic] SMS to " + key + ": verification code " + code);
		r.msg = "verification code sent";
		return null;
	}

	/** True when `given` is the account's pending code (as plain text, or MD5 of it when md5Form); it is then used up. */
	private boolean useCode(String key, String given, boolean md5Form) {
		String[] c = codes.get(key);
		if (c == null || Long.parseLong(c[1]) < now() || given == null
				|| !given.equals(md5Form ? md5(c[0]) : c[0])) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	private Object resetPassword(Req r) throws Fail {
		String key = r.need("account_key").trim();
		Account a = byKey(key);
		if (a == null) {
			throw new Fail(NO_ACCOUNT, "account not registered");
		}
		String pw = r.need("password");
		if (!useCode(key, r.need("verifycode"), false)) {
			throw new Fail(BAD_CODE, "verification code wrong or expired");
		}
		a.pwMd5 = md5(pw);
		r.msg = "password changed";
		return null;
	}

	private Object setPassword(Req r) throws Fail {
		r.user.pwMd5 = md5(r.need("password"));
		r.msg = "password changed";
		return null;
	}

	private Object modify(Req r) throws Fail {
		Account a = r.user;
		if (r.s("first_name") != null) {
			a.first_name = r.s("first_name");
		}
		if (r.s("second_name") != null) {
			a.second_name = r.s("second_name");
		}
		if (r.s("email") != null) {
			a.email = r.s("email");
		}
		a.sex = r.i("sex", a.sex);
		a.birthday = r.i("birthday", a.birthday);
		r.msg = "profile saved";
		return user(a);
	}

	private Object face(Req r) throws Fail {
		if (r.body.length == 0) {
			throw new Fail(BAD_PARAM, "empty picture");
		}
		r.user.face_url = store("face-" + r.user.id + "-" + random(8) + ".jpg", r.body, "image/jpeg");
		return m("face_url", url(r.user.face_url));
	}

	// ---------------------------------------------------------------- files and records

	private final Map<String, Long> fileOwners = new HashMap<String, Long>();

	private Object fileUpload(Req r) throws Fail {
		if (r.body.length == 0) {
			throw new Fail(BAD_PARAM, "empty file");
		}
		String no = store("f" + random(12), r.body, "application/octet-stream");
		fileOwners.put(no, r.user.id);
		return m("file_no", no);
	}

	private Object fileStart(Req r) {
		String id = "u" + random(12);
		Upload u = new Upload();
		u.owner = r.user.id;
		uploads.put(id, u);
		return m("file_id", id, "file_no", null, "file_size", 0);
	}

	private Upload upload(Req r) throws Fail {
		Upload u = uploads.get(r.need("file_id"));
		if (u == null || u.owner != r.user.id) {
			throw new Fail(NOT_FOUND, "no such upload");
		}
		return u;
	}

	/** Writes the chunk at `offset` (at most the size held so far; anything after it is dropped first). */
	private Object fileAppend(Req r) throws Fail {
		Upload u = upload(r);
		int offset = r.i("offset", -1);
		if (offset < 0 || offset > u.data.length) {
			throw new Fail(BAD_PARAM, "offset " + offset + " does not follow the " + u.data.length + " bytes held");
		}
		byte[] d = Arrays.copyOf(u.data, offset + r.body.length);
		System.arraycopy(r.body, 0, d, offset, r.body.length);
		u.data = d;
		return m("file_id", r.s("file_id"), "file_no", null, "file_size", d.length);
	}

	private Object fileEnd(Req r) throws Fail {
		Upload u = upload(r);
		if (u.data.length == 0) {
			throw new Fail(BAD_PARAM, "empty file");
		}
		uploads.remove(r.s("file_id"));
		String no = store("f" + random(12), u.data, "application/octet-stream");
		fileOwners.put(no, r.user.id);
		return m("file_id", r.s("file_id"), "file_no", no, "file_size", u.data.length);
	}

	private Object recordAdd(Req r) throws Fail {
		String no = r.need("file_no");
		Long owner = fileOwners.get(no);
		if (owner == null || owner != r.user.id) {
			throw new Fail(NOT_FOUND, "no such file");
		}
		Record rec = new Record();
		rec.id = ++seq;
		rec.owner = r.user.id;
		rec.type = r.i("type", 0);
		rec.tested = r.l("test_time", 0);
		rec.created = now();
		rec.condition = r.s("condition");
		rec.file = no;
		rec.res = EcgAnalysis.analyse(rec.type, files.get(no).data);
		rec.ext = rec.res.ext;
		rec.report = store("report-" + rec.id + "-" + random(8) + ".pdf", RecordReport.write("ECG record " + rec.id,
				reportRows(rec, r.user), rec.res, new String[0]), "application/pdf");
		records.add(rec);
		return m("id", rec.id, "file_report", url(rec.report), "ext", rec.ext);
	}

	private List<String[]> reportRows(Record rec, Account a) {
		List<String[]> rows = new ArrayList<String[]>();
		String name = (a.first_name + " " + a.second_name).trim();
		rows.add(new String[] { "Patient", name.isEmpty() ? a.key : name + " (" + a.key + ")" });
		rows.add(new String[] { "Record", rec.id + ", type " + rec.type });
		rows.add(new String[] { "Tested", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(rec.tested * 1000)) });
		rows.add(new String[] { "Condition", rec.condition == null ? "" : rec.condition });
		return rows;
	}

	private Object recordView(Record rec) {
		return m("id", rec.id, "type", rec.type, "tested", rec.tested, "created", rec.created, "file_url",
				url(rec.file), "file_report", url(rec.report), "ext", rec.ext, "consultation_num", rec.consultation_num);
	}

	/** Newest first; with id above 0 only the records older than it. */
	private Object recordGet(Req r) throws Fail {
		long id = r.l("id", 0);
		List<Record> mine = new ArrayList<Record>();
		for (int k = records.size() - 1; k >= 0; k--) {
			Record rec = records.get(k);
			if (rec.owner == r.user.id && (id <= 0 || rec.id < id)) {
				mine.add(rec);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Record rec : page(mine, r.i("index", 1), r.i("size", 10))) {
			out.add(recordView(rec));
		}
		return m("records", out);
	}

	/** The user's analysed ECG records tested within [start, end], newest first. */
	private List<Record> analysed(Req r, long start, long end) {
		List<Record> out = new ArrayList<Record>();
		for (int k = records.size() - 1; k >= 0; k--) {
			Record rec = records.get(k);
			if (rec.owner == r.user.id && rec.res.ok && rec.tested >= start && rec.tested <= end) {
				out.add(rec);
			}
		}
		out.sort(Comparator.comparingLong((Record x) -> x.tested).reversed());
		return out;
	}

	/** Series named in `name` (HR, RR, QT, QTC, QRS, ST, STOPLIGHT, HR_SCATTER) over the user's records. */
	private Object recordStatistics(Req r) throws Fail {
		List<Record> recs = analysed(r, r.l("start_time", 0), r.l("end_time", Long.MAX_VALUE));
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (String n : r.need("name").split(",")) {
			String key = n.trim().toLowerCase();
			List<Object> series = new ArrayList<Object>();
			for (Record rec : recs) {
				EcgAnalysis.Result e = rec.res;
				if (key.equals("hr_scatter")) {
					List<Double> y = new ArrayList<Double>();
					for (int rr : e.rrMs) {
						y.add(rr / 5.0); // RR in samples at the 200/s the app divides into 12000
					}
					series.add(m("x", rec.tested, "y", y));
				} else {
					Object y = key.equals("hr") ? e.hr : key.equals("rr") ? e.rr : key.equals("qt") ? e.qt
							: key.equals("qtc") ? e.qtc : key.equals("qrs") ? e.qrs : key.equals("st") ? e.st.get("I")
							: key.equals("stoplight") ? e.stopLight : null;
					if (y == null) {
						throw new Fail(BAD_PARAM, "unknown series " + n);
					}
					series.add(m("x", rec.tested, "y", y));
				}
			}
			out.put(key, key.equals("hr_scatter") ? List.of(series) : series);
		}
		return out;
	}

	/** patient_statistic_type1/3/5: one item per analysed record and per activity in [start, end], newest first. */
	private Object statistic(Req r) throws Fail {
		long start = r.l("start", 0), end = r.l("end", Long.MAX_VALUE);
		boolean rrs = r.s("keyword") != null && r.s("keyword").contains("rrs");
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Record rec : analysed(r, start, end)) {
			EcgAnalysis.Result e = rec.res;
			l.add(m("t", rec.tested, "c", rec.condition, "s", e.stopLight, "activity", null, "report_url",
					url(rec.report), "hr", e.hr, "rr", e.rr, "pr", e.pr, "qt", e.qt, "qtc", e.qtc, "qrs", e.qrs, "st",
					e.st, "sdnn", e.sdnn, "rmssd", e.rmssd, "rrs", rrs ? e.rrMs : null));
		}
		for (Note n : activities) {
			if (n.owner == r.user.id && n.start_time >= start && n.start_time <= end) {
				l.add(m("t", n.start_time, "activity", n.content));
			}
		}
		l.sort(Comparator.comparingLong((Map<String, Object> x) -> (Long) x.get("t")).reversed());
		return m("l", l);
	}

	// ---------------------------------------------------------------- messages, opinions, activities

	private Object messages(Req r) throws Fail {
		int type = r.i("type", 0);
		List<Object> out = new ArrayList<Object>();
		for (Note n : mine(messages, x -> x.owner, x -> x.id, r, "id")) {
			if (type == 0 || n.type == type) {
				out.add(m("id", n.id, "type", n.type, "created", n.created, "content", n.content, "from_name", n.from,
						"iDeal", n.iDeal));
			}
		}
		return m("messages", out);
	}

	/** Answers an invitation: agreed, the inviting organization joins the patient's collection. */
	private Object inviteAgree(Req r) throws Fail {
		long mid = r.l("mid", 0);
		Note n = first(messages, x -> x.id == mid && x.owner == r.user.id && x.type == 3);
		if (n == null) {
			throw new Fail(NOT_FOUND, "no such invitation");
		}
		if (n.iDeal == 1) {
			throw new Fail(BAD_PARAM, "invitation already answered");
		}
		n.iDeal = 1;
		if (r.i("agree", 0) == 1 && !r.user.collects.contains(n.oid)) {
			r.user.collects.add(n.oid);
		}
		r.msg = r.i("agree", 0) == 1 ? "invitation accepted" : "invitation declined";
		return null;
	}

	private Object opinions(Req r) throws Fail {
		List<Object> out = new ArrayList<Object>();
		for (Note n : mine(opinions, x -> x.owner, x -> x.id, r, "id")) {
			Org o = org(n.oid);
			out.add(m("id", n.id, "content", n.content, "created", n.created, "doctor",
					m("first_name", o.doctorFirst, "second_name", o.doctorSecond)));
		}
		return m("opinion", out);
	}

	private Object activities(Req r) throws Fail {
		List<Object> out = new ArrayList<Object>();
		for (Note n : mine(activities, x -> x.owner, x -> x.id, r, "id")) {
			out.add(m("id", n.id, "start_time", n.start_time, "detail", n.content, "created", n.created));
		}
		return m("activities", out);
	}

	private Object activityAdd(Req r) throws Fail {
		Note n = new Note();
		n.id = ++seq;
		n.owner = r.user.id;
		n.start_time = r.l("start_time", 0);
		n.content = r.need("content");
		n.created = now();
		activities.add(n);
		r.msg = "activity saved";
		return null;
	}

	/** The caller's consultation of this id. */
	private Consultation ownConsultation(Req r, long id) throws Fail {
		Consultation c = first(consultations, x -> x.id == id && x.owner == r.user.id);
		if (c == null) {
			throw new Fail(NOT_FOUND, "no such consultation");
		}
		return c;
	}

	private Object commentAdd(Req r) throws Fail {
		long cid = r.l("cid", 0);
		Consultation c = ownConsultation(r, cid);
		if (c.state != 2) {
			throw new Fail(BAD_PARAM, "consultation not finished yet");
		}
		c.score = Float.parseFloat(r.need("score"));
		c.comment = r.s("content");
		r.msg = "comment saved";
		return null;
	}

	// ---------------------------------------------------------------- organizations, packages, services

	Org org(long id) {
		return find(orgs, o -> o.id == id);
	}

	private Object orgSmall(Org o) {
		return m("id", o.id, "name", o.name, "face_url", url(o.face));
	}

	/** Consultations left to the user with the organization (for one record type, or any when type is 0). */
	private int remaining(Account a, Org o, int type) {
		int n = 0;
		for (Service s : services) {
			if (s.owner == a.id && s.oid == o.id && s.expired_time > now() && (type == 0 || s.type == type)) {
				n += s.count;
			}
		}
		return n;
	}

	private Object orgView(Account a, Org o, int type) {
		return m("id", o.id, "name", o.name, "intro", o.intro, "face_url", url(o.face), "face_thumb", url(o.face),
				"organizationServiceModel", m("count", remaining(a, o, type), "price", o.price));
	}

	private static boolean serves(Org o, int type) {
		for (int t : o.types) {
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	/** Organizations serving the record type, filtered by keyword in name or intro. */
	private Object organizations(Req r) throws Fail {
		int type = r.i("type", 0);
		String kw = r.s("keyword") == null ? "" : r.s("keyword").trim().toLowerCase();
		List<Org> hit = new ArrayList<Org>();
		for (Org o : orgs) {
			if ((type == 0 || serves(o, type))
					&& (kw.isEmpty() || o.name.toLowerCase().contains(kw) || o.intro.toLowerCase().contains(kw))) {
				hit.add(o);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Org o : page(hit, r.i("index", 1), r.i("size", 10))) {
			out.add(orgView(r.user, o, type));
		}
		return m("organizations", out);
	}

	private Object collectList(Req r) throws Fail {
		List<Object> out = new ArrayList<Object>();
		for (Long id : page(r.user.collects, r.i("index", 1), r.i("size", 10))) {
			out.add(orgView(r.user, org(id), 0));
		}
		return m("organizations", out);
	}

	/** Adds the organization to the user's collection, or takes it out when it is there. */
	private Object collect(Req r) throws Fail {
		long oid = r.l("oid", 0);
		if (first(orgs, o -> o.id == oid) == null) {
			throw new Fail(NOT_FOUND, "no such organization");
		}
		if (r.user.collects.remove(Long.valueOf(oid))) {
			r.msg = "removed from collection";
		} else {
			r.user.collects.add(oid);
			r.msg = "added to collection";
		}
		return null;
	}

	static String typeName(int type) {
		switch (type) {
		case 1: return "Single-lead ECG";
		case 2: return "Six-lead ECG";
		case 3: return "Single-lead ECG, six positions";
		case 4: return "Three-lead ECG";
		case 5: return "Five-minute ECG";
		case 7: return "Holter";
		default: return "Record type " + type;
		}
	}

	private Object packView(Pack p) {
		List<Object> types = new ArrayList<Object>();
		for (int[] t : p.types) {
			types.add(m("type", t[0], "name", typeName(t[0]), "count", t[1]));
		}
		return m("id", p.id, "title", p.title, "price", p.price, "created", p.created, "expired_day", p.expired_day,
				"organization", orgSmall(org(p.oid)), "types", types);
	}

	private Object packages(Req r) throws Fail {
		List<Object> out = new ArrayList<Object>();
		for (Pack p : page(packs, r.i("index", 1), r.i("size", 10))) {
			out.add(packView(p));
		}
		return m("service_package", out);
	}

	/** mass = MD5(MD5(wallet password) + the wallet token last issued); the token serves once. */
	private void checkMass(Account a, String mass) throws Fail {
		if (a.walletPwMd5 == null) {
			throw new Fail(WALLET_NOT_SET, "wallet password not set");
		}
		String token = a.walletToken;
		a.walletToken = null;
		if (token == null) {
			throw new Fail(WALLET_TOKEN, "wallet token used or missing: verify again");
		}
		if (!md5(a.walletPwMd5 + token).equals(mass)) {
			throw new Fail(WALLET_PASSWORD, "wallet password wrong");
		}
	}

	private void pay(Account a, double price, String verdict, int type) throws Fail {
		if (price <= 0) {
			return;
		}
		if (a.total < price) {
			throw new Fail(LOW_BALANCE, "balance too low");
		}
		a.total -= price;
		Money h = new Money();
		h.id = ++seq;
		h.owner = a.id;
		h.created = now();
		h.verdict = verdict;
		h.type = type;
		h.money = price;
		history.add(h);
	}

	private Object packageBuy(Req r) throws Fail {
		long id = r.l("package_id", 0);
		Pack p = first(packs, x -> x.id == id);
		if (p == null) {
			throw new Fail(NOT_FOUND, "no such service package");
		}
		checkMass(r.user, r.need("mass"));
		pay(r.user, p.price, "Service package: " + p.title, 2);
		for (int[] t : p.types) {
			Service s = new Service();
			s.id = ++seq;
			s.owner = r.user.id;
			s.oid = p.oid;
			s.type = t[0];
			s.count = s.total_count = t[1];
			s.expired_time = now() + p.expired_day * 86400L;
			services.add(s);
		}
		Order o = new Order();
		o.id = ++seq;
		o.owner = r.user.id;
		o.oid = p.oid;
		o.package_id = p.id;
		o.price = p.price;
		o.created = now();
		orders.add(o);
		r.msg = "service package bought";
		return null;
	}

	private Object serviceOrders(Req r) throws Fail {
		List<Order> mine = new ArrayList<Order>();
		for (int k = orders.size() - 1; k >= 0; k--) {
			if (orders.get(k).owner == r.user.id) {
				mine.add(orders.get(k));
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Order o : page(mine, r.i("index", 1), r.i("size", 10))) {
			out.add(m("id", o.id, "oid", o.oid, "package_id", o.package_id, "price", o.price, "created", o.created));
		}
		return m("ownorders", out);
	}

	private Object patientServices(Req r) throws Fail {
		List<Service> mine = new ArrayList<Service>();
		for (int k = services.size() - 1; k >= 0; k--) {
			if (services.get(k).owner == r.user.id) {
				mine.add(services.get(k));
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (Service s : page(mine, r.i("index", 1), r.i("size", 20))) {
			out.add(m("id", s.id, "organization", orgSmall(org(s.oid)), "expired_time", s.expired_time, "count", s.count,
					"total_count", s.total_count, "type", s.type));
		}
		return m("patientService", out);
	}

	// ---------------------------------------------------------------- consultations

	private Object consultationView(Consultation c) {
		Record rec = find(records, x -> x.id == c.rid);
		return m("id", c.id, "type", c.type, "state", c.state, "created", c.created, "finished", c.finished,
				"verdict", c.verdict, "price", c.price, "doctor_opinion", c.doctor_opinion, "report_url", url(c.report),
				"organization", orgSmall(org(c.oid)), "record",
				m("id", rec.id, "file_url", url(rec.file), "stoplight", rec.res.stopLight, "tested", rec.tested));
	}

	private Object consultationList(Req r) throws Fail {
		List<Object> out = new ArrayList<Object>();
		for (Consultation c : mine(consultations, x -> x.owner, x -> x.id, r, "id")) {
			out.add(consultationView(c));
		}
		return m("consultations", out);
	}

	/**
	 * The consultation history (FragmentDiaView), newest first, with its own state codes (1 waiting, 3 answered)
	 * and the doctors by id; an organization's doctor goes by the organization's id.
	 */
	private Object consultationPatientList(Req r) throws Fail {
		List<Object> out = new ArrayList<Object>();
		Map<Long, Object> users = new HashMap<Long, Object>();
		for (Consultation c : mine(consultations, x -> x.owner, x -> x.id, r, "id")) {
			Org o = org(c.oid);
			out.add(m("id", c.id, "uid", c.owner, "doctor_id", o.id, "state", c.state == 2 ? 3 : c.state, "finished",
					c.finished, "created", c.created, "verdict", c.doctor_opinion, "price", c.price));
			users.put(o.id, m("id", o.id, "first_name", o.doctorFirst, "second_name", o.doctorSecond));
		}
		return m("consultations", out, "users", users);
	}

	/**
	 * Two forms: {oid, rid, mass, verdict} (the wallet token form; a service count of the organization for the
	 * record's type is used, otherwise the organization's price is paid) and {record_id, service_id, password,
	 * verdict} (uses the named service of the patient, or, when service_id names an organization, the patient's
	 * service with it for the record's type; it draws on a package already bought, so the password, which the
	 * app sends as a fixed value, is not checked).
	 */
	private Object consultationApply(Req r) throws Fail {
		Account a = r.user;
		boolean byService = r.s("record_id") != null;
		long rid = byService ? r.l("record_id", 0) : r.l("rid", 0);
		Record rec = first(records, x -> x.id == rid && x.owner == a.id);
		if (rec == null) {
			throw new Fail(NOT_FOUND, "no such record");
		}
		Service use = null;
		Org o;
		double price = 0;
		if (byService) {
			long sid = r.l("service_id", 0);
			use = first(services, s -> s.owner == a.id && (s.id == sid
					|| s.oid == sid && s.type == rec.type && s.count > 0 && s.expired_time > now()));
			if (use == null || use.count <= 0 || use.expired_time <= now()) {
				throw new Fail(NO_COUNT, "no consultations left in this service");
			}
			o = org(use.oid);
		} else {
			long oid = r.l("oid", 0);
			o = first(orgs, x -> x.id == oid);
			if (o == null) {
				throw new Fail(NOT_FOUND, "no such organization");
			}
			checkMass(a, r.need("mass"));
			for (Service s : services) {
				if (s.owner == a.id && s.oid == o.id && s.type == rec.type && s.count > 0 && s.expired_time > now()) {
					use = s;
					break;
				}
			}
			if (use == null) {
				price = o.price;
				pay(a, price, "Consultation: " + o.name, 3);
			}
		}
		if (use != null) {
			use.count--;
		}
		Consultation c = new Consultation();
		c.id = ++seq;
		c.owner = a.id;
		c.oid = o.id;
		c.rid = rec.id;
		c.type = rec.type;
		c.state = 1;
		c.created = now();
		c.price = price;
		c.verdict = r.s("verdict");
		consultations.add(c);
		rec.consultation_num++;
		r.msg = "consultation requested";
		return null;
	}

	private Object consultationPost(Req r) throws Fail {
		long id = r.l("consultation_id", 0);
		Consultation c = ownConsultation(r, id);
		c.posts.add(r.i("to_do", 0) + ": " + r.s("verdict"));
		r.msg = "reply saved";
		return null;
	}

	// ---------------------------------------------------------------- wallet

	private Object walletActive(Req r) throws Fail {
		if (r.user.walletPwMd5 != null) {
			throw new Fail(WALLET_ACTIVE, "wallet already active");
		}
		r.user.walletPwMd5 = md5(r.need("password"));
		r.msg = "wallet activated";
		return null;
	}

	private Object walletVerify(Req r) throws Fail {
		if (r.user.walletPwMd5 == null) {
			throw new Fail(WALLET_NOT_SET, "wallet password not set");
		}
		r.user.walletToken = random(16);
		return m("token", r.user.walletToken, "total", r.user.total);
	}

	/** p = MD5 of the verification code sent or of the old wallet password, t = MD5 of the new one. */
	private Object walletPassword(Req r) throws Fail {
		Account a = r.user;
		if (a.walletPwMd5 == null) {
			throw new Fail(WALLET_NOT_SET, "wallet password not set");
		}
		String p = r.need("p"), t = r.need("t");
		if (!p.equals(a.walletPwMd5) && !useCode(a.key, p, true)) {
			throw new Fail(WALLET_PASSWORD, "code or old wallet password wrong");
		}
		a.walletPwMd5 = t;
		a.walletToken = null;
		r.msg = "wallet password changed";
		return null;
	}

	private Object wallet(Req r) {
		return m("token", null, "total", r.user.total);
	}

	/** style is the cursor: entries older than it, newest first. */
	private Object walletHistory(Req r) throws Fail {
		List<Object> out = new ArrayList<Object>();
		for (Money h : mine(history, x -> x.owner, x -> x.id, r, "style")) {
			out.add(m("id", h.id, "verdict", h.verdict, "created", h.created, "success", 1, "type", h.type, "money",
					h.money));
		}
		return m("list", out);
	}

	// ---------------------------------------------------------------- GPRS devices

	private Object devices(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<String, Long> e : devices.entrySet()) {
			if (e.getValue() == r.user.id) {
				out.add(m("ime", e.getKey()));
			}
		}
		return m("imei", out);
	}

	/** Binds the device named by `code` (setImei) or `ime` (deviceBind). */
	private Object bindDevice(Req r) throws Fail {
		String ime = r.s("code") != null ? r.s("code").trim() : r.need("ime").trim();
		if (ime.isEmpty()) {
			throw new Fail(BAD_PARAM, "missing parameter code");
		}
		Long owner = devices.get(ime);
		if (owner != null && owner != r.user.id) {
			throw new Fail(DEVICE_TAKEN, "device bound to another account");
		}
		devices.put(ime, r.user.id);
		r.msg = "device bound";
		return m("imei", List.of(m("ime", ime)));
	}

	private Object cancelDevice(Req r) throws Fail {
		String ime = r.need("ime").trim();
		Long owner = devices.get(ime);
		if (owner == null || owner != r.user.id) {
			throw new Fail(DEVICE_NOT_BOUND, "device not bound to this account");
		}
		devices.remove(ime);
		r.msg = "device unbound";
		return devices(r);
	}
}
