/*
 * Shows the user's recommendation list page by page in a pull-to-refresh XListView. getBoundyList
 * posts the promotion code, a last_id cursor and a page size of 10. Its callback merges the
 * returned rows into mAllLists, which is the same list the adapter displays. The first load and
 * pull-to-refresh send "-1", which replaces the list on success. Load-more sends the last row's
 * row_id and appends the returned page. Pull gestures are enabled only while the list holds rows.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.adapter.ShangJinAdapter;
import com.ao.aixilian.R;
import com.ao.entity.ShangJinData;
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
 * 我的推荐列表Activity
 * 
 */
public class MyRecommendActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private final static String TAG = "MySuggestionActivity";
	private XListView mListView;
	private TextView mTextViewTitle;
	private ImageView mImageViewLeft;
	/**
	 * mLists holds only the latest page. mAllLists accumulates every page and is shared with the
	 * adapter, so notifyDataSetChanged redraws it in place.
	 */
	private List<ShangJinData> mLists, mAllLists;
	private Handler mHandler;
	private ShangJinAdapter adapter;
	private ProgressDialog waitingDialog_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_suggestion);
		initView();
		// This setting is short-lived. onResume runs next while mAllLists is still empty, so it
		// disables both gestures until a response arrives.
		mListView.setPullLoadEnable(true);
		mAllLists = new ArrayList<ShangJinData>();
		adapter = new ShangJinAdapter(this, mAllLists);
		if (adapter != null) {
			mListView.setAdapter(adapter);
		}
		showDialog();
		mHandler = new Handler();
		// "-1" marks a first-page request. The callback clears the list only for this id.
		getBoundyList("-1");

	}

	private void initView() {
		mImageViewLeft = (ImageView) findViewById(R.id.header_left);
		mImageViewLeft.setOnClickListener(this);
		mImageViewLeft.setVisibility(View.VISIBLE);
		mListView = (XListView) findViewById(R.id.lv);
		mListView.setXListViewListener(this);
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText("我的推荐");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_left:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the request is still pending, so both gestures stay off until the
		// callback enables them for a non-empty list.
		if (mAllLists.size() == 0) {
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
		}
	}

	/**
	 * 从服务器获取被上榜人信息
	 * 
	 * @param requestid
	 */
	private void getBoundyList(final String requestid) {
		String sig_in = "/ODM/shangJin.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				// Every response, successful or not, closes the spinner and stops the XListView
				// refresh and load indicators.
				dissmissDialog();
				onLoad();
				Log.i(TAG, "BoundyList response :" + response);
				ShangjinRes res = AHttpUtils.getMyShangJinList(response);
				mLists = res.getLists();
				// Clearing only on a successful "-1" request makes refresh replace the rows while
				// load-more appends. The addAll below still runs when isSuccess is not "yes".
				if ("-1".equals(requestid) && res.getIsSuccess().equals("yes")) {
					mAllLists.clear();
				}
				mAllLists.addAll(mLists);
				if (res.getIsSuccess().equals("yes")) {
					MyToast.showToast(MyRecommendActivity.this,
							R.string.refresh_success, 1500);
					// This mirrors onResume: an empty result turns both pull gestures off.
					if (mAllLists.size() == 0) {
						mListView.setPullRefreshEnable(false);
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullRefreshEnable(true);
						mListView.setPullLoadEnable(true);
					}
					adapter.notifyDataSetChanged();
				} else {
					dissmissDialog();
					MyToast.showToast(MyRecommendActivity.this,
							R.string.refresh_error, 1500);
				}
			}

			@Override
			public void reqError(String error) {
				Log.e(TAG, "error=" + error);
				dissmissDialog();
				onLoad();
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sig_in);
		map.put("promotion_code", AHttpUtils.getUserPromotionCode(this));
		map.put("last_id", requestid);
		// The page size is 10, and last_id is the cursor for the next page.
		map.put("refresh_num", "10");
		VolleyHttpRequest.String_request(VolleyHttpPath.getBoundyList(), map,
				volley);
	}

	/*
	 * 显示Dialog
	 */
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
	 * dismiss Dialog
	 */
	private void dissmissDialog() {
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}

	/**
	 * Both indicators are stopped, so this works whether the refresh or the load-more gesture
	 * triggered the request.
	 */
	private void onLoad() {
		Log.e(TAG, "onload");
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		Log.i(TAG, "加载更多");
		// The request runs 2000 ms later on the main thread. It is skipped when the list is empty.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String id = AHttpUtils.getCustemId(MyRecommendActivity.this);
				if (id.trim().equals("")) {

				}
				if (mAllLists.size() > 0) {
					getBoundyList("-1");
				}
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from remaining attached to the destroyed activity.
		dissmissDialog();
	}

	@Override
	public void onLoadMore() {
		Log.i(TAG, "加载更多");
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				String id = AHttpUtils.getCustemId(MyRecommendActivity.this);
				if (id.trim().equals("")) {

				}
				if (mAllLists.size() > 0) {
					// The cursor is the row_id of the last loaded row. For example, with 10 rows,
					// the row_id at index 9 is sent and the next page is appended.
					getBoundyList(mAllLists.get(mAllLists.size() - 1)
							.getRow_id());
				}
			}
		}, 2000);
	}

}
