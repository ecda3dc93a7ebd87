// Stand-in for the AiXiLian backend (/ODM/*.action), which cannot be had: what the server holds (seed.json + what the endpoints write), in memory.
package com.ao.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * 服务器的数据: 每条记录是一个JSONObject, 字段名与接口字段相同; 列表按创建顺序(id递增)保存。
 * 测试可直接读(或改, 如把挑战的Create_Date提前)这些记录。
 */
public class Store {
	public static final long DAY = 86400000L;
	public final JSONObject seed;
	public final List<JSONObject> customers = new ArrayList<JSONObject>();
	public final List<JSONObject> articles = new ArrayList<JSONObject>();
	public final List<JSONObject> collections = new ArrayList<JSONObject>();
	public final List<JSONObject> challenges = new ArrayList<JSONObject>(); // results: {"yyyy-MM-dd": 0-99}
	public final List<JSONObject> readings = new ArrayList<JSONObject>();
	public final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	public final List<JSONObject> ledger = new ArrayList<JSONObject>();
	public final List<JSONObject> gifts = new ArrayList<JSONObject>();
	public final List<JSONObject> exchanges = new ArrayList<JSONObject>();
	public final List<JSONObject> shares = new ArrayList<JSONObject>(); // images: ["/img/<id>.png"]
	public final List<JSONObject> comments = new ArrayList<JSONObject>();
	public final List<JSONObject> recommends = new ArrayList<JSONObject>();
	public final Map<String, String> captchas = new HashMap<String, String>(); // mobile -> 最近一次验证码
	public final Set<String> likes = new HashSet<String>(); // customer_id/like_type/like_id
	public final Map<String, byte[]> images = new HashMap<String, byte[]>(); // "/img/<id>.png" -> 图片
	final Random random = new Random();
	private int seq = 1000;

	public Store() {
		try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (Object o : seed.getJSONArray("articles")) {
			JSONObject a = (JSONObject) o;
			String id = a.getString("info_id");
			a.put("create_date", String.valueOf(ms(LocalDate.parse(a.getString("date")))));
			a.put("info_read", "0");
			a.put("info_img", putImage(png(Integer.parseInt(id))));
			a.put("url", "/info/" + id + ".html");
			articles.add(a);
		}
		// 新的在前
		articles.sort((x, y) -> y.getString("create_date").equals(x.getString("create_date"))
				? y.getIntValue("info_id") - x.getIntValue("info_id")
				: y.getString("create_date").compareTo(x.getString("create_date")));
		for (Object o : seed.getJSONArray("gifts")) {
			JSONObject g = (JSONObject) o;
			g.put("gift_img", putImage(png(100 + g.getIntValue("gift_id"))));
			gifts.add(g);
		}
		for (Object o : seed.getJSONArray("recommends")) {
			JSONObject r = (JSONObject) o;
			r.put("row_id", next());
			recommends.add(r);
		}
	}

