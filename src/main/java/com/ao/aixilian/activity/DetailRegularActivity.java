/*
 * Shows the detailed rules for one challenge type. It reads the "flag" extra and fills three text
 * lines with either the 7-day or the 28-day rule strings, and the back arrow closes the screen.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aixilian.R;

public class DetailRegularActivity extends Activity {

	private TextView mTextViewTitle;
	private ImageView mImageViewLeftBack;
	private TextView mTextViewLine01;
	private TextView mTextViewLine02;
	private TextView mTextViewLine03;
	private String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		
		setContentView(R.layout.activity_detail_regular);
		
		initView();
		
		mImageViewLeftBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Must run before SetView, which reads flag.
		getIntentData();
		
		SetView();
	}
	
	private void getIntentData(){
		flag = getIntent().getStringExtra("flag");
	}
	
	//通过标识设置不同的规则
	private void SetView(){
		// A flag other than "7" or "28" leaves the three lines as the layout defines them. A
		// missing "flag" extra leaves flag null, so this equals call throws NullPointerException.
		if(flag.equals("7")){
			mTextViewLine01.setText(getResources().getString(R.string.xiangxiguize_1));
			mTextViewLine02.setText(getResources().getString(R.string.xiangxiguize_2));
			mTextViewLine03.setText(getResources().getString(R.string.xiangxiguize_4));
		}else if(flag.equals("28")){
			mTextViewLine01.setText(getResources().getString(R.string.xiangxiguize_01));
			mTextViewLine02.setText(getResources().getString(R.string.xiangxiguize_02));
			mTextViewLine03.setText(getResources().getString(R.string.xiangxiguize_04));
		}
	}
	
	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.tiaozhanshuirun));
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		// This replaces the title text set at the top of initView, so the screen shows the detail
		// string.
		mTextViewTitle.setText(getResources().getString(R.string.detail));
		mTextViewLine01 = (TextView)findViewById(R.id.tv_line1);
		mTextViewLine02 = (TextView)findViewById(R.id.tv_line2);
		mTextViewLine03 = (TextView)findViewById(R.id.tv_line3);
	}

}
