// Stand-in for AnyThink/TopOn core ATBaseAdAdapter: base of the network adapters that hold a loaded ad.
package com.anythink.core.api;

import com.anythink.core.common.d.d;

public class ATBaseAdAdapter {
    private final d trackingInfo;

    public ATBaseAdAdapter(d trackingInfo) {
        this.trackingInfo = trackingInfo;
    }

    public d getTrackingInfo() {
        return trackingInfo;
    }
}
