// Stand-in for AnyThink/TopOn ATSplashAd: loads by standin.AdStandIn and shows a plain view that says it is an ad in the container.
package com.anythink.splashad.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;

import java.util.UUID;

import standin.AdStandIn;

public class ATSplashAd {
    private Runnable stopCountdown;
    private boolean destroyed;

    /** Loads and shows at once; the result comes through the listener. */
    public ATSplashAd(Activity activity, ViewGroup container, String placementId, ATMediationRequestInfo info,
                      ATSplashAdListener listener) {
        AdStandIn.load(placementId, 0, filled -> {
            if (destroyed) {
                return;
            }
            if (!filled) {
                listener.onNoAdError(new AdError("4001", "no ad for " + placementId));
                return;
            }
            listener.onAdLoaded();
            ATAdInfo adInfo = new ATAdInfo(placementId, UUID.randomUUID().toString());
            View view = AdStandIn.adView(activity, "开屏 " + placementId);
            view.setOnClickListener(v -> listener.onAdClick(adInfo));
            container.removeAllViews();
            container.addView(view);
            listener.onAdShow(adInfo);
            stopCountdown = AdStandIn.countdown(new AdStandIn.Countdown() {
                @Override
                public void onTick(long millisLeft) {
                    listener.onAdTick(millisLeft);
                }

                @Override
                public void onEnd() {
                    listener.onAdDismiss(adInfo);
                }
            });
        });
    }

    /** Stops the countdown and drops a pending load. */
    public void onDestroy() {
        destroyed = true;
        if (stopCountdown != null) {
            stopCountdown.run();
        }
    }
}
