/*
 * Edits the user's nickname: the Complete button sends the trimmed text to the user-info endpoint
 * behind a waiting dialog. When the server answers "yes", the name is returned to the caller under
 * "username" and the screen closes. Cancel closes without setting a result.
 */
package com.ao.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.UpUserRes;
import com.ao.utils.T;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class EditUserNameView extends Activity implements OnClickListener {

	private static final String TAG = "EditUserNameView";
	private ProgressDialog waitingDialog_;
	
	private TextView mTextViewComplete;
	private TextView mTextViewCancel;
	private EditText mEditTextUsername;
	/**
	 * Captured when Complete is tapped and read again in the success callback, so the returned
	 * name is the one that was sent.
	 */
	private String mUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_user_name_view);
		
		initView();

	}

	private void initView() {
		
		mEditTextUsername = (EditText) findViewById(R.id.tv_username);
		
		mTextViewComplete = (TextView) findViewById(R.id.tv_complete);
		mTextViewComplete.setOnClickListener(this);
		
		mTextViewCancel = (TextView) findViewById(R.id.tv_cancel);
		mTextViewCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_complete:
			// Surrounding whitespace is removed; a blank field is sent as an empty string.
			mUsername = mEditTextUsername.getText().toString().trim();
			
			showDialog();
			saveUsername();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only customer_id and nick_name are posted here, and the callbacks decide whether the screen
	 * closes.
	 */
	private void saveUsername() {
		// 访问成功返回
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			public void reqSuccess(String response) {
				dissmissDialog();
				Log.i(TAG, "response :" + response);

				UpUserRes uup = AHttpUtils.UploadUserMessage(response);


				// Any value other than "yes" keeps the screen open so the user can try again.
				if (uup.getIsSuccess().equals("yes")) {
					T.showShort(EditUserNameView.this, R.string.save_success);
					Intent intent = new Intent();
					intent.putExtra("username", mUsername);
					setResult(RESULT_OK, intent);  
					finish();
				} else {
					dissmissDialog();
					T.showShort(EditUserNameView.this, R.string.save_error);
					Log.e(TAG, "error message :" + uup.getError());
				}

			}

			// 访问失败返回
			public void reqError(String error) {
				dissmissDialog();
				T.showShort(EditUserNameView.this, R.string.save_error);

			}

		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", AHttpUtils.getCustemId(this));
		map.put("nick_name", mUsername);

		VolleyHttpRequest.String_request(VolleyHttpPath.SaveUserInfo(), map,
				volley);
	}
	
	private void showDialog() {
		// Built once and reused on later Complete taps; its message comes from the progressing
		// string resource.
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(EditUserNameView.this);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(getResources().getString(R.string.progressing));
		}
		waitingDialog_.show();
	}

	private void dissmissDialog() {
		// The null check allows calls before any dialog exists.
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}
}
