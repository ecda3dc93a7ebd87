/*
 * Keeps one centred toast on screen for a chosen number of milliseconds by showing it again from a
 * main-looper handler until the stored end time passes. All state is static, so showToastPosition
 * first cancels any earlier toast, and CancelToast stops the repeat.
 */
package com.ao.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 测试过程中显示在屏幕中间的提示, 可显示较长时间(如检测中15秒), 可随时取消
 */
public class TestToast {

	private static Toast mToast;
	private static long mEndTime;
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	// 系统Toast最长3.5秒, 未到时间则重复显示
	private static Runnable mShow = new Runnable() {
		public void run() {
			long left = mEndTime - SystemClock.uptimeMillis();
			if (left <= 0) {
				CancelToast();
				return;
			}
			mToast.show();
			// Waits at most 3000 ms, which is less than a long toast lasts, so each new show comes
			// before the last one fades; with 1200 ms left it waits 1200.
			mHandler.postDelayed(this, Math.min(left, 3000));
		}
	};

	public static void showToastPosition(Context context, int resId, int duration) {
		CancelToast();
		mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mEndTime = SystemClock.uptimeMillis() + duration;
		mShow.run();
	}

	public static void CancelToast() {
		mHandler.removeCallbacks(mShow);
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
