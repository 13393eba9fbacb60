// Stand-in for AnyThink/TopOn internal com.anythink.core.common.g.g (obfuscated): builds show ids.
package com.anythink.core.common.g;

public class g {
    /** The show id of a placement's ad source at a time. */
    public static String O000000o(String placementId, String adSourceId, long timeMillis) {
        return placementId + "_" + adSourceId + "_" + timeMillis;
    }
}
