// Stand-in for AnyThink/TopOn CustomNativeAd: a text-only native ad that says it is an ad.
package com.anythink.nativead.unitgroup.api;

import com.anythink.nativead.unitgroup.a;

public class CustomNativeAd extends a {
    private final String placementId;

    public CustomNativeAd(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        // Fixed text here, unlike AnyThink, where the network adapter sets the title.
        return "广告";
    }

    public String getDescriptionText() {
        return "广告位 " + placementId;
    }
}
