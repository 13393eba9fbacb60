// Stand-in for AnyThink/TopOn internal com.anythink.core.common.a (obfuscated): the cache of loaded ads, one per placement.
package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.common.d.b;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private final Map<String, b> cache = new HashMap<>();

    public static a_2 O000000o() {
        return INSTANCE;
    }

    /** The cached ad of the placement, or null. */
    public synchronized b O000000o(Context context, String placementId) {
        return cache.get(placementId);
    }

    /** Notes a show of the adapter's ad; the stand-in keeps no show history. */
    public void O000000o(Context context, ATBaseAdAdapter adapter, String requestId) {
    }

    synchronized void put(String placementId, b entry) {
        cache.put(placementId, entry);
    }

    /** Removes the entry if it is still the placement's cached ad. */
    public synchronized void remove(String placementId, b entry) {
        if (cache.get(placementId) == entry) {
            cache.remove(placementId);
        }
    }
}
