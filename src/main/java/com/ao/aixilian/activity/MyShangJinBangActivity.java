/*
 * Bounty-ranking screen that sends two server requests at start-up: getShangJinRate fetches the
 * user's tier and prize-pool figures, and getBoundyList fetches a ranked list. onCreate shows one
 * shared progress dialog before either request is sent, and the success handler of either request
 * dismisses it. List rows are appended to mAllLists, the list the ShangJinAdapter was built over,
 * so notifyDataSetChanged is what makes new rows appear. onResume turns the pull gestures on only
 * when rows are already present.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.ao.adapter.ShangJinAdapter;
import com.ao.aixilian.R;
import com.ao.entity.ShangJinData;
import com.ao.entity.ShangJinRankRes;
import com.ao.entity.ShangjinRes;
import com.ao.view.MyToast;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.com.cctest.view.XListView;

/**
 * 我的页面-->商金榜
 */

public class MyShangJinBangActivity extends Activity{

	private TextView mTextViewMyLay;// 我的商金
	private TextView mTextViewBack;//返回
	private TextView mTextViewLine1;
	private TextView mTextViewLine2;
	private TextView mTextViewLine3;
	/**
	 * Defaults to empty so that the trim check in getShangJinRate works when the server sends no
	 * value; an empty value selects the tier display.
	 */
	private String needAmount = "";//离抽奖还差的台数
	private String location;
	private String firstAmountjson;
	private String lastAmount;
	
	private ShangJinAdapter adapter;
	private XListView mListView;
	private String Tag = "MyShangJinBangActivity";
	private List<ShangJinData> mAllLists;
	private List<ShangJinData> mLists;
	private Handler mHandler;
	private ProgressDialog waitingDialog_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_shang_jin_bang);
		initView();
		showDialog();
		// 获取该档奖池、下一档奖池信息
		getShangJinRate(AHttpUtils.getCustemId(this));
		
		mTextViewBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// Load-more starts off; onResume turns it on only once rows exist.
		mListView.setPullLoadEnable(false);
		mAllLists = new ArrayList<ShangJinData>();
		// The adapter holds the mAllLists reference, so later addAll calls on that list supply its
		// rows directly.
		adapter = new ShangJinAdapter(MyShangJinBangActivity.this, mAllLists);
		if (adapter!=null) {
			mListView.setAdapter(adapter);
		}

		// 获取商金榜列表
		getBoundyList("-1");
		mHandler = new Handler();
	}

	
	private void initView() {
		mTextViewBack = (TextView) findViewById(R.id.tv_back);// 返回
		mListView = (XListView) findViewById(R.id.lv);// 列表
		mTextViewLine1 = (TextView) findViewById(R.id.tv_youlay);// 你有档位
		mTextViewLine2 = (TextView) findViewById(R.id.tv_firstlay);// 下一档奖池
		mTextViewLine3 = (TextView) findViewById(R.id.tv_lastlay);// 本档奖池
		mTextViewMyLay = (TextView) findViewById(R.id.tv_mylay);// 我的档位
	}

	
	/**
	 * BoundyList: 商金排名列表
	 * 
	 */
	private void getBoundyList(String requestid) {
		String sig_in = "/ODM/shangJin.action";
		// The action path goes through AHttpUtils.Encrypt and is sent as the sig_in parameter with
		// the other fields.
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				dissmissDialog();
				Log.i(Tag, "BoundyList response :" + response);
				ShangjinRes res = AHttpUtils.getMyShangJinList(response);
				mLists = res.getLists();// 商金集合
				// The page is appended to the rows already held, whether or not isSuccess is
				// "yes"; only the toast depends on that flag.
				mAllLists.addAll(mLists);
				if (res.getIsSuccess().equals("yes")) {
					MyToast.showToast(MyShangJinBangActivity.this,
							R.string.refresh_success, 1500);
				}else {
					MyToast.showToast(MyShangJinBangActivity.this,
							R.string.refresh_error, 1500);
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void reqError(String error) {
				Log.e(Tag, "error=" + error);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sig_in);
		map.put("promotion_code", AHttpUtils.getUserPromotionCode(this));// 用户的推广码
		map.put("last_id", requestid);// 列表中最后一条的ID
		map.put("refresh_num", "10");

		VolleyHttpRequest.String_request(VolleyHttpPath.getBoundyList(), map, volley);
	}
	
	
	/**
	 * 获取商金榜-->我的商金和奖池和距离下一档的距离
	 * 
	 */
	private void getShangJinRate(final String CustomId) {
		String sig_in = "/ODM/shangjinInfo.action";
		sig_in = AHttpUtils.Encrypt(sig_in);

		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				dissmissDialog();
				Log.i(Tag, "ShangJinRate response :" + response);
				ShangJinRankRes res = AHttpUtils.getShangJinRank(response);
				// 获取成功
				if (res.getIsSuccess().equals("yes")) {
					location = res.getLocation();
					firstAmountjson = res.getFirstAmountjson();
					lastAmount = res.getLastAmount();

					// When the server sends null, needAmount keeps its previous value, which
					// starts empty, so the trim below never runs on null.
					if (res.getNeedAmount() != null){
						needAmount = res.getNeedAmount();
					}
					
					// A non-blank needAmount shows only the "still short by N" message. A blank
					// one hides it and fills the three tier lines. Example: needAmount "3" gives
					// "您还差3台，就有机会抽奖了！". Blank needAmount with location "A", firstAmountjson "50"
					// and lastAmount "20" gives youdang+"A档", "A"+onedang+"50台" and
					// "A"+lastdang+"20台".
					if (!"".equals(needAmount.trim())) {
						mTextViewMyLay.setVisibility(View.VISIBLE);
						mTextViewMyLay.setText("您还差" + needAmount + "台，就有机会抽奖了！");
					}else {
						mTextViewMyLay.setVisibility(View.GONE);
						mTextViewLine1
								.setText(getResources().getString(R.string.youdang)
										+ location + "档");
						mTextViewLine2
								.setText(location
										+ getResources().getString(R.string.onedang)
										+ firstAmountjson + "台");
						mTextViewLine3
								.setText(location
										+ getResources().getString(R.string.lastdang)
										+ lastAmount + "台");
					}
				}

			}
			@Override
			public void reqError(String error) {
				Log.e(Tag, "error=" + error);
			}

		};
		Map<String, String> map = new HashMap<String, String>();
		Log.e(Tag, "=======CustomId" + CustomId);
		map.put("customer_id", CustomId);
		map.put("sig_in", sig_in);
		VolleyHttpRequest.String_request(VolleyHttpPath.getShangJinRanking(),
				map, volley);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// With an empty list both pull gestures are disabled; with any rows both are enabled.
		if (mAllLists.size() == 0) {
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
		}else {
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
		}
	}
	

	private void showDialog() {
		// The dialog is built only once and reused; later calls just show it again.
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(this);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_
					.setMessage(getResources().getString(R.string.progressing));
		}
		waitingDialog_.show();
	}

	private void dissmissDialog() {
		// Does nothing if showDialog has never created the dialog.
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}

	}
	
}
