/*
 * Shows a bar chart of up to seven days of test results passed in through the launching intent,
 * loads review and tips text for a challenge from the server, and lets the user share a composed
 * image of the report. onCreate binds the views first, then reads the extras and builds the chart,
 * then shows a spinner and starts the request. The spinner is dismissed by either request callback
 * or by onDestroy. The share button stacks a header drawable, a screenshot of the report layout
 * and a footer drawable into one bitmap, saves it to external storage and opens ShareViewActivity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.MyYAxisValueFormatter;
import com.ao.entity.ReportRes;
import com.ao.entity.Taskdata;
import com.ao.utils.ImageTools;
import com.ao.utils.Util;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own header clicks; the chart fields below are filled once by setBarChartMessages and
 * are not rebuilt later.
 */
public class SevenChartReportActivity extends Activity implements View.OnClickListener{

    private TextView mTextViewTitle;
    private TextView mTextViewRight;
    private ImageView mImageViewLeft;
    private TextView mTextViewdianping;
    private TextView mTextViewtips;
    private BarChart mBarChart;
    private XAxis mX;
    /**
     * Created in setBarChartMessages and read by SetChartBarColor, so it must exist before colours
     * are applied.
     */
    private BarDataSet dataSet;
    private BarData data;
    /**
     * One colour per bar, in the same order as the chart entries.
     */
    private List<Integer> colors;
    /**
     * Read from the extras and sent as a request parameter, so it must be set before
     * GetChallengeReport runs.
     */
    private String challenge_id;
    private LinearLayout mLinearLayoutbg;
    private final String TAG="SevenChartReportActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_seven_chart_report);

