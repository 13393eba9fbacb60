// Stand-in for AnyThink/TopOn internal com.anythink.core.c.c (obfuscated): a placement's strategy.
package com.anythink.core.c;

public class c_2 {
    private final int autoRefresh;
    private final long refreshMillis;

    public c_2(int autoRefresh, long refreshMillis) {
        this.autoRefresh = autoRefresh;
        this.refreshMillis = refreshMillis;
    }

    /** 1 when the placement refreshes by itself. */
    public int O0000oo() {
        return autoRefresh;
    }

    /** The refresh interval, ms. */
    public long O0000ooO() {
        return refreshMillis;
    }
}
