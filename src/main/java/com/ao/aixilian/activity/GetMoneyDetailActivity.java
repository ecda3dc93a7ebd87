/*
 * Shows a paged list of money detail entries and a total, loaded from the server ten entries at a
 * time. getDetailMessage sends last_id "-1" for the first page or a refresh, and the cent_id of
 * the last loaded entry for the next page. The adapter is bound to mAllLists, so appending to it
 * and calling notifyDataSetChanged updates the list in place. Pull-to-refresh and load-more are
 * enabled only while entries exist. Both gestures fetch after a 2000 ms delay posted on mHandler.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ao.adapter.GetMoneyAdapter;
import com.ao.aixilian.R;
import com.ao.entity.DetailDatas;
import com.ao.entity.MoneyDetailRes;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.com.cctest.view.XListView;

public class GetMoneyDetailActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private static final String TAG = "GetMoneyDetailActivity";
	private TextView mTextViewBack;
	private XListView mListView;
	/**
	 * mLists holds only the latest page. mAllLists gathers every page and is the list the adapter
	 * reads.
	 */
	private List<DetailDatas> mLists;
	private List<DetailDatas> mAllLists;
	private TextView mTextViewMoney;
	private GetMoneyAdapter moneyAdapter;
	private ProgressDialog waitingDialog_;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_money_detail);
		initView();
		Listener();
		showDialog();
		mListView.setPullLoadEnable(true);
		mAllLists = new ArrayList<DetailDatas>();
		moneyAdapter = new GetMoneyAdapter(GetMoneyDetailActivity.this, mAllLists);
		if (moneyAdapter!=null) {
			mListView.setAdapter(moneyAdapter);
		}
		getDetailMessage(
				AHttpUtils.getCustemId(GetMoneyDetailActivity.this), "-1");
		// This handler is used only by onRefresh and onLoadMore to delay their fetches.
		mHandler = new Handler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume, mAllLists is still empty unless the response has already arrived.
		// So the gestures start off until reqSuccess turns them on again.
		if (mAllLists.size()==0) {
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
		}else{
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
		}
	}
	
	private void initView() {
		mTextViewBack = (TextView) findViewById(R.id.tv_back);
		mListView = (XListView) findViewById(R.id.lv);
		mTextViewMoney = (TextView) findViewById(R.id.tv_money);
	}

	private void Listener() {
		mTextViewBack.setOnClickListener(this);
		mListView.setXListViewListener(this);
	}


	private void getDetailMessage(String CustomId,final String requestid){
		String sig_in = "/ODM/getCent.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				dissmissDialog();
				// onLoad stops the refresh and the load-more indicators, whichever gesture started
				// the request.
				onLoad();
				Log.i(TAG, "response :" + response);
				MoneyDetailRes res = AHttpUtils.getMoneyDetails(response);
				mLists = res.getLists();
				// For example, a refresh sends -1, and on success the old entries are cleared so
				// the reply replaces them. A load-more sends a cent_id, so its entries are
				// appended after the existing ones.
				if ("-1".equals(requestid) && res.getIsSuccess().equals("yes")) {
					mAllLists.clear();
				}
				// The page is appended whether or not isSuccess is yes. The total and the list
				// view are refreshed only on success.
				mAllLists.addAll(mLists);
				if (res.getIsSuccess().equals("yes")) {
					if (mAllLists.size()==0) {
						mListView.setPullRefreshEnable(false);
						mListView.setPullLoadEnable(false);
					}else{
						mListView.setPullRefreshEnable(true);
						mListView.setPullLoadEnable(true);
					}
					mTextViewMoney.setText(res.getCountCent());
					moneyAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void reqError(String error) {
				Log.e(TAG, "eorror=" + error);
				dissmissDialog();
				onLoad();
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sig_in);
		map.put("customer_id", CustomId);
		map.put("last_id", requestid);
		// This is the number of entries asked for in each request.
		map.put("refresh_num", "10");
		VolleyHttpRequest.String_request(VolleyHttpPath.getWashMoneyDetail(),
				map, volley);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}
	

	private void showDialog() {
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
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}

	@Override
	public void onRefresh() {
		 mHandler.postDelayed(new Runnable() {  
	            @Override  
	            public void run() {   
	            	getDetailMessage(AHttpUtils.getCustemId(GetMoneyDetailActivity.this),"-1");
	            }  
	        }, 2000);  
	}

	@Override
	public void onLoadMore() {
		Log.i(TAG, "刷新最新");
		mHandler.postDelayed(new Runnable() {  
            @Override  
            public void run() {   
            	// The last loaded entry's cent_id becomes last_id, so the server continues after
            	// it.
            	getDetailMessage(AHttpUtils.getCustemId(GetMoneyDetailActivity.this),mAllLists.get(mAllLists.size()-1).getCent_id());
            }  
        }, 2000);  
	}

	private void onLoad() { 
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Sets the header's last-refresh label to a fixed string after every response.
		mListView.setRefreshTime("刚刚");
	}
}
