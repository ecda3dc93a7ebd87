/*
 * Shows a fixed page from a layout resource, sets the shared header's title to the about-app
 * string, and turns the header's left image into a back button that closes the activity.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aixilian.R;

/** 关于爱洗脸 / 用户协议 界面 */
public class SoftProtaclActivity extends Activity {
	private TextView mTextViewTitle;
	private ImageView mImageViewLeftBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_soft_protacl);
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.about_aixilian));
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		mImageViewLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity returns the user to whichever screen started it.
				finish();
			}
		});
	}
}
