/*
 * Shows the user's challenges in a swipe-to-delete list, with a footer offering the 7-day and
 * 28-day challenge types, and sends taps to follow-up screens. onCreate builds the views, asks the
 * server for the two challenge cents shown in the footer, and binds TaskAdapter to the shared
 * alltasks list. onStart reloads the challenge list each time the screen becomes visible, copies
 * the result into alltasks and notifies the adapter through a Handler. Swiping a row shows a
 * delete item whose request removes that row from alltasks on success. One lazily created progress
 * dialog covers the list and delete requests.
 */
package com.ao.aixilian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.adapter.TaskAdapter;
import com.ao.aixilian.R;
import com.ao.entity.AllTaskRes;
import com.ao.entity.ChallengeCentRes;
import com.ao.entity.CreateItem;
import com.ao.entity.DeleteTaskRes;
import com.ao.entity.TaskRes;
import com.ao.utils.Util;
import com.ao.view.MyToast;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;
import com.jaynet.slidelistviewitem.SwipeMenu;
import com.jaynet.slidelistviewitem.SwipeMenuCreator;
import com.jaynet.slidelistviewitem.SwipeMenuItem;
import com.jaynet.slidelistviewitem.SwipeMenuListView;
import com.jaynet.slidelistviewitem.SwipeMenuListView.OnMenuItemClickListener;
import com.jaynet.slidelistviewitem.SwipeMenuListView.OnSwipeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class CreateTaskActivity extends Activity implements OnClickListener {
	private SwipeMenuListView mSwipeMenuListView;
	private TextView mTextViewTitle;
	private ImageView mImageViewLeftBack;
	private TextView mTextViewmoney1;
	private TextView mTextViewmoney2;
	private RelativeLayout mRelativeLayoutTaskOne;
	private RelativeLayout mRelativeLayoutTwo;
	private List<CreateItem> lists;
	private static final String TAG = "CreateTaskActivity";
	private TaskAdapter adapter;
	// Index of the delete item in each row's swipe menu; creator adds only that one item, so its
	// index is 0.
	final int DELETE = 0;
	private ProgressDialog waitingDialog_ = null;
	private List<TaskRes> tasks;
	private AllTaskRes res;
	// Backing list handed to TaskAdapter; it is only changed in place (clear/addAll, remove), so
	// the reference the adapter was given stays the same.
	private List<TaskRes> alltasks;
	// Filled from the cent response and null until it arrives; a footer tap before then passes a
	// null "cent" extra.
	private String cent7;
	private String cent28;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_createtask);

		initView();

		Listener();

		alltasks = new ArrayList<TaskRes>();

		// The request path is MD5-encoded to form the sig_in signature; if encoding throws, the
		// unencoded path is sent instead.
		String sig_in_ = "/ODM/getChallengeTypeCent.action";
		try {
			sig_in_ = Util.encodeMD5(sig_in_);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getTiaoZhanCent(sig_in_, AHttpUtils.getCustemId(this));

		// The footer is inflated with no parent, so its views are looked up on footview rather
		// than on the activity.
		View footview = View.inflate(this, R.layout.activity_createtaskadapter_footview, null);

		mRelativeLayoutTaskOne = (RelativeLayout) footview.findViewById(R.id.rl_task1);
		mRelativeLayoutTwo = (RelativeLayout) footview.findViewById(R.id.rl_task2);
		mTextViewmoney1 = (TextView) footview.findViewById(R.id.tv_washmoney1);
		mTextViewmoney2 = (TextView) footview.findViewById(R.id.tv_washmoney2);

		mRelativeLayoutTaskOne.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateTaskActivity.this, ChallengeprofileActivity.class);
				intent.putExtra("flag", "7");
				intent.putExtra("cent", cent7);
				startActivity(intent);
			}
		});

		mRelativeLayoutTwo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent28 = new Intent(CreateTaskActivity.this, ChallengeprofileActivity.class);
				intent28.putExtra("flag", "28");
				intent28.putExtra("cent", cent28);
				startActivity(intent28);
			}
		});

		adapter = new TaskAdapter(this, alltasks);
		if (adapter != null) {
			// The footer is added before setAdapter because older platform versions reject
			// addFooterView once an adapter is set.
			mSwipeMenuListView.addFooterView(footview);

			mSwipeMenuListView.setAdapter(adapter);
		}

		mSwipeMenuListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The footer follows the data rows, so its position equals alltasks.size(); with 3
				// tasks, rows are 0 to 2 and the footer is 3.
				if (position >= alltasks.size()) { // 点在底部的创建栏上
					return;
				}
				// 判断是7天还是28天

				if (alltasks.get(position).getChallenge_type().equals("1")) {

					// 判断是否测过体,并且是否领取 ,测过直接进7图表，没测过先测体
					if (alltasks.get(position).getIs_test().equals("0") && alltasks.get(position).getChallenge_status().equals("0")) {
						// Challenge type "1" is the 7-day kind; is_test "0" together with status
						// "0" opens the test screen with challenge_time as "w", and any other
						// combination opens the chart.
						Intent intent = new Intent(CreateTaskActivity.this, SevenDayTActivity.class);
						intent.putExtra("day", "7");
						intent.putExtra("w", alltasks.get(position).getChallenge_time());
						intent.putExtra("challenge_id", alltasks.get(position).getChallenge_id());
						intent.putExtra("condition", alltasks.get(position).getChallenge_status());
						startActivity(intent);
					} else {
						// The chart is opened with fromwhere "out" and no "day" or "w" extras.
						Intent intentchart = new Intent(CreateTaskActivity.this, SevenTChartActivity.class);
						intentchart.putExtra("challenge_id", alltasks.get(position).getChallenge_id());
						intentchart.putExtra("condition", alltasks.get(position).getChallenge_status());
						intentchart.putExtra("fromwhere", "out");
						startActivity(intentchart);
					}

				} else {

					// 判断是否测过体,并且是否领取 ,测过直接进28图表，没测过先测体
					if (alltasks.get(position).getIs_test().equals("0") && alltasks.get(position).getChallenge_status().equals("0")) {
						// Any challenge_type other than "1" is treated as the 28-day kind, with
						// the same test-or-chart choice as above.
						Intent intent = new Intent(CreateTaskActivity.this, TwentyEightDayTActivity.class);
						intent.putExtra("day", "28");
						intent.putExtra("w", alltasks.get(position).getChallenge_time());
						intent.putExtra("challenge_id", alltasks.get(position).getChallenge_id());
						intent.putExtra("condition", alltasks.get(position).getChallenge_status());
						startActivity(intent);
					} else {
						Intent intentchart = new Intent(CreateTaskActivity.this, TwentyEightTChartActivity.class);
						intentchart.putExtra("condition", alltasks.get(position).getChallenge_status());
						intentchart.putExtra("challenge_id", alltasks.get(position).getChallenge_id());
						intentchart.putExtra("fromwhere", "out");
						startActivity(intentchart);
					}

				}
			}
		});
	}

	@Override
	protected void onStart() {
		// Runs on every start, so returning from a child screen such as a test or chart reloads
		// the list.
		super.onStart();

		// 获取所有list项
		String sig_in = "/ODM/getMyChallengeList.action";
		try {
			sig_in = Util.encodeMD5(sig_in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The dialog is shown before the request; both the success and the error callback dismiss
		// it.
		showDialog();
		getTiaoZhanTask(sig_in);

	}

	private void initView() {

		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.tiaozhanshuirun));
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);

		mSwipeMenuListView = (SwipeMenuListView) findViewById(R.id.lv);
		// creator supplies the swipe menu built for each row.
		mSwipeMenuListView.setMenuCreator(creator);
	}

	private void Listener() {
		mImageViewLeftBack.setOnClickListener(this);
		mSwipeMenuListView.setOnMenuItemClickListener(menuItemClick);
		mSwipeMenuListView.setOnSwipeListener(onSwipeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dissmissDialog();
	}

	// On isSuccess "yes" the two cents go into the footer texts and into cent7/cent28; any other
	// value leaves both unchanged.
	private void getTiaoZhanCent(String sign_in, String CustomId) {

		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {

				dissmissDialog();
				Log.i(TAG, "TiaoZhanCent response=" + response);
				ChallengeCentRes res = AHttpUtils.getChallengeCent(response);
				if (res.getIsSuccess().equals("yes")) {
					mTextViewmoney1.setText(res.getSevenChallengeCent());
					mTextViewmoney2.setText(res.getTwoEightChallengeCent());
					cent7 = res.getSevenChallengeCent();
					cent28 = res.getTwoEightChallengeCent();

				}
			}

			@Override
			public void reqError(String error) {
				dissmissDialog();
				Log.e(TAG, "TiaoZhanCent ERROR=" + error);
			}
		};

		Log.e(TAG, "sig_in=" + sign_in);
		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sign_in);
		map.put("customer_id", AHttpUtils.getCustemId(this));
		VolleyHttpRequest.String_request(VolleyHttpPath.getTaskCent(), map, volley);
	}

	// Created while the activity is constructed on the main thread, so it runs on the main looper;
	// only what == 1 triggers a refresh, and other codes are ignored.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Log.e(TAG, "handler 1");
				adapter.notifyDataSetChanged();
			}
		};
	};

	// 获取挑战赛列表获取所有list项
	private void getTiaoZhanTask(String sign_in) {

		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "getTiaoZhanTask response=" + response);

				dissmissDialog();
				// 所有list
				res = AHttpUtils.getTiaoZhanTask(response);

				tasks = new ArrayList<TaskRes>();

				// Only a "yes" result replaces the list contents; otherwise the rows already shown
				// stay as they were.
				if (res.getIsSuccess().equals("yes")) {
					tasks = res.getLists();
					alltasks.clear();
					alltasks.addAll(tasks);
					Log.e(TAG, "alltasks size" + alltasks.size());
					// The adapter refresh is posted as message 1 instead of being done inline in
					// the callback.
					handler.sendEmptyMessage(1);

				}
			}

			@Override
			public void reqError(String error) {
				dissmissDialog();
				Log.e(TAG, "ERROR=" + error);
			}
		};

		Log.e(TAG, "sig_in=" + sign_in);

		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sign_in);
		map.put("customer_id", AHttpUtils.getCustemId(this));
		VolleyHttpRequest.String_request(VolleyHttpPath.getTaskList(), map, volley);
	}

	/**
	 * ListView上滑动子项删除需要
	 * 
	 */
	private OnMenuItemClickListener menuItemClick = new OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
			// Only the delete item (index DELETE) is handled: it signs the path, shows the dialog
			// and starts deleteTask for the swiped row.
			switch (index) {
			case DELETE:
				String sig_in = "/ODM/deleteChallenge.action";
				try {
					sig_in = Util.encodeMD5(sig_in);
				} catch (Exception e) {
					e.printStackTrace();
				}
				showDialog();
				deleteTask(sig_in, alltasks.get(position).getChallenge_id(), position);
				break;
			}
			return false;
		}
	};

	/**
	 * ListView上滑动子项删除需要
	 * 
	 */
	private OnSwipeListener onSwipeListener = new OnSwipeListener() {

		@Override
		public void onSwipeStart(int position) {
			// swipe start
		}

		@Override
		public void onSwipeEnd(int position) {
			// swipe end
		}
	};

	/**
	 * ListView上滑动子项删除需要
	 * 
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {
		private SwipeMenuItem Item;

		@Override
		public void create(SwipeMenu menu) {
			Item = new SwipeMenuItem(CreateTaskActivity.this);

			Item.setBackground(R.color.delete_color);

			// The 90dp width is converted to pixels for the current screen; at density 2.0 the
			// item is 180px wide.
			Item.setWidth(dpToPx(90, getResources()));

			Item.setTitle("删除");

			Item.setTitleSize(20);

			Item.setTitleColor(Color.WHITE);

			menu.addMenuItem(Item);

		}
	};

	// applyDimension multiplies dp by the display density, and the cast truncates the result: 33dp
	// at density 1.5 is 49.5, which becomes 49.
	public static int dpToPx(float dp, Resources resources) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());

		return (int) px;
	}

	// The dialog is created on first use and reused afterwards. Because it is cancelable, the user
	// can close it, but that does not stop the pending request.
	private void showDialog() {
		if(waitingDialog_==null){
			waitingDialog_ = new ProgressDialog(this);
            waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            waitingDialog_.setTitle(null);
            waitingDialog_.setIndeterminate(false);
            waitingDialog_.setCancelable(true);
            waitingDialog_.setMessage(getResources().getString(R.string.progressing));
		}
        waitingDialog_.show();
	}

	// Does nothing if no dialog has been created yet.
	private void dissmissDialog() {
		if (waitingDialog_ != null)
			waitingDialog_.dismiss();
	}

	private void deleteTask(String sig_in, String challenge_id, final int position) {
		// The entry is captured before the request, so the success callback removes that object
		// rather than whatever occupies position by then.
		final TaskRes task = alltasks.get(position);

		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {

				Log.i(TAG, "deleteTask response=" + response);
				dissmissDialog();
				DeleteTaskRes res = AHttpUtils.deleteTask(response);

				// On "yes" the row is removed and the adapter refreshed; on any other answer a
				// failure toast appears and alltasks is left unchanged.
				if (res.getIsSuccess().equals("yes")) {
					MyToast.showToast(CreateTaskActivity.this, "删除挑战赛成功", 2000);
					alltasks.remove(task);
					adapter.notifyDataSetChanged();
				} else {
					dissmissDialog();
					MyToast.showToast(CreateTaskActivity.this, "删除挑战赛失败", 2000);
				}

			}

			@Override
			public void reqError(String error) {
				dissmissDialog();
				Log.e(TAG, "ERROR=" + error);
			}
		};

		Log.e(TAG, "sig_in=" + sig_in);
		Log.e(TAG, "challenge_id=" + challenge_id);

		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sig_in);
		map.put("challenge_id", challenge_id);
		VolleyHttpRequest.String_request(VolleyHttpPath.DeleteTask(), map, volley);
	}

}
