// Stand-in for the Sina Weibo Android SDK 3.x (not on Maven Central): receives Weibo's answer.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
