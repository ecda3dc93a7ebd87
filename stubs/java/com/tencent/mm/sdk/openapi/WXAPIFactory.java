// Stand-in for the old WeChat SDK (libammsdk, not on Maven Central). There is no WeChat client here, so the API answers in
// its place the way the client does after a share: it starts the app's <package>.wxapi.WXEntryActivity with the
// answer (errCode ERR_OK) in the intent extras, and handleIntent there reads it back into onResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	private static final String KEY_COMMAND = "_wxapi_command_type";
	private static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendMessageToWX.Req) || ((SendMessageToWX.Req) req).message == null
						|| ((SendMessageToWX.Req) req).message.mediaObject == null) {
					return false;
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(KEY_COMMAND, req.getType());
				intent.putExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_OK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				if (intent == null || intent.getIntExtra(KEY_COMMAND, 0) != resp.getType()) {
					return false;
				}
				resp.errCode = intent.getIntExtra(KEY_ERRCODE, BaseResp.ErrCode.ERR_COMM);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
