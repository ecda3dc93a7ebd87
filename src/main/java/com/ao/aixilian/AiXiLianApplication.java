/*
 * Sets up process-wide services once when the application starts: a single Volley request queue
 * exposed through getHttpQueue, and the global ImageLoader configuration that the adapters rely on
 * through ImageLoader.getInstance().
 */
package com.ao.aixilian;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AiXiLianApplication extends Application {

	private static RequestQueue queue;// 全局的Volley请求队列

	@Override
	public void onCreate() {
		super.onCreate();
		queue = Volley.newRequestQueue(getApplicationContext());

		// 全局初始化ImageLoader(配置同MyCollectionAdapter)
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Must run before any image is displayed. The 2 MB LRU memory cache and the 50 MB disk
		// cache with MD5 file names then apply to every later load.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Returns null if called before onCreate has run, because the queue is created only there.
	 */
	public static RequestQueue getHttpQueue() {
		return queue;
	}
}
