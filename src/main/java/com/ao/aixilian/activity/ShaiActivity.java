/*
 * Shows a paged feed of shared posts in a pull-to-refresh XListView and offers a menu for posting
 * new ones. onStart shows a spinner and requests the first page with last_id "-1". Load-more
 * requests pass the row id of the last item already shown. Each successful reply appends to
 * AllList, the one list the adapter holds, after first clearing it when the request was for the
 * first page. The adapter is then notified, and both pull gestures are enabled only while the list
 * is not empty. The post area opens a BottomMenu whose buttons start WantingShowActivity in photo
 * or album mode, or ShowingCompleteTaskActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.adapter.ShowingListAdapter;
import com.ao.aixilian.R;
import com.ao.entity.AllShowingDataRes;
import com.ao.entity.ShowingList;
import com.ao.view.BottomMenu;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.com.cctest.view.XListView;

public class ShaiActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private static final String TAG = "ShaiActivity";
	private TextView mTextViewTitle, mTextViewRight;
	private ImageView mImageViewLeftBack;
	private LinearLayout ll_jifubaogao, ll_shaizhuangji, ll_shaixilianshui,ll_kongpingji, ll_suibianliao;
	private ShowingListAdapter adapter;
	private XListView mListView;
	private ProgressDialog waitingDialog_;
	private BottomMenu menuWindow; // 弹出框
	private List<ShowingList>lists;
	/**
	 * The adapter keeps this instance, so loads change it in place and then call
	 * notifyDataSetChanged; giving it a new list would cut it off from the adapter.
	 */
	private List<ShowingList>AllList;
	private Handler mHandler;
	private RelativeLayout rl_photo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shai);
		initView();
		initListener();
		mListView.setPullLoadEnable(true);
		AllList=new ArrayList<ShowingList>();
		adapter=new ShowingListAdapter(this, AllList);
		mListView.setAdapter(adapter);
		mHandler=new Handler();
	}
	@Override
	protected void onStart() {
		super.onStart();
		showDialog();
		// onStart runs each time the screen returns to the foreground, so the first page is
		// fetched again; the "-1" reply replaces the list rather than adding to it.
		getShowingList("-1");
	}
	/**
	 * Resets both the header and the footer of the list after any reply, whether it succeeded or
	 * failed.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Both pull gestures stay off while AllList is empty; the success callback repeats this
		// check after each load.
		if(AllList.size()==0)
		{
			mListView.setPullRefreshEnable(false);
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
		}
	}
	/**
	 * initialize the view
	 */
	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(this.getResources().getString(
				R.string.shaichengjiu));
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		mTextViewRight = (TextView) findViewById(R.id.header_right);
		mTextViewRight.setVisibility(View.VISIBLE);
		mTextViewRight.setText(getResources().getString(R.string.wodeshaitu));
		ll_jifubaogao = (LinearLayout) findViewById(R.id.ll_jifubaogao);
		ll_shaizhuangji = (LinearLayout) findViewById(R.id.ll_shaizhuangji);
		ll_shaixilianshui = (LinearLayout) findViewById(R.id.ll_shaixilianshui);
		ll_kongpingji = (LinearLayout) findViewById(R.id.ll_kongping);
		ll_suibianliao = (LinearLayout) findViewById(R.id.ll_liao);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_iwantshai);
		mListView=(XListView) findViewById(R.id.lv);
	}
	/**
	 * initialize the Listener
	 */
	private void initListener() {
		mImageViewLeftBack.setOnClickListener(this);
		mTextViewRight.setOnClickListener(this);
		ll_jifubaogao.setOnClickListener(this);
		ll_shaizhuangji.setOnClickListener(this);
		ll_shaixilianshui.setOnClickListener(this);
		ll_kongpingji.setOnClickListener(this);
		ll_suibianliao.setOnClickListener(this);
		rl_photo.setOnClickListener(this);
		mListView.setXListViewListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dissmissDialog();
	}
	// 为弹出窗口实现监听类
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn1:
				// 手机拍照
				Intent intent=new Intent(ShaiActivity.this,WantingShowActivity.class);
				intent.putExtra("message", "photo");
				ShaiActivity.this.startActivity(intent);
				break;
			case R.id.btn2:
				// 从相册选取
				Intent intentalbum=new Intent(ShaiActivity.this,WantingShowActivity.class);
				intentalbum.putExtra("message", "album");
				ShaiActivity.this.startActivity(intentalbum);
				break;
			case R.id.btn_cancel:
				// 已完成任务
				Intent intenttask=new Intent(ShaiActivity.this,ShowingCompleteTaskActivity.class);
				ShaiActivity.this.startActivity(intenttask);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Only rl_iwantshai and header_left have cases here; the other views registered in
	 * initListener reach the default branch.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_iwantshai:
			// A new BottomMenu is built on every tap.
			menuWindow = new BottomMenu(ShaiActivity.this, clickListener);
			menuWindow.show();
			break;
		case R.id.header_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * get showing list
	 */
	private void getShowingList(final String last_id)
	{
		String sig_in="/ODM/getShareList.action";
		sig_in=AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley=new VolleyHandler<String>(){
			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "getShowingList response :"+response);
				dissmissDialog();
				onLoad();
				AllShowingDataRes res=AHttpUtils.getShowingList(response);
				lists=res.getLists();
				if(res.getIsSuccess().equals("yes"))
				{
					// "-1" marks a first-page request, so the old items are dropped before
					// appending. Example: with 10 items loaded, a refresh that returns 5 leaves 5.
					if("-1".equals(last_id))
						AllList.clear();
					AllList.addAll(lists);
					if(AllList.size()==0)
					{
						mListView.setPullRefreshEnable(false);
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullRefreshEnable(true);
						mListView.setPullLoadEnable(true);
					}
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void reqError(String error) {
				dissmissDialog();
				onLoad();
			}
		};
		Map<String,String>map=new HashMap<String, String>();
		map.put("customer_id", AHttpUtils.getCustemId(this));
		map.put("sig_in", sig_in);
		// Sends search_customer_id "-1", an empty community, and a page size of "5" in
		// refresh_num.
		map.put("search_customer_id", "-1");
		map.put("community","");
		map.put("last_id",last_id);
		map.put("refresh_num","5");
		VolleyHttpRequest.String_request(VolleyHttpPath.getShowingList(), map, volley);
	}
	/**
	 * show dialog
	 */
	private void showDialog() {
		if(waitingDialog_==null)
		{
			waitingDialog_=new ProgressDialog(this);
		    waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		    waitingDialog_.setTitle(null);
		    waitingDialog_.setIndeterminate(false);
		    waitingDialog_.setCancelable(true);
		    waitingDialog_.setMessage(getResources().getString(R.string.progressing));
		}
	   waitingDialog_.show();
	}
	/**
	 * dimiss the dialog
	 */
	private void dissmissDialog()
	{
		if(waitingDialog_!=null)
			waitingDialog_.dismiss();	
	}
	@Override
	public void onRefresh() {
		Log.i(TAG, "刷新最新");
		// Runs the reload 2000 ms later on the handler made in onCreate, and only when the list
		// already has items.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AllList.size()>0)
				{
					getShowingList("-1");
				}
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(AllList.size()>0)
				{
					// The next page is keyed on the row id of the last item shown, so items that
					// arrive in order join the end of the list.
					getShowingList(AllList.get(AllList.size() - 1).getRow_id());
				}
			}
		}, 2000);
	}
}
