/*
 * Holds one loaded ad from either the TopOn or the TouTiao network. Each constructor sets only one
 * of the two ad fields, so callers must check which one is non-null.
 */
package com.galmetra.bean;

import com.anythink.nativead.api.NativeAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.galmetra.bean.ad.AdPosition;

/**
 * A loaded ad of AdUnionHelper: a TopOn native ad or a TouTiao feed ad, with its position.
 */
public class AdExpend {
    public AdPosition adPosition;
    public TTFeedAd ttFeedAd;
    public NativeAd topOnNativeAd;

    public AdExpend(NativeAd topOnNativeAd, AdPosition adPosition) {
        this.topOnNativeAd = topOnNativeAd;
        this.adPosition = adPosition;
    }

    /**
     * Leaves adPosition null; only TopOn ads carry their position.
     */
    public AdExpend(TTFeedAd ttFeedAd) {
        this.ttFeedAd = ttFeedAd;
    }
}
