/*
 * Wraps one static Otto bus so any class can register, unregister and post without holding it.
 * Posts from a background thread are handed to the main looper, so subscribers always run there,
 * though later than the call.
 */
package com.galmetra.control;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one event bus (Otto). Subscribers run on the main thread: a post from another thread
 * is handed to the main thread first.
 */
public class BusProvider {

    /**
     * ThreadEnforcer.MAIN makes Otto throw when register, unregister or post runs off the main
     * thread; post routes around this below, so register and unregister must be called on the main
     * thread.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

    public static void post(Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            MAIN_HANDLER.post(() -> BUS.post(event));
        }
    }
}
