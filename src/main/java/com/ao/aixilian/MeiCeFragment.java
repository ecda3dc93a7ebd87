/*
 * Shows a bar chart of recent test results and links to the testing and task-creation screens.
 * When the view is created, a placeholder seven-bar chart is drawn from fixed values. Each onStart
 * then asks the server for recent challenge data for the stored customer id. The Volley callback
 * reads the completion flag and challenge type from the reply and either redraws the placeholder
 * or rebuilds the chart from the returned list. The data, dataSet, colors and mX fields are shared
 * state: each chart builder replaces them before the colour helpers and BarData read them.
 */
package com.ao.aixilian;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.aixilian.activity.CreateTaskActivity;
import com.ao.aixilian.activity.MeiCeActivity;
import com.ao.entity.AllRecentTaskData;
import com.ao.entity.MyYAxisValueFormatter;
import com.ao.entity.RecentTaskData;
import com.ao.view.MyToast;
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

public class MeiCeFragment extends Fragment implements  View.OnClickListener{
    private final String TAG=MeiCeFragment.class.getSimpleName();
    private TextView mTextViewTopTips;
    private TextView mTextViewTitle;
    private ImageView mImageViewBack;
    private BarChart mBarChart;
    /**
     * Chart data built by the most recent builder; each builder makes a new instance and hands it
     * to mBarChart.setData.
     */
    private BarData data;
    private XAxis mX;
    /**
     * Data set from the most recent builder; the colour helpers call setColors on it, so it must
     * be assigned before they run.
     */
    private BarDataSet dataSet;
    private RelativeLayout mRelativeLayoutTest;
    private RelativeLayout mRelativeLayoutChange;
    /**
     * Bar colours, one per bar in index order; each builder makes a new empty list before calling
     * a colour helper, so colours from an earlier chart never carry over.
     */
    private List<Integer> colors ;
    private RelativeLayout mRelativeLayoutBgTip;
    private ProgressDialog waitingDialog_;
    /**
     * Items from the last successful server reply; both server-driven builders read and modify
     * these in place.
     */
    private  List<RecentTaskData> datas ;
    private List<String> xs;
    private String challenge_id;
    private String Challenge_time;
    private String challenge_type;
    /**
     * Holds "-1" until a successful reply overwrites it, so reqSuccess only branches on server
     * values.
     */
    private  String have_complete="-1";
    private  String is_test="-1";
    private ImageView mImageViewRightName;
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: initView must bind the views before the title, back button and chart
        // settings below use them.
        View parentView =inflater.inflate(R.layout.tabfragmentmeice, container, false);
        initView(parentView);
        mTextViewTitle.setText(getString(R.string.meice));
        mImageViewBack.setVisibility(View.GONE);
        // Draws the placeholder chart so the screen has bars before any reply arrives or when no
        // customer id is stored.
        setBarChartMessages();// 柱状图的设置
        return parentView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment becomes visible again, for example after returning
        // from MeiCeActivity, so the chart is fetched again every time.
        String id = AHttpUtils.getCustemId(getActivity());
        // A blank or whitespace-only id skips the request, and the chart from onCreateView stays
        // on screen.
        if (!id.trim().equals("")) {
            getRecentTaskResult(id);
        }
    }
    /**
         *初始化view
     */
    private void initView(View parentView) {
        mTextViewTitle = (TextView) parentView.findViewById(R.id.header_text);
        mImageViewBack = (ImageView) parentView.findViewById(R.id.header_left);
        mBarChart= (BarChart) parentView.findViewById(R.id.chart);
        mTextViewTopTips= (TextView) parentView.findViewById(R.id.tv_tip);
        mRelativeLayoutTest= (RelativeLayout) parentView.findViewById(R.id.rl_speedtest);
        // The fragment itself handles clicks on these three views; onClick tells them apart by id.
        mRelativeLayoutTest.setOnClickListener(this);
        mRelativeLayoutChange= (RelativeLayout) parentView.findViewById(R.id.rl_changewater);
        mRelativeLayoutChange.setOnClickListener(this);
        mImageViewRightName = (ImageView) parentView.findViewById(R.id.ivheader_right);
        mImageViewRightName.setVisibility(View.VISIBLE);
        mRelativeLayoutBgTip= (RelativeLayout) parentView.findViewById(R.id.tv_rltip);
        mRelativeLayoutBgTip.setOnClickListener(this);
    }
    /**
     * 根据int返回星期“？”
     * @param i
     * @return
     */
    private String getWeekNumber(int i){
        // Indexes 0 to 6 give the weekday names from Monday to Sunday; any other index falls
        // through to default and returns the empty string.
        String s="";
        switch (i) {
            case 0:
                s="星期一";
                break ;
            case 1:
                s="星期二";
                break ;
            case 2:
                s="星期三";
                break ;
            case 3:
                s="星期四";
                break ;
            case 4:
                s="星期五";
                break ;
            case 5:
                s="星期六";
                break ;
            case 6:
                s="星期日";
                break ;
            default:
                break ;
        }
        return s;
    }
    /**
     * 设置柱状图的
     */
    private void setBarChartMessages() {
        Log.e(TAG, "setBarChartMessages()");
        mX = mBarChart.getXAxis();
        mX.setPosition(XAxis.XAxisPosition.BOTTOM);
        mX.setAxisLineColor(getResources().getColor(R.color.green_bg));
        // Fills the placeholder bars with rising values: the loop turns value 10, 20, … 70 into x
        // positions 0 to 6, so the bar for index 3 has height 40.
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        List<BarEntry> yVals = new ArrayList<BarEntry>();
        yVals.add(new BarEntry(0, 0));
        yVals.add(new BarEntry(45, 1));
        yVals.add(new BarEntry(60, 2));
        yVals.add(new BarEntry(75, 3));
        yVals.add(new BarEntry(100, 4));
        ArrayList<String> xVals = new ArrayList<String>();
        float value=10;
        for (int i = 0; i < 7; i++) {
            entries.add(new BarEntry(value, i));
            xVals.add(getWeekNumber(i));
            value=value+10;
        }
        // The left axis uses the project formatter for its labels; the seven-day and 28-day
        // builders set the same formatter.
        mBarChart.getAxisLeft().setValueFormatter(new MyYAxisValueFormatter());
        dataSet = new BarDataSet(entries, "水润值");
        dataSet.setDrawValues(false);
        // A new list must be made before SetChartBarColor adds to it, or the colours from the last
        // chart would be added to again.
        colors = new ArrayList<Integer>();
        List<String> datas = new ArrayList<String>();
        datas.add("");
        datas.add("4254353");
        datas.add("");
        datas.add("4254353");
        datas.add("3443444344");
        datas.add("");
        datas.add("2384284");
        // SetChartBarColor ignores the contents of this list and adds seven copies of the default
        // colour, so every placeholder bar looks the same.
        SetChartBarColor(datas);
        //  BarDataSet各个属性的设置
        data = new BarData(xVals, dataSet);
        mBarChart.animateY(3000);
        mBarChart.setDescription("");
        mBarChart.setDescriptionPosition(0, -3.5f);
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
        // Draws a horizontal line at 60 on the left axis, which runs from 0 to 100 because of the
        // two calls below.
        LimitLine lim=new LimitLine(60f);
        lim.setLineWidth(2f);
        lim.setLineColor(getResources().getColor(R.color.green_bg));
        mBarChart.getAxisLeft().addLimitLine(lim);
        mBarChart.getAxisLeft().setAxisMaxValue(100f);
        mBarChart.getAxisLeft().setStartAtZero(true);
        mX.setTextColor(getResources().getColor(R.color.green_bg));
    }
    /**
     * 设置柱状图7天的
     */
    private void setSevenChartMessages(AllRecentTaskData res) {
        Log.e(TAG, "setSevenChartMessages");
        // Keeps the reply items in the field and edits them in place, so later code that reads
        // datas sees the filled-in results.
        datas=res.getLists();
        mBarChart.getLegend().setEnabled(false);
        mX = mBarChart.getXAxis();
        mX.setPosition(XAxis.XAxisPosition.BOTTOM);
        mX.setEnabled(true);

        mBarChart.getAxisLeft().setAxisMaxValue(100f);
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
        // Each server item becomes one bar at x = i and one label at the same index.
        for (int i = 0; i < datas.size(); i++) {
            try{
                // An empty result is replaced with "60" before parsing, so it becomes a bar at the
                // limit-line height.
                if(datas.get(i).getTest_result().equals("")){
                    // 数值
                    datas.get(i).setTest_result("60");
                }
                // If the text is not a number, Float.valueOf throws, the catch skips the entry,
                // and no bar is drawn at this x, but the label below is still added.
                entries.add(new BarEntry(Float.valueOf(datas.get(i).getTest_result()), i));
            }catch(NumberFormatException e1){
               e1.getStackTrace();
            }
            // Names "0" to "6" become single-character day labels, with "0" giving "日" and "1"
            // giving "一"; any other name is shown unchanged.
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
            // 标签名
            Log.e(TAG, "NAME====="+datas.get(i).getName());
        }
        dataSet = new BarDataSet(entries, "水润值");
        dataSet.setDrawValues(false);
        colors = new ArrayList<Integer>();
        // One flag per item, in the same order as the bars, so the colour at index i matches bar
        // i.
        List<Boolean> datas_ = new ArrayList<Boolean>();
        for(int i=0;i<datas.size();i++){
            if(datas.get(i).getTest_result().equals("")){
                datas.get(i).setTest_result("60");
            }
            datas_.add(datas.get(i).getIsEmpty());
        }
        // Items whose getIsEmpty is true are drawn in the default colour and the rest in green.
        SetChartBarColorHasInter(datas_);
        //  BarDataSet各个属性的设置
        data = new BarData(xVals, dataSet);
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
        // At most seven bars fit in view at once; the 28-day builder leaves the visible range
        // alone.
        mBarChart.setVisibleXRangeMaximum(7);
        LimitLine lim=new LimitLine(60f);
        lim.setLineWidth(2f);
        lim.setLineColor(getResources().getColor(R.color.green_bg));
        mBarChart.getAxisLeft().addLimitLine(lim);
        mX.setTextColor(getResources().getColor(R.color.green_bg));
        // Zero skipped labels means a label is drawn under every bar.
        mX.setLabelsToSkip(0);
    }
    /**
     * 设置柱状图28天的
     */
    private void setTwentyEightChartMessages(AllRecentTaskData res) {
        Log.e(TAG, "setTwentyEightChartMessages");
        // Builds the chart just as setSevenChartMessages does, with the same parsing, labels and
        // colours, but without limiting how many bars are visible.
        datas=res.getLists();
        mBarChart.getLegend().setEnabled(false);
        mX = mBarChart.getXAxis();
        mX.setPosition(XAxis.XAxisPosition.BOTTOM);
        mX.setEnabled(true);

        mBarChart.getAxisLeft().setAxisMaxValue(100f);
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
            try{
                if(datas.get(i).getTest_result().equals("")){
                    // 数值
                    datas.get(i).setTest_result("60");
                }
                entries.add(new BarEntry(Float.valueOf(datas.get(i).getTest_result()), i));
            }catch(NumberFormatException e1){
                e1.getStackTrace();
            }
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
            // 标签名
            Log.e(TAG, "NAME====="+datas.get(i).getName());
        }
        dataSet = new BarDataSet(entries, "水润值");
        dataSet.setDrawValues(false);
        colors = new ArrayList<Integer>();
        List<Boolean> datas_ = new ArrayList<Boolean>();
        for(int i=0;i<datas.size();i++){
            if(datas.get(i).getTest_result().equals("")){
                datas.get(i).setTest_result("60");
            }
            datas_.add(datas.get(i).getIsEmpty());
        }
        // Called after dataSet and colors are replaced, so it colours the new bars.
        SetChartBarColorHasInter(datas_);
        //  BarDataSet各个属性的设置
        data = new BarData(xVals, dataSet);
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
        LimitLine lim=new LimitLine(60f);
        lim.setLineWidth(2f);
        lim.setLineColor(getResources().getColor(R.color.green_bg));
        mBarChart.getAxisLeft().addLimitLine(lim);
        mX.setTextColor(getResources().getColor(R.color.green_bg));
        mX.setLabelsToSkip(0);
    }
    /**
     * 设置柱状图的背景及其颜色
     * 无数据的柱子使用默认色
     */
    private  void SetChartBarColorHasInter(List<Boolean> datas){
        // Adds one colour per flag in order; for flags [false, true] the first bar is green and
        // the second is the default colour.
        for(int i=0;i<datas.size();i++){
            if(datas.get(i)){
                Log.e(TAG,"等于空");
                colors.add( getResources().getColor(R.color.default_color));
            }else{
                Log.e(TAG, "不为空");
                colors.add( getResources().getColor(R.color.green_bg));
            }
        }
        // setColors takes the whole list, so its length should match the number of bars built from
        // the same items.
        dataSet.setColors(colors);
    }
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; views not listed fall through to default and do
        // nothing.
        switch (view.getId()) {
            case R.id.rl_speedtest:
                        Intent intent=new Intent(getActivity(), MeiCeActivity.class);
                        startActivity(intent);
                break;
            case R.id.tv_rltip:
                startActivity(new Intent(getActivity(), CreateTaskActivity.class));
                break;
            case R.id.rl_changewater:
                // The change-water entry only shows a toast with the developing string and opens
                // no screen.
                MyToast.showToast(getActivity(), R.string.developing,1000);
                break;
            default:
                break;
        }
    }
    /**
     * 设置柱状图的背景及其颜色
     * @param datas
     */
    private  void SetChartBarColor(List<String> datas){
        // Adds exactly seven default colours to match the seven placeholder bars; the list passed
        // in is not read.
        for(int i=0;i<7;i++){
            colors.add( getResources().getColor(R.color.default_color));
        }
        dataSet.setColors(colors);
    }
    /**
     * 获取最近的测试结果
     * @param customer_id
     */
    private void getRecentTaskResult(String customer_id){
        // The action path is passed through AHttpUtils.Encrypt and sent as the sig_in parameter
        // with the request.
        String sig_in = "/ODM/getRecentChallengeData.action";
        sig_in=AHttpUtils.Encrypt(sig_in);
        VolleyHandler<String> volley = new VolleyHandler<String>() {
            @Override
            public void reqSuccess(String response) {
                // The dialog is dismissed before the activity check, so it closes even when the
                // fragment is no longer attached.
                dismissDialog();
                // Without an activity, getResources and the chart code below cannot be used, so
                // the reply is dropped.
                if (getActivity() == null) return;
                Log.e(TAG, "getRecentTaskResult response=" + response);
                AllRecentTaskData res=AHttpUtils.getRecentTaskList(response);
                // On a successful reply, the ids, time, type and flags are stored in fields, then
                // exactly one chart path is chosen.
                if(res.getIsSuccess().equals("yes")){
                    challenge_id=res.getChallenge_id();
                    Challenge_time=res.getChallenge_time();
                    challenge_type=res.getChallenge_type();
                    is_test=res.getIs_test();
                    have_complete=res.getHave_complete();
                    // A completion flag of "2" takes priority over the challenge type and brings
                    // back the placeholder chart with the seven-day tip text.
                    if(have_complete.equals("2")){
                        setBarChartMessages();
                        mTextViewTopTips.setText(getResources().getText(R.string.seven_task_waityou));
                    }else if(challenge_type.equals("1")){
                        setSevenChartMessages(res);
                        mTextViewTopTips.setText(getResources().getText(R.string.seven_task_waityou));
                    }else if(challenge_type.equals("2")){
                        setTwentyEightChartMessages(res);
                        mTextViewTopTips.setText(getResources().getText(R.string.twoeight_task_waityou));
                    }
                }else{
                    // A reply that is not successful only closes the dialog; the chart and tip
                    // text stay as they were.
                    dismissDialog();
                }
            }

            @Override
            public void reqError(String error) {
                // A failed request also just closes the dialog, so the chart keeps whatever it
                // showed before.
                dismissDialog();
            }
        };
        // The request sends three form parameters: the encrypted action path, the customer id and
        // a complete_flag.
        Map<String, String> map = new HashMap<String, String>();
        Log.e(TAG, "customer_id="+customer_id);
        map.put("sig_in", sig_in);
        map.put("customer_id", customer_id);
        map.put("complete_flag", "");
        // The request runs asynchronously, and its result comes back through the reqSuccess or
        // reqError callback above.
        VolleyHttpRequest.String_request(VolleyHttpPath.getRecentTaskList(), map, volley);
    }
    private void showDialog(){
        // The dialog is created once and reused on later calls; it can be cancelled by the user
        // and shows the progressing string.
        if (waitingDialog_ == null) {
            waitingDialog_ = new ProgressDialog(getActivity());
            waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog_.setTitle(null);
            waitingDialog_.setIndeterminate(false);
            waitingDialog_.setCancelable(true);
            waitingDialog_.setMessage(getResources().getString(R.string.progressing));
        }
        waitingDialog_.show();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog when the view is torn down, so it does not stay attached to a view
        // that is gone.
        dismissDialog();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs dismissDialog again at final destruction in case the dialog was shown after
        // onDestroyView.
        dismissDialog();
    }
    private void dismissDialog(){
        // The null check covers the case where showDialog never ran and no dialog was ever
        // created.
        if (waitingDialog_ != null) {
            waitingDialog_.dismiss();
        }
    }
}
