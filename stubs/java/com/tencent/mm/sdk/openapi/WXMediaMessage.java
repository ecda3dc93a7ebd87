// Stand-in for the old WeChat SDK (libammsdk, not on Maven Central): the shared message (title, description, thumbnail, media object).
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
