/*
 * Shows one challenge's results as a bar chart, an average value and a list, with links to a
 * report screen and a share flow. onCreate reads the intent extras, shows a spinner and sends the
 * data request, then binds views and header actions. When a successful response arrives, the
 * callback fills the average text, builds the list adapter and configures the chart from the
 * response's data points. The share action captures the chart, stacks it between two drawable
 * images, saves the result to external storage and opens the share screen.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.adapter.TwentyEightAdapter;
import com.ao.aixilian.R;
import com.ao.entity.AllTaskDataRes;
import com.ao.entity.MyYAxisValueFormatter;
import com.ao.entity.Taskdata;
import com.ao.utils.ImageTools;
import com.ao.view.ShareViewActivity;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务结果图表展示。
 */
public class TwentyEightTChartActivity extends Activity implements
		OnClickListener {
	private TextView mTextViewTitle, mTextViewRight, mTextViewShare,
			mTextViewAverage;
	private ListView mListView;
	private ImageView mImageViewLeft, mImageViewReport;
	/**
	 * Holds the response's chart points once a response has been charted; it is passed to the
	 * report screen from onClick and is null until then.
	 */
	private List<Taskdata> lists;
	List<Taskdata> datas;
	private TwentyEightAdapter adapter;
	private BarChart mBarChart;
	private BarData data;
	private XAxis mX;
	private List<Integer> colors;
	private BarDataSet dataSet;
	private String challenge_id = "";
	private String fromwhere = "";// 为 out 时显示返回按钮，否则显示完成按钮
	private String condition = "";// 为 1 时显示报告入口
	private String challenge_time = "";
	private ProgressDialog waitingDialog_;
	private static final String TAG = "TwentyEightTChartActivity";
	private String istest = "";
	private String challenge_type="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_twenty_eight_tchart);
		// Runs before initView because initView reads fromwhere and condition to choose which
		// header buttons appear.
		getIntentData();// 从上一个界面过来的数据
		showDialog();
		// The request is asynchronous, so initView below has bound the views before the success
		// callback writes into them.
		getTwentyEightTaskResult(challenge_id, AHttpUtils.getCustemId(this));
		initView();

		// Attached only after initView, because mTextViewRight is assigned there and is null
		// before it.
		mTextViewRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取从上一个页面传过来的参数
	 */
	private void getIntentData() {
		// challenge_id and fromwhere are read without a hasExtra check, while the other four keep
		// their empty-string defaults when the extra is absent.
		challenge_id = getIntent().getStringExtra("challenge_id");
		fromwhere = getIntent().getStringExtra("fromwhere");
		if (getIntent().hasExtra("condition")) {
			condition=getIntent().getStringExtra("condition");
		}
		if (getIntent().hasExtra("istest")) {
			istest = getIntent().getStringExtra("istest");
		}
		if (getIntent().hasExtra("challenge_type")) {
			challenge_type = getIntent().getStringExtra("challenge_type");
		}
		if (getIntent().hasExtra("challenge_time")) {
			challenge_time=getIntent().getStringExtra("challenge_time");
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.twoeight_task));
		mTextViewRight = (TextView) findViewById(R.id.header_right);
		mImageViewReport = (ImageView) findViewById(R.id.iv);
		mImageViewReport.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.lv);
		mTextViewAverage = (TextView) findViewById(R.id.tv_average);
		mBarChart = (BarChart) findViewById(R.id.chart);
		mTextViewShare = (TextView) findViewById(R.id.tv_share);
		mTextViewShare.setOnClickListener(this);
		mImageViewLeft = (ImageView) findViewById(R.id.header_left);
		if (fromwhere.equals("out")) {
			mImageViewLeft.setVisibility(View.VISIBLE);
			mImageViewLeft.setOnClickListener(this);
		} else {
			mTextViewRight.setVisibility(View.VISIBLE);
			mTextViewRight.setText("完成");
		}
		if (condition.equals("1")) {
			mImageViewReport.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取任务的结果
	 * 
	 * @param challenge_id_
	 * @param customer_id
	 */
	private void getTwentyEightTaskResult(String challenge_id_, String customer_id) {
		// The action path is passed through AHttpUtils.Encrypt and sent as the sig_in parameter,
		// together with the customer and challenge ids.
		String sig_in = "/ODM/getChallengeData.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				dismissDialog();
				Log.e(TAG, "getSevenTaskResult response=" + response);
				AllTaskDataRes res = AHttpUtils.getAllTaskMessage(response);
				// Only a response whose isSuccess is "yes" fills the average, list and chart; any
				// other response just closes the spinner and leaves the screen empty.
				if (res.getIsSuccess().equals("yes")) {
					mTextViewAverage.setText(getResources().getString(
							R.string.average_value)
							+ " " + res.getAvg_result());
					// The adapter receives the list rows plus istest, challenge_id and
					// challenge_time from the intent.
					adapter = new TwentyEightAdapter(res.getListviewdatas(),
							TwentyEightTChartActivity.this,istest,challenge_id,challenge_time);
					setBarChartMessages(res);
					if (adapter != null) {
						mListView.setAdapter(adapter);
					}
				}
			}

			@Override
			public void reqError(String error) {
				// On a network error only the spinner is closed; nothing is shown to the user.
				dismissDialog();
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		Log.e(TAG, "challenge_id_=" + challenge_id_);
		Log.e(TAG, "customer_id=" + customer_id);
		map.put("sig_in", sig_in);
		map.put("customer_id", customer_id);
		map.put("challenge_id", challenge_id_);
		VolleyHttpRequest.String_request(VolleyHttpPath.getTaskData(), map,
				volley);

	}

	private void showDialog() {
		// One dialog is created lazily and reused, so repeated calls show the same instance. It is
		// cancelable, so the user can dismiss it before the response arrives.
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

	private void dismissDialog() {
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the progress dialog from outliving the activity's window if the
		// screen closes while the request is pending.
		dismissDialog();
	}

	/**
	 * 生成图表
	 * 
	 * @param res
	 */
	private void setBarChartMessages(AllTaskDataRes res) {
		// Builds the bar entries and x labels from res.getDatas() in list order, so the bar index
		// i is also the label index and the color index.
		datas = res.getDatas();
		mBarChart.getLegend().setEnabled(false);
		mX = mBarChart.getXAxis();
		mX.setPosition(XAxisPosition.BOTTOM);
		mX.setEnabled(true);
		// Fixes the left axis at 0 to 100, and MyYAxisValueFormatter formats its labels.
		mBarChart.getAxisLeft().setAxisMaxValue(100);
		mBarChart.getAxisLeft().setStartAtZero(true);
		mBarChart.getAxisLeft().setValueFormatter(new MyYAxisValueFormatter());
		mX.setAxisLineColor(getResources().getColor(R.color.green_bg));
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		List<BarEntry> yVals = new ArrayList<BarEntry>();
		yVals.add(new BarEntry(0, 0));
		yVals.add(new BarEntry(45, 1));
		yVals.add(new BarEntry(60, 2));
		yVals.add(new BarEntry(75, 3));
		yVals.add(new BarEntry(100, 4));

		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < datas.size(); i++) {
			try {
				// An empty result is replaced with "60" in the data object itself, so it draws as
				// a 60 bar and the report screen later receives 60 as well.
				if (datas.get(i).getTest_result().equals("")) {
					datas.get(i).setTest_result("60");
				}
				// Each result string becomes a bar height at x index i; for example "72.5" at i =
				// 2 gives a bar of 72.5 over the third label. A value that fails to parse is
				// caught and the loop moves on.
				entries.add(new BarEntry(Float.valueOf(datas.get(i)
						.getTest_result()), i));
			} catch (NumberFormatException e) {
				e.getStackTrace();
			}

			// Names "0" to "6" become weekday characters, with "0" as Sunday; for example "3"
			// gives "三". Any other name is used as the label unchanged.
			if (datas.get(i).getName().equals("0")) {
				xVals.add("日");
			} else if (datas.get(i).getName().equals("1")) {
				xVals.add("一");
			} else if (datas.get(i).getName().equals("2")) {
				xVals.add("二");
			} else if (datas.get(i).getName().equals("3")) {
				xVals.add("三");
			} else if (datas.get(i).getName().equals("4")) {
				xVals.add("四");
			} else if (datas.get(i).getName().equals("5")) {
				xVals.add("五");
			} else if (datas.get(i).getName().equals("6")) {
				xVals.add("六");
			} else {
				xVals.add(datas.get(i).getName());
			}
			Log.e(TAG, "NAME=====" + datas.get(i).getName());
		}
		// Values drawn on top of the bars are turned off, and the legend was disabled above, so
		// this label string does not appear on screen.
		dataSet = new BarDataSet(entries, "水润值");
		dataSet.setDrawValues(false);
		// 给BarChart添加颜色，如果为空则显示默认颜色
		colors = new ArrayList<Integer>();
		// Collects each point's isEmpty flag in list order so that SetChartBarColor can give bar i
		// the color that matches point i.
		List<Boolean> datas_ = new ArrayList<Boolean>();
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).getTest_result().equals("")) {
				datas.get(i).setTest_result("60");
			}
			datas_.add(datas.get(i).getIsEmpty());
			Log.e(TAG, "datas.get(i).getIsEmpty())" + datas.get(i).getIsEmpty());
		}
		SetChartBarColor(datas_);
		data = new BarData(xVals, dataSet);
		// Starts a 3000 ms vertical animation of the bars, then sets the description to an empty
		// string and attaches the data.
		mBarChart.animateY(3000);
		mBarChart.setDescription("");// 表格中右下角的说明
		mBarChart.setData(data);
		// 关闭左侧轴的线
		mBarChart.getAxisLeft().setDrawAxisLine(false);
		// 关闭右侧相关线
		mBarChart.getAxisRight().setDrawAxisLine(false);
		mBarChart.getAxisRight().setDrawLabels(false);

		mBarChart.getAxisLeft().setTextColor(
				getResources().getColor(R.color.green_bg));
		mBarChart.getAxisLeft().setTextSize(10f);
		mBarChart.setBackgroundColor(getResources().getColor(R.color.white));
		mBarChart.getAxisLeft().setGridColor(
				getResources().getColor(R.color.green_bg));

		mX.setDrawGridLines(false);
		mBarChart.getAxisRight().setDrawGridLines(false);
		mBarChart.setDrawGridBackground(false);
		mBarChart
				.setGridBackgroundColor(getResources().getColor(R.color.white));

		// Scaling and double-tap zoom are turned off while touch stays on, so the chart can be
		// touched but its scale cannot change.
		mBarChart.setScaleEnabled(false);// 取消缩放
		mBarChart.setTouchEnabled(true);// 能够触摸
		mBarChart.setPinchZoom(false);// 设置x轴和y轴能否同时缩放
		mBarChart.setDoubleTapToZoomEnabled(false);// 设置是否支持双击缩放

		// Draws a horizontal line at value 60 on the left axis, which is the same value used for
		// empty results above.
		LimitLine lim = new LimitLine(60);
		lim.setLineWidth(2f);

		lim.setLineColor(getResources().getColor(R.color.green_bg));
		mBarChart.getAxisLeft().addLimitLine(lim);
		mX.setTextColor(getResources().getColor(R.color.green_bg));
		mX.setSpaceBetweenLabels(4);
		// A skip count of 0 draws every x label, even when labels are crowded.
		mX.setLabelsToSkip(0);

	}

	/**
	 * 给BarChart添加颜色
	 */
	private void SetChartBarColor(List<Boolean> datas) {
		// Adds one color per flag: default_color when the point is marked empty, green_bg
		// otherwise, in the same order as the entries. dataSet must already exist, so this runs
		// after the BarDataSet is built.
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i)) {
				Log.e(TAG, "等于空");
				colors.add(getResources().getColor(R.color.default_color));
			} else {
				Log.e(TAG, "不为空");
				colors.add(getResources().getColor(R.color.green_bg));
			}

		}
		dataSet.setColors(colors);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv:
			intent = new Intent(this, TwentyEightChartReportActivity.class);
			Bundle bundle = new Bundle();
			// The cast works only if the list returned by getDatas is serializable; the report
			// screen receives it under "datas" with the challenge id.
			bundle.putSerializable("datas", (Serializable) datas);
			bundle.putString("challenge_id", challenge_id);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.tv_share:
			// The shared image stacks three pieces: drawable na1 at the top, the chart snapshot in
			// the middle and drawable ma at the bottom.
			Bitmap bm0 = BitmapFactory.decodeResource(getResources(),
					R.drawable.na1);
			Bitmap bm = shot();
			Bitmap mb1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ma);
			String file = Environment.getExternalStorageDirectory()
					+ "/aixilian/personinfo/share";
			// The composed bitmap is written under the external storage directory in
			// aixilian/personinfo/share with the name "share", before ShareViewActivity is started
			// with type "3".
			ImageTools.savePhotoToSDCard(add3Bitmap(bm0, bm, mb1), file,
					"share");
			Intent intent_ = new Intent(this, ShareViewActivity.class);
			intent_.putExtra("type", "3");
			startActivity(intent_);
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);

			break;
		case R.id.header_left:
			finish();
			break;
		}
	}

	private Bitmap shot() {
		// The share text is hidden while the chart is captured and shown again before returning.
		mTextViewShare.setVisibility(View.INVISIBLE);
		View view = mBarChart;
		view.setDrawingCacheEnabled(true);
		// 调用此方法，系统会绘制一张缓存图片，并记录下来，供getDrawingCache()方法获取。
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		int width = mBarChart.getMeasuredWidth();
		int height = mBarChart.getMeasuredHeight();
		// Copies the drawing cache at the chart's measured size, so the copy stays valid after
		// destroyDrawingCache frees the cache below.
		Bitmap c = Bitmap.createScaledBitmap(b1, width, height, false);
		view.destroyDrawingCache();

		Bitmap bitmap;
		Matrix matrix = new Matrix();
		// A scale of 1 by 1 leaves the size unchanged, so createBitmap returns an unscaled copy of
		// c.
		matrix.postScale(1, 1); // 长和宽放大缩小的比例
		bitmap = Bitmap.createBitmap(c, 0, 0, c.getWidth(), c.getHeight(),
				matrix, true);
		mTextViewShare.setVisibility(View.VISIBLE);
		return bitmap;
	}

	private Bitmap add3Bitmap(Bitmap first, Bitmap second, Bitmap third) {
		// The output width comes from the bottom image. The height adds all three heights plus
		// half the top image's height as a blank gap above the bottom image. For example, heights
		// 200, 600 and 150 give 200 + 600 + 150 + 100 = 1050, and the bottom image starts at y =
		// 900.
		int width = third.getWidth();
		int height = first.getHeight() + second.getHeight()
				+ third.getHeight() + (first.getHeight() / 2);
		Bitmap result = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(first, 0, 0, null);
		// The snapshot is centered horizontally against the bottom image's width and placed
		// directly under the top image.
		canvas.drawBitmap(second,
				(third.getWidth() - second.getWidth()) / 2,
				first.getHeight(), null);
		canvas.drawBitmap(third, 0, first.getHeight() + second.getHeight()
				+ (first.getHeight() / 2), null);
		return result;
	}

	/**
	 * Public so that code holding a reference to this activity can close it.
	 */
	public void closeActivity() {
		this.finish();
	}
}
