/*
 * Lazily creates one shared instance whose single-thread scheduler runs posted tasks one at a time
 * after their delay.
 */
package com.obdetix.sdk.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the SDK's delayed tasks (the login and pay locks' release).
 */
public class KsAsynThreadPool {

	private static KsAsynThreadPool instance;
	/**
	 * With one thread, delayed tasks never overlap, and the executor is never shut down.
	 */
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Synchronized so that two first callers cannot build two schedulers.
	 */
	public static synchronized KsAsynThreadPool getInstance() {
		if (instance == null) {
			instance = new KsAsynThreadPool();
		}
		return instance;
	}

	public void postDelay(Runnable runnable, long delayMillis) {
		scheduler.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
	}
}
