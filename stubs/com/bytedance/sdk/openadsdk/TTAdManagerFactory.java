// Stand-in for ByteDance openadsdk (pangle) TTAdManagerFactory.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManagerFactory {
    private TTAdManagerFactory() {
    }

    /** The initialised manager, or an uninitialised one before TTAdSdk.init. */
    public static TTAdManager getInstance(Context context) {
        TTAdManager manager = TTAdSdk.getAdManager();
        return manager != null ? manager : new TTAdManager();
    }
}
