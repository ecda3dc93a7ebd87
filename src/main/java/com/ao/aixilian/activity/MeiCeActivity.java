/*
 * Runs a skin-moisture measurement screen that listens for Bluetooth LE advertisements, pulls a
 * reading out of their raw bytes and shows it with a text band and a weekly summary. Scanning
 * starts in onCreate, a once-a-second timer restarts it through the main handler while the screen
 * is active, and onPause stops it. Each advertisement is hex-encoded and parsed on the main
 * thread, then checked against the stored device MAC. With no MAC stored, a chooser dialog binds
 * one. With a matching MAC, status codes drive toasts and the first numeric value of each touch is
 * uploaded or counted locally. The share action stitches a screenshot between two banner images
 * and saves it for the share screen.
 */
package com.ao.aixilian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.ao.aixilian.R;
import com.ao.entity.BlueToothResponse;
import com.ao.entity.TestNumReq;
import com.ao.entity.UpUserRes;
import com.ao.utils.DisplayUtils;
import com.ao.utils.ImageTools;
import com.ao.utils.Util;
import com.ao.view.RunningTextView;
import com.ao.view.ShareViewActivity;
import com.ao.view.TestToast;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;
import com.zenvinex.UARTComponent.UartService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MeiCeActivity extends Activity implements OnClickListener {

	private static final int UART_PROFILE_CONNECTED = 20;// 接收 当前链接设备
	private static final int UART_PROFILE_DISCONNECTED = 21;// 接收
															// 当前与设备断开状态
	private static int REQUEST_ENABLE_BT = 2000;

	public static long SCAN_PERIOD = 10000;
	private boolean mScanning;
	private BluetoothGattCharacteristic bCharacteristic;
	private BluetoothGattService bluetoothService;

	private GifView mgifview;

	private ServiceConnection onService = null;
	private String TAG = "MeiCeActivity";

	private BluetoothDevice mDevice = null;
	private BluetoothAdapter mBtAdapter = null;
	private int mState = UART_PROFILE_DISCONNECTED;
	public String dName_ = "";
	private TextView mTextViewHead, mTextViewRightHead, mTextViewResult, mTextViewShare, mTextViewThisWeekNum,
			mTextViewUpWeekNum, mTextViewTopNum, mTextViewBottomTip, mTextViewResultLink;
	private ImageView mImageViewLeft;
	private RunningTextView mRunningTextView;
	/**
	 * Local test counter, used only when no customer id is stored; it restarts at zero with each
	 * new instance of this screen.
	 */
	private int count = 0;
	/**
	 * Non-empty once a value has been taken for the current touch; an e6 code clears it, so only
	 * the first numeric value after each touch is used.
	 */
	private String MiddleCount = "";
	private boolean isTouch = false;
	/**
	 * Highest value seen on this screen, shown as the top value for users without a customer id.
	 */
	private int WaterMAX = 0;
	/**
	 * Value of the previous measurement; message 3 updates it only after the guest branch has
	 * already shown it as the "last" value.
	 */
	private int mLastValue = 0;
	private RelativeLayout rl_value;
	private int mExtarFlag = 0;
	/**
	 * Set after the first reading so shot() knows whether to restore the detail link after hiding
	 * it for the capture.
	 */
	private boolean isdisplaylink = false;

	/**
	 * Views are bound before Bluetooth setup because the scan callbacks and the timer-driven
	 * handler write into them. Scan callbacks start during BlueToothAdapter(), but their work is
	 * posted to the main thread. That thread is still busy in onCreate, so lists is assigned
	 * before any callback body runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_meice_test);
		initView();
		BlueToothAdapter();

		// A single-space customer id is treated as "not registered"; only registered users fetch
		// their stored counts from the server.
		if (!(" ").equals(AHttpUtils.getCustemId(MeiCeActivity.this))) {
			getTestNum(AHttpUtils.getCustemId(MeiCeActivity.this));
		}

		lists = new ArrayList<BlueToothResponse>();

		mgifview.setGifImage(R.drawable.tipgif);
		mgifview.setShowDimension(DisplayUtils.dip2px(MeiCeActivity.this, 120),
				DisplayUtils.dip2px(MeiCeActivity.this, 120));
		SetResult(getResources().getString(R.string.result_4));
	}

	private SurfaceView mView = null;
	private SurfaceHolder mHolder = null;
	private Camera mCamera = null;

	private void mirror() {
		mView = (SurfaceView) findViewById(R.id.surfaceView1);
		mHolder = mView.getHolder();
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHolder.addCallback(new Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
				try {
					mCamera.setPreviewDisplay(mHolder);
					mCamera.setDisplayOrientation(90);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mCamera.startPreview();
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mCamera.startPreview();
				mCamera.release();
			}

		});
	}

	/**
	 * Bluetooth may have been switched off while the screen was hidden, so it asks again before
	 * restarting the scan.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		Log.i("onrestart", "onrestart");
		scanLeDevice(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("onResume", "onResume");
		scanLeDevice(true);
	}

	/**
	 * Clearing mScanning here also stops the timer-driven restarts in handler message 4 until
	 * onResume scans again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("onPause", "onPause");
		stopscanBluetooth();
	}

	/**
	 * Also underlines the detail link each time the result text changes.
	 */
	private void SetResult(String result) {
		mTextViewResult.setText(result);
		mTextViewResultLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void initView() {
		mgifview = (GifView) findViewById(R.id.gif);

		mTextViewHead = (TextView) findViewById(R.id.header_text);
		mTextViewHead.setText(getResources().getText(R.string.meice));

		mImageViewLeft = (ImageView) findViewById(R.id.header_left);
		mImageViewLeft.setVisibility(View.VISIBLE);
		mImageViewLeft.setOnClickListener(this);

		mTextViewRightHead = (TextView) findViewById(R.id.header_right);
		mTextViewRightHead.setVisibility(View.VISIBLE);
		mTextViewRightHead.setText(getResources().getString(R.string.history_data));
		mTextViewRightHead.setOnClickListener(this);

		mTextViewResult = (TextView) findViewById(R.id.tv_result);
		
		mTextViewResultLink = (TextView) findViewById(R.id.tv_watchdetail);
		mTextViewResultLink.setOnClickListener(this);
		mRunningTextView = (RunningTextView) findViewById(R.id.rt);

		mTextViewShare = (TextView) findViewById(R.id.tv_share);
		mTextViewShare.setOnClickListener(this);

		mTextViewThisWeekNum = (TextView) findViewById(R.id.ben_test);
		mTextViewUpWeekNum = (TextView) findViewById(R.id.up_test);
		mTextViewTopNum = (TextView) findViewById(R.id.top_test);

		mTextViewBottomTip = (TextView) findViewById(R.id.bottom_tip);
		mTextViewBottomTip.setOnClickListener(this);

		rl_value = (RelativeLayout) findViewById(R.id.rl_value);

		mLinearLayoutShareBg = (LinearLayout) findViewById(R.id.ll_sharebg);
	}

	@Override
	public void onClick(View v) {
		// Util.isFastClick() filters repeated taps so a double tap does not open two screens.
		if (!Util.isFastClick()) {
			Intent intent;
			switch (v.getId()) {
			case R.id.header_left:
				finish();
				break;
			case R.id.tv_watchdetail:
				Intent intentdetail = new Intent(this, ResultAnalysisActivity.class);
				startActivity(intentdetail);
				break;
			case R.id.bottom_tip:
				Intent intentwhy = new Intent(this, WhyActivity.class);
				startActivity(intentwhy);
				break;
			case R.id.header_right:
				if ((" ").equals(AHttpUtils.getCustemId(MeiCeActivity.this))) {
					intent = new Intent(this, RegistActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(this, HistoryActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_share:
				// The running number still shows the placeholder text until a reading arrives, and
				// no share image is built in that state.
				if (!mRunningTextView.getText().toString().equals(getResources().getText(R.string.xian))) {
					Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.na);
					Bitmap bm1 = shot();
					Bitmap bm3 = BitmapFactory.decodeResource(getResources(), R.drawable.ma);
					// The composed image is saved under a fixed name in this folder, overwriting
					// the previous one; the share screen is opened afterwards with type "2".
					String path = Environment.getExternalStorageDirectory() + "/aixilian/personinfo/share";
					ImageTools.savePhotoToSDCard(add3Bitmap(bm2, bm1, bm3), path, "share");

					intent = new Intent(this, ShareViewActivity.class);
					intent.putExtra("type", "2");
					startActivity(intent);
					overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
				}
				break;
			}
		}
	}

	/**
	 * The timer thread keeps posting message 4 until cancelled, so it is cancelled here along with
	 * the LE scan.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		timer.cancel();
	}

	private Handler mHandlerScan;

	/**
	 * One Timer per screen, final so onDestroy can always cancel it; BlueToothAdapter() schedules
	 * the only task on it.
	 */
	private final Timer timer = new Timer();
	private TimerTask task;

	private Handler mHandlerRead;

	/**
	 * Main-thread handler used as a message bus. 1 restarts scanning after binding, 2 shows server
	 * counts, 3 shows a new reading, and 4 is the once-a-second scan restart.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				scanLeDevice(true);
				break;

			// Fields are filled by getTestNum's success callback; a null last or top value keeps
			// the previous text.
			case 2:
				mTextViewThisWeekNum.setText(thisweeknum);
				mTextViewUpWeekNum.setText(uptestvalue);
				mTextViewTopNum.setText(topvalue);
				break;
			// Shows the reading stored in facewater by the scan callback, which posts this message
			// just after setting it.
			case 3:
				Log.e("进 接收handler", "进 接收handler");
				int flag = facewater;
				// The 500 ms delay on a background thread lets the upload sent by sendFastTestData
				// go out before the updated counts are fetched.
				if (!("").equals(AHttpUtils.getCustemId(MeiCeActivity.this).trim())) {
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(500);
								getTestNum(AHttpUtils.getCustemId(MeiCeActivity.this));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						};
					}).start();
				}

				// Maps the reading to a result band: for example, hex "3c" parsed to 60 selects
				// result_1, and 38 selects result_3. Values of 100 or more, or 0, leave the text
				// unchanged.
				if (flag > 0 && flag <= 39) {
					mTextViewResult.setText(getResources().getString(R.string.result_3));
				} else if (flag >= 40 && flag <= 59) {
					mTextViewResult.setText(getResources().getString(R.string.result_2));
				} else if (flag >= 60 && flag <= 69) {
					mTextViewResult.setText(getResources().getString(R.string.result_1));
				} else if (flag >= 70 && flag <= 99) {
					mTextViewResult.setText(getResources().getString(R.string.result_0));
				}

				// Updated after the guest branch used the old value, so the next guest reading
				// shows this one as "last".
				mLastValue = facewater;
				mTextViewResultLink.setVisibility(View.VISIBLE);
				mRunningTextView.playNumber(facewater);
				TestToast.CancelToast();
				break;
			case 4:
				if (mScanning) { // 界面暂停(已停止扫描)时不重新扫描
					stopscanBluetooth();
					scanLeDevice(true);
				}
				break;
			}
		}
	};
	private LinearLayout mLinearLayoutShareBg;

	private BluetoothAdapter mBluetoothAdapter;

	private int facewater;
	private String thisweeknum;
	private String uptestvalue;
	private String topvalue;
	AlertDialog.Builder builder_UserChoice;
	AlertDialog dialog;
	private List<BlueToothResponse> lists;
	private BlueToothResponse mBlueToothResponse;

	// 构造扫描反馈；
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		// Called for each LE advertisement on a Bluetooth thread; all parsing and UI work is moved
		// to the main thread so fields and views are only touched there.
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String deviceAddress = "";

					JSONObject devicejson = new JSONObject();
					// Turns the raw record into lowercase hex with two characters per byte, e.g.
					// byte 0x0A becomes "0a", so markers can be found by string search.
					StringBuilder stringBuilder = new StringBuilder("");
					if (scanRecord.length > 0) {
						for (int i = 0; i < scanRecord.length; i++) {
							int v = scanRecord[i] & 0xFF;
							String hv = Integer.toHexString(v);
							if (hv.length() < 2) {
								stringBuilder.append(0);
							}
							stringBuilder.append(hv);
						}
					}
					Log.e("广播里包含的消息", stringBuilder.toString());
					// Advertisements without the "020105" sequence are ignored; its position also
					// ends the name slice below.
					if (((stringBuilder.toString()).indexOf("020105")) > -1) {
						int h = (stringBuilder.toString()).indexOf("020105");
						// The name is taken from hex character 4 up to the marker, skipping the
						// first two bytes, so the marker must lie past position 4.
						if (h > 4) {
							String sName = (stringBuilder.toString()).substring(4, h);
							Log.e("广播里包含的消息设备名称十六进制", sName);
							// Every two hex characters become one byte; a pair that fails to parse
							// leaves that byte as zero.
							byte[] baKeyword = new byte[sName.length() / 2];
							for (int i = 0; i < baKeyword.length; i++) {
								try {
									baKeyword[i] = (byte) (0xff & Integer.parseInt(
											sName.substring(i * 2, i * 2 + 2), 16));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							// The name bytes are decoded as GB2312; on failure sName keeps the hex
							// text.
							try {
								sName = new String(baKeyword, "gb2312");
							} catch (Exception e1) {
								e1.printStackTrace();
							}

							// A non-empty name reported by the system takes precedence over the
							// one decoded from the record.
							if (device.getName() != null && !(device.getName()).equals("")) {
								sName = device.getName();
							}

							// Needs 26 hex characters (13 bytes) starting at "45a0"; shorter
							// records are dropped without any further handling.
							int start = (stringBuilder.toString()).indexOf("45a0");
							if (start > -1 && start + 26 <= stringBuilder.length()) {
								String deviceData = (stringBuilder.toString()).substring(start, start + 26);
								Log.e(TAG, "deviceData=" + deviceData);
								if (("").equals(deviceData)) {

								} else {
									// Characters 4 to 16 of that block, 12 hex digits or 6 bytes,
									// are used as the device address.
									deviceAddress = deviceData.substring(4, 16);// 获取设备地址，十六进制
								}
								Log.e("deviceAddress", "deviceAddress=" + deviceAddress);

								String androidTestData = stringBuilder.toString();
								Log.e("广播里包含的消息设备名称", sName + ";" + deviceAddress + ";" + device.getName());
								try {
									devicejson.put("kCBAdvDataLocalName", sName);// 蓝牙设备名称
									devicejson.put("id", deviceAddress);// 蓝牙的mac地址，十六进制
									devicejson.put("kCBAdvDataManufacturerData", deviceData);// 蓝牙广播里包含的消息，十六进制
									devicejson.put("androidTestData", androidTestData);// android蓝牙广播里包含的消息，十六进制
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Log.e("需要传给exmobi的数据", devicejson.toString());
								// The hex fields are packed into JSON and turned by AHttpUtils
								// into a response object whose MAC and data drive the rest of this
								// method.
								mBlueToothResponse = AHttpUtils.getBlueToothInfo(devicejson.toString());
								// Continues only for the stored MAC, or when the stored MAC is the
								// single-space value meaning no device is bound.
								if (AHttpUtils.getDevicesMac(MeiCeActivity.this).equals(mBlueToothResponse.getMac())
										|| (AHttpUtils.getDevicesMac(MeiCeActivity.this)).equals(" ")) {

									if ((AHttpUtils.getDevicesMac(MeiCeActivity.this)).equals(" ")) {
										// Each advertisement from an unbound state is added to the
										// candidate list, so the same device arrives many times.
										lists.add(mBlueToothResponse);
										// When a MAC already appears later in the list, the
										// earlier entry is removed and the callback returns
										// without reopening the chooser for this advertisement.
										for (int ii = 0; ii < lists.size(); ii++) {
											for (int j = ii + 1; j < lists.size(); j++) {
												if ((lists.get(ii).getMac()).equals(lists.get(j).getMac())) {
													lists.remove(ii);
													ii--;
													return;
												}
											}
										}
										SaveFirstBind(lists);
										return;
									}

									// Until the submit flag reads "true", every matching
									// advertisement sends the bound MAC to the server again.
									if (!(AHttpUtils.getIsSuccessSubmitInterent(MeiCeActivity.this)).equals("true")) {
										SubmitPenMac(AHttpUtils.getDevicesMac(MeiCeActivity.this));
									}

									Log.e("=======正常流程=======", "=======正常流程=======");
									String waternumber = mBlueToothResponse.getData();
									Log.e("=======正常流程  水分值=======", "=======正常流程   水分值=======" + waternumber);
									// The status or value byte is hex characters 16 to 18 of the
									// data string.
									if (!"".equals(waternumber)) {
										String str = waternumber.substring(16, 18);
										// e6 starts a new touch: the per-touch value is cleared,
										// the placeholder is shown and a 15-second "checking"
										// toast appears.
										if (str.equals("e6")) {
											isTouch = true;
											MiddleCount = "";
											Log.e("=====e6=======", "=====e6=======");
											
											
											mRunningTextView.setText(R.string.xian);
											TestToast.showToastPosition(MeiCeActivity.this, R.string.checking, 15000);
											return;
										} else if ((str.equals("e9")) && !(MiddleCount.equals(""))) {
											Log.i("=====e9非空======", "=====e9非空======");
											isTouch = false;
											return;
										}

										else if (str.equals("e9")) {
											if (isTouch) {
												TestToast.showToastPosition(MeiCeActivity.this, R.string.zhongduan,
														1000);
											}

											isTouch = false;
											return;
										}

										else if (str.equals("00")) {
											TestToast.showToastPosition(MeiCeActivity.this, R.string.test_error, 1000);
											return;
										} else {
											Log.e("========正常情况将2位数字转换成十进制===========",
													"========正常情况将2位数字转换成十进制===========" + str);
											// Only the first numeric byte after an e6 is used;
											// later ones are ignored until MiddleCount is cleared
											// again.
											if (MiddleCount.equals("")) {
												Log.e("MiddleCount is 空", "MiddleCount is 空");
												// The two hex digits are read as an unsigned byte,
												// e.g. "46" gives 70.
												facewater = Integer.parseInt(str, 16);
												MiddleCount = String.valueOf(facewater);

												if (facewater > WaterMAX) {
													WaterMAX = facewater;
												}
												isdisplaylink = true;
												// Registered users upload the value. Guests update
												// the three counters locally, with mLastValue still
												// holding the previous reading at this point.
												if (!AHttpUtils.getCustemId(MeiCeActivity.this).equals(" ")) {
													sendFastTestData(AHttpUtils.getCustemId(MeiCeActivity.this),
															String.valueOf(facewater));
												} else {
													count = count + 1;
													mTextViewThisWeekNum.setText(String.valueOf(count));
													mTextViewUpWeekNum.setText(String.valueOf(mLastValue));
													mTextViewTopNum.setText(String.valueOf(WaterMAX));
												}

												// The display update runs through the handler so the
												// band text, detail link and number animation are
												// set together.
												handler.sendEmptyMessage(3);
											}
										}
									}
								}
							}
						}
					}
				}
			});
		}
	};

	/**
	 * Shows a non-cancelable chooser of the candidate devices, replacing any dialog already shown
	 * by an earlier call.
	 */
	private void SaveFirstBind(final List<BlueToothResponse> devices) {
		// The builder is only set in this method, right before show(), so a non-null builder means
		// dialog already holds the previous dialog.
		if (builder_UserChoice != null) {
			dialog.dismiss();
		}
		builder_UserChoice = new Builder(this);
		builder_UserChoice.setTitle("选择一个您需要绑定的设备");
		builder_UserChoice.setCancelable(false);
		// Each row is "name--mac"; the click handler rebuilds the same label to find the chosen
		// device.
		final String[] SettingName = new String[devices.size()];
		for (int i = 0; i < devices.size(); i++) {
			SettingName[i] = (devices.get(i).getDevicename()) + "--" + (devices.get(i)).getMac();
		}

		builder_UserChoice.setItems(SettingName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				for (int i = 0; i < devices.size(); i++) {
					// Every device whose label matches the chosen row is saved, uploaded and
					// acknowledged in turn.
					if ((SettingName[which]).equals(devices.get(i).getDevicename() + "--" + devices.get(i).getMac())) {
						SharedPreferences sp = getSharedPreferences("Machine", MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("mac", devices.get(i).getMac());
						edit.commit();

						if (!AHttpUtils.getCustemId(MeiCeActivity.this).trim().equals("")) {
							SubmitPenMac(devices.get(i).getMac());
						}
						TestToast.showToastPosition(MeiCeActivity.this, R.string.onbindsuccess, 1000);
						// Scanning is stopped and then restarted through handler message 1, so
						// later advertisements are checked against the newly stored MAC.
						stopscanBluetooth();
						new Thread(new Runnable() {
							public void run() {
								handler.sendEmptyMessage(1);
							};
						}).start();
					}
				}
			}
		});
		dialog = builder_UserChoice.show();
	}

	/**
	 * Only true starts a scan, and nothing happens without an LE adapter; mScanning lets the timer
	 * know to keep restarting it.
	 */
	private void scanLeDevice(boolean status) {
		if (status == true && mBluetoothAdapter != null) {
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}

	private UartService mUartService;
	Map<String, String> devRssiValues;

	public void sendmsg(String msg) {

		byte[] value;
		try {
			// send data to service
			value = msg.getBytes("UTF-8");
			mUartService.writeRXCharacteristic(value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public void scanBluetooth() {
		scanLeDevice(true);
	}

	/**
	 * Clearing mScanning first keeps handler message 4 from restarting the scan after it stops.
	 */
	public void stopscanBluetooth() {
		mScanning = false;
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}

	/**
	 * Requests that Bluetooth be enabled if it is off, then checks LE support. Scanning and the
	 * one-second restart timer start only when both adapter lookups return an adapter.
	 */
	private void BlueToothAdapter() {
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}

		// This only warns; setup continues even if LE is not supported.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "低功耗蓝牙不支持", Toast.LENGTH_SHORT).show();
		}

		// mBluetoothAdapter, taken from BluetoothManager, is used for LE scans; mBtAdapter, the
		// default adapter, is used for the enable check.
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "低功耗蓝牙不支持", Toast.LENGTH_SHORT).show();
		} else if (mBtAdapter == null) {
			Toast.makeText(this, "蓝牙不可用", Toast.LENGTH_LONG).show();
		} else {
			scanBluetooth();

			// Runs on the timer thread and only posts message 4, so the scan restart itself
			// happens on the main thread.
			task = new TimerTask() {
				@Override
				public void run() {

					handler.sendEmptyMessage(4);
				}
			};
			// First run after 1000 ms, then every 1000 ms until onDestroy cancels the timer.
			timer.schedule(task, 1000, 1000);
		}

	}

	/**
	 * If the user refuses to enable Bluetooth the screen closes; if they accept, scanning
	 * restarts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				stopscanBluetooth();
				scanBluetooth();
			} else {
				finish();
			}
		}
	}

	/**
	 * Uploads one reading for the customer; the path is passed through AHttpUtils.Encrypt and sent
	 * as sig_in with the request.
	 */
	private void sendFastTestData(final String CustomId, final String penNumber) {
		String sig_in = "/ODM/saveDateK.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				Log.e(TAG, " Val response=" + response);
				AHttpUtils.getFastTestResponse(response);
			}

			@Override
			public void reqError(String error) {
				Log.e(TAG, "Val error=" + error);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sig_in);
		map.put("customer_id", CustomId);
		map.put("penNum", penNumber);

		VolleyHttpRequest.String_request(VolleyHttpPath.sendFastTestData(), map, volley);
	}

	/**
	 * Fetches the user's weekly count, last result and top result. On a "yes" reply it stores them
	 * and posts message 2 so the views update on the handler.
	 */
	private void getTestNum(final String CustomId) {
		String sig_in = "/ODM/getInfoK.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				Log.e(TAG, " getTestNum response=" + response);
				TestNumReq numReq = AHttpUtils.getTestNumResponse(response);
				// A null parse result or any reply other than "yes" leaves the displayed counts as
				// they were.
				if (numReq != null) {
					if (numReq.getIsSuccess().equals("yes")) {
						thisweeknum = numReq.getNum_week();
						if (numReq.getLast_result() != null) {
							uptestvalue = numReq.getLast_result();
						}

						if (numReq.getTop_result() != null) {
							topvalue = numReq.getTop_result();
						}
						handler.sendEmptyMessage(2);
					}
				}
			}

			@Override
			public void reqError(String error) {
				Log.e(TAG, "Val error=" + error);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", CustomId);
		map.put("sig_in", sig_in);
		VolleyHttpRequest.String_request(VolleyHttpPath.getTestNum(), map, volley);
	}

	/**
	 * Captures the share background layout as a bitmap, scaled to the measured size of rl_value.
	 */
	private Bitmap shot() {

		// The share button and detail link are hidden so they are not part of the captured image,
		// and restored before returning.
		mTextViewShare.setVisibility(View.INVISIBLE);
		mTextViewResultLink.setVisibility(View.INVISIBLE);
		View view = mLinearLayoutShareBg;
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();

		Bitmap b = view.getDrawingCache();
		// Measured sizes are zero before layout, so this needs the screen to have been laid out;
		// the share click is only possible after that.
		int width = rl_value.getMeasuredWidth();
		int height = rl_value.getMeasuredHeight();
		Bitmap cc = Bitmap.createScaledBitmap(b, width, height, false);

		view.destroyDrawingCache();
		Matrix matrix = new Matrix();
		matrix.postScale(1f, 1f);
		Bitmap bm = Bitmap.createBitmap(cc, 0, 0, cc.getWidth(), cc.getHeight(), matrix, true);
		mTextViewShare.setVisibility(View.VISIBLE);
		// The detail link is shown again only if a reading has made it visible before.
		if (isdisplaylink) {
			mTextViewResultLink.setVisibility(View.VISIBLE);
		}
		return bm;
	}

	/**
	 * Stacks the three bitmaps top to bottom on a white canvas as wide as the third one.
	 */
	private Bitmap add3Bitmap(final Bitmap first, final Bitmap second, final Bitmap third) {

		int width = third.getWidth();
		// Adds half the first image's height as a gap before the third image, e.g. heights 200,
		// 800 and 300 give 200 + 800 + 300 + 100 = 1400.
		int height = first.getHeight() + second.getHeight() + third.getHeight() + first.getHeight() / 2;

		Bitmap result = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);

		canvas.drawBitmap(first, 0, 0, null);
		// Centres the middle image horizontally, e.g. widths 1080 and 1000 give an x offset of 40.
		canvas.drawBitmap(second, (third.getWidth() - second.getWidth()) / 2, first.getHeight(), null);
		// The third image starts after the first, the second and the half-height gap, e.g. 200 +
		// 800 + 100 = 1100.
		canvas.drawBitmap(third, 0, first.getHeight() + second.getHeight() + first.getHeight() / 2, null);
		return result;
	}

	/**
	 * Uploads the pen MAC with action "3" for the current customer; a "yes" reply records isBind
	 * as "true" in the "Machine" preferences.
	 */
	private void SubmitPenMac(final String pen) {
		String sig_in = "/ODM/saveCustomerInfo.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "response :" + response);
				UpUserRes uup = AHttpUtils.UploadUserMessage(response);
				// Errors reported by the server are only logged, and request failures are ignored,
				// so the bind flag stays unset and a later call can try again.
				if (uup.getIsSuccess().equals("yes")) {
					SharedPreferences sp = getSharedPreferences("Machine", MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("isBind", "true");
					edit.commit();
				} else {
					Log.e(TAG, "error message :" + uup.getError());
				}
			}

			@Override
			public void reqError(String error) {
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", AHttpUtils.getCustemId(MeiCeActivity.this));
		map.put("sig_in", sig_in);
		map.put("action", "3");
		map.put("pen", pen);
		VolleyHttpRequest.String_request(VolleyHttpPath.SaveUserInfo(), map, volley);
	}
}
