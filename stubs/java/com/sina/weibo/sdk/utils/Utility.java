// Stand-in for the Sina Weibo Android SDK 3.x (not on Maven Central): utilities.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
	/** 生成唯一标识 */
	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
