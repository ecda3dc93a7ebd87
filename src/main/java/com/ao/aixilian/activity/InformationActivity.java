/*
 * Shows one article in a web view. It reads url, title and infoid from the launching intent's
 * extras, puts the title in the header and loads the URL with JavaScript enabled. The header's
 * left button closes the screen, and its right button opens InformationShareActivity with the same
 * three values and a bottom slide animation.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.view.ProgressWebView;

/**
 * 资讯详情：网页显示文章，右上角打开分享界面
 */
public class InformationActivity extends Activity implements View.OnClickListener {
	private ImageView mImageViewLeftBack;
	private TextView mTextViewTitle, mTextViewRight;
	private ProgressWebView mWebView;
	private String url, title, infoid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_information);
		// The extras are required here, because getExtras returns null when the intent carries
		// none and the next line then fails.
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		title = bundle.getString("title");
		infoid = bundle.getString("infoid");
		// Must run before the web view is configured, because it is where mWebView is looked up.
		initView();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());// 在本页面内打开链接
		mWebView.loadUrl(url);
	}

	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(title);
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		mImageViewLeftBack.setOnClickListener(this);
		mTextViewRight = (TextView) findViewById(R.id.header_right);
		mTextViewRight.setVisibility(View.VISIBLE);
		mTextViewRight.setOnClickListener(this);
		mWebView = (ProgressWebView) findViewById(R.id.baseweb_webview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.header_right:
			Intent intent = new Intent(this, InformationShareActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("infoid", infoid);
			startActivity(intent);
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			break;
		}
	}
}
