package com.ao.volleyhttputils;

import android.os.Environment;

/**
 * 本地缓存目录(目录由调用者创建)
 */
public class DataCacheOnLocal {

	// 发布晒单时的图片目录
	public static final String DIRECTORY_PUBLISH_DEMAND_INFO = Environment
			.getExternalStorageDirectory() + "/aixilian/publish";

	// 我的头像目录
	public static final String DIRECTORY_MY_AVATAR = Environment
			.getExternalStorageDirectory() + "/aixilian/personinfo/myhead";
}
