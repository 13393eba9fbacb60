// Stand-in for AnyThink/TopOn CustomNativeAdapter: the adapter that holds a loaded native ad.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.common.d.d;

public class CustomNativeAdapter extends ATBaseAdAdapter {
    public CustomNativeAdapter(d trackingInfo) {
        super(trackingInfo);
    }
}
