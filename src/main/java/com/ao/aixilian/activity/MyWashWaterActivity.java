/*
 * Shows a wash-water detail screen: after inflating the layout and wiring the click handlers, it
 * loads one of two fixed web pages, picked at random, into the embedded web view. It then reads
 * the "yingdu" extra and uses it to choose matching value and tip strings. The web view client
 * reloads every clicked link in the same view. The header back button closes the screen, and the
 * click text opens SaveMyWaterActivity and closes this one.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.view.ProgressWebView;

/**
 * 我的洗练水页面
 * 
 */
public class MyWashWaterActivity extends Activity implements View.OnClickListener {

	private TextView mTextViewTitle;
	private ImageView mImageViewLeftBack;
	private ProgressWebView mProgressWebView;
	/**
	 * Stays empty unless the launching intent supplies a "yingdu" extra, and SetView compares
	 * against it.
	 */
	private String yingdu = ""; //洗练水的硬度值
	private TextView mTextViewValue;
	private TextView mTextViewTip;
	private TextView mTextViewClick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_wash_water);
		initView();
		Listener();
		
		// Math.random() returns a value in [0, 1), so each page is chosen about half the time; for
		// example, 0.73 loads the first and 0.2 the second.
		if(Math.random()>0.5){
			mProgressWebView.loadUrl("http://203.0.113.10/wp/?p=70");
        }
        else {
        	mProgressWebView.loadUrl("http://203.0.113.10/wp/?p=59");
        }
		
		mProgressWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
		});
		getIntentData();
	}

	/**
	 * Runs after initView, because SetView writes into the text views found there.
	 */
	private void getIntentData() {
		if (getIntent().getExtras().getString("yingdu") != null) {
			yingdu = getIntent().getExtras().getString("yingdu");
		}
		SetView();
	}

	/**
	 * 洗练水质量类型
	 */
	private void SetView() {
		// Only an exact string match on "10", "20", "30", "40" or "50" sets text; any other value,
		// such as "15" or "", leaves the layout's default texts in place.
		if(yingdu.equals("10")){
			mTextViewValue.setText(R.string.washwater_value1);
			mTextViewTip.setText(R.string.washwater_tip1);
		}else if(yingdu.equals("20")){
			mTextViewValue.setText(R.string.washwater_value2);
			mTextViewTip.setText(R.string.washwater_tip2);
		}else if(yingdu.equals("30")){
			mTextViewValue.setText(R.string.washwater_value3);
			mTextViewTip.setText(R.string.washwater_tip3);
		}else if(yingdu.equals("40")){
			mTextViewValue.setText(R.string.washwater_value4);
			mTextViewTip.setText(R.string.washwater_tip4);
		}else if(yingdu.equals("50")){
			mTextViewValue.setText(R.string.washwater_value5);
			mTextViewTip.setText(R.string.washwater_tip5);
		}
	}

	/**
	 * Must run before Listener and getIntentData, since both use the views looked up here.
	 */
	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(
				R.string.wodexilianshui));

		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		
		mTextViewValue = (TextView) findViewById(R.id.tv_value);
		mTextViewTip = (TextView) findViewById(R.id.tv_tip);
		mTextViewClick = (TextView) findViewById(R.id.tv_click);
		mProgressWebView = (ProgressWebView) findViewById(R.id.baseweb_webview);
	}

	private void Listener() {
		mImageViewLeftBack.setOnClickListener(this);
		mTextViewClick.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		case R.id.tv_click:
			Intent intent = new Intent(MyWashWaterActivity.this, SaveMyWaterActivity.class);
			startActivity(intent);
			// Finishing after startActivity takes this screen off the back stack, so pressing back
			// from the save screen does not return here.
			finish();
			break;
		default:
			break;
		}
	}

}
