// Stand-in for the old WeChat SDK (libammsdk, not on Maven Central): a request the app sends to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction; // 请求的唯一标识，原样带回到应答里

	public abstract int getType();
}
