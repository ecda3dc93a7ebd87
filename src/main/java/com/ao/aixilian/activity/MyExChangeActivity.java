/*
 * Shows the customer's points-exchange records in a pull-to-refresh list, with the total points
 * shown in a text view above it. onCreate wires the back button and list callbacks, shows a
 * spinner, binds the adapter to mAllLists and requests the first page with last_id "-1". Refresh
 * always re-requests the first page after 2 seconds, and load-more passes the last record's used
 * id. A "yes" response updates the total, toggles the gestures and notifies the adapter. Errors
 * only dismiss the spinner and stop the list indicators.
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

import com.ao.adapter.MyExChangeAdapter;
import com.ao.aixilian.R;
import com.ao.entity.MyExChangeDatas;
import com.ao.entity.MyExChangeRes;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.com.cctest.view.XListView;

public class MyExChangeActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private TextView mTextViewBack;

	private TextView mTextViewMoney;
	private static final String TAG = "GetMoneyDetailActivity";
	private ProgressDialog waitingDialog_;
	private XListView mListView;
	/**
	 * Most recent page from the server, held only until it is appended to mAllLists.
	 */
	private List<MyExChangeDatas> mLists;
	private MyExChangeAdapter exChangeAdapter;
	/**
	 * Backing list shared with the adapter; it is only cleared and appended in place so the
	 * adapter keeps the same instance.
	 */
	private List<MyExChangeDatas> mAllLists;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_ex_change);
		initView();
		Listener();
		showDialog();
		mListView.setPullLoadEnable(true);
		mAllLists = new ArrayList<>();

		exChangeAdapter = new MyExChangeAdapter(this, mAllLists);
		if (exChangeAdapter != null) {

			// 把ListView 设置成自定义的Adapter
			mListView.setAdapter(exChangeAdapter);

		}
		// "-1" marks a first-page request; only that value lets a successful response clear
		// mAllLists.
		getMyExChangeMessage(AHttpUtils.getCustemId(this),"-1");
		// Created after the first request; onRefresh and onLoadMore post delayed work onto it.
		mHandler = new Handler();
	}
	protected void onResume() {

		super.onResume();

		// Until rows arrive, both gestures stay off, and the success handler turns them back on.
		if (mAllLists.size() == 0) {
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
		} else {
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

	/**
	 * 获取积分兑换列表
	 * @param CustomId
	 * @param requestid
	 */
	private void getMyExChangeMessage(String CustomId,final String requestid) {

		String sig_in = "/ODM/getUsedCent.action";
		sig_in = AHttpUtils.Encrypt(sig_in);

		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {

				dissmissDialog();
				onLoad();
				Log.i(TAG, "getMyExChangeMessage response :" + response);
				MyExChangeRes res = AHttpUtils.getMyExChange(response);

				mLists = res.getLists();
				// A refresh replaces the rows only on a "yes" answer, while load-more pages are
				// appended.
				if ("-1".equals(requestid) && res.getIsSuccess().equals("yes")) {
					mAllLists.clear();
				}
				// The page is appended before the success flag is checked.
				mAllLists.addAll(mLists);

				if (res.getIsSuccess().equals("yes")) {
					if (mAllLists.size() == 0) {
						mListView.setPullRefreshEnable(false);
						mListView.setPullLoadEnable(false);
					}else{
						mListView.setPullRefreshEnable(true);
						mListView.setPullLoadEnable(true);
					}
					// The points total and the adapter refresh happen only on a "yes" response.
					mTextViewMoney.setText(res.getCountCent());
					exChangeAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void reqError(String error) {
				Log.e(TAG, "error=" + error);
				dissmissDialog();
				onLoad();
			}
		};
		Log.e("requestid", "requestid" + requestid);

		Map<String, String> map = new HashMap<>();
		map.put("sig_in", sig_in);
		map.put("customer_id", CustomId);
		map.put("last_id",requestid);
		map.put("refresh_num","10");

		VolleyHttpRequest.String_request(VolleyHttpPath.getMyExchange(), map,
				volley);

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;

			default:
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

	/**
	 * 销毁Mprogress对话框
	 */
	private void dissmissDialog() {
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}
	/**
	 * 刷新最新加载数据
	 */
	@Override
	public void onRefresh() {
		// Unlike load-more, this refetches the first page even when the list is empty.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getMyExChangeMessage(AHttpUtils.getCustemId(MyExChangeActivity.this),"-1");
			}
		}, 2000);
	}

	/**
	 * 更多数据点击
	 */
	@Override
	public void onLoadMore() {
		Log.i(TAG,"刷新最新");
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// Reads the last element of mAllLists, relying on load-more being disabled while
				// the list is empty.
				getMyExChangeMessage(AHttpUtils.getCustemId(MyExChangeActivity.this),mAllLists.get(mAllLists.size() - 1).getUsed_id());

			}
		}, 2000);
	}

	/**
	 * 停止刷新，停止加载，加载时间
	 */
	private void onLoad() {
		// Both indicators are stopped because either gesture may have started the finished
		// request.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
}
