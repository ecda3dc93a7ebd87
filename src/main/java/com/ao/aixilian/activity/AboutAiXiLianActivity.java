/*
 * Shows the about screen: a title, a version line and a back button that closes the screen.
 * onCreate finds the views in initView and then attaches this activity as click listener in
 * Listener. It builds the version line from a string resource plus the version name that AppUtils
 * reports.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.utils.AppUtils;

/** 关于爱洗联 界面*/
public class AboutAiXiLianActivity extends Activity implements OnClickListener{
	private TextView mTextViewVersion,mTextViewTitle;
	private RelativeLayout mRelativeLayoutShare;
	private ImageView mImageViewLeftBack;
	private RelativeLayout mRelativeLayoutProtacl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the window is already
		// built with a title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_ai_xi_lian);
		initView();
		Listener();
		// This has to run after initView, because mTextViewVersion is only assigned there; it
		// joins the about_tip2 text, a space and the version name.
		mTextViewVersion.setText(getResources().getString(R.string.about_tip2)+" "+AppUtils.getVerName(AboutAiXiLianActivity.this));
	}

	private void initView() {
		mTextViewTitle = (TextView)findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.about_aixilian));
		mImageViewLeftBack = (ImageView)findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		mTextViewVersion = (TextView)findViewById(R.id.tv_version);
		mRelativeLayoutShare = (RelativeLayout)findViewById(R.id.rl_share);
		mRelativeLayoutProtacl = (RelativeLayout)findViewById(R.id.rl_protacl);
	}
	private void Listener(){
		mImageViewLeftBack.setOnClickListener(this);
		mRelativeLayoutShare.setOnClickListener(this);
		mRelativeLayoutProtacl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A single handler serves all three registered views and picks the action by view id; only
		// the back button does anything.
		switch (v.getId()) {
		case R.id.header_left:
			AboutAiXiLianActivity.this.finish();
			break;
		case R.id.rl_share:
			break;
		case R.id.rl_protacl:
			break;
		
		default:
			break;
		}
	}
	
}
