// Stand-in for the AiXiLian backend (/ODM/*.action), which cannot be had: a loopback HTTP server answering the app's requests from Store.
package com.ao.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 爱洗脸后台的替身: POST表单(或GET参数) -> [{"isSuccess":"yes"|"no",...}]。
 * BackendServer s = BackendServer.start(0); System.setProperty("aixilian.server", s.baseUrl()); ... s.stop();
 */
public class BackendServer {
	public final Store store = new Store();
	private final HttpServer http;
	/** 接口应答前等的毫秒数: 慢的网络 */
	public volatile long lag;

	/** 失败的应答: isSuccess为no, error为原因 */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
	}

	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer(port);
		s.http.start();
		return s;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("AiXiLian backend stand-in at " + s.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			byte[] body = null;
			String type = "application/json; charset=utf-8";
			if (path.startsWith("/ODM/") && path.endsWith(".action")) {
				Map<String, String> p = params(ex);
				try {
					Thread.sleep(lag);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				synchronized (store) {
					JSONObject r = answer(path.substring(5, path.length() - 7), p);
					body = r == null ? null : ("[" + r.toJSONString() + "]").getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.startsWith("/img/")) {
				synchronized (store) {
					body = store.images.get(path);
				}
				type = body != null && body.length > 1 && (body[0] & 0xff) == 0xff ? "image/jpeg" : "image/png";
			} else if (path.startsWith("/info/") && path.endsWith(".html")) {
				JSONObject a = store.article(path.substring(6, path.length() - 5));
				if (a != null) {
					type = "text/html; charset=utf-8";
					body = ("<html><head><meta charset=\"utf-8\"><title>" + a.getString("title") + "</title></head><body><h3>"
							+ a.getString("title") + "</h3><img src=\"" + abs(a.getString("info_img")) + "\"/><p>"
							+ a.getString("content") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.equals(apkPath())) {
				type = "application/vnd.android.package-archive";
				body = apk();
			}
			if (body == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
		} finally {
			ex.close();
		}
	}

	/** 表单体(Volley以&结尾)和查询串里的参数 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = s.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(s.substring(0, eq), "UTF-8"), URLDecoder.decode(s.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private String apkPath() {
		return "/apk/" + new File(store.seed.getJSONObject("app").getString("file")).getName();
	}

	/** 种子里app.file所指的安装包: 先在类路径com/ao/server/下找, 再当文件路径 */
	private byte[] apk() throws IOException {
		String file = store.seed.getJSONObject("app").getString("file");
		try (InputStream in = Store.class.getResourceAsStream(file)) {
			if (in != null) {
				return in.readAllBytes();
			}
		}
		File f = new File(file);
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	String abs(String path) {
		return path == null || !path.startsWith("/") ? (path == null ? "" : path) : baseUrl() + path;
	}

	private static final List<String> LISTS = Arrays.asList("getInformation", "getMyChallengeList", "getChallengeTypeCent",
			"getChallengeData", "getRecentChallengeData", "getDataK", "getCent", "getGiftList", "getUsedCent", "getShoucang",
			"getShareList", "getCommentList", "shangJin", "getLastAppInfo");

	private static final Map<String, String[]> BLANK = new HashMap<String, String[]>();
	static {
		BLANK.put("getChallengeTestInfo", new String[] { "number", "avg_result", "top_result", "index_day", "create_date" });
		BLANK.put("getChallengeData", new String[] { "avg_result", "challenge_time", "challenge_type" });
		BLANK.put("exchangeGift", new String[] { "gift_code" });
		BLANK.put("getWaterQuality", new String[] { "water_id" });
		BLANK.put("getUsedCent", new String[] { "countCent" });
		BLANK.put("getCent", new String[] { "countCent" });
		BLANK.put("getGiftList", new String[] { "availableCent", "exchangeTimes" });
		BLANK.put("getChallengeReport", new String[] { "dianpin", "tieshi" });
		BLANK.put("getInfoK", new String[] { "last_result", "number_week", "top_result" });
		BLANK.put("getCustomerInfo", new String[] { "head_img", "pen", "total_cent" });
	}

	JSONObject answer(String name, Map<String, String> p) {
		try {
			return endpoint(name, p);
		} catch (RuntimeException e) {
			if (!(e instanceof Fail)) {
				e.printStackTrace();
			}
			JSONObject r = new JSONObject(true);
			r.put("isSuccess", "no");
			r.put("error", e instanceof Fail ? e.getMessage() : "参数格式不正确");
			if (LISTS.contains(name)) {
				r.put("data", new JSONArray());
			}
			// 解析器不先判断has()就读的字段, 失败时也要有, 否则读不到error
			for (String k : BLANK.getOrDefault(name, new String[0])) {
				r.put(k, "");
			}
			if (name.equals("getChallengeData")) {
				r.put("list_data", new JSONArray());
			} else if (name.equals("getRecentChallengeData")) {
				r.put("have_complete", "2");
			}
			return r;
		}
	}

	private static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty()) {
			throw new Fail("缺少参数" + key);
		}
		return v.trim();
	}

	private JSONObject cust(Map<String, String> p) {
		JSONObject c = store.customer(need(p, "customer_id"));
		if (c == null) {
			throw new Fail("用户不存在");
		}
		return c;
	}

	private static JSONObject must(JSONObject o, String what) {
		if (o == null) {
			throw new Fail(what + "不存在");
		}
		return o;
	}

	private static int value(Map<String, String> p, String key) {
		int v = (int) Math.round(Double.parseDouble(need(p, key)));
		if (v < 0 || v > 99) {
			throw new Fail("测试值不正确");
		}
		return v;
	}

	/** 按last_id分页: list已是显示顺序, last_id为-1从头, 否则从该id之后; refresh_num条 */
	private static List<JSONObject> page(List<JSONObject> list, String key, Map<String, String> p) {
		String last = p.containsKey("last_id") ? p.get("last_id").trim() : "-1";
		int n = p.containsKey("refresh_num") ? Integer.parseInt(p.get("refresh_num").trim()) : 10, from = 0;
		if (!"-1".equals(last)) {
			JSONObject o = Store.find(list, key, last);
			if (o == null) {
				return new ArrayList<JSONObject>();
			}
			from = list.indexOf(o) + 1;
		}
		return list.subList(from, Math.min(from + n, list.size()));
	}

	private static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) {
			o.put(k, from.get(k));
		}
		return o;
	}

	private boolean liked(JSONObject viewer, String type, String id) {
		return viewer != null && store.likes.contains(viewer.getString("customer_id") + "/" + type + "/" + id);
	}

	private int likeCount(String type, String id) {
		int n = 0;
		for (String k : store.likes) {
			n += k.endsWith("/" + type + "/" + id) ? 1 : 0;
		}
		return n;
	}

	private JSONObject articleItem(JSONObject a, JSONObject viewer, String createDate) {
		String id = a.getString("info_id");
		JSONObject o = new JSONObject(true);
		o.put("collected", viewer != null && collection(viewer, id) != null ? "1" : "0");
		o.put("create_date", createDate);
		o.put("info_img", abs(a.getString("info_img")));
		o.put("info_id", id);
		o.put("info_like", String.valueOf(likeCount("1", id)));
		o.put("info_read", a.getString("info_read"));
		o.put("liked", liked(viewer, "1", id) ? "1" : "0");
		o.put("title", a.getString("title"));
		o.put("url", abs(a.getString("url")));
		return o;
	}

	private JSONObject collection(JSONObject c, String infoId) {
		return Store.find(Store.where(store.collections, "customer_id", c.getString("customer_id")), "info_id", infoId);
	}

	private JSONObject endpoint(String name, Map<String, String> p) {
		JSONObject r = new JSONObject(true);
		r.put("isSuccess", "yes");
		JSONArray data = new JSONArray();
		JSONObject c, ch;
		switch (name) {
		// ---- 账户 ----
		case "getCaptcha": {
			String m = mobile(p), code = String.valueOf(1 + store.random.nextInt(9));
			for (int i = 3 + store.random.nextInt(3); i > 0; i--) {
				code += store.random.nextInt(10);
			}
			store.captchas.put(m, code);
			r.put("captcha", code);
			return r;
		}
		case "login": {
			String m = mobile(p);
			if (!need(p, "captcha").equals(store.captcha(m))) {
				throw new Fail("验证码错误");
			}
			c = store.customerByMobile(m);
			if (c == null) {
				c = store.addCustomer(m);
			}
			for (String k : new String[] { "esn", "os", "os_ver", "app_ver" }) {
				if (p.containsKey(k)) {
					c.put(k, p.get(k));
				}
			}
			r.putAll(pick(c, "customer_id", "promotion_code", "is_moa_employee", "mobile"));
			return r;
		}
		case "getCustomerInfo": {
			c = cust(p);
			r.putAll(pick(c, "nick_name", "birthday", "city", "sex", "softener", "pen"));
			r.put("head_img", abs(c.getString("head_img")));
			int total = store.balance(c.getString("customer_id"));
			r.put("total_cent", String.valueOf(total));
			for (Object o : store.seed.getJSONArray("levels")) {
				if (total >= ((JSONObject) o).getIntValue("min")) {
					r.put("level_name", ((JSONObject) o).getString("name"));
				}
			}
			return r;
		}
		case "saveCustomerInfo": {
			c = cust(p);
			if ("3".equals(p.get("action"))) { // 绑定测试笔
				c.put("pen", need(p, "pen"));
				return r;
			}
			int n = 0;
			for (String k : new String[] { "nick_name", "city", "sex", "softener" }) {
				if (p.containsKey(k)) {
					c.put(k, p.get(k).trim());
					n++;
				}
			}
			if (p.containsKey("birthday")) {
				Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(p.get("birthday"));
				if (!m.find()) {
					throw new Fail("生日格式不正确");
				}
				LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
				c.put("birthday", String.valueOf(Store.ms(d)));
				n++;
			}
			if (p.containsKey("head_img")) { // Base64的头像图片
				byte[] img = Base64.getMimeDecoder().decode(need(p, "head_img"));
				if (img.length == 0) {
					throw new Fail("头像不正确");
				}
				store.images.remove(c.getString("head_img"));
				c.put("head_img", store.putImage(img));
				n++;
			}
			if (n == 0) {
				throw new Fail("没有要保存的资料");
			}
			return r;
		}
		case "getWaterQuality":
			r.put("water_id", cust(p).getString("water_id"));
			return r;
		case "saveWaterQuality": {
			c = cust(p);
			String w = need(p, "water_id");
			if (!w.matches("[1-5]0")) {
				throw new Fail("水质硬度不正确");
			}
			c.put("water_id", w);
			return r;
		}
		case "yijian": {
			JSONObject f = new JSONObject(true);
			for (String k : new String[] { "customer_id", "yjlx", "neirong", "lxfs", "esn", "os", "osVer", "clientApp" }) {
				f.put(k, k.equals("neirong") ? need(p, k) : p.get(k));
			}
			f.put("create_date", String.valueOf(Store.now()));
			store.feedbacks.add(f);
			return r;
		}
		// ---- 资讯 ----
		case "getInformation": {
			String type = need(p, "info_type");
			JSONObject viewer = store.customer(p.get("customer_id"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject a : store.articles) { // 90: 水润之谜全部(60柔化 70保湿 80图说)
				String t = a.getString("info_type");
				if (t.equals(type) || type.equals("90") && t.compareTo("60") >= 0 && t.compareTo("90") <= 0) {
					list.add(a);
				}
			}
			for (JSONObject a : page(list, "info_id", p)) {
				data.add(articleItem(a, viewer, a.getString("create_date")));
			}
			r.put("data", data);
			return r;
		}
		case "addInfoReadLog": {
			JSONObject a = must(store.article(need(p, "info_id")), "资讯");
			a.put("info_read", String.valueOf(a.getIntValue("info_read") + 1));
			return r;
		}
		case "shouCang": {
			c = cust(p);
			String id = must(store.article(need(p, "info_id")), "资讯").getString("info_id");
			String action = need(p, "action");
			JSONObject col = collection(c, id);
			if (action.equals("1") && col == null) {
				col = new JSONObject(true);
				col.put("customer_id", c.getString("customer_id"));
				col.put("info_id", id);
				col.put("create_date", String.valueOf(Store.now()));
				store.collections.add(col);
			} else if (action.equals("0")) {
				store.collections.remove(col);
			} else if (!action.equals("1")) {
				throw new Fail("action不正确");
			}
			r.put("flag", action);
			return r;
		}
		case "getShoucang":
			c = cust(p);
			for (JSONObject col : page(Store.where(store.collections, "customer_id", c.getString("customer_id")), "info_id", p)) {
				data.add(articleItem(store.article(col.getString("info_id")), c, col.getString("create_date")));
			}
			r.put("data", data);
			return r;
		case "likeInfo": {
			c = cust(p);
			String type = need(p, "like_type"), id = need(p, "like_id");
			must(type.equals("1") ? store.article(id) : type.equals("2") ? store.share(id) : null, "点赞对象");
			String key = c.getString("customer_id") + "/" + type + "/" + id;
			if (!store.likes.remove(key)) {
				store.likes.add(key);
			}
			return r;
		}
		case "getLastAppInfo": {
			JSONObject app = store.seed.getJSONObject("app");
			if (need(p, "app_name").equals(app.getString("App_Name"))) {
				JSONObject o = pick(app, "App_Id", "App_Name", "App_Url", "App_Version", "Create_Date", "Create_User", "IsEnable",
						"IsForceUpdate");
				o.put("App_Url", baseUrl() + apkPath());
				data.add(o);
			}
			r.put("data", data);
			return r;
		}
		// ---- 挑战 ----
		case "getChallengeTypeCent":
			r.put("data", store.seed.getJSONArray("challengeCents"));
			return r;
		case "getMyChallengeList":
			c = cust(p);
			for (JSONObject t : Store.where(store.challenges, "customer_id", c.getString("customer_id"))) {
				JSONObject o = pick(t, "challenge_id", "challenge_time", "challenge_type", "Create_Date");
				String status = Store.status(t);
				boolean tested = Store.testedToday(t);
				o.put("challenge_status", status);
				o.put("send_message", status.equals("0") && !tested && Store.indexDay(t) == Store.length(t) ? "1" : "0");
				o.put("index_day", String.valueOf(Math.min(Store.indexDay(t), Store.length(t))));
				o.put("is_test", tested ? "1" : "0");
				String last = "";
				for (String d : t.getJSONObject("results").keySet()) {
					last = d.compareTo(last) > 0 ? d : last;
				}
				o.put("last_test_date", last.isEmpty() ? "" : String.valueOf(Store.ms(LocalDate.parse(last))));
				o.put("row_id", t.getString("challenge_id"));
				data.add(o);
			}
			r.put("data", data);
			return r;
		case "addChallenge": {
			c = cust(p);
			String type = need(p, "challenge_type"), time = need(p, "challenge_time");
			if (!type.matches("[12]") || !time.matches("[123]")) {
				throw new Fail("挑战类型或时段不正确");
			}
			for (JSONObject t : Store.where(store.challenges, "customer_id", c.getString("customer_id"))) {
				if (t.getString("challenge_type").equals(type) && Store.status(t).equals("0")) {
					throw new Fail("已有进行中的同类挑战");
				}
			}
			ch = new JSONObject(true);
			ch.put("challenge_id", store.next());
			ch.put("customer_id", c.getString("customer_id"));
			ch.put("challenge_type", type);
			ch.put("challenge_time", time);
			ch.put("Create_Date", String.valueOf(Store.now()));
			ch.put("results", new JSONObject(true));
			store.challenges.add(ch);
			r.put("challenge_id", ch.getString("challenge_id"));
			return r;
		}
		case "deleteChallenge":
			store.challenges.remove(must(store.challenge(need(p, "challenge_id")), "挑战"));
			return r;
		case "getChallengeTestInfo":
			ch = must(store.challenge(need(p, "challenge_id")), "挑战");
			r.put("number", String.valueOf(ch.getJSONObject("results").size()));
			r.put("avg_result", String.valueOf(Store.avg(ch.getJSONObject("results").values())));
			r.put("top_result", String.valueOf(Store.top(ch.getJSONObject("results"))));
			r.put("index_day", String.valueOf(Math.min(Store.indexDay(ch), Store.length(ch))));
			r.put("create_date", ch.getString("Create_Date"));
			return r;
		case "saveChallengeResult": {
			ch = must(store.challenge(need(p, "challenge_id")), "挑战");
			if (!cust(p).getString("customer_id").equals(ch.getString("customer_id"))) {
				throw new Fail("不是该用户的挑战");
			}
			int v = value(p, "test_result");
			if (!Store.status(ch).equals("0")) {
				throw new Fail("挑战已结束");
			}
			ch.getJSONObject("results").put(Store.day(Store.now()).toString(), v);
			if (Store.status(ch).equals("1")) { // 刚完成: 奖励洗脸币
				for (Object o : store.seed.getJSONArray("challengeCents")) {
					if (((JSONObject) o).getString("Challenge_Type").equals(ch.getString("challenge_type"))) {
						store.addLedger(ch.getString("customer_id"), ((JSONObject) o).getIntValue("Challenge_Cent"), "20",
								ch.getString("challenge_id"));
					}
				}
			}
			return r;
		}
		case "getChallengeData":
			ch = must(store.challenge(need(p, "challenge_id")), "挑战");
			r.put("avg_result", String.valueOf(Store.avg(ch.getJSONObject("results").values())));
			r.putAll(pick(ch, "challenge_time", "challenge_type"));
			r.put("data", Store.chart(ch, false));
			r.put("list_data", Store.chart(ch, true));
			return r;
		case "getRecentChallengeData": {
			c = cust(p);
			ch = null;
			for (JSONObject t : Store.where(store.challenges, "customer_id", c.getString("customer_id"))) {
				if (ch == null && (!"1".equals(p.get("complete_flag")) || Store.status(t).equals("1"))) {
					ch = t;
				}
			}
			r.put("have_complete", ch == null ? "2" : Store.status(ch).equals("1") ? "1" : "0");
			if (ch != null) {
				r.putAll(pick(ch, "challenge_id", "challenge_time", "challenge_type"));
				r.put("is_test", Store.testedToday(ch) ? "1" : "0");
				data = Store.chart(ch, false);
			}
			r.put("data", data);
			return r;
		}
		case "getChallengeReport": {
			int avg = Store.avg(must(store.challenge(need(p, "challenge_id")), "挑战").getJSONObject("results").values());
			for (Object o : store.seed.getJSONArray("reports")) {
				if (avg >= ((JSONObject) o).getIntValue("min")) {
					r.putAll(pick((JSONObject) o, "dianpin", "tieshi"));
				}
			}
			return r;
		}
		// ---- 美测 ----
		case "saveDateK": {
			JSONObject k = new JSONObject(true);
			k.put("customer_id", cust(p).getString("customer_id"));
			k.put("test_result", String.valueOf(value(p, "penNum")));
			k.put("create_date", String.valueOf(Store.now()));
			store.readings.add(k);
			return r;
		}
		case "getInfoK": {
			c = cust(p);
			LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
			int n = 0, top = 0;
			List<JSONObject> ks = Store.where(store.readings, "customer_id", c.getString("customer_id"));
			for (JSONObject k : ks) {
				if (!Store.day(k.getLongValue("create_date")).isBefore(monday)) {
					n++;
					top = Math.max(top, k.getIntValue("test_result"));
				}
			}
			r.put("last_result", ks.isEmpty() ? "0" : ks.get(0).getString("test_result"));
			r.put("number_week", String.valueOf(n));
			r.put("top_result", String.valueOf(top));
			return r;
		}
		case "getDataK": {
			c = cust(p);
			String type = need(p, "dateType");
			LocalDate d;
			try {
				d = LocalDate.parse(need(p, "dateStr"));
			} catch (java.time.DateTimeException e) {
				throw new Fail("日期格式不正确");
			}
			List<JSONObject> ks = Store.where(store.readings, "customer_id", c.getString("customer_id"));
			if (type.equals("d")) { // 当天每次测试, name为时刻
				for (int i = ks.size() - 1; i >= 0; i--) {
					long t = ks.get(i).getLongValue("create_date");
					if (Store.day(t).equals(d)) {
						LocalDateTime lt = LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault());
						data.add(point(String.format("%02d:%02d", lt.getHour(), lt.getMinute()), ks.get(i).getString("test_result")));
					}
				}
			} else if (type.equals("w") || type.equals("m")) { // 每天的平均值, 周: name为星期(0=星期天), 月: "N日"
				LocalDate from = type.equals("w") ? d.with(DayOfWeek.MONDAY) : d.withDayOfMonth(1);
				int days = type.equals("w") ? 7 : d.lengthOfMonth();
				for (int i = 0; i < days; i++) {
					LocalDate day = from.plusDays(i);
					List<Integer> vs = new ArrayList<Integer>();
					for (JSONObject k : ks) {
						if (Store.day(k.getLongValue("create_date")).equals(day)) {
							vs.add(k.getIntValue("test_result"));
						}
					}
					data.add(point(type.equals("w") ? String.valueOf(day.getDayOfWeek().getValue() % 7) : (i + 1) + "日",
							vs.isEmpty() ? "" : String.valueOf(Store.avg(vs))));
				}
			} else {
				throw new Fail("dateType不正确");
			}
			r.put("data", data);
			return r;
		}
		// ---- 洗脸币 ----
		case "setCent": {
			c = cust(p);
			JSONObject type = store.seed.getJSONObject("centTypes").getJSONObject(need(p, "centType"));
			if (type == null || !type.containsKey("cent")) {
				throw new Fail("积分类型不正确");
			}
			JSONObject e = store.addLedger(c.getString("customer_id"), type.getIntValue("cent"), need(p, "centType"), p.get("ref_id"));
			e.put("share_type", p.get("share_type"));
			e.put("share_destination", p.get("share_destination"));
			return r;
		}
		case "getCent":
			c = cust(p);
			r.put("countCent", String.valueOf(store.balance(c.getString("customer_id"))));
			for (JSONObject e : page(Store.where(store.ledger, "customer_id", c.getString("customer_id")), "cent_id", p)) {
				data.add(pick(e, "cent", "cent_id", "cent_type", "cent_type_name", "create_date"));
			}
			r.put("data", data);
			return r;
		case "getGiftList":
			c = cust(p);
			r.put("availableCent", String.valueOf(store.balance(c.getString("customer_id"))));
			r.put("exchangeTimes", String.valueOf(Store.where(store.exchanges, "customer_id", c.getString("customer_id")).size()));
			for (JSONObject g : page(store.gifts, "gift_id", p)) {
				JSONObject o = pick(g, "cent", "gift_desc", "gift_id", "gift_name");
				o.put("gift_img", abs(g.getString("gift_img")));
				data.add(o);
			}
			r.put("data", data);
			return r;
		case "exchangeGift": {
			c = cust(p);
			JSONObject g = must(Store.find(store.gifts, "gift_id", need(p, "gift_id")), "礼品");
			String id = c.getString("customer_id");
			if (store.balance(id) < g.getIntValue("cent")) {
				throw new Fail("洗脸币不足");
			}
			String code;
			do {
				code = "";
				for (int i = 0; i < 10; i++) {
					code += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(store.random.nextInt(32));
				}
			} while (Store.find(store.exchanges, "gift_code", code) != null);
			JSONObject e = new JSONObject(true);
			e.put("used_id", store.next());
			e.put("customer_id", id);
			e.put("gift_id", g.getString("gift_id"));
			e.put("gift_name", g.getString("gift_name"));
			e.put("gift_code", code);
			e.put("cent", g.getString("cent"));
			e.put("code_status", "0");
			e.put("end_date", Store.day(Store.now()).plusDays(g.getIntValue("days")).toString());
			e.put("use_date", "");
			store.exchanges.add(e);
			store.addLedger(id, -g.getIntValue("cent"), "60", e.getString("used_id"));
			r.put("gift_code", code);
			r.put("error", "");
			return r;
		}
		case "getUsedCent": {
			c = cust(p);
			List<JSONObject> mine = Store.where(store.exchanges, "customer_id", c.getString("customer_id"));
			r.put("countCent", String.valueOf(store.balance(c.getString("customer_id"))));
			for (JSONObject e : page(mine, "used_id", p)) {
				JSONObject o = pick(e, "cent", "code_status", "end_date", "gift_code", "gift_name", "use_date", "used_id");
				o.put("end_status", LocalDate.parse(e.getString("end_date")).isBefore(LocalDate.now()) ? "1" : "0");
				data.add(o);
			}
			r.put("data", data);
			return r;
		}
		// ---- 晒单 ----
		case "getShareList": {
			JSONObject viewer = store.customer(p.get("customer_id"));
			String who = p.get("search_customer_id"), community = p.get("community");
			List<JSONObject> list = Store.where(store.shares, "customer_id", who == null || who.matches("\\s*(-1)?") ? null : who.trim());
			if (community != null && !community.trim().isEmpty()) {
				list.removeIf(s -> !community.trim().equals(s.getString("community_id")));
			}
			for (JSONObject s : page(list, "share_id", p)) {
				JSONObject author = store.customer(s.getString("customer_id"));
				String id = s.getString("share_id");
				JSONObject o = pick(s, "share_content", "community_id", "create_date");
				o.put("row_id", id);
				o.put("share_comment", String.valueOf(Store.where(store.comments, "share_id", id).size()));
				o.put("share_like", String.valueOf(likeCount("2", id)));
				o.put("nick_name", author == null ? "" : author.getString("nick_name"));
				o.put("head_img", author == null ? "" : abs(author.getString("head_img")));
				o.put("share_id", id);
				o.put("liked", liked(viewer, "2", id) ? "1" : "0");
				JSONArray imgs = new JSONArray();
				for (Object img : s.getJSONArray("images")) {
					imgs.add(new JSONObject().fluentPut("share_img", abs((String) img)));
				}
				o.put("share_img", imgs);
				data.add(o);
			}
			r.put("data", data);
			return r;
		}
		case "saveShare": {
			c = cust(p);
			String community = need(p, "community"), content = p.containsKey("share_content") ? p.get("share_content").trim() : "";
			if (!community.matches("[1-5]0")) {
				throw new Fail("分类不正确");
			}
			JSONArray pics = p.containsKey("pic_json") && !p.get("pic_json").trim().isEmpty() ? JSON.parseArray(p.get("pic_json")) : new JSONArray();
			pics.removeIf(o -> o == null || o.toString().trim().isEmpty());
			if (pics.size() > 9 || content.isEmpty() && pics.isEmpty()) {
				throw new Fail(pics.size() > 9 ? "图片最多9张" : "内容不能为空");
			}
			JSONObject s = new JSONObject(true);
			s.put("share_id", store.next());
			s.put("customer_id", c.getString("customer_id"));
			s.put("community_id", community);
			s.put("share_content", content);
			s.put("create_date", String.valueOf(Store.now()));
			JSONArray imgs = new JSONArray();
			for (Object o : pics) {
				imgs.add(store.putImage(Base64.getMimeDecoder().decode(o.toString())));
			}
			s.put("images", imgs);
			store.shares.add(s);
			return r;
		}
		case "getCommentList": {
			String share = must(store.share(need(p, "share_id")), "晒单").getString("share_id");
			for (JSONObject m : page(Store.where(store.comments, "share_id", share), "comment_id", p)) {
				JSONObject author = store.customer(m.getString("customer_id"));
				JSONObject o = pick(m, "comment", "comment_id", "create_date", "customer_id");
				o.put("nick_name", author == null ? "" : author.getString("nick_name"));
				o.put("row_id", m.getString("comment_id"));
				data.add(o);
			}
			r.put("data", data);
			return r;
		}
		case "saveComment": {
			JSONObject m = new JSONObject(true);
			m.put("customer_id", cust(p).getString("customer_id"));
			m.put("share_id", must(store.share(need(p, "share_id")), "晒单").getString("share_id"));
			m.put("comment", need(p, "comment"));
			m.put("comment_id", store.next());
			m.put("create_date", String.valueOf(Store.now()));
			store.comments.add(m);
			return r;
		}
		case "deleteComment":
			store.comments.remove(must(Store.find(store.comments, "comment_id", need(p, "comment_id")), "评论"));
			return r;
		// ---- 赏金榜 ----
		case "shangJin": {
			String code = need(p, "promotion_code");
			must(Store.find(store.seed.getJSONArray("employees").toJavaList(JSONObject.class), "promotion_code", code), "推广码");
			for (JSONObject o : page(Store.where(store.recommends, "promotion_code", code), "row_id", p)) {
				data.add(pick(o, "content", "row_id", "promotion_code"));
			}
			r.put("data", data);
			return r;
		}
		case "shangjinInfo":
			return bounty(cust(p).getString("promotion_code"), r);
		default:
			return null;
		}
	}

	private static JSONObject point(String name, String result) {
		return new JSONObject(true).fluentPut("name", name).fluentPut("test_result", result);
	}

	private String mobile(Map<String, String> p) {
		String m = need(p, "mobile");
		if (!m.matches("1\\d{10}")) {
			throw new Fail("手机号码格式不正确");
		}
		return m;
	}

	/** 赏金榜: 推荐台数=以推广码推荐的条数; 达到minAmount的推广员按台数排档, 每档tierSize人 */
	private JSONObject bounty(String code, JSONObject r) {
		if (code.isEmpty()) {
			throw new Fail("您还不是推广员");
		}
		JSONObject b = store.seed.getJSONObject("bounty");
		Map<String, Integer> amounts = new HashMap<String, Integer>();
		int top = 0;
		for (Object o : store.seed.getJSONArray("employees")) {
			String pc = ((JSONObject) o).getString("promotion_code");
			amounts.put(pc, Store.where(store.recommends, "promotion_code", pc).size());
			top = Math.max(top, amounts.get(pc));
		}
		List<String> ranked = new ArrayList<String>();
		for (String pc : amounts.keySet()) {
			if (amounts.get(pc) >= b.getIntValue("minAmount")) {
				ranked.add(pc);
			}
		}
		ranked.sort((x, y) -> amounts.get(y) - amounts.get(x));
		int mine = amounts.containsKey(code) ? amounts.get(code) : 0, size = b.getIntValue("tierSize");
		int rank = ranked.indexOf(code), tier = rank / size;
		List<String> members = rank < 0 ? new ArrayList<String>() : ranked.subList(tier * size, Math.min(tier * size + size, ranked.size()));
		int sum = 0;
		for (String pc : members) {
			sum += amounts.get(pc);
		}
		JSONArray gailv = b.getJSONArray("gailv");
		r.put("gailv", rank < 0 ? "0%" : gailv.getString(Math.min(tier, gailv.size() - 1)));
		r.put("myAmount", String.valueOf(mine));
		r.put("location", rank < 0 ? "" : String.valueOf(tier + 1));
		r.put("firstAmount", String.valueOf(rank < 0 ? 0 : amounts.get(members.get(0))));
		r.put("lastAmount", String.valueOf(rank < 0 ? 0 : amounts.get(members.get(members.size() - 1))));
		r.put("locationAmount", String.valueOf(sum));
		r.put("locationNum", String.valueOf(size));
		r.put("kongYuNum", String.valueOf(rank < 0 ? 0 : size - members.size()));
		r.put("needAmount", rank < 0 ? String.valueOf(b.getIntValue("minAmount") - mine) : "");
		r.put("topAmount", String.valueOf(top));
		r.put("totalAmount", String.valueOf(store.recommends.size()));
		r.put("totalMoney", String.valueOf((long) store.recommends.size() * b.getIntValue("price")));
		r.put("allMoney", b.getString("allMoney"));
		r.put("allAmount", b.getString("allAmount"));
		return r;
	}
}
