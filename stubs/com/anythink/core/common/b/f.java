// Stand-in for AnyThink/TopOn internal com.anythink.core.common.b.f (obfuscated): posts to the main thread.
package com.anythink.core.common.b;

import android.os.Handler;
import android.os.Looper;

public class f {
    private static final f INSTANCE = new f();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static f O000000o() {
        return INSTANCE;
    }

    public void O000000o(Runnable task) {
        main.post(task);
    }
}
