/*
 * Collects a feedback category, a message and a contact from the user and posts them to the
 * server. The category is picked from a fixed list dialog into a text view. onClick validates the
 * three values in order before it shows a spinner and calls SubmitFeedBack. SubmitFeedBack builds
 * the parameter map, adds the device model, OS release and app version name, and sends the
 * request. Its callback dismisses the spinner and either closes the screen on success or shows an
 * error toast.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.FeedBackRes;
import com.ao.utils.AppUtils;
import com.ao.view.MyToast;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "FeedBackActivity";
	private TextView mTextViewTitle;
	private ImageView mImageViewLeftBack;
	private LinearLayout mLinearLayoutSelect;
	private TextView mTextViewSelectKind;
	private EditText mEditTextContent;
	private EditText mEditTextContact;
	private TextView mTextViewSubmit;
	/**
	 * feedcontent, content and contact hold the trimmed values read at submit time, and each tap
	 * overwrites them.
	 */
	private String feedcontent;
	private String content;
	private String contact;
	private ProgressDialog waitingDialog_;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feed_back);
		initView();
		Listener();
	}
	

	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.feedback));
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		mLinearLayoutSelect = (LinearLayout) findViewById(R.id.ll_select);
		mTextViewSelectKind = (TextView) findViewById(R.id.tv_feedtext);
		mEditTextContent = (EditText) findViewById(R.id.et_feedcontent);
		mEditTextContact = (EditText) findViewById(R.id.et_contact);
		mTextViewSubmit = (TextView) findViewById(R.id.tv_submit);
	}

	private void Listener() {
		mImageViewLeftBack.setOnClickListener(this);
		mLinearLayoutSelect.setOnClickListener(this);
		mTextViewSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			content = mEditTextContent.getText().toString().trim();
			contact = mEditTextContact.getText().toString().trim();
			feedcontent = mTextViewSelectKind.getText().toString().trim();
			// If the category view still shows the placeholder text, no item was chosen in
			// SelectKind. The checks run in order, so only the first missing value is reported.
			if(feedcontent.equals("请选择")){
				MyToast.showToast(FeedBackActivity.this, R.string.feedbacktip1, 2000);
			}else if(content.equals("")){
				MyToast.showToast(FeedBackActivity.this, R.string.feedbacktip2, 2000);
			}else if(contact.equals("")){
				MyToast.showToast(FeedBackActivity.this, R.string.feedbacktip3, 2000);
			}else{
				// The spinner is shown before the request starts, so it stays visible until one of
				// the two callbacks dismisses it.
				showDialog();
				SubmitFeedBack(
						AHttpUtils.getCustemId(FeedBackActivity.this), feedcontent,
						content, contact, AHttpUtils.getPhoneEsn(FeedBackActivity.this));
			}
			break;
		case R.id.ll_select:
			SelectKind();
			break;
		case R.id.header_left:
			finish();
			break;
		}
	}

	private void SelectKind() {
		// The chosen label itself, not its index, is copied into the category view and later sent
		// as the yjlx value.
		final String[] arraykinds = new String[] {"蓝牙无法连接", "网络异常", "闪退", "测试数据丢失", "分享不成功", "其他体验问题"};
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("请选择")
				.setIcon(R.drawable.ic_launcher)
				.setItems(arraykinds, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mTextViewSelectKind.setText(arraykinds[which]);
					}
				}).create();
		alertDialog.show();
	}
	
	private void SubmitFeedBack(String CustomId,String kind,String Content,String Contact,String esn){
		String sig_in = "/ODM/yijian.action";
		// The action path goes through AHttpUtils.Encrypt and is sent as the sig_in parameter. The
		// request URL comes separately from VolleyHttpPath.SubmitFeedBack.
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				Log.e(TAG, " feedBackRes response=" + response);
				FeedBackRes feedBackRes = AHttpUtils.submitFeedBack(response);
				// The spinner is dismissed before the result is checked, so it closes on every
				// success response. If parsing returns null, no toast is shown.
				dissmissDialog();
				if (feedBackRes!=null) {
					// Only the exact string yes counts as success and closes the screen. Any other
					// value keeps the typed input on screen so the user can submit again.
					if (feedBackRes.getIsSuccess().equals("yes")) {
						MyToast.showToast(FeedBackActivity.this, R.string.submit_success, 1000);
						finish();
					} else {
						MyToast.showToast(FeedBackActivity.this, R.string.submit_error, 1000);
					}
				}

			}

			@Override
			public void reqError(String error) {
				Log.e(TAG, "Val error=" + error);
				dissmissDialog();
				MyToast.showToast(FeedBackActivity.this, R.string.submit_error, 1000);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", CustomId);
		map.put("sig_in",sig_in);
		map.put("yjlx", kind);
		map.put("neirong", Content);
		map.put("lxfs", Contact);
		map.put("esn", esn);
		// Build.MODEL and Build.VERSION.RELEASE describe the device, and the app version name is
		// converted with String.valueOf.
		map.put("os", android.os.Build.MODEL);
		map.put("osVer", android.os.Build.VERSION.RELEASE);
		map.put("clientApp", String.valueOf(AppUtils.getVerName(this)));
		VolleyHttpRequest.String_request(VolleyHttpPath.SubmitFeedBack(), map, volley);
	}
	
	private void showDialog() {
		// The dialog is built lazily once and reused on later submits. setCancelable(true) lets
		// the user close it with back while the request keeps running.
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(this);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(getResources().getString(R.string.progressing));
		}
		waitingDialog_.show();
	}
	
	/**
	 * The null check covers a call made before showDialog has created the dialog.
	 */
	private void dissmissDialog() {
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}
}
