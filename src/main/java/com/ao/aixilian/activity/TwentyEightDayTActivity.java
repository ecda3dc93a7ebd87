/*
 * Runs a skin-moisture challenge test screen. It loads the challenge summary from the server,
 * scans continuously for Bluetooth LE advertisements, and turns readings from the bound device
 * into on-screen results. The scan callback converts each advertisement to hex, extracts a device
 * name and a 26-character data block, then either offers first-time binding or reads a
 * two-character status or value field for the bound device. Each accepted value goes through
 * handler message 3, which shows a grade and fills one of three result circles; once three values
 * exist, it saves the maximum and opens the chart screen. A one-second timer posts message 4 to
 * restart the scan while scanning is on.
 */
package com.ao.aixilian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

/**
 * Keeps all test state in instance fields shared by the UI-thread scan work, the handler and the
 * background save thread. The activity is also the click listener for the header, share, detail
 * and tip views.
 */
@SuppressLint("HandlerLeak")
//我的挑战赛 
public class TwentyEightDayTActivity extends Activity implements
		OnClickListener {
	// 声明UI
	private TextView mTextViewHead, mTextViewRightHead, mTextViewHasDay,
			mTextViewAverage, mTextViewTopNum, mTextViewResult,
			mTextViewResultLink, mTextViewShare, mTextViewCircle1,
			mTextViewCircle2, mTextViewCircle3, mTextViewCircleTip,
			mTextViewBottomTip;
	private RelativeLayout mRelativeLayoutOri, mRelativeLayoutBottomCircle;
	private LinearLayout mLinearLayoutShareBg;
	private Toast toast;
	private ImageView mImageViewLeft;
	private RunningTextView mRunningTextView;
	private GifView mgifview;

	private RelativeLayout rl_value;

	/**
	 * Comes from the launching intent. It is sent with both server requests and passed on to
	 * MoreActivity and the chart screen.
	 */
	public String challenge_id;// 挑战赛ID

	private int w;
	private String day;
	/**
	 * Set only when getTaskNum succeeds. The "more" button does nothing while this is null.
	 */
	private String create_time;// 创建时间
	private String index_day;// 当前自然天数
	/**
	 * Parsed from two hex characters, so it ranges from 0 to 255. The handler's grade bands cover
	 * only 1 to 99, so any other value leaves the result text unchanged.
	 */
	private int facewater;// 这个值是代表水分值
	/**
	 * Both Volley callbacks in saveTaskValue write this, and the background save thread polls it.
	 * That is why it is volatile and boxed rather than a plain boolean.
	 */
	private volatile Boolean isSave; // 保存的回复到达前为null
	/**
	 * Set by SetTestValue when the third value arrives: the largest of the three values, as text.
	 * It is sent as test_result.
	 */
	private String mMaxValue;

	/**
	 * Holds the MD5 of the getChallengeTestInfo path and is sent as the request signature. If
	 * hashing throws, the plain path is sent instead.
	 */
	String sig_in;
	private String TAG = "TwentyEightTActivity";
	private static final int REQUEST_ENABLE_BT = 2000; // 请求码

	private BluetoothDevice mDevice = null;
	private BluetoothAdapter mBtAdapter = null;
	private int mState = UART_PROFILE_DISCONNECTED;
	private static final int UART_PROFILE_CONNECTED = 20;
	private static final int UART_PROFILE_DISCONNECTED = 21;

	public String dName_ = "";

	private ProgressDialog waitingDialog_;

	/**
	 * Incremented only when the stored customer id equals a single space.
	 */
	private int count = 0;// 代表你按下按着面膜的计数器
	/**
	 * Empty while waiting for the first value of a test. Once it holds that value, later value
	 * frames in the same touch are ignored until an "e6" frame clears it.
	 */
	private String MiddleCount = "";
	/**
	 * True between an "e6" frame and the next "e9". When an "e9" arrives with no value recorded,
	 * this decides whether the interruption toast is shown.
	 */
	private boolean isTouch = false;
	private int WaterMAX = 0;
	private int mLastValue = 0;
	private int mExtarFlag = 0;

	/**
	 * Set once a value has been shown. shot() uses it to decide whether to make the detail link
	 * visible again after capturing.
	 */
	private boolean isdisplaylink = false;

	/**
	 * Holds one entry per completed test. Its size, from 1 to 3, selects which circle SetTestValue
	 * fills, and the third entry triggers the save.
	 */
	private List<Integer> ValueList = new ArrayList<Integer>();
	/**
	 * Cancelled in SetTestValue on the third value and in onDestroy. A cancelled Timer cannot be
	 * rescheduled, so periodic rescans stop for the rest of this activity's life.
	 */
	private final Timer timer = new Timer();
	private TimerTask task;
	private Handler mHandlerRead;
	private Handler mHandlerScan;

	/**
	 * Request code for MoreActivity. A RESULT_OK reply to it also finishes this screen.
	 */
	private final int REQUESTDELETE = 10001;

	Map<String, String> devRssiValues;
	private boolean mScanning;

	private UartService mUartService;
	private ServiceConnection onService = null;

	private BluetoothGattService bs;
	private BluetoothGattCharacteristic bCharacteristic;

	public static long SCAN_PERIOD = 10000;

	/**
	 * Taken from BluetoothManager and used for all scan start and stop calls. mBtAdapter is used
	 * only for the null and enabled checks.
	 */
	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Candidate devices gathered during first-time binding; each new entry reopens the chooser.
	 */
	private List<BlueToothResponse> lists;

	private BlueToothResponse mBlueToothResponse;

	/**
	 * Backs the binding chooser, which is rebuilt every time SaveFirstBind runs.
	 */
	AlertDialog.Builder builder;
	AlertDialog dialog;

	// 显示面膜检测界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 代表屏幕常亮
		setContentView(R.layout.activity_twenty_eight);
		// initView must run first, because SetResult and the gif setup below use the views it
		// looks up. getIntentData must run before getTaskNum reads challenge_id.
		initView();
		getIntentData();
		// Starts scanning and the one-second rescan timer.
		BlueToothAdapter();

		// Prepared here but shown by the save thread after the third value.
		toast = Toast.makeText(TwentyEightDayTActivity.this,
				getResources().getString(R.string.threesave),
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 150);

		sig_in = "/ODM/getChallengeTestInfo.action";
		// 加密
		try {
			sig_in = Util.encodeMD5(sig_in);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Either getTaskNum callback dismisses this spinner.
		showDialog();
		// 获取挑战赛测试信息
		getTaskNum(sig_in, challenge_id);

		// onLeScan hands its work to runOnUiThread. Because onCreate is itself on the UI thread,
		// that work runs only after onCreate returns, so lists is assigned before any callback
		// uses it.
		lists = new ArrayList<BlueToothResponse>();

		// 设置图片,宽高
		mgifview.setGifImage(R.drawable.tipgif);
		mgifview.setShowDimension(DisplayUtils.dip2px(this, 120),
				DisplayUtils.dip2px(this, 120));
		SetResult(getResources().getString(R.string.result_4));
	}

	/**
	 * challenge_id and day are null when the extra is absent; w defaults to 0.
	 */
	private void getIntentData() {
		challenge_id = getIntent().getStringExtra("challenge_id");
		w = getIntent().getIntExtra("w", 0);
		day = getIntent().getStringExtra("day");
	}

	/**
	 * Asks again to enable Bluetooth if it was switched off while the screen was hidden, then
	 * restarts the scan.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(
					enableBtIntent,
					REQUEST_ENABLE_BT);
		}
		Log.i("onrestart", "onrestart");
		// 再次开启扫描
		scanLeDevice(true);
	}

	/**
	 * Starts scanning on every resume. onPause stops it and clears mScanning, which makes the
	 * timer's message 4 do nothing until the next resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("onResume", "onResume");
		//扫描
		scanLeDevice(true);
	}

	// 停止扫描蓝牙
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("onPause", "onPause");
		//停止扫描
		stopscanBluetooth();
	}

	/**
	 * Sets the result text and underlines the detail link.
	 */
	private void SetResult(String result) {
		mTextViewResult.setText(result);
		mTextViewResultLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
	}

	private void initView() {
		mgifview = (GifView) findViewById(R.id.gif);
		mTextViewHead = (TextView) findViewById(R.id.header_text);
		mTextViewHead.setText(getResources().getText(
				R.string.twoeight_task));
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
	public void onClick(View view) {
		// Clicks are dropped whenever Util.isFastClick() returns true.
		if (!Util.isFastClick()) {
			switch (view.getId()) {
			case R.id.tv_share:// 在线分享；分享时图标设置成不显示，分享好再显示
				shareAction();
				break;
			case R.id.tv_watchdetail:
				Intent intentdetail = new Intent(
						TwentyEightDayTActivity.this,
						ResultAnalysisActivity.class);
				startActivity(intentdetail);
				break;
			case R.id.bottom_tip:
				Intent intentwhy = new Intent(this, WhyActivity.class);
				startActivity(intentwhy);
				break;
			case R.id.header_left:// 返回
				finish();
				break;
			case R.id.header_right:// 查看更多
				// Opens MoreActivity only once getTaskNum has supplied create_time.
				if (create_time != null) {
					Intent intent_ = new Intent(
							TwentyEightDayTActivity.this,
							MoreActivity.class);
					intent_.putExtra("flag", "28");
					intent_.putExtra("create_time", create_time);
					intent_.putExtra("index_day", index_day);
					intent_.putExtra("challenge_id", challenge_id);
					startActivityForResult(intent_, REQUESTDELETE);
				}

				break;
			default:
				break;
			}
		}
	}

	// 分享预览
	private void shareAction() {
		// Builds the share image by stacking the na drawable, a capture of the result area and the
		// ma drawable. It saves the image as "share" under aixilian/personinfo/share on external
		// storage, then opens ShareViewActivity with only type "2" and no path.
		Bitmap Bitmap1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.na);
		Bitmap Bitmap2 = shot();
		Bitmap Bitmap3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ma);

		String path = Environment.getExternalStorageDirectory()
				+ "/aixilian/personinfo/share";
		ImageTools.savePhotoToSDCard(add3Bitmap(Bitmap1, Bitmap2, Bitmap3),
				path, "share");

		Intent intent = new Intent(TwentyEightDayTActivity.this,
				ShareViewActivity.class);
		intent.putExtra("type", "2");
		startActivity(intent);
		overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// Stops scanning and cancels the timer so that no more message 4 posts arrive after
		// destruction.
		super.onDestroy();
		dissmissDialog();
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		timer.cancel();
	}

	// 首次绑定时，选择一个蓝牙设备进行绑定
	private void SaveFirstBind(final List<BlueToothResponse> lists) {
		// When an earlier chooser exists, it is closed before the new one opens.
		if (builder != null) {
			dialog.dismiss();
		}
		builder = new AlertDialog.Builder(TwentyEightDayTActivity.this);
		builder.setTitle("选择一个您需要绑定的设备");
		builder.setCancelable(false);
		final String[] SettingName = new String[lists.size()];
		for (int i = 0; i < lists.size(); i++) {
			SettingName[i] = lists.get(i).getDevicename() + "--"
					+ lists.get(i).getMac();
		}
		builder.setItems(SettingName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				for (int i = 0; i < lists.size(); i++) {
					if (SettingName[which].equals(lists.get(i).getDevicename()
							+ "--" + lists.get(i).getMac())) {
						SharedPreferences sp = getSharedPreferences("Machine",
								MODE_PRIVATE);
						Editor edit = sp.edit();
						edit.putString("mac", lists.get(i).getMac());
						edit.commit();
						if (!AHttpUtils
								.getCustemId(TwentyEightDayTActivity.this).trim()
								.equals("")) {
							SubmitPenMac(lists.get(i).getMac());
						}
						TestToast.showToastPosition(
								TwentyEightDayTActivity.this,
								R.string.onbindsuccess, 1000);
						stopscanBluetooth();
						// The thread only posts message 1; the handler runs it on the main thread.
						new Thread(new Runnable() {
							@Override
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

	// 开始扫描蓝牙设备
	@SuppressLint("NewApi")
	private void scanLeDevice(final boolean enable) {
		if (enable && mBluetoothAdapter != null) {
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}

	// 发送蓝牙信息
	public void sendmsg(String msg) {
		// Sends msg as UTF-8 bytes through mUartService.writeRXCharacteristic.
		try {
			byte[] value;
			value = msg.getBytes("UTF-8");
			mUartService.writeRXCharacteristic(value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 扫描蓝牙
	public void scanBluetooth() {
		scanLeDevice(true);
	}

	// 停止扫描蓝牙设备
	@SuppressLint("NewApi")
	public void stopscanBluetooth() {
		mScanning = false;
		if (mBluetoothAdapter != null)
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}

	// 蓝牙设备的初始化操作
	@SuppressLint("NewApi")
	private void BlueToothAdapter() {
		// 获取蓝牙适配器
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// 如果没有打开蓝牙
		if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
			// 请求打开蓝牙
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(
					enableBtIntent,
					REQUEST_ENABLE_BT);
		}
		// 判断硬件是否支持
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "低功耗蓝牙不支持", Toast.LENGTH_SHORT).show();
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();

		// 检查设备是否支持蓝牙
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "低功耗蓝牙不支持", Toast.LENGTH_SHORT).show();
		} else {
			if (mBtAdapter == null) {
				Toast.makeText(this, "蓝牙不可用", Toast.LENGTH_LONG).show();
			} else {
				scanBluetooth(); // 扫描蓝牙

				// 每秒重新开始一次扫描
				task = new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(4);
					}
				};
				// The first post comes after 1000 ms, then one every 1000 ms. The timer thread
				// only posts message 4, so the scan restart runs on the main thread.
				timer.schedule(task, 1000, 1000);
			}
		}
	}

	// 蓝牙开启处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				stopscanBluetooth();
				scanBluetooth();
			} else {
				// 请求打开蓝牙
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(
						enableBtIntent,
						REQUEST_ENABLE_BT);
			}
		} else if (requestCode == REQUESTDELETE) {
			if (resultCode == Activity.RESULT_OK) {
				Log.e("resultCode", "resultCode=OK");
				finish();
			}
		}

	}

	/**
	 * Created during construction on the main thread, so it handles messages there. Message 1
	 * starts a scan, 3 applies the value in facewater, and 4 restarts the scan.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 主界面蓝牙搜索
				scanLeDevice(true);
				break;
			case 3:// 代表有返回值，然后进行更新数据
				Log.e("进 接收handler", "进 接收handler");
				// Reads the value the scan callback stored just before sending message 3.
				int flag = facewater;
				Log.e("case handler 3  flag", "case handler 3 flag=" + flag);

				// Maps the value to a grade band; for example, 45 falls in 40 to 59 and shows
				// result_2.
				if (flag > 0 && flag <= 39) {
					Log.e("flag > 0 && flag < 39", "flag > 0 && flag < 39"
							+ flag);
					mTextViewResult.setText(getResources().getString(
							R.string.result_3)); // 偏低
				} else if (flag >= 40 && flag <= 59) {
					Log.e("flag >= 40 && flag <= 59", "flag >= 40 && flag <= 59"
							+ flag);
					mTextViewResult.setText(getResources().getString(
							R.string.result_2));
				} else if (flag >= 60 && flag <= 69) {
					Log.e("flag >= 60 && flag <= 69", "flag >= 60 && flag <= 69"
							+ flag);
					mTextViewResult.setText(getResources().getString(
							R.string.result_1));
				} else if (flag >= 70 && flag <= 99) {
					Log.e("flag >= 70 && flag <= 99", "flag >= 70 && flag <= 99"
							+ flag);
					mTextViewResult.setText(getResources().getString(
							R.string.result_0));
				}
				mLastValue = facewater;
				mTextViewResultLink.setVisibility(View.VISIBLE);
				mRunningTextView.playNumber(facewater);
				// The value is appended before SetTestValue runs, so the list size already counts
				// this test.
				ValueList.add(facewater); // 三次数据收集
				SetTestValue(ValueList);
				// 关闭掉弹数据中断提示
				TestToast.CancelToast();

				// Runs on a background thread so the sleep and wait do not block the main thread.
				// SetTestValue has already set mMaxValue from all three values. The thread waits
				// at least 3.5 s, then polls isSave every 100 ms until a callback sets it. It
				// opens the chart with fromwhere "in" on success and otherwise just finishes.
				if (ValueList.size() == 3) {// 当测试满3次的时候保存结果
					new Thread(new Runnable() {
						@Override
						public void run() {
							String encodedSig = "/ODM/saveChallengeResult.action";
							// 加密
							try {
								encodedSig = Util.encodeMD5(encodedSig);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							saveTaskValue(encodedSig,
									AHttpUtils.getCustemId(TwentyEightDayTActivity.this),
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
							if (isSave) { // isSave代表是否保存成功，成功则跳转到图表界面
								Intent intent = new Intent(
										TwentyEightDayTActivity.this,
										TwentyEightTChartActivity.class);
								intent.putExtra("challenge_id", challenge_id);
								intent.putExtra("fromwhere", "in");
								startActivity(intent);
								finish();
							} else { // 保存不成功则关闭界面
								finish();
							}
						}
					}).start();
				}
				break;
			case 4:
				// When mScanning is false, after onPause or after the third value, no rescan
				// happens.
				if (mScanning) { // 界面暂停(已停止扫描)时不重新扫描
					stopscanBluetooth();
					scanLeDevice(true);
				}
				break;
			default:
				break;
			}
		}
	};

	// 扫描到蓝牙设备广播时的回调
	@SuppressLint("NewApi")
	private LeScanCallback mLeScanCallback = new LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSONObject devicejson = new JSONObject();// 需要传递的设备数据
					StringBuilder stringBuilder = new StringBuilder("");
					// Builds a lowercase hex string with two digits per byte; for example, byte
					// 0x0A becomes "0a".
					if (scanRecord.length > 0) {
						for (int i = 0; i < scanRecord.length; i++) {
							int v = scanRecord[i] & 0xff;
							String hv = Integer.toHexString(v);
							if (hv.length() < 2) {
								stringBuilder.append(0);
							}
							stringBuilder.append(hv);
						}
					}
					// 这是蓝牙设备发过的消息，广播；
					Log.e("广播里包含的消息",
							stringBuilder.toString());

					// The name is the hex between character 4 and the first "020105". It is parsed
					// only when that marker starts after character 4.
					if (stringBuilder.toString().indexOf("020105") > -1) {
						int index = stringBuilder.toString().indexOf("020105");
						if (index > 4) {
							String sName = stringBuilder.toString().substring(
									4, index);

							// 这是蓝牙设备发过的消息设备名称的十六进制
							Log.e("广播里包含的消息设备名称十六进制", sName);

							// Converts each hex pair to a byte and decodes the bytes as GB2312. A
							// pair that fails to parse stays 0.
							byte[] baKeyword = new byte[sName.length() / 2];
							for (int i = 0; i < baKeyword.length; i++) {
								try {
									// 将十六进制字符串转换成字节
									baKeyword[i] = (byte) (0xff & Integer
											.parseInt(
													sName.substring(i * 2, i
															* 2 + 2), 16));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							try {
								// 将字节按gb2312解码成设备名称
								sName = new String(baKeyword, "gb2312");
							} catch (Exception e1) {
								e1.printStackTrace();
							}

							// The system-reported name wins; the decoded advertisement name is
							// used only when the system name is null or empty.
							String deviceName = "";
							// 设备名称
							if (device.getName() != null
									&& !device.getName().equals("")) {
								deviceName = device.getName();
							} else {
								deviceName = sName;
							}

							// The data block is the 26 hex characters (13 bytes) starting at the
							// first "45a0". Records too short to hold it are dropped. Characters 4
							// to 16 of the block give 12 hex characters, which are used as the
							// address.
							if (stringBuilder.toString().indexOf("45a0") > -1) {
								int dataStart = stringBuilder.toString()
										.indexOf("45a0");
								if (dataStart + 26 > stringBuilder.length()) {
									return;
								}
								// 拿到设备数据;十六进制
								String deviceData = stringBuilder.toString()
										.substring(dataStart, dataStart + 26);

								Log.e(TAG, "deviceData=" + deviceData);
								String deviceAddress = deviceData.substring(4,
										16); // 拿到设备mac地址
								Log.e("deviceAddress", "deviceAddress="
										+ deviceAddress);

								// 收到的蓝牙数据
								String androidTestData = stringBuilder
										.toString();

								Log.e("广播里包含的消息设备名称", deviceName + ";"
										+ deviceAddress + ";"
										+ device.getName());
								try {
									// These JSON keys are what AHttpUtils.getBlueToothInfo
									// receives to build mBlueToothResponse.
									devicejson.put("kCBAdvDataLocalName",
											deviceName);
									devicejson.put("id", deviceAddress);
									devicejson.put("kCBAdvDataManufacturerData",
											deviceData);
									devicejson.put("androidTestData",
											androidTestData);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								Log.e("需要传给exmobi的数据",
										devicejson.toString());

								// 解析出蓝牙设备的实体类
								mBlueToothResponse = AHttpUtils
										.getBlueToothInfo(devicejson.toString());

								// 如果用户绑定过，只处理本台设备的数据；如果没绑定过，对设备队列进行绑定
								if (AHttpUtils.getDevicesMac(
										TwentyEightDayTActivity.this)
										.equals(mBlueToothResponse.getMac())
										|| AHttpUtils
												.getDevicesMac(TwentyEightDayTActivity.this)
												.equals(" ")) {
									if (AHttpUtils
											.getDevicesMac(
													TwentyEightDayTActivity.this)
											.equals(" ")) { // 来源于第一次绑定 ,保存mac地址
										// Duplicate check example: for [A, B] receiving A again,
										// the list becomes [A, B, A]. i=0 and j=2 match, index 0
										// is removed to give [B, A], and the method returns
										// without reopening the chooser.
										lists.add(mBlueToothResponse);
										// 出现相同mac的设备时移除重复项，不再弹出选择框
										for (int i = 0; i < lists.size(); i++) {
											for (int j = i + 1; j < lists
													.size(); j++) {
												if (lists
														.get(i)
														.getMac()
														.equals(
																lists.get(j)
																		.getMac())) {
													lists.remove(i);
													return;
												}
											}
										}
										SaveFirstBind(lists);
									} else {
										// 绑定过了是否调用过提交服务器
										if (!AHttpUtils.getIsSuccessSubmitInterent(TwentyEightDayTActivity.this).equals("true")) {
											SubmitPenMac(AHttpUtils.getDevicesMac(TwentyEightDayTActivity.this));
										}
										Log.e("=======正常流程=======",
												"=======正常流程=======");

										String waternumber = mBlueToothResponse
												.getData();
										Log.e("=======正常流程  水分值=======", "=======正常流程   水分值=======" + waternumber);
										if (!"".equals(waternumber)) {
											// The two hex characters at offset 16 of the data are
											// either a status code or the reading.
											String str = waternumber.substring(16, 18);
											// e6：开始测试
											if (str.equals("e6")) {
												isTouch = true;
												MiddleCount = "";
												Log.e("=====e6=======", "=====e6=======");
												mRunningTextView.setText(R.string.xian);
												TestToast.showToastPosition(
														TwentyEightDayTActivity.this,
														R.string.checking, 15000);
												return;
											}
											// e9：测试结束，已经取到数据
											if (str.equals("e9") && !MiddleCount.equals("")) {
												Log.i("=====e9非空======", "=====e9非空======");
												isTouch = false;
												return;
											}
											// e9：测试中断
											if (str.equals("e9")) {
												if (isTouch) {
													TestToast.showToastPosition(
															TwentyEightDayTActivity.this,
															R.string.zhongduan, 1000);
												}
												isTouch = false;
												return;
											}
											// 00：测试出错
											if (str.equals("00")) {
												TestToast.showToastPosition(
														TwentyEightDayTActivity.this,
														R.string.test_error, 1000);
												return;
											}
											Log.e("========正常情况将2位数字转换成十进制===========",
													"========正常情况将2位数字转换成十进制==========="
															+ str);
											// 每次测试只取第一个数据
											if (MiddleCount.equals("")) {
												Log.e("MiddleCount is 空", "MiddleCount is 空");
												facewater = Integer.parseInt(str, 16);
												MiddleCount = String.valueOf(facewater);
												if (facewater > WaterMAX) {
													WaterMAX = facewater;
												}
												Log.e("else facewater=",
														"else facewater=" + facewater);
												isdisplaylink = true;
												Log.e("发送handler", "发送handler");
												// The handler reads facewater when it processes this
												// message on the main thread.
												handler.sendEmptyMessage(3);
												if (AHttpUtils.getCustemId(
														TwentyEightDayTActivity.this)
														.equals(" ")) {
													count += 1;
												}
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
	 * Hides the share button and detail link so they stay out of the capture. It then grabs
	 * ll_sharebg's drawing cache, scales it to rl_value's measured size, and makes the views
	 * visible again. The identity matrix makes createBitmap return a same-size copy.
	 */
	private Bitmap shot() {
		mTextViewShare.setVisibility(View.INVISIBLE);
		mTextViewResultLink.setVisibility(View.INVISIBLE);
		View v = mLinearLayoutShareBg;
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		Bitmap tempBitmap = v.getDrawingCache();
		int width = rl_value.getMeasuredWidth();// 获取大小
		int height = rl_value.getMeasuredHeight();
		// 按指定大小创建新的Bitmap对象
		Bitmap newtb = Bitmap.createScaledBitmap(tempBitmap, width, height,
				false);
		v.destroyDrawingCache();
		// 以下操作可省略
		Matrix matrix = new Matrix();
		matrix.postScale(1.00f, 1.00f);
		newtb = Bitmap.createBitmap(newtb, 0, 0, newtb.getWidth(),
				newtb.getHeight(), matrix, true);
		mTextViewShare.setVisibility(View.VISIBLE);
		if (isdisplaylink) {
			mTextViewResultLink.setVisibility(View.VISIBLE);
		}
		return newtb;
	}

	/*** 3张图片拼在一起 **/
	private Bitmap add3Bitmap(Bitmap first, Bitmap second, Bitmap third) {
		// The canvas takes the third image's width and is tall enough for all three images plus a
		// white gap of half the first image's height. For heights 100, 400 and 200 that gives 750,
		// with the third image placed at 100+400+50=550. The second image is centred horizontally.
		int width = third.getWidth();
		int height = first.getHeight() + second.getHeight()
				+ third.getHeight() + first.getHeight() / 2;
		Bitmap result = Bitmap
				.createBitmap(width, height, Config.ARGB_8888);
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
	 * Hides the original bottom area and shows the circles, filling the circle matching the list
	 * size. At size 3 it also stops the timer and scan and stores the maximum; for example, 52, 61
	 * and 47 give "61". Sizes above 3 change nothing.
	 */
	private void SetTestValue(List<Integer> valueList) {
		mRelativeLayoutOri.setVisibility(View.GONE);
		mRelativeLayoutBottomCircle.setVisibility(View.VISIBLE);// 初始状态是不显示的

		switch (valueList.size()) {
		case 1:
			mTextViewCircle1.setBackgroundResource(R.drawable.hasvalue); // 设置背景色
			mTextViewCircle1.setText(String.valueOf(valueList.get(0)));
			mTextViewCircleTip.setText(R.string.test_tip1);
			break;
		case 2:
			mTextViewCircle2.setBackgroundResource(R.drawable.hasvalue); // 设置背景色
			mTextViewCircle2.setText(String.valueOf(valueList.get(1)));
			mTextViewCircleTip.setText(R.string.test_tip2);
			break;
		case 3:
			mTextViewCircle3.setBackgroundResource(R.drawable.hasvalue);
			mTextViewCircle3.setText(String.valueOf(valueList.get(2)));
			mTextViewCircleTip.setText(R.string.test_tip3);
			timer.cancel(); // 取消定时器
			stopscanBluetooth(); // 停止扫描蓝牙
			mMaxValue = String.valueOf(Collections.max(ValueList));
			for (int i = 0; i < ValueList.size(); i++) {
				Log.i("ValueList", "ValueList ="
						+ String.valueOf(ValueList.get(i)));
			}
			Log.i("max", "max=" + mMaxValue);
			break;
		default:
			break;
		}
	}
	
	// 保存挑战赛结果
	public void saveTaskValue(String sig_in, String CustomId,
			String challengeId, String test_result) {
		VolleyHandler<String> volley = new VolleyHandler<String>() {
					@Override
					public void reqSuccess(String response) {
						Log.e(TAG, " saveTaskValue response=" + response);
						SaveTRes res = AHttpUtils
								.getSaveTiaoZhaoSaiResult(response);
						if (res.getIsSuccess().equals("yes")) {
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
		map.put("challenge_id", challengeId);
		map.put("customer_id", CustomId);
		map.put("test_result", test_result);
		VolleyHttpRequest.String_request(VolleyHttpPath.SaveTiaoZhanValue(), map, volley);
	}

	// 获取挑战赛数据
	public void getTaskNum(final String sig_in, final String challenge_id) {
		VolleyHandler<String> volley = new VolleyHandler<String>() {
					@Override
					public void reqSuccess(String response) {
						Log.e(TAG, " getTaskNum response=" + response);
						dissmissDialog();
						TaskNumRes res = AHttpUtils.getTaskNum(response);
						if (res.getIsSuccess().equals("yes")) {
							mTextViewHasDay.setText(res.getNumber());
							mTextViewAverage.setText(res.getAvg_result());
							mTextViewTopNum.setText(res.getTop_result());
							create_time = res.getCreate_time();
							index_day = res.getIndex_day();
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
		VolleyHttpRequest.String_request(
				VolleyHttpPath.getTaskNum(), map, volley);
	}

	/**
	 * Dismisses the shared spinner if it was ever created.
	 */
	private void dissmissDialog() {
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}

	/**
	 * Creates the ProgressDialog once, then reuses it on later calls.
	 */
	private void showDialog() {
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(this);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(getResources().getString(
					R.string.progressing));
		}
		waitingDialog_.show();
	}

	// 需要与服务器进行绑定，完成相关蓝牙设备的操作
	private void SubmitPenMac(final String pen) {
		String sig_in = "/ODM/saveCustomerInfo.action";
		sig_in = AHttpUtils.Encrypt(sig_in);// 加密

		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "response :" + response);
				UpUserRes uup = AHttpUtils
						.UploadUserMessage(response);
				if (uup.getIsSuccess().equals("yes")) {
					// 保存已提交到服务器的绑定标识
					SharedPreferences sp = getSharedPreferences("Machine",
							MODE_PRIVATE);
					Editor edit = sp.edit();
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
		map.put("customer_id", AHttpUtils
				.getCustemId(this));
		map.put("sig_in", sig_in);
		map.put("action", "3");
		map.put("pen", pen);
		VolleyHttpRequest.String_request(VolleyHttpPath
				.SaveUserInfo(), map, volley);
	}
}
