// Stand-in for uc crashsdk SdkCore: the running process's state and the crash folders; no native library is loaded.
package com.uc.crashsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import standin.CurrentApp;

public final class SdkCore {
    /** Whether the native crash library is loaded; the stand-in has none unless a test says so. */
    public static boolean nativeLoaded;

    private SdkCore() {
    }

    public static boolean isIsolatedProcess() {
        return Process.isIsolated();
    }

    public static void prepareTagFilesDir() {
        new File(CrashSdkManager.getTagFilesFolderPath()).mkdirs();
    }

    public static void prepareCrashLogsDir() {
        new File(CrashSdkManager.getCrashLogsFolderPath()).mkdirs();
    }

    public static String getPackageName() {
        return app().getPackageName();
    }

    public static boolean isDebuggable() {
        return (app().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** 1 when the process runs in the foreground, else 0. */
    public static int getLaunchState() {
        return isForeground() ? 1 : 0;
    }

    /** Keeps the newest getMaxLogFiles() crash logs and deletes the rest. */
    public static void cleanupLogs() {
        File[] logs = new File(CrashSdkManager.getCrashLogsFolderPath()).listFiles(File::isFile);
        int max = CrashSdkManager.getMaxLogFiles();
        if (logs == null || max <= 0 || logs.length <= max) {
            return;
        }
        Arrays.sort(logs, Comparator.comparingLong(File::lastModified).reversed());
        for (int i = max; i < logs.length; i++) {
            logs[i].delete();
        }
    }

    /** Deletes unfinished (.tmp) files left in the crash logs folder. */
    public static void cleanupStaleFiles() {
        File[] stale = new File(CrashSdkManager.getCrashLogsFolderPath()).listFiles((dir, name) -> name.endsWith(".tmp"));
        if (stale != null) {
            for (File file : stale) {
                file.delete();
            }
        }
    }

    /** The native side reads the level again; the stand-in has nothing to redo. */
    public static void onLogLevelChanged() {
    }

    /** The native side would stop on error; the stand-in has nothing to redo. */
    public static void onSkipOnErrorEnabled() {
    }

    static Context app() {
        Context app = CurrentApp.get();
        if (app == null) {
            throw new IllegalStateException("no running application");
        }
        return app;
    }
}
