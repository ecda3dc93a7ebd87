/*
 * Runs one day's moisture test of a challenge. It scans BLE advertisements, takes readings from
 * one bound device and shows three readings one by one. It then sends the highest of the three to
 * the server and opens the chart screen. Scan results are parsed in mLeScanCallback, and each
 * accepted reading goes to the handler as message 3, which fills ValueList and the result circles.
 * A one-second Timer posts message 4 to restart the scan while mScanning is true. onPause clears
 * mScanning and onResume starts scanning again. While AHttpUtils.getDevicesMac returns a single
 * space, adverts are collected into a picker dialog instead, and choosing one stores its mac and
 * restarts scanning.
 */
package com.ao.aixilian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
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
import com.ao.entity.SaveTRes;
import com.ao.entity.TaskNumRes;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SevenDayTActivity extends Activity implements OnClickListener {

	private ImageView mImageViewLeft;
	private TextView mTextViewHead, mTextViewRightHead;
	private ProgressDialog waitingDialog_;
	private ServiceConnection onService = null;
	private UartService mUartService;
	private String TAG = "SevenDayTActivity";
	private Handler mHandlerRead;
	private Handler mHandlerScan;
	private boolean mScanning;
	private BluetoothDevice mDevice = null;
	private BluetoothAdapter mBtAdapter = null;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Request code for the system enable-Bluetooth prompt, matched in onActivityResult, which
	 * prompts again each time the user refuses.
	 */
	private static int REQUEST_ENABLE_BT = 2000;
	public static long SCAN_PERIOD = 10000;
	private BluetoothGattService bs;
	private BluetoothGattCharacteristic bCharacteristic;
	private static final int UART_PROFILE_CONNECTED = 20;
	private static final int UART_PROFILE_DISCONNECTED = 21;
	private int mState = UART_PROFILE_DISCONNECTED;
	/**
	 * volatile so the save thread, which polls this field, sees the value written by
	 * saveTaskValue's callbacks.
	 */
	private volatile Boolean isSave; // 保存的回复到达前为null
	public String dName_ = "";
	/**
	 * Incremented for each accepted reading, but only while AHttpUtils.getCustemId returns a
	 * single space.
	 */
	private int count = 0;
	/**
	 * Empty until the first numeric code after an e6, then holds that reading. While it is
	 * non-empty, later numeric codes are ignored, and only the next e6 empties it again.
	 */
	private String MiddleCount = "";
	private boolean isTouch = false;// 收到e6后为true，收到e9时复位
	/**
	 * Highest facewater parsed so far; it never goes down.
	 */
	private int WaterMAX = 0;
	/**
	 * String form of the largest of the three readings, set by SetTestValue and sent as
	 * test_result.
	 */
	private String mMaxValue;
	private int mLastValue = 0;
	/**
	 * facewater is the latest reading decoded from the advert's two-hex-digit code, so 1 to 255
	 * ("00" is rejected before parsing). w comes from the intent and defaults to 0.
	 */
	private int facewater, w;
	public String challenge_id;
	/**
	 * day comes from the intent. index_day comes from the getTaskNum reply and is passed on to
	 * MoreActivity.
	 */
	private String day, index_day;
	Map<String, String> devRssiValues;
	private BlueToothResponse mBlueToothResponse;
	/**
	 * Candidate devices for the bind picker, filled only while no device is bound.
	 */
	private List<BlueToothResponse> lists;
	AlertDialog dialog;
	AlertDialog.Builder builder;
	private TextView mTextViewResult, mTextViewResultLink, mTextViewShare,
			mTextViewHasDay, mTextViewAverage, mTextViewTopNum,
			mTextViewBottomTip;
	private RunningTextView mRunningTextView;
	private LinearLayout mLinearLayoutShareBg;
	private GifView mgifview;
	private RelativeLayout mRelativeLayoutOri, mRelativeLayoutBottomCircle,
			rl_value;
	private TextView mTextViewCircleTip, mTextViewCircle1, mTextViewCircle2,
			mTextViewCircle3;
	/**
	 * Set once a reading arrives, so that shot() shows the detail link again after taking the
	 * screenshot.
	 */
	private boolean isdisplaylink = false;
	/**
	 * Accepted readings in arrival order. Its size chooses which circle SetTestValue fills, and a
	 * size of 3 starts the save.
	 */
	private List<Integer> ValueList = new ArrayList<Integer>();
	private Toast toast;
	/**
	 * MD5 of the action path, used as the signature for getTaskNum. If encoding throws, the plain
	 * path is sent.
	 */
	String sig_in;
	/**
	 * Stays null until getTaskNum succeeds. The "more" button does nothing until then.
	 */
	private String create_time;

	/**
	 * initView must run first, because getIntentData supplies challenge_id to getTaskNum and every
	 * later step touches views. BlueToothAdapter starts scanning and the one-second timer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_seven_day_t);

		initView();

		getIntentData();

		BlueToothAdapter();

		// Built once here and shown from the save thread after the third reading.
		toast = Toast.makeText(SevenDayTActivity.this,
				getResources().getString(R.string.threesave),
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 150);

		sig_in = "/ODM/getChallengeTestInfo.action";

		try {
			sig_in = Util.encodeMD5(sig_in);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The spinner is dismissed by getTaskNum on both success and error.
		showDialog();
		getTaskNum(sig_in, challenge_id);
		lists = new ArrayList<BlueToothResponse>();

		mgifview.setGifImage(R.drawable.tipgif);
		mgifview.setShowDimension(DisplayUtils.dip2px(this, 120),
				DisplayUtils.dip2px(this, 120));

		SetResult(getResources().getString(R.string.result_4));

	}

	private void getIntentData() {
		challenge_id = getIntent().getStringExtra("challenge_id");
		// w falls back to 0 when the extra is missing. challenge_id and day stay null in that
		// case.
		w = getIntent().getIntExtra("w", 0);
		day = getIntent().getStringExtra("day");
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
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

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("onPause", "onPause");
		stopscanBluetooth();
	}

	private void SetResult(String r) {
		// Also underlines the detail link text each time the result text changes.
		mTextViewResult.setText(r);
		mTextViewResultLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void initView() {
		mgifview = (GifView) findViewById(R.id.gif);

		mTextViewHead = (TextView) findViewById(R.id.header_text);
		mTextViewHead.setText(getResources().getText(R.string.seven_tiaozhan));

		mImageViewLeft = (ImageView) findViewById(R.id.header_left);
		mImageViewLeft.setVisibility(View.VISIBLE);
		mImageViewLeft.setOnClickListener(this);

		mTextViewRightHead = (TextView) findViewById(R.id.header_right);
		mTextViewRightHead.setVisibility(View.VISIBLE);
		mTextViewRightHead.setText(getResources().getString(R.string.more));
		mTextViewRightHead.setOnClickListener(this);

		mTextViewResult = (TextView) findViewById(R.id.tv_result);
		mTextViewResultLink = (TextView) findViewById(R.id.tv_watchdetail);
		mTextViewResultLink.setOnClickListener(this);
		mRunningTextView = (RunningTextView) findViewById(R.id.rt);

		mTextViewShare = (TextView) findViewById(R.id.tv_share);
		mTextViewShare.setOnClickListener(this);

		mTextViewHasDay = (TextView) findViewById(R.id.ben_test);
		mTextViewAverage = (TextView) findViewById(R.id.up_test);
		mTextViewTopNum = (TextView) findViewById(R.id.top_test);

		mTextViewBottomTip = (TextView) findViewById(R.id.bottom_tip);
		mTextViewBottomTip.setOnClickListener(this);

		rl_value = (RelativeLayout) findViewById(R.id.rl_value);

		mLinearLayoutShareBg = (LinearLayout) findViewById(R.id.ll_sharebg);

		mRelativeLayoutOri = (RelativeLayout) findViewById(R.id.rl_bottom_);
		mRelativeLayoutBottomCircle = (RelativeLayout) findViewById(R.id.rl_test);

		mTextViewCircleTip = (TextView) findViewById(R.id.tv_testtip);

		mTextViewCircle1 = (TextView) findViewById(R.id.tv_image1);
		mTextViewCircle2 = (TextView) findViewById(R.id.tv_image2);
		mTextViewCircle3 = (TextView) findViewById(R.id.tv_image3);

	}

	@Override
	public void onClick(View v) {
		
		if(!Util.isFastClick()){
			
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.bottom_tip:
			Intent intentwhy = new Intent(SevenDayTActivity.this,
					WhyActivity.class);
			startActivity(intentwhy);
			break;
		case R.id.tv_watchdetail:
			Intent intentdetail = new Intent(SevenDayTActivity.this,
					ResultAnalysisActivity.class);
			startActivity(intentdetail);
			break;
		case R.id.tv_share:
			// The shared picture stacks the na image, a screenshot of the result area and the ma
			// image (see add3Bitmap). It is saved to external storage under the name "share"
			// before ShareViewActivity opens with type "2".
			Bitmap na = BitmapFactory.decodeResource(
					SevenDayTActivity.this.getResources(), R.drawable.na);

			Bitmap shotBitmap = shot();

			Bitmap ma = BitmapFactory.decodeResource(
					SevenDayTActivity.this.getResources(), R.drawable.ma);

			String filePath = Environment.getExternalStorageDirectory()
					+ "/aixilian/personinfo/share";
			String savefileName = "share";

			ImageTools.savePhotoToSDCard(add3Bitmap(na, shotBitmap, ma),
					filePath, savefileName);

			Intent intent = new Intent(SevenDayTActivity.this,
					ShareViewActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			break;
		case R.id.header_right:
			// Needs create_time from getTaskNum. MoreActivity's RESULT_OK under REQUESTDELETE
			// makes onActivityResult finish this screen.
			if (create_time != null) {
				Intent moreIntent = new Intent(SevenDayTActivity.this,
						MoreActivity.class);

				moreIntent.putExtra("flag", "7");
				moreIntent.putExtra("create_time", create_time);
				moreIntent.putExtra("index_day", index_day);
				moreIntent.putExtra("challenge_id", challenge_id);

				startActivityForResult(moreIntent, REQUESTDELETE);
			}
			break;

		default:
			break;
		}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dissmissDialog();
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mLeScanCallback);

		timer.cancel();
	}

	/**
	 * One timer for the activity's whole life. It fires every 1000 ms after a 1000 ms delay, and
	 * once cancelled it cannot run tasks again.
	 */
	private final Timer timer = new Timer();

	private TimerTask task;
	private final int REQUESTDELETE = 10001;

	/**
	 * Message 1 comes from the bind picker's thread, 3 from the scan callback after each accepted
	 * reading, and 4 from the timer.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				scanLeDevice(true);
				break;

			case 3:
				Log.e("进 接收handler", "进 接收handler");
				int flag = facewater;
				Log.e("case handler 3  flag", "case handler 3 flag=" + flag);
				// Reading bands choose the verdict text. For example, code "2d" parses to 45 and
				// gives result_2, and "3c" gives 60 and result_1. Values from 100 to 255 leave the
				// text unchanged.
				if (flag > 0 && flag <= 39) {
					Log.e("flag > 0 && flag < 39", "flag > 0 && flag < 39"
							+ flag);
					mTextViewResult.setText(getResources().getString(
							R.string.result_3));
				} else if (flag >= 40 && flag <= 59) {
					Log.e("flag >= 40 && flag <= 59",
							"flag >= 40 && flag <= 59" + flag);
					mTextViewResult.setText(getResources().getString(
							R.string.result_2));
				} else if (flag >= 60 && flag <= 69) {
					Log.e("flag >= 60 && flag <= 69",
							"flag >= 60 && flag <= 69" + flag);
					mTextViewResult.setText(getResources().getString(
							R.string.result_1));
				} else if (flag >= 70 && flag <= 99) {
					Log.e("flag >= 70 && flag <= 99",
							"flag >= 70 && flag <= 99" + flag);
					mTextViewResult.setText(getResources().getString(
							R.string.result_0));
				}
				mLastValue = facewater;

				mTextViewResultLink.setVisibility(View.VISIBLE);

				mRunningTextView.playNumber(facewater);
				ValueList.add(facewater);
				SetTestValue(ValueList);

				TestToast.CancelToast();

				// The save runs on a new thread because it sleeps. It waits 3500 ms, then polls
				// isSave every 100 ms until a reply sets it. A "yes" reply opens
				// SevenTChartActivity; any other reply or an error just finishes.
				if (ValueList.size() == 3) {

					new Thread(new Runnable() {

						@Override
						public void run() {
							String sig_in = "/ODM/saveChallengeResult.action";

							try {
								sig_in = Util.encodeMD5(sig_in);
							} catch (Exception e) {
								e.printStackTrace();
							}

							saveTaskValue(sig_in,
									AHttpUtils.getCustemId(SevenDayTActivity.this),
									challenge_id, mMaxValue);

							toast.show();

							try {
								Thread.sleep(3500);
								while (isSave == null) { // 等保存的回复
									Thread.sleep(100);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (isSave) {

								Intent intent = new Intent(
										SevenDayTActivity.this,
										SevenTChartActivity.class);
								intent.putExtra("challenge_id", challenge_id);
								intent.putExtra("fromwhere", "in");
								startActivity(intent);
								finish();
							} else {
								finish();
							}
						}
					}).start();

				}

				break;

			case 4:
				// Stopping before starting restarts the scan on each timer tick. The missing break
				// falls into default, which does nothing.
				if (mScanning) { // 界面暂停(已停止扫描)时不重新扫描
					stopscanBluetooth();
					scanLeDevice(true);
				}
			default:
				break;
			}
		}
	};

	/**
	 * Turns the raw scan record into lowercase hex, two characters per byte (byte 0x0A becomes
	 * "0a"), and takes the device name, address and manufacturer data from fixed markers. Only
	 * adverts from the bound device, or any device while none is bound, go further.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject devicejson = new JSONObject();

					StringBuilder b = new StringBuilder("");
					if (scanRecord.length > 0) {
						for (int i = 0; i < scanRecord.length; ++i) {
							int v = scanRecord[i] & 0xFF;
							String hv = Integer.toHexString(v);
							if (hv.length() < 2) {
								b.append(0);
							}
							b.append(hv);
						}

					}

					Log.e("广播里包含的消息", b.toString() + "");
					// The name is the hex between character 4 and the "020105" marker, decoded in
					// pairs as gb2312 bytes. It is used only when the system reports no name. A
					// pair that fails to parse stays 0.
					if (b.toString().indexOf("020105") > -1) {
						int index = b.toString().indexOf("020105");
						if (index > 4) {
							String sname = b.toString().substring(4, index);

							Log.e("广播里包含的消息设备名称十六进制", sname + "");

							byte[] bKeyword = new byte[sname.length() / 2];

							for (int i = 0; i < bKeyword.length; i++) {
								try {
									bKeyword[i] = (byte) (0xff & Integer
											.parseInt(
													sname.substring(i * 2,
															i * 2 + 2), 16));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							try {
								sname = new String(bKeyword, "gb2312");
							} catch (Exception e) {
								e.printStackTrace();
							}
							String deviceName = "";

							if (device.getName() != null
									&& !device.getName().equals("")) {
								deviceName = device.getName();
							} else {
								deviceName = sname;
							}

							String deviceAddress = "";

							// 26 hex characters (13 bytes) must follow the "45a0" marker, or the
							// advert is dropped. The address is characters 4 to 16, the six bytes
							// after the two-byte marker.
							if (b.toString().indexOf("45a0") > -1) {

								int index1 = b.toString().indexOf("45a0");

								if (index1 + 26 > b.length()) {
									return;
								}

								String deviceData = b.toString().substring(
										index1, index1 + 26);

								Log.e(TAG, "deviceData=" + deviceData);

								if (!"".equals(deviceData)) {
									deviceAddress = deviceData.substring(4, 16);
								}

								Log.e("deviceAddress", "deviceAddress="
										+ deviceAddress);

								String androidTestData = b.toString();

								Log.e("广播里包含的消息设备名称",
										deviceName + ";" + deviceAddress + ";"
												+ device.getName());

								// These keys are what AHttpUtils.getBlueToothInfo reads back as a
								// BlueToothResponse.
								try {
									devicejson.put("kCBAdvDataLocalName",
											deviceName);
									devicejson.put("id", deviceAddress);
									devicejson.put(
											"kCBAdvDataManufacturerData",
											deviceData);
									devicejson.put("androidTestData",
											androidTestData);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								Log.e("需要传给exmobi的数据", devicejson.toString());

								mBlueToothResponse = AHttpUtils
										.getBlueToothInfo(devicejson.toString());
								if (AHttpUtils.getDevicesMac(SevenDayTActivity.this)
										.equals(mBlueToothResponse.getMac())
										|| AHttpUtils
												.getDevicesMac(SevenDayTActivity.this)
												.equals(" ")) {

									if (AHttpUtils.getDevicesMac(SevenDayTActivity.this)
											.equals(" ")) {
										// The advert is appended, and a mac already present makes
										// the loop remove the older entry and return without
										// reopening the picker. For example, [A,B] plus A becomes
										// [A,B,A], then [B,A].
										lists.add(mBlueToothResponse);

										// 已在列表中的设备只去重，不再弹出选择框
										for (int i = 0; i < lists.size(); i++) {
											for (int j = i + 1; j < lists
													.size(); j++) {
												if (lists.get(i)
														.getMac()
														.equals(lists.get(j)
																.getMac())) {
													lists.remove(i);
													return;
												}
											}
										}

										SaveFirstBind(lists);
										return;
									}

									// Sends the bound mac on every matching advert for as long as
									// AHttpUtils.getIsSuccessSubmitInterent does not return
									// "true".
									if (!AHttpUtils.getIsSuccessSubmitInterent(
											SevenDayTActivity.this).equals(
											"true")) {

										SubmitPenMac(AHttpUtils
												.getDevicesMac(SevenDayTActivity.this));

									}

									Log.e("=======正常流程=======",
											"=======正常流程=======");

									String waternumber = mBlueToothResponse
											.getData();

									Log.e("=======正常流程  水分值=======",
											"=======正常流程   水分值=======" + waternumber);

									// The status or reading code is characters 16 to 18 of the
									// data string, which must be at least 18 characters long.
									if (waternumber != null
											&& waternumber.length() >= 18) {

										String code = waternumber.substring(16,
												18);

										// e6 starts a new measurement: it clears MiddleCount so
										// the next numeric code is accepted, and shows the
										// checking toast for 15 s.
										if (code.equals("e6")) {
											isTouch = true;
											MiddleCount = "";
											Log.e("=====e6=======", "=====e6=======");

											mRunningTextView
													.setText(R.string.xian);
											TestToast.showToastPosition(
													SevenDayTActivity.this,
													R.string.checking, 15 * 1000);

											return;
										}

										if (code.equals("e9")
												&& (!MiddleCount.equals(""))) {
											Log.i("=====e9非空======", "=====e9非空======");

											isTouch = false;
											return;
										}

										// An e9 before any reading arrives shows the interrupted
										// toast, but only if an e6 came first.
										if (code.equals("e9")) {

											if (isTouch) {
												TestToast.showToastPosition(
														SevenDayTActivity.this,
														R.string.zhongduan, 1000);
											}

											isTouch = false;
											return;
										}

										if (code.equals("00")) {

											TestToast.showToastPosition(
													SevenDayTActivity.this,
													R.string.test_error, 1000);
											return;
										}

										Log.e("========正常情况2位数字转换成十进制===========",
												"========正常情况2位数字转换成十进制==========="
														+ code);

										// Only the first numeric code after an e6 counts. It is
										// parsed as hex, so "3c" gives 60, and it reaches the UI
										// through message 3.
										if (MiddleCount.equals("")) {
											Log.e("MiddleCount is 空",
													"MiddleCount is 空");
											facewater = Integer.parseInt(code,
													16);
											MiddleCount = String
													.valueOf(facewater);

											if (facewater > WaterMAX) {
												WaterMAX = facewater;
											}

											Log.e("else facewater=",
													"else facewater=" + facewater
															+ "");

											isdisplaylink = true;

											Log.e("发送handler", "发送handler");
											handler.sendEmptyMessage(3);

											if (AHttpUtils.getCustemId(
													SevenDayTActivity.this)
													.equals(" ")) {
												count++;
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
	 * Rebuilds the picker from the current list each time, dismissing the one already shown so
	 * that only one stays open. Choosing an entry stores its mac under "mac" in the "Machine"
	 * preferences and sends it to the server only when a non-blank customer id exists. It then
	 * stops scanning and posts message 1 to start a fresh scan.
	 */
	private void SaveFirstBind(final List<BlueToothResponse> lists) {

		if (builder != null) {
			dialog.dismiss();
		}

		builder = new Builder(SevenDayTActivity.this);
		builder.setTitle("选择一个您需要绑定的设备");
		builder.setCancelable(false);
		final String[] SettingName = new String[lists.size()];

		for (int i = 0; i < lists.size(); i++) {
			SettingName[i] = lists.get(i).getDevicename() + "--"
					+ lists.get(i).getMac();
		}

		builder.setItems(SettingName, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				for (int i = 0; i < lists.size(); i++) {
					// Labels are built from the same list as the array, so the chosen label finds
					// its entry again. If two entries had the same name and mac, both would match.
					if (SettingName[which].equals(lists.get(i).getDevicename() + "--"
							+ lists.get(i).getMac())) {

						SharedPreferences sp = getSharedPreferences("Machine",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("mac", lists.get(i).getMac());
						edit.commit();

						if (!AHttpUtils.getCustemId(SevenDayTActivity.this).trim()
								.equals("")) {
							SubmitPenMac(lists.get(i).getMac());
						}

						TestToast.showToastPosition(SevenDayTActivity.this,
								R.string.onbindsuccess, 1 * 1000);

						stopscanBluetooth();

						new Thread(new Runnable() {
							public void run() {

								handler.sendEmptyMessage(1);
							}

						}).start();

					}

				}

			}
		});

		dialog = builder.show();

	}

	private void scanLeDevice(final boolean enable) {
		// Only starts a scan; passing false does nothing. mBluetoothAdapter is null when
		// BlueToothAdapter returned early, and then no scan starts.
		if (enable && mBluetoothAdapter != null) {
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}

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

	public void stopscanBluetooth() {

		// Cleared before stopping so the timer's message 4 no longer restarts the scan.
		mScanning = false;
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}

	@SuppressLint("NewApi")
	private void BlueToothAdapter() {
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}

		// 检验当前手机是否支持ble 蓝牙
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "低功耗蓝牙不支持", Toast.LENGTH_SHORT).show();
		}

		// 初始化 Bluetooth adapter, 通过蓝牙管理器得到一个参考蓝牙适配器
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// 检查设备上是否支持蓝牙
		if (mBluetoothAdapter == null) {

			Toast.makeText(this, "低功耗蓝牙不支持", Toast.LENGTH_SHORT).show();

			return;
		}

		// 蓝牙可用时开始扫描，并每秒重新扫描一次
		if (mBtAdapter == null) {
			Toast.makeText(this, "蓝牙不可用", Toast.LENGTH_LONG).show();
		} else {
			scanBluetooth();

			task = new TimerTask() {
				@Override
				public void run() {

					handler.sendEmptyMessage(4);
				}
			};

			// The task only posts message 4, so the restart itself runs on the main thread through
			// the handler.
			timer.schedule(task, 1000, 1000);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT) {
			// 当蓝牙设备被启用时
			if (resultCode == Activity.RESULT_OK) {
				stopscanBluetooth();
				scanBluetooth();

			} else {
				// 当开启设备启用失败时,再次请求启用

				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

			}

		} else if (requestCode == REQUESTDELETE) {
			if (resultCode == RESULT_OK) {
				Log.e("resultCode", "resultCode=OK");
				finish();
			}
		}
	}

	/**
	 * Hides the share button and detail link while the drawing cache of mLinearLayoutShareBg is
	 * captured. It scales the capture to rl_value's measured size before the cache is destroyed,
	 * then copies it with an identity matrix. The link comes back only if a reading has arrived.
	 */
	private Bitmap shot() {

		mTextViewShare.setVisibility(View.INVISIBLE);
		mTextViewResultLink.setVisibility(View.INVISIBLE);

		View viewObj = mLinearLayoutShareBg; // 指定一个View控件

		viewObj.setDrawingCacheEnabled(true);
		viewObj.buildDrawingCache(); // 启用DrawingCache并创建位图
		Bitmap bitmap = viewObj.getDrawingCache();

		int width = rl_value.getMeasuredWidth();
		int height = rl_value.getMeasuredHeight();

		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

		viewObj.destroyDrawingCache();

		Matrix matrix = new Matrix();
		matrix.postScale(1f, 1f);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		mTextViewShare.setVisibility(View.VISIBLE);
		if (isdisplaylink) {
			mTextViewResultLink.setVisibility(View.VISIBLE);
		}
		return bitmap;

	}

	/**
	 * Stacks three bitmaps on white, with the width taken from the third. The second is centred,
	 * and a gap of half the first's height sits before the third. For example, heights of 200, 600
	 * and 300 give 1200 in total, with the third drawn at y = 900.
	 */
	private Bitmap add3Bitmap(Bitmap first, Bitmap second, Bitmap third) {
		int height = first.getHeight() + second.getHeight() + third.getHeight()
				+ first.getHeight() / 2;

		int width = third.getWidth();

		Bitmap result = Bitmap.createBitmap(width, height, Config.ARGB_8888);

		Canvas canvas = new Canvas(result);

		canvas.drawColor(Color.WHITE);

		canvas.drawBitmap(first, 0, 0, null);

		canvas.drawBitmap(second, (third.getWidth() - second.getWidth()) / 2,
				first.getHeight(), null);
		canvas.drawBitmap(third, 0, first.getHeight() + second.getHeight()
				+ first.getHeight() / 2, null);
		return result;
	}

	/**
	 * Fills the circle matching the number of readings so far. On the third it stops the timer and
	 * scanning and keeps the maximum, so [45, 60, 52] gives mMaxValue "60".
	 */
	private void SetTestValue(List<Integer> valueList) {
		mRelativeLayoutOri.setVisibility(View.GONE);
		mRelativeLayoutBottomCircle.setVisibility(View.VISIBLE);

		switch (valueList.size()) {
		case 1:
			mTextViewCircle1.setBackgroundResource(R.drawable.hasvalue);
			mTextViewCircle1.setText(String.valueOf(valueList.get(0)));
			mTextViewCircleTip.setText(R.string.test_tip1);

			break;

		case 2:
			mTextViewCircle2.setBackgroundResource(R.drawable.hasvalue);
			mTextViewCircle2.setText(String.valueOf(valueList.get(1)));
			mTextViewCircleTip.setText(R.string.test_tip2);
			break;
		case 3:
			mTextViewCircle3.setBackgroundResource(R.drawable.hasvalue);
			mTextViewCircle3.setText(String.valueOf(valueList.get(2)));
			mTextViewCircleTip.setText(R.string.test_tip3);

			timer.cancel();
			stopscanBluetooth();

			mMaxValue = String.valueOf(Collections.max(ValueList));

			for (int i = 0; i < ValueList.size(); i++) {
				Log.i("ValueList",
						"ValueList =" + String.valueOf(ValueList.get(i)));
			}

			Log.i("max", "max=" + mMaxValue);

			break;

		default:
			break;
		}

	}

	/**
	 * Sets isSave to true only when the reply's isSuccess is "yes". Any other reply, or a request
	 * error, sets it to false, which ends the save thread's wait.
	 */
	public void saveTaskValue(String sig_in, String CustomId,
			String challenge_id, String test_result) {
		// 保存检测值

		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.e(TAG, " saveTaskValue response=" + response);
				SaveTRes r = AHttpUtils.getSaveTiaoZhaoSaiResult(response);

				if (r.getIsSuccess().equals("yes")) {
					isSave = true;

				} else {
					isSave = false;

				}
			}

			@Override
			public void reqError(String error) {
				Log.e(TAG, "saveTaskValue error=" + error);

				isSave = false;

			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sig_in);
		map.put("challenge_id", challenge_id);
		map.put("customer_id", CustomId);
		map.put("test_result", test_result);

		VolleyHttpRequest
				.String_request(VolleyHttpPath.SaveTiaoZhanValue(), map, volley);
	}

	/**
	 * Fills the day count, average and top result, and keeps create_time and index_day for the
	 * "more" screen. The spinner is dismissed whether or not the request succeeds.
	 */
	public void getTaskNum(String sig_in, String challenge_id) {

		// 参赛信息

		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.e(TAG, " getTaskNum response=" + response);

				dissmissDialog();

				TaskNumRes r = AHttpUtils.getTaskNum(response);

				if (r.getIsSuccess().equals("yes")) {
					mTextViewHasDay.setText(r.getNumber());
					mTextViewAverage.setText(r.getAvg_result());
					mTextViewTopNum.setText(r.getTop_result());

					create_time = r.getCreate_time();
					index_day = r.getIndex_day();

				}
			}

			@Override
			public void reqError(String error) {
				Log.e(TAG, "getTaskNum error=" + error);

				dissmissDialog();

			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sig_in);
		map.put("challenge_id", challenge_id);

		VolleyHttpRequest.String_request(VolleyHttpPath.getTaskNum(), map,
				volley);

	}

	private void showDialog() {
		// Built once and reused on later calls.
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(SevenDayTActivity.this);
			waitingDialog_
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置ProgressDialog的标题
			waitingDialog_.setTitle(null);
			// 设置ProgressDialog是否可以被取消
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(getResources().getString(
					R.string.progressing));
		}

		waitingDialog_.show();
	}

	private void dissmissDialog() {
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}

	/**
	 * Signs the path with AHttpUtils.Encrypt instead of MD5 and sends action "3" with the pen mac.
	 * Request errors are ignored. A "yes" reply stores isBind "true" in the "Machine" preferences.
	 */
	private void SubmitPenMac(String mac) {

		String sig_in = "/ODM/saveCustomerInfo.action";

		sig_in = AHttpUtils.Encrypt(sig_in);

		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqError(String error) {

			}

			@Override
			public void reqSuccess(final String response) {
				Log.i(TAG, "response :" + response);
				UpUserRes res = AHttpUtils.UploadUserMessage(response);

				if (res.getIsSuccess().equals("yes")) {
					SharedPreferences sp = getSharedPreferences("Machine",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("isBind", "true");
					edit.commit();

				} else {
					Log.e(TAG, "error message :" + res.getError());
				}
			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", AHttpUtils.getCustemId(SevenDayTActivity.this));
		map.put("sig_in", sig_in);
		map.put("action", "3");
		map.put("pen", mac);

		VolleyHttpRequest.String_request(VolleyHttpPath.SaveUserInfo(), map,
				volley);
	}
}
