/*
 * Stand-in for the app's own server, which can't be had: the one API endpoint
 * ".../ringsetclientv3/phone.htm?service=<name>&..." that RingApiManager -> GetApiImpl ->
 * RingSetParseDao call, the DIY upload target that get_uploadurl hands out, the share upload
 * "/weixinclient/fileupload.htm" of FileUtil, and the pages a shared ring or theme link opens.
 * It checks the client's hash, keeps users (by usercode), codes, CRBT settings, uploads, orders
 * and messages in memory, serves the catalog in
 * catalog.txt beside this file, and makes the ring audio (8 kHz mono WAV tones) and pictures
 * itself. There is no SMS gateway: a code "sent by SMS" is printed and posted to the message
 * centre of the user who asked for it.
 *
 * Start from the project root: java stubs/server/ringserver/RingServer.java [port]  (8808 by default)
 * and point the app at it with -Dring.server=http://127.0.0.1:8808
 */
package ringserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.*;
import java.util.*;
import java.util.regex.*;

import javax.imageio.ImageIO;

public class RingServer implements HttpHandler {
	/** The signing key the client is built with (RingApiManager.getInstance). */
	static final String KEY = "YOUR_SERVICE_SECRET";
	static final String API = "/ringsetclientv3/phone.htm";
	static final String CATALOG = "stubs/server/ringserver/catalog.txt";
	static final int RATE = 8000;
	static final long DAY = 24L * 3600 * 1000;
	static final String NOT_PAID = "未支付：运营商计费未完成";
	static final int[] SCALE = { 0, 2, 4, 7, 9, 12 };
	/** 3x5 pixel digits of the captcha picture. */
	static final String[] DIGITS = { "111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111",
			"111001001001001", "111101111101111", "111101111001111" };

	/** An error the client handles: sent as the response code with its text. */
	static class ApiError extends Exception {
		final int code;

		ApiError(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static class User {
		String uid, usercode, mobile = "", nickname = "", email = "", picpath = "", orderid = "";
		int orderstate, iscrbt, isdiy;
		long orderstarttime, orderendtime, crbttime, bindtime;
		List<Crbt> crbts = new ArrayList<Crbt>();
		List<String> ordered = new ArrayList<String>();
	}

	/** One CRBT setting: a ring for some callers, or the default ring (no callers). */
	static class Crbt {
		String ringid;
		int idtype;
		List<String> callers = new ArrayList<String>();
	}

	/** A user's ring: an upload (DIY ring, lines show, activity work) or a seed of the catalog. */
	static class Work {
		int id, playtime, usetype, applaud, setnum, status = 2;
		User owner;
		String objid = "", name, path, intro = "", phone = "", playid;
		long time = System.currentTimeMillis();
	}

	static class Code {
		String code, usercode;
		long time;
	}

	static class Order {
		String id;
		User user;
		Map<String, Object> goods;
		boolean paid;
	}

	/** Sorts by a number of each item, highest first; equal numbers keep their order. */
	abstract static class Desc<T> implements Comparator<T> {
		abstract long of(T t);

		@Override
		public int compare(T a, T b) {
			return Long.compare(of(b), of(a));
		}
	}

	private HttpServer http;
	private boolean verbose;
	/** The carrier's billing: open_crbt, open_ringset_order and order_ring are refused unpaid until a test sets it. */
	private volatile boolean billingPaid;
	private final long startTime = System.currentTimeMillis();
	private final Random random = new Random();
	private final Map<String, List<Map<String, Object>>> cat = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, String> config = new HashMap<String, String>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final Map<String, String> captchas = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Object[]> uploads = new HashMap<String, Object[]>();
	private final List<Work> works = new ArrayList<Work>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	private final List<String> feedbacks = new ArrayList<String>();
	private final Map<String, Integer> plays = new HashMap<String, Integer>();
	private final Map<String, Integer> searches = new HashMap<String, Integer>();
	private final Map<String, Integer> points = new HashMap<String, Integer>();
	private int nextUid = 10001, nextRingId = 50001, nextSeq = 1;

	public static void main(String[] args) throws IOException {
		RingServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
		server.verbose = true;
		System.out.println("RingServer (stand-in for the app's server) on http://127.0.0.1:" + server.getPort()
				+ API + "  - run the app with -Dring.server=http://127.0.0.1:" + server.getPort());
	}

	/** Starts a server on 127.0.0.1 and the given port (0 = a free port). */
	public static RingServer start(int port) throws IOException {
		RingServer server = new RingServer();
		server.load(new File(CATALOG));
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", server);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Makes the carrier's billing accept (true) or refuse (false) the paid operations; only a test calls it. */
	public void setBillingPaid(boolean paid) {
		billingPaid = paid;
	}

	/** How often record_point_upload was sent for this point. */
	public synchronized int getPoints(String point) {
		Integer n = points.get(point);
		return n == null ? 0 : n;
	}

	public void stop() {
		http.stop(0);
	}

	// ---------------------------------------------------------------- catalog

	private void load(File file) throws IOException {
		String[] fields = null;
		List<Map<String, Object>> records = null;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String t = line.trim();
			if (t.isEmpty() || t.startsWith("#")) continue;
			if (t.startsWith("[")) {
				int end = t.indexOf(']');
				fields = t.substring(end + 1).split("\\|");
				records = new ArrayList<Map<String, Object>>();
				cat.put(t.substring(1, end), records);
				continue;
			}
			String[] values = t.split("\\|", fields.length); // the last field keeps any "|" (a campaign command)
			Map<String, Object> record = new LinkedHashMap<String, Object>();
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].trim();
				String value = i < values.length ? values[i].trim() : "";
				if (name.endsWith("#")) {
					record.put(name.substring(0, name.length() - 1), value.isEmpty() ? 0L : Long.valueOf(value));
				} else {
					record.put(name, value);
				}
			}
			records.add(record);
		}
		for (Map<String, Object> c : list("config")) config.put(str(c, "key"), str(c, "value"));
		for (Map<String, Object> s : list("show")) {
			Map<String, Object> line = find("lines", "lid", str(s, "lid"));
			byte[] audio = speak(str(line, "content"), str(s, "voice"));
			Work w = addWork(null, str(s, "name"), store("/files/t/" + (nextSeq++) + ".wav", audio), 3, str(s, "lid"));
			w.applaud = ((Long) s.get("applaudnum")).intValue();
			w.playtime = (audio.length - 44) / (2 * RATE);
		}
		for (Map<String, Object> s : list("work")) {
			Map<String, Object> ring = find("ring", "ringid", str(s, "ringid"));
			Work w = addWork(null, str(s, "name"), "/files/ring/" + str(ring, "ringid") + ".wav", 2, str(s, "actid"));
			w.playid = str(ring, "ringid");
			w.phone = str(s, "phone");
			w.playtime = ((Long) ring.get("playtime")).intValue();
		}
		for (Map<String, Object> m : list("message")) {
			post(null, ((Long) m.get("objid")).longValue(), ((Long) m.get("type")).intValue(), str(m, "title"),
					str(m, "content"), str(m, "address"), startTime + 1000 * ((Long) m.get("delay")).longValue());
		}
	}

	private List<Map<String, Object>> list(String section) {
		List<Map<String, Object>> records = cat.get(section);
		return records != null ? records : new ArrayList<Map<String, Object>>();
	}

