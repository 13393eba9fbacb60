// Stand-in for AnyThink/TopOn internal com.anythink.core.common.g.a.a (obfuscated): the SDK's worker thread.
package com.anythink.core.common.g.a;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
    private static final a INSTANCE = new a();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "anythink-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static a O000000o() {
        return INSTANCE;
    }

    /** Runs the task on the worker thread. */
    public void O000000o(Runnable task) {
        worker.execute(task);
    }
}
