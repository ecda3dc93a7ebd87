/*
 * Composes a post for sharing: the user picks one of five categories, types text and attaches up
 * to nine pictures, then publishes them to the server. Pictures come either from the camera or
 * from LocalGalleryActivity. They are compressed into
 * DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO under generated names, and those names are kept
 * in arrayList, which the grid adapter shares along with the thumbnail cache pic_cache. Gallery
 * picks are compressed on a background thread that reports each finished file by broadcast, and
 * the receiver then decodes its thumbnail. Publishing waits for that thread, Base64-encodes every
 * listed file and posts them as a JSON array.
 */
package com.ao.aixilian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ao.adapter.DemandGridviewAdapter;
import com.ao.aixilian.R;
import com.ao.entity.UpMyMoodRes;
import com.ao.showing.ImageProcess;
import com.ao.showing.LocalGalleryActivity;
import com.ao.utils.BitmapUtil;
import com.ao.utils.FilePathUtils;
import com.ao.view.MyToast;
import com.ao.view.UnscrollableGridView;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.DataCacheOnLocal;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我要晒Activity
 * 
 */
public class WantingShowActivity extends Activity implements DemandGridviewAdapter.PostIndex,View.OnClickListener,TextWatcher
{
	private static final String TAG = "WantingShowActivity";
	private static final int REQUEST_CODE_TAKE_PICTURE = 1;			//拍照请求码
	private static final int REQUEST_CODE_PICK_PICTURE = 2;			//图片选取请求码
	private static final int SENDPICSUCCESS = 1000;					
	private ImageView mImageViewLeftBack;								//顶部导航左侧图片(返回键)
	private TextView mTextViewTitle;									//顶部名称
	private TextView mTextViewRight;									//顶部右侧文本（发布）
	private EditText mEditText;											//编辑
	private ImageView mImageViewButton;									//下拉框	
	private TextView mTextViewContent;									//已选分类
	private UnscrollableGridView mUnscrollableGridView;
	private ImageView mImageView;										//完成图片
	/**
	 * Thumbnails keyed by generated file name. They are filled after each compression and read by
	 * the adapter, which receives this same map.
	 */
	private Map<String, SoftReference<Bitmap>> pic_cache = null;		//缓存中的照片
	private LoadImageToCacheThread loadImageToCacheThread = null;		//加载缓存照片的子线程
	/**
	 * Name and grid position of the slot being filled, set by postIndexAndName. Index -1 means a
	 * new picture is appended; any other index means the entry there is replaced.
	 */
	private String tar_name = "";
	private int tar_index = -1;
	/**
	 * Generated picture names in grid order, always ending with one empty-string entry. New names
	 * are inserted at size() - 1 so that entry stays last, and the upload loop skips it.
	 */
	private ArrayList<String> arrayList = null;
	private ArrayList<String> piclists;
	private InputMethodManager imm = null;								//软键盘管理
	/**
	 * Value of the "message" extra: "album" or "photo" opens that picture source as soon as the
	 * screen is created.
	 */
	private String flag = "";
	/**
	 * Thumbnail decode size in pixels, half of 92 dp.
	 */
	private int req_width;
	private int req_height;
	DemandGridviewAdapter demandGridviewAdapter;
	String pic_directory = DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO;
	private ProgressDialog waitingDialog_;
	/**
	 * Category code sent as "community". "0" means no category has been chosen and blocks
	 * publishing.
	 */
	private String kind = "0";
	/**
	 * Value of the "flag" extra. "1" shows the single image at FilePathUtils.getSharePath()
	 * instead of the grid and appends that image to the upload.
	 */
	private String from = "";
	private String cent_type = "";
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wanting_show);
		initView();
		initListener();
		// The receiver is registered before getIntentData can start a gallery pick that leads to
		// LoadImageToCacheThread, and it is unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("load_image_finish");
		registerReceiver(receiver, intentFilter);
		getIntentData();
		
	}
	private void initView()
	{	
		mTextViewTitle = (TextView)findViewById(R.id.header_text);
		mTextViewTitle.setText(getResources().getString(R.string.iwantshai));
		mImageView = (ImageView) findViewById(R.id.iv_pic);
		mImageViewLeftBack = (ImageView) findViewById(R.id.header_left);
		mImageViewLeftBack.setVisibility(View.VISIBLE);
		mTextViewRight = (TextView)findViewById(R.id.header_right);
		mTextViewRight.setVisibility(View.VISIBLE);
		mTextViewRight.setText(getResources().getString(R.string.fabu));
		mImageViewButton = (ImageView) findViewById(R.id.iv_xiala);
		mTextViewContent = (TextView) findViewById(R.id.tv_content);
		mEditText = (EditText) findViewById(R.id.et_input);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mUnscrollableGridView = (UnscrollableGridView)findViewById(R.id.grid_view);
		arrayList = new ArrayList<String>();
		piclists = new ArrayList<String>();
		
		// The trailing empty entry that every insert keeps at the end of the list.
		arrayList.add("");
		
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        pic_cache = new HashMap<String, SoftReference<Bitmap>>();
        // 92 dp is converted to pixels and then halved. For example, density 2.0 gives (int)184.0
        // / 2 = 92, and density 1.5 gives 138 / 2 = 69.
        req_width = (int)(92*dm.density)/2;
        req_height = (int)(92*dm.density)/2;
        
		demandGridviewAdapter = new DemandGridviewAdapter(this, arrayList, this, pic_cache);
		mUnscrollableGridView.setAdapter(demandGridviewAdapter);
	}
	private void getIntentData() {
		
		// Missing extras leave the empty-string defaults in place, so the equals checks below
		// never see null.
		if(getIntent().getStringExtra("flag") != null ){
			from = getIntent().getStringExtra("flag");
		}
		if(getIntent().getStringExtra("cent_type") != null ){
			
			cent_type = getIntent().getStringExtra("cent_type");
			}
		if(from.equals("1")){
			SetCompleteTask();
		}
		if(getIntent().getStringExtra("message") != null)
		{
			flag = getIntent().getStringExtra("message");
		}
		if(flag.equals("album"))
		{	
			// Resetting to -1 makes the coming result an append.
			tar_index = -1;
			tar_name = "";
			postIndexAndName(tar_index, tar_name);
			File directory = new File(DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO);
			if(!directory.exists())
			{
				directory.mkdirs();
			}
			Intent intent = new Intent();
			// Remaining capacity out of nine, counting the list minus its trailing empty entry. On
			// first open the list holds only that entry, so the request is 9 - 0 = 9.
			intent.putExtra("request_counts", 9 - (arrayList.size() - 1));
			intent.setClass(this, LocalGalleryActivity.class);
			startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE);
			
		}
		else if(flag.equals("photo"))
		{	
			tar_index = -1;
			tar_name = "";
			postIndexAndName(tar_index, tar_name);
			File directory = new File(DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO);
			if(!directory.exists())
			{
				directory.mkdirs();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera always writes to a fixed image.jpg, which onActivityResult compresses
			// into a uniquely named copy, so each shot overwrites the previous raw file.
			Uri imageUri = Uri.fromFile(new File(DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO + "/image.jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		}
	}
	private void initListener()
	{
		mImageViewLeftBack.setOnClickListener(this);
		mTextViewRight.setOnClickListener(this);
		mImageViewButton.setOnClickListener(this);
		mEditText.setOnClickListener(this);
	}
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_xiala:
			SelectKind();
			break;
		case R.id.header_left:		//顶部导航左侧图片(返回键)点击事件
			finish();
			break;
		case R.id.header_right:		//顶部右侧文本（发布）点击事件
			// Publishing needs a category. The dialog is shown before UpMyMood, which blocks on
			// the loader thread and encodes every file before sending.
			if(kind.equals("0")){
				MyToast.showToast(this, R.string.whichspacedoyoulike,
						  2000);
			}
			else{
			showDialog();
			String input_string = mEditText.getText().toString().trim();
			UpMyMood(input_string,kind);
			}}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Dismissing here keeps a progress dialog that is still showing from outliving the
		// activity.
		dissmissDialog();
	}
	/**
	 * Shows the five category names and maps the chosen position to a code: position 0 gives "10",
	 * 1 gives "20", and so on up to 4, which gives "50". For example, picking 空瓶记 (position 3)
	 * sets kind to "40".
	 */
	private void SelectKind(){
		
		final String arraykinds[] = { "肌肤报告", "晒装机", "晒洗脸水","空瓶记",
				"随便聊聊" };
		
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("请选择")
				.setIcon(R.drawable.ic_launcher)
				.setItems(arraykinds, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mTextViewContent.setText(arraykinds[which]);
						switch (which) {
						case 0:
							kind = "10";
							break;
						case 1:
							kind = "20";
							break;
						case 2:
							kind = "30";
							break;
						case 3:
							kind = "40";
							break;
						case 4:
							kind = "50";
							break;

						default:
							kind = "0";
							break;

						}

						
					}
				}).create();
		alertDialog.show();
		
	
		
	}


	@Override
	public void afterTextChanged(Editable s)
	{
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		String str = mEditText.getText().toString();
		if(str.equals(""))
		{
			
		}
		else
		{
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the list unchanged.
		if(resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_CODE_TAKE_PICTURE:
				// Appends get a fresh millisecond-based name. A replacement reuses the name
				// recorded by postIndexAndName, so it overwrites that file.
				if(tar_index == -1)
				{
					tar_name = System.currentTimeMillis() + ".jpg";
				}
				String tar_path = DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO + "/" + tar_name;
				String ori_path = DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO + "/" + "image.jpg";
				// The thumbnail is decoded only after the compressed file has been written at
				// tar_path.
				ImageProcess.compressPicture_Take(tar_path, ori_path);
				pic_cache.put(tar_name, ImageProcess.decode_pic(DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO + "/" + tar_name, req_width, req_height));
				if(tar_index == -1)
				{
					System.out.println("拍照result----"+tar_name);
					arrayList.add(arrayList.size() -1, tar_name);
				}
				else
				{	
					arrayList.remove(tar_index);
					arrayList.add(tar_index, tar_name);
				}
				Log.e("------------------", "----------------"+ arrayList.size());
				demandGridviewAdapter.notifyDataSetChanged();
				break;
			case REQUEST_CODE_PICK_PICTURE:
				Log.e("tar_index", "tar_index="+tar_index);
				// Multi-select from LocalGalleryActivity: names are added to the grid and the
				// adapter is notified at once, before their files exist. The thumbnails arrive
				// later through the broadcast receiver.
				if(tar_index == -1)
				{
					ArrayList<String> arrayList_selected = data.getStringArrayListExtra("selected");
					Log.e("selected  size", "selected  size+"+arrayList_selected.size());
					ArrayList<String> arrayList_tar_name = new ArrayList<String>();
					for(int i = 0; i < arrayList_selected.size(); i++)
					{
						// The millisecond stamp is followed by a two-digit suffix for i below 10:
						// i = 3 gives "_03.jpg" and i = 12 gives "_12.jpg", so names made within
						// the same millisecond stay distinct.
						tar_name = System.currentTimeMillis() + "_" + (i/10 == 0 ?"0"+i: i) + ".jpg";
						arrayList.add(arrayList.size() - 1, tar_name);
						arrayList_tar_name.add(tar_name);
						System.out.println("选择图片相册名称" + tar_name);
					}
					demandGridviewAdapter.notifyDataSetChanged();
					// The field keeps the thread so UpMyMood can join it; a later selection
					// replaces the reference to the earlier thread.
					loadImageToCacheThread = new LoadImageToCacheThread(arrayList_selected, arrayList_tar_name);
					loadImageToCacheThread.start();
				}
				else
				{
					// Replaces one slot from a single-picture result carried as a content URI.
					Uri uri = data.getData();
					if(tar_index == -1)
					{
						tar_name = System.currentTimeMillis() + ".jpg";
					}
					String tar_path_pick = DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO + "/" + tar_name;
					ImageProcess.compressPicture_Pick_uri(WantingShowActivity.this, tar_path_pick, uri);
					pic_cache.put(tar_name, ImageProcess.decode_pic(DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO + "/" + tar_name, req_width, req_height));
					if(tar_index == -1)
					{
						arrayList.add(arrayList.size() -1, tar_name);
					}
					else
					{	
						arrayList.remove(tar_index);
						arrayList.add(tar_index, tar_name);
					}
					demandGridviewAdapter.notifyDataSetChanged();
				}
				Log.e("++++++++++++++++++++", "+++++++++"+ arrayList.size());
				break;
			}
		}	
	}
	
	@Override
	public void postIndexAndName(int index, String name)
	{
		tar_index = index;
		tar_name = name;
	}
	
	/**
	 * Compresses each selected source into its paired target name, in order, and broadcasts
	 * "load_image_finish" with that name after each one. The two lists are read by the same index,
	 * so they must have equal size.
	 */
	private class LoadImageToCacheThread extends Thread
	{
		private ArrayList<String> arrayList = null;
		private ArrayList<String> arrayList_tar_name = null;
		public LoadImageToCacheThread(ArrayList<String> arrayList, ArrayList<String> arrayList_tar_name) 
		{
			this.arrayList = arrayList;
			this.arrayList_tar_name = arrayList_tar_name;
		}
		@Override
		public void run()
		{
			super.run();
			String img_uri;
			String target_name;
			Intent intent;
			for(int i = 0; i < arrayList.size(); i++)
			{
				img_uri = arrayList.get(i);
				target_name = arrayList_tar_name.get(i);
				String tar_path_pick = DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO + "/" + target_name;
				// Passes null as the context, whereas the URI variant receives this activity.
				ImageProcess.compressPicture_Pick_uri_string(null, tar_path_pick, img_uri);
				intent = new Intent();
				intent.setAction("load_image_finish");
				intent.putExtra("target_name", target_name);
				sendBroadcast(intent);
			}
		}
	}
	/**
	 * Runs on the main thread for each finished file, decoding the named file's thumbnail into
	 * pic_cache and refreshing the grid.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("load_image_finish"))
			{
				String target_name = intent.getStringExtra("target_name");
				pic_cache.put(target_name, ImageProcess.decode_pic(DataCacheOnLocal.DIRECTORY_PUBLISH_DEMAND_INFO + "/" + target_name, req_width, req_height));
				demandGridviewAdapter.notifyDataSetChanged();
			}
		}
	};
	
	//最后发布图片------------------------------------------------------------------------------
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SENDPICSUCCESS:

				break;
			}
		}
	};
	/**
	 * content becomes share_content, and commutiy carries the category code.
	 */
	private void UpMyMood(String content,String commutiy)
	{	
		String sig_in = "/ODM/saveShare.action";
		// The action path is encrypted and sent as sig_in along with the other fields.
		sig_in = AHttpUtils.Encrypt(sig_in);
		// Cleared so that publishing again after a failure does not send earlier images twice.
		piclists.clear();
		String Base64String = null;
		try {
			//等相册照片压缩完
			if(loadImageToCacheThread != null)
				loadImageToCacheThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Stops before the trailing empty entry, so each real picture is read from pic_directory,
		// the same directory the files were compressed into.
		for(int i =0;i<arrayList.size()-1;i++) {
		String path = pic_directory+"/"+arrayList.get(i);
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		Base64String = BitmapUtil.bitmapToBase64(bitmap);
		piclists.add(Base64String);
		}
		// The share image goes last, after the gallery or camera pictures.
		if(from.equals("1")) {
		piclists.add(BitmapUtil.bitmapToBase64(BitmapFactory.decodeFile(FilePathUtils.getSharePath())));
		}
		
		String json = JSON.toJSONString(piclists);
		VolleyHandler<String> volley = new VolleyHandler<String>(){

			@Override
			public void reqSuccess(String response) {
				Log.i(TAG, "UpMyMood response :"+response);
				UpMyMoodRes res = AHttpUtils.getMyMoodRes(response);
				// Only "yes" finishes the activity. Any other value keeps the draft so the user
				// can publish again.
				if(res.getIsSuccess().equals("yes")){
					dissmissDialog();
				MyToast.showToast(WantingShowActivity.this, R.string.uppic_success,
						  2000);
				finish();}
				else {
					dissmissDialog();
					MyToast.showToast(WantingShowActivity.this, R.string.uppic_error,
							  2000);
				}
			}

			@Override
			public void reqError(String error) {
				dissmissDialog();
				MyToast.showToast(WantingShowActivity.this, R.string.uppic_error,
						  2000);
			}
			
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_id",AHttpUtils.getCustemId(WantingShowActivity.this));
		map.put("sig_in", sig_in);
		map.put("community", commutiy);
		map.put("share_content", content);
		map.put("pic_json", json);
		VolleyHttpRequest.String_request(VolleyHttpPath.SaveShare(), map, volley);
	}
	//显示等待对话框  
    private void showDialog() {  
        // Created once and reused on later calls.
        if (waitingDialog_ == null) {   
            waitingDialog_ = new ProgressDialog(this);  
            waitingDialog_.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
            waitingDialog_.setTitle(null);
            waitingDialog_.setIndeterminate(false);  
            waitingDialog_.setCancelable(true);  
            waitingDialog_.setMessage(getResources().getString(R.string.uping)); 
        }  
        waitingDialog_.show();  
    } 
    
    //关闭等待对话框  
    private void dissmissDialog() {  
        // The null check covers onDestroy when nothing was ever published.
        if (waitingDialog_!=null) {  
            waitingDialog_.dismiss();  
        }  
    }  
    /**
     * Used when from is "1". It hides the grid so only the share image is shown, and the same file
     * is encoded again at publish time.
     */
    private void SetCompleteTask(){
    	String pathName = FilePathUtils.getSharePath();
    	Bitmap bitmap = BitmapFactory.decodeFile(pathName);
    	mUnscrollableGridView.setVisibility(View.GONE);
    	mImageView.setVisibility(View.VISIBLE);
    	mImageView.setImageBitmap(bitmap);
    }   
}
