// Stand-in for AnyThink/TopOn ATInterstitial: loads and shows through the placement manager com.anythink.interstitial.a.a.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.common.a_2;
import com.anythink.interstitial.a.a;

public class ATInterstitial {
    private final Context context;
    private final String placementId;
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return a_2.O000000o().O000000o(context, placementId) != null;
    }

    public void load() {
        a.O000000o(context, placementId).O000000o(context, false, listener);
    }

    public void show(Activity activity) {
        a.O000000o(activity, placementId).O000000o(activity, "", listener);
    }
}
