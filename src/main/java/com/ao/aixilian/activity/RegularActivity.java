/*
 * Shows a static screen whose header title is set to the regular string and whose left header
 * image closes the activity when tapped.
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
 * 爱洗脸清洗规律的Activity
 */
public class RegularActivity extends Activity {

	private ImageView mImageViewLeftBack;
	private TextView mTextViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regular);

		initView();
		// initView must run first because it assigns mImageViewLeftBack before the listener is
		// attached here.
		mImageViewLeftBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.regular));
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
	}
}
