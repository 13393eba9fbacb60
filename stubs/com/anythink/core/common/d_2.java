// Stand-in for AnyThink/TopOn internal com.anythink.core.common.d (obfuscated): base of a placement's ad manager.
package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.api.AdError;
import com.anythink.core.common.d.b;

import java.util.UUID;

public abstract class d_2 {
    protected Context O00000Oo;
    /** The placement id. */
    protected String O00000o;
    /** The current request / show id. */
    protected String O0000OOo;

    protected d_2(Context context, String placementId) {
        this.O00000Oo = context.getApplicationContext();
        this.O00000o = placementId;
    }

    /** Refreshes the context. */
    public void O000000o(Context context) {
        this.O00000Oo = context;
    }

    /** Loaded. */
    public abstract void O000000o(g_2 request);

    /** Load failed. */
    public abstract void O000000o(g_2 request, AdError error);

    /** Builds the loader of a request. */
    public abstract f_2 O00000Oo(g_2 request);

    /** The cached ad of this placement, or null. */
    protected b O000000o(Context context, boolean forShow) {
        return a_2.O000000o().O000000o(context, O00000o);
    }

    /** Takes the cached ad out of the cache: an ad shows once. */
    protected void O000000o(b entry) {
        a_2.O000000o().remove(O00000o, entry);
    }

    /** Starts a new show id. */
    protected void O00000oO() {
        O0000OOo = UUID.randomUUID().toString();
    }

    /** Starts a load of the format for the placement. */
    protected void O000000o(Context context, String format, String placementId, g_2 request) {
        O0000OOo = UUID.randomUUID().toString();
        O00000Oo(request).load(this, format, placementId, O0000OOo, request);
    }
}
