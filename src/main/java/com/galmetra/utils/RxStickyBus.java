/*
 * One shared, thread-safe map from each key to its event, from which removeSticky drops the event
 * for a key.
 */
package com.galmetra.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sticky events kept by key until their receiver removes them.
 */
public class RxStickyBus {

    private static final RxStickyBus INSTANCE = new RxStickyBus();

    private final Map<String, Object> stickyEvents = new ConcurrentHashMap<>();

    public static RxStickyBus getInstance() {
        return INSTANCE;
    }

    public void removeSticky(String key) {
        // Removing a key that has no event does nothing.
        stickyEvents.remove(key);
    }
}
