package com.ao.pen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.ao.Harness;
import com.ao.aixilian.FragmentTab;
import com.ao.aixilian.R;
import com.ao.aixilian.activity.MeiCeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		String id = login("13800000001");
		FragmentTab tab = Robolectric.buildActivity(FragmentTab.class, new Intent().putExtra("test", "2")).setup().get();
		tab.findViewById(R.id.rl_speedtest).performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		MeiCeActivity meice = Robolectric.buildActivity(MeiCeActivity.class, next).setup().get();
		Pen pen = new Pen("爱洗脸笔", "c0ffee123456"), other = new Pen("爱洗脸笔", "0a0b0c0d0e0f");
		pen.send(Pen.END);
		other.send(Pen.END);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, choose.getListView().getAdapter().getCount());
		assertEquals("爱洗脸笔--c0ffee123456", choose.getListView().getAdapter().getItem(0));
		shadowOf(choose).clickOnItem(0);
		waitUntil(() -> "c0ffee123456".equals(server.store.customer(id).getString("pen")));
		assertEquals("测试笔绑定成功", ShadowToast.getTextOfLatestToast());
		idle(1000); // 绑定后重新扫描
		pen.test(0x37);
		waitUntil(() -> "1".equals(text(meice, R.id.ben_test)));
		idle(2000);
		assertEquals("水分不足，需要加强补水", text(meice, R.id.tv_result));
		assertEquals("55", text(meice, R.id.rt));
		assertEquals("55", text(meice, R.id.up_test));
		assertEquals("55", text(meice, R.id.top_test));
	}
}
