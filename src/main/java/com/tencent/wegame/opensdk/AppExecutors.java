/*
 * Process-wide singleton offering three executors: a three-thread pool for network and disk work,
 * another three-thread pool for logic, and one that posts to the main thread. The instance is
 * created on the first getInstance through a holder class, whose class initialization makes
 * creation safe across threads.
 */
package com.tencent.wegame.opensdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 全局线程控制管理
 */
public class AppExecutors {

    private static final int PNETWORKIO_MAXCOUNT = 3;
    private static final int LOGIC_NETWORKIO_MAXCOUNT = 3;

    private final Executor mNetworkIO;
    private final Executor mLogic;
    private final Executor mMainThread;

    /**
     * HOLDER is built when this nested class first loads, which happens inside getInstance.
     */
    private static class AppExecutorsHolder {
        public static AppExecutors HOLDER = new AppExecutors();
    }

    public static AppExecutors getInstance() {
        return AppExecutorsHolder.HOLDER;
    }

    /**
     * 专门线程工作用于逻辑处理
     */
    public Executor logic() {
        return mLogic;
    }

    /**
     * 专门在主线程工作
     */
    public Executor mainThread() {
        return mMainThread;
    }

    /**
     * 专门网络请求或者磁盘读写线程
     */
    public Executor networkIO() {
        return mNetworkIO;
    }

    private AppExecutors(Executor networkIO, Executor logic, Executor mainThread) {
        this.mNetworkIO = networkIO;
        this.mLogic = logic;
        this.mMainThread = mainThread;
    }

    private AppExecutors() {
        // Fixed pools queue tasks beyond three each instead of adding threads.
        this(Executors.newFixedThreadPool(PNETWORKIO_MAXCOUNT),
                Executors.newFixedThreadPool(LOGIC_NETWORKIO_MAXCOUNT), new MainThreadExecutor());
    }

    private static class MainThreadExecutor implements Executor {

        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
             // Null commands are dropped quietly instead of being posted.
             if ( null == command) {
                 return;
             }
             mainThreadHandler.post(command);
        }
    }
}
