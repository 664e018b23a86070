package com.almevio.library.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程调度：ioThread 单线程顺序执行，ioMThread 多线程并发执行，mainThread 切到主线程
 */
public class TaskExecutor {

    private static final ExecutorService IO_SINGLE = Executors.newSingleThreadExecutor();
    private static final ExecutorService IO_MULTI = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void ioThread(Runnable runnable) {
        IO_SINGLE.execute(runnable);
    }

    public static void ioMThread(Runnable runnable) {
        IO_MULTI.execute(runnable);
    }

    public static void mainThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void mainThread(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
