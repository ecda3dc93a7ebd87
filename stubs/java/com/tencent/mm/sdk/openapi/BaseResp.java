// Stand-in for the old WeChat SDK (libammsdk, not on Maven Central): WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
