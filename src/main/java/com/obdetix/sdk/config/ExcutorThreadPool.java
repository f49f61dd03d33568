/*
 * Holds shared worker threads for the SDK. A lazily created instance owns a cached pool for tasks
 * that may run in parallel and a single-thread scheduler for tasks that must run one after another
 * in submission order. It also owns its own looper thread, whose handler can drop callbacks still
 * waiting in its queue.
 */
package com.obdetix.sdk.config;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExcutorThreadPool extends HandlerThread {

  private ExecutorService cachedThreadPool;
  private ScheduledExecutorService scheduledThreadPool;
  private ScheduledExecutorService scheduledSingleThreadPool;
  public static ExcutorThreadPool excutorThreadPool;
  private Handler handler = null;

  public static ExcutorThreadPool getIntance() {
    if (excutorThreadPool == null) {
      excutorThreadPool = new ExcutorThreadPool();
    }
    return excutorThreadPool;
  }

  public ExcutorThreadPool() {
    super("ExcutorThreadPool");
    cachedThreadPool = Executors.newCachedThreadPool();
    scheduledThreadPool = Executors.newScheduledThreadPool(10);
    scheduledSingleThreadPool = Executors.newSingleThreadScheduledExecutor();
    // start() must run before getLooper(): on a thread that is not yet alive, getLooper returns
    // null, and the Handler constructor would then fail.
    this.start();
    handler = new Handler(this.getLooper());
  }

  /**
   * 从handler中移除尚未执行的任务
   *
   * @param runnable 任务
   */
  public void removeRunnable(Runnable runnable) {
    handler.removeCallbacks(runnable);
  }

  /**
   * 单线程单例执行
   *
   * @param runnable 任务
   */
  public void runSingleThread(Runnable runnable) {
    scheduledSingleThreadPool.submit(runnable);
  }

  /**
   * 多线程执行
   *
   * @param runnable 任务
   */
  public void runThread(Runnable runnable) {
    cachedThreadPool.submit(runnable);
  }
}
