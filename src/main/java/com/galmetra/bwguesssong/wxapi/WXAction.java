/*
 * Process-wide singleton that maps string tags to Runnables: register stores a callback under a
 * tag, and dispatch later runs it synchronously on the caller's thread when an event with that tag
 * arrives.
 */
package com.galmetra.bwguesssong.wxapi;

import java.util.HashMap;

/**
 * 微信事件分发器
 */
public final class WXAction {

    private static WXAction instance;
    private HashMap<String, Runnable> callbacks = new HashMap<>();

    private WXAction() {
    }

    public static WXAction getInstance() {
        if (instance == null) {
            instance = new WXAction();
        }
        return instance;
    }

    public void register(String tag, Runnable runnable) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        // Registering the same tag again replaces the earlier callback.
        callbacks.put(tag, runnable);
    }

    public void dispatch(String tag) {
        if (callbacks == null) {
            return;
        }
        // Entries are kept after they run, so dispatching one tag again runs it again.
        Runnable runnable = callbacks.get(tag);
        if (runnable != null) {
            runnable.run();
        }
    }

}
