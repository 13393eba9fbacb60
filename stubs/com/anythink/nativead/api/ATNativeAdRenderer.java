// Stand-in for AnyThink/TopOn ATNativeAdRenderer: the app's renderer of a native ad.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public interface ATNativeAdRenderer {
    View createView(Context context, int networkFirmId);

    void renderAdView(View view, CustomNativeAd ad);
}
