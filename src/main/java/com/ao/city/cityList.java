/*
 * Lists the cities of one province and saves the chosen one to the user's server profile. onCreate
 * copies the cities from MyDatabase into the citys table, whose second column feeds the adapter.
 * Tapping a row, or the already-selected city, shows a spinner and posts that name with saveCity.
 * On success the name goes back to the caller as the cityname result and the activity finishes; on
 * failure a toast appears and the list stays open.
 */
package com.ao.city;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.adapter.CityAdapter;
import com.ao.aixilian.R;
import com.ao.entity.UpUserRes;
import com.ao.utils.T;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class cityList extends Activity implements View.OnClickListener {
	private static final String TAG = "cityList";
	ListView lv;
	int cityCount = 0;
	private CityAdapter adapter;
	private ImageView mImageViewLeftBack;
	String[][] citys;
	private RelativeLayout mRelativeLayoutSelected;
	private TextView mTextViewCity;
	private TextView mTextViewTitle;
	private ProgressDialog waitingDialog_;
	private String mCity = "";
	private String cityid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_citylist);
		initView();
		Listener();
		getIntentData();
		// provinceList starts this screen only after getCities has found at least one row for this
		// id.
		String provinceid = getIntent().getStringExtra("provinceid");
		MyDatabase myDB = new MyDatabase(this);
		Cursor cCity = myDB.getCities(provinceid);
		cityCount = cCity.getCount();
		citys = new String[cityCount][2];
		// Each row's column 0 and column 1 are copied, so citys[j][1] is the name shown at list
		// position j and later saved.
		for (int j = 0; j < cityCount; j++) {
			citys[j][0] = cCity.getString(0);
			citys[j][1] = cCity.getString(1);
			cCity.moveToNext();
		}
		cCity.close();
		myDB.close();

		adapter = new CityAdapter(this, getData());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showDialog();
				// mCity is set before saveCity because the success handler returns mCity, not its
				// city argument.
				mCity = citys[position][1];
				saveCity(mCity);
			}
		});

	}

	private void getIntentData() {

		Intent i = getIntent();
		mCity = i.getStringExtra("cityname");
		cityid = i.getStringExtra("cityid");
		// Both extras must differ from ""; a missing extra is null, which also passes this check.
		if (!"".equals(mCity) && !"".equals(cityid)) {
			mRelativeLayoutSelected.setVisibility(View.VISIBLE);
			mTextViewCity.setText(mCity);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing spinner from outliving the activity's window.
		dissmissDialog();
	}

	private void initView() {

		lv = (ListView) findViewById(R.id.listview_city);
		mRelativeLayoutSelected = (RelativeLayout) findViewById(R.id.rl_selectedcity);
		mTextViewCity = (TextView) findViewById(R.id.tv_shi);
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.select_city));
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);

	}

	private void Listener() {
		mRelativeLayoutSelected.setOnClickListener(this);
		mImageViewLeftBack.setOnClickListener(this);
	}

	/**
	 * RESULT_OK with a cityname extra is what provinceList reads in onActivityResult to pass the
	 * name further back.
	 */
	void returnResult(String sdata){
	    Intent result = new Intent();
	    result.putExtra("cityname", sdata);
	    setResult(RESULT_OK, result);
	    finish();
	}

	
	public List<String> getData() {
		return asList(citys);
	}

	/**
	 * Only the first cityCount rows are read, and rows with a null name are left out.
	 */
	public List<String> asList(String[][] s) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		for (int i = 0; i < cityCount; i++)
			if (s[i][1] != null)
				l.add(s[i][1]);
		return l;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.rl_selectedcity:
			showDialog();
			// Tapping the selected row saves mCity again, the name that came in with the intent.
			saveCity(mCity);
			break;
		case R.id.header_left:
			// The back arrow finishes without setResult, so the caller gets no data intent.
			finish();
			break;
		}
	}

	/**
	 * Posts the customer id, city name and action 1, with the encrypted path as sig_in, to
	 * VolleyHttpPath.SaveUserInfo; the dialog is dismissed on both outcomes.
	 */
	private void saveCity(final String city) {
		// 上传用户信息
		String sig_in = "/ODM/saveCustomerInfo.action";
		sig_in = AHttpUtils.Encrypt(sig_in);

		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "response :" + response);
				dissmissDialog();
				UpUserRes uup = AHttpUtils.UploadUserMessage(response);
				// Only the literal "yes" counts as success; the error text from the reply is only
				// logged.
				if (uup.getIsSuccess().equals("yes")) {
					T.showShort(cityList.this, R.string.save_success);
					returnResult(mCity);

				} else {

					T.showShort(cityList.this, R.string.save_error);
					Log.e(TAG, "error message :" + uup.getError());
				}

			}

			@Override
			public void reqError(String error) {
				dissmissDialog();
				T.showShort(cityList.this, R.string.save_error);

			}

		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", AHttpUtils.getCustemId(this));
		map.put("sig_in", sig_in);
		map.put("city", city);
		map.put("action", "1");

		VolleyHttpRequest.String_request(VolleyHttpPath.SaveUserInfo(), map,
				volley);

	}

	private void showDialog() {

		// One dialog is created lazily and reused across saves; it is cancelable, so the user can
		// hide it while the request goes on.
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(this);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(getResources().getString(
					R.string.progressing));
		}
		waitingDialog_.show();
	}

	private void dissmissDialog() {
		if (waitingDialog_ != null)
			waitingDialog_.dismiss();
	}
}
