// Stand-in for the Sina Weibo Android SDK 3.x (not on Maven Central). There is no Weibo client here, so the API
// answers a share in its place the way the client does: it starts the calling activity again (SINGLE_TOP, so the one
// on top gets onNewIntent) with the answer (errCode 0 = ok) in the intent extras;
// handleWeiboResponse(intent, handler) there reads it back into IWeiboHandler.Response.onResponse.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
	private static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
	private static final String KEY_ERRCODE = "_weibo_resp_errcode";
	private static final int ERR_OK = 0;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return true;
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				WeiboMultiMessage m = request.multiMessage;
				if (m == null || (m.textObject == null && m.imageObject == null && m.mediaObject == null)) {
					return false;
				}
				Intent intent = new Intent(activity, activity.getClass());
				intent.setAction(ACTION_SDK_REQ_ACTIVITY);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(KEY_ERRCODE, ERR_OK);
				activity.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !ACTION_SDK_REQ_ACTIVITY.equals(intent.getAction()) || !intent.hasExtra(KEY_ERRCODE)) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra(KEY_ERRCODE, 2);
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
