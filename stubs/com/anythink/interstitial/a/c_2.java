// Stand-in for AnyThink/TopOn internal com.anythink.interstitial.a.c (obfuscated): the params of an interstitial request.
package com.anythink.interstitial.a;

import android.content.Context;

import com.anythink.core.common.g_2;
import com.anythink.interstitial.api.ATInterstitialListener;

public class c_2 extends g_2 {
    public ATInterstitialListener O000000o;
    public Context O00000Oo;
    /** Whether the request was asynchronous. */
    public boolean O00000o;
}