	/** The records of a section whose field has the value ("" = all). */
	private List<Map<String, Object>> where(String section, String field, String value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : list(section)) {
			if (value.isEmpty() || str(r, field).equals(value)) found.add(r);
		}
		return found;
	}

	private Map<String, Object> find(String section, String field, String value) {
		List<Map<String, Object>> found = where(section, field, value);
		return found.isEmpty() || value.isEmpty() ? null : found.get(0);
	}

	/** The catalog's rings without the DIY backgrounds. */
	private List<Map<String, Object>> songs() {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : list("ring")) {
			if (!("," + str(r, "parts") + ",").contains(",-3,")) found.add(r);
		}
		return found;
	}

	private Work addWork(User owner, String name, String path, int usetype, String objid) {
		Work w = new Work();
		w.id = nextRingId++;
		w.playid = String.valueOf(w.id);
		w.owner = owner;
		w.name = name;
		w.path = path;
		w.usetype = usetype;
		w.objid = objid;
		works.add(w);
		return w;
	}

	private String store(String path, byte[] data) {
		files.put(path, data);
		return path;
	}

	/** A catalog ring by id, or null. */
	private Map<String, Object> ring(String id) {
		return find("ring", "ringid", id);
	}

	private Work work(String id) {
		for (Work w : works) {
			if (String.valueOf(w.id).equals(id)) return w;
		}
		return null;
	}

	// ---------------------------------------------------------------- http

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (path.equals(API)) {
				Map<String, String> posted = type.startsWith("application/x-www-form-urlencoded")
						? form(new String(body, StandardCharsets.UTF_8)) : new HashMap<String, String>();
				send(ex, 200, "application/json; charset=UTF-8", json(api(query, posted, base)));
			} else if (path.equals("/upload")) {
				send(ex, 200, "application/json; charset=UTF-8", json(upload(query, multipart(type, body), base)));
			} else if (path.equals("/weixinclient/fileupload.htm")) {
				send(ex, 200, "application/json; charset=UTF-8", json(share(query, multipart(type, body), base)));
			} else if (path.startsWith("/files/ring/") && ring(path.substring(12).replace(".wav", "")) != null) {
				Map<String, Object> r = ring(path.substring(12).replace(".wav", ""));
				send(ex, 200, "audio/wav", tune(Integer.parseInt(str(r, "ringid")), ((Long) r.get("playtime")).intValue()));
			} else if (files.containsKey(path)) {
				send(ex, 200, path.endsWith(".wav") ? "audio/wav" : path.endsWith(".mp3") ? "audio/mpeg"
						: "application/octet-stream", files.get(path));
			} else if (path.equals("/pay") && orders.containsKey(query.get("orderid"))) {
				// the web pay page of an order: there is no payment service, so it stays unpaid
				Order o = orders.get(query.get("orderid"));
				send(ex, 200, "text/html; charset=UTF-8", ("<html><body><h3>" + str(o.goods, "name") + "</h3><p>订单 " + o.id
						+ "，" + str(o.goods, "price") + " 分</p><p>" + (o.paid ? "已支付" : NOT_PAID) + "</p></body></html>")
						.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/share/ring.html") || path.equals("/share/part.html")) {
				send(ex, 200, "text/html; charset=UTF-8", sharePage(path, query, base).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/pic/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", picture(path.substring(5), num(query, "w", 200), num(query, "h", 200)));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static Map<String, String> form(String s) {
		Map<String, String> p = new HashMap<String, String>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** Parts of a multipart/form-data body by name: { filename or null, bytes }. */
	private static Map<String, Object[]> multipart(String contentType, byte[] body) {
		Map<String, Object[]> parts = new HashMap<String, Object[]>();
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
		if (!m.find()) return parts;
		byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, blank, start);
			if (next < 0 || head < 0 || head > next) break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("[ ;]name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				parts.put(name.group(1), new Object[] { file.find() ? file.group(1) : null,
						Arrays.copyOfRange(body, head + 4, next - 2) });
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- the API endpoint

	/**
	 * Checks the hash over the parameters of the part (query or form body) that carries it, as
	 * GenApiHashUrl makes it, then runs the service on the merged parameters.
	 */
	private Map<String, Object> api(Map<String, String> query, Map<String, String> posted, String base) {
		Map<String, String> p = new HashMap<String, String>(query);
		p.putAll(posted);
		Map<String, Object> resp;
		try {
			Map<String, String> signed = posted.containsKey("hash") ? posted : query;
			if (!sign(signed).equalsIgnoreCase(String.valueOf(signed.get("hash")))) throw new ApiError(-1, "签名错误");
			resp = call(req(p, "service"), p, base);
		} catch (ApiError e) {
			resp = env(e.code, e.getMessage(), null);
		}
		if (verbose) System.out.println(p.get("service") + " -> " + resp.get("code") + " " + resp.get("msg"));
		return resp;
	}

	/** md5 of the values sorted by name (case ignored) followed by the key; "hash" itself left out. */
	static String sign(Map<String, String> params) {
		List<String> names = new ArrayList<String>(params.keySet());
		names.remove("hash");
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		StringBuilder sb = new StringBuilder();
		for (String name : names) sb.append(params.get(name));
		return md5(sb.append(KEY).toString());
	}

	private Map<String, Object> call(String service, Map<String, String> p, String base) throws ApiError {
		switch (service) {
		case "login": return login(p);
		case "getphonetype":
			String phone = req(p, "phone");
			return ok(map("res", 1, "msg", phone.startsWith("17") || phone.startsWith("18") ? "4G" : "3G"));
		case "get_crbt_spinfo":
			Map<String, Object> sp = spinfo();
			// a China Mobile SIM (IMSI 46000/2/7, after "@" in the usercode) buys the VIP by third-party pay (type 10)
			if (opt(p, "usercode").matches(".*@4600[027].*")) ((Map<String, Object>) sp.get("orderOption")).put("type", 10);
			return ok(sp);
		case "get_user_crbt_state": return ok(crbtState(target(p, "phone")));
		case "get_user_orderstate": return ok(orderState(target(p, "phone")));
		case "get_userlimitconfig": return ok(page(list("limit"), p));
		case "get_information": return ok(page(where("info", "code", opt(p, "code").replace("-1", "")), p));
		case "get_searchengine_list": return ok(page(list("engine"), p));
		case "check_in": return checkIn(p, base);
		case "getphonebyimsi": return phoneByImsi(p);
		case "get_adlist": return adList(p, base);
		case "record_point_upload":
			inc(points, req(p, "point"));
			return ok(null);
		case "get_part_list": return partList(p, base);
		case "get_ring_list": return ringList(p, base);
		case "search_ring": return search(p, base);
		case "search_topring": return topRings(p, base);
		case "get_taglist": return tagList(p);
		case "get_recommend": return recommend(p);
		case "get_fileurllist": return fileUrls(p, base);
		case "get_linesclass_list": return linesClasses(p);
		case "get_lines_list": return lines(p);
		case "get_linesshow_list": return linesShows(p, base);
		case "creat_linesshow":
			return ok(map("voicepath", base + store("/files/t/" + (nextSeq++) + ".wav",
					speak(req(p, "content"), opt(p, "voice")))));
		case "applau_lines": return applaud(p);
		case "act_getlist": return activities(p, base);
		case "act_info": return activityInfo(p, base);
		case "act_getworkslist": return activityWorks(p);
		case "send_vcode": return sendVcode(p);
		case "getcaptcha": return captcha(p);
		case "user_binding": return binding(p);
		case "open_crbt": return openCrbt(p);
		case "open_ringset_order": return openOrder(p);
		case "unsubscribe_ringset_order": return unsubscribe(p);
		case "order_ring": return orderRing(p);
		case "set_user_crbt": return setCrbt(p);
		case "get_crbt_list": return crbtList(p, base);
		case "del_crbt_setting": return delCrbt(p);
		case "get_uploadurl": return uploadUrl(p, base);
		case "upload_userring": return uploadUserRing(p, base);
		case "get_userring_list": return userRings(p, base);
		case "del_userring": return delUserRing(p);
		case "set_userinfo": return setUserInfo(p, base);
		case "feedback": return feedback(p);
		case "get_message": return messages(p);
		case "get_goodsinfo": return goods(p);
		case "order": return order(p, base);
		case "get_order":
			// MM (4) bills China Mobile numbers; other users are offered the web pay (5) first
			List<Map<String, Object>> payTypes = new ArrayList<Map<String, Object>>(list("paytype"));
			if (!me(p).mobile.matches("(13[4-9]|147|15[0-27-9]|178|18[23478])\\d{8}")) Collections.reverse(payTypes);
			return ok(map("listcount", payTypes.size(), "list", payTypes));
		case "noticeOther": return noticeOther(p);
		default:
			throw new ApiError(0, "未知的接口: " + service);
		}
	}

	// ---------------------------------------------------------------- users and the login chain

	private User me(Map<String, String> p) throws ApiError {
		User u = users.get(req(p, "usercode"));
		if (u == null) throw new ApiError(1000, "未登录");
		return u;
	}

	/** The user of the "phone" parameter when given, else the caller; an unknown number has no state. */
	private User target(Map<String, String> p, String name) throws ApiError {
		String phone = opt(p, name);
		if (phone.isEmpty()) return me(p);
		for (User u : users.values()) {
			if (phone.equals(u.mobile)) return u;
		}
		User nobody = new User();
		nobody.mobile = phone;
		return nobody;
	}

	private Map<String, Object> login(Map<String, String> p) throws ApiError {
		String usercode = req(p, "usercode");
		User u = users.get(usercode);
		if (u == null) {
			if (num(p, "autoregister", 0) != 1) throw new ApiError(1000, "未登录");
			u = new User();
			u.uid = String.valueOf(nextUid++);
			u.usercode = usercode;
			u.nickname = "铃友" + u.uid;
			users.put(usercode, u);
		}
		return ok(userData(u));
	}

	private Map<String, Object> userData(User u) {
		Map<String, Object> d = orderState(u);
		d.remove("res");
		d.putAll(map("uid", u.uid, "isblacklist", 0, "username", "u" + u.uid, "nickname", u.nickname, "picpath",
				u.picpath, "mobile", u.mobile, "qq", "", "weibo", "", "weixin", "", "setcrbtnum", u.crbts.size()));
		return d;
	}

	/** Ends a bought membership whose time is over. */
	private static void refresh(User u) {
		boolean over = u.orderendtime > 0 && System.currentTimeMillis() > u.orderendtime;
		if ((u.orderstate == 2 || u.orderstate == 3) && over) u.orderstate = 4;
	}

	private Map<String, Object> orderState(User u) {
		refresh(u);
		long left = u.orderendtime > 0 ? u.orderendtime - System.currentTimeMillis() : 0;
		boolean warn = u.orderstate == 2 && left > 0 && left < 3 * DAY;
		return map("res", 1, "type", 1, "starttime", u.orderstarttime, "endtime", u.orderendtime, "orderstate",
				u.orderstate, "message", "", "orderstarttime", u.orderstarttime, "orderendtime", u.orderendtime,
				"isorderwarn", warn ? 1 : 0, "orderwarnmsg", warn ? "会员将于" + date(u.orderendtime) + "到期" : "",
				"trystarttime", 0, "tryendtime", 0, "remaindays", left > 0 ? (int) (left / DAY) : 0, "remindtype", 0,
				"trywarn", 0, "bingdate", u.bindtime > 0 ? Integer.parseInt(date(u.bindtime).replace("-", "")) : 0,
				"orderid", u.orderid);
	}

	private static Map<String, Object> crbtState(User u) {
		return map("iscrbt", u.iscrbt, "isdiy", u.isdiy, "errorcode", 0, "crbtinfo",
				map("isfree", 0, "ordertime", u.crbttime, "waitstate", 0));
	}

	private Map<String, Object> spinfo() {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		List<Object> menu = new ArrayList<Object>();
		for (Map<String, Object> r : list("spinfo")) {
			String key = str(r, "key");
			if (key.endsWith("Option") || key.equals("specialmenu")) {
				Map<String, Object> option = map("type", Integer.parseInt(str(r, "type")), "url", str(r, "url"), "value",
						str(r, "value"));
				if (key.equals("specialmenu")) menu.add(option);
				else d.put(key, option);
			} else {
				String v = str(r, "type");
				d.put(key, v.matches("-?[1-9][0-9]*|0") ? (Object) Long.valueOf(v) : v);
			}
		}
		d.put("specialmenu", menu);
		return d;
	}

	private Map<String, Object> checkIn(Map<String, String> p, String base) {
		String latest = config.get("appver");
		boolean older = compareVersions(opt(p, "ver"), latest) < 0 && !config.get("appurl").isEmpty();
		return ok(map("updateaddress", older ? here(base, config.get("appurl")) : "", "isupdate",
				older && "1".equals(config.get("appforce")) ? 1 : 0, "paytypes", config.get("paytypes"),
				"autodownrings", Integer.parseInt(config.get("autodownrings")), "webparturl",
				here(base, config.get("webparturl")), "webringurl", here(base, config.get("webringurl"))));
	}

	/** A path of this server ("/...") as a full URL; other values as they are. */
	private static String here(String base, String url) {
		return url.startsWith("/") ? base + url : url;
	}

	/**
	 * Publishes a new app version that check_in offers to older clients (forced or not), as an
	 * APK file the server makes; only a test calls it.
	 */
	public synchronized void publishApp(String ver, boolean forced) throws IOException {
		ByteArrayOutputStream apk = new ByteArrayOutputStream();
		java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(apk);
		zip.putNextEntry(new java.util.zip.ZipEntry("assets/version.txt"));
		zip.write(ver.getBytes(StandardCharsets.UTF_8));
		zip.close();
		config.put("appver", ver);
		config.put("appforce", forced ? "1" : "0");
		config.put("appurl", store("/files/app/ring-" + ver + ".apk", apk.toByteArray()));
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? toInt(x[i]) : 0) - (i < y.length ? toInt(y[i]) : 0);
			if (d != 0) return d;
		}
		return 0;
	}

	private Map<String, Object> phoneByImsi(Map<String, String> p) throws ApiError {
		String imsi = opt(p, "imsi");
		for (User u : users.values()) {
			if (!imsi.isEmpty() && u.usercode.endsWith("@" + imsi) && !u.mobile.isEmpty()) {
				return ok(map("phone", u.mobile, "bindcode", ""));
			}
		}
		throw new ApiError(0, "未找到号码");
	}

	private Map<String, Object> adList(Map<String, String> p, String base) throws ApiError {
		List<Object> ads = new ArrayList<Object>();
		long now = System.currentTimeMillis();
		for (Map<String, Object> a : list("ad")) {
			long start = parseDate(str(a, "start")), end = parseDate(str(a, "end"));
			if (start <= now && now < end) {
				// a picture ad (adcontype 1) gets a picture of the screen's size
				String content = a.get("adcontype").equals(1L) ? base + "/pic/ad" + str(a, "adid") + ".png?w="
						+ num(p, "wide", 480) + "&h=" + num(p, "high", 800) : str(a, "adcontent");
				ads.add(map("adid", a.get("adid"), "adtype", a.get("adtype"), "adlinktype", a.get("adlinktype"),
						"adlink", a.get("adlink"), "adstartdate", start, "adenddate", end, "adupdate", startTime,
						"adconlist", Arrays.asList(map("adcontype", a.get("adcontype"), "adcontent", content))));
			}
		}
		Map<String, Object> d = page(ads, p);
		d.put("eday_max", Integer.parseInt(config.get("eday_max")));
		return ok(d);
	}

	// ---------------------------------------------------------------- browsing and search

	private Map<String, Object> ringData(Map<String, Object> r, String base) {
		Map<String, Object> d = map("name", r.get("name"), "ringid", r.get("ringid"), "songer", r.get("songer"),
				"synopsis", map("stype", 1, "sinfo", r.get("tags"), "surltype", ""), "picpath",
				base + "/pic/ring" + r.get("ringid") + ".png", "iscrbt", 1, "isringing", 1, "isbell", 1, "issearch", r.get("search"),
				"playtime", r.get("playtime"), "isnew", parseDate(str(r, "date")) > newest() - 60 * DAY ? 1 : 0,
				"ishot", r.get("ishot"));
		String[] cop = str(r, "cop").split(":");
		if (cop.length == 3) d.put("coprinfo", map("type", toInt(cop[0]), "price", toInt(cop[1]), "promote", cop[2]));
		return d;
	}

	private long newest() {
		long newest = 0;
		for (Map<String, Object> r : list("ring")) newest = Math.max(newest, parseDate(str(r, "date")));
		return newest;
	}

	private List<Object> ringsData(List<Map<String, Object>> rings, String base) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : rings) out.add(ringData(r, base));
		return out;
	}

	private Map<String, Object> partList(Map<String, String> p, String base) throws ApiError {
		int type = num(p, "type", 1);
		List<Object> parts = new ArrayList<Object>();
		for (Map<String, Object> r : where("part", "ptype", String.valueOf(type))) {
			int shares = 0;
			for (Map<String, Object> ring : partRings(str(r, "pid"))) shares += count(plays, str(ring, "ringid"));
			parts.add(map("name", r.get("name"), "pid", r.get("pid"), "summary", r.get("summary"), "synopsis",
					map("stype", "1", "sinfo", r.get("summary"), "surltype", ""), "picpath",
					base + "/pic/part" + r.get("pid") + ".png", "headpicpath",
					base + "/pic/part" + r.get("pid") + ".png?w=640&h=240", "sharenum", shares, "ptype", type));
		}
		return ok(page(parts, p));
	}

	/** The rings of a part; a chart (type 2) is ordered by plays. */
	private List<Map<String, Object>> partRings(String pid) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : list("ring")) {
			if (("," + str(r, "parts") + ",").contains("," + pid + ",")) found.add(r);
		}
		Map<String, Object> part = find("part", "pid", pid);
		if (part != null && ((Long) part.get("ptype")).intValue() == 2) Collections.sort(found, byPlays());
		return found;
	}

	private Desc<Map<String, Object>> byPlays() {
		return new Desc<Map<String, Object>>() {
			long of(Map<String, Object> r) {
				return 2 * count(plays, str(r, "ringid")) + (Long) r.get("ishot");
			}
		};
	}

	private Map<String, Object> ringList(Map<String, String> p, String base) throws ApiError {
		String pid = req(p, "pid");
		List<Map<String, Object>> rings;
		if (pid.equals("-1")) {
			rings = songs();
			Collections.sort(rings, new Desc<Map<String, Object>>() {
				long of(Map<String, Object> r) {
					return parseDate(str(r, "date"));
				}
			});
		} else if (pid.equals("-3") || find("part", "pid", pid) != null) {
			rings = partRings(pid);
		} else {
			throw new ApiError(0, "分类不存在");
		}
		return ok(page(ringsData(rings, base), p));
	}

	private Map<String, Object> search(Map<String, String> p, String base) throws ApiError {
		String key = req(p, "key").trim().toLowerCase();
		inc(searches, key);
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : songs()) {
			String text = (str(r, "name") + "|" + str(r, "songer") + "|" + str(r, "tags")).toLowerCase();
			if (text.contains(key)) found.add(r);
		}
		return ok(page(ringsData(found, base), p));
	}

	private Map<String, Object> topRings(Map<String, String> p, String base) throws ApiError {
		List<Map<String, Object>> rings = songs();
		Collections.sort(rings, byPlays());
		return ok(page(ringsData(rings, base), p));
	}

	/** Type 3: the singers of the catalog, most rings first; other types: the ring tags. */
	private Map<String, Object> tagList(Map<String, String> p) throws ApiError {
		final Map<String, Integer> names = new LinkedHashMap<String, Integer>();
		boolean singers = num(p, "type", 3) == 3;
		for (Map<String, Object> r : songs()) {
			for (String name : singers ? new String[] { str(r, "songer") } : str(r, "tags").split(",")) inc(names, name);
		}
		List<String> sorted = new ArrayList<String>(names.keySet());
		Collections.sort(sorted, new Desc<String>() {
			long of(String name) {
				return names.get(name);
			}
		});
		List<Object> tags = new ArrayList<Object>();
		for (String name : sorted) {
			tags.add(map("name", name, "value", name, "code", String.valueOf(names.get(name))));
		}
		return ok(page(tags, p));
	}

	/** Hot words of a position, the most searched first. */
	private Map<String, Object> recommend(Map<String, String> p) throws ApiError {
		int position = num(p, "position", 2);
		List<Map<String, Object>> words = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : where("hot", "position", String.valueOf(position))) {
			Map<String, Object> w = new LinkedHashMap<String, Object>(r);
			w.putAll(map("picpath", "", "url", ""));
			words.add(w);
		}
		Collections.sort(words, new Desc<Map<String, Object>>() {
			long of(Map<String, Object> w) {
				return count(searches, str(w, "name").toLowerCase());
			}
		});
		return ok(page(words, p));
	}

	private Map<String, Object> fileUrls(Map<String, String> p, String base) throws ApiError {
		String id = req(p, "ringid");
		Work w = work(id);
		Map<String, Object> r = ring(w != null ? w.playid : id);
		if (r == null && w == null) throw new ApiError(1008, "不存在的彩铃");
		String path = r != null ? "/files/ring/" + r.get("ringid") + ".wav" : w.path;
		long size = r != null ? 44 + 2L * RATE * (Long) r.get("playtime") : files.get(path).length;
		inc(plays, id);
		return ok(page(Arrays.asList(map("url", base + path + "?id=" + id, "endtime",
				System.currentTimeMillis() + 3600 * 1000, "type", 1, "downloadBety", size, "delay", 0)), p));
	}

	// ---------------------------------------------------------------- lines shows and activities

	private Map<String, Object> linesClasses(Map<String, String> p) throws ApiError {
		List<Object> classes = new ArrayList<Object>();
		for (Map<String, Object> c : list("linesclass")) classes.add(map("name", c.get("name"), "cid", c.get("cid")));
		return ok(page(classes, p));
	}

	private Map<String, Object> lines(Map<String, String> p) throws ApiError {
		Map<String, Object> c = find("linesclass", "cid", req(p, "lcid"));
		if (c == null) throw new ApiError(0, "分类不存在");
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> l : where("lines", "cid", str(c, "cid"))) {
			found.add(map("name", l.get("name"), "lid", l.get("lid"), "content", l.get("content"), "synopsis",
					l.get("synopsis"), "shownum", shows(str(l, "lid")).size()));
		}
		Map<String, Object> d = page(found, p);
		d.put("banner", map("type", c.get("bannertype"), "info", c.get("bannerinfo")));
		return ok(d);
	}

	/** The shows of a line, the most applauded first. */
	private List<Work> shows(String lid) {
		List<Work> found = new ArrayList<Work>();
		for (Work w : works) {
			if (w.usetype == 3 && w.objid.equals(lid)) found.add(w);
		}
		Collections.sort(found, new Desc<Work>() {
			long of(Work w) {
				return w.applaud;
			}
		});
		return found;
	}

	private Map<String, Object> linesShows(Map<String, String> p, String base) throws ApiError {
		List<Object> found = new ArrayList<Object>();
		for (Work w : shows(req(p, "lid"))) {
			found.add(map("name", w.name, "sid", w.id, "applaudnum", w.applaud, "picpath",
					base + "/pic/show" + w.id + ".png"));
		}
		return ok(page(found, p));
	}

	private Map<String, Object> applaud(Map<String, String> p) throws ApiError {
		Work w = work(req(p, "sid"));
		if (w == null || w.usetype != 3) throw new ApiError(1008, "台词秀不存在");
		w.applaud++;
		return ok(map("applaudnum", w.applaud));
	}

	private Map<String, Object> activities(Map<String, String> p, String base) throws ApiError {
		int wide = Math.max(16, num(p, "logowide", 480));
		List<Object> found = new ArrayList<Object>();
		for (Map<String, Object> a : list("activity")) {
			found.add(map("actid", a.get("actid"), "name", a.get("name"), "type", a.get("contype"), "btype",
					a.get("btype"), "url", a.get("content"), "logopath",
					base + "/pic/act" + a.get("actid") + ".png?w=" + wide + "&h=" + wide / 3, "status", a.get("status")));
		}
		return ok(page(found, p));
	}

	private Map<String, Object> activityInfo(Map<String, String> p, String base) throws ApiError {
		Map<String, Object> a = find("activity", "actid", req(p, "actid"));
		if (a == null) throw new ApiError(0, "活动不存在");
		return ok(map("name", a.get("name"), "logopath", base + "/pic/act" + a.get("actid") + ".png?w=480&h=160",
				"contype", a.get("contype"), "content", a.get("content")));
	}

	/** Works of the activities, filtered by the search_* parameters; order 1 = newest first (the client's 最新 tab), else most set. */
	private Map<String, Object> activityWorks(Map<String, String> p) throws ApiError {
		List<Work> found = new ArrayList<Work>();
		for (Work w : works) {
			Map<String, Object> a = find("activity", "actid", w.objid);
			if (w.usetype == 2 && a != null && (opt(p, "search_actid").isEmpty() || w.objid.equals(p.get("search_actid")))
					&& w.name.contains(opt(p, "search_name")) && phone(w).contains(opt(p, "search_phone"))
					&& str(a, "name").contains(opt(p, "search_actname"))
					&& (opt(p, "search_status").isEmpty() || w.status == num(p, "search_status", 0))) {
				found.add(w);
			}
		}
		final boolean bySetnum = num(p, "order", 1) != 1;
		Collections.sort(found, new Desc<Work>() {
			long of(Work w) {
				return bySetnum ? w.setnum : w.time;
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (Work w : found) {
			Map<String, Object> a = find("activity", "actid", w.objid);
			out.add(map("workid", w.id, "playid", w.playid, "name", w.name, "phone", phone(w), "setnum", w.setnum,
					"actid", w.objid, "actname", a.get("name"), "actstatus", a.get("status"), "status", w.status,
					"updatetime", w.time));
		}
		return ok(page(out, p));
	}

	/** The shown number of a work's author: the seed's, or the owner's with the middle hidden. */
	private static String phone(Work w) {
		String m = w.owner != null ? w.owner.mobile : w.phone;
		return m.length() == 11 && w.owner != null ? m.substring(0, 3) + "****" + m.substring(7) : m;
	}

	// ---------------------------------------------------------------- codes

	private Map<String, Object> sendVcode(Map<String, String> p) throws ApiError {
		String mobile = req(p, "mobile");
		if (!mobile.matches("1[0-9]{10}")) throw new ApiError(0, "手机号码格式错误");
		return ok(map("vcode", sendCode(mobile, req(p, "usercode"))));
	}

	/** "Sends" a code by SMS: kept for the check, printed, and posted to the asking user's message centre. */
	private String sendCode(String phone, String usercode) {
		Code c = new Code();
		c.code = String.valueOf(1000 + random.nextInt(9000));
		c.usercode = usercode;
		c.time = System.currentTimeMillis();
		codes.put(phone, c);
		System.out.println("RingServer sms to " + phone + ": " + c.code);
		User u = users.get(usercode);
		if (u != null) post(u.uid, 0, 1, "短信验证码", "发送到" + phone + "的验证码是" + c.code, "", System.currentTimeMillis());
		return c.code;
	}

	private Map<String, Object> captcha(Map<String, String> p) throws ApiError {
		String phone = req(p, "cphone");
		String code = String.valueOf(1000 + random.nextInt(9000));
		captchas.put(phone, code);
		return ok(map("code", 1, "name", "captcha.png", "value", Base64.getEncoder().encodeToString(captchaPng(code))));
	}

	/**
	 * Checks the operator code "pwd" the client sends for "phone" (pwd/key/sms): "-1" asks for a
	 * code by SMS, "-<captcha>" asks for one after the picture code of getcaptcha, a code must be
	 * the one last sent to the phone, and "" stands for a send_vcode code the client checked itself
	 * (sent to this phone for this device), or for the user's own bound number. Returns true when
	 * a code was sent and nothing else is to be done yet.
	 */
	private boolean verify(User u, String phone, String pwd) throws ApiError {
		if (phone.isEmpty()) throw new ApiError(1001, "未绑定手机");
		if (pwd.startsWith("-")) {
			String captcha = pwd.equals("-1") ? null : captchas.remove(phone);
			if (!pwd.equals("-1") && (captcha == null || !captcha.equalsIgnoreCase(pwd.substring(1)))) {
				throw new ApiError(1010, "图形验证码错误");
			}
			sendCode(phone, u.usercode);
			return true;
		}
		if (pwd.isEmpty() && phone.equals(u.mobile)) return false;
		Code c = codes.get(phone);
		if (c == null || !(pwd.isEmpty() ? c.usercode.equals(u.usercode) : c.code.equals(pwd))) {
			throw new ApiError(1010, "验证码错误");
		}
		codes.remove(phone);
		if (System.currentTimeMillis() - c.time > 1000 * Long.parseLong(config.get("codelife"))) {
			throw new ApiError(1011, "验证码超时");
		}
		return false;
	}

	private void bind(User u, String phone) {
		for (User other : users.values()) {
			if (other != u && phone.equals(other.mobile)) other.mobile = "";
		}
		if (!phone.equals(u.mobile)) {
			u.mobile = phone;
			u.bindtime = System.currentTimeMillis();
		}
	}

	/** Binds the number that "info" names: a code sent to it, or the number itself (see verify). */
	private Map<String, Object> binding(Map<String, String> p) throws ApiError {
		User u = me(p);
		String info = req(p, "info");
		String phone = info;
		for (Map.Entry<String, Code> e : codes.entrySet()) {
			if (e.getValue().code.equals(info) && e.getValue().usercode.equals(u.usercode)) phone = e.getKey();
		}
		if (verify(u, phone, phone.equals(info) ? "" : info)) throw new ApiError(2002, "验证短信已经发送");
		bind(u, phone);
		return ok(null);
	}

	/** The phone an operation is for: the parameter when given, else the user's bound number. */
	private static String phoneOf(User u, Map<String, String> p, String name) {
		String phone = opt(p, name);
		return phone.isEmpty() ? u.mobile : phone;
	}

	private Map<String, Object> openCrbt(Map<String, String> p) throws ApiError {
		User u = me(p);
		String phone = phoneOf(u, p, "userphone");
		try {
			if (verify(u, phone, opt(p, "pwd"))) return ok(map("res", 2002, "message", "验证短信已经发送"));
		} catch (ApiError e) {
			return ok(map("res", e.code, "message", e.getMessage()));
		}
		if (!billingPaid) return ok(map("res", 0, "message", NOT_PAID, "operating", new ArrayList<Object>()));
		bind(u, phone);
		int type = num(p, "type", 1);
		u.iscrbt = 1;
		u.crbttime = u.crbttime > 0 ? u.crbttime : System.currentTimeMillis();
		if (type == 2 || num(p, "withdiy", 0) == 1) u.isdiy = 1;
		post(u.uid, 0, 1, "开通成功", type == 2 ? "DIY彩铃功能已开通" : "彩铃功能已开通", "", System.currentTimeMillis());
		return ok(map("res", 1, "message", "开通成功", "operating", new ArrayList<Object>()));
	}

	private Map<String, Object> withRes(User u, int res, String message) {
		Map<String, Object> d = orderState(u);
		d.put("res", res);
		d.put("message", message);
		return d;
	}

	private Map<String, Object> openOrder(Map<String, String> p) throws ApiError {
		User u = me(p);
		refresh(u);
		if (u.orderstate == 2 || u.orderstate == 3) return ok(withRes(u, 1009, "用户已经包月"));
		String phone = phoneOf(u, p, "userphone");
		try {
			if (verify(u, phone, opt(p, "key"))) return ok(withRes(u, 2002, "验证短信已经发送"));
		} catch (ApiError e) {
			return ok(withRes(u, e.code, e.getMessage()));
		}
		if (!billingPaid) return ok(withRes(u, 0, NOT_PAID));
		bind(u, phone);
		u.orderstate = 2;
		u.orderstarttime = System.currentTimeMillis();
		u.orderendtime = -1;
		u.orderid = "RS" + u.uid + (nextSeq++);
		post(u.uid, 0, 1, "会员开通成功", "您已开通炫铃会员，每月自动续订", "", System.currentTimeMillis());
		return ok(withRes(u, 1, "开通成功"));
	}

	/** Ends the monthly membership of "phone" (or the caller); a bought period can't be ended. */
	private Map<String, Object> unsubscribe(Map<String, String> p) throws ApiError {
		User u = me(p);
		String phone = phoneOf(u, p, "phone");
		User t = phone.equals(u.mobile) ? u : target(p, "phone");
		try {
			if (verify(u, phone, opt(p, "sms"))) return ok(withRes(t, 1, "验证短信已经发送"));
		} catch (ApiError e) {
			return ok(withRes(t, e.code, e.getMessage()));
		}
		refresh(t);
		if (t.orderstate != 2 && t.orderstate != 3) return ok(withRes(t, 1013, "用户未订购"));
		if (t.orderendtime != -1) return ok(withRes(t, 1012, "购买时间段用户不能退订"));
		t.orderstate = 4;
		t.orderendtime = System.currentTimeMillis();
		return ok(withRes(t, 1, "退订成功"));
	}

	// ---------------------------------------------------------------- CRBT settings

	/** A ring that can be set as CRBT: a catalog ring or a user's ring; null when neither. */
	private Object crbtRing(String id) {
		Map<String, Object> r = ring(id);
		return r != null ? r : work(id);
	}

	/**
	 * Sets "ringid" for the callers (none = the default ring). A caller has one ring, so it leaves
	 * its other settings; the number of settings is bounded by the spinfo's crbtmax.
	 */
	private void putCrbt(User u, String ringid, int idtype, List<String> callers) throws ApiError {
		if (u.iscrbt != 1) throw new ApiError(3001, "彩铃未开通");
		Object ring = crbtRing(ringid);
		if (ring == null) throw new ApiError(1008, "不存在的彩铃");
		if (ring instanceof Work && u.isdiy != 1) throw new ApiError(3002, "diy功能未开通");
		List<Crbt> next = new ArrayList<Crbt>();
		Crbt same = null;
		for (Crbt c : u.crbts) {
			Crbt k = new Crbt();
			k.ringid = c.ringid;
			k.idtype = c.idtype;
			k.callers.addAll(c.callers);
			k.callers.removeAll(callers);
			if (c.callers.isEmpty() == callers.isEmpty() && c.ringid.equals(ringid)) {
				same = k;
				next.add(k);
			} else if (c.callers.isEmpty() ? !callers.isEmpty() : !k.callers.isEmpty()) {
				next.add(k);
			}
		}
		if (same == null) {
			same = new Crbt();
			same.ringid = ringid;
			next.add(same);
		}
		Object max = spinfo().get("crbtmax");
		if (max instanceof Long && next.size() > (Long) max) throw new ApiError(2006, "群组达到上限（起效彩铃限制）");
		same.idtype = idtype;
		same.callers.addAll(callers);
		u.crbts = next;
		for (Work w : works) {
			if (w.playid.equals(ringid)) w.setnum++;
		}
	}

	/** Callers as RingSetParseDao sends them: numbers of one contact joined by ",", contacts by "|". */
	private static List<String> callers(String s) {
		List<String> out = new ArrayList<String>(new LinkedHashSet<String>(Arrays.asList(s.split("[,|]"))));
		out.remove("");
		return out;
	}

	private Map<String, Object> setCrbt(Map<String, String> p) throws ApiError {
		User u = me(p);
		putCrbt(u, req(p, "ringid"), num(p, "idtype", 1), callers(opt(p, "caller")));
		return ok(map("res", 1, "resmsg", "设置成功", "message", u.crbts.size()));
	}

	private Map<String, Object> orderRing(Map<String, String> p) throws ApiError {
		User u = me(p);
		String ringid = req(p, "ringid");
		if (ring(ringid) == null) throw new ApiError(1008, "不存在的彩铃");
		String phone = phoneOf(u, p, "uphone");
		if (verify(u, phone, opt(p, "key"))) throw new ApiError(2002, "验证短信已经发送");
		if (!billingPaid) throw new ApiError(1014, NOT_PAID);
		bind(u, phone);
		if (u.ordered.contains(ringid)) throw new ApiError(10051, "已订购该彩铃");
		putCrbt(u, ringid, 1, num(p, "isdefault", 1) == 1 ? new ArrayList<String>() : callers(opt(p, "caller")));
		u.ordered.add(ringid);
		return ok(null);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> crbtList(Map<String, String> p, String base) throws ApiError {
		User u = me(p);
		List<Object> out = new ArrayList<Object>();
		for (Crbt c : u.crbts) {
			Object ring = crbtRing(c.ringid);
			boolean diy = ring instanceof Work;
			Map<String, Object> r = diy ? null : (Map<String, Object>) ring;
			String caller = String.join(",", c.callers);
			out.add(map("ringid", c.ringid, "sourceid", c.ringid, "sourcetype", c.idtype, "picpath",
					base + "/pic/ring" + c.ringid + ".png", "name", diy ? ((Work) ring).name : r.get("name"),
					"wavplaytime", 1000L * (diy ? ((Work) ring).playtime : (Long) r.get("playtime")), "sptype", 1, "url",
					base + (diy ? ((Work) ring).path : "/files/ring/" + c.ringid + ".wav"), "caller",
					caller.isEmpty() ? "0" : caller, "isdiy", diy ? 1 : 0, "diystate", 2));
		}
		return ok(page(out, p));
	}

	/** Removes "ringid" for one caller ("0" = the default ring) or, with caller -2 or none, for all. */
	private Map<String, Object> delCrbt(Map<String, String> p) throws ApiError {
		User u = me(p);
		String ringid = req(p, "ringid");
		String caller = opt(p, "caller");
		boolean found = false;
		for (Iterator<Crbt> it = u.crbts.iterator(); it.hasNext();) {
			Crbt c = it.next();
			boolean all = caller.isEmpty() || caller.equals("-2") || caller.equals("0") && c.callers.isEmpty();
			if (c.ringid.equals(ringid) && (all || c.callers.remove(caller))) {
				found = true;
				if (all || c.callers.isEmpty()) it.remove();
			}
		}
		if (!found) throw new ApiError(1008, "不存在的彩铃");
		return ok(map("res", 1, "resmsg", "删除成功", "message", u.crbts.size()));
	}

	// ---------------------------------------------------------------- uploads and user rings

	private Map<String, Object> uploadUrl(Map<String, String> p, String base) throws ApiError {
		User u = me(p);
		String token = md5(u.uid + System.nanoTime()).substring(0, 16);
		uploads.put(token, new Object[] { u, req(p, "filename") });
		return ok(map("url", base + "/upload?t=" + token, "signature", md5(token + KEY), "policy", ""));
	}

	/** The upload target of get_uploadurl: keeps the "file" part and answers its URL. */
	private Map<String, Object> upload(Map<String, String> query, Map<String, Object[]> parts, String base) {
		String token = String.valueOf(query.get("t"));
		Object[] up = uploads.get(token);
		Object[] sig = parts.get("signature");
		Object[] file = parts.get("file");
		if (up == null || sig == null || !md5(token + KEY).equals(new String((byte[]) sig[1], StandardCharsets.UTF_8))) {
			return env(0, "上传地址无效", null);
		}
		if (file == null || ((byte[]) file[1]).length == 0) return env(0, "缺少文件", null);
		uploads.remove(token);
		String name = (String) up[1];
		String path = store("/files/u/" + token + name.substring(Math.max(0, name.lastIndexOf('.'))), (byte[]) file[1]);
		Map<String, Object> resp = env(1, "成功", null);
		resp.put("url", base + path);
		return resp;
	}

	/** Share upload of FileUtil.uploadFileForShareThread: keeps the file and answers a greeting id. */
	private Map<String, Object> share(Map<String, String> query, Map<String, Object[]> parts, String base) {
		Object[] file = parts.get("file");
		if (file == null || ((byte[]) file[1]).length == 0) return env(0, "缺少文件", null);
		String id = "G" + (nextSeq++);
		String name = String.valueOf(file[0]);
		String path = store("/files/share/" + id + name.substring(Math.max(0, name.lastIndexOf('.'))), (byte[]) file[1]);
		System.out.println("RingServer share " + id + " uid=" + query.get("uid") + " data=" + query.get("data"));
		return ok(map("greetingid", id, "url", base + path));
	}

	/** The web page a shared link opens: the ring (name, singer, its audio) or the theme/part. */
	private String sharePage(String path, Map<String, String> query, String base) {
		StringBuilder sb = new StringBuilder("<html><body>");
		Map<String, Object> r = path.endsWith("ring.html") ? ring(opt(query, "ringid")) : null;
		Map<String, Object> part = path.endsWith("part.html") ? find("part", "pid", opt(query, "partid")) : null;
		if (r != null) {
			sb.append("<h3>").append(str(r, "name")).append("</h3><p>").append(str(r, "songer")).append("</p><audio src=\"")
					.append(base).append("/files/ring/").append(str(r, "ringid")).append(".wav\" controls></audio>");
		} else if (part != null) {
			sb.append("<h3>").append(str(part, "name")).append("</h3><p>").append(str(part, "summary")).append("</p>");
		} else {
			sb.append("<p>铃声不存在</p>");
		}
		return sb.append("</body></html>").toString();
	}

	private String pathOf(String url) throws ApiError {
		int i = url.indexOf("/files/");
		if (i < 0 || !files.containsKey(url.substring(i))) throw new ApiError(0, "文件不存在: " + url);
		return url.substring(i);
	}

	/** Registers uploaded files as a ring of the user; usetype 3 makes it a show of line "objid", 2 a work of activity "objid". */
	private Map<String, Object> uploadUserRing(Map<String, String> p, String base) throws ApiError {
		User u = me(p);
		String[] urls = req(p, "url").split("\\|");
		String path = pathOf(urls[0]);
		for (String url : urls) pathOf(url);
		int usetype = num(p, "usetype", 0);
		String objid = opt(p, "objid");
		if (usetype == 3 && find("lines", "lid", objid) == null) throw new ApiError(0, "台词不存在");
		Map<String, Object> act = find("activity", "actid", objid);
		if (usetype == 2 && (act == null || ((Long) act.get("status")).intValue() != 1)) {
			throw new ApiError(0, "活动不存在或已结束");
		}
		Work w = addWork(u, opt(p, "title").isEmpty() ? "我的铃声" : p.get("title"), path, usetype, objid);
		w.intro = opt(p, "introduction");
		w.playtime = num(p, "playtime", 0) > 0 ? num(p, "playtime", 0)
				: Math.max(1, (files.get(path).length - 44) / (2 * RATE));
		return ok(map("userringid", w.id, "diyringid", w.id, "url", base + path));
	}

	private Map<String, Object> userRings(Map<String, String> p, String base) throws ApiError {
		User u = me(p);
		List<Object> out = new ArrayList<Object>();
		for (Work w : works) {
			if (w.owner == u) {
				out.add(map("name", w.name, "ringid", w.id, "songer", u.nickname, "synopsis",
						map("stype", 1, "sinfo", w.intro, "surltype", ""), "picpath", base + "/pic/ring" + w.id + ".png",
						"iscrbt", 1, "isringing", 1, "isbell", 1, "issearch", 0, "playtime", w.playtime, "isnew", 1,
						"ishot", 0));
			}
		}
		return ok(page(out, p));
	}

	private Map<String, Object> delUserRing(Map<String, String> p) throws ApiError {
		User u = me(p);
		Work w = work(req(p, "objid"));
		if (w == null || w.owner != u) throw new ApiError(1008, "不存在的彩铃");
		works.remove(w);
		files.remove(w.path);
		for (Iterator<Crbt> it = u.crbts.iterator(); it.hasNext();) {
			if (it.next().ringid.equals(String.valueOf(w.id))) it.remove();
		}
		return ok(null);
	}

	private Map<String, Object> setUserInfo(Map<String, String> p, String base) throws ApiError {
		User u = me(p);
		u.nickname = p.containsKey("nickname") ? p.get("nickname") : u.nickname;
		u.email = p.containsKey("email") ? p.get("email") : u.email;
		String headpic = opt(p, "headpic");
		if (!headpic.isEmpty()) {
			try {
				String ext = opt(p, "picformat").isEmpty() ? "jpg" : p.get("picformat").toLowerCase();
				u.picpath = base + store("/files/head/" + u.uid + "." + ext, Base64.getMimeDecoder().decode(headpic));
			} catch (IllegalArgumentException e) {
				throw new ApiError(0, "头像数据错误");
			}
		}
		return ok(userData(u));
	}

	private Map<String, Object> feedback(Map<String, String> p) throws ApiError {
		String content = req(p, "content");
		User u = users.get(opt(p, "usercode"));
		feedbacks.add((u != null ? u.uid : "-") + " " + opt(p, "ver") + ": " + content);
		System.out.println("RingServer feedback " + feedbacks.get(feedbacks.size() - 1));
		if (u != null) post(u.uid, 0, 1, "感谢您的反馈", "我们已收到您的意见：" + content, "", System.currentTimeMillis());
		return ok(null);
	}

	// ---------------------------------------------------------------- message centre

	private void post(String uid, long id, int type, String title, String content, String address, long time) {
		messages.add(map("objid", id > 0 ? id : 1000 + messages.size(), "title", title, "content", content, "type", type,
				"address", address, "time", time, "uid", uid));
	}

	/** Messages for the user (and for all) published after "datetime" (ms). */
	private Map<String, Object> messages(Map<String, String> p) throws ApiError {
		User u = me(p);
		long since = opt(p, "datetime").matches("[0-9]+") ? Long.parseLong(p.get("datetime")) : 0;
		long now = System.currentTimeMillis();
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : messages) {
			long time = (Long) m.get("time");
			if ((m.get("uid") == null || u.uid.equals(m.get("uid"))) && time > since && time <= now) {
				Map<String, Object> copy = new LinkedHashMap<String, Object>(m);
				copy.remove("uid");
				out.add(copy);
			}
		}
		return ok(map("time", now, "list_count", out.size(), "list", out));
	}

	// ---------------------------------------------------------------- goods and orders

	private Map<String, Object> goodsData(Map<String, Object> g) {
		List<Object> outs = new ArrayList<Object>();
		for (String out : str(g, "outs").split(",")) {
			String[] f = out.split(":");
			outs.add(map("outid", f[0], "paytype", toInt(f[1]), "paynum", toInt(f[2])));
		}
		return map("goodsid", g.get("goodsid"), "name", g.get("name"), "synopsis", g.get("synopsis"), "price",
				g.get("price"), "usprice", g.get("usprice"), "outlist_count", outs.size(), "outlist", outs);
	}

	private Map<String, Object> goods(Map<String, String> p) throws ApiError {
		int id = num(p, "goodsid", 0);
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> g : where("goods", "goodsid", id == 0 ? "" : String.valueOf(id))) out.add(goodsData(g));
		return ok(map("listcount", out.size(), "list", out));
	}

	private Map<String, Object> order(Map<String, String> p, String base) throws ApiError {
		User u = me(p);
		Map<String, Object> g = find("goods", "goodsid", req(p, "goodsid"));
		if (g == null) throw new ApiError(0, "商品不存在");
		if (!str(g, "price").equals(req(p, "total_fee"))) throw new ApiError(0, "金额不符");
		Order o = new Order();
		o.id = "RS" + new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()) + (nextSeq++);
		o.user = u;
		o.goods = g;
		orders.put(o.id, o);
		String info = "orderid=" + o.id + "&goodsid=" + g.get("goodsid") + "&total_fee=" + g.get("price");
		return ok(map("orderid", o.id, "orderInfo", info, "orderSign", md5(info + KEY), "appID", config.get("appid"),
				"appKey", "", "payAddress", num(p, "paytype", 0) == 5 ? base + "/pay?orderid=" + o.id : ""));
	}

	/** The client's notice that an order was paid (sign as RingSetParseDao.noticeOther makes it). */
	private Map<String, Object> noticeOther(Map<String, String> p) throws ApiError {
		User u = me(p);
		Order o = orders.get(req(p, "orderID"));
		if (o == null || o.user != u || !str(o.goods, "goodsid").equals(req(p, "goodsid"))) {
			throw new ApiError(0, "订单不存在");
		}
		String sign = md5(p.get("orderID") + "#" + p.get("goodsid") + "#" + req(p, "outgoodisID") + "#"
				+ req(p, "paytype") + "#" + req(p, "buynum") + "#" + req(p, "total_fee") + "#" + req(p, "time")
				+ "#9sky");
		if (!sign.equalsIgnoreCase(req(p, "sign")) || !("," + str(o.goods, "outs")).contains("," + p.get("outgoodisID") + ":")) {
			throw new ApiError(0, "签名错误");
		}
		if (!o.paid) {
			o.paid = true;
			refresh(u);
			long now = System.currentTimeMillis();
			boolean active = u.orderstate == 2 && u.orderendtime > now;
			u.orderstarttime = active ? u.orderstarttime : now;
			u.orderendtime = (active ? u.orderendtime : now) + DAY * (Long) o.goods.get("days");
			u.orderstate = 2;
			u.orderid = o.id;
			post(u.uid, 0, 1, "购买成功", str(o.goods, "name") + "，有效期至" + date(u.orderendtime), "", now);
		}
		return ok(null);
	}

	// ---------------------------------------------------------------- audio and pictures

	/** 16-bit mono PCM WAV at 8 kHz. */
	private static byte[] wav(short[] samples) {
		ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + 2 * samples.length);
		b.put("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1);
		b.putInt(RATE).putInt(2 * RATE).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(2 * samples.length);
		for (short v : samples) b.putShort(v);
		return b.array();
	}

	private static void tone(short[] s, int from, int len, double freq) {
		for (int k = 0; k < len && from + k < s.length; k++) {
			double env = Math.min(1, k / 200.0) * Math.min(1, (len - k) / 400.0);
			s[from + k] = (short) (7000 * env * Math.sin(2 * Math.PI * freq * k / RATE));
		}
	}

	/** A ring's tune: notes of a pentatonic scale picked from the ring id. */
	static byte[] tune(int id, int seconds) {
		Random r = new Random(id);
		short[] s = new short[seconds * RATE];
		double base = 220 * Math.pow(2, r.nextInt(5) / 12.0);
		for (int i = 0; i < s.length;) {
			int len = RATE / 4 * (1 + r.nextInt(2));
			tone(s, i, len, base * Math.pow(2, SCALE[r.nextInt(SCALE.length)] / 12.0));
			i += len;
		}
		return wav(s);
	}

	/** The "voice" of a lines show: a short clip per character, lower for the boy's voice (4) than the girl's (2). */
	static byte[] speak(String text, String voice) {
		double base = "4".equals(voice) ? 130.81 : 261.63;
		int clip = RATE / 5;
		short[] s = new short[Math.max(1, text.length()) * clip];
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isLetterOrDigit(c)) {
				tone(s, i * clip, clip * 4 / 5, base * Math.pow(2, SCALE[c % SCALE.length] / 12.0));
			}
		}
		return wav(s);
	}

	/** A picture in a colour taken from its name, lighter towards the bottom. */
	private static byte[] picture(String name, int w, int h) {
		w = Math.max(16, Math.min(720, w));
		h = Math.max(16, Math.min(720, h));
		int hash = name.hashCode();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			int rgb = 0;
			for (int c = 0; c < 3; c++) {
				int v = 60 + (hash >> (c * 8) & 0x7f);
				rgb = rgb << 8 | (v + (255 - v) * y / (2 * h));
			}
			for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
		}
		return png(img);
	}

	private byte[] captchaPng(String code) {
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 100 * 40; i++) {
			img.setRGB(i % 100, i / 100, random.nextInt(10) == 0 ? 0xb0b0b0 : 0xf4f4f4);
		}
		for (int d = 0; d < code.length(); d++) {
			String glyph = DIGITS[code.charAt(d) - '0'];
			int x0 = 10 + d * 22, y0 = 4 + random.nextInt(10), color = random.nextInt(0x606060);
			for (int i = 0; i < 20 * 12; i++) {
				if (glyph.charAt(i / 48 * 3 + i % 12 / 4) == '1') img.setRGB(x0 + i % 12, y0 + i / 12, color);
			}
		}
		return png(img);
	}

	private static byte[] png(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- small helpers

	private static Map<String, Object> env(int code, String msg, Object data) {
		Map<String, Object> resp = map("code", code, "msg", msg);
		if (data != null) resp.put("data", data);
		return resp;
	}

	private static Map<String, Object> ok(Object data) {
		return env(1, "成功", data != null ? data : new LinkedHashMap<String, Object>());
	}

	/** One page of a list: "start" is an index, "records" a count (-1 = all). */
	private static Map<String, Object> page(List<?> all, Map<String, String> p) throws ApiError {
		int start = Math.max(0, num(p, "start", 0));
		int records = num(p, "records", -1);
		int end = records < 0 ? all.size() : Math.min(all.size(), start + records);
		List<Object> list = new ArrayList<Object>(start < end ? all.subList(start, end) : new ArrayList<Object>());
		return map("total_count", all.size(), "list_count", list.size(), "list", list);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static String req(Map<String, String> p, String name) throws ApiError {
		String v = p.get(name);
		if (v == null || v.isEmpty()) throw new ApiError(0, "缺少参数: " + name);
		return v;
	}

	private static String opt(Map<String, String> p, String name) {
		String v = p.get(name);
		return v != null ? v : "";
	}

	private static int num(Map<String, String> p, String name, int def) throws ApiError {
		String v = opt(p, name);
		try {
			return v.isEmpty() ? def : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			throw new ApiError(0, "参数错误: " + name);
		}
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(Map<String, Object> m, String name) {
		return m == null ? "" : String.valueOf(m.get(name));
	}

	private static void inc(Map<String, Integer> counts, String key) {
		counts.put(key, count(counts, key) + 1);
	}

	private static int count(Map<String, Integer> counts, String key) {
		Integer n = counts.get(key);
		return n != null ? n : 0;
	}

	private static long parseDate(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] json(Object o) {
		StringBuilder sb = new StringBuilder();
		json(sb, o);
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void json(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				json(sb, String.valueOf(e.getKey()));
				sb.append(':');
				json(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			String sep = "";
			for (Object item : (Collection<?>) o) {
				sb.append(sep);
				json(sb, item);
				sep = ",";
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\');
				sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			sb.append('"');
		}
	}
}
