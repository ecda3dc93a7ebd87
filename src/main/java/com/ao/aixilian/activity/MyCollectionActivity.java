/*
 * Shows the customer's collected items in a pull-to-refresh list that pages through server
 * results, using the last row's info id as the cursor. onCreate builds the views, binds an adapter
 * to the shared AllLists, shows a spinner and requests the first page with last_id "-1". Refresh
 * and load-more re-issue the same request after a 2-second delay. Each response clears AllLists
 * only on a successful first-page fetch, then appends the page, toggles the pull gestures by list
 * size and notifies the adapter. Tapping a row opens InformationActivity with that row's url,
 * title and info id.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.adapter.MyCollectionAdapter;
import com.ao.aixilian.R;
import com.ao.entity.AllCollections;
import com.ao.entity.Collection;
import com.ao.utils.T;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.com.cctest.view.XListView;

public class MyCollectionActivity extends Activity implements XListView.IXListViewListener {

	/**
	 * Backing list shared with the adapter; it is only cleared and appended in place, so the
	 * adapter always sees the same instance.
	 */
	private List<Collection> AllLists;
	private ImageView mImageViewLeft;
	private TextView mTextViewHead;
	private XListView mListView;
	private ProgressDialog waitingDialog_;
	/**
	 * Most recent page from the server, held only until it is appended to AllLists.
	 */
	private List<Collection> lists;
	private MyCollectionAdapter adapter;
	private Handler mHandler;
	private final static  String TAG="MyCollectionActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_collection);

		initView();

		//返回键点击事件实现
		mImageViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView.setPullLoadEnable(true);
		AllLists = new ArrayList<>();

		adapter = new MyCollectionAdapter(this, AllLists);
		mListView.setAdapter(adapter);
		showDialog();

		// A last_id of "-1" marks a first-page request, which is the only case in which the
		// success handler clears AllLists.
		getAllCollection(AHttpUtils.getCustemId(this), "-1");

		//初始化handler
		mHandler = new Handler();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyCollectionActivity.this, InformationActivity.class);
				Bundle bundle = new Bundle();
				// List positions are offset by one from AllLists, so the row at position 1 reads
				// AllLists index 0.
				bundle.putString("url",AllLists.get(position - 1).getUrl());
				bundle.putString("title",AllLists.get(position - 1).getTitle());
				bundle.putString("infoid",AllLists.get(position - 1).getInfo_id());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});


	}
	/**
	 * 停止刷新，停止加载，加载时间
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	/**
	 * While no rows have arrived, both gestures stay off until a successful response re-enables
	 * them.
	 */
	protected void onResume() {
	super.onResume();
	if(AllLists.size() == 0){
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
	}else{
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
	}

	}

	private void initView() {
		mImageViewLeft = (ImageView) findViewById(R.id.header_left);
		mImageViewLeft.setVisibility(View.VISIBLE);
		mTextViewHead = (TextView) findViewById(R.id.header_text);
		mTextViewHead.setText(R.string.my_collection);
		mListView = (XListView) findViewById(R.id.lv);
		mListView.setXListViewListener(this);
	}

	/**
	 * 加载Mprogress对话框
	 */
	private void showDialog() {
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(this);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(getResources().getString(R.string.progressing));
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
	 * 获取所有的收藏列表
	 * @param CustomId
	 * @param last_id
	 */

	private void getAllCollection(String CustomId, final String last_id) {
		String sig_in = "/ODM/getShoucang.action";
		// The encrypted action path is sent as the sig_in parameter together with the customer id.
		sig_in = AHttpUtils.Encrypt(sig_in);

		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "getAllCollection response :" + response);
				dissmissDialog();
				onLoad();
				AllCollections infos = AHttpUtils.getAllCollections(response);
				lists = infos.getLists();
				// A refresh replaces the rows only when the server answers "yes"; a load-more page
				// is appended to what is already shown.
				if ("-1".equals(last_id) && infos.getIsSuccess().equals("yes")) {
					AllLists.clear();
				}
				// The page is appended before the success flag is checked.
				AllLists.addAll(lists);
				Log.e(TAG,"lists size=" + lists.size());
				// Gestures follow the combined list size, for example an empty first page turns
				// both off.
				if (infos.getIsSuccess().equals("yes")) {
					if (AllLists.size() == 0) {
						mListView.setPullRefreshEnable(false);
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullRefreshEnable(true);
						mListView.setPullLoadEnable(true);
					}
					adapter.notifyDataSetChanged();
					T.showShort(MyCollectionActivity.this, R.string.loading_success);
				} else {
					dissmissDialog();
					T.showShort(MyCollectionActivity.this, R.string.loading_error);
					Log.e(TAG,"error message :" + infos.getError());
				}
			}

			@Override
			public void reqError(String error) {
				dissmissDialog();
				onLoad();
				T.showShort(MyCollectionActivity.this, R.string.loading_error);
			}
		};

		Map<String, String> map = new HashMap<>();
		map.put("customer_id", CustomId);
		map.put("sig_in", sig_in);
		map.put("last_id", last_id);
		map.put("refresh_num", "3");

		VolleyHttpRequest.String_request(VolleyHttpPath.getCollectionList(), map,
				volley);
	}

	/**
	 * Public hook that redraws the rows from the current contents of AllLists.
	 */
	public void validate_() {
		adapter.notifyDataSetChanged();

	}

	/**
	 * 刷新最新加载数据
	 */
	@Override
	public void onRefresh() {
		Log.i(TAG,"刷新最新");
		// After 2000 ms it refetches the first page if rows exist; with an empty list it only
		// stops the indicators.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (AllLists.size() > 0) {
					getAllCollection(AHttpUtils.getCustemId(MyCollectionActivity.this),"-1");
				} else {
					onLoad();
				}
			}
		}, 2000);
	}


	/**
	 * 更多数据点击
	 */
	@Override
	public void onLoadMore() {
		Log.i(TAG,"加载更多");
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (AllLists.size() > 0) {
					// The last row's info id becomes last_id, so rows ending with info id "42"
					// request the page that follows "42".
					getAllCollection(AHttpUtils.getCustemId(MyCollectionActivity.this),AllLists.get(AllLists.size() - 1).getInfo_id());
				} else {
					onLoad();
				}
			}
		}, 2000);
	}
}
