/*
 * Receives WeChat callbacks for this app: onCreate and onNewIntent hand the incoming intent to the
 * WeChat API, which then calls onReq or onResp on this activity. A successful response sends a
 * points request built from share details that AHttpUtils stored earlier. Every response closes
 * the activity and shows a toast chosen by the error code.
 */
package com.ao.aixilian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ao.aixilian.R;
import com.ao.entity.GetCentRes;
import com.ao.volleyhttputils.AHttpUtils;
import com.ao.volleyhttputils.VolleyHandler;
import com.ao.volleyhttputils.VolleyHttpPath;
import com.ao.volleyhttputils.VolleyHttpRequest;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

private IWXAPI api;
private String TAG="WXEntryActivity" ;
@Override
public void onCreate(Bundle savedInstanceState)
{
// The API object is kept in a field so onNewIntent can reuse it when the running activity receives
// another intent.
api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
  api.handleIntent(getIntent(), this);
super.onCreate(savedInstanceState);

}

@Override
protected void onNewIntent(Intent intent) {
super.onNewIntent(intent);
// setIntent keeps getIntent in step with the intent just handled.
setIntent(intent);
api.handleIntent(intent, this);
}

 @Override
public void onReq(BaseReq baseReq) { 
// Both listed request types only close the activity; any other type leaves it open.
switch (baseReq.getType()) { 
// get message from WeChat
case 3: 
	this.finish(); 
break; 
// show message from WeChat
case 4: 
	this.finish(); 
break; 
default: 
break; 
} 
}
//第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
@Override
public void onResp(BaseResp resp) { 
int result;
switch(resp.errCode){ 
case BaseResp.ErrCode.ERR_OK: 
	 // The share context is read back from AHttpUtils storage, so it must have been saved before
	 // the share started; the request is sent without waiting for its reply.
	 String CustomId = AHttpUtils.getCustemId(this);
	  String share_type = AHttpUtils.getShareType(this);
	  String share_destination = AHttpUtils.getToWhere(this) ;
	  String infoid =AHttpUtils.getInfoId(this) ;
	  getCent(CustomId,share_type,share_destination,infoid);
result = R.string.errcode_success;
Log.e("errcode_success" , "errcode_success" );
this.finish(); 
break; 
case BaseResp.ErrCode.ERR_USER_CANCEL: 
result = R.string.errcode_cancel;
Log.e("errcode_cancel" , "errcode_cancel" );
this.finish(); 
break; 
case BaseResp.ErrCode.ERR_AUTH_DENIED: 
result = R.string.errcode_deny;
Log.e("errcode_deny" , "errcode_deny" );
this.finish(); 
break; 
default: 
result = R.string.errcode_unknown;
Log.e("else" , "else" );
this.finish(); 
break; 
} 
// finish only schedules closing, so this line still runs and the chosen message is shown in every
// branch.
Toast.makeText(this, result, Toast.LENGTH_LONG).show(); 
}

private void getCent(String CustomId, String share_type,
		String share_destination,String infoid) {
	// The action path is encrypted and sent as the sig_in parameter; the server URL comes from
	// VolleyHttpPath.getCent.
	String sig_in = "/ODM/setCent.action";
	sig_in = AHttpUtils.Encrypt(sig_in);
	VolleyHandler<String> volley = new VolleyHandler<String>() {

		@Override
		public void reqSuccess(String response) {
			Log.e(TAG, " response=" + response);
			GetCentRes cent = AHttpUtils.getCent(response);
			if (cent != null) {
				if (cent.getIsSuccess().equals("yes")) {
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
	Map<String, String> map = new HashMap<String, String>();// 网络请求参数
	map.put("sig_in", sig_in);
	map.put("customer_id", CustomId);
	map.put("share_type", share_type);
	map.put("share_destination", share_destination);
	Log.e("weixin", "CallBack  kindcent :"+AHttpUtils.getCentKind(this));
	map.put("centType",AHttpUtils. getCentKind(this));
	// An empty info id is sent as ref_id -1, and any other value is sent as given.
	if(infoid.equals(""))
	{
		map.put("ref_id", "-1");
	}else
	{
		map.put("ref_id", infoid);
	}
	VolleyHttpRequest.String_request(VolleyHttpPath.getCent(), map, volley);

}
}
