// Stand-in for uc crashsdk Logger: writes to the log.
package com.uc.crashsdk.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
