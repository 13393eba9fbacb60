/*
 * Reports a caught problem to the crash reporting SDK as a wrapped exception.
 */
package com.galmetra.utils;

import com.tencent.bugly.crashreport.CrashReport;

public class ExceptionUtils {

    /**
     * Sends a handled problem to the crash report service, with a description of what failed.
     */
    public static void report(String message, String desc) {
        // The text is desc, a colon, then message. For example, ("timeout", "login") gives "login:
        // timeout".
        CrashReport.postCatchedException(new RuntimeException(desc + ": " + message));
    }
}
