/*
 * Shows a share panel for one information item and handles whichever action the user taps.
 * onCreate reads url, title and infoid from the launching Intent and saves the launcher icon to a
 * local file for use as the share image. It then registers with the WeChat, QQ (Tencent) and Weibo
 * SDKs before any tap can reach them. Successful QQ and Weibo shares report points to the server
 * through getCent with a destination code. WeChat taps instead write the share details to the
 * "UserMessage" SharedPreferences before sending. The kind field carries the QQ destination code
 * from the tap to the asynchronous QQ callback, and cancel, background and some failed actions
 * close the panel through back().
 */
package com.ao.aixilian.activity;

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
import com.ao.entity.ShouCangRes;
import com.ao.utils.BitmapUtil;
import com.ao.utils.FilePathUtils;
import com.ao.utils.Util;
import com.ao.view.MyToast;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * Title:自定义的资讯更多详情的分享界面
 * </p>
 */

public class InformationShareActivity extends Activity implements View.OnClickListener, IWeiboHandler.Response {
    private final String TAG="InformationShareActivity";
    private RelativeLayout rl_bg;// 整个界面的背景布局
    private TextView tv_cancel;
    private LinearLayout ll_shoucang, ll_weixinfriend, ll_weixinspace,
            ll_sinaweibo, ll_qqfriend, ll_qqspace;
    /**
     * Both come from Intent extras and are used as the title and link of every platform share.
     */
    private String title, url;
    /**
     * Sent as info_id when adding a favorite and as ref_id when reporting share points.
     */
    private String infoid;
    /**
     * Destination code set just before a QQ share ("4" friend, "5" Qzone) so
     * BaseUiListener.onComplete can report it later; the most recent tap's value is the one
     * reported.
     */
    private String kind;
    /**
     * QQ配置
     */
    public static Tencent mTencent;
    public String mTencentAppid = "YOUR_QQ_APP_ID";
    /**
     * 微信的相关配置
     **/
    private static final int THUMB_SIZE = 150;// 微信分享的信息
    private IWXAPI api;
    private int shareType=1;
    private String WeiXinAPP_Id="YOUR_WECHAT_APP_ID";//微信的APP_ID
    /**
     * 新浪微博
     */
    private IWeiboShareAPI mWeiboShareAPI =null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_information_share);
        getIntentData();
        //将应用图标保存到本地，供分享时作为图片使用
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        BitmapUtil.saveBitmap(bmp, FilePathUtils.getIconFile("icon.png"));
        initView();
        initListener();
        // Both SDK setups finish inside onCreate, so api, mTencent and mWeiboShareAPI are set
        // before any click handler uses them.
        regToWeiXin();
        Share();
    }

    private void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        ll_shoucang = (LinearLayout) findViewById(R.id.ll_shoucang);
        ll_weixinfriend = (LinearLayout) findViewById(R.id.ll_weixinfriend);
        ll_weixinspace = (LinearLayout) findViewById(R.id.ll_weixinspace);
        ll_sinaweibo = (LinearLayout) findViewById(R.id.ll_sina);
        ll_qqfriend = (LinearLayout) findViewById(R.id.ll_qqfriend);
        ll_qqspace = (LinearLayout) findViewById(R.id.ll_qqspace);
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
    }

    private void getIntentData() {
         url = getIntent().getStringExtra("url");
         title = getIntent().getStringExtra("title");
         infoid = getIntent().getStringExtra("infoid");
        Log.e(TAG, "url=" + url);
    }

    private void initListener() {
        tv_cancel.setOnClickListener(this);
        ll_shoucang.setOnClickListener(this);
        ll_weixinfriend.setOnClickListener(this);
        ll_weixinspace.setOnClickListener(this);
        ll_sinaweibo.setOnClickListener(this);
        ll_qqfriend.setOnClickListener(this);
        ll_qqspace.setOnClickListener(this);
        rl_bg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that Util.isFastClick reports as too quick are dropped before any action runs, so a
        // double tap cannot send two requests.
        if (Util.isFastClick()) {// 防止快速点击的控制
            return;
        }
        switch (v.getId()) {
            case R.id.tv_cancel:
                back();
                break;
            // Tapping the background outside the panel closes it the same way as the cancel text.
            case R.id.rl_bg:
                back();
                break;
            // 收藏功能
            case R.id.ll_shoucang:
                // An empty id after trimming means no logged-in user, which shows a login toast
                // and closes the panel. Otherwise the untrimmed id is what gets sent.
                if (!"".equals(AHttpUtils.getCustemId(InformationShareActivity.this).trim())) {
                    ShouCang(AHttpUtils.getCustemId(InformationShareActivity.this), "1", infoid);
                } else {
                    MyToast.showToast(this, R.string.please_you_login, 1500);
                    back();
                }
                break;
            case R.id.ll_weixinfriend:
                // The share record (point kind 40, success flag 1, destination 1 for chat, item
                // id) is committed synchronously before the WeChat request goes out. This path
                // does not call getCent itself.
                SharedPreferences sp = getSharedPreferences("UserMessage",0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("centkind","40");//这个信息是保存到本地的相关信息
                editor.putString("share_type","1");//分享成功
                editor.putString("share_destination","1");//微信朋友
                editor.putString("info_id",infoid);
                editor.commit();
                wechatShare(0);
                break;
            case R.id.ll_weixinspace:
                // Same record as the chat case except destination 2, followed by a share to the
                // timeline scene.
                SharedPreferences sp1 = getSharedPreferences("UserMessage",0);
                SharedPreferences.Editor editor1 = sp1.edit();
                editor1.putString("centkind","40");//这个信息是保存到本地的相关信息
                editor1.putString("share_type","1");//分享成功
                editor1.putString("share_destination","2");//微信朋友圈
                editor1.putString("info_id",infoid);
                editor1.commit();
                wechatShare(1);
                break;
            case R.id.ll_sina:
                shareSina();
                break;
            case R.id.ll_qqfriend:
                // Must be set before the share call, since the QQ result arrives later in
                // BaseUiListener and reads kind then.
                kind="4";
                shareToQQFriend();
                break;
            case R.id.ll_qqspace:
                kind="5";
                shareToQzone();
                break;
            case R.id.ll_cancel:
                back();
                break;
            default:
                break;
        }
    }

    /**
     * 各个分享的初始化操作
     **/
    private void Share() {
        // Built with the application context so the static instance does not keep this activity
        // alive.
        mTencent = Tencent.createInstance(mTencentAppid, this.getApplicationContext());
        //新浪微博
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // The Weibo app must be registered before sendRequest is called in sendMultiMessage.
        mWeiboShareAPI.registerApp();
    }


    /**
     * QQ好友分享
     */
    private void shareToQQFriend() {
        // Bundle for a QQ friend share carrying the title, the target link and the icon path. The
        // outcome is delivered to a BaseUiListener.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", url);
        // 获取图片路径
        String path = FilePathUtils.getIconPath();
        params.putString("imageUrl", path);
        mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * QQ空间分享
     */
    private void shareToQzone() {
        // Unlike the QQ friend share, Qzone takes its images as a string list under "imageUrl",
        // here holding the single icon path.
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", url);
        ArrayList<String> imageUrls = new ArrayList<String>();
        String path = FilePathUtils.getIconPath();
        Log.e(TAG, "path=" + path);
        imageUrls.add(path);
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone(this, params, new BaseUiListener());
    }

    /**
     * Only onComplete awards points, using the current customer id, success flag "1", the kind
     * last set by a tap and the item id. Cancel and error just log.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onCancel() {
            Log.e(TAG, "onCancel");
        }

        @Override
        public void onComplete(Object response) {
            Log.e(TAG, "onComplete");
            getCent(AHttpUtils.getCustemId(InformationShareActivity.this),"1",kind,infoid);
        }

        @Override
        public void onError(UiError e) {
            Log.e(TAG, "UiError  e detail=" + e.errorDetail + " error message:"
                    + e.errorMessage + "error code=" + e.errorCode);
        }

        protected void doComplete(JSONObject values) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands activity results to the Tencent SDK so a QQ share result reaches a fresh
        // BaseUiListener and can award points.
        Tencent.onActivityResultData(requestCode, resultCode, data,
                new BaseUiListener());
    }


    /**
     * 微博分享
     */
    private void shareSina() {
        // sendMultiMessage reads only hasWebpage, so the Weibo message carries just the webpage
        // object.
        boolean text=true;
        boolean image=false;
        boolean webpage=true;
        boolean music=false;
        boolean movie=false;
        boolean voice=false;
        sendMultiMessage(text,image,webpage,music,movie,voice);
    }

    /**
     * 获取分享的文本模板。
     *
     * @return 分享的文本模板
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text =  "Hello World";
        return textObject;
    }
    /**
     * 获取网页。
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A new GUID per call gives every shared webpage object its own identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        // The thumbnail is decoded from the launcher drawable on each call rather than read from
        // the saved icon file.
        Bitmap bitmap =BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
        mediaObject.description = "";
        // 设置缩略图
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }
    /**
     * 发送多媒体消息，目前只发送网页
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage,
                                  boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasWebpage){
            weiboMessage.mediaObject = getWebpageObj();
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds identifies this request within the Weibo SDK.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(this, request);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo delivers its share result as a new Intent; handleWeiboResponse parses it and calls
        // onResponse on this activity.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Code 0 shows success and reports points with destination "3". Code 1 shows cancelled,
        // and code 2 shows failure with the SDK message. Any other code does nothing.
        switch (baseResp.errCode) {
            case 0:// 分享成功
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                getCent(AHttpUtils.getCustemId(this),"1","3",infoid);
                break;
            case 1:// 取消分享
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case 2:// 分享失败
                Toast.makeText(this,
                        getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }


    /**
     * 微信分享
     **/
    private void regToWeiXin() {
        api = WXAPIFactory.createWXAPI(this, WeiXinAPP_Id, true);
        api.registerApp(WeiXinAPP_Id);
    }

    /**
     * flag 0 sends to a chat session and any other value to the timeline. For example,
     * wechatShare(1) from the timeline button posts to the timeline.
     */
    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // The launcher bitmap is converted to the byte array that WXMediaMessage expects as its
        // thumbnail.
        msg.thumbData = com.tencent.mm.sdk.platformtools.Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;// 0:代表分享朋友，1：朋友圈
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Yields the type followed by the current milliseconds, e.g. "webpage" plus the timestamp,
        // or just the timestamp when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 资讯和课程的收藏请求
     */
    private void ShouCang(String customerid, String action,String info_id) {
        // The request path is encrypted with AHttpUtils.Encrypt and sent as the sig_in signature
        // field.
        String sig_in = "/ODM/shouCang.action";
        sig_in = AHttpUtils.Encrypt(sig_in);
        VolleyHandler<String> volley = new VolleyHandler<String>() {
            @Override
            public void reqSuccess(String response) {
                Log.e(TAG, " Val response=" + response);
                ShouCangRes res = AHttpUtils.ShouCangOrNo(response);
                // If the response cannot be parsed into a result, no toast is shown. Otherwise
                // "yes" shows the success toast and anything else the failure toast.
                if (res != null) {
                    if (res.getIsSuccess().equals("yes")) {
                        MyToast.showToast(InformationShareActivity.this, R.string.collection_success, 1500);
                        Log.i(TAG, "IsSuccess is yes");
                    } else {
                        MyToast.showToast(InformationShareActivity.this, R.string.collection_error, 1500);
                        Log.i(TAG, "IsSuccess is no");
                    }
                }
            }

            @Override
            public void reqError(String error) {
                Log.i(TAG, "error is" + error);
                // A network error shows the same failure toast as a "no" reply.
                MyToast.showToast(InformationShareActivity.this, R.string.collection_error, 1500);
            }
        };
        Map<String, String> map = new HashMap<String, String>();
        map.put("customer_id", customerid);
        map.put("sig_in", sig_in);
        map.put("action", action);
        map.put("info_id",info_id);
        VolleyHttpRequest.String_request(VolleyHttpPath.getShouCangInformation(), map, volley);
    }

    /**
     * 分享到各个平台上分享加积分
     **/
    private void getCent( String CustomId,String share_type, String share_destination,String infoid ) {
        // Reports a share for points and only logs the outcome; nothing is shown to the user
        // either way.
        Log.e(TAG,"infoid="+infoid);
        String sig_in = "/ODM/setCent.action";
        sig_in = AHttpUtils.Encrypt(sig_in);
        VolleyHandler<String> volley = new VolleyHandler<String>() {
            @Override
            public void reqSuccess(String response) {
                Log.e(TAG, " Val response=" + response);
                GetCentRes res = AHttpUtils.getCent(response);
                if (res != null) {
                    if (res.getIsSuccess().equals("yes")) {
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
        map.put("customer_id",CustomId);//用户ID
        map.put("share_type",share_type);//分享是否成功（成功是1）
        map.put("share_destination",share_destination);//分享到的目的地不同(微信朋友是1，朋友圈是2，微博是3，QQ好友是4，QQ空间是5)
        // Fixed at "40", the same point kind the WeChat taps store as centkind.
        map.put("centType","40");//积分的类型
        map.put("ref_id",infoid);//课程的infoid或者资讯的infoid
        VolleyHttpRequest.String_request(VolleyHttpPath.getCent(), map, volley);
    }

    private void back() {
        finish();
        // Set right after finish so the panel leaves with the top-in/bottom-out animation instead
        // of the default one.
        overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
    }
}
