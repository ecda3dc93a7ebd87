/*
 * Shows the user's most recent completed challenge as a bar chart with a written report, and lets
 * them share a composed image of it. onCreate finds the views, starts in the "nothing completed"
 * state, shows a spinner and requests recent challenge data for the stored customer id. When that
 * reply succeeds, have_complete is not "2" and challenge_type is "1" or "2", the content layout is
 * revealed, the report text is requested with the challenge_id just stored, and the chart is built
 * from the day list. The fields set in the recent-task callback are shared state read later, so
 * GetChallengeReport depends on that callback having run first. The header's right button stitches
 * two drawables around a snapshot of the content layout, saves the result to external storage and
 * opens WantingShowActivity.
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
import com.ao.entity.AllRecentTaskData;
import com.ao.entity.MyYAxisValueFormatter;
import com.ao.entity.RecentTaskData;
import com.ao.entity.ReportRes;
import com.ao.utils.ImageTools;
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

public class ShowingCompleteTaskActivity extends Activity implements
        View.OnClickListener {
    private final String TAG = "TwentyEightChartReportActivity";

    private ProgressDialog waitingDialog_;
    /**
     * Filled from the recent-task reply; have_complete stays "-1" until then, and a value of "2"
     * keeps the empty-state view.
     */
    private String challenge_id, challenge_type, Challenge_time, have_complete = "-1";
    private String is_test = "-1";
    private BarChart mBarChart;
    private BarDataSet dataSet;
    private BarData data;
    private XAxis mXAxis;
    private TextView mTextViewTitle, mTextViewRight, mTextViewdianping, mTextViewtips, mTextViewNoComplete;
    private ImageView mImageViewLeft;
    /**
     * Per-bar colors, recreated for each chart build and filled by SetChartBarColorHasInter in the
     * same index order as the chart entries.
     */
    private List<Integer> colors;
    private LinearLayout mLinearLayoutbg;
    /**
     * Day records from the recent-task reply; chart-building methods also overwrite blank test
     * results in these records.
     */
    private List<RecentTaskData> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showing_complete_task);

        initView();

        // Starts in the empty state so the content layout is hidden and the share button is grey
        // and unclickable until data arrives.
        SetNoValueBg();

        // Every callback of the request below dismisses this spinner, on both success and error.
        showDialog();
        getRecentTaskResult(AHttpUtils.getCustemId(this));

    }

    private void initView() {
        mTextViewTitle = (TextView) findViewById(R.id.header_text);
        mTextViewTitle.setText(getResources().getString(R.string.complete_task));

        mTextViewRight = (TextView) findViewById(R.id.header_right);
        mTextViewRight.setOnClickListener(this);

        mBarChart = (BarChart) findViewById(R.id.chart);

        mImageViewLeft = (ImageView) findViewById(R.id.header_left);
        mImageViewLeft.setVisibility(View.VISIBLE);
        mImageViewLeft.setOnClickListener(this);

        mTextViewRight.setVisibility(View.VISIBLE);
        mTextViewRight.setText("发布");

        mTextViewdianping = (TextView) findViewById(R.id.tv_reportdianpin);
        mTextViewtips = (TextView) findViewById(R.id.tv_reporttieshi);

        mLinearLayoutbg = (LinearLayout) findViewById(R.id.ll_bg);
        mTextViewNoComplete = (TextView) findViewById(R.id.tv_nocompletetip);

    }

    /**
     * The dialog is created once and reused on later calls; it is cancelable, so the user can
     * close it before the reply arrives.
     */
    private void showDialog() {
        if (waitingDialog_ == null) {
            waitingDialog_ = new ProgressDialog(this);
            waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog_.setTitle(null);
            waitingDialog_.setIndeterminate(false);
            waitingDialog_.setCancelable(true);
            waitingDialog_.setMessage(getResources().getString(R.string.progressing));
        }

        waitingDialog_.show();
    }

    /**
     * Does nothing if the dialog was never created; network callbacks may call this more than
     * once.
     */
    private void dissmissDialog() {
        if (waitingDialog_ != null)
            waitingDialog_.dismiss();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            case R.id.header_right:
                // The right button is only clickable after SetHasValue, so the content layout is
                // visible when shot() captures it. The stitched image is saved as "share" under
                // aixilian/personinfo/share on external storage before the next screen opens.
                final Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.na1);
                Bitmap bmp2 = shot();
                final Bitmap bmp3 = BitmapFactory.decodeResource(getResources(), R.drawable.ma);
                String localUrl = Environment.getExternalStorageDirectory() +
                        "/aixilian" + "/personinfo" + "/share";
                ImageTools.savePhotoToSDCard(add3Bitmap(bmp1,
                        bmp2, bmp3), localUrl, "share");

                Intent intent = new Intent(ShowingCompleteTaskActivity.this,
                        WantingShowActivity.class);
                // These extras are passed to WantingShowActivity.
                intent.putExtra("cent_type", "30");
                intent.putExtra("flag", "1");
                startActivity(intent);

                break;

            default:
                break;
        }

    }

    /******
     * 获取挑战报告
     ****/
    private void GetChallengeReport() {
        // The action path is passed through AHttpUtils.Encrypt and sent as sig_in together with
        // the challenge id.
        String sig_in = "/ODM/getChallengeReport.action";
        sig_in = AHttpUtils.Encrypt(sig_in);

        VolleyHandler<String> volley = new VolleyHandler<String>() {
            @Override
            public void reqSuccess(String response) {
                dissmissDialog();
                Log.i(TAG, "GetChallengeReport response=" + response);

                ReportRes res = AHttpUtils.getJiFuReport(response);

                // On any reply other than "yes", the two text views keep whatever text the layout
                // gave them.
                if (res.getIsSuccess().equals("yes")) {
                    // The server marks line breaks with the token "aabbcc", so each occurrence
                    // becomes a newline before display.
                    String dianpin = res.getDianpin().replaceAll("aabbcc", "\n");
                    String tip = res.getTieshi().replaceAll("aabbcc", "\n");

                    mTextViewdianping.setText(dianpin);
                    mTextViewtips.setText(tip);
                }

            }

            @Override
            public void reqError(String error) {
                dissmissDialog();
                Log.e(TAG, "ERROR=" + error);
            }

        };

        Log.e(TAG, "sig_in=" + sig_in);
        Log.e(TAG, "challenge_id=" + challenge_id);
        Map<String, String> map = new HashMap<String, String>();
        map.put("sig_in", sig_in);
        // challenge_id is only set by the recent-task reply, so this method must run after that
        // callback has stored it.
        map.put("challenge_id", challenge_id);
        VolleyHttpRequest.String_request(VolleyHttpPath.getJiFuReport(), map,
                volley);
    }

    /**** 获取最近任务 *****/
    private void getRecentTaskResult(String customer_id) {
        // Uses the same encrypted sig_in scheme, and also sends the customer id and a
        // complete_flag of "1".
        String sig_in = "/ODM/getRecentChallengeData.action";
        sig_in = AHttpUtils.Encrypt(sig_in);

        VolleyHandler<String> volley = new VolleyHandler<String>() {
            @Override
            public void reqSuccess(String response) {
                dissmissDialog();
                Log.e(TAG, "getRecentTaskResult response=" + response);

                AllRecentTaskData res = AHttpUtils.getRecentTaskList(response);

                // A non-"yes" reply leaves the empty state that onCreate set up.
                if (res.getIsSuccess().equals("yes")) {
                    challenge_id = res.getChallenge_id();
                    Challenge_time = res.getChallenge_time();
                    challenge_type = res.getChallenge_type();

                    is_test = res.getIs_test();
                    have_complete = res.getHave_complete();

                    // "2" shows the empty state. Otherwise challenge_type picks the chart: "1" for
                    // the seven-day layout, "2" for the twenty-eight-day layout. Any other type
                    // also leaves the empty state.
                    if (have_complete.equals("2")) {
                        SetNoValueBg();
                    } else {

                        if (challenge_type.equals("1")) {
                            SetHasValue();
                            // Called only after challenge_id has been assigned above. Its reply
                            // comes back asynchronously and can arrive before or after the chart
                            // is drawn.
                            GetChallengeReport();
                            setSevenChartMessages(res);
                        } else if (challenge_type.equals("2")) {
                            SetHasValue();
                            GetChallengeReport();
                            setTwentyEightChartMessages(res);
                        }
                    }

                } else {
                    dissmissDialog();
                }

            }

            @Override
            public void reqError(String error) {
                dissmissDialog();
            }

        };

        Map<String, String> map = new HashMap<String, String>();
        Log.e(TAG, "customer_id=" + customer_id);
        map.put("sig_in", sig_in);
        map.put("customer_id", customer_id);
        map.put("complete_flag", "1");
        VolleyHttpRequest.String_request(VolleyHttpPath.getRecentTaskList(),
                map, volley);
    }

    // 将布局转变成图片
    private Bitmap shot() {
        // Draws the layout into its drawing cache and keeps a copy at the measured size. The copy
        // is made before destroyDrawingCache discards the cache bitmap.
        View view = mLinearLayoutbg;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        int width = mLinearLayoutbg.getMeasuredWidth();
        int height = mLinearLayoutbg.getMeasuredHeight();

        Bitmap c = Bitmap.createScaledBitmap(b1, width, height, false);
        view.destroyDrawingCache();

        // 对Bitmap按矩阵缩放
        Matrix matrix = new Matrix();
        // A unit scale, so createBitmap returns a copy the same size as c.
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        matrix.postScale(scaleX, scaleY);
        Bitmap bm = Bitmap.createBitmap(c, 0, 0, c.getWidth(), c.getHeight(),
                matrix, true);

        return bm;
    }

    /**
     * Stacks first at the top left, then second centered horizontally under it, then a 20-pixel
     * gap, then third. The canvas width is third's width and any uncovered area stays white.
     * Example: first is 100 tall; second is 600 by 500; third is 720 by 80. The canvas is then 720
     * by 700, second is drawn at x 60 and y 100, and third at y 620. Anything wider than third is
     * clipped.
     */
    private Bitmap add3Bitmap(Bitmap first, Bitmap second, Bitmap third) {
        int width = third.getWidth();// 第三张图的宽度
        // 第二张与第三张图之间留20的间隔
        int height = first.getHeight() + second.getHeight() + third.getHeight() + 20;
        Bitmap result = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, (third.getWidth() - second.getWidth()) / 2,
                first.getHeight(), null);
        canvas.drawBitmap(third, 0, first.getHeight() + second.getHeight() + 20, null);
        return result;
    }

    /**
     * Builds the bar chart with one bar per day record at x index i, on a 0–100 left axis with a
     * limit line at 60. Names "0" to "6" become the weekday characters from Sunday (日) to Saturday
     * (六), and any other name is used as it is. This variant limits the visible x range to seven
     * bars.
     */
    private void setSevenChartMessages(AllRecentTaskData res) {
        Log.e(TAG, "setSevenChartMessages");

        datas = res.getLists();

        mBarChart.getLegend().setEnabled(false);

        mXAxis = mBarChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setEnabled(true);

        mBarChart.getAxisLeft().setAxisMaxValue(100f);
        // 设置y轴从0开始
        mBarChart.getAxisLeft().setStartAtZero(true);
        mBarChart.getAxisLeft().setValueFormatter(new MyYAxisValueFormatter());

        mXAxis.setAxisLineColor(getResources().getColor(R.color.green_bg));

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        List<BarEntry> yVals = new ArrayList<BarEntry>();

        yVals.add(new BarEntry(0f, 0));
        yVals.add(new BarEntry(45f, 1));
        yVals.add(new BarEntry(60f, 2));
        yVals.add(new BarEntry(75f, 3));
        yVals.add(new BarEntry(100f, 4));

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < datas.size(); i++) {

            try {
                // Writes "60" back into the record itself when the result is blank. Example:
                // results "80", "" and "abc" give bars 80, 60 and 60.
                if (datas.get(i).getTest_result().equals("")) {
                    datas.get(i).setTest_result("60");
                }
                float val = Float.valueOf(datas.get(i).getTest_result())
                        .floatValue();
                entries.add(new BarEntry(val, i));
            } catch (NumberFormatException e) {
                e.getStackTrace();
                entries.add(new BarEntry(60f, i)); // 与未测的一天一样记为60, 后面的柱子不错位
            }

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

        // The legend is disabled above, so this set label is not displayed.
        dataSet = new BarDataSet(entries, "水润值");

        dataSet.setDrawValues(false);
        colors = new ArrayList<Integer>();
        List<Boolean> datas_ = new ArrayList<Boolean>();

        // Bar colors follow each record's getIsEmpty flag, not whether its result was blank; the
        // blank check here repeats the rewrite done in the first loop.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getTest_result().equals("")) {
                datas.get(i).setTest_result("60");
            }

            datas_.add(datas.get(i).getIsEmpty());
        }

        // Must run after dataSet and colors are created just above, because it appends to colors
        // and applies them to dataSet.
        SetChartBarColorHasInter(datas_);

        // xVals and entries both get exactly one item per record, so each label lines up with its
        // bar.
        data = new BarData(xVals, dataSet);
        // Y轴的动画
        mBarChart.animateY(3000);

        mBarChart.setDescription("");
        mBarChart.setData(data);

        mBarChart.getAxisLeft().setDrawAxisLine(false);
        mBarChart.getAxisRight().setDrawAxisLine(false);
        mBarChart.getAxisRight().setDrawLabels(false);

        mBarChart.getAxisLeft().setTextColor(
                getResources().getColor(R.color.green_bg));
        mBarChart.getAxisLeft().setTextSize(10f);
        mBarChart.setBackgroundColor(getResources().getColor(R.color.white));

        mBarChart.getAxisLeft().setGridColor(
                getResources().getColor(R.color.green_bg));

        mXAxis.setDrawGridLines(false);

        mBarChart.getAxisRight().setDrawGridLines(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setGridBackgroundColor(getResources().getColor(R.color.white));

        // 是否可以缩放 x和y轴
        mBarChart.setScaleEnabled(false);
        mBarChart.setTouchEnabled(true);
        // 禁用双指缩放
        mBarChart.setPinchZoom(false);
        // 禁用双击缩放
        mBarChart.setDoubleTapToZoomEnabled(false);

        // 设置 可以看到的最大x轴的个数
        mBarChart.setVisibleXRangeMaximum(7);

        // The 60 line matches the value given to blank or unparseable results.
        LimitLine lim = new LimitLine(60f);
        lim.setLineWidth(2f);
        lim.setLineColor(getResources().getColor(R.color.green_bg));
        mBarChart.getAxisLeft().addLimitLine(lim);

        mXAxis.setTextColor(getResources().getColor(R.color.green_bg));
        // 设置X轴绘制的文字间隔数量
        mXAxis.setLabelsToSkip(0);

    }

    /**
     * Identical to setSevenChartMessages, including the 60 default and the weekday labels, except
     * that it does not limit the visible x range to seven bars.
     */
    private void setTwentyEightChartMessages(AllRecentTaskData res) {
        Log.e(TAG, "setTwentyEightChartMessages");

        datas = res.getLists();
        mBarChart.getLegend().setEnabled(false);

        mXAxis = mBarChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setEnabled(true);

        mBarChart.getAxisLeft().setAxisMaxValue(100f);
        // 设置y轴从0开始
        mBarChart.getAxisLeft().setStartAtZero(true);
        mBarChart.getAxisLeft().setValueFormatter(new MyYAxisValueFormatter());

        mXAxis.setAxisLineColor(getResources().getColor(R.color.green_bg));

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        List<BarEntry> yVals = new ArrayList<BarEntry>();

        yVals.add(new BarEntry(0f, 0));
        yVals.add(new BarEntry(45f, 1));
        yVals.add(new BarEntry(60f, 2));
        yVals.add(new BarEntry(75f, 3));
        yVals.add(new BarEntry(100f, 4));

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < datas.size(); i++) {

            try {
                // Blank results are rewritten to "60" in the record, and parse failures also
                // become 60, so bar index i stays aligned with record i.
                if (datas.get(i).getTest_result().equals("")) {
                    datas.get(i).setTest_result("60");
                }
                float val = Float.valueOf(datas.get(i).getTest_result())
                        .floatValue();
                entries.add(new BarEntry(val, i));
            } catch (NumberFormatException e) {
                e.getStackTrace();
                entries.add(new BarEntry(60f, i)); // 与未测的一天一样记为60, 后面的柱子不错位
            }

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

        // As in the seven-day chart, the legend is off, so this label is not shown.
        dataSet = new BarDataSet(entries, "水润值");

        dataSet.setDrawValues(false);
        colors = new ArrayList<Integer>();
        List<Boolean> datas_ = new ArrayList<Boolean>();

        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getTest_result().equals("")) {
                datas.get(i).setTest_result("60");
            }

            datas_.add(datas.get(i).getIsEmpty());
        }

        // Depends on dataSet and the fresh colors list created above.
        SetChartBarColorHasInter(datas_);

        data = new BarData(xVals, dataSet);
        // Y轴的动画
        mBarChart.animateY(3000);

        mBarChart.setDescription("");
        mBarChart.setData(data);

        mBarChart.getAxisLeft().setDrawAxisLine(false);
        mBarChart.getAxisRight().setDrawAxisLine(false);
        mBarChart.getAxisRight().setDrawLabels(false);

        mBarChart.getAxisLeft().setTextColor(
                getResources().getColor(R.color.green_bg));
        mBarChart.getAxisLeft().setTextSize(10f);
        mBarChart.setBackgroundColor(getResources().getColor(R.color.white));

        mBarChart.getAxisLeft().setGridColor(
                getResources().getColor(R.color.green_bg));

        mXAxis.setDrawGridLines(false);

        mBarChart.getAxisRight().setDrawGridLines(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setGridBackgroundColor(getResources().getColor(R.color.white));

        // 是否可以缩放 x和y轴
        mBarChart.setScaleEnabled(false);
        mBarChart.setTouchEnabled(true);
        // 禁用双指缩放
        mBarChart.setPinchZoom(false);
        // 禁用双击缩放
        mBarChart.setDoubleTapToZoomEnabled(false);

        LimitLine lim = new LimitLine(60f);
        lim.setLineWidth(2f);
        lim.setLineColor(getResources().getColor(R.color.green_bg));
        mBarChart.getAxisLeft().addLimitLine(lim);

        mXAxis.setTextColor(getResources().getColor(R.color.green_bg));
        // 设置X轴绘制的文字间隔数量
        mXAxis.setLabelsToSkip(0);

    }

    /**
     * Appends one color per flag: default_color when the flag is true, green_bg otherwise. It
     * relies on the caller having just replaced colors with a new list; otherwise colors from an
     * earlier build would come first.
     */
    private void SetChartBarColorHasInter(List<Boolean> datas) {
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

    /**
     * Shows the "not completed" tip, hides the content layout and disables the share button, so
     * shot() never runs while the layout is hidden.
     */
    private void SetNoValueBg() {
        mTextViewNoComplete.setVisibility(View.VISIBLE);
        mLinearLayoutbg.setVisibility(View.GONE);
        mTextViewRight.setTextColor(getResources().getColor(R.color.gray));
        mTextViewRight.setClickable(false);
    }

    /**
     * Reverses SetNoValueBg: the content layout becomes visible and the share button becomes
     * clickable and white.
     */
    private void SetHasValue() {
        mTextViewNoComplete.setVisibility(View.GONE);
        mLinearLayoutbg.setVisibility(View.VISIBLE);
        mTextViewRight.setTextColor(getResources().getColor(R.color.white));
        mTextViewRight.setClickable(true);
    }

}
