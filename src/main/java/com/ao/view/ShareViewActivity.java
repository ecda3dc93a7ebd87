/*
 * Shows a share sheet that sends one local image, found at FilePathUtils.getSharePath(), to WeChat
 * chat or Moments, Sina Weibo, QQ chat or Qzone, and then asks the server to award points for a
 * finished share. onCreate registers with each SDK before any tile can be tapped, and onClick
 * routes each tile to its sender. QQ results return through onActivityResult into BaseUiListener,
 * and Weibo results return through onNewIntent into onResponse. Both call getCent with the "type"
 * extra and a destination code. The WeChat tiles only store the share details in the "UserMessage"
 * preferences before sending, and this class handles no WeChat reply.
 */
package com.ao.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ao.aixilian.R;
import com.ao.entity.GetCentRes;
import com.ao.utils.FilePathUtils;
import com.ao.utils.Util;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareViewActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response{
	private final String TAG="ShareViewActivity";
	private LinearLayout ll_weixinfriend,ll_weixinspace,ll_sinaweibo,ll_qqfriend,ll_qqspace;
	private LinearLayout ll_shai;
    private RelativeLayout rl_bg;
    private TextView tv_cancel;
    /**
     * Static, so each new instance's Share() replaces the object that every instance uses; the QQ
     * senders use whichever instance was created last.
     */
    public static Tencent mTencent;
    public  String mTencentAppid="YOUR_QQ_APP_ID";
    private int shareType = 1;
    /**
     * Side in pixels of the square WeChat thumbnail; the image is scaled to 150x150 whatever its
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
	private IWXAPI api;
	private String WeiXinAPP_Id="YOUR_WECHAT_APP_ID";
    private IWeiboShareAPI  mWeiboShareAPI  = null;
    /**
     * Stays "" until getIntentData runs, and becomes null if the launching intent has no "type"
     * extra; it is read only in click and callback paths.
     */
    private String type = "";//分享类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_view);
		initView();
		initListener();
		// api stays null until this runs, and wechatShare dereferences it.
		regToWeiXin();
		Share();
		// getIntentData runs last, but type is only read after onCreate returns, so this order
		// does not matter.
		getIntentData();
	}
	private void getIntentData(){
		type = getIntent().getStringExtra("type");
        Log.e(TAG,"type="+type);
	}
	private void initView() {
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		ll_shai=(LinearLayout) findViewById(R.id.ll_shai);
		ll_weixinfriend=(LinearLayout) findViewById(R.id.ll_weixinfriend);
		ll_weixinspace=(LinearLayout) findViewById(R.id.ll_weixinspace);
		ll_sinaweibo=(LinearLayout) findViewById(R.id.ll_sina);
				
		ll_qqfriend=(LinearLayout) findViewById(R.id.ll_qqfriend);
		ll_qqspace=(LinearLayout) findViewById(R.id.ll_qqspace);
		
		rl_bg=(RelativeLayout) findViewById(R.id.rl_bg);
	}

	private void initListener() {
		tv_cancel.setOnClickListener(this);
		ll_shai.setOnClickListener(this);
		ll_weixinfriend.setOnClickListener(this);
		ll_weixinspace.setOnClickListener(this);
		ll_sinaweibo.setOnClickListener(this);
		ll_qqfriend.setOnClickListener(this);
		ll_qqspace.setOnClickListener(this);
		rl_bg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		    case R.id.tv_cancel:
		    	back();
		    	break;
		    case R.id.rl_bg:
		    	back();
		    	break;
		    case R.id.ll_weixinfriend:
		    	// Commits centkind "50", the share type, a blank info_id and destination "1"
		    	// synchronously before WeChat opens; this path never calls getCent itself.
		    	SharedPreferences sp=getSharedPreferences("UserMessage",MODE_PRIVATE);
		    	SharedPreferences.Editor editor=sp.edit();
		    	editor.putString("centkind", "50");
		    	editor.putString("share_type", type);
		    	editor.putString("info_id", "");
		    	editor.putString("share_destination", "1");
		    	editor.commit();
		    	wechatShare(0);
		    	break;
		    case R.id.ll_weixinspace:
		    	// These are the same keys as the chat tile, but with destination "2"; flag 1 makes
		    	// wechatShare pick the timeline scene.
		    	SharedPreferences sp1=getSharedPreferences("UserMessage",MODE_PRIVATE);
		    	SharedPreferences.Editor editor1=sp1.edit();
		    	editor1.putString("centkind", "50");
		    	editor1.putString("info_id", "");
		    	editor1.putString("share_type", type);
		    	editor1.putString("share_destination", "2");
		    	editor1.commit();
		    	wechatShare(1);
		    	break;
		    case R.id.ll_sina:
		    	shareSina();
		    	break;
		    case R.id.ll_qqfriend:
		    	shareToQQFriend();
		    	break;
		    case R.id.ll_qqspace:
		    	shareToQzone();
		    	break;
		    case R.id.ll_shai:
		    	// Shows the "developing" toast for 1000 and closes the sheet without sharing
		    	// anything.
		    	MyToast.showToast(ShareViewActivity.this, R.string.developing, 1000);
		    	back();
		    	break;
		}
	}
	private void Share(){
		// Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
		// 其中APP_ID是分配给第三方应用的appid，类型为String。
		mTencent = Tencent.createInstance(mTencentAppid, this.getApplicationContext());
		// onNewIntent dereferences mWeiboShareAPI, so Share() must have run in onCreate before
		// Weibo returns to this activity.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI .registerApp();
	}
	 /**
     * 分享图片到qq
     */
    private void shareToQQFriend(){
		final Bundle bundle = new Bundle();
		String Val= FilePathUtils.getSharePath();
		// The bundle carries only the request type and the local image path, with no title or
		// link.
		bundle.putInt("req_type", 5);
		bundle.putString("imageLocalUrl",Val);
		mTencent.shareToQQ(this, bundle, new BaseUiListener());
    }
    /**
     * 分享图片（图文） 到qq空间
     */
    private void shareToQzone(){
    	final Bundle params = new Bundle();
		ArrayList<String> imageUrls = new ArrayList<String>();  
		imageUrls.add(FilePathUtils.getSharePath());
        // Qzone gets the local image path plus a fixed title and target link.
        params.putString("imageLocalUrl", FilePathUtils.getSharePath());  
		params.putString("title", "标题");//必填  
		params.putString("targetUrl", "https://www.baidu.com/");  
    	mTencent.shareToQzone(this, params, new BaseUiListener());
    }
    /**
     * 分享回调接口
     */
    private class BaseUiListener implements IUiListener {
        
		@Override
		public void onComplete(Object response) {
			Log.e(TAG, "onComplete");
			 // Runs for both QQ chat and Qzone successes, so both report destination "4".
			 getCent(AHttpUtils.getCustemId(ShareViewActivity.this), type, "4");
		}
		@Override
		public void onCancel() {
			Log.e(TAG, "onCancel");
		}
		@Override
		public void onError(UiError e) {
			Log.e(TAG, "UiError  e detail="+e.errorDetail+" error message:"+e.errorMessage+"error code="+e.errorCode);
		}

		protected void doComplete(JSONObject values) {
			       
		}  
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	// Forwards every activity result to the QQ SDK with a fresh listener; this is how QQ share
    	// outcomes reach BaseUiListener.
    	Tencent.onActivityResultData(requestCode,resultCode,data,new BaseUiListener());
    }
    /**
     * 分享到新浪微博
     */
    private void shareSina(){
    	// Only the image flag is set, so the Weibo message carries an image and no text.
    	boolean isHasText = false,isHasImage=true,isHasWebpage=false,isHasMusic=false,isHasVideo=false,isHasVoice=false;
    	sendMultiMessage(isHasText, isHasImage, isHasWebpage, isHasMusic, isHasVideo, isHasVoice);
    }
    /**
     * 设置分享的文本内容
     */
     private TextObject getTextObj() {
         TextObject textObject = new TextObject();
         textObject.text = "Hello World";
         return textObject;
    }
     /**
      * 设置分享图片，取自本地图片
      */
     private ImageObject getImageObj() {
         ImageObject imageObject = new ImageObject();
         Bitmap bitmap = getShareBitmap(FilePathUtils.getSharePath());
         // Null when the file is missing or cannot be decoded; sendMultiMessage then leaves
         // imageObject unset and still sends the request.
         if (bitmap == null) {
             return null;
         }
         imageObject.setImageObject(bitmap);
         return imageObject;
    }
     /**
      * 分享到新浪微博
      * @param aTxt2Share  是否包含文本
      * @param aImg2Share  是否包含图片
      * @param aWeb2Share
      * @param aMusic2Share
      * @param aVideo2Share
      * @param aVoice2Share
      */
     private void sendMultiMessage(boolean aTxt2Share,boolean aImg2Share,boolean aWeb2Share, boolean aMusic2Share, boolean aVideo2Share,boolean aVoice2Share) {
    	 // 1. 初始化微博的分享消息
         WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
         if (aTxt2Share) {
        	 weiboMessage.textObject = getTextObj();
         }
         if (aImg2Share) {
        	 weiboMessage.imageObject = getImageObj();
         }
         // 2. 初始化从第三方到微博的消息请求
         SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
         // 用transaction唯一标识一个请求
         request.transaction = String.valueOf(System.currentTimeMillis());
         request.multiMessage = weiboMessage;
         // 3. 发送请求消息到微博，唤起微博分享界面
         mWeiboShareAPI.sendRequest(ShareViewActivity.this, request);

     }
     @Override
     protected void onNewIntent(Intent intent) {
         super.onNewIntent(intent);

         // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
         // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
         // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
         mWeiboShareAPI.handleWeiboResponse(intent, this);
     }
     @Override
     public void onResponse(BaseResponse baseResp) {
         // The codes 0, 1 and 2 each show a toast, and any other code shows nothing and awards no
         // points.
         switch (baseResp.errCode) {
         case 0: // 成功
             Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
             // Only a Weibo success requests points, with destination "3".
             getCent(AHttpUtils.getCustemId(ShareViewActivity.this), type, "3");
             break;
         case 1: // 取消
             Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
             break;
         case 2: // 失败
             Toast.makeText(this, 
                     getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
                     Toast.LENGTH_LONG).show();
             break;
         }
     }
    /**
     * 注册到微信
     */
    private void regToWeiXin(){
    	api = WXAPIFactory.createWXAPI(this, WeiXinAPP_Id, true);
		api.registerApp(WeiXinAPP_Id);
    }
    /**
	 * 分享图片到微信
	 * @param flag 0 好友会话，其他 朋友圈
	 */
	@SuppressWarnings("deprecation")
	private void wechatShare(int flag) {
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(FilePathUtils.getSharePath());
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The file is decoded here only to build the thumbnail; if decoding fails, the method
		// returns and nothing is sent to WeChat.
		Bitmap bmp = BitmapFactory.decodeFile(FilePathUtils.getSharePath());
		if (bmp == null) {
			return;
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		// The full-size bitmap is freed once the thumbnail is made, since only the thumbnail goes
		// into thumbData and the image itself is sent by path.
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// Flag 0 selects the chat scene, and any other value selects Moments.
		req.scene = flag==0?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	// 从本地获取图片
	private Bitmap getShareBitmap(String path) {
		Bitmap bm = null;
		File file = new File(path);
		// The existence check avoids decoding a missing path; decodeFile can still return null for
		// a file it cannot read as an image.
		if(file.exists()){
			bm = BitmapFactory.decodeFile(path);
		}
		return bm;
	}
	// 用于获取发送到微信请求的唯一标志
	private String buildTransaction(final String type) {
		// With type "img" and a time of 1234 ms this gives "img1234"; a null type gives just
		// "1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * 分享后获得积分
	 * 
	 * @param CustomId
	 *            用户id
	 * @param share_type
	 *            分享类型
	 * @param share_destination
	 *            分享目的地
	 */
	private void getCent(String CustomId, String share_type,
			String share_destination) {
		String sig_in = "/ODM/setCent.action";
		// The action path is encoded by AHttpUtils.Encrypt and sent as the sig_in parameter, while
		// the request URL comes from VolleyHttpPath.getCent().
		sig_in = AHttpUtils.Encrypt(sig_in);
		VolleyHandler<String> volley = new VolleyHandler<String>() {
			@Override
			public void reqSuccess(String response) {
				Log.e(TAG, " Val response=" + response);
				// 解析数据
				GetCentRes res = AHttpUtils.getCent(response);
				// The result is only logged; the user sees nothing whether the award succeeds or
				// fails.
				if (res != null) {
					String issuccess = res.getIsSuccess();
					if (issuccess.equals("yes")) {
						Log.i(TAG, "IsSuccess is yes");
					} else {
						Log.i(TAG, "IsSuccess is no");
					}
				}
			}

			@Override
			public void reqError(String error) {
				Log.i(TAG, "error is" + error);
			}
		};
		Map<String, String> map = new HashMap<String, String>();
		map.put("sig_in", sig_in);
		map.put("customer_id", CustomId);// 用户id
		map.put("share_type", share_type);
		map.put("share_destination", share_destination);// 3新浪微博,4qq,1微信朋友,2微信朋友圈
		// centType is fixed at "50", the same value the WeChat tiles store as centkind, and ref_id
		// is fixed at "-1".
		map.put("centType", "50");
		map.put("ref_id", "-1");
		VolleyHttpRequest.String_request(VolleyHttpPath.getCent(), map, volley);
	}
	/**
	 * The cancel text, the background tap and the developing tile all close through here, with the
	 * top_in/bottom_out transition.
	 */
	private void back(){
		finish();
		overridePendingTransition(R.anim.top_in,R.anim.bottom_out);
	}
}
