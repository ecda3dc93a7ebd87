// Stand-in for the old WeChat SDK (libammsdk, not on Maven Central): a local image to share.
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imagePath;

	public void setImagePath(String path) {
		imagePath = path;
	}
}
