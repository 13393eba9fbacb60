// Stand-in for AnyThink/TopOn internal com.anythink.core.common.o (obfuscated): the registry of placement managers.
package com.anythink.core.common;

import java.util.HashMap;
import java.util.Map;

public class o {
    private static final o INSTANCE = new o();
    private final Map<String, d_2> managers = new HashMap<>();

    public static o O000000o() {
        return INSTANCE;
    }

    public synchronized d_2 O000000o(String placementId) {
        return managers.get(placementId);
    }

    public synchronized void O000000o(String placementId, d_2 manager) {
        managers.put(placementId, manager);
    }
}
