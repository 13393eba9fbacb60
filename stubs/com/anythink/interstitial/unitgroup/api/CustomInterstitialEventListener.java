// Stand-in for AnyThink/TopOn CustomInterstitialEventListener: what an interstitial adapter reports while showing.
package com.anythink.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener {
    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdVideoEnd();

    void onInterstitialAdClose();
}
