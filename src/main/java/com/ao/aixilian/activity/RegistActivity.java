/*
 * Phone-number sign-in screen: tapping the send-code view validates the number, requests a
 * verification code and starts a 60-second lockout countdown on that view. The code returned by
 * the server is kept in the "UserMessage" preferences under "LocalVal". Tapping the login view
 * compares the typed code with that stored one. On a match it posts the number, the code, the
 * stored "esn" and device details to the login endpoint. A successful login writes the customer
 * fields into the same preferences and returns result code 1001 with a "tel" extra to the caller
 * before finishing.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.LoginRes;
import com.ao.entity.ValRes;
import com.ao.utils.AppUtils;
import com.ao.utils.T;
import com.ao.utils.Util;
import com.ao.view.MyToast;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegistActivity extends Activity implements OnClickListener {

	public static final int SENDVAL = 1000;
	/**
	 * Passed to setResult after a successful login so the launching activity can recognise the
	 * outcome; the Intent carries the returned mobile number under "tel".
	 */
	public static final int resultCode = 1001;

	private String TAG = "RegistActivity";
	private EditText mEditTextTel, mEditTextVal;
	private TextView mTextViewBack, mTextViewBackIcon, mTextViewSendVal,
			mTextViewLogin;
	private RelativeLayout mRelativeLayoutBg;

	private ProgressDialog waitingDialog_;
	private TimeCount time;
	/**
	 * mTelNumber is set only when the send-code view is tapped, and the login step reuses it;
	 * mIsMoa stays "N" until a successful login response replaces it.
	 */
	private String mTelNumber, mValString, mLocalValString, mCustomerId,
			mIsMoa = "N", mPromotionCode, mTelNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);

		// The "esn" value is stored up front so that the login click can read it back from the
		// same preferences file.
		SharedPreferences sp = getSharedPreferences("UserMessage", MODE_PRIVATE);
		Editor edit = sp.edit();
		String esn = AppUtils.getEsn(getApplication());
		edit.putString("esn", esn);
		edit.commit();

		initView();
		initListener();
		// 验证码60秒倒计时
		time = new TimeCount(60000, 1000);
	}

	private void initView() {
		mTextViewBackIcon = (TextView) findViewById(R.id.tv_back);
		mTextViewBack = (TextView) findViewById(R.id.tv_cback);
		mEditTextTel = (EditText) findViewById(R.id.et_tel);
		mEditTextVal = (EditText) findViewById(R.id.et_val);
		mTextViewSendVal = (TextView) findViewById(R.id.tv_val);
		mTextViewLogin = (TextView) findViewById(R.id.tv_login);
		mRelativeLayoutBg = (RelativeLayout) findViewById(R.id.rl_bg);
	}

	private void initListener() {
		mTextViewBackIcon.setOnClickListener(this);
		mTextViewBack.setOnClickListener(this);
		mTextViewSendVal.setOnClickListener(this);
		mTextViewLogin.setOnClickListener(this);
		mRelativeLayoutBg.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// When Util.isFastClick2 returns true the whole click is ignored, whichever view it came
		// from.
		if (!Util.isFastClick2()) {
			switch (v.getId()) {
			case R.id.tv_cback:
				finish();
				break;
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_val:
				// 逻辑：判断电话号码是否合法，如果合法，发送验证码给手机端，并开始60秒倒计时
				mTelNumber = mEditTextTel.getText().toString().trim();
				if (mTelNumber.equals("")) {
					MyToast.showToast(this, R.string.tel_not_blank, 2000);
				} else if (!Util.isMobileNO(mTelNumber)) {
					MyToast.showToast(this, R.string.tel_not_corrent, 2000);
				} else {
					if (!"".equals(mTelNumber)) {
						getValCode(mTelNumber);
					}
					// The countdown starts as soon as the request is queued, not when it succeeds,
					// so the send-code view stays locked for 60 seconds even if the request fails.
					time.start();
				}
				break;
			case R.id.tv_login:
				// An empty code does nothing. A non-empty code must equal the "LocalVal" saved by
				// the last code response, otherwise the val_error message is shown.
				mValString = mEditTextVal.getText().toString().trim();
				if (!"".equals(mValString)) {
					SharedPreferences sp = getSharedPreferences("UserMessage",
							MODE_PRIVATE);
					String esn = sp.getString("esn", "");
					mLocalValString = sp.getString("LocalVal", "");
					if (mValString.equals(mLocalValString)) {
						// The dialog is built once and reused on later attempts; both login
						// callbacks dismiss it.
						if (waitingDialog_ == null) {
							waitingDialog_ = new ProgressDialog(this);
							waitingDialog_
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							waitingDialog_.setTitle(null);
							waitingDialog_.setIndeterminate(false);
							waitingDialog_.setCancelable(true);
							waitingDialog_.setMessage(getResources().getString(
									R.string.progressing));
						}
						waitingDialog_.show();
						// This sends mTelNumber as it was read at the last send-code tap, not the
						// field's current text.
						getLogin(mTelNumber, esn);
					} else {
						T.showShort(this, R.string.val_error);
					}
				}
				break;
			case R.id.rl_bg:
				hideKeyBoard();
				break;
			default:
				break;
			}
		}
	}

	// 获取注册接口的post方法
	private void getLogin(String Tel, String EsnStr) {
		// The endpoint path is passed through AHttpUtils.Encrypt and sent as the "sig_in" field
		// alongside the form data.
		String sig_in = "/ODM/login.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				if (waitingDialog_ != null)
					waitingDialog_.dismiss();
				Log.e(TAG, " Login response=" + response);
				LoginRes login = AHttpUtils.LoginResponse(response);
				// Only "yes" counts as success; any other value leaves the activity open and shows
				// the login_error message.
				if ("yes".equals(login.getIsSuccess())) {
					mCustomerId = login.getCustomerId();
					mIsMoa = login.getIsMoa();
					mPromotionCode = login.getPromotion_code();
					mTelNum = login.getMobile();
					// The returned customer fields are written to preferences before finishing, so
					// they outlive this activity.
					SharedPreferences sp = getSharedPreferences("UserMessage", MODE_PRIVATE);
					Editor edit = sp.edit();
					edit.putString("customerId", mCustomerId);
					edit.putString("tel", mTelNum);
					edit.putString("ismoa", mIsMoa);
					edit.putString("promotioncode", mPromotionCode);
					edit.commit();
					T.showShort(RegistActivity.this, R.string.login_success);
					Intent intent = new Intent();
					intent.putExtra("tel", mTelNum);
					setResult(resultCode, intent);
					finish();
				} else {
					T.showShort(RegistActivity.this, R.string.login_error);
				}
			}

			@Override
			public void reqError(String error) {
				if (waitingDialog_ != null)
					waitingDialog_.dismiss();
				Log.e(TAG, " Login error=" + error);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", Tel);
		// The captcha comes from the field, not from a parameter: it is the value read in the
		// login click just before this call.
		map.put("captcha", mValString);
		map.put("esn", EsnStr);
		// Build.MODEL is sent as "os" and Build.VERSION.RELEASE as "os_ver".
		map.put("os", android.os.Build.MODEL);
		map.put("os_ver", android.os.Build.VERSION.RELEASE);
		map.put("app_ver", String.valueOf(AppUtils.getVerName(this)));
		map.put("sig_in", sig_in);
		VolleyHttpRequest.String_request(VolleyHttpPath.Login(), map, volley);
	}

	// 获取验证码的post方法
	private void getValCode(String Tel) {
		String sig_in = "/ODM/getCaptcha.action";
		try {
			// If encodeMD5 throws, the exception is only printed and the plain path is sent as
			// "sig_in".
			sig_in = Util.encodeMD5(sig_in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				// 响应中含验证码，不写入日志
				Log.e(TAG, " Val response received");
				ValRes Val = AHttpUtils.getValResponse(response);
				if (Val != null) {
					// The captcha is saved before isSuccess is checked, so any non-null response
					// overwrites "LocalVal".
					mLocalValString = Val.getCaptcha();
					SharedPreferences sp = getSharedPreferences("UserMessage",
							MODE_PRIVATE);
					Editor edit = sp.edit();
					edit.putString("LocalVal", mLocalValString);
					edit.commit();
					if (Val.getIsSuccess().equals("yes")) {
						T.showLong(RegistActivity.this, R.string.send_success);
					} else {
						T.showLong(RegistActivity.this, Val.getError());
					}
				}
			}

			@Override
			public void reqError(String error) {
				Log.e(TAG, "Val error=" + error);
				T.showLong(RegistActivity.this, R.string.send_error);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", Tel);
		map.put("sig_in", sig_in);
		VolleyHttpRequest.String_request(VolleyHttpPath.getTelVal(), map, volley);
	}

	/**
	 * 隐藏软键盘的方法
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is toggled only when an input method is active; toggleSoftInput flips its
		// state, using HIDE_NOT_ALWAYS as the hide flag.
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/* 定义一个倒计时的内部类 */

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			// Restores the label, clickability and background that onTick changed, so the user can
			// request another code.
			mTextViewSendVal.setText(getResources().getString(R.string.send_val));
			mTextViewSendVal.setClickable(true);
			mTextViewSendVal.setBackgroundResource(R.drawable.regist_button);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			mTextViewSendVal
					.setBackgroundResource(R.drawable.defaultclick);
			// Disabling clicks on every tick keeps the send-code view locked until onFinish
			// enables it again.
			mTextViewSendVal.setClickable(false);
			// Shows whole seconds left, rounded down by integer division: 59,400 ms remaining
			// shows "59秒".
			mTextViewSendVal.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