	String next() {
		return String.valueOf(++seq);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static LocalDate day(long ms) {
		return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	static long ms(LocalDate d) {
		return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject o : list) {
			if (o.getString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static List<JSONObject> where(List<JSONObject> list, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = list.size() - 1; i >= 0; i--) { // 新的在前
			if (value == null || value.equals(list.get(i).getString(key))) {
				out.add(list.get(i));
			}
		}
		return out;
	}

	// ---- 给测试用的查询 ----
	public synchronized JSONObject customer(String customerId) {
		return customerId == null ? null : find(customers, "customer_id", customerId.trim());
	}

	public synchronized JSONObject customerByMobile(String mobile) {
		return find(customers, "mobile", mobile);
	}

	public synchronized String captcha(String mobile) {
		return captchas.get(mobile);
	}

	public synchronized JSONObject challenge(String challengeId) {
		return find(challenges, "challenge_id", challengeId);
	}

	public synchronized JSONObject share(String shareId) {
		return find(shares, "share_id", shareId);
	}

	public synchronized JSONObject article(String infoId) {
		return find(articles, "info_id", infoId);
	}

	/** 可用洗脸币 = 明细之和 */
	public synchronized int balance(String customerId) {
		int sum = 0;
		for (JSONObject e : where(ledger, "customer_id", customerId)) {
			sum += e.getIntValue("cent");
		}
		return sum;
	}

	// ---- 数据的写入 ----
	JSONObject addCustomer(String mobile) {
		JSONObject emp = find(seed.getJSONArray("employees").toJavaList(JSONObject.class), "mobile", mobile);
		JSONObject c = new JSONObject(true);
		c.put("customer_id", next());
		c.put("mobile", mobile);
		c.put("is_moa_employee", emp != null ? "Y" : "N");
		c.put("promotion_code", emp != null ? emp.getString("promotion_code") : "");
		for (String k : new String[] { "nick_name", "city", "sex", "softener", "pen", "head_img", "water_id" }) {
			c.put(k, "");
		}
		c.put("birthday", "null");
		customers.add(c);
		return c;
	}

	public JSONObject addLedger(String customerId, int cent, String centType, String refId) {
		JSONObject e = new JSONObject(true);
		e.put("cent_id", next());
		e.put("customer_id", customerId);
		e.put("cent", String.valueOf(cent));
		e.put("cent_type", centType);
		e.put("cent_type_name", seed.getJSONObject("centTypes").getJSONObject(centType).getString("name"));
		e.put("create_date", String.valueOf(now()));
		e.put("ref_id", refId);
		ledger.add(e);
		return e;
	}

	String putImage(byte[] bytes) {
		String path = "/img/" + next() + ".png";
		images.put(path, bytes);
		return path;
	}

	/** 种子数据的配图: 一张纯色PNG */
	static byte[] png(int n) {
		BufferedImage im = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
		int rgb = 0x808080 | (n * 0x2F4B67 & 0x7F7F7F);
		for (int x = 0; x < 160; x++) {
			for (int y = 0; y < 100; y++) {
				im.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ---- 挑战: 状态由创建时间和每日结果算出 ----
	static int length(JSONObject c) {
		return "2".equals(c.getString("challenge_type")) ? 28 : 7;
	}

	static LocalDate start(JSONObject c) {
		return day(c.getLongValue("Create_Date"));
	}

	/** 今天是第几天(从1起) */
	static int indexDay(JSONObject c) {
		return (int) ChronoUnit.DAYS.between(start(c), day(now())) + 1;
	}

	static boolean testedToday(JSONObject c) {
		return c.getJSONObject("results").containsKey(day(now()).toString());
	}

	/** 0进行中 1已完成(每天都测了) 2已过期(漏测一天或期满未完成) */
	static String status(JSONObject c) {
		JSONObject results = c.getJSONObject("results");
		int len = length(c), idx = indexDay(c);
		if (results.size() >= len) {
			return "1";
		}
		if (idx > len) {
			return "2";
		}
		for (int d = 0; d < idx - 1; d++) {
			if (!results.containsKey(start(c).plusDays(d).toString())) {
				return "2";
			}
		}
		return "0";
	}

	static int avg(Collection<?> values) {
		int sum = 0;
		for (Object v : values) {
			sum += ((Number) v).intValue();
		}
		return values.isEmpty() ? 0 : Math.round((float) sum / values.size());
	}

	static int top(JSONObject results) {
		int top = 0;
		for (Object v : results.values()) {
			top = Math.max(top, ((Number) v).intValue());
		}
		return top;
	}

	/** 图表数据: 7天挑战name为星期(0=星期天), 28天为"第N天"; 未测的test_result为"" */
	static JSONArray chart(JSONObject c, boolean newestFirst) {
		JSONArray out = new JSONArray();
		int n = newestFirst ? Math.min(indexDay(c), length(c)) : length(c);
		for (int i = 0; i < n; i++) {
			int d = newestFirst ? n - 1 - i : i;
			LocalDate date = start(c).plusDays(d);
			JSONObject o = new JSONObject(true);
			o.put("create_date", String.valueOf(ms(date)));
			o.put("name", length(c) == 7 ? String.valueOf(date.getDayOfWeek().getValue() % 7) : "第" + (d + 1) + "天");
			Object v = c.getJSONObject("results").get(date.toString());
			o.put("test_result", v == null ? "" : v.toString());
			out.add(o);
		}
		return out;
	}
}
