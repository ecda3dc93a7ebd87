// Stand-in for the Tencent QQ open SDK (open_sdk jar, not on Maven Central). There is no QQ client here, so a share
// is answered in its place, as QQ does when the user comes back: on the main thread, through the IUiListener given
// to shareToQQ / shareToQzone: onComplete({"ret":0}), or onError when the parameters the share needs are missing.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final int SHARE_TO_QQ_TYPE_IMAGE = 5;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answer(listener, params.getInt("req_type", 1) == SHARE_TO_QQ_TYPE_IMAGE
				? !TextUtils.isEmpty(params.getString("imageLocalUrl"))
				: !TextUtils.isEmpty(params.getString("title")) && !TextUtils.isEmpty(params.getString("targetUrl")));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answer(listener, !TextUtils.isEmpty(params.getString("title")) && !TextUtils.isEmpty(params.getString("targetUrl")));
	}

	/** 本替身直接回调分享时给的 IUiListener，不经 onActivityResult 返回结果 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	private static void answer(final IUiListener listener, final boolean ok) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!ok) {
					listener.onError(new UiError(-6, "传入参数不可以为空", null));
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
				} catch (JSONException e) {
				}
				listener.onComplete(response);
			}
		});
	}
}
