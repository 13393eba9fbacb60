// Stand-in for AnyThink/TopOn internal com.anythink.nativead.unitgroup.a (obfuscated): base of a loaded native ad.
package com.anythink.nativead.unitgroup;

import com.anythink.core.common.d.d;

public class a {
    private d trackingInfo;

    public void setTrackingInfo(d trackingInfo) {
        this.trackingInfo = trackingInfo;
    }
}
