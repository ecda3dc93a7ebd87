/*
 * Lets the user pick one of five water values and save it to the server. A tile click resets all
 * five tiles to their unselected look, highlights the tapped one, records its value (10 to 50 in
 * steps of 10) in WaterValue and enables the save view. Saving shows a spinner and posts the
 * customer id, the chosen value and an encoded path. On a "yes" reply it opens MyWashWaterActivity
 * with the value under "yingdu" and finishes; otherwise it dismisses the spinner and shows
 * save_error.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.entity.SaveWaterRes;
import com.ao.utils.T;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存我的洗脸水的activity
 *
 */
public class SaveMyWaterActivity extends Activity implements OnClickListener {

    private static final String TAG = "SaveMyWaterActivity";
	private ImageView mImageViewLeftBack;
	private TextView mTextViewTitle;
	private TextView mTextViewValue1, mTextViewValue2, mTextViewValue3,
			mTextViewValue4, mTextViewValue5, mTextViewSave;
	/**
	 * Placeholder until a tile is picked. The save view stays unclickable until then, so the value
	 * posted is one of "10" to "50".
	 */
	private String WaterValue = " ";
	
	private ProgressDialog waitingDialog_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_save_my_water);
		initView();
		Listener();
	}

	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle
				.setText(getResources().getString(R.string.wodexilianshui));
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		mTextViewValue1 = (TextView) findViewById(R.id.tv_value1);
		mTextViewValue2 = (TextView) findViewById(R.id.tv_value2);
		mTextViewValue3 = (TextView) findViewById(R.id.tv_value3);
		mTextViewValue4 = (TextView) findViewById(R.id.tv_value4);
		mTextViewValue5 = (TextView) findViewById(R.id.tv_value5);
		mTextViewSave = (TextView) findViewById(R.id.tv_save);
	}

	// 初始化监听
	private void Listener() {
		mImageViewLeftBack.setOnClickListener(this);
		mTextViewSave.setOnClickListener(this);
		// This must follow setOnClickListener, which makes a view clickable again; in the reverse
		// order the save view would be enabled before any value is chosen.
		mTextViewSave.setClickable(false); // 选了硬度后才能保存
		mTextViewValue1.setOnClickListener(this);
		mTextViewValue2.setOnClickListener(this);
		mTextViewValue3.setOnClickListener(this);
		mTextViewValue4.setOnClickListener(this);
		mTextViewValue5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_value1:
			// Resetting all tiles before highlighting the tapped one keeps exactly one tile shown
			// as selected.
			SetDefaultVaule();
			SetValue1();
			SetButtonClick();
			break;
		case R.id.tv_value2:
			SetDefaultVaule();
			SetValue2();
			SetButtonClick();
			break;
		case R.id.tv_value3:
			SetDefaultVaule();
			SetValue3();
			SetButtonClick();
			break;
		case R.id.tv_value4:
			SetDefaultVaule();
			SetValue4();
			SetButtonClick();
			break;
		case R.id.tv_value5:
			SetDefaultVaule();
			SetValue5();
			SetButtonClick();
			break;
		case R.id.tv_save:
			showDialog();
			// The customer id comes from AHttpUtils.getCustemId. WaterValue is passed as the final
			// watervalue so that the success callback can forward the same value.
			SaveWaterValue(AHttpUtils.getCustemId(this), WaterValue);
			break;
		case R.id.header_left:
			finish();
		default:
			break;
		}
	}

	/**
	 * Sets every tile back to its own unselected drawable and colour; each SetValueN call then
	 * changes only its own tile.
	 */
	private void SetDefaultVaule() {
		mTextViewValue1.setBackgroundResource(R.drawable.a);
		mTextViewValue2.setBackgroundResource(R.drawable.b);
		mTextViewValue3.setBackgroundResource(R.drawable.c);
		mTextViewValue4.setBackgroundResource(R.drawable.d);
		mTextViewValue5.setBackgroundResource(R.drawable.e);

		mTextViewValue1.setTextColor(getResources().getColor(
				R.color.value1_color));
		mTextViewValue2.setTextColor(getResources().getColor(
				R.color.value2_color));
		mTextViewValue3.setTextColor(getResources().getColor(
				R.color.value3_color));
		mTextViewValue4.setTextColor(getResources().getColor(
				R.color.value4_color));
		mTextViewValue5.setTextColor(getResources().getColor(
				R.color.value5_color));

	}

	private void SetValue1() {
		mTextViewValue1.setBackgroundResource(R.drawable.aclick);
		mTextViewValue1.setTextColor(getResources().getColor(R.color.white));
		// Tile 1 maps to "10", and the other tiles follow the same pattern up to tile 5, which
		// maps to "50".
		WaterValue = "10";
	}

	private void SetValue2() {
		mTextViewValue2.setBackgroundResource(R.drawable.bclick);
		mTextViewValue2.setTextColor(getResources().getColor(R.color.white));
		WaterValue = "20";
	}

	private void SetValue3() {
		mTextViewValue3.setBackgroundResource(R.drawable.cclick);
		mTextViewValue3.setTextColor(getResources().getColor(R.color.white));
		WaterValue = "30";
	}

	private void SetValue4() {
		mTextViewValue4.setBackgroundResource(R.drawable.dclick);
		mTextViewValue4.setTextColor(getResources().getColor(R.color.white));
		WaterValue = "40";
	}

	private void SetValue5() {
		mTextViewValue5.setBackgroundResource(R.drawable.eclick);
		mTextViewValue5.setTextColor(getResources().getColor(R.color.white));
		WaterValue = "50";
	}

	/**
	 * Enables the save view and swaps its background to show that it is active; nothing in this
	 * activity disables it again.
	 */
	private void SetButtonClick() {
		mTextViewSave.setClickable(true);
		mTextViewSave.setBackgroundResource(R.drawable.lvonclick);
	}

	// 保存洗脸水信息的接口方法
	private void SaveWaterValue(String CustomId, final String watervalue) {
		String sig_in = "/ODM/saveWaterQuality.action";
		// The path is run through AHttpUtils.Encrypt and sent as "sig_in".
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response){
				Log.i(TAG,"response :"+response);
				dissmissDialog();
				SaveWaterRes saveWaterRes= AHttpUtils.SaveWaterResponse(response);
				// Only "yes" counts as success: the chosen value is handed to MyWashWaterActivity
				// as "yingdu" and this screen closes.
				if(saveWaterRes.getIsSuccess().equals("yes")){
					T.showShort(SaveMyWaterActivity.this,R.string.save_success);
					Intent intent = new Intent(SaveMyWaterActivity.this,MyWashWaterActivity.class);
					intent.putExtra("yingdu",watervalue);
					startActivity(intent);
					finish();
				}else{
					dissmissDialog();
					Log.e(TAG,"IsSuccess is no");
					T.showShort(SaveMyWaterActivity.this,R.string.save_error);
				}
			}

			@Override
			public void reqError(String error){
				// On a request failure the spinner is closed and save_error is shown. The
				// selection and the enabled save view remain, so the user can try again.
				dissmissDialog();
				T.showShort(SaveMyWaterActivity.this,R.string.save_error);
			}
		};

		Map<String,String> map = new HashMap<String,String>();
		map.put("customer_id",CustomId);
		map.put("water_id",watervalue);
		map.put("sig_in",sig_in);
		VolleyHttpRequest.String_request(VolleyHttpPath.saveWaterValue(),map,volley);
	}

	/**
	 * 显示等待中的ProgressDialog
	 */
	private void showDialog() {
		// The dialog is built on the first save and reused afterwards; setCancelable(true) lets
		// the back key dismiss it.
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
	}

	/**
	 * 关闭等待中的ProgressDialog
	 */
	private void dissmissDialog() {
		// The null check lets this be called whether or not showDialog has run.
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}
}
