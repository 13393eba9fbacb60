// Stand-in for AnyThink/TopOn internal com.anythink.nativead.a.b (obfuscated): the loader of a native request.
package com.anythink.nativead.a;

import android.content.Context;

import com.anythink.core.common.f_2;
import com.anythink.nativead.api.ATNativeNetworkListener;

public class b extends f_2 {
    public ATNativeNetworkListener O000000o;

    public b(Context context) {
        super(context);
    }
}
