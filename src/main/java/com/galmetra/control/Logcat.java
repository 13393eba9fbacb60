/*
 * Static front for the Logger library, so callers log through one class; trace and logError print
 * a stack trace with the message.
 */
package com.galmetra.control;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.Printer;

/**
 * Log output through the app's Logger (printed in debug builds only, see App).
 */
public class Logcat {

    /**
     * Returns the Printer with a one-off tag, which the next log call through it carries.
     */
    public static Printer t(String tag) {
        return Logger.t(tag);
    }

    public static void log(String message) {
        Logger.d(message);
    }

    /**
     * Logs the message with the stack of the caller.
     */
    public static void trace(String message) {
        // The Throwable is never thrown; it only records where trace was called from, so that
        // stack is printed.
        Logger.e(new Throwable(message), message);
    }

    public static void logError(Throwable throwable, String message) {
        Logger.e(throwable, message);
    }
}
