// Stand-in for uc crashsdk Utils: helpers on the running app's files.
package com.uc.crashsdk.util;

import android.content.Context;
import android.util.Log;

import standin.CurrentApp;

public final class Utils {
    private Utils() {
    }

    public static void logThrowable(Throwable throwable) {
        Log.w("crashsdk", throwable);
    }

    /** The app's data directory. */
    public static String getDataDir() {
        return app().getApplicationInfo().dataDir;
    }

    /** The app's APK file. */
    public static String getApkPath() {
        return app().getApplicationInfo().sourceDir;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** Runs after init has pushed every setting; the stand-in has nothing left to start. */
    public static void afterInit() {
        Logger.info("crashsdk", "init done");
    }

    private static Context app() {
        Context app = CurrentApp.get();
        if (app == null) {
            throw new IllegalStateException("no running application");
        }
        return app;
    }
}
