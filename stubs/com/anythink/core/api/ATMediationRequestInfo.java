// Stand-in for AnyThink/TopOn core ATMediationRequestInfo: the fallback ad source of a splash request.
package com.anythink.core.api;

public class ATMediationRequestInfo {
    /** The stand-in loads only the placement itself, so the fallback source is not used. */
    public void setAdSourceId(String adSourceId) {
    }
}
