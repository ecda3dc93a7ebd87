// Stand-in for the Sina Weibo Android SDK 3.x (not on Maven Central): the text of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