        // Order matters: getIntentData draws into mBarChart, which initView binds, and
        // GetChallengeReport needs the challenge_id that getIntentData sets.
        initView();
        getIntentData();
        showDialog();
        GetChallengeReport();

    }

    private void getIntentData(){
        Bundle bundle=getIntent().getExtras();
        // The extras must hold a non-null list under "datas", because setBarChartMessages calls
        // size() on it right away.
        List<Taskdata> datas=(List<Taskdata>) bundle.getSerializable("datas");
        challenge_id=bundle.getString("challenge_id");
        Log.e(TAG, "challenge_id="+challenge_id);
        setBarChartMessages(datas);
    }

    private void initView(){
        mTextViewTitle=(TextView) findViewById(R.id.header_text);
        mTextViewTitle.setText(getResources().getString(R.string.seven_task));

        mTextViewRight=(TextView) findViewById(R.id.header_right);
        mTextViewRight.setOnClickListener(this);
        mBarChart=(BarChart) findViewById(R.id.chart);

        mImageViewLeft=(ImageView) findViewById(R.id.header_left);
        mImageViewLeft.setVisibility(View.VISIBLE);
        mImageViewLeft.setOnClickListener(this);
        mTextViewRight.setVisibility(View.VISIBLE);
        mTextViewRight.setText("分享");
        mTextViewdianping=(TextView) findViewById(R.id.tv_reportdianpin);
        mTextViewtips=(TextView) findViewById(R.id.tv_reporttieshi);

        mLinearLayoutbg=(LinearLayout) findViewById(R.id.ll_bg);

    }

    @Override
    public void onClick(View v) {
        // Clicks that Util.isFastClick2 rejects are ignored, so a repeated tap does not start a
        // second share.
        if (!Util.isFastClick2()) {
            switch (v.getId()) {
                case R.id.header_left:
                    this.finish();
                    break;
                case R.id.header_right:
                    // Top to bottom, the shared image is the na1 drawable, the current screenshot
                    // of the report layout, and the ma drawable.
                    Bitmap bm0 = BitmapFactory.decodeResource(getResources(), R.drawable.na1);
                    Bitmap bm=shot();

                    final Bitmap mb1=BitmapFactory.decodeResource(getResources(), R.drawable.ma);
                    // add3Bitmap builds the image and saves it under this path with the name
                    // "share". ShareViewActivity is then told type "3".
                    String path=Environment.getExternalStorageDirectory() + "/aixilian/personinfo/share";
                    ImageTools.savePhotoToSDCard(add3Bitmap(bm0,bm,mb1), path, "share");
                    Intent intent=new Intent(SevenChartReportActivity.this, ShareViewActivity.class);
                    intent.putExtra("type", "3");
                    startActivity(intent);
                    /** 添加activity打开时 从底部往上出现的动画 */
                    SevenChartReportActivity.this.overridePendingTransition(R.anim.bottom_in,
                            R.anim.bottom_out);
                    break;
                default:
                    break;
            }
        }
    }

    private void setBarChartMessages(List<Taskdata> datas){

        mBarChart.getLegend().setEnabled(false);

        mX = mBarChart.getXAxis();

        mX.setPosition(XAxis.XAxisPosition.BOTTOM);

        mX.setEnabled(true);
        // The left axis is fixed at 0 to 100 and uses the project's own label formatter.
        mBarChart.getAxisLeft().setAxisMaxValue(100f);
        mBarChart.getAxisLeft().setStartAtZero(true);
        mBarChart.getAxisLeft().setValueFormatter(new MyYAxisValueFormatter());

        //设置x轴线颜色
        mX.setAxisLineColor(getResources().getColor(R.color.green_bg));

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        List<BarEntry> yVals=new ArrayList<BarEntry>();
        yVals.add(new BarEntry(0, 0));
        yVals.add(new BarEntry(45, 1));
        yVals.add(new BarEntry(60, 2));
        yVals.add(new BarEntry(75, 3));
        yVals.add(new BarEntry(100, 4));


        final ArrayList<String> xVals=new ArrayList<String>();
        // Each item becomes one bar at index i. An empty result is stored back as "60", and an
        // unparseable one is also drawn as 60, so later bars keep their positions. Example:
        // results "", "80", "x" give bars 60, 80 and 60 at indices 0, 1 and 2.
        for (int i = 0; i < datas.size(); i++) {
            try {
                if (datas.get(i).getTest_result().equals("")) {
                    datas.get(i).setTest_result("60");
                }
                entries.add(new BarEntry(Float.valueOf(datas.get(i).getTest_result()), i));
            }catch(NumberFormatException e)//捕捉并处理try抛出的异常
            {
                e.getStackTrace();
                entries.add(new BarEntry(60, i));// 与未测的一天一样记为60, 后面的柱子不错位
            }


            // Names "0" to "6" become weekday characters, with "0" as Sunday; for example "3"
            // gives "三". Any other name is used as the label unchanged, so labels stay one per
            // bar.
            if(datas.get(i).getName().equals("0")){
                xVals.add("日");
            }else if(datas.get(i).getName().equals("1")){
                xVals.add("一");
            }else if(datas.get(i).getName().equals("2")){
                xVals.add("二");
            }else if(datas.get(i).getName().equals("3")){
                xVals.add("三");
            }else if(datas.get(i).getName().equals("4")){
                xVals.add("四");
            }else if(datas.get(i).getName().equals("5")){
                xVals.add("五");
            }else if(datas.get(i).getName().equals("6")){
                xVals.add("六");
            }else{
                xVals.add(datas.get(i).getName());
            }
            Log.e(TAG, "NAME====="+datas.get(i).getName());



        }
        dataSet = new BarDataSet(entries, "水润值");
        dataSet.setDrawValues(false);

        colors = new ArrayList<Integer>();

        List<Boolean> datas_=new ArrayList<Boolean>();

        // This second pass runs after the bar values are fixed. It rewrites "" or "0" results to
        // "60" in the Taskdata objects themselves and gathers each item's isEmpty flag in list
        // order.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getTest_result().equals("")||datas.get(i).getTest_result().equals("0") ) {
                datas.get(i).setTest_result("60");
            }

            datas_.add(datas.get(i).getIsEmpty());
            Log.e(TAG, "datas.get(i).getIsEmpty())"+datas.get(i).getIsEmpty());
        }

        // The flags are in the same order as the entries, so colour i goes to bar i.
        SetChartBarColor(datas_);

        // create a data object with the datasets
        data = new BarData(xVals, dataSet);

        // The bars rise over 1000 ms when the chart is first drawn.
        mBarChart.animateY(1000);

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
        // The reference line sits at 60, the same value used for empty or unparseable results.
        LimitLine lim=new LimitLine(60);
        lim.setLineWidth(2f);
        lim.setLineColor(getResources().getColor(R.color.green_bg));

        mBarChart.getAxisLeft().addLimitLine(lim);
        mX.setTextColor(getResources().getColor(R.color.green_bg));
        // A skip of 0 forces every label to be drawn, even when they crowd.
        mX.setLabelsToSkip(0);

    }

    /**
     * A true flag gives the bar default_color, and false gives green_bg. The colours are appended
     * to the shared list and then set on dataSet, so dataSet must already exist.
     */
    private void SetChartBarColor(List<Boolean> datas){

        for (int i=0;i<datas.size();i++){

            if (datas.get(i)){
                //等于空
                Log.e(TAG, "等于空");
                colors.add(getResources().getColor(R.color.default_color));

            }else{
                //不为空
                Log.e(TAG, "不为空");
                colors.add(getResources().getColor(R.color.green_bg));
            }
        }

        dataSet.setColors(colors);
    }

    /**
     * The action path is passed through AHttpUtils.Encrypt and posted as sig_in together with
     * challenge_id. The response is parsed by AHttpUtils.getJiFuReport, and the text views change
     * only when isSuccess is "yes".
     */
    private void GetChallengeReport() {// 获取挑战报告
        String sig_in = "/ODM/getChallengeReport.action";


        sig_in = AHttpUtils.Encrypt(sig_in);// 加密
        VolleyHandler<String> volley = new VolleyHandler<String>() {
            @Override
            public void reqSuccess(String response) {
                // 获取返回数据
                dissmissDialog();

                Log.i(TAG, "GetChallengeReport response=" + response);
                ReportRes res=AHttpUtils.getJiFuReport(response);
                if(res.getIsSuccess().equals("yes")){
                    // The server marks line breaks with "aabbcc"; for example "GoodaabbccKeep it
                    // up" is shown as two lines.
                    String dianpin=res.getDianpin().replaceAll("aabbcc", "\n");
                    String tip=res.getTieshi().replaceAll("aabbcc", "\n");
                    mTextViewdianping.setText(dianpin);
                    mTextViewtips.setText(tip);

                }
            }

            @Override
            public void reqError(String error) {
                // On failure only the spinner is closed, and both text views keep their layout
                // text.
                dissmissDialog();
                Log.e(TAG, "ERROR=" + error);

            }
        };
        Log.e(TAG, "sig_in=" + sig_in);
        Log.e(TAG, "challenge_id=" + challenge_id);

        Map<String, String> map = new HashMap<String, String>();

        map.put("sig_in", sig_in);
        map.put("challenge_id", challenge_id);
        VolleyHttpRequest.String_request(VolleyHttpPath.getJiFuReport(), map,
                volley);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the spinner in case the request is still pending when the screen is left.
        dissmissDialog();
    }

    /**
     * Created once on first use and then reused by later calls to showDialog.
     */
    private ProgressDialog waitingDialog_;// 进度条动画
    private void showDialog() {
        if (waitingDialog_ == null) {
            waitingDialog_ = new ProgressDialog(SevenChartReportActivity.this);
            waitingDialog_
                    .setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog_.setTitle(null);
            // 设置ProgressDialog 的进度条是否不明确 false 就是不设置为不明确
            waitingDialog_.setIndeterminate(false);
            // 设置ProgressDialog 是否可以按退回按键取消
            waitingDialog_.setCancelable(true);
            waitingDialog_.setMessage(getResources().getString(
                    R.string.progressing));
        }
        waitingDialog_.show();

    }

    private void dissmissDialog() {
        // Safe to call before showDialog, because a dialog that was never created is skipped.
        if (waitingDialog_ != null) {
            waitingDialog_.dismiss();
        }
    }

    /**
     * 获取截屏图片
     *
     * @return
     */
    private Bitmap shot() {
        // 获取指定View的截屏
        View view = mLinearLayoutbg;
        // The drawing cache holds what mLinearLayoutbg shows on screen, so this only works once
        // the layout has been measured and drawn, as it is by the time the share button is tapped.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        int width = mLinearLayoutbg.getMeasuredWidth();
        int height = mLinearLayoutbg.getMeasuredHeight();
        // The cache bitmap is copied at the view's measured size before destroyDrawingCache
        // releases the cache.
        Bitmap c = Bitmap.createScaledBitmap(b1, width, height, false);
        view.destroyDrawingCache();
        Matrix matrix = new Matrix();
        // A scale of 1 leaves the size unchanged; the call yields a bitmap built from c with
        // filtering on.
        matrix.postScale(1f, 1f);
        Bitmap bm = Bitmap.createBitmap(c, 0, 0, c.getWidth(),
                c.getHeight(), matrix, true);
        return bm;
    }

    /**
     * 将三张图片纵向拼接成一张
     */
    private Bitmap add3Bitmap(Bitmap first, Bitmap second,Bitmap third) {

        // 宽度取第三张图片的宽度，高度为三张图片高度之和加20

        int width = third.getWidth();
        // Example: heights 200, 800 and 150 with a third width of 1080 give a 1080 × 1170 canvas.
        // There is a 20-pixel gap above the last image, which starts at y = 1020.
        int height = first.getHeight()+second.getHeight()+third.getHeight()+20;
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        //在Canvas中绘制上一个Bitmap
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(first, 0, 0, null);
        // The screenshot is centred on the third image's width. A 1000-wide screenshot on a 1080
        // canvas starts at x = 40, and a wider screenshot gets a negative x and is clipped on both
        // sides.
        canvas.drawBitmap(second, (third.getWidth()-second.getWidth())/2, first.getHeight(), null);
        canvas.drawBitmap(third, 0, first.getHeight()+second.getHeight()+20, null);
        return result;
    }
}
