package com.ao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.ao.aixilian.R;
import com.ao.aixilian.activity.RegistActivity;

import com.ao.server.BackendServer;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Starts the backend stand-in for each test and points the app at it; waits for async work on the main looper. */
public abstract class Harness {

	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; the app is pointed at the server through this
		// property.
		server = BackendServer.start(0);
		System.setProperty("aixilian.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		// 结束这次测试留下的界面: 测试笔界面的定时扫描不应带到下一个测试
		for (Activity a : new ArrayList<Activity>(open))
			new Instrumentation().callActivityOnDestroy(a);
	}

	/**
	 * stopServer destroys a copy of this list, since onActivityDestroyed removes entries while it
	 * runs.
	 */
	private final List<Activity> open = new ArrayList<Activity>();

	@Before
	public void trackActivities() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				open.add(a);
			}

			public void onActivityDestroyed(Activity a) {
				open.remove(a);
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
		});
	}

	/** Logs in through RegistActivity as a user does (mobile, captcha from the server's answer); gives customer_id. */
	public String login(String mobile) {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) regist.findViewById(R.id.et_tel)).setText(mobile);
		SharedPreferences sp = prefs();
		sp.edit().remove("LocalVal").commit(); // 等这次的验证码, 不用上次的
		regist.findViewById(R.id.tv_val).performClick();
		// The server's captcha answer is stored under LocalVal.
		waitUntil(() -> !sp.getString("LocalVal", "").isEmpty());
		// Advances the fake clock past the login screen's guard against quick repeated clicks.
		idle(1000);
		((EditText) regist.findViewById(R.id.et_val)).setText(sp.getString("LocalVal", ""));
		regist.findViewById(R.id.tv_login).performClick();
		waitUntil(() -> regist.isFinishing());
		// Gives "" when no customer id was stored.
		return sp.getString("customerId", "");
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserMessage", Context.MODE_PRIVATE);
	}

	/** Idles the main looper (advancing the fake clock) until done, for at most 20 s of real time. */
	public static void waitUntil(BooleanSupplier done) {
		// Measured in real time, because idle advances only the fake clock.
		long deadline = System.nanoTime() + 20_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > deadline)
				throw new AssertionError("condition not met within 20 s");
			// Each round runs 10 ms of looper work, then sleeps 5 ms so server threads can reply.
			idle(10);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets ms of real time pass without running the main looper: replies and timer messages queue up. */
	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Drags the list (XListView) down by 150dp and lets go: pull-to-refresh. Its spinner runs until the reload is answered. */
	public void pull(ListView lv) {
		float d = lv.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp; ten 15dp moves add up to the 150dp at which the finger
		// is released.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int k = 1; k <= 10; k++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + k * 15 * d, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + 150 * d, 0));
		// Holding the store back keeps the reply waiting, so the spinner must still run after the
		// 2 s delay.
		synchronized (server.store) { // the server answers only after this block
			idle(2000); // the list's delay: the reload is sent now
			// mPullRefreshing is a private field read by name; renaming it in the list breaks this
			// check.
			if (!(boolean) ReflectionHelpers.getField(lv, "mPullRefreshing"))
				throw new AssertionError("spinner stopped before the reload was answered");
		}
		waitUntil(() -> !(boolean) ReflectionHelpers.getField(lv, "mPullRefreshing"));
	}

	/** Runs the main looper's due work and advances the fake clock by ms. */
	public static void idle(long ms) {
		// Only work due within ms runs; later messages stay queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
