/*
 * Shows a bar chart of per-day test results passed in by the launching intent, then fetches a
 * challenge report's review and tip text from the server and lets the user share a composed image.
 * onCreate builds the views, reads the extras (which also fills the chart), shows a spinner and
 * sends the request, whose callback dismisses the spinner and fills the two text views. Sharing
 * captures the ll_bg layout, stacks it between two drawable images, saves the result to external
 * storage and opens ShareViewActivity. The chart's data set and color list are fields that
 * setBarChartMessages builds and SetChartBarColor fills.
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

public class TwentyEightChartReportActivity extends Activity implements
        View.OnClickListener {
    private final String TAG=TwentyEightChartReportActivity.class.getSimpleName();

    private TextView mTextViewTitle, mTextViewRight;
    private BarChart mBarChart;
    private XAxis mX;
    private ImageView mImageViewLeft;
    private ProgressDialog waitingDialog_;
    private String challenge_id;
    private TextView mTextViewdianping, mTextViewtips;
    /**
     * Created in setBarChartMessages; SetChartBarColor later applies the colors list to it, so
     * both must exist before that call.
     */
    private BarDataSet dataSet;
    private BarData data;
    private List<Integer> colors;
    private LinearLayout mLinearLayoutbg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_seven_chart_report);
        // initView must run first because getIntentData draws into mBarChart, and challenge_id
        // must be read before GetChallengeReport sends it.
        initView();
        getIntentData();

        showDialog();
        GetChallengeReport();
    }

    private void getIntentData() {
        Bundle bundle = this.getIntent().getExtras();
        // The extras must hold a list under "datas"; if the bundle or list is absent, later calls
        // on them throw a NullPointerException.
        List<Taskdata> datas = (List<Taskdata>) bundle.getSerializable("datas");
        challenge_id = bundle.getString("challenge_id");
        Log.e(TAG,"challenge_id="+challenge_id);
        setBarChartMessages(datas);
    }

    private void initView() {
        mTextViewTitle = (TextView) findViewById(R.id.header_text);
        mTextViewTitle.setText(getResources().getString(
                R.string.twoeight_task));
        mTextViewRight = (TextView) findViewById(R.id.header_right);
        mTextViewRight.setOnClickListener(this);
        mBarChart = (BarChart) findViewById(R.id.chart);
        mImageViewLeft = (ImageView) findViewById(R.id.header_left);
        mImageViewLeft.setVisibility(View.VISIBLE);
        mImageViewLeft.setOnClickListener(this);

        mTextViewRight.setVisibility(View.VISIBLE);
        mTextViewRight.setText("分享");
        mTextViewdianping = (TextView) findViewById(R.id.tv_reportdianpin);
        mTextViewtips = (TextView) findViewById(R.id.tv_reporttieshi);
        mLinearLayoutbg = (LinearLayout) findViewById(R.id.ll_bg);
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when Util.isFastClick2() returns false.
        if(!Util.isFastClick2()) {
            switch (v.getId()) {
                case R.id.header_left:
                    finish();
                    break;
                case R.id.header_right:

                    // The shared image is na1 on top, the screenshot of ll_bg centered below it
                    // and ma at the bottom, written under the external storage directory with the
                    // name "share".
                    Bitmap bm0 = BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.na1);
                    Bitmap bm = shot();
                    Bitmap mb1 = BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.ma);
                    String file = Environment.getExternalStorageDirectory() + "/aixilian/personinfo/share";
                    ImageTools.savePhotoToSDCard(add3Bitmap(bm0, bm, mb1),file,"share");

                    // ShareViewActivity is started only after the image is saved, with type "3".
                    Intent intent = new Intent(this, ShareViewActivity.class);
                    intent.putExtra("type", "3");
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.bottom_in,
                            R.anim.bottom_out);
                    break;
                default:
                    break;
            }
        }
    }

    private void setBarChartMessages(List<Taskdata> datas) {
        mBarChart.getLegend().setEnabled(false);
        mX = mBarChart.getXAxis();
        mX.setPosition(XAxis.XAxisPosition.BOTTOM);
        mX.setEnabled(true);

        // The left axis runs from 0 to 100, the range the results are plotted in.
        mBarChart.getAxisLeft().setAxisMaxValue(100f);
        mBarChart.getAxisLeft().setStartAtZero(true);
        mBarChart.getAxisLeft().setValueFormatter(new MyYAxisValueFormatter());
        mX.setAxisLineColor(getResources().getColor(R.color.green_bg));

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        List<BarEntry> yVals = new ArrayList<>();
        yVals.add(new BarEntry(0f, 0));
        yVals.add(new BarEntry(45f, 1));
        yVals.add(new BarEntry(60f, 2));
        yVals.add(new BarEntry(75f, 3));
        yVals.add(new BarEntry(100f, 4));
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < datas.size(); i++) {
            try {
                // An empty result is overwritten with "60" in the passed Taskdata itself, so the
                // caller's list is changed too.
                if (datas.get(i).getTest_result().equals("")) {
                    datas.get(i).setTest_result("60");
                }
                // The x index is the list position, so "72.5" at position 2 becomes a bar 72.5
                // high in the third slot.
                entries.add(new BarEntry(Float.valueOf(datas.get(i)
                        .getTest_result()), i));
            } catch (NumberFormatException e) {
                // The Taskdata keeps its unparsable string; only the bar gets the value 60.
                e.getStackTrace();
                entries.add(new BarEntry(60f, i)); // 与未测的一天一样记为60, 后面的柱子不错位
            }
            // Names "0" to "6" become weekday characters, "0" giving 日 and "3" giving 三; any other
            // name is used as the label unchanged.
            if (datas.get(i).getName().equals("0"))
                xVals.add("日");
            else if (datas.get(i).getName().equals("1"))
                xVals.add("一");
            else if (datas.get(i).getName().equals("2"))
                xVals.add("二");
            else if (datas.get(i).getName().equals("3"))
                xVals.add("三");
            else if (datas.get(i).getName().equals("4"))
                xVals.add("四");
            else if (datas.get(i).getName().equals("5"))
                xVals.add("五");
            else if (datas.get(i).getName().equals("6"))
                xVals.add("六");
            else
                xVals.add(datas.get(i).getName());

            Log.e(TAG,"NAME====="+datas.get(i).getName());
        }
        dataSet = new BarDataSet(entries, "水润值");
        dataSet.setDrawValues(false);
        colors = new ArrayList<>();
        List<Boolean> datas_ = new ArrayList<>();

        // One isEmpty flag is collected per entry, in the same order, so each color lines up with
        // its bar by index.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getTest_result().equals("")) {
                datas.get(i).setTest_result("60");
            }
            datas_.add(datas.get(i).getIsEmpty());
            Log.e(TAG,"datas.get(i).getIsEmpty())"+datas.get(i).getIsEmpty());
        }

        SetChartBarColor(datas_);
        // Labels and bars pair by index; both lists hold datas.size() items.
        data = new BarData(xVals, dataSet);

        // 设置动画效果
        mBarChart.animateY(1000);
        mBarChart.setDescription("");
        mBarChart.setData(data);
        mBarChart.getAxisLeft().setDrawAxisLine(false);
        mBarChart.getAxisRight().setDrawAxisLine(false);
        mBarChart.getAxisRight().setDrawLabels(false);
        mBarChart.getAxisLeft().setTextColor(
                getResources().getColor(R.color.green_bg));
        mBarChart.getAxisLeft().setTextSize(10f);
        mBarChart.setBackgroundColor(getResources().getColor(R.color.white));
        mBarChart.getAxisLeft().setGridColor(getResources().getColor(R.color.green_bg));
        mX.setDrawGridLines(false);
        mBarChart.getAxisRight().setDrawGridLines(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setGridBackgroundColor(getResources().getColor(R.color.white));
        mBarChart.setScaleEnabled(false);
        mBarChart.setTouchEnabled(true);
        mBarChart.setPinchZoom(false);// 禁止缩放
        mBarChart.setDoubleTapToZoomEnabled(false);

        // The line sits at 60, the same value given to missing or unparsable results, so those
        // bars reach exactly this line.
        final LimitLine lim = new LimitLine(60f);
        lim.setLineWidth(2f);
        lim.setLineColor(getResources().getColor(R.color.green_bg));
        mBarChart.getAxisLeft().addLimitLine(lim);
        mX.setTextColor(getResources().getColor(R.color.green_bg));
        mX.setSpaceBetweenLabels(4);
        // Skipping zero labels draws every day's label.
        mX.setLabelsToSkip(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the spinner if the activity closes before the request returns.
        this.dissmissDialog();
    }

    /**
     * A true flag gives default_color and false gives green_bg. Colors are appended, not cleared,
     * so this relies on colors having just been created in setBarChartMessages.
     */
    private void SetChartBarColor(List<Boolean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i)) {
                Log.e(TAG,"等于空");
                colors.add(getResources().getColor(R.color.default_color));
            } else {
                Log.e(TAG,"不为空");
                colors.add(getResources().getColor(R.color.green_bg));
            }
        }
        dataSet.setColors(colors);
    }

    /**
     * 获取挑战报告数据
     *
     */
    private void GetChallengeReport() {
        // The request path is passed through AHttpUtils.Encrypt and sent as sig_in together with
        // challenge_id.
        String req = "/ODM/getChallengeReport.action";
        String sig_in = AHttpUtils.Encrypt(req);
        VolleyHandler<String> volley = new VolleyHandler<String>() {
            @Override
            public void reqSuccess(String response) {
                dissmissDialog();
                Log.i(TAG,
                        "GetChallengeReport response=" + response);
                // The texts change only when isSuccess is "yes"; any other answer leaves them as
                // they were, with the spinner already gone.
                ReportRes res = AHttpUtils.getJiFuReport(response);
                if (res.getIsSuccess().equals("yes")) {
                    // The server marks line breaks with "aabbcc"; replaceAll treats it as a regex,
                    // which matches literally since it has no special characters.
                    String dianpin=res.getDianpin().replaceAll("aabbcc", "\n");
                    String tip=res.getTieshi().replaceAll("aabbcc", "\n");
                    mTextViewdianping.setText(dianpin);
                    mTextViewtips.setText(tip);
                }
            }

            @Override
            public void reqError(String error) {
                // Errors are only logged; the text views keep their layout defaults.
                dissmissDialog();
                Log.e(TAG,"ERROR="
                        + error);

            }
        };
        Log.e(TAG, "sig_in=" + sig_in);
        Log.e(TAG, "challenge_id=" + challenge_id);
        Map<String, String> map = new HashMap<String, String>();
        map.put("sig_in", sig_in);
        map.put("challenge_id", challenge_id);
        VolleyHttpRequest.String_request(VolleyHttpPath.getJiFuReport(), map, volley);
    }
    private void showDialog() {
        // The dialog is created once and reused on later calls.
        if (waitingDialog_ == null) {
            waitingDialog_ = new ProgressDialog(this);
            waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog_.setTitle(null);
            waitingDialog_.setIndeterminate(false);
            // The user can cancel the spinner with back; the request still completes and fills the
            // texts.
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
     * Renders ll_bg through its drawing cache, scales it to the layout's measured size and then
     * releases the cache.
     */
    private Bitmap shot() {
        mLinearLayoutbg.setDrawingCacheEnabled(true);
        mLinearLayoutbg.buildDrawingCache();
        Bitmap b1 = mLinearLayoutbg.getDrawingCache();

        int width = mLinearLayoutbg.getMeasuredWidth();
        int height = mLinearLayoutbg.getMeasuredHeight();
        Bitmap c = Bitmap.createScaledBitmap(b1, width, height, false);
        mLinearLayoutbg.destroyDrawingCache();

        Matrix matrix = new Matrix();
        // A 1:1 scale keeps the copy the same size as the captured bitmap.
        matrix.postScale(1f, 1f);
        Bitmap bm = Bitmap.createBitmap(c, 0, 0, c.getWidth(), c.getHeight(),
                matrix, true);
        return bm;
    }

    /**
     * The canvas is as wide as the third bitmap and as tall as all three plus a 20 px gap above
     * the third. With heights 100, 800 and 150 it is 1070 tall and the third is drawn at y = 920.
     */
    private Bitmap add3Bitmap(Bitmap first, Bitmap second, Bitmap third) {
        int width = third.getWidth();
        int height = first.getHeight() + second.getHeight() + third.getHeight()
                + 20;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White fills the gap and any area the narrower bitmaps leave uncovered.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(first, 0, 0, null);
        // The middle bitmap is centered horizontally: a third bitmap 720 wide and a screenshot 680
        // wide give x = 20.
        canvas.drawBitmap(second, (third.getWidth() - second.getWidth()) / 2,
                first.getHeight(), null);
        canvas.drawBitmap(third, 0, first.getHeight() + second.getHeight()
                + 20, null);
        return result;
    }
}
