// Stand-in for AnyThink/TopOn ATInterstitialListener; the SDK's internals call its load callbacks under obfuscated names.
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(AdError error);

    void onInterstitialAdClicked(ATAdInfo info);

    void onInterstitialAdShow(ATAdInfo info);

    void onInterstitialAdVideoStart(ATAdInfo info);

    void onInterstitialAdVideoEnd(ATAdInfo info);

    void onInterstitialAdClose(ATAdInfo info);

    void onInterstitialAdVideoError(AdError error);

    /** Loaded, as the internals call it. */
    default void O000000o() {
        onInterstitialAdLoaded();
    }

    /** Load failed, as the internals call it. */
    default void O000000o(AdError error) {
        onInterstitialAdLoadFail(error);
    }
}
