// Stand-in for the AiXiLian test pen (a Bluetooth LE device): builds the advertisement records it sends and hands them to the app's LeScanCallbacks.
package com.ao.pen;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;

/**
 * 测试笔只广播, 不连接: 名称(GB2312), 标志020105, 厂商数据45a0+6字节地址+状态字节。
 * 状态字节: e6 笔触到皮肤(开始测试), 水分值(十六进制), e9 测试结束, 00 出错。
 */
public class Pen {
	public static final int TOUCH = 0xe6, END = 0xe9, ERROR = 0x00;
	public final String name, mac; // mac: 12位十六进制小写

	public Pen(String name, String mac) {
		this.name = name;
		this.mac = mac;
	}

	/** 广播数据31字节+扫描应答31字节, 不足补0, 与安卓收到的scanRecord相同 */
	public byte[] record(int status) {
		byte[] n = name.getBytes(Charset.forName("GB2312")), r = new byte[62];
		int i = 0;
		r[i++] = (byte) (n.length + 1);
		r[i++] = 0x09; // 完整名称
		for (byte b : n)
			r[i++] = b;
		r[i++] = 0x02;
		r[i++] = 0x01;
		r[i++] = 0x05; // 标志
		r[i++] = 10;
		r[i++] = (byte) 0xff; // 厂商数据
		r[i++] = 0x45;
		r[i++] = (byte) 0xa0;
		for (int k = 0; k < 12; k += 2)
			r[i++] = (byte) Integer.parseInt(mac.substring(k, k + 2), 16);
		r[i] = (byte) status;
		return r;
	}

	/** 发出一条广播: 交给应用在蓝牙适配器上登记的每个LeScanCallback; 真笔一直在广播, 应用暂停扫描时等它(至多5秒)重新扫描 */
	public void send(int status) {
		send(record(status));
	}

	public void send(byte[] record) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		for (long end = System.nanoTime() + 5_000_000_000L; shadowOf(adapter).getLeScanCallbacks().isEmpty()
				&& System.nanoTime() < end;)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		BluetoothDevice device = adapter.getRemoteDevice(mac.toUpperCase().replaceAll("(..)(?!$)", "$1:"));
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks()))
			cb.onLeScan(device, -60, record);
	}

	/** 别的设备的广播: 名称, 标志020105, 45a0只在最后两个字节 */
	public static byte[] tail() {
		byte[] r = new byte[62];
		System.arraycopy(new byte[] { 2, 9, 'A', 2, 1, 5 }, 0, r, 0, 6);
		r[60] = 0x45;
		r[61] = (byte) 0xa0;
		return r;
	}

	/** 应用是否在扫描 */
	public static boolean scanning() {
		return !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty();
	}

	/** 一次完整的测试: 触到皮肤, 读数, 结束 */
	public void test(int value) {
		send(TOUCH);
		send(value);
		send(END);
	}
}
