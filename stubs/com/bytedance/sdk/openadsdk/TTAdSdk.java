// Stand-in for ByteDance openadsdk (pangle) TTAdSdk: init and the ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        if (config == null || config.appId == null || config.appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        manager = new TTAdManager();
    }

    /** The manager, or null before init. */
    public static TTAdManager getAdManager() {
        return manager;
    }
}
