/*
 * Exercises the quick-test screen with simulated pens. It covers binding a pen through the chooser
 * dialog, readings when logged in and logged out, the score ranges behind each result text, and
 * the history screen's day, week, month and picked-date views over seeded readings.
 * pauseStopsScanning is also used by ChallengeTest for the daily test screens.
 */
package com.ao.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.Harness;
import com.ao.aixilian.FragmentTab;
import com.ao.aixilian.R;
import com.ao.aixilian.activity.HistoryActivity;
import com.ao.aixilian.activity.MeiCeActivity;
import com.ao.view.timeview.WheelView;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.BarChart;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeiCeTest extends Harness {

	@Before
	public void bluetoothOn() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void quickTest() {
		// login returns the customer id that server.store.customer looks up.
		String id = login("13800000001");
		// 服务器答得慢, 应答回来之前就离开美测页
		synchronized (server.store) {
			// A tab is built and destroyed while the store's monitor is held by the test thread.
			// The tab built after the block must still work normally.
			Robolectric.buildActivity(FragmentTab.class, new Intent().putExtra("test", "2")).setup().pause().stop().destroy();
		}
		FragmentTab tab = Robolectric.buildActivity(FragmentTab.class, new Intent().putExtra("test", "2")).setup().get();
		tab.findViewById(R.id.rl_speedtest).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		MeiCeActivity meice = Robolectric.buildActivity(MeiCeActivity.class, next).setup().get();
		Pen pen = new Pen("爱洗脸笔", "c0ffee123456"), other = new Pen("爱洗脸笔", "0a0b0c0d0e0f");
		pen.send(Pen.END);
		other.send(Pen.END);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Two pens with different addresses advertise END, so the chooser lists two entries, each
		// labelled name--address.
		assertEquals(2, choose.getListView().getAdapter().getCount());
		assertEquals("爱洗脸笔--c0ffee123456", choose.getListView().getAdapter().getItem(0));
		shadowOf(choose).clickOnItem(0);
		waitUntil(() -> "c0ffee123456".equals(server.store.customer(id).getString("pen")));
		assertEquals("测试笔绑定成功", ShadowToast.getTextOfLatestToast());
		// The bound address is also saved locally in the "Machine" preferences.
		assertEquals("c0ffee123456", meice.getSharedPreferences("Machine", 0).getString("mac", ""));
		// Gives the screen time to scan again after binding, before the reading is sent.
		idle(1000); // 绑定后重新扫描
		// 0x37 is 55, the value asserted on screen and on the server.
		pen.test(0x37);
		waitUntil(() -> "1".equals(text(meice, R.id.ben_test))); // 本周次数, 上次和最高值由服务器给出
		idle(2000); // 数字滚动到读数
		// After the first reading on the server, the current, previous and highest values all show
		// 55.
		assertEquals("55/水分不足，需要加强补水/55/55", text(meice, R.id.rt) + "/" + text(meice, R.id.tv_result) + "/"
				+ text(meice, R.id.up_test) + "/" + text(meice, R.id.top_test));
		assertEquals("55", server.store.readings.get(0).getString("test_result"));
	}

	@Test
	public void history() {
		// Three readings are seeded: 08:05 today (40), 09:05 today (61), and yesterday at the
		// current time (77).
		String id = login("13800000004");
		Calendar now = Calendar.getInstance(), yesterday = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 8);
		now.set(Calendar.MINUTE, 5);
		yesterday.add(Calendar.DATE, -1);
		reading(id, now.getTimeInMillis(), 40);
		reading(id, now.getTimeInMillis() + 3600000, 61);
		reading(id, yesterday.getTimeInMillis(), 77);
		MeiCeActivity meice = Robolectric.buildActivity(MeiCeActivity.class).setup().get();
		meice.findViewById(R.id.header_right).performClick();
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(meice).getNextStartedActivity()).setup().get();
		BarChart chart = history.findViewById(R.id.chart);
		ListView lv = history.findViewById(R.id.lv);
		waitUntil(() -> chart.getData() != null);
		// The day view has one x label per reading today.
		assertEquals("[08:05, 09:05]", chart.getData().getXVals().toString());
		assertEquals("09:05/61", row(lv, 1));

		history.findViewById(R.id.tv_zhou).performClick();
		waitUntil(() -> chart.getData().getXVals().size() == 7);
		assertEquals("星期一", chart.getData().getXVals().get(0));
		// Maps Calendar's Sunday=1 to Saturday=7 onto Monday=0. For example, Monday (2) gives
		// (2+5)%7 = 0, and Sunday (1) gives 6.
		int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7; // 周一为0
		// Today's weekly bar is the average of 40 and 61, 50.5, shown as 51.
		assertEquals(51f, chart.getData().getDataSetByIndex(0).getYVals().get(today).getVal(), 0);
		assertEquals(chart.getData().getXVals().get(today) + "/51", row(lv, today));

		history.findViewById(R.id.tv_yue).performClick();
		waitUntil(() -> chart.getData().getXVals().size() == now.getActualMaximum(Calendar.DAY_OF_MONTH));
		// The month view has one row per day of the month, so today's row index is the date minus
		// one.
		assertEquals(now.get(Calendar.DATE) + "日/51", row(lv, now.get(Calendar.DATE) - 1));

		history.findViewById(R.id.tv_ri).performClick();
		waitUntil(() -> chart.getData().getXVals().size() == 2);
		history.findViewById(R.id.tv_time).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(yesterday.get(Calendar.YEAR) - 1900);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(yesterday.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.day)).setCurrentItem(yesterday.get(Calendar.DATE) - 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> chart.getData().getXVals().size() == 1);
		// Yesterday has a single reading, 77.
		assertEquals("77", row(lv, 0).split("/")[1]);
	}

	/** 未登录时: 只绑一支笔, 状态字节, 一次触碰只取第一个值, 结果文字的分段, 读数只记在本地; 暂停时不扫描 */
	@Test
	public void penRulesLoggedOut() {
		ActivityController<MeiCeActivity> ctl = Robolectric.buildActivity(MeiCeActivity.class).setup();
		MeiCeActivity meice = ctl.get();
		// A broadcast with the tail layout from the address that `other` reuses comes before the
		// END advertisements.
		new Pen("X", "0a0b0c0d0e0f").send(Pen.tail()); // 45a0在广播末尾
		Pen pen = new Pen("爱洗脸笔", "c0ffee123456"), other = new Pen("AXL", "0a0b0c0d0e0f");
		pen.send(Pen.END);
		pen.send(Pen.END);
		other.send(Pen.END);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// END sent twice by the same pen still gives one chooser entry. The two addresses give two
		// entries.
		assertEquals(2, choose.getListView().getAdapter().getCount());
		shadowOf(choose).clickOnItem(0);
		assertEquals("c0ffee123456", meice.getSharedPreferences("Machine", 0).getString("mac", ""));
		idle(1000);
		pen.send(Pen.TOUCH);
		pen.send(Pen.END);
		// A touch followed by END with no value is reported as an interrupted test.
		assertEquals("测试中断，请重新测试", ShadowToast.getTextOfLatestToast());
		pen.send(Pen.ERROR);
		assertEquals("测试失败，请重新测试", ShadowToast.getTextOfLatestToast());
		pen.send(Pen.TOUCH);
		// After one touch, only the first value (55) counts. 80 is dropped.
		pen.send(55);
		pen.send(80);
		pen.send(Pen.END);
		// A reading from the unbound pen is ignored.
		other.test(90);
		idle(100);
		assertEquals("1/0/55", text(meice, R.id.ben_test) + "/" + text(meice, R.id.up_test) + "/" + text(meice, R.id.top_test));
		// The pairs pin the ranges at their edges: below 40, 40–59, 60–69, and 70 or more,
		// including 99.
		int[] values = { 39, 40, 59, 60, 69, 99, 70, 98 }, results = { R.string.result_3, R.string.result_2, R.string.result_2,
				R.string.result_1, R.string.result_1, R.string.result_0, R.string.result_0, R.string.result_0 };
		for (int i = 0; i < values.length; i++) {
			pen.test(values[i]);
			idle(100);
			assertEquals(meice.getString(results[i]), text(meice, R.id.tv_result));
		}
		// 9 readings in all. up_test holds the reading before the latest (70, before 98) and
		// top_test the highest (99).
		assertEquals("9/70/99", text(meice, R.id.ben_test) + "/" + text(meice, R.id.up_test) + "/" + text(meice, R.id.top_test));
		// Without login, nothing reaches the server.
		assertTrue(server.store.readings.isEmpty());
		pauseStopsScanning(ctl);
	}

	/** 暂停的界面过了每秒重新扫描的定时器也不扫描, 回来后又扫描 */
	static void pauseStopsScanning(ActivityController<?> c) {
		c.pause();
		// Waits past the rescan timer that fires every second, then runs the posted tasks. A
		// resumed scan would show up here.
		sleep(1200); // 每秒重新扫描的定时器
		idle(10);
		assertFalse(Pen.scanning());
		c.resume();
		assertTrue(Pen.scanning());
	}

	private void reading(String id, long time, int value) {
		// Seeds a server reading, with value and time stored as strings the way the app sends
		// them.
		JSONObject k = new JSONObject();
		k.put("customer_id", id);
		k.put("test_result", String.valueOf(value));
		k.put("create_date", String.valueOf(time));
		server.store.readings.add(k);
	}

	private static String row(ListView lv, int position) {
		// Builds the view for the given adapter position directly, so rows that are not on screen
		// can be read.
		View v = lv.getAdapter().getView(position, null, lv);
		return ((TextView) v.findViewById(R.id.time)).getText() + "/" + ((TextView) v.findViewById(R.id.tv_value)).getText();
	}
}
