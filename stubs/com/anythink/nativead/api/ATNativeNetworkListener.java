// Stand-in for AnyThink/TopOn ATNativeNetworkListener; the SDK's internals call it under obfuscated names.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError error);

    /** Loaded, as the internals call it. */
    default void O000000o() {
        onNativeAdLoaded();
    }

    /** Load failed, as the internals call it. */
    default void O000000o(AdError error) {
        onNativeAdLoadFail(error);
    }
}
