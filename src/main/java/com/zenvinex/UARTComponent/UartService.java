/*
 * Holds one BLE GATT connection to a UART-style device and reports its events as local broadcasts.
 * A bound client calls initialize, then connect with an address. The GATT callback then broadcasts
 * connection, disconnection, service discovery and each TX notification with its bytes. After
 * discovery, enableTXNotification turns on incoming data and writeRXCharacteristic sends bytes.
 * mBluetoothGatt and mBluetoothDeviceAddress are the shared state: connect sets them, close clears
 * them, and the characteristic helpers need them set.
 */
package com.zenvinex.UARTComponent;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.UUID;

/**
 * Nordic nRF UART 服务：连接 BLE 设备，RX 特征写数据，TX 特征通知收数据（本地广播）
 */
public class UartService extends Service {
	private final static String TAG = "UartService";

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Address of the last connect call; while mBluetoothGatt is still set, a repeat connect to
	 * this address reuses that GATT object.
	 */
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;

	public final static String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.nordicsemi.nrfUART.EXTRA_DATA";

	/**
	 * Standard Client Characteristic Configuration Descriptor; writing the enable-notification
	 * value to it asks the device to send TX notifications.
	 */
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(new Intent(ACTION_GATT_CONNECTED));
				// Discovery starts only after connecting, and its result arrives later in
				// onServicesDiscovered; the logged value is only whether the request was accepted.
				Log.i(TAG, "Connected, discovering services: " + gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(new Intent(ACTION_GATT_DISCONNECTED));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// A failed discovery sends no broadcast at all, so listeners waiting for this
				// event get nothing.
				broadcastUpdate(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
				broadcastUpdate(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, characteristic.getValue()));
			}
		}
	};

	private void broadcastUpdate(Intent intent) {
		// Receivers must register with LocalBroadcastManager to get these broadcasts; they never
		// leave the app's process.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public class LocalBinder extends Binder {
		public UartService getService() {
			return UartService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Losing the binding releases the GATT object, so a client that binds again must call
		// connect again.
		close();
		return super.onUnbind(intent);
	}

	/** 取得 BluetoothAdapter */
	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// With no manager or adapter this returns false, and connect then returns false as well.
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/** 连接设备，结果由 ACTION_GATT_CONNECTED 广播通知 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			// Keeps the GATT object and the address, so a later connect to the same address can
			// reuse them; close releases both.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mBluetoothDeviceAddress = null;
	}

	private BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
		// Both characteristics live in the RX service, so this gives null when there is no
		// connection or services are not yet discovered.
		BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
		return service == null ? null : service.getCharacteristic(uuid);
	}

	/** 打开 TX 特征的通知 */
	public boolean enableTXNotification() {
		BluetoothGattCharacteristic txChar = getCharacteristic(TX_CHAR_UUID);
		if (txChar == null) {
			Log.e(TAG, "Tx charateristic not found!");
			return false;
		}
		// The local setting only routes notifications to the callback; the descriptor write is
		// what enables them on the device. A missing descriptor still returns true.
		mBluetoothGatt.setCharacteristicNotification(txChar, true);
		BluetoothGattDescriptor descriptor = txChar.getDescriptor(CCCD);
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
		return true;
	}

	public boolean writeRXCharacteristic(byte[] value) {
		BluetoothGattCharacteristic rxChar = getCharacteristic(RX_CHAR_UUID);
		if (rxChar == null) {
			Log.e(TAG, "Rx charateristic not found!");
			return false;
		}
		rxChar.setValue(value);
		// True means the write was started, not that the device has received it.
		boolean status = mBluetoothGatt.writeCharacteristic(rxChar);
		Log.d(TAG, "write TXchar - status=" + status);
		return status;
	}
}
