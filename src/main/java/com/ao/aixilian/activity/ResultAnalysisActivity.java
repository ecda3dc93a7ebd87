/*
 * Shows a static result-analysis screen. initView sets the header title and makes the left header
 * image visible, and initListener routes that image's clicks to onClick, which finishes the
 * activity.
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

/**
 * 结果分析Activity
 */
public class ResultAnalysisActivity extends Activity implements OnClickListener{

	private ImageView mImageViewLeftBack;
	private TextView mTextViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_result_analysis);

		initView();
		// initListener relies on initView having already looked up mImageViewLeftBack, so these
		// two calls must stay in this order.
		initListener();
	}

	private void initView(){
		mTextViewTitle = (TextView)findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.result_anaysis));
		mImageViewLeftBack = (ImageView)findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
	}

	private void initListener(){
		mImageViewLeftBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.header_left:
				finish();
				break;
			default:
				break;
		}
	}
}
