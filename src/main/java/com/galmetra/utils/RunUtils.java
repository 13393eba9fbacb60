/*
 * Keeps one handler on the main looper for main-thread and delayed work, and one cached thread
 * pool for background work, both shared by every caller.
 */
package com.galmetra.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on the main thread or on a background thread.
 */
public class RunUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Running inline keeps the runnable in order with the caller's own main-thread code, while
        // calls from other threads run later in the order they were posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * Always posts, so the runnable runs after the current main-thread work.
     */
    public static void postInMainThread(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    public static void runDelayed(long delay, TimeUnit unit, Runnable runnable) {
        // The delay counts from now in the given unit, so 2 SECONDS is 2000 ms. The runnable runs
        // on the main thread, not in the background.
        MAIN_HANDLER.postDelayed(runnable, unit.toMillis(delay));
    }

    public static void runAsync(Runnable runnable) {
        // The cached pool starts a new thread whenever none is idle, so the number of threads has
        // no fixed bound.
        EXECUTOR.execute(runnable);
    }
}
