// Stand-in for AnyThink/TopOn NativeAd: renders through the app's renderer and reports impression and clicks.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.common.d.d;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;
import java.util.UUID;

import standin.AdStandIn;

public class NativeAd {
    private final Context context;
    private final CustomNativeAd ad;
    private final ATAdInfo info;
    private ATNativeEventListener eventListener;

    NativeAd(Context context, CustomNativeAd ad, d trackingInfo) {
        this.context = context;
        this.ad = ad;
        this.info = new ATAdInfo(trackingInfo.O00000o(), UUID.randomUUID().toString());
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        this.eventListener = listener;
    }

    /** The close view is the renderer's own, which calls the app's dislike listener itself. */
    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        // The network firm id is always 0 in this stub, unlike AnyThink, which passes the id of
        // the network that filled the ad.
        View adView = renderer.createView(context, 0);
        renderer.renderAdView(adView, ad);
        view.removeAllViews();
        view.addView(adView);
    }

    /** Reports clicks on the click views (the whole ad view when none) and the impression once attached. */
    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        View.OnClickListener click = v -> {
            if (eventListener != null) {
                eventListener.onAdClicked(view, info);
            }
        };
        if (clickViews == null || clickViews.isEmpty()) {
            view.setOnClickListener(click);
        } else {
            for (View clickView : clickViews) {
                clickView.setOnClickListener(click);
            }
        }
        AdStandIn.whenAttached(view, () -> {
            if (eventListener != null) {
                eventListener.onAdImpressed(view, info);
            }
        });
    }
}
