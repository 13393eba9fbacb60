// Stand-in for AnyThink/TopOn CustomInterstitialAdapter: holds a loaded interstitial and shows it as a plain full-screen ad.
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.common.d.d;

import standin.AdStandIn;

/**
 * This stub is a concrete class that shows one plain full-screen ad through AdStandIn for every
 * network, unlike the SDK, where this class is abstract and each network's subclass loads and
 * shows its own ad.
 */
public class CustomInterstitialAdapter extends ATBaseAdAdapter {
    private final String placementId;
    private Activity activity;
    private String scenario;

    public CustomInterstitialAdapter(Context context, String placementId, d trackingInfo) {
        super(trackingInfo);
        this.placementId = placementId;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void refreshActivityContext(Activity activity) {
        this.activity = activity;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    /** Shows in the given activity, or else the last one refreshed; without one, nothing shows. */
    public void internalShow(Activity showActivity, CustomInterstitialEventListener listener) {
        Activity host = showActivity != null ? showActivity : activity;
        if (host == null) {
            return;
        }
        AdStandIn.play(host, "插屏 " + placementId + (scenario == null || scenario.isEmpty() ? "" : " " + scenario),
                new AdStandIn.Playback() {
                    @Override
                    public void onShow() {
                        listener.onInterstitialAdShow();
                    }

                    @Override
                    public void onClick() {
                        listener.onInterstitialAdClicked();
                    }

                    @Override
                    public void onComplete() {
                        listener.onInterstitialAdVideoEnd();
                    }

                    @Override
                    public void onClose(boolean completed) {
                        listener.onInterstitialAdClose();
                    }
                });
    }
}
