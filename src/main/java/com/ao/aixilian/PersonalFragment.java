/*
 * Shows the user's profile tab: a header that switches between a logged-in view (nickname, phone,
 * avatar) and a login prompt, plus menu rows that open other activities. Each onStart reads the
 * stored phone number and customer id, redraws the header, and sends Volley requests for customer
 * info and water quality. The customer-info callback copies the parsed fields into member state
 * and writes some of them back to the "UserMessage" preferences. When the avatar URL differs from
 * the stored one, the callback downloads the image on a worker thread, saves it, and posts message
 * 1 to the handler, which records the URL and redraws the avatar. Results from the register and
 * personal-info screens return through onActivityResult and trigger another info fetch.
 */
package com.ao.aixilian;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.aixilian.activity.FeedBackActivity;
import com.ao.aixilian.activity.MyCollectionActivity;
import com.ao.aixilian.activity.MyNewShangKingBangActivity;
import com.ao.aixilian.activity.MySettingActivity;
import com.ao.aixilian.activity.MyWashMoneyActivity;
import com.ao.aixilian.activity.MyWashWaterActivity;
import com.ao.aixilian.activity.PersonalInfoActivity;
import com.ao.aixilian.activity.RegistActivity;
import com.ao.aixilian.activity.SaveMyWaterActivity;
import com.ao.aixilian.activity.SoftProtaclActivity;
import com.ao.entity.GetWaterRes;
import com.ao.entity.UserInfoRes;
import com.ao.utils.FilePathUtils;
import com.ao.utils.T;
import com.ao.view.MyToast;
import com.ao.view.RoundImageView;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PersonalFragment extends Fragment implements View.OnClickListener{
	
	private static String TAG = "PersonalFragment";
	private View rootView;
	private RoundImageView mRoundImageView;
	private TextView mTextViewNoLogin,mTextViewPetname,mTextViewTel,mTextViewRightArrow;
	private LinearLayout mLayoutLogined,mLayoutMyWashMoney,mLayoutMyCollection,mLayoutMySetting,mLayoutAdvice,mLayoutAbout;
	private RelativeLayout mLayoutPersonal;
	private LinearLayout mLayoutShareMoney,mLinearLayoutMyWater;
	/**
	 * A single space in mTelnum marks "not logged in". An empty mPicPath means no avatar URL is
	 * known, and SetHeadPic then picks the default drawable.
	 */
	private String mTelnum,mPicPath = "",mNickname = "";
	private TextView mTextViewBoundy;
	/**
	 * Used both to start RegistActivity and to recognise its result in onActivityResult.
	 */
	private static final int REGISTREQUESTCODE = 1000;
	private ProgressDialog waitingDialog_;
	
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private static final int SCALE = 5;
	/**
	 * Static, so the directory is computed once when the class loads; saveFile writes into it.
	 */
	private static String ALBUM_PATH = FilePathUtils.getHeadFileTest();//图片路径
	
	/**
	 * Last parsed customer-info response; it stays null until a fetch is parsed. It is passed as a
	 * Serializable extra to PersonalInfoActivity.
	 */
	private UserInfoRes uir; 
	
	private String mLocalNickName;
	private String mCity;         
	private String mSex;              
	private String mBirth;            
	private String mSoftener;         
	private String mPen;              
	private String mTotalCent;        
	private String mLevelName;        
	private View lineview;
	/**
	 * Stays empty until getWaterValue gets a "yes" reply with a value. onClick uses the empty case
	 * to choose SaveMyWaterActivity instead of MyWashWaterActivity.
	 */
	private String yingdu = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.tabfragmentpersonal, container, false);
		initView(parentView);
		// With no customer id, the register screen opens right away; its result comes back under
		// REGISTREQUESTCODE.
		if(AHttpUtils.getCustemId(getActivity()).trim().equals("")){
			//跳转到注册登陆界面
			Intent RegistIntent = new Intent(getActivity(),RegistActivity.class);
			startActivityForResult(RegistIntent,REGISTREQUESTCODE);
		}
		
		initListener();
		return parentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		displayMoaUser();
		// The default is a single space, so a missing "tel" key is treated as logged out.
		mTelnum = getActivity().getSharedPreferences("UserMessage", Context.MODE_PRIVATE).getString("tel", " ");
		if(" ".equals(mTelnum)){
			//未登录
			displayNoLoginMessage();
		}else{
			//登陆了
			if(AHttpUtils.getNickName(getActivity()).equals("")){
				// Placeholder nickname shown when the stored nickname is empty.
				displayLoginMessage(mTelnum, "xxx");
			}else{
				displayLoginMessage(mTelnum, AHttpUtils.getNickName(getActivity()));
			}
			
		}
		// isFirstRefresh is evaluated first, so its preference write happens whether or not a
		// customer id exists.
		if(isFirstRefresh() && !AHttpUtils.getCustemId(getActivity()).trim().equals("")){
			showDialog();
		}
		if(!AHttpUtils.getCustemId(getActivity()).trim().equals("")){
			getAllInfoFromInternet(AHttpUtils.getCustemId(getActivity()));
		}
		
		// Sent even when the customer id is empty.
		getWaterValue(AHttpUtils.getCustemId(getActivity()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onStart, so a failed isLogin check overrides the header drawn there
		// and disables clicks on the header row.
		if(isLogin()){
			mLayoutPersonal.setEnabled(true);
		}else{
			displayNoLoginMessage();
			mLayoutPersonal.setEnabled(false);
		}
	}
	


	private void initView(View parentView){
		mRoundImageView = (RoundImageView)parentView.findViewById(R.id.iv_icon);
		mTextViewNoLogin = (TextView)parentView.findViewById(R.id.tv_nologin);
		mLayoutLogined = (LinearLayout)parentView.findViewById(R.id.ll_logined);
		mTextViewPetname = (TextView)parentView.findViewById(R.id.tv_name);
		mTextViewTel = (TextView)parentView.findViewById(R.id.tv_num);
		mTextViewRightArrow = (TextView)parentView.findViewById(R.id.tv_rightarrow);
		mLayoutMyWashMoney = (LinearLayout)parentView.findViewById(R.id.ll_mymoney);
		mLayoutMyCollection = (LinearLayout)parentView.findViewById(R.id.ll_mycollection);
		mLayoutMySetting = (LinearLayout)parentView.findViewById(R.id.ll_mysetting);
		mLayoutAdvice  =(LinearLayout)parentView.findViewById(R.id.ll_myadvice);
		mLayoutAbout = (LinearLayout)parentView.findViewById(R.id.ll_myabout);
		mLayoutPersonal = (RelativeLayout)parentView.findViewById(R.id.rl_personalinfo);
		mLayoutShareMoney = (LinearLayout)parentView.findViewById(R.id.ll_myshangjinbang);
		mLinearLayoutMyWater = (LinearLayout)parentView.findViewById(R.id.ll_mywash);
		mTextViewBoundy =  (TextView)parentView.findViewById(R.id.boundycode);
		lineview = parentView.findViewById(R.id.lineview);
	}
	
	/**
	 * Never loads mPicPath itself: a non-blank URL only decides whether to show the locally saved
	 * head file, and dispalyHead falls back to the default when that file is missing or empty.
	 */
	private void SetHeadPic(){
		if(!"".equals(mPicPath.trim())){
			//显示本地保存的头像
			dispalyHead(FilePathUtils.getHeadPath());
		}else{
			//text is null set defult pic
			mRoundImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.aotouxiang));
		}
	}
	
	private void initListener(){
		mTextViewNoLogin.setOnClickListener(this);
		mTextViewRightArrow.setOnClickListener(this);
		mLayoutMyWashMoney.setOnClickListener(this);
		mLayoutMyCollection.setOnClickListener(this);
		mLayoutMySetting.setOnClickListener(this);
		mLayoutAdvice.setOnClickListener(this);
		mLayoutAbout.setOnClickListener(this);
		mLayoutPersonal.setOnClickListener(this);
		mLayoutShareMoney.setOnClickListener(this);
		mLinearLayoutMyWater.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null; 
		// Most rows need isLogin and otherwise show a please-login toast; the about row opens
		// without a login.
		switch (view.getId()) {
		case R.id.rl_personalinfo:
			intent = new Intent(getActivity(),PersonalInfoActivity.class);
			Bundle bundle = new Bundle();  //需要发送的数据  
			bundle.putSerializable("UserInfoRes", uir);  // 键值对  
	         intent.putExtras(bundle);  
			// Request code 1002 makes onActivityResult refetch the customer info when this screen
			// returns.
			startActivityForResult(intent,1002);
			break;
		case R.id.tv_nologin:
			//跳转到注册登陆界面
			Intent RegistIntent = new Intent(getActivity(),RegistActivity.class);
			startActivityForResult(RegistIntent,REGISTREQUESTCODE);
			break;
		case R.id.tv_rightarrow:
			if(isLogin()){
				if("".equals(mPicPath)){
				}
				//跳转到个人信息界面
				final Intent personalIntent = new Intent(getActivity(),PersonalInfoActivity.class);
				Bundle bundle1 = new Bundle();  //需要发送的数据  
				bundle1.putSerializable("UserInfoRes", uir);  // 键值对  
				personalIntent.putExtras(bundle1);  
				// The personal-info screen is launched from a new thread after a 200 ms sleep; an
				// interrupt during the sleep skips the launch.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(200);
							startActivityForResult(personalIntent,1002);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
					}
				}).start();

			}else{
				Intent ArrowIntent = new Intent(getActivity(),RegistActivity.class);
				startActivityForResult(ArrowIntent,REGISTREQUESTCODE);
			}
			break;
		case R.id.ll_mymoney:
			if(isLogin()){
				//跳转到我的洗钱界面
				Intent intentmymoney = new Intent(getActivity(),MyWashMoneyActivity.class);
				startActivity(intentmymoney);
			}else{
				T.showShort(getActivity(), R.string.please_login);
			}
			break;
		case R.id.ll_myshangjinbang:
			if(isLogin()){
				//跳转到商界里界面
				Intent shangjinbangintent = new Intent(getActivity(),MyNewShangKingBangActivity.class);
				startActivity(shangjinbangintent);
			}else{
				T.showShort(getActivity(), R.string.please_login);
			}
			
			break;
		case R.id.ll_mywash:
			if(isLogin()){
				//洗水
				//跳转到我的洗水界面
				if("".equals(yingdu)){
					Intent mywashwaterintent = new Intent(getActivity(),SaveMyWaterActivity.class);
					startActivity(mywashwaterintent);
				}else{
					Intent washwaterintent = new Intent(getActivity(),MyWashWaterActivity.class);
					washwaterintent.putExtra("yingdu", yingdu);
					startActivity(washwaterintent);
				}
			}else{
				T.showShort(getActivity(), R.string.please_login);
			}
			break;
		case R.id.ll_mycollection:
			if(isLogin()){
				//跳转到收藏界面
				Intent collectionintent = new Intent(getActivity(),MyCollectionActivity.class);
				startActivity(collectionintent);
			}else{
				T.showShort(getActivity(), R.string.please_login);
			}
			
			break;
		case R.id.ll_mysetting:
			if(isLogin()){
				//跳转到设置界面
				Intent MySettingIntent = new Intent(getActivity(),MySettingActivity.class);
				startActivity(MySettingIntent);
			}else{
				T.showShort(getActivity(), R.string.please_login);
			}
			break;
		case R.id.ll_myadvice:
			if(isLogin()){
				//建议
				Intent feedbackintent = new Intent(getActivity(),FeedBackActivity.class);
				startActivity(feedbackintent);
			}else{
				T.showShort(getActivity(), R.string.please_login);
			}
			break;
		case R.id.ll_myabout:
			//跳转到关于洗衣里
			Intent aboutintent = new Intent(getActivity(),SoftProtaclActivity.class);
			startActivity(aboutintent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Also refreshes the avatar, because SetHeadPic is called at the end.
	 */
	private void displayLoginMessage(String tel,String nickname){
		mLayoutLogined.setVisibility(View.VISIBLE);
		mTextViewNoLogin.setVisibility(View.GONE);
		mTextViewPetname.setText(nickname);
		mTextViewTel.setText(tel);
		SetHeadPic();
	}
	
	/**
	 * Resets the avatar to the default but leaves the nickname and phone texts as they were; they
	 * are only hidden.
	 */
	private void displayNoLoginMessage(){
		mLayoutLogined.setVisibility(View.GONE);
		mTextViewNoLogin.setVisibility(View.VISIBLE);
		mRoundImageView.setImageDrawable(getResources().getDrawable(R.drawable.aotouxiang));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the register code, null data means the screen closed without returning a login, so
		// nothing refreshes. For 1002, the info is refetched even when data is null.
		switch (requestCode) {
		case REGISTREQUESTCODE:
			if(data!=null)
			{
				//已经登陆
				mTelnum = data.getStringExtra("tel");
				//获取用户信息
				if(!AHttpUtils.getCustemId(getActivity()).trim().equals("")){
					getAllInfoFromInternet(AHttpUtils.getCustemId(getActivity()));
				}

				displayMoaUser();
			}
			break;
		case 1002:
			if(data!=null)
			{
				//昵称和头像设置
				personalinfopath = data.getStringExtra("path");
			}
			if(!AHttpUtils.getCustemId(getActivity()).trim().equals("")){
				getAllInfoFromInternet(AHttpUtils.getCustemId(getActivity()));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取水硬度
	 * @param CustomId
	 */
	private void getWaterValue(String CustomId) {
		// The action path is encrypted by AHttpUtils.Encrypt and sent as "sig_in" along with
		// "customer_id"; getAllInfoFromInternet builds its request the same way.
		String sig_in = "/ODM/getWaterQuality.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {


			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "getWaterValue response :" + response);
				GetWaterRes getWaterRes = AHttpUtils.getWaterResponse(response);
				// Only a "yes" reply with a non-null value replaces yingdu; any other outcome
				// keeps the previous value.
				if(getWaterRes!=null&&getWaterRes.getIsSuccess()!=null){
					//获取水硬度成功
					if(getWaterRes.getIsSuccess().equals("yes")){
						if(getWaterRes.getYingdu()!=null){
							yingdu = getWaterRes.getYingdu();
						}
						
					}else {
						Log.e(TAG, "IsSuccess is no");
					}
				}
			}

			@Override
			public void reqError(String error) {
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", CustomId);
		map.put("sig_in", sig_in);
		VolleyHttpRequest.String_request(VolleyHttpPath.getWaterValue(), map, volley);		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the spinner so it is not left showing once the view is gone.
		dissmissDialog();
	}
	
	private void getAllInfoFromInternet(String CustomId) {
		String sig_in = "/ODM/getCustomerInfo.action";
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "response :" + response);	
				// The dialog is closed before the activity check, so the spinner closes even when
				// the fragment has detached.
				dissmissDialog();
				// A reply can arrive after detachment; getActivity is then null, and the
				// preference writes below need a Context.
				if(getActivity() == null) return;
				uir = AHttpUtils.getUserInfo(response);
				if(uir!=null&&uir.getIsSuccess()!=null){
					//获取用户相关信息成功
					if("yes".equals(uir.getIsSuccess())){
						mPicPath = uir.getHead_img();   //用户的头像路径
						mNickname=uir.getNick_name();	//获取netname
						// The stored nickname is rewritten only when the server value differs from
						// it; the trimmed value is stored.
						if(!mNickname.equals(AHttpUtils.getNickName(getActivity()))){
							//上次所存netname与网络获取netname不符,更新本地昵称，设为网络获取的netname
							SharedPreferences sp1 = getActivity().getSharedPreferences("UserMessage", Context.MODE_PRIVATE);
							Editor editor=sp1.edit();
							editor.putString("nickname", mNickname.trim());
							editor.commit();
						}	
						
						mCity=uir.getCity();
						mSex=uir.getSex();
						mBirth=uir.getBirthday();
						mSoftener=uir.getSoftener();
						//更新本地softnum
						SharedPreferences sp=getActivity().getSharedPreferences("UserMessage", Context.MODE_PRIVATE);
						Editor edit=sp.edit();
						edit.putString("softener", mSoftener);
						edit.commit();
						mPen=uir.getPen();
						mTotalCent=uir.getTotal_cent();
						mLevelName=uir.getLevel_name();
						//用户的头像另存为本地
						if(!AHttpUtils.getStringurl(getActivity()).equals(mPicPath)){
							new Thread(new Runnable() {


								@Override
								public void run() {
									try
									{
										URL url=new URL(mPicPath);
										InputStream is = url.openStream();  
										Bitmap bitmap = BitmapFactory.decodeStream(is);
										if (bitmap != null) {
											saveFile(bitmap, "head.png");
											// The Handler was created with no looper argument, so
											// message 1 runs on the thread that built the
											// fragment, where the views can be updated.
											handler.sendEmptyMessage(1);
										}
					                    is.close(); 										
									}
									catch (MalformedURLException e)
									{
										e.printStackTrace();
									}
									catch (IOException e)
									{
										e.printStackTrace();
									}										
								}
							}).start();
						}
						// Redraws the header at once, which still shows the previously saved head
						// file; the handler redraws the avatar again when a download completes.
						SetBicMessage();				
					}
					// 对应uir不为空 ，但  issuccess 为no的情况，需要做异常处理
					else {
						Log.e(TAG, "IsSuccess is no");
					}
				
				}else {
					//对应uir为空，需要做异常处理
					Log.i(TAG, "uir is null or uir.get is success is null");
				}		
			}
			@Override
			public void reqError(String error) {
				dissmissDialog();
				if(getActivity() == null) return;
				// Shown for any request error, after the same detachment check as the success
				// path.
				MyToast.showToast(getActivity(), R.string.save_error, 1000);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id", CustomId);
		map.put("sig_in", sig_in);
		VolleyHttpRequest.String_request(VolleyHttpPath.getUserInfo(), map, volley);		
	}
	
	
	private void SetBicMessage(){
		// The name and phone are redrawn only for a non-empty nickname; the avatar is refreshed in
		// both cases.
		if(!"".equals(mNickname)){
			// Here the default is "xxx" rather than a single space, so a missing "tel" key takes
			// the logged-in branch.
			mTelnum = getActivity().getSharedPreferences("UserMessage", Context.MODE_PRIVATE).getString("tel", "xxx");
			if(" ".equals(mTelnum)){
				//未登录
				displayNoLoginMessage();
			}else{
				//登陆了
				displayLoginMessage(mTelnum, mNickname);
			}
		}
		SetHeadPic();
	}
	
	/**
	 * True for any customer id except exactly one space, including the empty string.
	 */
	private boolean isLogin(){
		return !(AHttpUtils.getCustemId(getActivity())).equals(" ");
	}
	
	private String personalinfopath = "";
	
	
	/**
	 * Message 1 means a head image was just saved by the download thread in
	 * getAllInfoFromInternet.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case 1:
				if (getActivity() == null)
					break;
				SharedPreferences sp1 = getActivity().getSharedPreferences("UserMessage",Context.MODE_PRIVATE);
				Editor e = sp1.edit();
				e.putString("url", mPicPath);
				File file = new File(FilePathUtils.getHeadPath());
				// The new URL is committed only when the saved file exists and is non-empty.
				// Otherwise the stored URL stays different, and the next fetch downloads the image
				// again.
				if (file.exists()&& file.length() != 0)
				{
					e.commit();
				}
				SetHeadPic();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A missing or zero-length file gets the default drawable; any other file is decoded and
	 * shown.
	 */
	private void dispalyHead(String path){
		File file = new File(path);
		if(file.exists())
		{
			if (file.length() == 0)
			{
				mRoundImageView.setImageDrawable(getResources().getDrawable(R.drawable.aotouxiang));
			} else
			{
				Bitmap bm = BitmapFactory.decodeFile(path);
				mRoundImageView.setImageBitmap(bm);
			}

		} else
		{
			mRoundImageView.setImageDrawable(getResources().getDrawable(R.drawable.aotouxiang));
		}		
	}
	
	
	
	/**
	 * The dialog is created once and then reused; it can be cancelled with back.
	 */
	private void showDialog() {
		if (waitingDialog_ == null) {
			waitingDialog_ = new ProgressDialog(getActivity());
			waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitingDialog_.setTitle(null);
			waitingDialog_.setIndeterminate(false);
			waitingDialog_.setCancelable(true);
			waitingDialog_.setMessage(getResources().getString(R.string.progressing));
		}
		waitingDialog_.show();
	}

	
	/**
	 * Does nothing if the dialog was never created.
	 */
	private void dissmissDialog() {
		if (waitingDialog_ != null)
			waitingDialog_.dismiss();
	}
	
	/**
	 * Only "Y" shows the bounty-code text, the share row and the divider line. Any other value
	 * hides all three.
	 */
	private void displayMoaUser(){
		//如果用户为Moa用户，则显示绑定码，否则不显示
		if(AHttpUtils.getIsMoaUser(getActivity()).equals("Y")){
			mTextViewBoundy.setVisibility(View.VISIBLE);
			mLayoutShareMoney.setVisibility(View.VISIBLE);
			String BoundyCode = AHttpUtils.getUserPromotionCode(getActivity());
			mTextViewBoundy.setText(getResources().getString(R.string.bountycode)+BoundyCode);	
			lineview.setVisibility(View.VISIBLE);
		}else {
			mTextViewBoundy.setVisibility(View.GONE);
			mLayoutShareMoney.setVisibility(View.GONE);	
			lineview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The URI list is static and synchronized, so every instance shares it. Each URI fades in only
	 * the first time any listener completes loading it.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was displayed, so the URI is not recorded and may fade
			// in later.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Creates the directory if needed and writes ALBUM_PATH plus fileName as a JPEG at quality 80.
	 * An IOException reaches the download thread's catch, so the handler message is not sent.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		Log.e("saveFile", "saveFile ALBUM_PATH=" + ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
	
	/**
	 * Returns true only when getRefresh1 reads 0, and in that case stores 2 under "refresh1" in
	 * the "Refresh" preferences.
	 */
	private boolean isFirstRefresh(){
		boolean result = false;
		if( AHttpUtils.getRefresh1(getActivity()) == 0){
			SharedPreferences sp = getActivity().getSharedPreferences("Refresh", Context.MODE_PRIVATE); 
			Editor editor = sp.edit();
			editor.putInt("refresh1", 2);
			editor.commit();
			result = true;
		}
		return result;
	}
	
}
