// Stand-in for the old WeChat SDK (libammsdk, not on Maven Central): receives what handleIntent reads from WeChat's intent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
