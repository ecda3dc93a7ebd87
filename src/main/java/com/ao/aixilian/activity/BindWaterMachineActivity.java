/*
 * Lets the user bind a water softener code to their account, or clear the locally stored one. The
 * softener value stored through AHttpUtils is the shared state. SetView reads it to choose between
 * the "nothing bound" form and the bound-code panel with its unbind button. Submit shows a spinner
 * and posts the customer id and typed code through VolleyHttpRequest. A "yes" reply saves the code
 * locally and closes the screen. SetView runs in both onCreate and onResume, so the screen matches
 * the stored value again whenever it returns to the foreground.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/** 绑定软水器 界面*/
public class BindWaterMachineActivity extends Activity implements OnClickListener {
    private ImageView mImageViewLeftBack;
    private TextView mTextViewTitle;
    private RelativeLayout mRelativeLayoutHasMac;
    private LinearLayout mLinearLayoutNoMac;
    private TextView mTextViewMac,mTextViewUnbind,mTextViewSubmit;
    private String mMac;
    private EditText mEditText;
    private static final String TAG="BindWaterMachineActivity";
    private String testValue =" ";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_water_machine);
		initView();
		Listener();
        SetView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		SetView();
	}
	
	/** 
	 * 1、当没有软水器数据，则 显示 没有软水器绑定的界面
	 * 2、当有软水器数据，则 显示 有软水器绑定的界面
	 */
	private void SetView() {
        // An empty stored string means no softener is bound; any other value counts as bound and
        // is shown as-is in mTextViewMac.
        if (AHttpUtils.getSoftener(BindWaterMachineActivity.this).equals("")) {
            mLinearLayoutNoMac.setVisibility(View.VISIBLE);
            mRelativeLayoutHasMac.setVisibility(View.GONE);
            mTextViewUnbind.setVisibility(View.GONE);
        }else{
            mLinearLayoutNoMac.setVisibility(View.GONE);
            mRelativeLayoutHasMac.setVisibility(View.VISIBLE);
            mTextViewUnbind.setVisibility(View.VISIBLE);
            mTextViewMac.setText(AHttpUtils.getSoftener(BindWaterMachineActivity.this));
        }

	}
	
	private void initView() {
        mTextViewTitle = (TextView) findViewById(R.id.header_text);
        mTextViewTitle.setText(getResources().getString(R.string.mywashmachine));
        mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
        mImageViewLeftBack.setVisibility(View.VISIBLE);
        mRelativeLayoutHasMac = (RelativeLayout) findViewById(R.id.rl);
        mLinearLayoutNoMac = (LinearLayout) findViewById(R.id.ll_novalue);
        mTextViewMac = (TextView) findViewById(R.id.tv_mac);
        mTextViewUnbind = (TextView) findViewById(R.id.tv_button);
        mTextViewSubmit = (TextView) findViewById(R.id.tv_submit);
        mEditText = (EditText) findViewById(R.id.et_code);
	}
	
	private void Listener(){
		mImageViewLeftBack.setOnClickListener(this);
		mTextViewUnbind.setOnClickListener(this);
		mTextViewSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			//提交
			mMac = mEditText.getText().toString();
            showDialog();
			SubmitMac(AHttpUtils.getCustemId(this),mMac);
			break;
		case R.id.tv_button:
			//解绑
            AHttpUtils.SaveSoftener(BindWaterMachineActivity.this, "");
            SetView();
			break;
		case R.id.header_left:
			BindWaterMachineActivity.this.finish();
			break;
		}
	}

    /** 绑定软水器mac地址 */
    private void SubmitMac(String customId, final String softener){
        // Both callbacks dismiss the spinner opened before the request, so it closes whether the
        // call succeeds or fails.
        VolleyHandler<String> volley = new VolleyHandler<String>(){
            @Override
            public void reqSuccess(String result) {
                dissmissDialog();
                Log.i(TAG, "response :"+result);
                UpUserRes uup = AHttpUtils.UploadUserMessage(result);
                // Only the exact string "yes" counts as success; any other value shows the error
                // toast and logs the server's error text.
                if(uup.getIsSuccess().equals("yes")){//绑定成功
                    // The softener value is saved only here, so a failed or rejected submit leaves
                    // the previous local value untouched.
                    AHttpUtils.SaveSoftener(BindWaterMachineActivity.this,softener);
                    T.showShort(BindWaterMachineActivity.this, R.string.submit_success);
                    BindWaterMachineActivity.this.finish();
                }else{//绑定失败
                    T.showShort(BindWaterMachineActivity.this,R.string.submit_error);
                    Log.e(TAG,"error message :"+uup.getError());
                }
            }
            
            @Override
            public void reqError(String error){
                dissmissDialog();
                T.showShort(BindWaterMachineActivity.this, R.string.submit_error);
            }
        };
        
        Map<String, String> map = new HashMap<String, String>();
        // customer_id is read from AHttpUtils.getCustemId(this) when the request is built; the
        // customId parameter is not consulted.
        map.put("customer_id", AHttpUtils.getCustemId(this));
        map.put("softener", softener);
        VolleyHttpRequest.String_request(VolleyHttpPath.SaveUserInfo(), map, volley);
    }
    /**
     * Created lazily by showDialog and then reused for every later submit.
     */
    private ProgressDialog waitingDialog_;

    private void showDialog() {
        if (waitingDialog_ == null) {
            waitingDialog_ = new ProgressDialog(BindWaterMachineActivity.this);
            waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog_.setTitle(null);
            waitingDialog_.setIndeterminate(false);
            // Because the dialog is cancelable, the user can close it with back while the request
            // keeps running, and its callback still fires.
            waitingDialog_.setCancelable(true);
            waitingDialog_.setMessage(getResources().getString(
                    R.string.progressing));
        }
        waitingDialog_.show();
    }

    /**
     * The null check covers a call made before showDialog has ever created the dialog.
     */
    private void dissmissDialog() {
        if (waitingDialog_ != null)
            waitingDialog_.dismiss();
    }

}
