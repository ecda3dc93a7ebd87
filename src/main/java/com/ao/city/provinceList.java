/*
 * Lets the user pick a province, then either opens cityList for its cities or, when the province
 * has none, saves the province name itself as the city. onCreate copies the provinces from
 * MyDatabase into the provinces table once, and each tap queries the city count again for that
 * province. A city picked in cityList comes back through onActivityResult and is passed on
 * unchanged as this activity's own cityname result. A direct save finishes with the same kind of
 * result. The current city and province from the launching intent are forwarded so cityList can
 * show the selection.
 */
package com.ao.city;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.adapter.ProvinceAdapter;
import com.ao.aixilian.R;
import com.ao.entity.Province;
import com.ao.entity.UpUserRes;
import com.ao.utils.T;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class provinceList extends Activity implements View.OnClickListener{
	private static final String TAG = "provinceList";
	ListView lv;
	/**
	 * cityCount is overwritten by each tap and only decides between saving directly and opening
	 * cityList.
	 */
	int provinceCount=0;
	int cityCount=0;
	Context mcontext;
	private ProvinceAdapter adapter;
	String[][] provinces;
	private ImageView mImageViewLeftBack;
	private RelativeLayout mRelativeLayoutSelected;
	private TextView mTextViewProvince;
	private TextView mTextViewTitle;
	private ProgressDialog waitingDialog_;
	private String mCity = "";
	private String mcityid="";
	private String mcityname="";
	private String mprovinceid;
	private String mprovincename;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_provincelist);
		initView();
		initListener();
		getIntentData();
		// mcontext is set before any listener can fire, so the click handlers can use it to build
		// intents.
		mcontext = this;
		MyDatabase myDB=new MyDatabase(this);
		Cursor cProvinces=myDB.getProvinces();
		provinceCount=cProvinces.getCount();
		provinces=new String[provinceCount][2];
		// Column 0 holds the id passed as provinceid and column 1 the name shown in the list, as
		// the tap handler uses them.
		for(int j=0;j<provinceCount;j++){
			provinces[j][0]=cProvinces.getString(0);
			provinces[j][1]=cProvinces.getString(1);
			cProvinces.moveToNext();
		}
		cProvinces.close();
		myDB.close();

		adapter=new ProvinceAdapter(this, getData());  
        lv.setAdapter(adapter);  
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i=new Intent(mcontext,cityList.class);
				i.putExtra("provinceid", provinces[position][0]);
				i.putExtra("provincename", provinces[position][1]);
				// The city extras carry the current choice from the launching intent on to
				// cityList.
				i.putExtra("cityname", mCity);
				i.putExtra("cityid", mcityid);
				MyDatabase myDB=new MyDatabase(provinceList.this);
				// Cities are only counted here; cityList runs its own query for the rows.
				Cursor cCity=myDB.getCities(provinces[position][0]);
				cityCount=cCity.getCount();
				cCity.close();
				myDB.close();
				// a province without cities is saved directly as the city
				if(cityCount==0){
					showDialog();
					// The province name is saved as the city, and mCity is set first because the
					// success handler returns mCity.
					mCity = i.getStringExtra("provincename");
					saveCity(mCity);
				}else{
				// Request code 1 is not checked in onActivityResult; any returned data is treated
				// as the city result.
				startActivityForResult(i,1);
				// Build.VERSION.SDK is a string, so it is parsed before the comparison with the
				// ECLAIR level; the custom transition runs only from that level up.
				if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
				    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out); 
				}
				}
			}
		});	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing on destroy keeps a showing spinner from outliving this activity's window.
		dissmissDialog();
	}

	private void getIntentData() {

		// getExtras is used without a null check, so callers must start this screen with extras.
		Bundle bundle = getIntent().getExtras();
		// A Province under the key province shows the selected-province row and sets the id and
		// name that the row's click uses.
		if(bundle.getSerializable("province") != null) {
			Province p = (Province) bundle.getSerializable("province");
			mprovinceid = p.getProvinceid();
			mprovincename = p.getProvincename();
			mRelativeLayoutSelected.setVisibility(View.VISIBLE);
			mTextViewProvince.setText(mprovincename);
		}
		// An empty string keeps the "" default.
		if (!"".equals(bundle.getString("cityid"))) {
			mcityid = bundle.getString("cityid");
		}
		if (!"".equals(bundle.getString("cityname"))) {
			mCity = bundle.getString("cityname");
		}
	}

	
	private void initView() {
		
		lv = (ListView) findViewById(R.id.listview_province);
		mRelativeLayoutSelected = (RelativeLayout) findViewById(R.id.rl_selectedsheng);
		mTextViewProvince = (TextView) findViewById(R.id.tv_sheng);
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString((R.string.select_provice)));
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);

	}

	private void initListener() {
		mRelativeLayoutSelected.setOnClickListener(this);
		mImageViewLeftBack.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// cityList's back arrow finishes without setResult, so data is null and this list stays
		// open for another pick.
		if (data != null) {
		String cityname = data.getStringExtra("cityname");
		returnResult(cityname);
		}
	}
	void returnResult(String sdata){
	    Intent result = new Intent();
	    result.putExtra("cityname", sdata);
	    setResult(RESULT_OK, result);
	    finish();
	}
	  public List<String> getData(){  
	        return asList(provinces);
	    }
	  	
	  public List<String> asList(String[][] s){
		  java.util.List<String> l = new java.util.ArrayList<String>();
		  for (int i = 0; i < provinceCount; i++) if (s[i][1] != null) l.add(s[i][1]);
		  return l;
	  }

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.rl_selectedsheng:
			// The selected row behaves like tapping that province in the list, but it uses the id
			// and name taken from the intent's Province.
			Intent i=new Intent(mcontext,cityList.class);
			i.putExtra("provinceid", mprovinceid);
			i.putExtra("provincename", mprovincename);
			i.putExtra("cityname", mCity);
			i.putExtra("cityid", mcityid);
			MyDatabase myDB=new MyDatabase(this);
			Cursor cCity=myDB.getCities(mprovinceid);
			cityCount=cCity.getCount();
			cCity.close();
			myDB.close();
			if(cityCount==0){
				showDialog();
				mCity = i.getStringExtra("provincename");
				saveCity(mCity);
			}else{
			startActivityForResult(i,1);
			if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out); 
			}
			}
			break;
		case R.id.header_left:
			finish();
			break;
		}
	}

	private void showDialog() {

		// One spinner is built lazily and reused; because it is cancelable, it can be hidden while
		// the save request still runs.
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
	
	/**
	 * Sends the same request as cityList.saveCity: customer id, city, action 1 and the encrypted
	 * path as sig_in, posted to VolleyHttpPath.SaveUserInfo.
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
				if (uup.getIsSuccess().equals("yes")) {
					T.showShort(provinceList.this, R.string.save_success);
					// The result is built here rather than through returnResult, with the same
					// cityname extra and RESULT_OK.
					Intent result = new Intent();
					result.putExtra("cityname", mCity);
					setResult(RESULT_OK, result);
					finish();

				} else {

					// On a "no" reply or a request error the list stays open, and another province
					// can be picked.
					T.showShort(provinceList.this, R.string.save_error);
					Log.e(TAG, "error message :" + uup.getError());
				}

			}

			@Override
			public void reqError(String error) {
				dissmissDialog();
				T.showShort(provinceList.this, R.string.save_error);

			}

		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", AHttpUtils.getCustemId(this));
		map.put("city", city);
		map.put("sig_in", sig_in);
		map.put("action", "1");

		VolleyHttpRequest.String_request(VolleyHttpPath.SaveUserInfo(), map,
				volley);

	}
}
