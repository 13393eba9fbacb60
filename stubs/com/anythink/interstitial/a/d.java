// Stand-in for AnyThink/TopOn internal com.anythink.interstitial.a.d (obfuscated): the loader of an interstitial request.
package com.anythink.interstitial.a;

import android.content.Context;

import com.anythink.core.common.f_2;
import com.anythink.interstitial.api.ATInterstitialListener;

public class d extends f_2 {
    public ATInterstitialListener O000000o;
    private boolean async;

    public d(Context context) {
        super(context);
    }

    /** Sets whether the request is asynchronous (the stand-in loads the same way either way). */
    public void O000000o(boolean async) {
        this.async = async;
    }
}
