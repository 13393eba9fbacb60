// Stand-in for AnyThink/TopOn internal com.anythink.core.common.f (obfuscated): the loader of one request; loads by standin.AdStandIn.
package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;
import com.anythink.core.common.d.b;
import com.anythink.core.common.d.d;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import standin.AdStandIn;

public abstract class f_2 {
    /** Network name the stand-in's ads carry as their ad source. */
    public static final String AD_SOURCE = "standin";

    protected final Context context;

    protected f_2(Context context) {
        this.context = context;
    }

    /**
     * Loads one ad of the format ("0" native, "3" interstitial) for the placement. A fill is
     * cached in a_2 and reported through the manager's loaded callback; no fill through its
     * failed callback.
     */
    void load(d_2 manager, String format, String placementId, String requestId, g_2 request) {
        AdStandIn.load(placementId, 0, filled -> {
            if (!filled) {
                manager.O000000o(request, new AdError("4001", "no ad for " + placementId));
                return;
            }
            d tracking = new d(placementId, AD_SOURCE);
            tracking.O000Oo0O = requestId;
            ATBaseAdAdapter adapter;
            Object adObject;
            if ("0".equals(format)) {
                adapter = new CustomNativeAdapter(tracking);
                adObject = new CustomNativeAd(placementId);
            } else {
                adapter = new CustomInterstitialAdapter(context, placementId, tracking);
                adObject = this;
            }
            a_2.O000000o().put(placementId, new b(adapter, adObject, requestId));
            manager.O000000o(request);
        });
    }
}
