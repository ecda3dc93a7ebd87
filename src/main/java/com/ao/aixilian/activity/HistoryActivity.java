/*
 * Shows a history screen of test results as a bar chart and a list, fetched from the server by
 * day, week or month. On creation it requests today's day data. The day, week and month tabs and
 * the date button send the same action again with dateType "d", "w" or "m". Each request shows a
 * spinner dialog; the success callback closes it, fills the chart and the list adapter, and
 * recolours the date button by whether the shown day is today. The share tab snapshots the chart,
 * stacks it between two drawables, saves the image to external storage and opens the share screen.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.adapter.HistoryAdapter;
import com.ao.aixilian.R;
import com.ao.entity.Data;
import com.ao.entity.DefaultData;
import com.ao.entity.FastTestAllInfoRes;
import com.ao.entity.MyYAxisValueFormatter;
import com.ao.utils.ImageTools;
import com.ao.view.ShareViewActivity;
import com.ao.view.timeview.JudgeDate;
import com.ao.view.timeview.ScreenInfo;
import com.ao.view.timeview.WheelMain;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类 <code>HistoryActivity</code> 设置数据查询这个模块
 * 
 * 
 */
public class HistoryActivity extends Activity implements View.OnClickListener {

	public static final String TAG = "HistoryActivity";

	/**
	 * Assigned in onCreate before the first request, so it is set by the time any callback or
	 * click handler formats a date with it.
	 */
	SimpleDateFormat sDateFormat;

	/**
	 * Used only to parse mIntermediateTime when the date picker is opened.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private List<DefaultData> defaultDatas;
	private List<Data> datas;

	// 图表相关属性
	private List<String> lists;
	private BarChart mBarChart;
	private BarDataSet dataSet;
	private BarData data;
	private XAxis mX;
	private List<Integer> colors;

	// 定义一个时间控件
	private WheelMain wheelMain;

	private ImageView mImageViewLeft;
	private TextView mTextViewTitle;
	private TextView mTextViewMonth;
	private TextView mTextViewWeek;
	private TextView mTextViewDay;
	private TextView mTextViewTime;
	private LinearLayout mLinearLayoutRiZhouYue;
	private TextView mTextViewShare;
	private ListView mListView;
	private HistoryAdapter mAdapter;

	private ProgressDialog waitingDialog_;

	/**
	 * The day currently shown in the day view, as a yyyy-MM-dd string; the date picker and the
	 * date button change it, while the week, month and day tabs ignore it and use date.
	 */
	private String mIntermediateTime;

	private int flag = 0;

