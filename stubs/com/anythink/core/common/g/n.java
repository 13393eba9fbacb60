// Stand-in for AnyThink/TopOn internal com.anythink.core.common.g.n (obfuscated): records an impression (to the log).
package com.anythink.core.common.g;

import android.content.Context;
import android.util.Log;

import com.anythink.core.common.d.d;

public class n {
    public static void O000000o(Context context, d trackingInfo) {
        Log.i("anythink", "impression " + trackingInfo.O00000o() + " show " + trackingInfo.showId()
                + " scenario " + trackingInfo.O000Ooo0);
    }
}
