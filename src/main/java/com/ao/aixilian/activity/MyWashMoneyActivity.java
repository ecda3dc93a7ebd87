/*
 * Coin-wallet screen showing a 洗涟币 balance, an exchange-code count and a paged gift list loaded
 * from the server, with links to bill detail, exchange records and rules. getGiftList is the
 * single loader: onCreate calls it with "-1" for the first page, onRefresh repeats that after a
 * 2-second delay, and onLoadMore passes the last row's gift_id as a cursor. Each success updates
 * AllLists, which the adapter wraps, plus the two totals and the pull-gesture flags. Success and
 * error both stop the list's refresh indicators. changeCent and changeConut change the displayed
 * totals locally without a new request.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.adapter.WashMoneyAdapter;
import com.ao.aixilian.R;
import com.ao.entity.GiftDatas;
import com.ao.entity.GiftRes;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.com.cctest.view.XListView;
import org.com.cctest.view.XListView.IXListViewListener;

/**
 * 个人中心-我的洗涟币
 */

public class MyWashMoneyActivity extends Activity implements OnClickListener,
		IXListViewListener {

	private RelativeLayout mRelativeLayoutZhangDetail;// 帐单明细
	private RelativeLayout mRelativeLayoutExChange;// 兑换记录
	private TextView mTextViewTitle;
	private TextView mTextViewRegular;// 规则
	private ImageView mImageViewLeftBack;

	private TextView mTextViewMoney;// 洗涟币总额
	private TextView mTextVieweXChangeNum;// 兑换码个数
	/**
	 * Stored as the strings the server returned and parsed only in changeCent and changeConut; the
	 * "0" defaults let those methods parse before the first response arrives.
	 */
	private String totalcent = "0";
	private String totalcount = "0";

	private String Tag = "MyWashMoneyActivity";

	private XListView mListView;
	private Handler mHandler;

	private List<GiftDatas> mlists;
	private List<GiftDatas> AllLists;
	private WashMoneyAdapter moneyAdapter;
	private ProgressDialog waitingDialog_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_wash_money);

		initView();
		Listener();
		showDialog();

		// Load-more is turned on here, but onResume, which runs right after onCreate, turns it off
		// again while the list is still empty.
		mListView.setPullLoadEnable(true);// 允许加载更多数据
		AllLists = new ArrayList<GiftDatas>();
		moneyAdapter = new WashMoneyAdapter(MyWashMoneyActivity.this, AllLists);
		mListView.setAdapter(moneyAdapter);
		// 首次获取礼品列表
		getGiftList(AHttpUtils.getCustemId(this), "-1");
		// Only onRefresh and onLoadMore use the handler, and they run on user gestures after
		// start-up.
		mHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:// 帐单明细
			Intent intent = new Intent(this, GetMoneyDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_right:// 我的兑换
			Intent myexintent = new Intent(this, MyExChangeActivity.class);
			startActivity(myexintent);
			break;
		case R.id.header_left:// 左侧返回
			finish();
			break;
		case R.id.header_right:// 规则
			Intent intentregular = new Intent(this, RegularActivity.class);
			startActivity(intentregular);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AllLists.size() == 0) {
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
		}
	}

	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.wodexilianbi));
		// 左侧返回
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		// 规则
		mTextViewRegular = (TextView) findViewById(R.id.header_right);
		mTextViewRegular.setVisibility(View.VISIBLE);
		mTextViewRegular.setText("规则");
		// 帐单明细
		mRelativeLayoutZhangDetail = (RelativeLayout) findViewById(R.id.rl_left);
		// 兑换码
		mRelativeLayoutExChange = (RelativeLayout) findViewById(R.id.rl_right);
		// 洗涟币总额
		mTextViewMoney = (TextView) findViewById(R.id.tv_washmoney);
		// 兑换码个数
		mTextVieweXChangeNum = (TextView) findViewById(R.id.tv_washcount);
		// 列表
		mListView = (XListView) findViewById(R.id.lv);
	}

	private void Listener() {
		// 左侧返回
		mImageViewLeftBack.setOnClickListener(this);
		// 规则
		mTextViewRegular.setOnClickListener(this);
		// 帐单明细
		mRelativeLayoutZhangDetail.setOnClickListener(this);
		// 兑换码
		mRelativeLayoutExChange.setOnClickListener(this);
		// 列表刷新、加载更多监听
		mListView.setXListViewListener(this);
	}

	/**
	 * Called on both success and error, so the list header and footer stop spinning either way.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		Log.i(Tag, "刷新最新");
		// The first page is reloaded 2000 ms after the pull.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getGiftList(
						AHttpUtils.getCustemId(MyWashMoneyActivity.this), "-1");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		Log.i(Tag, "加载更多");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// AllLists.get(size - 1) would throw on an empty list; load-more is switched off
				// whenever the list is empty, both in onResume and after each successful response.
				getGiftList(
						AHttpUtils.getCustemId(MyWashMoneyActivity.this),
						AllLists.get(AllLists.size() - 1).getGift_id());
			}
		}, 2000);
	}

	/**
	 * 获取礼品列表
	 * 
	 * @param CustomId
	 * @param requestid
	 *            :客户所持有的最后一个礼品的ID
	 */
	private void getGiftList(String CustomId, final String requestid) {
		String sig_in = "/ODM/getGiftList.action";
		sig_in = AHttpUtils.Encrypt(sig_in);

		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				dissmissDialog();
				onLoad();
				Log.i(Tag, "response :" + response);
				GiftRes res = AHttpUtils.getGifts(response);
				mlists = res.getList();// 兑换的集合
				// Only a successful first-page request clears the old rows, so a refresh replaces
				// the list and a load-more response is appended. Example: 5 rows plus a load-more
				// page of 5 gives 10, and a later refresh clears them and refills with the first
				// 5.
				if ("-1".equals(requestid) && res.getIsSuccess().equals("yes")) {
					AllLists.clear();
				}
				AllLists.addAll(mlists);
				// Totals, gesture flags and the adapter notice are applied only on "yes"; rows
				// added by any other response stay in AllLists without a notify here.
				if (res.getIsSuccess().equals("yes")) {
					if (AllLists.size() == 0) {
						mListView.setPullRefreshEnable(false);
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullRefreshEnable(true);
						mListView.setPullLoadEnable(true);
					}

					mTextViewMoney.setText(res.getCountCent());
					mTextVieweXChangeNum.setText(res.getCountExchange());
					totalcount = res.getCountExchange();
					totalcent = res.getCountCent();
					moneyAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void reqError(String error) {
				Log.e(Tag, "error=" + error);
				dissmissDialog();
				onLoad();
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", CustomId);// 客户id
		map.put("last_id", requestid);// 客户所持有的最后一个ID
		// Each page holds five rows.
		map.put("refresh_num", "5");
		map.put("sig_in", sig_in);
		VolleyHttpRequest.String_request(VolleyHttpPath.getGiftList(), map,
				volley);
	}

	private void showDialog() {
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
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}
	
	
	/**
	 * 扣减洗涟币总额
	 * 
	 * */
	public void changeCent(String cutcent){
		Log.e("cutcent", "cutcent="+cutcent);
		mTextViewMoney.setText(String.valueOf(Integer.valueOf(totalcent)-Integer.valueOf(cutcent)));
		totalcent = String.valueOf(Integer.valueOf(totalcent)-Integer.valueOf(cutcent));
	}


	/**
	 * 增加兑换码个数
	 * 
	 * */
	public void changeConut(String addcount){
		mTextVieweXChangeNum.setText(String.valueOf(Integer.valueOf(totalcount)+Integer.valueOf(addcount)));
		totalcount = String.valueOf(Integer.valueOf(totalcount)+Integer.valueOf(addcount));
	}
	
}
