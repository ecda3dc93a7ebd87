/*
 * Shows and edits the user's profile. onCreate builds the views, wires the clicks, and fills the
 * fields from a serialized UserInfoRes extra; the head picture is drawn only if the server sent a
 * head path. The head, city and sex rows open picker screens for a result, and onActivityResult
 * routes those results by request code. A nickname or birthday change is sent to the server
 * through a map of form fields, while a single lazily built progress dialog shows until the reply
 * arrives. Exit clears the "UserMessage" preferences and opens RegistActivity.
 */
package com.ao.aixilian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.aixilian.R;
import com.ao.city.MyDatabase;
import com.ao.city.provinceList;
import com.ao.entity.Province;
import com.ao.entity.UpUserRes;
import com.ao.entity.UserInfoRes;
import com.ao.utils.FilePathUtils;
import com.ao.utils.T;
import com.ao.view.CameraView;
import com.ao.view.MyToast;
import com.ao.view.RoundImageView;
import com.ao.view.SexView;
import com.ao.view.timeview.JudgeDate;
import com.ao.view.timeview.ScreenInfo;
import com.ao.view.timeview.WheelMain;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息设置页面
 * */
@SuppressLint("NewApi")
public class PersonalInfoActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "PersonalInfoActivity";
	/**
	 * Request codes matched in onActivityResult; onClick starts MYHEAD, MYCITY and MYSEX.
	 */
	public static final int MYHEAD = 1000;
	public static final int MYCITY = 1001;
	public static final int MYNICKNAME = 1002;
	public static final int MYSEX = 1003;
	public static final int MYBIRTH = 1004;

	private TextView mTextViewTitle;
	private ImageView mImageViewLeftBack;

	private RelativeLayout mLayoutMyHead;
	private RelativeLayout mLayoutMyNick;
	private RelativeLayout mLayoutMyCity;
	private RelativeLayout mLayoutSex;
	private RelativeLayout mLayoutBirth;
	private TextView mTextViewHead;
	private TextView mTextViewNickName;
	private TextView mTextViewCity;
	private TextView mTextViewSex;
	private TextView mTextViewBirth;
	private RoundImageView mRoundImageView;
	private TextView mTextViewExit;

	/**
	 * Created on first use by showDialog and reused for every save request; dissmissDialog closes
	 * it, including from onDestroy.
	 */
	private ProgressDialog waitingDialog_;

	/**
	 * Rebuilt on each SetTime call; the dialog's confirm button reads the chosen date from it.
	 */
	private WheelMain wheelMain;

	/**
	 * Parses the shown birthday text back into a Calendar to seed the date picker, using the same
	 * pattern getIntentData formats with.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Head image path from the server; a non-empty value makes onCreate draw the locally stored
	 * head file.
	 */
	private String mPath = ""; // 头像的命名
	private String mNickname = ""; // 输入的用户昵称
	/**
	 * Raw birthday from the server, read as an epoch-millisecond string in getIntentData.
	 */
	private String mBirth; // 用户的生日
	private String mCity = ""; // 用户所在的城市名称
	private String mSex; // 用户的性别

	/**
	 * Kept as a field so the server callback in saveUsername can dismiss the nickname dialog once
	 * a reply arrives.
	 */
	Dialog mDailog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_info_personal);
		initView();
		Listener();
		getIntentData();
		// The check uses the server path, but the file drawn is the one from
		// FilePathUtils.getHeadPath().
		if (!"".equals(mPath.trim())) {
			dispalyPic(FilePathUtils.getHeadPath());
		}
	}

	/**
	 * 获取之前用户设置的信息
	 * */
	private void getIntentData() {
		// Each field is copied only when present and non-empty, so missing fields keep the layout
		// text and the field defaults.
		UserInfoRes uir = (UserInfoRes) getIntent().getExtras()
				.getSerializable("UserInfoRes");
		if (uir != null) {
			if (uir.getNick_name() != null && !uir.getNick_name().equals("")) {
				mNickname = uir.getNick_name();
				Log.e(TAG, "mNickname" + " :" + mNickname);
				mTextViewNickName.setText(mNickname);
			}
			if (uir.getHead_img() != null) {
				mPath = uir.getHead_img();
			}
			// Runs even with no head path, so an empty path hides the round image and shows the
			// hint text.
			SetView(mPath);
			if (uir.getCity() != null && !uir.getCity().equals("")) {
				mCity = uir.getCity();
				mTextViewCity.setText(mCity);
			}
			if (uir.getSex() != null && !uir.getSex().equals("")) {
				Log.e(TAG, "sex" + uir.getSex());
				mSex = uir.getSex();
				mTextViewSex.setText(mSex);
			}
			// Rejects the literal text "null" as well as null; the value is taken as epoch
			// milliseconds, so "86400000" shows one day after the epoch, formatted in the device
			// time zone.
			if (uir.getBirthday() != null && !uir.getBirthday().equals("null")) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				mBirth = uir.getBirthday();
				Date date = new Date(Long.valueOf(mBirth));
				String mBirString = sdf.format(date);
				mTextViewBirth.setText(mBirString);
			}
		}
	}

	private void initView() {
		mTextViewTitle = (TextView) findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.personal_info));

		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);

		mLayoutMyHead = (RelativeLayout) findViewById(R.id.rl_myhead);
		mLayoutMyNick = (RelativeLayout) findViewById(R.id.rl_mynick);
		mLayoutMyCity = (RelativeLayout) findViewById(R.id.rl_mycity);
		mLayoutSex = (RelativeLayout) findViewById(R.id.rl_sex);
		mLayoutBirth = (RelativeLayout) findViewById(R.id.rl_birth);

		mTextViewHead = (TextView) findViewById(R.id.tv_head);
		mTextViewNickName = (TextView) findViewById(R.id.tv_nickname);
		mTextViewCity = (TextView) findViewById(R.id.tv_mycity);
		mTextViewSex = (TextView) findViewById(R.id.tv_sex);
		mTextViewBirth = (TextView) findViewById(R.id.tv_birth);

		mRoundImageView = (RoundImageView) findViewById(R.id.riv_head);
		mTextViewExit = (TextView) findViewById(R.id.tv_exit);
	}

	/**
	 * 根据是否有头像切换头像图片与提示文字的显示
	 */
	private void SetView(String path) {
		// Any non-empty path shows the image view, even before a bitmap has been set on it.
		if (path.equals("")) {
			mRoundImageView.setVisibility(View.GONE);
			mTextViewHead.setVisibility(View.VISIBLE);
		} else {
			mTextViewHead.setVisibility(View.GONE);
			mRoundImageView.setVisibility(View.VISIBLE);
		}
	}

	private void Listener() {
		mImageViewLeftBack.setOnClickListener(this);
		mLayoutMyHead.setOnClickListener(this);
		mLayoutMyNick.setOnClickListener(this);
		mLayoutMyCity.setOnClickListener(this);
		mLayoutSex.setOnClickListener(this);
		mLayoutBirth.setOnClickListener(this);
		mTextViewExit.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dissmissDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_myhead:
			// CameraView returns "headpath" and "isSuccess", which are handled under MYHEAD.
			Intent intent = new Intent(PersonalInfoActivity.this,
					CameraView.class);
			startActivityForResult(intent, MYHEAD);
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			break;
		case R.id.rl_mynick:
			showUsernameDialog(mNickname);
			break;
		case R.id.rl_mycity:
			// For a known city, the local database supplies its id and province so the picker can
			// open there; otherwise cityId and province keep their earlier values, which start as
			// "" and null.
			if (!"".equals(mCity)) {
				MyDatabase database = new MyDatabase(this);
				cityId = database.getCityId(mCity);
				province = database.getProvince(cityId);
			}
			Intent i = new Intent(PersonalInfoActivity.this, provinceList.class);
			Bundle bundle = new Bundle();
			bundle.putString("cityid", cityId);
			bundle.putString("cityname", mCity);
			bundle.putSerializable("province", province);
			i.putExtras(bundle);
			startActivityForResult(i, MYCITY);

			// Build.VERSION.SDK is the API level as a string, and ECLAIR is level 5, so the zoom
			// animation runs from level 5 upward.
			int version = Integer.valueOf(android.os.Build.VERSION.SDK)
					.intValue();
			if (version >= Build.VERSION_CODES.ECLAIR)
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.rl_sex:
			Intent intentSex = new Intent(PersonalInfoActivity.this,
					SexView.class);
			startActivityForResult(intentSex, MYSEX);
			overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
			break;
		case R.id.rl_birth:
			SetTime();
			break;
		case R.id.tv_exit:
			// 清空sp文件里的内容
			SharedPreferences sp = getSharedPreferences("UserMessage",
					Activity.MODE_PRIVATE);
			// Clearing removes every key in "UserMessage", including the "nickname" written by
			// saveUsername, before the registration screen opens.
			SharedPreferences.Editor editor = sp.edit();
			editor.clear();
			editor.commit();

			Intent registIntent = new Intent(PersonalInfoActivity.this,
					RegistActivity.class);
			startActivity(registIntent);
			finish();
			break;
		case R.id.header_left:
			// Returns the last head path picked, or "" if none, so the caller can refresh its
			// picture.
			Intent intent_ = new Intent();
			intent_.putExtra("path", path);
			setResult(RESULT_OK, intent_);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置时间
	 */
	private void SetTime() {

		LayoutInflater inflater = LayoutInflater.from(PersonalInfoActivity.this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(PersonalInfoActivity.this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		// Seeds the picker from the shown text; if it is not a yyyy-MM-dd date, the calendar stays
		// at the current date.
		String time = mTextViewBirth.getText().toString();
		final Calendar calendar_ = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				// The inner catch takes the java.text.ParseException that DateFormat.parse
				// declares, and the outer one takes android.net.ParseException.
				try {
					calendar_.setTime(dateFormat.parse(time));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} catch (android.net.ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar_.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March gives 2, and it is passed to initDateTimePicker
		// in that form.
		int month = calendar_.get(Calendar.MONTH);
		int day = calendar_.get(Calendar.DATE);
		// 时间选择dialog

		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(PersonalInfoActivity.this)
		.setTitle("选择时间")
		.setView(timepickerview)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The label changes before the server replies, so it shows the new date whatever
				// the save result.
				mTextViewBirth.setText(wheelMain.getTime());
				showDialog();
				saveBirthday(wheelMain.getTime());
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();
	}

	/**
	 * cityId and province persist between city picks; path holds the latest head path returned by
	 * CameraView.
	 */
	String cityId = "";
	Province province = null;
	
	String path = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled picker leaves every field as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case MYHEAD:
				// path is kept even when isSuccess is not "yes", so the back button still returns
				// it, but the picture is redrawn only on "yes".
				path = data.getStringExtra("headpath");
				String isSuccess_ = "";
				if (data.getStringExtra("isSuccess") != null) {
					isSuccess_ = data.getStringExtra("isSuccess");
				}
				if (isSuccess_.equals("yes")) {
					SetView(path);
					dispalyPic(path);
				}
				break;
			case MYCITY:
				// 得到被选择的地区
				if (data != null) {
					mCity = data.getStringExtra("cityname");
					mTextViewCity.setText(mCity);
				}
				break;
			case MYNICKNAME:// 昵称显示
				String username = data.getStringExtra("username");
				mTextViewNickName.setText(username);
				break;
			case MYSEX:// 性别显示
				String sex = data.getStringExtra("sex");
				mTextViewSex.setText(sex);
				break;
			}
		}
	}

	/**
	 * 加载显示更换的头像
	 * */
	private void dispalyPic(String path) {
		// There are three outcomes: a missing file sets hint text asking for a head, an empty file
		// shows the default drawable, and any other file is decoded into a bitmap.
		File file = new File(path);
		if (file.exists()) { // 检测图片是否存在
			if (file.length() == 0) {
				mRoundImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.aotouxiang));
			} else {
				Bitmap bm = BitmapFactory.decodeFile(path);
				mRoundImageView.setImageBitmap(bm);
			}
		} else {
			mTextViewHead.setText(getResources().getString(
					R.string.please_set_head));
		}
	}

	/**
	 * 修改昵称
	 * */
	private void showUsernameDialog(String username) {

		final EditText et = new EditText(this);
		String Input;
		// An empty nickname titles the dialog for entry; otherwise the field is prefilled and the
		// cursor placed at the trimmed length.
		if ("".equals(username)) {
			Input = "输入昵称";
		} else {
			Input = "修改昵称";
			et.setText(username);
			et.setSelection(username.trim().length());
		}

		mDailog = new AlertDialog.Builder(this).setTitle(Input)
				.setIcon(android.R.drawable.ic_dialog_dialer).setView(et)
				.setCancelable(false)
				.setPositiveButton("保存", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Input is trimmed, so spaces alone count as blank; blank input shows a
						// toast and no request is sent.
						String input = et.getText().toString().trim();
						if (input.equals("")) {
							MyToast.showToast(PersonalInfoActivity.this,
									R.string.nicknameisnotnull,
									2000);
						} else {
							showDialog();
							saveUsername(input);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 修改昵称请求服务器，将修改的信息持久化
	 * */
	private void saveUsername(final String mUsername) {
		// The action path is passed through AHttpUtils.Encrypt and sent as the sig_in field with
		// the request.
		String sig_in = "/ODM/saveCustomerInfo.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				dissmissDialog();
				Log.i(TAG, "response :" + response);
				UpUserRes uup = AHttpUtils.UploadUserMessage(response);
				// On "yes", the nickname is stored in mNickname, the label and the "nickname"
				// preference; either branch then dismisses mDailog.
				if (uup.getIsSuccess().equals("yes")) {
					mNickname = mUsername;
					T.showShort(PersonalInfoActivity.this,
							R.string.save_success);
					mTextViewNickName.setText(mNickname);

					SharedPreferences sp = getSharedPreferences(
							"UserMessage", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("nickname", mNickname.trim());
					editor.commit();

					mDailog.dismiss();
				} else {
					dissmissDialog();
					T.showShort(PersonalInfoActivity.this, R.string.save_error);
					Log.e(TAG, "error message :" + uup.getError());

					mDailog.dismiss();
				}
			}

			@Override
			public void reqError(String error) {
				dissmissDialog();
				T.showShort(PersonalInfoActivity.this, R.string.save_error);
			}
		};

		// customer_id comes from AHttpUtils.getCustemId, and action "1" is sent along with the
		// changed field.
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", AHttpUtils.getCustemId(this));
		map.put("nick_name", mUsername);
		map.put("sig_in", sig_in);
		map.put("action", "1");
		VolleyHttpRequest.String_request(VolleyHttpPath.SaveUserInfo(), map,
				volley);
	}

	/**
	 * 更新生日的数据
	 * */
	private void saveBirthday(final String birth) {
		String sig_in = "/ODM/saveCustomerInfo.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {

			@Override
			public void reqSuccess(String response) {
				dissmissDialog();
				Log.i(TAG, "response :" + response);
				UpUserRes uup = AHttpUtils.UploadUserMessage(response);
				// The birthday label was already set in SetTime, so success only shows a toast.
				if (uup.getIsSuccess().equals("yes")) {
					T.showShort(PersonalInfoActivity.this,
							R.string.save_success);
				} else {
					T.showShort(PersonalInfoActivity.this, R.string.save_error);
					Log.e(TAG, "error message :" + uup.getError());
				}
			}

			@Override
			public void reqError(String error) {
				dissmissDialog();
				T.showShort(PersonalInfoActivity.this, R.string.save_error);
			}
		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", AHttpUtils.getCustemId(this));
		map.put("sig_in", sig_in);
		// birth is the picker's text from wheelMain.getTime(), not the millisecond form read in
		// getIntentData.
		map.put("birthday", birth);
		map.put("action", "1");
		VolleyHttpRequest.String_request(VolleyHttpPath.SaveUserInfo(), map,
				volley);
	}

	/**
	 * 
	 * 方法描述：开启加载
	 */
	private void showDialog() {
		// Built once; it can be cancelled by the user, while the request goes on and its callback
		// still runs.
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
	 * 
	 * 方法描述： 加载关闭
	 */
	private void dissmissDialog() {
		// Needs the null check because onDestroy calls this even when no save was ever started.
		if (waitingDialog_ != null) {
			waitingDialog_.dismiss();
		}
	}

}
