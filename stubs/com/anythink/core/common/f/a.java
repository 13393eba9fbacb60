// Stand-in for AnyThink/TopOn internal com.anythink.core.common.f.a (obfuscated): the SDK's event log (to the log).
package com.anythink.core.common.f;

import android.content.Context;
import android.util.Log;

import com.anythink.core.common.d.d;

public class a {
    private static a instance;

    public static synchronized a O000000o(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** Records an event of the ad. */
    public void O000000o(int event, d trackingInfo, long timeMillis) {
        Log.i("anythink", "event " + event + " " + (trackingInfo == null ? "-" : trackingInfo.O00000o()) + " at " + timeMillis);
    }
}
