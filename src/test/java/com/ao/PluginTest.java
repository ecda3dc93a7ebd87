/*
 * Exercises the plugin framework and its UART component against Robolectric's Bluetooth shadows.
 * The first test binds UartService and loads the component through PluginManager. It reads and
 * sets properties from the component's XML, then connects. The test then supplies the GATT service
 * the component expects and waits for the "ready" state. After that it checks that a send reaches
 * the RX characteristic and that a disconnect is reported. The other tests cover an unreadable SD
 * card path and asking for component types that were never loaded.
 */
package com.ao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;

import com.draronor.applguin.Component;
import com.draronor.applguin.PluginManager;
import com.zenvinex.UARTComponent.UartService;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowEnvironment;

/** 插件框架: PluginManager 载入 UART 组件, Component 的 loadXml / set / get / call 经 UartService 连接设备并写 RX */
@RunWith(RobolectricTestRunner.class)
public class PluginTest extends Harness {
	/**
	 * Used both inside the component's XML and to find the device's GATT in the Bluetooth shadow.
	 */
	private static final String ADDRESS = "00:11:22:AA:BB:CC";

	@Test
	public void uartComponentConnectsAndSends() {
		Application app = RuntimeEnvironment.getApplication();
		// Without this mapping, the component's bindService would reach no service in Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UartService.class),
				Robolectric.setupService(UartService.class).onBind(null));
		PluginManager plugins = new PluginManager();
		// A type must be loaded for "app1" before createComponentByType can build it.
		plugins.loadNativeComponents("app1", "UARTComponent");
		Component uart = plugins.createComponentByType("UARTComponent", null, app);
		// The root's name attribute and the address param become the "name" and "address"
		// properties read back below.
		uart.loadXml("<?xml version=\"1.0\"?><uart name=\"pen\"><param name=\"address\" value=\"" + ADDRESS + "\"/></uart>",
				false, app);
		assertEquals("pen " + ADDRESS, uart.get("name") + " " + uart.get("address"));
		uart.set("name", "uart1");
		assertEquals("uart1", uart.get("name"));

		// Connect only starts the request; the GATT link is set up by the shadow calls further
		// down.
		assertEquals("true", uart.call(new String[] { "connect" }));
		idle(10);
		// The idle lets the service open its GATT; the first GATT on that device is the one it
		// opened.
		BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
		// The service's RX and TX UUIDs must match UartService's constants, or discovery finds
		// nothing to use.
		BluetoothGattService service = new BluetoothGattService(UartService.RX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UartService.RX_CHAR_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UartService.TX_CHAR_UUID,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		// TX carries the CCCD descriptor so that notifications can be switched on for it.
		tx.addDescriptor(new BluetoothGattDescriptor(UartService.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(rx);
		service.addCharacteristic(tx);
		ShadowBluetoothGatt device = shadowOf(gatt);
		device.addDiscoverableService(service);
		device.allowCharacteristicNotification(tx);
		// This connection callback starts discovery of the service added above; state becomes
		// "ready" only after that.
		device.notifyConnection(ADDRESS);
		waitUntil(() -> "ready".equals(uart.get("state")));

		assertEquals("true", uart.call(new String[] { "send", "hello" }));
		// Send writes the UTF-8 bytes of its argument to RX, read back as the shadow's latest
		// write.
		assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), device.getLatestWrittenBytes());
		uart.call(new String[] { "disconnect" });
		waitUntil(() -> "disconnected".equals(uart.get("state")));
	}

	@Test
	public void unreadableSdCardWithoutParentKeepsItsPath() {
		// Neither this path nor its parent "gone" exists under the cache directory.
		File sd = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone/sdcard");
		ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
		assertEquals(sd.getPath(), Component.getmSdCardPath());
	}

	@Test
	public void unknownComponentTypeGivesNoComponent() {
		PluginManager plugins = new PluginManager();
		plugins.loadNativeComponents("app1", "NoSuchComponent"); // 没有 com.zenvinex.NoSuchComponent 包
		assertNull(plugins.createComponentByType("NoSuchComponent", null, RuntimeEnvironment.getApplication()));
		plugins.loadNativeComponents("app1", "UARTComponent");
		// Loading UARTComponent makes no other type available.
		assertNull(plugins.createComponentByType("LEDComponent", null, RuntimeEnvironment.getApplication()));
	}
}
