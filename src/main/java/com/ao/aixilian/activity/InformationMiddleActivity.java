/*
 * Shows a pull-to-refresh list of information items for one category chosen by the launching
 * intent's "type" extra, loaded from the server a page at a time. onCreate builds the views, maps
 * that extra to a server info_type code and asks for the first page with last_id "-1". Refresh
 * asks for the first page again, and load-more sends the last row's info_id so new rows are
 * appended. Each response goes into AllLists, the list the adapter displays. For "shuirun" a strip
 * of four tabs appears, and each tab clears the list and reloads with its own code. Tapping a row
 * logs a read on the server and opens InformationActivity with that row's url, title and id.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ao.adapter.InformationMiddleAdapter;
import com.ao.aixilian.R;
import com.ao.entity.AllInformationRes;
import com.ao.entity.InformationsRes;
import com.ao.utils.T;
import com.ao.utils.Util;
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
 * 信息中间
 */
public class InformationMiddleActivity extends Activity implements
		IXListViewListener,OnClickListener {

	private static final String TAG = "InformationMiddleActivity";

	private TextView mTextViewHead;
	private TextView mTextViewRight;
	private XListView mListView;
	private InformationMiddleAdapter middleAdapter;
	/**
	 * lists holds only the rows of the latest response, while AllLists builds up every row shown.
	 * AllLists is the same instance given to the adapter, so it must be changed in place and never
	 * reassigned, or the adapter stops seeing updates.
	 */
	private List<InformationsRes> lists;
	private List<InformationsRes> AllLists;

	private ImageView mImageViewLeft;

	private Handler mHandler;

	private LinearLayout mLinearLayoutSelect;

	private ImageView mImageViewAll, mImageViewrouhua, mImageViewbaoshi,
			mImageViewtushuo;
	private ProgressDialog waitingDialog_;

	/**
	 * Server info_type code sent with every request. It starts as "50" and is overwritten by
	 * getIntentData and by each tab click, so refresh and load-more keep using the category last
	 * chosen.
	 */
	private String type = "50";

	/**
	 * Customer id used by the first load and by tab clicks, set to "-1" when none is stored;
	 * refresh and load-more read it again instead.
	 */
	String id = "";

	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_information_middle);
		// The spinner stays up until a response or error callback dismisses it.
		showDialog();
		// InitView must run before getIntentData, which sets header text and tab-strip visibility
		// on those views; getIntentData must run before the first request because it sets type.
		InitView();
		getIntentData();

		mImageViewLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InformationMiddleActivity.this.finish();
			}
		});

		mListView.setPullLoadEnable(true);

		// AllLists is created before any request, because the response callback adds to it.
		AllLists = new ArrayList<InformationsRes>();
		middleAdapter = new InformationMiddleAdapter(
				InformationMiddleActivity.this, AllLists);
		mListView.setAdapter(middleAdapter);

		id = AHttpUtils.getCustemId(this);

		// A blank or whitespace-only id, for example "  ", trims to "" and is sent as "-1".
		if (id.trim().equals("")) {
			id = "-1";
		}

		getHomeInformation(id, type, "-1");

		mHandler = new Handler();

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The read-log path is hashed with Util.encodeMD5 as the signature; if hashing
				// throws, the plain path is sent unchanged.
				String sig_in = "/ODM/addInfoReadLog.action";

				try {
					sig_in = Util.encodeMD5(sig_in);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// List positions are shifted by one from AllLists, so the row at position 1 maps
				// to AllLists index 0.
				SendRead(AllLists.get(position - 1).getInfo_id(),
						AHttpUtils.getCustemId(InformationMiddleActivity.this),
						sig_in);

				Intent intent = new Intent(InformationMiddleActivity.this,
						InformationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", AllLists.get(position - 1).getUrl());
				bundle.putString("title", AllLists.get(position - 1).getTitle());

				bundle.putString("infoid", AllLists.get(position - 1)
						.getInfo_id());

				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/** 根据类型显示或隐藏顶部视图 */
	private void SetTopBgView(String flag) {
		// Only "shuirun" shows the tab strip; every other type hides it.
		if (flag.equals("shuirun")) {
			mLinearLayoutSelect.setVisibility(View.VISIBLE);
		} else {
			mLinearLayoutSelect.setVisibility(View.GONE);
		}

	}

	/** 获取传过来的数据 */
	private void getIntentData() {
		// Maps the extra to a code and header title, for example "shuirun" gives type "90" and
		// shows the tabs. Any value that matches no branch keeps type "50" and the layout's own
		// header text.
		String type_ = getIntent().getExtras().getString("type");

		/** 根据类型设置顶部的视图 */
		SetTopBgView(type_);

		if (type_.equals("nvshen")) {
			type = "50";
			mTextViewHead.setText(getResources().getString(R.string.nvshenbidu));
		} else if (type_.equals("shuirun")) {
			type = "90";
			mTextViewHead
					.setText(getResources().getString(R.string.shuirunzhimi));
		} else if (type_.equals("kuaixun")) {
			type = "20";
			mTextViewHead.setText(getResources().getString(R.string.meizhi));
		}
	}

	/** 初始化控件 */
	private void InitView() {
		mImageViewLeft = (ImageView) findViewById(R.id.header_left);
		mImageViewLeft.setVisibility(View.VISIBLE);
		mTextViewHead = (TextView) findViewById(R.id.header_text);
		mTextViewRight = (TextView) findViewById(R.id.header_right);
		mTextViewRight.setVisibility(View.GONE);
		mTextViewRight.setBackgroundResource(R.drawable.sharediandiandian);

		mListView = (XListView) findViewById(R.id.lv);
		mListView.setXListViewListener(this);

		mLinearLayoutSelect = (LinearLayout) findViewById(R.id.ll_bg);
		mImageViewAll = (ImageView) findViewById(R.id.tv_all);
		mImageViewAll.setOnClickListener(this);

		mImageViewrouhua = (ImageView) findViewById(R.id.tv_rou);
		mImageViewrouhua.setOnClickListener(this);

		mImageViewbaoshi = (ImageView) findViewById(R.id.tv_baoshi);
		mImageViewbaoshi.setOnClickListener(this);

		mImageViewtushuo = (ImageView) findViewById(R.id.tushuo);
		mImageViewtushuo.setOnClickListener(this);

	}

	/** 加载完成之后的处理 */
	private void onLoad() {
		// Ends both refresh and load-more animations whichever one was running, and stamps the
		// refresh time.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Pulling is allowed only when rows exist. Right after onCreate the first response has not
		// arrived, so both pulls start off until reqSuccess turns them on.
		if (AllLists.size() == 0) {
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onRefresh() {

		Log.i(TAG, "刷新最新");

		// After a two-second delay the first page is requested again with last_id "-1". If the
		// list is empty, nothing is requested.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				String id = AHttpUtils.getCustemId(InformationMiddleActivity.this);

				if (id.trim().equals("")) {
					id = "-1";
				}
				if (AllLists.size() > 0) {
					getHomeInformation(id, type, "-1");
				}
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

		Log.i(TAG, "加载更多");

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				String id = AHttpUtils.getCustemId(InformationMiddleActivity.this);

				if (id.trim().equals("")) {
					id = "-1";
				}

				// The last row's info_id is sent as last_id, and because it is not "-1" the
				// response is appended rather than replacing the list.
				if (AllLists.size() > 0) {
					/** 进行请求 */
					getHomeInformation(id, type,
							AllLists.get(AllLists.size() - 1).getInfo_id());
				}
			}
		}, 2000);

	}

	private void showDialog() {
		// The dialog is built once and reused, so later showDialog calls only show it again.
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(InformationMiddleActivity.this);
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(getResources()
					.getString(R.string.progressing));
		}
		waitingDialog_.show();
	}

	private void dissmissDialog() {
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}

	private void getHomeInformation(String CustomId, String info_type,
			final String last_id) {

		String sig_in = "/ODM/getInformation.action";
		sig_in = AHttpUtils.Encrypt(sig_in);

		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "response :" + response);

				dissmissDialog();
				onLoad();

				// A success reply to a first-page request ("-1") replaces the list. Any other
				// reply adds its rows after the existing ones.
				AllInformationRes infos = AHttpUtils
						.getInformations(response);

				lists = infos.getLists();
				if ("-1".equals(last_id) && infos.getIsSuccess().equals("yes")) {
					AllLists.clear();
				}
				AllLists.addAll(lists);

				Log.e(TAG, "lists size=" + lists.size());

				// Pull state follows the same rule as onResume, and the adapter is only refreshed
				// when the server reports success; otherwise an error toast is shown.
				if (infos.getIsSuccess().equals("yes")) {
					if (AllLists.size() == 0) {
						mListView.setPullRefreshEnable(false);
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullRefreshEnable(true);
						mListView.setPullLoadEnable(true);
					}
					middleAdapter.notifyDataSetChanged();
				} else {

					dissmissDialog();
					T.showShort(InformationMiddleActivity.this,
							R.string.loading_error);
					Log.e(TAG, "error message :" + infos.getError());
				}

			}

			@Override
			public void reqError(String error) {
				dissmissDialog();
				onLoad();
				T.showShort(InformationMiddleActivity.this,
						R.string.loading_error);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", CustomId);
		map.put("sig_in", sig_in);
		map.put("last_id", last_id);
		map.put("info_type", info_type);
		map.put("refresh_num", "3");

		Log.e("lastid=", "lastid=" + last_id);

		VolleyHttpRequest.String_request(VolleyHttpPath.getInformations(), map,
				volley);
	}

	@Override
	public void onClick(View v) {

		// Util.isFastClick2 filters rapid repeated taps so a burst of clicks sends one request.
		if (!Util.isFastClick2()) {

			switch (v.getId()) {
			case R.id.tv_all:

				SetTopView(0);
				showDialog();
				// The list is cleared and redrawn empty before the request, so rows from the
				// previous tab are not shown while loading.
				AllLists.clear();
				middleAdapter.notifyDataSetChanged();
				// The assignment inside the argument also updates the type field, so later refresh
				// and load-more stay on this tab's code.
				getHomeInformation(id, type = "90", "-1");
				break;
			case R.id.tv_rou:
				SetTopView(1);
				showDialog();
				AllLists.clear();
				middleAdapter.notifyDataSetChanged();
				getHomeInformation(id, type = "60", "-1");
				break;
			case R.id.tv_baoshi:
				SetTopView(2);
				showDialog();
				AllLists.clear();
				middleAdapter.notifyDataSetChanged();
				getHomeInformation(id, type = "70", "-1");
				break;
			case R.id.tushuo:
				SetTopView(3);
				showDialog();
				AllLists.clear();
				middleAdapter.notifyDataSetChanged();
				getHomeInformation(id, type = "80", "-1");
				break;
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the progress dialog from outliving the activity's window.
		dissmissDialog();
	}

	/** 设置顶部点击的效果 */
	private void SetTopView(int index) {

		// Lights the tapped tab with its "on" image and resets the other three; indexes 0 to 3
		// match the order of the onClick cases.
		switch (index) {
		case 0:
			mImageViewAll.setImageDrawable(getResources().getDrawable(
					R.drawable.allon));

			mImageViewrouhua.setImageDrawable(getResources().getDrawable(
					R.drawable.rouhua));

			mImageViewbaoshi.setImageDrawable(getResources().getDrawable(
					R.drawable.baoshi));

			mImageViewtushuo.setImageDrawable(getResources().getDrawable(
					R.drawable.tushuo));
			break;

		case 1:
			mImageViewAll.setImageDrawable(getResources().getDrawable(
					R.drawable.all));

			mImageViewrouhua.setImageDrawable(getResources().getDrawable(
					R.drawable.rouhuaon));

			mImageViewbaoshi.setImageDrawable(getResources().getDrawable(
					R.drawable.baoshi));

			mImageViewtushuo.setImageDrawable(getResources().getDrawable(
					R.drawable.tushuo));
			break;

		case 2:
			mImageViewAll.setImageDrawable(getResources().getDrawable(
					R.drawable.all));

			mImageViewrouhua.setImageDrawable(getResources().getDrawable(
					R.drawable.rouhua));

			mImageViewbaoshi.setImageDrawable(getResources().getDrawable(
					R.drawable.baoshion));

			mImageViewtushuo.setImageDrawable(getResources().getDrawable(
					R.drawable.tushuo));
			break;

		case 3:
			mImageViewAll.setImageDrawable(getResources().getDrawable(
					R.drawable.all));

			mImageViewrouhua.setImageDrawable(getResources().getDrawable(
					R.drawable.rouhua));

			mImageViewbaoshi.setImageDrawable(getResources().getDrawable(
					R.drawable.baoshi));

			mImageViewtushuo.setImageDrawable(getResources().getDrawable(
					R.drawable.tushuoon));
			break;
		}

	}

	/**
	 * Reports that the customer opened an item. The success reply is ignored, and errors are only
	 * logged.
	 */
	private void SendRead(String info_id, String CustomId, String sign_in) {

		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {

			}

			@Override
			public void reqError(String error) {
				Log.e("error", "error=" + error);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", CustomId);
		map.put("sig_in", sign_in);
		Log.e("sign_in", "sig_in=" + sign_in);
		map.put("info_id", info_id);
		VolleyHttpRequest.String_request(VolleyHttpPath.SendReadNumber(), map,
				volley);
	}

}
