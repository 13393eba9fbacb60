// Stand-in for the wannuosili WNAdSdk: keeps its init settings and the device's OAID (it serves no ads itself).
package com.wannuosili.sdk;

import android.util.Log;

public final class WNAdSdk {
    private static String oaid;

    private WNAdSdk() {
    }

    public static void initialize(WNAdConfig adConfig) {
        if (adConfig == null || adConfig.context == null) {
            throw new IllegalArgumentException("WNAdConfig needs a context");
        }
        Log.i("WNAdSdk", "initialized app " + adConfig.appId + (oaid == null ? "" : " oaid " + oaid));
    }

    public static void setOaid(String deviceOaid) {
        oaid = deviceOaid;
    }
}
