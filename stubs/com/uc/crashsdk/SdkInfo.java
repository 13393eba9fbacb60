// Stand-in for uc crashsdk SdkInfo: the app's report/upload state of the crash SDK.
package com.uc.crashsdk;

import android.content.pm.PackageManager;

public final class SdkInfo {
    /** True once init has set up reports, uploads, custom logs and callbacks. */
    public static boolean isEnabled;
    /** The crash version sent with every crash log. */
    public static String crashVersion;
    private static int initSteps;
    private static boolean sampled = true;

    private SdkInfo() {
    }

    public static void initReport() {
        initSteps++;
    }

    public static void initUpload() {
        initSteps++;
    }

    public static void initCustomLogs() {
        initSteps++;
    }

    public static void initCallbacks() {
        initSteps++;
        isEnabled = initSteps >= 4;
    }

    public static String getAppVersionName() {
        try {
            return SdkCore.app().getPackageManager().getPackageInfo(SdkCore.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 1 when crash logs are uploaded and this device is sampled, else 0. */
    public static int getUploadMode() {
        return CrashSdkManager.isUploadEnabled() && sampled ? 1 : 0;
    }

    /** Draws whether this device is sampled, at the configured rate in percent. */
    public static void updateSampling(boolean keep) {
        if (!keep) {
            sampled = Math.random() * 100 < CrashSdkManager.getSampleRate();
        }
    }
}