	/**
	 * Today's yyyy-MM-dd string, fixed at creation; SetTimeBg compares the shown day against it to
	 * choose the date button background.
	 */
	private String today;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载对应的布局文件,并初始化,设置监听
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ll_history);
		initView();
		initListener();
		// The formatter and the three date strings must be set before the first request, because
		// its callback calls SetTimeBg, which uses sDateFormat and today.
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		today = sDateFormat.format(new Date()).trim();
		date = sDateFormat.format(new Date());
		mIntermediateTime = date;
		showDialog();
		questFastAllMessage(AHttpUtils.getCustemId(HistoryActivity.this),
				"d", date);

	}

	/**
	 * 方法 <code>initView</code> 初始化布局文件里的控件
	 * 
	 */
	private void initView() {
		mImageViewLeft = (ImageView) findViewById(R.id.header_left);
		mImageViewLeft.setVisibility(View.VISIBLE);
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.history_data));
		mTextViewMonth = (TextView) findViewById(R.id.tv_yue);
		mTextViewWeek = (TextView) findViewById(R.id.tv_zhou);
		mTextViewDay = (TextView) findViewById(R.id.tv_ri);
		mBarChart = (BarChart) findViewById(R.id.chart);
		mListView = (ListView) findViewById(R.id.lv);
		mTextViewTime = (TextView) findViewById(R.id.tv_time);
		mTextViewShare = (TextView) findViewById(R.id.tv_share);
		mLinearLayoutRiZhouYue = (LinearLayout) findViewById(R.id.zhouriyue);
		mTextViewTime.setBackgroundResource(R.drawable.zhidingdate);
	}

	/**
	 * 方法 <code>initListener</code> 初始化监听
	 * 
	 */
	private void initListener() {
		mImageViewLeft.setOnClickListener(this);
		mTextViewMonth.setOnClickListener(this);
		mTextViewWeek.setOnClickListener(this);
		mTextViewDay.setOnClickListener(this);
		mTextViewTime.setOnClickListener(this);
		mTextViewShare.setOnClickListener(this);

	}

	/**
	 * Parses mIntermediateTime and formats it again with the same pattern, so a leniently parsed
	 * value such as a month without a leading zero becomes two digits before it is compared with
	 * today. If parsing fails, the stack trace is printed and the background is left unchanged.
	 */
	private void SetTimeBg() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date_;
		try {
			date_ = sdf.parse(mIntermediateTime);
			mIntermediateTime = sDateFormat.format(date_);
			if (mIntermediateTime.equals(today)) {
				mTextViewTime.setBackgroundResource(R.drawable.zhidingdate);
			} else {
				mTextViewTime.setBackgroundResource(R.drawable.todaydate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {

		// 根据每个控件的id进行分别设置点击事件
		switch (view.getId()) {
		// Share builds one image: the na1 drawable on top, the chart snapshot in the middle and
		// the ma drawable below. It saves that image as "share" under the external storage folder,
		// then opens ShareViewActivity with type "3".
		case R.id.tv_share:
			Bitmap bm0 = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.na1);
			Bitmap bm = shot();
			Bitmap mb1 = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ma);
			String file = "/aixilian/personinfo/share";
			String fileName = "share";
			String photoPath = Environment.getExternalStorageDirectory() + file;
			ImageTools.savePhotoToSDCard(add3Bitmap(bm0, bm, mb1), photoPath,
					fileName);
			Intent intent = new Intent(HistoryActivity.this,
					ShareViewActivity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			break;
		// Pressing the date button while today is shown opens the picker. When another day is
		// shown, it switches back to the day tab and reloads today.
		case R.id.tv_time:
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date_;
			try {
				date_ = sdf.parse(mIntermediateTime);
				mIntermediateTime = sDateFormat.format(date_);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (mIntermediateTime.equals(sDateFormat.format(new Date()))) {

				SetTime();
			} else {
				SwitchBgAndTextColor(1);
				mIntermediateTime = sDateFormat.format(new Date());
				showDialog();
				questFastAllMessage(
						AHttpUtils.getCustemId(HistoryActivity.this), "d",
						mIntermediateTime);
			}
			break;
		// The day tab always requests the day stored in date at creation, not the day last picked
		// in the picker.
		case R.id.tv_ri:
			SwitchBgAndTextColor(1);
			mTextViewTime.setVisibility(View.VISIBLE);
			showDialog();
			questFastAllMessage(AHttpUtils.getCustemId(HistoryActivity.this),
					"d", date);
			break;
		case R.id.tv_zhou:
			SwitchBgAndTextColor(2);
			mTextViewTime.setVisibility(View.GONE);
			// The dialog is shown on the UI thread first; the week request is then sent from a new
			// thread after a 500 ms pause.
			showDialog();
			// 延迟500毫秒后请求按周的数据
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
						questFastAllMessage(AHttpUtils
								.getCustemId(HistoryActivity.this), "w", date);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			break;
		case R.id.tv_yue:
			SwitchBgAndTextColor(3);
			mTextViewTime.setVisibility(View.GONE);
			showDialog();
			questFastAllMessage(AHttpUtils.getCustemId(HistoryActivity.this),
					"m", date);
			break;
		case R.id.header_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 方法 <code>showDialog</code> 进行中显示对话框
	 * 
	 */
	private void showDialog() {
		// The dialog is created once and reused, so every later request only calls show() on the
		// same instance.
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(this);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			// Cancelable, so the user can close the spinner with back before the response arrives;
			// the request itself keeps running.
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(getResources().getString(
					R.string.progressing));
		}
		waitingDialog_.show();

	}

	/**
	 * 方法 <code>dismissDialog</code> 取消对话框
	 * 
	 */
	private void dismissDialog() {
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
	}

	/**
	 * 方法 <code>questFastAllMessage</code> 请求快速查询的所有信息
	 * 
	 * @param CustomId
	 *            客户的id
	 * 
	 * 
	 */
	private void questFastAllMessage(String CustomId, String dateType,
			String dateStr) {
		// The action path goes through AHttpUtils.Encrypt and is sent as the sig_in parameter next
		// to the customer id, date type and date string.
		String sig_in = "/ODM/getDataK.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		// 封装回调操作类
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.e(TAG, " questFastAllMessage response=" + response);
				// 判断当前的对话框是否为空,若不为空则取消对话框
				if (waitingDialog_ != null) {
					waitingDialog_.dismiss();
				}
				FastTestAllInfoRes infos = AHttpUtils
						.getFastTestAllInfo(response);
				// Only a response whose isSuccess is "yes" updates the chart, the date button
				// background and the list; any other reply leaves the previous content on screen.
				if (infos.getIsSuccess().equals("yes")) {
					if (infos != null) {
						setBarChartMessages(infos);
					}
					SetTimeBg();
					// A new adapter is built for each successful response, so the list always
					// shows the last reply, whichever tab asked for it.
					mAdapter = new HistoryAdapter(infos, HistoryActivity.this);
					mListView.setAdapter(mAdapter);
				}
			}

			@Override
			public void reqError(String error) {
				Log.e(TAG, "questFastAllMessage error=" + error);
				if (waitingDialog_ != null) {
					waitingDialog_.dismiss();
				}
			}
		};

		// 请求网络,封装请求参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", CustomId);
		map.put("sig_in", sig_in);
		map.put("dateType", dateType);
		map.put("dateStr", dateStr);
		VolleyHttpRequest.String_request(VolleyHttpPath.getTestAllMessage(),
				map, volley);

	}

	/**
	 * 方法 <code>setBarChartMessages</code> 设置柱状图的内容
	 * 
	 * @param infos
	 *            封装界面所需的实体类
	 * 
	 * 
	 */
	private void setBarChartMessages(FastTestAllInfoRes infos) {
		// Keeps the response lists in fields, then configures the chart: the left axis runs from 0
		// to 100 with integer labels, the right axis and the grids are hidden, and zoom is
		// disabled.
		datas = infos.getDatas();
		defaultDatas = infos.getDefaultdatas();
		// 关闭每个图的标签
		mBarChart.getLegend().setEnabled(false);

		// 设置x坐标
		mX = mBarChart.getXAxis();
		mX.setPosition(XAxis.XAxisPosition.BOTTOM);
		mX.setEnabled(true);

		// 设置上方数据的坐标
		mBarChart.getAxisLeft().setAxisMaxValue(100.0f);
		mBarChart.getAxisLeft().setStartAtZero(true);
		// 设置左边y轴的格式为int类型整数
		// 通过自定义的格式类实现该功能
		mBarChart.getAxisLeft().setValueFormatter(new MyYAxisValueFormatter());
		// 设置X坐标的颜色
		mX.setAxisLineColor(getResources().getColor(R.color.green_bg));

		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		List<BarEntry> yVals = new ArrayList<BarEntry>();
		yVals.add(new BarEntry(0, 0));
		yVals.add(new BarEntry(45, 1));
		yVals.add(new BarEntry(60, 2));
		yVals.add(new BarEntry(75, 3));
		yVals.add(new BarEntry(100, 4));

		ArrayList<String> xVals = new ArrayList<String>();
		// Each result becomes one bar with x index i. An empty result is first replaced by "0"; a
		// value that Float.valueOf rejects adds no bar, yet its label is still added. For example,
		// results "", "72.5" and "x" give bars (0, 0) and (72.5, 1) with three x labels.
		for (int i = 0; i < datas.size(); i++) {
			try {

				if (datas.get(i).getTest_result().equals("")) {
					datas.get(i).setTest_result("0");
				}
				entries.add(new BarEntry(Float.valueOf(datas.get(i)
						.getTest_result()), i));
			} catch (NumberFormatException e) {
				e.getStackTrace();
			}

			// Names "0" to "6" become Chinese weekday labels, Sunday to Saturday; any other name,
			// such as a month or day label, is shown unchanged.
			if (datas.get(i).getName().equals("0")) {
				xVals.add("星期天");
			} else if (datas.get(i).getName().equals("1")) {
				xVals.add("星期一");
			} else if (datas.get(i).getName().equals("2")) {
				xVals.add("星期二");
			} else if (datas.get(i).getName().equals("3")) {
				xVals.add("星期三");
			} else if (datas.get(i).getName().equals("4")) {
				xVals.add("星期四");
			} else if (datas.get(i).getName().equals("5")) {
				xVals.add("星期五");
			} else if (datas.get(i).getName().equals("6")) {
				xVals.add("星期六");
			} else {
				xVals.add(datas.get(i).getName());
			}

			Log.e(TAG, "NAME=====" + datas.get(i).getName());
		}

		dataSet = new BarDataSet(entries, "水润值");
		dataSet.setDrawValues(false);
		// 颜色
		colors = new ArrayList<Integer>();
		// 进行赋值
		List<String> datas_ = new ArrayList<String>();
		// Collects the result strings in bar order so SetChartBarColor can pick one colour per
		// entry; empty results are set to "0" here too.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getTest_result().equals("")) {
				datas.get(i).setTest_result("0");
			}
			datas_.add(datas.get(i).getTest_result());
			Log.e(TAG,
					"datas.get(i).getTest_result()"
							+ datas.get(i).getTest_result());
		}
		SetChartBarColor(datas_);

		// The x labels and the data set are paired here, so label i sits under the bar whose x
		// index is i.
		data = new BarData(xVals, dataSet);
		// 动画事件
		mBarChart.animateY(3000);
		mBarChart.setDescription("");
		mBarChart.setData(data);

		// 设置不显示XY轴
		mBarChart.getAxisLeft().setDrawAxisLine(false);
		mBarChart.getAxisRight().setDrawAxisLine(false);
		mBarChart.getAxisRight().setDrawLabels(false);

		mBarChart.getAxisLeft().setTextColor(
				getResources().getColor(R.color.green_bg));
		mBarChart.getAxisLeft().setTextSize(10);
		mBarChart.setBackgroundColor(getResources()
				.getColor(R.color.white));

		mBarChart.getAxisLeft().setGridColor(
				getResources().getColor(R.color.green_bg));
		// 去除网格
		mX.setDrawGridLines(false);
		mBarChart.getAxisRight().setDrawGridLines(false);
		mBarChart.setDrawGridBackground(false);
		mBarChart.setGridBackgroundColor(getResources()
				.getColor(R.color.white));
		// 不允许缩放
		mBarChart.setScaleEnabled(false);		
		mBarChart.setTouchEnabled(true);
		mBarChart.setPinchZoom(false);
		mBarChart.setDoubleTapToZoomEnabled(false);
		// 设置固定的水平线
		LimitLine lim2 = new LimitLine(60);
		lim2.setLineWidth(2);
		lim2.setLineColor(getResources().getColor(R.color.green_bg));
		mBarChart.getAxisLeft().addLimitLine(lim2);
	
		mX.setTextColor(getResources().getColor(R.color.green_bg));
		
		// Zero skipped labels means every x label is drawn, even when labels crowd on a month
		// view.
		mX.setLabelsToSkip(0);
		
	
		
	}
	/**
	 * 方法 <code>SetChartBarColor</code> 设置图表的颜色 空用默认颜色；有则正常显示
	 * 
	 * @param datas
	 *            接收的参数
	 * 
	 */
	private void SetChartBarColor(List<String> datas) {
		// Adds one colour per string in list order: default_color for an empty string, green_bg
		// otherwise. The list then replaces the data set's colours.
		for (int i = 0; i < datas.size(); i++) {
			if ("".equals(datas.get(i))) {
				Log.e(TAG, "等于空");
				colors.add(getResources().getColor(R.color.default_color));
			} else {
				Log.e(TAG, "不为空");
				colors.add(getResources().getColor(R.color.green_bg));
			}
		}
		dataSet.setColors(colors);
	}

	/**
	 * 方法 <code>SetTime</code> 定制设置时间方法
	 * 
	 * 
	 */
	private void SetTime() {
		// Builds the wheel date picker from the timepicker layout and gives it the screen height
		// from ScreenInfo.
		View timepickerview = LayoutInflater.from(this).inflate(
				R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar_ = Calendar.getInstance();
		// The picker starts at mIntermediateTime only when JudgeDate.isDate accepts it; otherwise
		// the calendar keeps the current date and time.
		if (JudgeDate.isDate(mIntermediateTime, "yyyy-MM-dd")) {
			try {
				try {
					calendar_.setTime(dateFormat.parse(mIntermediateTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar_.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, and it is passed to initDateTimePicker as is.
		int month = calendar_.get(Calendar.MONTH);
		int day = calendar_.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this)
				.setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming takes the wheel's date, normalises it to yyyy-MM-dd
								// and requests day data for it. The spinner is shown before the
								// request and closed by its callback. Cancel does nothing.
								mIntermediateTime = wheelMain.getTime();
								showDialog();
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd");
								Date date_;
								try {
									date_ = sdf.parse(mIntermediateTime);
									mIntermediateTime = sDateFormat
											.format(date_);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								questFastAllMessage(
										AHttpUtils
												.getCustemId(HistoryActivity.this),
										"d", mIntermediateTime);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * 方法 <code>shot</code> 截图
	 * 
	 * @return bitmap
	 * 
	 */
	private Bitmap shot() {
		Bitmap bm;

		// Copies the chart's drawing cache at its measured size before the cache is destroyed. The
		// bitmap returned no longer depends on the view's cache.
		View view = mBarChart;
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		int width = mBarChart.getMeasuredWidth();
		int height = mBarChart.getMeasuredHeight();

		Bitmap c = Bitmap.createScaledBitmap(b1, width, height, false);
		view.destroyDrawingCache();
		Matrix matrix = new Matrix();
		// A 1:1 scale, so createBitmap returns a same-size copy of the scaled snapshot.
		matrix.postScale(1f, 1f);

		bm = Bitmap.createBitmap(c, 0, 0, c.getWidth(), c.getHeight(), matrix,
				true);
		// Makes the share button visible after the snapshot is taken.
		mTextViewShare.setVisibility(View.VISIBLE);

		return bm;

	}

	/**
	 * 方法 <code>add3Bitmap</code> 三个图片进行合成并返回
	 * 
	 * @return bitmap
	 * 
	 */
	private Bitmap add3Bitmap(Bitmap first, Bitmap second, Bitmap third) {
		// The canvas takes the width of the third image and is tall enough for all three plus a
		// 20-pixel gap; anything wider than the third image is clipped on the right.
		int width = third.getWidth();
		int height = first.getHeight() + second.getHeight()
				+ third.getHeight() + 20;
		Bitmap result = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(first, 0, 0, null);
		// The middle image is centred on the canvas: with a third image 720 wide and a chart 680
		// wide, it is drawn at x = (720 - 680) / 2 = 20.
		canvas.drawBitmap(second, (third.getWidth() - second.getWidth()) / 2,
				first.getHeight(), null);
		// The third image starts 20 pixels below the middle one, and the white fill shows through
		// that gap.
		canvas.drawBitmap(third, 0, first.getHeight() + second.getHeight()
				+ 20, null);
		return result;
	}

	/**
	 * 方法 <code>SwitchBgAndTextColor</code> 切换背景和字体颜色
	 * 
	 * @param flag
	 *            标志值
	 * 
	 */
	private void SwitchBgAndTextColor(int flag) {
		// 1 highlights the day tab, 2 the week tab and 3 the month tab, each with white text on
		// its own drawable; the other two get deep green text on the plain background. Any other
		// value changes nothing.
		switch (flag) {
		case 1:
			mTextViewDay.setTextColor(getResources().getColor(R.color.white));
			mTextViewDay.setBackgroundResource(R.drawable.left_button);

			mTextViewWeek.setTextColor(getResources().getColor(
					R.color.deep_green));
			mTextViewWeek.setBackgroundResource(R.drawable.left_buttonbai);

			mTextViewMonth.setTextColor(getResources().getColor(
					R.color.deep_green));
			mTextViewMonth.setBackgroundResource(R.drawable.left_buttonbai);

			break;
		case 2:

			mTextViewDay.setTextColor(getResources().getColor(
					R.color.deep_green));
			mTextViewDay.setBackgroundResource(R.drawable.left_buttonbai);

			mTextViewWeek.setTextColor(getResources().getColor(R.color.white));
			mTextViewWeek.setBackgroundResource(R.drawable.middle_button);

			mTextViewMonth.setTextColor(getResources().getColor(
					R.color.deep_green));
			mTextViewMonth.setBackgroundResource(R.drawable.left_buttonbai);
			break;
		case 3:

			mTextViewDay.setTextColor(getResources().getColor(
					R.color.deep_green));
			mTextViewDay.setBackgroundResource(R.drawable.left_buttonbai);

			mTextViewWeek.setTextColor(getResources().getColor(
					R.color.deep_green));
			mTextViewWeek.setBackgroundResource(R.drawable.left_buttonbai);

			mTextViewMonth.setTextColor(getResources().getColor(R.color.white));
			mTextViewMonth.setBackgroundResource(R.drawable.right_button);
			break;

		default:
			break;
		}
	}

	/**
	 * The day fixed at creation in yyyy-MM-dd form; the day, week and month tab requests all use
	 * it.
	 */
	String date;

}
