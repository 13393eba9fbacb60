// Stand-in for AnyThink/TopOn ATSplashAdListener.
package com.anythink.splashad.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATSplashAdListener {
    /** Loaded. */
    void onAdLoaded();

    /** No ad. */
    void onNoAdError(AdError error);

    /** Shown. */
    void onAdShow(ATAdInfo info);

    /** Clicked. */
    void onAdClick(ATAdInfo info);

    /** Dismissed. */
    void onAdDismiss(ATAdInfo info);

    /** Countdown tick, ms left. */
    void onAdTick(long millisLeft);
}
