package com.zenvinex.UARTComponent;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.zenvinex.UARTComponent.stub.Component;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * UART 插件组件（无界面）。属性 address 为设备地址（XML 里为属性或 <param> 子元素）；call("connect" [,地址])、call("send", 文本)、call("disconnect")。
 * get("state") 为 disconnected / connecting / connected / ready（可发送），get("data") 为连接后收到的文本。
 */
public class UartComponent extends Component {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private HashMap<String, String> attrs = new HashMap<String, String>();
	private UartService mService;
	private boolean bound;

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((UartService.LocalBinder) service).getService();
			// Any failure here marks the component disconnected; otherwise the state stays
			// connecting until the service broadcasts.
			if (!mService.initialize() || !mService.connect(attrs.get("address"))) {
				attrs.put("state", "disconnected");
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts that arrive after release are ignored.
			if (mService == null) {
				return;
			}
			if (UartService.ACTION_GATT_CONNECTED.equals(action)) {
				attrs.put("state", "connected");
			} else if (UartService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				// State reaches ready only once TX notifications are enabled; otherwise it stays
				// connected.
				if (mService.enableTXNotification()) {
					attrs.put("state", "ready");
				}
			} else if (UartService.ACTION_DATA_AVAILABLE.equals(action)) {
				// Every connect resets data to "", so this append never starts from null; text
				// keeps accumulating until the next connect.
				attrs.put("data", attrs.get("data") + new String(intent.getByteArrayExtra(UartService.EXTRA_DATA), UTF8));
			} else if (UartService.ACTION_GATT_DISCONNECTED.equals(action)) {
				attrs.put("state", "disconnected");
				mService.close();
			}
		}
	};

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void set(String name, String value) {
		attrs.put(name, value);
	}

	@Override
	public String get(String name) {
		return attrs.get(name);
	}

	/** loadXml 的子元素：<param name="属性名" value="值"/> 设置一个属性 */
	@Override
	public void addChildElement(String tag, Object attributes) {
		Map<?, ?> attributeMap = (Map<?, ?>) attributes;
		if ("param".equals(tag) && attributeMap.get("name") != null) {
			attrs.put((String) attributeMap.get("name"), (String) attributeMap.get("value"));
		}
	}

	@Override
	public String call(String function, String param0, String param1, String param2, String param3, String param4,
			String param5, String param6) {
		if ("connect".equals(function)) {
			if (param0 != null) {
				attrs.put("address", param0);
			}
			attrs.put("state", "connecting");
			attrs.put("data", "");
			// Once bound, connect goes straight to the service and returns its result.
			if (mService != null) {
				boolean connecting = mService.connect(attrs.get("address"));
				if (!connecting) {
					attrs.put("state", "disconnected");
				}
				return String.valueOf(connecting);
			}
			Context context = helper_getAndroidContext();
			// Binds and registers the receiver only once. The result says the service is bound,
			// not that the device is connected.
			if (!bound && context.bindService(new Intent(context, UartService.class), mConnection, Context.BIND_AUTO_CREATE)) {
				IntentFilter filter = new IntentFilter(UartService.ACTION_GATT_CONNECTED);
				filter.addAction(UartService.ACTION_GATT_DISCONNECTED);
				filter.addAction(UartService.ACTION_GATT_SERVICES_DISCOVERED);
				filter.addAction(UartService.ACTION_DATA_AVAILABLE);
				LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, filter);
				bound = true;
			}
			return String.valueOf(bound);
		} else if ("send".equals(function)) {
			// Gives "false" when unbound, when no text is given, or when the write fails.
			return String.valueOf(mService != null && param0 != null && mService.writeRXCharacteristic(param0.getBytes(UTF8)));
		} else if ("disconnect".equals(function)) {
			if (mService != null) {
				mService.disconnect();
			}
			// Always gives "true"; the state changes later, on the disconnect broadcast.
			return "true";
		}
		return null;
	}

	@Override
	public void release() {
		// The receiver is registered only together with a successful bind, so both are undone
		// together.
		if (bound) {
			Context context = helper_getAndroidContext();
			LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
			context.unbindService(mConnection);
			bound = false;
		}
		mService = null;
	}
}
