// Stand-in for ishumei SmAntiFraud: hands back a device id computed from this device (ANDROID_ID and package).
package com.ishumei.smantifraud;

import android.content.Context;

import standin.CurrentApp;
import standin.DeviceIds;

public final class SmAntiFraud {
    private SmAntiFraud() {
    }

    /** The device id, or null outside an app process. */
    public static String getDeviceId() {
        Context app = CurrentApp.get();
        return app == null ? null : DeviceIds.of(app, "smantifraud");
    }
}
