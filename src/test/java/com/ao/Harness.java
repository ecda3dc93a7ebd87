package com.ao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ao.server.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** Starts the backend stand-in for each test and points the app at it; waits for async work on the main looper. */
public abstract class Harness {

	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start(0);
		System.setProperty("aixilian.server", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper (advancing the fake clock) until done, for at most 10 s of real time. */
	public static void waitUntil(BooleanSupplier done) {
		long deadline = System.nanoTime() + 10_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > deadline)
				throw new AssertionError("condition not met within 10 s");
			idle(10);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper's due work and advances the fake clock by ms. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
