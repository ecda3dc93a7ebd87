/*
 * Shows a static screen titled with the "why" string, whose back image closes the activity.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aixilian.R;

public class WhyActivity extends Activity {
	private TextView mTextViewTitle; // 顶部名称
	private ImageView mImageViewLeftBack; // 顶部导航左侧图片（返回键）
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_why);
		initView();
		// initView must run first because it assigns mImageViewLeftBack, which this listener is
		// attached to.
		mImageViewLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	 private void initView() {
			mTextViewTitle = (TextView) findViewById(R.id.header_text);
			
			/* 顶部设置名称 */
			mTextViewTitle.setText(getResources().getString(R.string.why));
			
			mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
			mImageViewLeftBack.setVisibility(View.VISIBLE);
		}
}
