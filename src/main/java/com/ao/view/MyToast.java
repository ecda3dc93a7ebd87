/*
 * Keeps a single static toast. Each new message cancels the previous toast and its timer, then
 * cancels itself after the requested number of milliseconds.
 */
package com.ao.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长(毫秒)的Toast, 新的提示替换旧的
 */
public class MyToast {

	private static Toast mToast;
	/**
	 * Bound to the main looper, so the delayed cancel runs on the UI thread whichever thread posts
	 * it.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static Runnable r = new Runnable() {
		public void run() {
			mToast.cancel();
		}
	};

	public static void showToast(Context mContext, String text, int duration) {
		// Drops the pending cancel of the previous toast, so an old timer can't cut the new
		// message short.
		mHandler.removeCallbacks(r);
		if (mToast != null) {
			mToast.cancel();
		}
		// The application context keeps the static toast from holding an Activity. LENGTH_LONG is
		// chosen above 2000 ms, so the system's own display time is less likely to end before the
		// delayed cancel.
		mToast = Toast.makeText(mContext.getApplicationContext(), text,
				duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
		mHandler.postDelayed(r, duration);
	}

	public static void showToast(Context mContext, int resId, int duration) {
		showToast(mContext, mContext.getResources().getString(resId), duration);
	}
}
