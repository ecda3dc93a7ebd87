/*
 * Shows the details of a challenge and lets the user delete it. The Intent extras supply the day
 * count, the challenge type flag ("7" or "28"), the creation time in milliseconds and the
 * challenge id. SetView derives the start and end dates and the type's name, reward and icon from
 * these values. Delete asks for confirmation, shows a spinner and posts the request, and on a
 * "yes" reply returns RESULT_OK and closes.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.DeleteTaskRes;
import com.ao.utils.Util;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description：醒脸挑战完成后的更多选项
 */

public class MoreActivity extends Activity implements View.OnClickListener {
    private final String TAG="MoreActivity";
    private ImageView mImageViewLeftBack,mImageViewIcon;
    private TextView mTextViewTitle, mTextViewTaskName, mTextViewStart, mTextViewEnd, mTextViewDay, mTextViewWei, mTextViewMoney,
            mTextViewDelete;
    private LinearLayout mLinearLayoutDetail;
    private ProgressDialog waitingDialog_;
    /**
     * The empty defaults are replaced by getIntentData with the extras, which are null when
     * missing.
     */
    private String flag = "", index_day = "", create_day = "";
    private String challenge_id;
    /**
     * Set to the start date in SetView and then moved forward in place to produce the end date.
     */
    Calendar calendar;
    SimpleDateFormat sd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more);
        sd = new SimpleDateFormat("yyyy年MM月dd日");
        calendar = Calendar.getInstance();
        initView();
        getIntentData();
        Listener();
        // SetView runs last because it needs both the bound views and the Intent values.
        SetView();
    }

    private void SetView() {
        if (create_day != null) {
            // create_day holds milliseconds since the epoch as text; a non-numeric value makes
            // Long.valueOf throw.
            Date date = new Date(Long.valueOf(create_day));
            mTextViewStart.setText("开始于" + sd.format(date));
            calendar.setTime(date);
        }
        if (flag.equals("7")) {
            // The start day counts as day 1, so a 7-day challenge ends 6 days later, e.g. started
            // on the 1st it ends on the 7th. The 28-day case adds 27 the same way.
            calendar.add(calendar.DAY_OF_MONTH, 6);
            Date after7Day = calendar.getTime();
            mTextViewEnd.setText("结束于" + sd.format(after7Day));
            mTextViewTaskName.setText(getResources().getString(R.string.seven_task));
            mTextViewMoney.setText("200洗脸币");
            mImageViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.task7));
        } else if (flag.equals("28")) {
            calendar.add(calendar.DAY_OF_MONTH, 27);
            Date after28Day = calendar.getTime();
            mTextViewEnd.setText("结束于" + sd.format(after28Day));
            mTextViewTaskName.setText(getResources().getString(R.string.twoeight_task));
            mTextViewMoney.setText("500洗脸币");
            mImageViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.task28));
        }
        mTextViewDay.setText(index_day + "天");
    }

    private void initView() {
        mTextViewTitle = (TextView) findViewById(R.id.header_text);
        mTextViewTitle.setText(getResources().getString(R.string.more));
        mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
        mImageViewLeftBack.setVisibility(View.VISIBLE);
        mTextViewTaskName = (TextView) findViewById(R.id.tv_title);
        mTextViewStart = (TextView) findViewById(R.id.tv_start);
        mTextViewEnd = (TextView) findViewById(R.id.tv_end);
        mTextViewWei = (TextView) findViewById(R.id.tv_wei);
        mTextViewDay = (TextView) findViewById(R.id.tv_day);
        mTextViewMoney = (TextView) findViewById(R.id.tv_money);
        mLinearLayoutDetail = (LinearLayout) findViewById(R.id.ll_detail);
        mTextViewDelete = (TextView) findViewById(R.id.tv_delete);
        mImageViewIcon = (ImageView)findViewById(R.id.iv_icon);
    }

    private void getIntentData() {
        index_day = getIntent().getStringExtra("index_day");
        flag = getIntent().getStringExtra("flag");
        create_day = getIntent().getStringExtra("create_time");
        Log.e(TAG, "create_day="+create_day);
        challenge_id = getIntent().getStringExtra("challenge_id");
    }

    private void Listener() {
        mImageViewLeftBack.setOnClickListener(this);
        mLinearLayoutDetail.setOnClickListener(this);
        mTextViewDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_detail:
                Intent intent = new Intent(MoreActivity.this, DetailRegularActivity.class);
                // The challenge type is forwarded so the detail screen can show the rules for 7 or
                // 28 days.
                intent.putExtra("flag", flag);
                startActivity(intent);
                break;
            case R.id.tv_delete:
                dialog();
                break;
            case R.id.header_left:
                finish();
                break;
        }
    }

    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认删除此条挑战纪录吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String sig_in="/ODM/deleteChallenge.action";
                        try {
                            // If hashing throws, sig_in keeps the plain path and that is what gets
                            // sent.
                            sig_in= Util.encodeMD5(sig_in);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The spinner is shown before the request starts; the success and error
                        // callbacks both dismiss it.
                        showDialog();
                        dialog.dismiss();
                        deleteTask(sig_in,challenge_id);
                    }
                });
        // The dialog cannot be dismissed with the back key, so the user must pick confirm or
        // cancel.
        builder.setCancelable(false);
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     *删除挑战纪录
     */
    private void deleteTask( String sig_in,String challenge_id) {
        VolleyHandler<String> volley = new VolleyHandler<String>() {
            @Override
            public void reqSuccess(String response) {
                Log.i(TAG, "deleteTask response="+response);
                dissmissDialog();
                DeleteTaskRes res=AHttpUtils.deleteTask(response);
                if (res.getIsSuccess().equals("yes")) {
                    // RESULT_OK lets an activity that started this one with startActivityForResult
                    // know the challenge was removed.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // On a reply other than "yes" the spinner is closed and the screen stays open.
                    dissmissDialog();
                }
            }
            @Override
            public void reqError(String error) {
                dissmissDialog();
                Log.e(TAG, "ERROR=" + error);
            }
        };
        Log.e(TAG,"sig_in="+sig_in);
        Log.e(TAG, "challenge_id="+challenge_id);
        Map<String, String> map = new HashMap<String, String>();
        map.put("sig_in",sig_in);
        map.put("challenge_id",challenge_id);
        VolleyHttpRequest.String_request(VolleyHttpPath.DeleteTask(),map,volley);
    }
    // for showing progress-bar
    private void showDialog() {
        // The progress dialog is built once and reused by later calls.
        if (waitingDialog_ == null) {
            waitingDialog_ = new ProgressDialog(this);
            waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog_.setTitle(null);
            waitingDialog_.setIndeterminate(false);
            // Back can close the spinner, but the request keeps running and its callback still
            // handles the result.
            waitingDialog_.setCancelable(true);
            waitingDialog_.setMessage(getResources().getString(
                    R.string.progressing));
        }
        waitingDialog_.show();
    }

    // for diss-missing progress-bar
    private void dissmissDialog() {
        // Checks for null because a callback may arrive before showDialog has ever created the
        // dialog.
        if (waitingDialog_ != null) {
            waitingDialog_.dismiss();
        }
    }


}
