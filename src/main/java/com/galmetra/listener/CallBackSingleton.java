/*
 * A process-wide instance whose clear runs when a web page goes away; it holds no callbacks, so
 * clear has no effect.
 */
package com.galmetra.listener;

/**
 * Holds the callbacks a web page waits on, dropped when the page goes away. No page registers one
 * here, so there is nothing to drop yet.
 */
public class CallBackSingleton {

    private static final CallBackSingleton instance = new CallBackSingleton();

    public static CallBackSingleton getInstance() {
        return instance;
    }

    public void clear() {
    }
}
