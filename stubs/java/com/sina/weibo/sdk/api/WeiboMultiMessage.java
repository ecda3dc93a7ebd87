// Stand-in for the Sina Weibo Android SDK 3.x (not on Maven Central): text, image and/or web page shared together.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
