/*
 * Drives the moisture-challenge screens end to end under Robolectric against the test server,
 * whose store each test seeds and then inspects. Tests create 7- and 28-day challenges from the
 * challenge list, check row states, delete challenges, and run a challenge's last day with a
 * simulated pen through to the chart, the report and sharing. The helpers next and create move
 * from screen to screen by taking the intent the previous activity started and building the next
 * activity from it, so each step depends on the tap before it. Challenge days are keyed by YMD
 * strings in a challenge's "results" object, and Store.DAY offsets shift creation dates into the
 * past.
 */
package com.ao.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ao.Harness;
import com.ao.aixilian.FragmentTab;
import com.ao.aixilian.R;
import com.ao.aixilian.activity.ChallengeprofileActivity;
import com.ao.aixilian.activity.CreateTaskActivity;
import com.ao.aixilian.activity.MoreActivity;
import com.ao.aixilian.activity.SevenChartReportActivity;
import com.ao.aixilian.activity.SevenDayTActivity;
import com.ao.aixilian.activity.SevenTChartActivity;
import com.ao.aixilian.activity.TwentyEightChartReportActivity;
import com.ao.aixilian.activity.TwentyEightDayTActivity;
import com.ao.aixilian.activity.TwentyEightTChartActivity;
import com.ao.view.ShareViewActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.ao.server.Store;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest extends Harness {
	/**
	 * Day-key format for the "results" object. The keys seeded here must match the keys the app
	 * writes for today, which dailyTest reads back with the same format.
	 */
	static final SimpleDateFormat YMD = new SimpleDateFormat("yyyy-MM-dd");

	@Before
	public void bluetoothOn() {
		// Every test starts with the shadow default adapter enabled. noBluetooth turns off adapter
		// support instead of changing this flag.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	static String text(Activity a, int id) {
		// Throws a ClassCastException if id is not a TextView and a NullPointerException if it is
		// absent from the activity's layout.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 下一个被打开的界面 */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second next for
		// the same tap gets null and fails on getComponent.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// setup runs create, start, resume and visible, so the new screen has already issued its
		// first requests when it is returned.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** 挑战列表(CreateTaskActivity)里的一行 */
	static View row(Activity list, int position) {
		ListView lv = list.findViewById(R.id.lv);
		// Lets the list lay out before a child is read. getChildAt counts laid-out children, not
		// adapter positions, and gives null if fewer rows are on screen.
		idle(100);
		return lv.getChildAt(position);
	}

	/** 在挑战列表的底部选7天(rl_task1)或28天(rl_task2), 选时段, 立即开始; 给出打开的测试界面的intent */
	Intent create(Activity list, int task, int time) {
		// rl_task1 opens the 7-day profile and rl_task2 the 28-day one. time is one of the sel_*
		// slot views.
		list.findViewById(task).performClick();
		ChallengeprofileActivity profile = next(list, ChallengeprofileActivity.class);
		profile.findViewById(time).performClick();
		profile.findViewById(R.id.start).performClick();
		// The profile finishes only after the server confirms creation, so the intent read next is
		// the one for the test screen.
		waitUntil(profile::isFinishing);
		return shadowOf(profile).getNextStartedActivity();
	}

	@Test
	public void challenges() {
		// login returns the customer id that the server stores as customer_id on new challenges.
		String id = login("13800000002");
		FragmentTab tab = Robolectric.buildActivity(FragmentTab.class, new Intent().putExtra("test", "2")).setup().get();
		tab.findViewById(R.id.tv_rltip).performClick(); // 美测标签的"7天水润挑战，等你来战"
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(CreateTaskActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<CreateTaskActivity> ctl = Robolectric.buildActivity(CreateTaskActivity.class, open).setup();
		CreateTaskActivity list = ctl.get();
		// The reward amounts arrive from the server asynchronously: 200 for the 7-day tile and 500
		// for the 28-day tile.
		waitUntil(() -> text(list, R.id.tv_washmoney1).equals("200"));
		assertEquals("500", text(list, R.id.tv_washmoney2));
		list.findViewById(R.id.rl_task1).performClick();
		ChallengeprofileActivity profile = next(list, ChallengeprofileActivity.class);
		assertEquals("200洗脸币", text(profile, R.id.tv_washmoney));
		profile.findViewById(R.id.start).performClick();
		// Starting without a slot only shows a toast, and the profile stays open.
		assertEquals("请先选择每天的测试时段", ShadowToast.getTextOfLatestToast());
		profile.findViewById(R.id.sel_aft).performClick();
		profile.findViewById(R.id.start).performClick();
		waitUntil(profile::isFinishing);
		assertEquals("7天水润挑战创建成功", ShadowToast.getTextOfLatestToast());
		JSONObject ch = server.store.challenges.get(0);
		// rl_task1 with sel_aft is stored as type 1 and time 2, tied to the id that login
		// returned.
		assertEquals("1/2/" + id, ch.getString("challenge_type") + "/" + ch.getString("challenge_time") + "/" + ch.getString("customer_id"));
		Intent test = shadowOf(profile).getNextStartedActivity();
		// The test screen receives the challenge_id the server assigned, not one chosen by the
		// client.
		assertEquals(ch.getString("challenge_id"), test.getStringExtra("challenge_id"));
		Intent test28 = create(list, R.id.rl_task2, R.id.sel_mon);
		assertEquals(server.store.challenges.get(1).getString("challenge_id"), test28.getStringExtra("challenge_id"));

		// Cycling the lifecycle makes the list reload. The count of 3 is the two challenges plus
		// the extra bottom row that listStates clicks.
		ctl.pause().stop().restart().resume();
		waitUntil(() -> ((ListView) list.findViewById(R.id.lv)).getAdapter().getCount() == 3);
		View r0 = row(list, 0), r1 = row(list, 1);
		// The newest challenge (28-day, evening) comes first and the 7-day afternoon one second.
		// Both are on day 1 and untested today.
		assertEquals("28天水润挑战/1天/晚上/今日待测", text(r0, R.id.tv_whichtask) + "/" + text(r0, R.id.tv_day) + "/"
				+ text(r0, R.id.tv_washmoney) + "/" + text(r0, R.id.tv_tips));
		assertEquals("7天水润挑战/1天/下午/今日待测", text(r1, R.id.tv_whichtask) + "/" + text(r1, R.id.tv_day) + "/"
				+ text(r1, R.id.tv_washmoney) + "/" + text(r1, R.id.tv_tips));
		((ViewGroup) ((ViewGroup) r0).getChildAt(1)).getChildAt(0).performClick();
		// The button inside row 0 deletes the 28-day challenge, which leaves one challenge plus
		// the bottom row.
		waitUntil(() -> ((ListView) list.findViewById(R.id.lv)).getAdapter().getCount() == 2);
		assertEquals("删除挑战赛成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store.challenges.size());

		// Reuses the intent saved when the 7-day challenge was created, so this screen shows the
		// challenge that still exists.
		SevenDayTActivity seven = Robolectric.buildActivity(SevenDayTActivity.class, test).setup().get();
		// The latest dialog is the loading dialog; it hides once the challenge has been fetched.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // 挑战信息已取回
		idle(1000);
		seven.findViewById(R.id.header_right).performClick();
		MoreActivity more = next(seven, MoreActivity.class);
		String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
		// A 7-day challenge created today ends six days later. For example, created on the 1st, it
		// ends on the 7th, with the day counter at 1.
		String end = new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis() + 6 * Store.DAY));
		assertEquals("开始于" + today + "/结束于" + end + "/1天", text(more, R.id.tv_start) + "/" + text(more, R.id.tv_end) + "/" + text(more, R.id.tv_day));
		more.findViewById(R.id.tv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the delete finishes the more screen only after the server has removed the
		// challenge.
		waitUntil(more::isFinishing);
		assertTrue(server.store.challenges.isEmpty());
		// Returning RESULT_OK for the more screen, started for result, makes the test screen close
		// itself as well.
		shadowOf(seven).receiveResult(shadowOf(seven).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(seven.isFinishing());
	}

	/** 列表的状态(今日已测, 即将过期, 已过期)和点开的界面; 同类挑战进行中时不能再建; 7天测试里39和99的结果文字 */
	@Test
	public void listStates() {
		// Three challenges are seeded, and the list shows them newest first: row 0 is 9003, row 1
		// is 9002 and row 2 is 9001, as the clicks below confirm.
		String id = login("13800000005");
		long now = System.currentTimeMillis();
		// 9001 was created and tested today, so its row reads as tested today.
		challenge(id, "9001", "1", now, now);
		// 9002 is a 7-day challenge created six days ago and tested every day except today, its
		// last day.
		challenge(id, "9002", "1", now - 6 * Store.DAY, now - 6 * Store.DAY, now - 5 * Store.DAY, now - 4 * Store.DAY,
				now - 3 * Store.DAY, now - 2 * Store.DAY, now - Store.DAY);
		// 9003 is a 28-day challenge created three days ago with no results.
		challenge(id, "9003", "2", now - 3 * Store.DAY);
		CreateTaskActivity list = Robolectric.buildActivity(CreateTaskActivity.class).setup().get();
		ListView lv = list.findViewById(R.id.lv);
		// Four adapter items: three challenges plus the bottom create row.
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		assertEquals("已过期/即将过期/今日已测", text(row(list, 0), R.id.tv_tips) + "/" + text(row(list, 1), R.id.tv_tips) + "/"
				+ text(row(list, 2), R.id.tv_tips));
		lv.performItemClick(row(list, 3), 3, 3); // 底部创建栏上两项之外的地方
		// The bottom row's area outside its two tiles starts nothing.
		assertNull(shadowOf(list).getNextStartedActivity());
		lv.performItemClick(row(list, 2), 2, 2);
		// A challenge already tested today opens its chart, not a test screen.
		assertEquals("9001", next(list, SevenTChartActivity.class).getIntent().getStringExtra("challenge_id"));
		lv.performItemClick(row(list, 0), 0, 0);
		// The expired challenge also opens its chart.
		assertEquals("9003", next(list, TwentyEightTChartActivity.class).getIntent().getStringExtra("challenge_id"));
		idle(1000);
		// 今天可测时, 第一行的视图翻过后给了别的一天: 点它不开始今天的测试
		Activity chart = Robolectric.buildActivity(TwentyEightTChartActivity.class, new Intent().putExtra("challenge_id", "9003")
				.putExtra("fromwhere", "out").putExtra("istest", "0")).setup().get();
		ListView days = chart.findViewById(R.id.lv);
		waitUntil(() -> days.getAdapter() != null);
		// The view from position 0 is passed back as the convertView for position 1. The click
		// must therefore use position 1's binding, and it must neither start a test nor finish the
		// chart.
		days.getAdapter().getView(1, days.getAdapter().getView(0, null, days), days).findViewById(R.id.tv_value).performClick();
		assertNull(shadowOf(chart).getNextStartedActivity());
		assertFalse(chart.isFinishing());
		list.findViewById(R.id.rl_task1).performClick();
		ChallengeprofileActivity profile = next(list, ChallengeprofileActivity.class);
		profile.findViewById(R.id.sel_mon).performClick();
		profile.findViewById(R.id.start).performClick();
		// A second 7-day challenge is refused while 9001 and 9002 are running, and the store keeps
		// its three entries.
		waitUntil(() -> "创建失败，同类挑战进行中时不能重复创建".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, server.store.challenges.size());

		lv.performItemClick(row(list, 1), 1, 1);
		// The challenge that is due today (9002) opens the 7-day test screen.
		Activity test = next(list, SevenDayTActivity.class);
		// The pen is bound by writing the "Machine" preferences directly instead of going through
		// the chooser dialog.
		test.getSharedPreferences("Machine", 0).edit().putString("mac", "c0ffee000002").putString("isBind", "true").commit();
		for (int v : new int[] { 39, 99 }) {
			new Pen("爱洗脸笔", "c0ffee000002").test(v);
			idle(100);
			// 39 and 99 are the same thresholds that MeiCeTest checks on the quick-test screen.
			assertEquals(test.getString(v == 39 ? R.string.result_3 : R.string.result_0), text(test, R.id.tv_result));
		}
	}

	/** 没有蓝牙的手机打开28天测试界面 */
	@Test
	public void noBluetooth() {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// Runs the whole lifecycle, including destroy, with BLE unsupported. Only the toast is
		// asserted, so the teardown calls must also complete without throwing.
		Robolectric.buildActivity(TwentyEightDayTActivity.class).setup().pause().stop().restart().resume().pause().stop().destroy();
		assertEquals("低功耗蓝牙不支持", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Seeds a challenge with challenge_time fixed at "1". Each tested timestamp becomes a day key
	 * scored 60, and two timestamps on the same day collapse into one key.
	 */
	private void challenge(String id, String challengeId, String type, long created, long... tested) {
		JSONObject ch = new JSONObject(), results = new JSONObject();
		for (long t : tested)
			results.put(YMD.format(new Date(t)), 60);
		ch.fluentPut("challenge_id", challengeId).fluentPut("customer_id", id).fluentPut("challenge_type", type)
				.fluentPut("challenge_time", "1").fluentPut("Create_Date", String.valueOf(created)).put("results", results);
		server.store.challenges.add(ch);
	}

	@Test
	public void sevenDayTest() {
		// avg worked for 7 days: the earlier days score 60 to 65 (sum 375), plus today's 72 gives
		// 447. 447/7 ≈ 63.86, shown as 64.
		dailyTest(R.id.rl_task1, 7, SevenDayTActivity.class, SevenTChartActivity.class, SevenChartReportActivity.class, 200, 64);
	}

	@Test
	public void twentyEightDayTest() {
		// 27 earlier days: four 60–65 cycles (1500) plus 60, 61, 62 (183) plus today's 72 gives
		// 1755. 1755/28 ≈ 62.68, shown as 63.
		dailyTest(R.id.rl_task2, 28, TwentyEightDayTActivity.class, TwentyEightTChartActivity.class,
				TwentyEightChartReportActivity.class, 500, 63);
	}

	/** 挑战的最后一天: 绑笔, 测三次, 最高值存入, 图表, 完成后从列表看报告并分享 */
	void dailyTest(int task, int days, Class<? extends Activity> testCls, Class<? extends Activity> chartCls,
			Class<? extends Activity> reportCls, int reward, int avg) {
		String id = login("13800000003");
		ActivityController<CreateTaskActivity> ctl = Robolectric.buildActivity(CreateTaskActivity.class).setup();
		CreateTaskActivity list = ctl.get();
		waitUntil(() -> text(list, R.id.tv_washmoney1).equals("200"));
		Intent intent = create(list, task, R.id.sel_mor);
		assertEquals(testCls.getName(), intent.getComponent().getClassName());
		JSONObject ch = server.store.challenges.get(0);
		// Backdates creation by days−1 so that today is the challenge's last day.
		long start = System.currentTimeMillis() - (days - 1) * Store.DAY;
		ch.put("Create_Date", String.valueOf(start));
		for (int d = 0; d < days - 1; d++)
			ch.getJSONObject("results").put(YMD.format(new Date(start + d * Store.DAY)), 60 + d % 6);
		ActivityController<? extends Activity> tc = Robolectric.buildActivity(testCls, intent).setup();
		Activity test = tc.get();
		// ben_test shows the count of days already tested, days−1.
		waitUntil(() -> text(test, R.id.ben_test).equals(String.valueOf(days - 1)));
		Pen pen = new Pen("爱洗脸笔", "c0ffee000001");
		// A broadcast with the tail layout comes before the scanning check, which shares the
		// pause/resume rule with the quick-test screen.
		pen.send(Pen.tail()); // 45a0在广播末尾
		MeiCeTest.pauseStopsScanning(tc);
		pen.send(Pen.END);
		// The pen's END advertisement brings up the chooser. Item 0 binds this pen on the server.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		waitUntil(() -> "c0ffee000001".equals(server.store.customer(id).getString("pen")));
		idle(1000);
		int[] values = { 50, 72, 61 }, circles = { R.id.tv_image1, R.id.tv_image2, R.id.tv_image3 };
		for (int i = 0; i < 3; i++) {
			// The third save answers one second late. This checks that the screen still records
			// all three readings and moves on once the reply arrives.
			server.lag = i == 2 ? 1000 : 0; // 保存的回复慢了1秒
			pen.test(values[i]);
			idle(100);
			// Each reading fills the next of the three circles in order.
			assertEquals(String.valueOf(values[i]), text(test, circles[i]));
			if (i == 0) { // 分享这次的结果
				test.findViewById(R.id.tv_share).performClick();
				Intent share = shadowOf(test).getNextStartedActivity();
				ActivityController<ShareViewActivity> sheet = Robolectric.buildActivity(ShareViewActivity.class, share).setup();
				sheet.get().findViewById(R.id.ll_sina).performClick();
				sheet.newIntent(shadowOf(test).getNextStartedActivity()); // 微博回到分享界面
				// Sharing the first result to Weibo credits 10 coins and records share_type "2" in
				// the ledger.
				waitUntil(() -> server.store.balance(id) == 10);
				assertEquals("2", server.store.ledger.get(0).getString("share_type"));
			}
		}
		assertEquals("今日3次测试已完成", text(test, R.id.tv_testtip));
		sleep(4000); // 主线程忙, 3.5秒后回复还没处理
		server.lag = 0;
		// The chart screen is started only after the delayed save reply has been handled.
		waitUntil(() -> shadowOf(test).peekNextStartedActivity() != null);
		// Today's stored value is the highest of 50, 72 and 61, not the last reading.
		assertEquals(72, ch.getJSONObject("results").getIntValue(YMD.format(new Date())));
		// Balance is the 10 share coins plus the challenge reward (200 or 500).
		assertEquals(10 + reward, server.store.balance(id));
		Activity chart = next(test, chartCls);
		waitUntil(() -> text(chart, R.id.tv_average).endsWith(" " + avg));
		BarChart bars = chart.findViewById(R.id.chart);
		// One bar per challenge day, with today's 72 as the last bar and a limit line at 60.
		assertEquals(days, bars.getData().getXVals().size());
		assertEquals(72f, bars.getData().getDataSetByIndex(0).getYVals().get(days - 1).getVal(), 0);
		assertEquals(60f, bars.getAxisLeft().getLimitLines().get(0).getLimit(), 0);
		// Adapter position 0 is today.
		View today = ((ListView) chart.findViewById(R.id.lv)).getAdapter().getView(0, null, null);
		assertEquals("今天/72", text(today, R.id.time) + "/" + text(today, R.id.tv_value));
		// 美测标签显示这次挑战的每一天
		FragmentTab tab = Robolectric.buildActivity(FragmentTab.class, new Intent().putExtra("test", "2")).setup().get();
		BarChart tabBars = tab.findViewById(R.id.chart);
		waitUntil(() -> tabBars.getData().getXVals().size() == days && tabBars.getData().getDataSetByIndex(0).getYVals().get(days - 1).getVal() == 72f);
		// The tip text depends on whether the finished challenge was a 7-day or a 28-day one.
		assertEquals(tab.getString(days == 7 ? R.string.seven_task_waityou : R.string.twoeight_task_waityou), text(tab, R.id.tv_tip));

		ctl.pause().stop().restart().resume();
		// Two items: the finished challenge plus the bottom row.
		waitUntil(() -> ((ListView) list.findViewById(R.id.lv)).getAdapter().getCount() == 2);
		View r0 = row(list, 0);
		assertEquals("已完成", text(r0, R.id.tv_tips));
		((ListView) list.findViewById(R.id.lv)).performItemClick(r0, 0, 0);
		Activity done = next(list, chartCls);
		waitUntil(() -> text(done, R.id.tv_average).endsWith(" " + avg));
		done.findViewById(R.id.iv).performClick();
		Activity report = next(done, reportCls);
		waitUntil(() -> !text(report, R.id.tv_reportdianpin).isEmpty());
		assertEquals("你的肌肤水润度良好，继续保持。/保持规律作息\n注意防晒", text(report, R.id.tv_reportdianpin) + "/" + text(report, R.id.tv_reporttieshi));
		report.findViewById(R.id.header_right).performClick();
		// Sharing from the report passes type "3".
		assertEquals("3", next(report, ShareViewActivity.class).getIntent().getStringExtra("type"));
	}
}
