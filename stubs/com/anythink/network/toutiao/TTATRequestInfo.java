// Stand-in for AnyThink/TopOn toutiao network TTATRequestInfo: the pangle fallback source of a splash request.
package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

public class TTATRequestInfo extends ATMediationRequestInfo {
    /**
     * All three arguments are ignored here; AnyThink's class keeps them as the fallback network's
     * params.
     */
    public TTATRequestInfo(String appId, String slotId, boolean personalTemplate) {
    }
}
