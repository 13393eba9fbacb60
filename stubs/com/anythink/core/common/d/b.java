// Stand-in for AnyThink/TopOn internal com.anythink.core.common.d.b (obfuscated): a cached ad.
package com.anythink.core.common.d;

import com.anythink.core.api.ATBaseAdAdapter;

public class b {
    private final ATBaseAdAdapter adapter;
    private final Object adObject;
    private final String requestId;
    private int showCount;

    public b(ATBaseAdAdapter adapter, Object adObject, String requestId) {
        this.adapter = adapter;
        this.adObject = adObject;
        this.requestId = requestId;
    }

    /** The adapter. */
    public ATBaseAdAdapter O0000O0o() {
        return adapter;
    }

    /** The ad object. */
    public Object O0000OOo() {
        return adObject;
    }

    /** The show count. */
    public int O00000oO() {
        return showCount;
    }

    /** Sets the show count. */
    public void O000000o(int showCount) {
        this.showCount = showCount;
    }

    /** The request id. */
    public String O00000o() {
        return requestId;
    }
}
