/*
 * Wraps android.util.Log in static info, debug, warn and error methods that log under one fixed
 * tag. Most of them prefix the message with the caller's simple class name, or with the app
 * package name when there is no caller. That prefix lives on one shared instance: each call sets
 * it through forSource and then reads it back in formatMessage, so the two steps must stay in that
 * order. Whether anything is written depends on logLevel, which is fixed once at class load, while
 * the logcat methods forward messages to Logcat instead.
 */
package com.galmetra.utils;

import android.text.TextUtils;
import android.util.Log;

import com.galmetra.App;
import com.galmetra.control.Logcat;

/**
 * 日志打印工具
 */
public class Loger {

    private static final boolean enabled = true;

    private static final String tag = "AppLog";

    /**
     * Rewritten on every forSource call, and null until the first one, because SHARED is built
     * with null.
     */
    private String prefix;

    private static final int LEVEL_OFF = 0;
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;
    private static final int LEVEL_VERBOSE = 5;

    /**
     * The only instance; forSource returns it, so its prefix is mutable state used by every
     * prefixed logging call.
     */
    private static final Loger SHARED = new Loger(null);
    /**
     * Each level check below uses strict less-than. In debug (5), info 2, debug 1, warn 3 and
     * error 4 all pass; in release (0), none does.
     */
    private static final int logLevel = App.isDebug() ? LEVEL_VERBOSE : LEVEL_OFF;

    /**
     * A null source takes its prefix from PackageUtils.getAppPackageName(). An anonymous class has an
     * empty simple name, so it yields just ": ".
     */
    private static Loger forSource(Object source) {
        // The shared instance is reused for every call, so concurrent calls may race on the prefix
        SHARED.setPrefix(source != null ?
                source.getClass().getSimpleName() + ": " :
                PackageUtils.getAppPackageName() + ": ");
        return SHARED;
    }

    private Loger(String prefix) {
        this.prefix = prefix;
    }

    private void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Prepends the prefix set by the preceding forSource call, so "Foo: " and "x" give "Foo: x"; a
     * null or empty prefix falls back to the literal "Other:" with no space.
     */
    private String formatMessage(String message) {
        return !TextUtils.isEmpty(prefix) ? prefix + message : "Other:" + message;
    }

    public static void info(String message) {
        infoFrom(null, message);
    }

    public static void infoFrom(Object source, String message) {
        // Both guards run before forSource, so when logging is off the shared prefix is left alone
        // and no class name is computed.
        if (enabled) if (LEVEL_INFO < logLevel)
            Log.i(tag, forSource(source).formatMessage(message));
    }

    public static void infoThrowable(String message, Throwable throwable) {
        infoFromThrowable(null, message, throwable);
    }

    public static void infoFromThrowable(Object source, String message, Throwable throwable) {
        if (enabled) if (LEVEL_INFO < logLevel)
            Log.i(tag, forSource(source).formatMessage(message), throwable);
    }

    /**
     * The tag parameter shadows the static field, and the message is logged as given, with no
     * prefix and no forSource call.
     */
    public static void infoTagged(String tag, String message) {
        if (enabled) if (LEVEL_INFO < logLevel)
            Log.i(tag, message);
    }

    public static void debug(String message) {
        debugFrom(null, message);
    }

    public static void debugFrom(Object source, String message) {
        if (enabled) if (LEVEL_DEBUG < logLevel)
            Log.d(tag, forSource(source).formatMessage(message));
    }

    public static void debugThrowable(String message, Throwable throwable) {
        debugFromThrowable(null, message, throwable);
    }

    public static void debugFromThrowable(Object source, String message, Throwable throwable) {
        if (enabled) if (LEVEL_DEBUG < logLevel)
            Log.d(tag, forSource(source).formatMessage(message), throwable);
    }

    public static void warn(String message) {
        warnFrom(null, message);
    }

    public static void warnFrom(Object source, String message) {
        if (enabled) if (LEVEL_WARN < logLevel)
            Log.w(tag, forSource(source).formatMessage(message));
    }

    public static void warnThrowable(String message, Throwable throwable) {
        warnFromThrowable(null, message, throwable);
    }

    public static void warnFromThrowable(Object source, String message, Throwable throwable) {
        if (enabled) if (LEVEL_WARN < logLevel)
            Log.w(tag, forSource(source).formatMessage(message), throwable);
    }

    public static void error(String message) {
        errorFrom(null, message);
    }

    public static void errorFrom(Object source, String message) {
        if (enabled) if (LEVEL_ERROR < logLevel)
            Log.e(tag, forSource(source).formatMessage(message));
    }

    public static void errorThrowable(String message, Throwable throwable) {
        errorFromThrowable(null, message, throwable);
    }

    public static void errorFromThrowable(Object source, String message, Throwable throwable) {
        if (enabled) if (LEVEL_ERROR < logLevel)
            Log.e(tag, forSource(source).formatMessage(message), throwable);
    }

    public static void logcat(String message) {
        logcatFrom(null, message);
    }

    public static void logcatFrom(Object source, String message) {
        // Reaches Logcat only in debug builds and skips the prefix and the level checks that the
        // Log methods apply.
        if (App.isDebug()) {
            Logcat.log(message);
            if (source != null)
                source.getClass().getSimpleName();
        }
    }

    public static void logcatTrace(String message) {
        // TextUtils.isEmpty treats null and "" alike, so both skip Logcat.trace.
        if (!TextUtils.isEmpty(message))
            //always log it
            Logcat.trace(message);

        traceDebug(null, message);
    }

    public static void traceDebug(Object source, String message) {
        if (App.isDebug()) {
            if (source != null)
                source.getClass().getSimpleName();
        }
    }
}
