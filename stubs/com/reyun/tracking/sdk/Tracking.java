// Stand-in for reyun Tracking: records each report, with a device id computed from this device, to the log (tag "Tracking").
package com.reyun.tracking.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import standin.CurrentApp;
import standin.DeviceIds;

public final class Tracking {
    private static String deviceId;
    private static String channel;
    private static boolean debug;

    private Tracking() {
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /**
     * appKey is ignored here, whereas reyun uses it to identify the app to its servers.
     */
    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        deviceId = DeviceIds.of(application, "tracking");
        channel = channelId;
        record("startup");
    }

    public static void setEvent(String name) {
        record("event " + name);
    }

    /** shown is "1" for a shown ad, "0" for one that failed to load. */
    public static void setAdShow(String network, String placementId, String shown) {
        record("ad_show " + network + " " + placementId + " " + shown);
    }

    public static void setAdClick(String network, String placementId) {
        record("ad_click " + network + " " + placementId);
    }

    public static void setAppDuration(long millis) {
        record("duration " + millis);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("login " + accountId);
    }

    private static void record(String report) {
        if (deviceId == null) {
            Context app = CurrentApp.get();
            deviceId = app == null ? "" : DeviceIds.of(app, "tracking");
        }
        String line = deviceId + " " + channel + " " + report;
        if (debug) {
            Log.d("Tracking", line);
        } else {
            Log.i("Tracking", line);
        }
    }
}
