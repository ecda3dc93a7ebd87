/*
 * Tests wash money from the personal tab: the gift list with paging and pull-to-refresh, one-tap
 * exchange, and a gift the server refuses. They also cover the ledger and "my exchanges" screens.
 * The test seeds ledger entries, logs in and walks the tabs to the money screen. From there it
 * opens the two other screens through the intents that screen starts. The static helpers (start,
 * text, rows, texts, row, loadMore, list) read and drive any screen with a ListView of id lv.
 * BountyTest and ShareScreenshotTest also use them.
 */
package com.ao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ao.aixilian.FragmentTab;
import com.ao.aixilian.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 洗脸币: 礼品列表与一键兑换, 帐单明细, 我的兑换 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends Harness {

	/** 个人中心 -> 我的洗脸币 */
	private Activity openWashMoney(String mobile, int... cents) {
		// The returned customer_id is the key that ledger entries are stored under.
		String id = login(mobile);
		// Each amount becomes one ledger entry, so 200 and 10 give a balance of 210. An amount of
		// 200 gets type "20" and any other gets "40".
		for (int c : cents)
			server.store.addLedger(id, c, c == 200 ? "20" : "40", "-1");
		FragmentTab tab = Robolectric.buildActivity(FragmentTab.class).setup().get();
		tab.findViewById(R.id.tab_rb_3).performClick();
		idle(100);
		assertEquals(View.GONE, tab.findViewById(R.id.ll_myshangjinbang).getVisibility()); // 赏金榜只给推广员
		tab.findViewById(R.id.ll_mymoney).performClick();
		Activity money = start(tab);
		// Rows appear only after the gift list has loaded.
		waitUntil(() -> rows(money).size() > 0);
		return money;
	}

	/**
	 * Builds the activity that from last started, using that intent, so its extras arrive as on a
	 * device. The intent is taken from from's queue, so each started activity can be opened once.
	 */
	static Activity start(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 列表各数据行上的文字(不含头尾) */
	static List<String> rows(Activity a) {
		// Skips headers and footers. For example, one header, five gifts and a footer give a count
		// of 7, read at indices 1 to 5.
		ListView lv = a.findViewById(R.id.lv);
		List<String> out = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
			out.add(texts(lv.getAdapter().getView(i, null, lv)));
		return out;
	}

	/**
	 * Joins every TextView, depth first, each followed by a space. This is why expected rows such
	 * as "新客户 " end in a space.
	 */
	static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	static View row(Activity a, int index) {
		ListView lv = a.findViewById(R.id.lv);
		// Builds a new view for the data row by offsetting past the headers. The adapter's click
		// handlers come with it, so clicking it acts on that gift.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + index, null, lv);
	}

	static void loadMore(Activity a) {
		ListView lv = a.findViewById(R.id.lv);
		// The last item is the load-more footer. The idle covers the list's delay so the next page
		// request is sent.
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		idle(2000);
	}

	static JSONObject gift(int i) {
		// A gift that costs 50 and has id i.
		return new JSONObject().fluentPut("gift_id", "" + i).fluentPut("gift_name", "礼品" + i)
				.fluentPut("gift_desc", "").fluentPut("cent", "50").fluentPut("days", 30).fluentPut("gift_img", "");
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.lv);
	}

	@Test
	public void exchangeGiftThenLedgerAndCodes() {
		// Three more gifts take the list past one page, so one gift (礼品6) is left for the second
		// page.
		for (int i = 4; i <= 6; i++) // 每页5个礼品
			server.store.gifts.add(gift(i));
		Activity money = openWashMoney("13800000017", 200, 10);
		assertEquals("210", text(money, R.id.tv_washmoney));
		assertEquals("0", text(money, R.id.tv_washcount));
		assertEquals(5, rows(money).size());
		loadMore(money);
		waitUntil(() -> rows(money).size() == 6);
		assertTrue(rows(money).get(5), rows(money).get(5).startsWith("礼品6"));
		assertTrue(rows(money).get(0), rows(money).get(0).contains("补水面膜") && rows(money).get(0).contains("100洗脸币"));

		// The first gift costs 100, so 210 becomes 110 and the exchange count becomes 1.
		row(money, 0).findViewById(R.id.tv_button).performClick();
		waitUntil(() -> text(money, R.id.tv_washcount).equals("1"));
		JSONObject ex = server.store.exchanges.get(0);
		// The toast carries the code that the server stored with the exchange.
		assertEquals("兑换成功,兑换码:" + ex.getString("gift_code"), ShadowToast.getTextOfLatestToast());
		assertEquals("110", text(money, R.id.tv_washmoney));
		// 下拉刷新: 重取第一页
		server.store.gifts.add(0, gift(7));
		pull(list(money));
		assertEquals(5, rows(money).size());
		assertTrue(rows(money).get(0), rows(money).get(0).startsWith("礼品7"));

		money.findViewById(R.id.rl_left).performClick();
		Activity ledger = start(money);
		// Three entries: the exchange and the two seeded amounts, newest first, so -100 is on top
		// and +200 is last.
		waitUntil(() -> rows(ledger).size() == 3);
		assertEquals("110", text(ledger, R.id.tv_money));
		assertTrue(rows(ledger).get(0), rows(ledger).get(0).matches("兑换礼品 \\d{4}-.* -100 "));
		assertTrue(rows(ledger).get(2), rows(ledger).get(2).matches("挑战奖励 .* \\+200 "));

		money.findViewById(R.id.rl_right).performClick();
		Activity codes = start(money);
		waitUntil(() -> rows(codes).size() == 1);
		assertEquals("110", text(codes, R.id.tv_money)); // 剩余洗脸币
		assertTrue(rows(codes).get(0), rows(codes).get(0).contains("补水面膜(" + ex.getString("gift_code") + ")")
				&& rows(codes).get(0).contains("失效日期" + ex.getString("end_date")) && rows(codes).get(0).contains("未使用"));
		// 再兑换一个: 帐单明细和我的兑换下拉刷新, 新的在最前
		row(money, 0).findViewById(R.id.tv_button).performClick();
		waitUntil(() -> server.store.exchanges.size() == 2);
		pull(list(ledger));
		assertEquals(4, rows(ledger).size());
		assertTrue(rows(ledger).get(0), rows(ledger).get(0).matches("兑换礼品 .* -50 "));
		pull(list(codes));
		assertEquals(2, rows(codes).size());
		// The second exchange, 礼品7, comes first on the codes screen too.
		assertTrue(rows(codes).get(0), rows(codes).get(0).contains("礼品7(" + server.store.exchanges.get(1).getString("gift_code") + ")"));
	}

	@Test
	public void giftTooDearIsRefusedByTheServer() {
		Activity money = openWashMoney("13800000018", 200, 10);
		row(money, 2).findViewById(R.id.tv_button).performClick(); // 软水机软化剂 800
		// The refusal comes from the server; nothing else changes, as the checks below show.
		waitUntil(() -> "洗脸币不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("210", text(money, R.id.tv_washmoney));
		assertEquals("0", text(money, R.id.tv_washcount));
		assertTrue(server.store.exchanges.isEmpty());
	}
}
