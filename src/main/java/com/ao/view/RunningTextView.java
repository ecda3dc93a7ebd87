/*
 * Counts its text up from 0 to a target in 30 steps, 30 ms apart, which takes about 0.9 s in
 * total. playNumber starts or restarts the count.
 */
package com.ao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字从0滚动增加到测得的值
 */
public class RunningTextView extends TextView {

	private static final int STEPS = 30;
	private int mTarget, mStep;
	private String mShown;

	private final Runnable mRunner = new Runnable() {
		public void run() {
			// mShown remembers the text this view last wrote, so any outside setText stops the
			// count.
			if (!getText().toString().equals(mShown)) {
				return; // 文字已被改写(如重新检测), 停止
			}
			mStep++;
			// Integer math gives steps of target/30, and the last step lands exactly on the
			// target. For example, a target of 100 shows 3, 6, 10 and so on, up to 100.
			mShown = String.valueOf(mTarget * mStep / STEPS);
			setText(mShown);
			if (mStep < STEPS) {
				postDelayed(this, 30);
			}
		}
	};

	public RunningTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void playNumber(int number) {
		// Removing any pending runner first keeps two counts from running at once.
		removeCallbacks(mRunner);
		mTarget = number;
		mStep = 0;
		mShown = "0";
		setText(mShown);
		postDelayed(mRunner, 30);
	}
}
