// Stand-in for AnyThink/TopOn internal com.anythink.nativead.a.c (obfuscated): the params of a native request.
package com.anythink.nativead.a;

import android.content.Context;

import com.anythink.core.common.g_2;
import com.anythink.nativead.api.ATNativeNetworkListener;

public class c_2 extends g_2 {
    public Context O000000o;
    public ATNativeNetworkListener O00000Oo;
}
