/*
 * Settings screen that shows whether a test pen and a washing machine are bound, and routes taps
 * on those rows. onResume fills both labels from values read through AHttpUtils each time the
 * screen comes back to the front. The pen row opens MyTestPenActivity, the washing-machine row
 * only shows a toast, and the back arrow closes the screen.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.view.MyToast;
import com.ao.volleyhttputils.AHttpUtils;

/**
 * 我的页面-->设置页面
 */

public class MySettingActivity extends Activity implements OnClickListener{

	private RelativeLayout mRelativeLayoutPen;// 检测笔
	private TextView mTextViewTitle;
	private ImageView mImageViewLeftBack;
	private TextView mTextViewPen;
	private TextView mTextViewwashMachine;
	private RelativeLayout mRelativeLayoutWash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_setting);
		initView();
		// Listeners are attached after initView because initView assigns the views they attach to.
		Listener();
		SetView();
	}
	
	
	
	protected void onResume() {
		super.onResume();
		SetView();
		SetView2();
	}



	/**
	 * Shows the nonbind text when the stored softener value is the empty string; any other value
	 * is shown as it is.
	 */
	private void SetView2() {
		if(AHttpUtils.getSoftener(this).equals("")){
			mTextViewwashMachine.setText(getResources().getText(R.string.nonbind));
		}else{
			mTextViewwashMachine.setText(AHttpUtils.getSoftener(this));
		}
	}



	/**
	 * Here the unbound marker is a single space, the same value MyTestPenActivity writes when
	 * unbinding; any other stored value, including an empty string, is shown as the pen's address.
	 */
	private void SetView() {
		if (AHttpUtils.getDevicesMac(this).equals(" ")) {
				mTextViewPen.setText(getResources().getText(R.string.nonbind));
		}else{
			mTextViewPen.setText(AHttpUtils.getDevicesMac(this));
		}
	}

	

	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.mysetting));
		// 左侧返回
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		//检测笔
		mTextViewPen= (TextView) findViewById(R.id.tv_isbind);
		// 洗衣机
		mTextViewwashMachine= (TextView) findViewById(R.id.tv_washisbind);
		//检测笔
		mRelativeLayoutPen = (RelativeLayout) findViewById(R.id.rl_testpen);
		// 洗衣机
		mRelativeLayoutWash = (RelativeLayout) findViewById(R.id.rl_testwashmachine);
		
	}
	
	private void Listener() {
		// 左侧返回
		mImageViewLeftBack.setOnClickListener(this);
		// 检测笔
		mRelativeLayoutPen.setOnClickListener(this);
		// 洗衣机
		mRelativeLayoutWash.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_testpen://检测笔
			Intent intent=new Intent(this,MyTestPenActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_testwashmachine://洗衣机

			// The toast is shown for 2000 ms.
			MyToast.showToast(this, R.string.developing, 2000);
			break;
		case R.id.header_left:// 左侧返回
			
			finish();
			break;
		default:
			break;
		}
	}

	

}
