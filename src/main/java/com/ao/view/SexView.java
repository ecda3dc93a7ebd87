/*
 * Lets the user pick male or female and returns the choice to the caller under "sex". It also
 * posts the choice to the user-info endpoint. The result is set and the activity finishes right
 * after the request is started, so the caller's value does not depend on the server's answer; the
 * callbacks only show toasts. Tapping the background, Cancel or the back key closes the screen
 * with a slide animation and no result.
 */
package com.ao.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ao.aixilian.R;
import com.ao.entity.UpUserRes;
import com.ao.utils.T;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SexView extends Activity implements OnClickListener {

	public static final String TAG = "SexView";

	private ProgressDialog waitingDialog_;
	
	private RelativeLayout mRelativeLayoutBg;
	private LinearLayout mLayoutMale;
	private LinearLayout mLayoutFeMale;
	private LinearLayout mLayoutCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sex_view);

		initView();
		initListener();
	}

	private void initView() {
		
		mRelativeLayoutBg = (RelativeLayout) findViewById(R.id.rl_photobg);
		mLayoutMale = (LinearLayout) findViewById(R.id.ll_man);
		mLayoutFeMale = (LinearLayout) findViewById(R.id.ll_female);
		mLayoutCancel = (LinearLayout) findViewById(R.id.ll_cancel);
	}

	private void initListener() {
		
		mRelativeLayoutBg.setOnClickListener(this);
		mLayoutMale.setOnClickListener(this);
		mLayoutFeMale.setOnClickListener(this);
		mLayoutCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_photobg:
			back();
			break;
		case R.id.ll_cancel:
			back();
			break;
		case R.id.ll_man:
			Intent manintent = new Intent();
			// The value is the localized male string, so the caller receives and the server stores
			// the displayed word rather than a code.
			manintent.putExtra("sex", this.getResources().getString(R.string.male));
			// setResult comes before finish so the caller receives the choice whatever the upload
			// outcome.
			setResult(RESULT_OK, manintent);  

			showDialog();
			saveSex(this.getResources().getString(R.string.male));
			
			// The activity closes without waiting for the response; the callbacks still use this
			// activity as the context for their toasts.
			finish();
			break;
		case R.id.ll_female:
			Intent femaleintent = new Intent();
			femaleintent.putExtra("sex", this.getResources().getString(R.string.female));
			setResult(RESULT_OK, femaleintent); 
			
			// This branch sends the request without showing the waiting dialog.
			saveSex(this.getResources().getString(R.string.female));
			
			finish();
			break;
		default:
			break;
		}

	}

	private void back() {
		finish();
		overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		dissmissDialog();
	}
   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The repeat-count check makes a held back key trigger back() only once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void saveSex(String sex){
		// The action path is encrypted by AHttpUtils.Encrypt and sent as "sig_in", the same way
		// the head-image upload does it.
		String sig_in="/ODM/saveCustomerInfo.action";		
		sig_in=AHttpUtils.Encrypt(sig_in);
		
		// 访问成功返回
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			public void reqSuccess(String response) {
				Log.i(TAG, "response :" + response);
				dissmissDialog();

				UpUserRes uup = AHttpUtils.UploadUserMessage(response);


				// Only the exact string "yes" counts as success; either way the outcome is just a
				// toast, since the result was already set.
				if (uup.getIsSuccess().equals("yes")) {
					T.showShort(SexView.this, R.string.save_success);
				} else {
					T.showShort(SexView.this, R.string.save_error);
					Log.e(TAG, "error message :" + uup.getError());
				}

			}

			// 访问失败返回
			public void reqError(String error) {
				dissmissDialog();
				T.showShort(SexView.this, R.string.save_error);

			}

		};
		// The form fields are the customer id, the encrypted path, the chosen sex string and
		// action "1".
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", AHttpUtils.getCustemId(SexView.this));
		map.put("sig_in", sig_in);
		map.put("sex", sex);
		map.put("action", "1");

		VolleyHttpRequest.String_request(VolleyHttpPath.SaveUserInfo(), map,
				volley);
	}
	
	private void showDialog() {
		// Built once and reused; only the male branch calls this.
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(SexView.this);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(getResources().getString(R.string.progressing));
		}
		waitingDialog_.show();
	}

	private void dissmissDialog() {
		// waitingDialog_ may still be null here when only the female branch ran, so the check is
		// needed.
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}
}
