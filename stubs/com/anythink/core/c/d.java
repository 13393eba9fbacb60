// Stand-in for AnyThink/TopOn internal com.anythink.core.c.d (obfuscated): the placement strategies; the stand-in has those a test or run puts.
package com.anythink.core.c;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class d {
    private static final d INSTANCE = new d();
    private final Map<String, c_2> strategies = new HashMap<>();

    public static d O000000o(Context context) {
        return INSTANCE;
    }

    /** The strategy of the placement, or null. */
    public synchronized c_2 O000000o(String placementId) {
        return strategies.get(placementId);
    }

    public synchronized void put(String placementId, c_2 strategy) {
        strategies.put(placementId, strategy);
    }
}
