/*
 * Shows one challenge's results as a list plus a bar chart, and can share the chart as an image.
 * onCreate reads the intent extras, shows a spinner, requests the challenge data for this
 * challenge and customer, and then binds the header views. On a "yes" reply the callback fills the
 * average text, builds the list adapter and draws the chart. setBarChartMessages keeps the item
 * list in the datas field, which the report icon later passes to SevenChartReportActivity. The
 * share action stacks a header image, a chart snapshot and a footer image into one bitmap, saves
 * it under external storage, and opens ShareViewActivity.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.adapter.SevenTaskAdapter;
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
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SevenTChartActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SevenTChartActivity";
	private TextView mTextViewTitle,mTextViewRight,mTextViewAverage,mTextViewShare; 
	private ImageView mImageViewLeft,mImageViewReport;
	private ListView mListView;
	private SevenTaskAdapter adapter;
	List<Taskdata> datas;
	/**
	 * condition, istest, challenge_type and challenge_time keep "" when their extra is absent,
	 * because getIntentData only assigns them behind hasExtra; challenge_id and fromwhere are
	 * assigned from getStringExtra without that check.
	 */
	private String challenge_id="",fromwhere="",condition="",istest="",challenge_type="",challenge_time="";
	private BarChart mBarChart;
	private ProgressDialog waitingDialog_;
	private List<Taskdata> lists;
	private XAxis mX;
	private BarData data;
	private List<Integer> colors;
	private BarDataSet dataSet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seven_tchart);
		// Must run first, because both the request below and initView read the fields it fills.
		getIntentData();
		showDialog();
		// The reply arrives later in the VolleyHandler callbacks, which write to the views that
		// initView assigns.
		getSevenTaskResult(challenge_id,AHttpUtils.getCustemId(this));
		initView();
		//完成
		mTextViewRight.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view) {
				finish();
			}
			
		});
	}
	/**
	 * 获得intent传递过来的数据
	 */
	private void getIntentData()
	{
		challenge_id=getIntent().getStringExtra("challenge_id");
		fromwhere=getIntent().getStringExtra("fromwhere");
		if(getIntent().hasExtra("condition"))
		{
			condition=getIntent().getStringExtra("condition");
		}
		Log.e(TAG, "condition="+condition);
		if(getIntent().hasExtra("istest"))
		{
			istest=getIntent().getStringExtra("istest");
		}
		if(getIntent().hasExtra("challenge_type"))
		{
			challenge_type=getIntent().getStringExtra("challenge_type");
		}
		if(getIntent().hasExtra("challenge_time"))
		{
			challenge_time=getIntent().getStringExtra("challenge_time");
		}
	}
	/**
	 * initialize the view
	 */
	private void initView()
	{
		mTextViewTitle=(TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.seven_task));
		mTextViewRight=(TextView) findViewById(R.id.header_right);
		mImageViewReport=(ImageView) findViewById(R.id.iv);
		mImageViewReport.setOnClickListener(this);
		mListView=(ListView) findViewById(R.id.lv);
		mTextViewAverage=(TextView) findViewById(R.id.tv_average);
		mBarChart=(BarChart) findViewById(R.id.chart);
		mTextViewShare=(TextView) findViewById(R.id.tv_share);
		mTextViewShare.setOnClickListener(this);
		mImageViewLeft=(ImageView) findViewById(R.id.header_left);
		 
		// Both header exits close the screen: the left arrow through onClick's header_left case,
		// and the right text through the listener set in onCreate.
		if(fromwhere.equals("out"))
		{
			mImageViewLeft.setVisibility(View.VISIBLE);
			mImageViewLeft.setOnClickListener(this);
		} else {
			mTextViewRight.setVisibility(View.VISIBLE);
			mTextViewRight.setText("完成");
		}
		// The report icon is shown only when condition is exactly "1"; its click opens
		// SevenChartReportActivity.
		if(condition.equals("1"))
		{
			mImageViewReport.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * get seven result
	 */
	private void getSevenTaskResult(String challenge_id,String customer_id)
	{
		String sig_in="/ODM/getChallengeData.action";
		// The action path is sent in encrypted form as the sig_in field, next to customer_id and
		// challenge_id.
		sig_in=AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley=new VolleyHandler<String>(){

			@Override
			public void reqSuccess(String response) {
				// The dialog is dismissed on both success and error, so the spinner never outlives
				// the request.
				dismissDialog();
				Log.e(TAG, "getSevenTaskResult response="+response);
				AllTaskDataRes res=AHttpUtils.getAllTaskMessage(response);
				// Views are filled only when isSuccess equals "yes"; any other reply just closes
				// the dialog and leaves the screen empty.
				if(res.getIsSuccess().equals("yes"))
				{
					mTextViewAverage.setText(getResources().getString(R.string.average_value)+" "+res.getAvg_result());
					// Gets the activity's challenge_id field, which holds the same value onCreate
					// passed in as the parameter.
					adapter=new SevenTaskAdapter(res.getListviewdatas(),SevenTChartActivity.this,istest,SevenTChartActivity.this.challenge_id,challenge_time);
					setBarChartMessages(res);
					if(adapter!=null)
					{
						mListView.setAdapter(adapter);
					}
				}
			}

			@Override
			public void reqError(String error) {
				dismissDialog();
			}
			
		};
		Map<String,String> map=new HashMap<String, String>();
		Log.e(TAG, "challenge_id_="+challenge_id);
		Log.e(TAG, "customer_id="+customer_id);
		map.put("sig_in", sig_in);
		map.put("customer_id",customer_id);
		map.put("challenge_id", challenge_id);
		VolleyHttpRequest.String_request(VolleyHttpPath.getTaskData(), map, volley);
		
	}
	/**
	 * 显示dialog
	 */
	private void showDialog() {
		// The dialog is built once and reused, so repeated calls only show it again.
		if(waitingDialog_==null)
		{
			waitingDialog_=new ProgressDialog(this);
		    waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    waitingDialog_.setTitle(null);
		    waitingDialog_.setIndeterminate(false);
		    waitingDialog_.setCancelable(true);
		    waitingDialog_.setMessage(getResources().getString(R.string.progressing));
		}
	   waitingDialog_.show();
	}
	/**
	 * dismiss the dialog
	 */
	private void dismissDialog()
	{
		if(waitingDialog_!=null)
			waitingDialog_.dismiss();	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from staying attached to a window that is being
		// destroyed.
		dismissDialog();
	}
	/**
	 * set bar chart messages
	 * @param res
	 */
	private void setBarChartMessages(AllTaskDataRes res)
	{
		// Kept in a field because the report click serializes this same list, including the edits
		// the loop below makes.
		datas=res.getDatas();
		mBarChart.getLegend().setEnabled(false);
		mX=mBarChart.getXAxis();
		mX.setPosition(XAxis.XAxisPosition.BOTTOM);
		mX.setEnabled(true);
		// The left axis is fixed to 0–100; the right axis has its line, labels and grid turned off
		// below.
		mBarChart.getAxisLeft().setAxisMaxValue(100);
		mBarChart.getAxisLeft().setStartAtZero(true);		
		mBarChart.getAxisLeft().setValueFormatter(new MyYAxisValueFormatter());
		mX.setAxisLineColor(getResources().getColor(R.color.green_bg));
		ArrayList<BarEntry> entries=new ArrayList<BarEntry>();
		List<BarEntry> yVals=new ArrayList<BarEntry>();
		yVals.add(new BarEntry(0, 0));
		yVals.add(new BarEntry(45,1));
		yVals.add(new BarEntry(60,2));
		yVals.add(new BarEntry(75,3));
		yVals.add(new BarEntry(100,4));
		ArrayList<String> xVals=new ArrayList<String>();
		// Builds one bar entry at x index i for each item. An empty result is written back into
		// the item as "60". If a result does not parse, the NumberFormatException is caught, so
		// that index gets no bar but still gets a label. Example: "80", "" and "abc" give bars
		// (80,0) and (60,1) and three labels.
		for(int i=0;i<datas.size();i++)
		{
			 try {
				 if(datas.get(i).getTest_result().equals(""))
					{
						datas.get(i).setTest_result("60");
					}
				entries.add(new BarEntry(Float.valueOf(datas.get(i).getTest_result()), i));
			} catch (NumberFormatException e) {
				e.getStackTrace();
			}
			 // Names "0" to "6" become single-character weekday labels, with "0" as Sunday; any
			 // other name is shown as it is.
			 if(datas.get(i).getName().equals("0"))
			 {
				 xVals.add("日");
			 }else if(datas.get(i).getName().equals("1"))
			 {
				 xVals.add("一");
			 }else if(datas.get(i).getName().equals("2"))
			 {
				 xVals.add("二");
			 }
			 else if(datas.get(i).getName().equals("3"))
			 {
				 xVals.add("三");
			 }
			 else if(datas.get(i).getName().equals("4"))
			 {
				 xVals.add("四");
			 }
			 else if(datas.get(i).getName().equals("5"))
			 {
				 xVals.add("五");
			 }
			 else if(datas.get(i).getName().equals("6"))
			 {
				 xVals.add("六");
			 }else
				xVals.add(datas.get(i).getName());
			Log.e(TAG, "NAME====="+datas.get(i).getName());
		}
		dataSet=new BarDataSet(entries, "水润值");
		dataSet.setDrawValues(false);
		colors=new ArrayList<Integer>();
		List<Boolean> datas_=new ArrayList<Boolean>();
		
		// Collects the isEmpty flags in the same order as the items, so flag j lines up with bar
		// index j when colors are assigned.
		for(int j=0;j<datas.size();j++)
		{
			if(datas.get(j).getTest_result().equals(""))
			{
				datas.get(j).setTest_result("60");
			}
			datas_.add(datas.get(j).getIsEmpty());
		}
		// Must come after dataSet is built, because SetChartBarColor writes the colors into it.
		SetChartBarColor(datas_);
		// Pairs the x labels with the data set; labels and bars line up by index.
		data=new BarData(xVals,dataSet);
		mBarChart.animateY(3000);
		mBarChart.setDescription("");
		mBarChart.setData(data);
		mBarChart.getAxisLeft().setDrawAxisLine(false);
		mBarChart.getAxisRight().setDrawAxisLine(false);
		mBarChart.getAxisRight().setDrawLabels(false);
		mBarChart.getAxisLeft().setTextColor(getResources().getColor(R.color.green_bg));
		mBarChart.getAxisLeft().setTextSize(10);
		mBarChart.setBackgroundColor(getResources().getColor(R.color.white));
		mBarChart.getAxisLeft().setGridColor(getResources().getColor(R.color.green_bg));
		mX.setDrawGridLines(false);
		mBarChart.getAxisRight().setDrawGridLines(false);
		mBarChart.setDrawGridBackground(false);
		mBarChart.setGridBackgroundColor(getResources().getColor(R.color.white));
		mBarChart.setScaleEnabled(false);
		mBarChart.setTouchEnabled(true);
		mBarChart.setPinchZoom(false);
		mBarChart.setDoubleTapToZoomEnabled(false);
		// Draws a horizontal line at 60, the same value that replaces empty results.
		LimitLine lim=new LimitLine(60);
		lim.setLineWidth(2);
		lim.setLineColor(getResources().getColor(R.color.green_bg));
		mBarChart.getAxisLeft().addLimitLine(lim);
		mX.setTextColor(getResources().getColor(R.color.green_bg));
		// A skip of 0 draws every x label, so all of the day labels are shown.
		mX.setLabelsToSkip(0);
	}
	
	
	
	
	/**
	 * set chart bar color
	 */
	private void SetChartBarColor(List<Boolean>datas)
	{
		// An empty item (flag true) gets default_color and any other gets green_bg. The colors
		// list is rebuilt in setBarChartMessages before each call, so colors do not pile up across
		// replies.
		for (int i = 0; i < datas.size(); i++) {
			if(datas.get(i))
			{
				Log.e(TAG,"等于空");
				colors.add(getResources().getColor(R.color.default_color));
			}
			else{
				Log.e(TAG,"不为空");
				colors.add(getResources().getColor(R.color.green_bg));
			}
		}
		dataSet.setColors(colors);
	}
	
	public void closeActivity()
	{
		finish();
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv:
			 Intent intent=new Intent(this,SevenChartReportActivity.class);
			 Bundle bundle=new Bundle();
			 // Sent under "datas" as a Serializable extra, together with the challenge id.
			 bundle.putSerializable("datas", (Serializable)datas);
			 bundle.putString("challenge_id", challenge_id);
			 intent.putExtras(bundle);
			 startActivity(intent);
			break;
		case R.id.tv_share:
			// Composite for sharing: na1 on top, the chart snapshot in the middle and ma at the
			// bottom. It is saved as "share" in the share folder, which ShareViewActivity opens
			// with type "3".
			Bitmap bm0 = BitmapFactory.decodeResource(getResources(),
					R.drawable.na1);
			Bitmap bm = shot();
			Bitmap mb1 = BitmapFactory.decodeResource(getResources(),
					R.drawable.ma);
			String file = Environment.getExternalStorageDirectory()+"/aixilian/personinfo/share";
			ImageTools.savePhotoToSDCard(add3Bitmap(bm0, bm, mb1), file,
					"share"); // 保存截图到sdcard
			Intent intent_ = new Intent(this, ShareViewActivity.class);
			intent_.putExtra("type", "3");
			startActivity(intent_);
			overridePendingTransition(R.anim.bottom_in,R.anim.bottom_out);
			break;
		case R.id.header_left:
			finish();
			break;
		default:
			break;
		}
	}
	private Bitmap shot() {
		// The share text is hidden while the drawing cache is captured and made visible again
		// before the method returns.
		mTextViewShare.setVisibility(View.INVISIBLE);
		// 获取图表截图
		View view =mBarChart;
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();

		int width = mBarChart.getMeasuredWidth();
		int height = mBarChart.getMeasuredHeight();
		// Copies the cached drawing at the chart's measured size before the cache is destroyed on
		// the next line.
		Bitmap c = Bitmap.createScaledBitmap(b1, width, height, false);
		view.destroyDrawingCache();
		// 设置缩放比
		float scale = 1.0f;
		// 产生resiz后的Bitmap对象
		Matrix matrix = new Matrix();
		// With a scale of 1.0 the matrix changes nothing, so bm is a same-size copy of c.
		matrix.postScale(scale, scale);
		Bitmap bm = Bitmap.createBitmap(c, 0, 0, c.getWidth(), c.getHeight(),
				matrix, true);
		mTextViewShare.setVisibility(View.VISIBLE);
		return bm;
	}
	/**
	 * add three Bitmap
	 * @param first
	 * @param secend
	 * @param third
	 * @return
	 */
	private Bitmap add3Bitmap(Bitmap first, Bitmap secend,Bitmap third) {
		// The canvas width is the footer's width. Its height is the three heights plus half the
		// header's height, which leaves a gap above the footer. Example: heights 100, 400 and 150
		// give 700. The chart is drawn at y=100, centered against the footer's width, and the
		// footer at y=550.
		int width = third.getWidth();
		int height = first.getHeight() + secend.getHeight() + third.getHeight()+first.getHeight()/2;
		Bitmap result = Bitmap
				.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(first, 0, 0, null);
		canvas.drawBitmap(secend, (third.getWidth() - secend.getWidth()) / 2,
				first.getHeight() , null);
		canvas.drawBitmap(third, 0, first.getHeight() + secend.getHeight()+first.getHeight()/2, null);
		return result;
	}
}
