// Stand-in for uc crashsdk SdkEnv: the device and process environment of the crash SDK.
package com.uc.crashsdk;

import android.app.Application;
import android.os.Build;

public final class SdkEnv {
    private SdkEnv() {
    }

    /** The config level from the system property "crashsdk.level" (0 when unset). */
    public static long getConfigLevel() {
        try {
            return Long.parseLong(System.getProperty("crashsdk.level", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The native side would re-read the version; the stand-in has nothing to redo. */
    public static void onVersionChanged() {
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    public static String getRomInfo() {
        return Build.DISPLAY;
    }

    /** Native debugging needs the native library and a debuggable app. */
    public static boolean isNativeDebug() {
        return SdkCore.nativeLoaded && SdkCore.isDebuggable();
    }

    /** The stand-in takes no heap dumps. */
    public static void onHeapDumpEnabled() {
    }

    public static void updateForeground(boolean isForeground) {
        JNIBridge.nativeSetForeground(isForeground);
    }
}
