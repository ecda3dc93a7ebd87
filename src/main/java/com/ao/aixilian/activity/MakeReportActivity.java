/*
 * Shows the report screen with a fixed title and a "more" header label. It reads the "day" and "w"
 * extras into fields, and only the back arrow acts on taps, closing the screen.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.aixilian.R;

/**
 * @Description：醒脸报告界面
 */

public class MakeReportActivity extends Activity implements View.OnClickListener{
    private ImageView mImageViewLeftBack;
    private TextView mTextViewTitle,mTextViewRight;
    private String day;
    /**
     * Taken from the "w" extra and left at 0 when that extra is absent.
     */
    private int whichtime;
    private RelativeLayout mRelativeLayoutBottomHasValue,mRelativeLayoutBottomDefault;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_makereport);
        initView();
        Listener();
        // Runs after the views are set up; the values it reads are kept in fields but not
        // displayed here.
        getIntentData();
    }
    private void initView(){
        mTextViewTitle = (TextView)findViewById(R.id.header_text);
        mTextViewTitle.setText(getResources().getString(R.string.seven_report));
        mImageViewLeftBack = (ImageView)findViewById(R.id.header_left);
        mImageViewLeftBack.setVisibility(View.VISIBLE);
        mTextViewRight = (TextView)findViewById(R.id.header_right);
        mTextViewRight.setText(getResources().getText(R.string.more));
    }
    private void getIntentData(){
        day = getIntent().getStringExtra("day");
        whichtime = getIntent().getIntExtra("w", 0);
    }
    private void Listener(){
        mImageViewLeftBack.setOnClickListener(this);
        mTextViewRight.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Only the back arrow is matched, so a tap on the right header label falls through without
        // effect.
        switch (v.getId()){
            case R.id.header_left:
                finish();
                break;
        }
    }
}
