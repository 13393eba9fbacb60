// Stand-in for AnyThink/TopOn ATNative: loads native ads through the placement manager com.anythink.nativead.a.a.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.common.a_2;
import com.anythink.core.common.d.b;
import com.anythink.nativead.a.a;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.Map;

public class ATNative {
    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Render hints such as widths; the stand-in's ad view fills what the app gives it. */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void makeAdRequest() {
        a.O000000o(context, placementId).O000000o(context, listener);
    }

    /** Takes the loaded ad out of the cache, or null when none is loaded. */
    public NativeAd getNativeAd() {
        b entry = a.O000000o(context, placementId).O0000O0o();
        if (entry == null) {
            return null;
        }
        a_2.O000000o().remove(placementId, entry);
        return new NativeAd(context, (CustomNativeAd) entry.O0000OOo(), entry.O0000O0o().getTrackingInfo());
    }
}
