/*
 * Builds the home tab: a looping image banner at the top, a list of information items below, and
 * header links that open category screens or a detail page. Two asynchronous getInformation
 * requests fill the screen; each success callback dismisses the shared waiting dialog, one
 * replaces meizhilists and the list adapter, and the other refills the four parallel banner lists
 * and rebuilds the banner. onCreateView also starts a version check, and a newer server version
 * leads through a dialog to a background APK download. The downloaded file is installed only when
 * its package name and signature set match the running app, after which the process is killed.
 */
package com.ao.aixilian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.adapter.ImagePagerAdapter;
import com.ao.adapter.MeiZhiAdapter;
import com.ao.aixilian.activity.InformationActivity;
import com.ao.aixilian.activity.InformationMiddleActivity;
import com.ao.entity.AllInformationRes;
import com.ao.entity.AllUpdateRes;
import com.ao.entity.InformationsRes;
import com.ao.entity.Update;
import com.ao.utils.AppUtils;
import com.ao.utils.Util;
import com.ao.view.CircleFlowIndicator;
import com.ao.view.MyToast;
import com.ao.view.ViewFlow;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements View.OnClickListener so that initView can register the fragment itself for the three
 * category layouts and the "more" text.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	private final String TAG = "HomeFragment";

	private TextView mTextViewTitle;
	private ImageView mImageViewBack;

	private ViewFlow mViewFlow;

	private List<ImageView> mImageViewList;

	private CircleFlowIndicator mFlowIndicator;
	private LinearLayout mLinearLayoutnvshen, mLinearLayoutshai,
			mLinearLayoutshuirun;
	private LinearLayout mll;
	private TextView mTextViewMeizhiMore;
	private List<TextView> mTextViewList;

	private List<LinearLayout> mLinearLayoutList;
	private ListView mListView;
	/**
	 * Banner items from the latest successful banner response; the four string lists below are
	 * rebuilt from it.
	 */
	private List<InformationsRes> lists;
	/**
	 * Items behind the list view; row position N is read back as meizhilists.get(N), so this list
	 * and the adapter must come from the same response.
	 */
	private List<InformationsRes> meizhilists;
	private MeiZhiAdapter adapter;
	private ImageView mImageViewRightName;
	/**
	 * Created lazily by showDialog and shared by both request callbacks, which dismiss it on
	 * success.
	 */
	private ProgressDialog waitingDialog_;

	/**
	 * The four lists run in parallel: index i in each describes the same banner slide, and all
	 * four go to ImagePagerAdapter together, so they are always cleared and filled as a group.
	 */
	private ArrayList<String> imageUrlList = new ArrayList();// 接收所有imgUrl
	ArrayList<String> linkUrlArray = new ArrayList<String>();// 接收跳转网页的链接
	ArrayList<String> titleList = new ArrayList<String>();// 接收网页title
	ArrayList<String> infoList = new ArrayList<String>();// 接收infoid
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Tag", "onCreateView");
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		rootView = inflater
				.inflate(R.layout.tabfragmenthome, container, false);

		// A placeholder Update exists until getNewestVersion's success callback replaces it.
		update = new Update();
		// Must run before the code below: it binds mListView, mViewFlow and the header views, and
		// creates the handler and progress dialog that the update download uses later.
		initView(rootView);
		// 获取最新版本,并提醒下载
		getNewestVersion(m_appNameStr.replace(" ", ""));
		mTextViewList = new ArrayList<TextView>();
		mLinearLayoutList = new ArrayList<LinearLayout>();
		mImageViewList = new ArrayList<ImageView>();
		// An empty or blank customer id is sent as "-1" to both information requests.
		String id = AHttpUtils.getCustemId(getActivity());
		if (id.trim().equals("")) {
			id = "-1";
		}
		lists = new ArrayList<InformationsRes>();
		meizhilists = new ArrayList<InformationsRes>();

		// True only when the stored refresh counter reads 0, so the spinner appears on that run
		// only.
		if (isFirstRefresh()) {
			showDialog();
		}
		// 首先home页面上的信息
		getMeiZhiInFormation(id, "20", "-1");

		// Seeds three blank slides so that the banner has something to show before the banner
		// request answers.
		for (int i = 0; i < 3; i++) {
			imageUrlList.add("");
			linkUrlArray.add("");
			titleList.add("");
			infoList.add("");
		}
		// Trace on first creation: imageUrlList holds 3 blanks, IsListEmpty returns true because
		// the size is not above 3, and only imageUrlList is cleared and refilled to 3, while the
		// other three lists grow to 6 entries.
		if (IsListEmpty(imageUrlList)) {
			imageUrlList.clear();
			for (int i = 0; i < 3; i++) {
				imageUrlList.add("");
				linkUrlArray.add("");
				titleList.add("");
				infoList.add("");
			}
		}
		// With more than three entries, blank URLs are filtered out before the banner is built;
		// with three or fewer, the list is used as it stands.
		if (imageUrlList.size() > 3) {
			int index = imageUrlList.size();
			ArrayList<String> newurllists = new ArrayList<String>();
			for (int i = 0; i < index; i++) {
				if (!"".equals(imageUrlList.get(i).trim())) {
					newurllists.add(imageUrlList.get(i));
				}
			}
			initBanner(newurllists);
		} else {
			initBanner(imageUrlList);
		}

		// Banner request with info_type "40"; its success callback refills the parallel lists and
		// calls initBanner again.
		getHomeInformation(id, "40", "-1");
		mTextViewTitle.setText(getString(R.string.app_name));
		mImageViewBack.setVisibility(View.GONE);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The action path goes through Util.encodeMD5 here rather than AHttpUtils.Encrypt;
				// if encoding throws, the plain path is sent as sig_in.
				String sig_in = "/ODM/addInfoReadLog.action";
				try {
					sig_in = Util.encodeMD5(sig_in);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The read log is sent with a freshly read customer id, not the "-1" substitute,
				// and is not awaited before the detail page opens.
				SendRead(meizhilists.get(position).getInfo_id(),
						AHttpUtils.getCustemId(getActivity()),
						sig_in);
				Bundle bundle = new Bundle();
				bundle.putString("url", meizhilists.get(position).getUrl());
				bundle.putString("title", meizhilists.get(position).getTitle());
				bundle.putString("infoid", meizhilists.get(position).getInfo_id());
				Intent intent = new Intent(getActivity(),
						InformationActivity.class);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.e("onDestory view", "onDestory  view");
	}

	/**
	 * Returns true for any list of three or fewer entries, whatever they contain; a longer list
	 * counts as empty only when every entry equals "".
	 */
	private boolean IsListEmpty(ArrayList imageUrlList) {
		boolean flag = true;
		if (imageUrlList.size() > 3) {
			for (int i = 0; i < imageUrlList.size(); i++) {
				if (!"".equals(imageUrlList.get(i))) {
					return false;
				}
			}
		}
		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-set on every resume. Both branches are empty, and returning false leaves the event to
		// ViewFlow's own handling, so swiping still works.
		mViewFlow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});

	}

	private void initView(View parentView) {
		mTextViewTitle = (TextView) parentView.findViewById(R.id.header_text);
		mImageViewBack = (ImageView) parentView.findViewById(R.id.header_left);

		mViewFlow = (ViewFlow) parentView.findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) parentView
				.findViewById(R.id.viewflowindic);

		mLinearLayoutnvshen = (LinearLayout) parentView
				.findViewById(R.id.ll_nvshen);
		mLinearLayoutnvshen.setOnClickListener(this);
		mLinearLayoutshai = (LinearLayout) parentView.findViewById(R.id.ll_shai);
		mLinearLayoutshai.setOnClickListener(this);
		mLinearLayoutshuirun = (LinearLayout) parentView
				.findViewById(R.id.ll_shuirun);
		mll = (LinearLayout) parentView.findViewById(R.id.llbg);
		// The three category layouts and the "more" text route their clicks to onClick through
		// their view ids.
		mLinearLayoutshuirun.setOnClickListener(this);
		mTextViewMeizhiMore = (TextView) parentView
				.findViewById(R.id.tv_meizhimore);
		mTextViewMeizhiMore.setOnClickListener(this);
		mListView = (ListView) parentView.findViewById(R.id.lv);
		mImageViewRightName= (ImageView) parentView.findViewById(R.id.ivheader_right);
		mImageViewRightName.setVisibility(View.VISIBLE);

		// Created on the main thread, so down() can post work back to the UI from the download
		// thread.
		m_mainHandler = new Handler();
		// Horizontal and determinate so that downFile can set a maximum and report byte counts.
		m_progressDlg = new ProgressDialog(getActivity());
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);
		m_appNameStr = "AiXiLian";
	}

	private void initBanner(ArrayList<String> imageUrlList) {

		// A new adapter is built on each call, so the banner always reflects the lists passed in
		// at that moment.
		mViewFlow.setAdapter(new ImagePagerAdapter(getActivity().getBaseContext(),
				imageUrlList, linkUrlArray, titleList, infoList)
				.setInfiniteLoop(true));
		mViewFlow.setmSideBuffer(imageUrlList.size());
		Log.e("实际张数","实际张数="+imageUrlList.size());
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(2000);
		// Starts far from position 0; with 3 slides this is 3000, a multiple of the slide count.
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer();
	}

	private void getMeiZhiInFormation(String CustomId, String info_type,
			String last_id) {
		String sig_in = "/ODM/getInformation.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.i("HomeFragment", "meizhi response :" + response);
				dissmissDialog();
				// The callback can arrive after the fragment is detached; without an activity,
				// neither the adapter nor a toast can be created.
				if (getActivity() == null) return;

				AllInformationRes infos = AHttpUtils.getInformations(response);
				// meizhilists is replaced before the success flag is checked, so a failed reply
				// still swaps the list that row clicks read from.
				meizhilists = infos.getLists();
				Log.e("HomeFragment", "meizhilists size=" + meizhilists.size());
				if (infos.getIsSuccess().equals("yes")) {
					adapter = new MeiZhiAdapter(getActivity(), meizhilists);
					if (adapter != null) {
						mListView.setAdapter(adapter);
					}
				}

			}

			// Failures are ignored here; the waiting dialog closes only through a success
			// callback.
			@Override
			public void reqError(String error) {
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", CustomId);
		map.put("sig_in", sig_in);
		map.put("last_id", last_id);
		map.put("info_type", info_type);
		// The list asks for 5 items per refresh, while the banner request asks for 3.
		map.put("refresh_num", "5");
		VolleyHttpRequest.String_request(VolleyHttpPath.getInformations(), map,
				volley);
	}

	/*
	 * 顶部轮播的网址
	 */
	private void getHomeInformation(String CustomId, String info_type,
			String last_id) {
		String sig_in = "/ODM/getInformation.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				Log.i("HomeFragment", "response :" + response);
				dissmissDialog();
				if (getActivity() == null) return;
				// Reads the reply and replaces lists before the success flag is checked.
				AllInformationRes infos = AHttpUtils.getInformations(response);
				lists = infos.getLists();
				// The parallel lists are emptied before the success check, so a failed reply
				// leaves them empty and the banner is not rebuilt.
				linkUrlArray.clear();
				imageUrlList.clear();
				titleList.clear();
				infoList.clear();
				if (infos.getIsSuccess().equals("yes")) {

					// Adds one entry to each of the four lists per item, keeping index i aligned
					// across them.
					for (int i = 0; i < lists.size(); i++) {
						imageUrlList.add(lists.get(i).getImg());
						linkUrlArray.add(lists.get(i).getUrl());
						titleList.add(lists.get(i).getTitle());
						infoList.add(lists.get(i).getInfo_id());
					}
					initBanner(imageUrlList);

					MyToast.showToast(getActivity(), R.string.loading_success,
							1500);

				} else {
					// Repeats the dismissal already done at the top of the callback;
					// dissmissDialog only needs waitingDialog_ to be non-null.
					dissmissDialog();
					MyToast.showToast(getActivity(), R.string.loading_error,
							1500);
					Log.e("HomeFragment", "error message :" + infos.getError());

				}

			}

			@Override
			public void reqError(String error) {
				// Network errors only show a toast, and only while the fragment is still attached.
				if (getActivity() == null) return;
				MyToast.showToast(getActivity(), R.string.loading_error, 1500);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", CustomId);
		map.put("sig_in", sig_in);
		map.put("last_id", last_id);
		map.put("info_type", info_type);
		map.put("refresh_num", "3");
		// Logs the stored customer id, which can differ from the "-1" actually sent.
		Log.e("HomeFragment", "customerid=" + AHttpUtils.getCustemId(getActivity()));
		VolleyHttpRequest.String_request(VolleyHttpPath.getInformations(), map,
				volley);
	}

	private void showDialog() {
		// Built once and then reused; cancelable, so the user can close it before either request
		// answers.
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(getActivity());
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
	public void onClick(View v) {
		// Cases 0 to 3 match view ids of those values and open meizhilists entries 0 to 3, which
		// requires the list to hold that many items. The category ids start
		// InformationMiddleActivity with a "type" extra, and ll_shai only shows a toast.
		switch (v.getId()) {
		case 0:
			Bundle bundle1 = new Bundle();
			bundle1.putString("url", meizhilists.get(0).getUrl());
			bundle1.putString("title", meizhilists.get(0).getTitle());
			bundle1.putString("infoid", meizhilists.get(0).getInfo_id());
			Intent intent1 = new Intent(getActivity(), InformationActivity.class);
			intent1.putExtras(bundle1);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent1);
			Log.e("HomeFragment", "0");
			break;
		case 1:
			Bundle bundle2 = new Bundle();
			bundle2.putString("url", meizhilists.get(1).getUrl());
			bundle2.putString("title", meizhilists.get(1).getTitle());
			bundle2.putString("infoid", meizhilists.get(1).getInfo_id());
			Intent intent2 = new Intent(getActivity(), InformationActivity.class);
			intent2.putExtras(bundle2);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2);
			break;
		case 2:
			Bundle bundle3 = new Bundle();
			bundle3.putString("url", meizhilists.get(2).getUrl());
			bundle3.putString("title", meizhilists.get(2).getTitle());
			bundle3.putString("infoid", meizhilists.get(2).getInfo_id());
			Intent intent3 = new Intent(getActivity(), InformationActivity.class);
			intent3.putExtras(bundle3);
			intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent3);
			break;
		case 3:
			Bundle bundle4 = new Bundle();
			bundle4.putString("url", meizhilists.get(3).getUrl());
			bundle4.putString("title", meizhilists.get(3).getTitle());
			bundle4.putString("infoid", meizhilists.get(3).getInfo_id());
			Intent intent4 = new Intent(getActivity(), InformationActivity.class);
			intent4.putExtras(bundle4);
			intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent4);
			break;
		case R.id.ll_shai:
			MyToast.showToast(getActivity(), R.string.developing, 1000);
			break;
		case R.id.ll_nvshen:
			Intent nvshenintent = new Intent(getActivity(),
					InformationMiddleActivity.class);
			nvshenintent.putExtra("type", "nvshen");
			startActivity(nvshenintent);
			break;
		case R.id.ll_shuirun:
			Intent shuirunintent = new Intent(getActivity(),
					InformationMiddleActivity.class);
			shuirunintent.putExtra("type", "shuirun");
			startActivity(shuirunintent);
			break;
		case R.id.tv_meizhimore:
			Intent meizhiintent = new Intent(getActivity(),
					InformationMiddleActivity.class);
			meizhiintent.putExtra("type", "kuaixun");
			startActivity(meizhiintent);
			break;
		}
	}
	private boolean isFirstRefresh() {
		boolean flag = false;
		// A stored value of 0 means first run. Writing 2 under "refresh2" in the "Refresh"
		// preferences (mode 0, private) makes later calls return false, provided getRefresh2 reads
		// that entry; commit writes synchronously, and its result is ignored.
		int startCount = AHttpUtils.getRefresh2(getActivity());
		if (startCount == 0) {
			flag = true;
			SharedPreferences sp = getActivity().getSharedPreferences(
					"Refresh", 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("refresh2", 2);
			// 提交所有存入的数据
			editor.commit();
		}
		return flag;
	}
	/**
	 * Sends a read record and does not wait for the reply: success is ignored and errors are only
	 * logged.
	 */
	private void SendRead(String info_id, String CustomId,String sign_in) {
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




	/***********************软件更新相关*******************************************/

	long m_newVerCode; // 已存在的新版本的 versionCode
	/**
	 * These fields are not read by the update flow shown below; it uses VersionCode and url
	 * instead.
	 */
	String  m_newVerName ;
	ProgressDialog m_progressDlg;
	/**
	 * Bound to the main looper in initView; used only by down().
	 */
	Handler m_mainHandler;

	/**
	 * doInBackground does no work and returns true, so onPostExecute always opens a dialog on the
	 * UI thread. isForceUpdate must be set before execute(), which getNewestVersion does.
	 */
	class checkNewestVersionAsyncTask extends
			AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// A value of "1" selects the dialog with no decline button; any other non-null
				// value gives the optional one.
				if (isForceUpdate.equals("1")) {
					ForceNewVersionUpdate();
				} else {
					doNewVersionUpdate();
				}
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}


	/**
	 * Serves both as the app_name sent to the version check and as the file name of the downloaded
	 * package.
	 */
	private String m_appNameStr = "AiXiLian";
	private Update update;
	private String isForceUpdate;
	/**
	 * Stays at -1 until a non-empty version string is parsed, which keeps every local version code
	 * from counting as older.
	 */
	private long VersionCode = -1;

	/**
	 * Download address from the version reply; read by both update dialogs when the user confirms.
	 */
	private String url;

	/**
	 * Not cancelable, so the user must choose to download or to postpone.
	 */
	private void doNewVersionUpdate() {
		Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("软件更新")
				.setMessage("有新版本发布，是否更新？")
				// 设置内容
				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								m_progressDlg.setTitle("正在下载");
								m_progressDlg.setMessage("请稍候...");
								downFile(url);
							}
						}).setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).setCancelable(false)
				.create();// 创建
		dialog.show();

	}

	/**
	 * Only a download button and no cancel, so the dialog can be left only by starting the
	 * download.
	 */
	private void ForceNewVersionUpdate() {
		Dialog dialog = new AlertDialog.Builder(getActivity()).setTitle("软件更新")
				.setMessage("有新版本发布，是否更新？")
				// 设置内容

				.setPositiveButton("更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								m_progressDlg.setTitle("正在下载");
								m_progressDlg.setMessage("请稍候...");
								downFile(url);
							}
						})
				.setCancelable(false).create();// 创建
		dialog.show();

	}

	private void downFile(final String url) {
		// Shown on the calling UI thread; the network work runs on a separate thread.
		m_progressDlg.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The length can be -1 when the server sends none; it is cast to int for the
					// maximum, and progress updates are skipped when the length is not positive.
					long length = entity.getContentLength();
					m_progressDlg.setMax((int) length);
					m_progressDlg.setCanceledOnTouchOutside(false);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						// mkdir creates only the last directory level, under the external storage
						// root.
						makeRootDirectory(Environment
								.getExternalStorageDirectory() + "/adownload");

						// Each download overwrites the same file, named after m_appNameStr, and
						// update() reopens it by that same path.
						File file = new File(Environment
								.getExternalStorageDirectory()
								+ "/adownload", m_appNameStr);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// Copies 1024-byte chunks, keeping a running total in count; for example,
						// a 5120-byte file gives five reads and a final progress of 5120.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								m_progressDlg.setProgress(count);
							}
						}
						is.close();

					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Reached only when no exception was thrown; on IOException or
					// ClientProtocolException the stack trace is printed and down() is not called.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void down() {
		// Posting to the main handler runs the dialog cancellation and the installer launch on the
		// UI thread instead of the download thread.
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	void update() {
		File apkFile = new File(Environment
				.getExternalStorageDirectory() + "/adownload",
				m_appNameStr);
		// A file that fails the check is deleted and the user sees the loading-error toast instead
		// of the installer.
		if (!isSignedAsThisApp(apkFile)) {
			apkFile.delete();
			MyToast.showToast(getActivity(), R.string.loading_error, 1500);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The file URI with the package-archive MIME type makes the system package installer
		// handle the intent.
		intent.setDataAndType(
				Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// The own process is killed right after the installer starts.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private boolean isSignedAsThisApp(File apkFile) {
		try {
			PackageManager pm = getActivity().getPackageManager();
			String packageName = getActivity().getPackageName();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// Returns false when the archive cannot be parsed, carries no signatures, or declares
			// a package name other than this app's.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !packageName.equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// Compares signature sets, so order does not matter and duplicates collapse; the
			// installed and downloaded sets must match exactly, not merely overlap.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void getNewestVersion(String app_name) {
		String sig_in = "/ODM/getLastAppInfo.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				Log.i("HomeFragment", "getNewestVersion response =" + response);
				if (getActivity() == null) return;
				AllUpdateRes res = AHttpUtils.getUpdateRes(response);
				// Only a "yes" reply updates the update, url, VersionCode and isForceUpdate
				// fields; any other reply leaves them as they were.
				if (res.getIsSuccess().equals("yes")) {
					update = res.getUpdate();
					url = update.getApp_Url();
					if (update.getApp_Version() != null
							&& !update.getApp_Version().equals("")) {
						// A non-numeric version string makes Long.valueOf throw a
						// NumberFormatException inside this callback.
						VersionCode = Long.valueOf(update.getApp_Version());
					}
					isForceUpdate = update.getIsForceUpdate();
					int localvercode= AppUtils.getVerCode(getActivity());
					// Example: local code 5 and server "7" give 5 < 7, so the dialog task starts;
					// an empty server version leaves VersionCode at its earlier value and, on
					// first use, -1 never triggers it.
					if (localvercode<VersionCode) {
						new checkNewestVersionAsyncTask().execute();
					}
				}

			}

			@Override
			public void reqError(String error) {
				Log.e("getNewestVersion error", "getNewestVersion error=" + error);
			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("app_name", app_name);
		map.put("sig_in", sig_in);
		VolleyHttpRequest.String_request(VolleyHttpPath.getLastAppInfo(), map,
				volley);
	}



	/**
	 * 用以创建根目录
	 */
	public void makeRootDirectory(String filePath) {
		// Failures are swallowed and mkdir's result is ignored, so the caller learns of a missing
		// directory only when opening the output file fails.
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}
}
