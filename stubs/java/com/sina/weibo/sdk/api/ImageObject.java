// Stand-in for the Sina Weibo Android SDK 3.x (not on Maven Central): the image of a Weibo share (JPEG bytes).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
		imageData = os.toByteArray();
	}
}
