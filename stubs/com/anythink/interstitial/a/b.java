// Stand-in for AnyThink/TopOn internal com.anythink.interstitial.a.b (obfuscated): hands an adapter's show events to the app's listener.
package com.anythink.interstitial.a;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.common.d.d;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;

public class b implements CustomInterstitialEventListener {
    private final ATInterstitialListener listener;
    private final ATAdInfo info;

    public b(CustomInterstitialAdapter adapter, ATInterstitialListener listener) {
        this.listener = listener;
        d tracking = adapter.getTrackingInfo();
        this.info = new ATAdInfo(tracking == null ? null : tracking.O00000o(), tracking == null ? null : tracking.showId());
    }

    @Override
    public void onInterstitialAdShow() {
        if (listener != null) {
            listener.onInterstitialAdShow(info);
        }
    }

    @Override
    public void onInterstitialAdClicked() {
        if (listener != null) {
            listener.onInterstitialAdClicked(info);
        }
    }

    @Override
    public void onInterstitialAdVideoEnd() {
        if (listener != null) {
            listener.onInterstitialAdVideoEnd(info);
        }
    }

    @Override
    public void onInterstitialAdClose() {
        if (listener != null) {
            listener.onInterstitialAdClose(info);
        }
    }
}
