/*
 * Test-pen binding screen that shows either the bound pen's address with an unbind button, or a
 * not-bound panel with a tip link. SetView chooses the visible panel from the stored address read
 * through AHttpUtils, and a single space means unbound. Unbinding writes that space, with "false"
 * for isBind, into the "Machine" shared preferences and calls SetView again so the panels switch
 * at once. Tapping the tip text opens FragmentTab with the extra "test" set to "2".
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.aixilian.FragmentTab;
import com.ao.aixilian.R;
import com.ao.volleyhttputils.AHttpUtils;

/**
 * 我的页面-->设置-->检测笔
 */
public class MyTestPenActivity extends Activity implements OnClickListener{

	private TextView mTextViewTitle;

	private RelativeLayout mRelativeLayoutHasMac;

	private ImageView mImageViewLeftBack;

	private TextView mTextViewMac;
	
	private LinearLayout mLinearLayoutNoMac;
	private TextView mTextViewTipLink;
	//解绑
	private TextView mTextViewUnbindMAC;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_test_pen);
		initView();
		Listener();
		SetView();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_button:
			// commit writes synchronously, so the preferences hold the new values before SetView
			// runs on the next lines.
			SharedPreferences sp = getSharedPreferences("Machine",
					MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("mac", " ");
			edit.putString("isBind", "false");
			edit.commit();
			SetView();
			break;
		case R.id.tv_tip2:
			Intent intent=new Intent(this,FragmentTab.class);
			intent.putExtra("test", "2");
			startActivity(intent);
			break;
		case R.id.header_left:// 返回

			finish();
			break;
		default:
			break;
		}
	}


	private void SetView() {

		// A single space is the unbound marker, the same value the unbind branch of onClick
		// stores.
		if (AHttpUtils.getDevicesMac(MyTestPenActivity.this).equals(" ")) {
			mLinearLayoutNoMac.setVisibility(View.VISIBLE);// 显示未绑定提示
			mRelativeLayoutHasMac.setVisibility(View.GONE);
			mTextViewUnbindMAC.setVisibility(View.GONE);
			//定义要改变颜色的文字内容
			SpannableString ss = new SpannableString(getResources().getText(R.string.mytip2));
			//为下标7到9的文字设置颜色、下划线和点击事件，start:开始下标  end：结束下标
			ss.setSpan(new ClickableSpan() {
			    @Override
			    public void updateDrawState(TextPaint ds) {
			        super.updateDrawState(ds);
			        ds.setColor(Color.BLUE);
			        ds.setUnderlineText(true); // 设置下划线
			    }

			    @Override
			    public void onClick(View widget) {
			        Log.e("------", "-------");
			    }
			}, 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//将经过处理后的字符串显示在textview中。
			mTextViewTipLink.setText(ss);
			// LinkMovementMethod is what lets the clickable span receive touches inside the
			// TextView.
			mTextViewTipLink.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			mTextViewMac.setText(AHttpUtils.getDevicesMac(MyTestPenActivity.this));
			mTextViewUnbindMAC.setVisibility(View.VISIBLE);
			mLinearLayoutNoMac.setVisibility(View.GONE);
			// The bound branch shows the stored address and the unbind button and hides the
			// not-bound panel.
			mRelativeLayoutHasMac.setVisibility(View.VISIBLE);// 显示已绑定的mac地址
		}

	}

	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.mytestpen));
		// 左侧返回
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		// 已经绑定
		mRelativeLayoutHasMac = (RelativeLayout) findViewById(R.id.rl);
		// 未绑定
		mLinearLayoutNoMac = (LinearLayout) findViewById(R.id.ll);
		// mac地址
		mTextViewMac = (TextView) findViewById(R.id.tv_mac);
		//绑定提示链接
		mTextViewTipLink = (TextView) findViewById(R.id.tv_tip2);
		//解绑
		mTextViewUnbindMAC = (TextView) findViewById(R.id.tv_button);
	}

	private void Listener() {

		mImageViewLeftBack.setOnClickListener(this);
		mTextViewUnbindMAC.setOnClickListener(this);
		// The tip text also gets a plain click listener, so taps on it reach the tv_tip2 case in
		// onClick.
		mTextViewTipLink.setOnClickListener(this);

	}

}
