/*
 * Formats dates and durations for display and day keys, keeping one SimpleDateFormat per pattern
 * in a shared cache. Every formatter use goes through the synchronized format method, because a
 * SimpleDateFormat must not be used by two threads at once.
 */
package com.galmetra.control.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtils {

    /**
     * Pattern to formatter, filled on first use of a pattern and emptied by reset.
     */
    private static final Map<String, SimpleDateFormat> FORMATS = new HashMap<>();

    private static synchronized String format(String pattern, Date date) {
        SimpleDateFormat format = FORMATS.get(pattern);
        if (format == null) {
            // Locale.CHINA fixes the formatting locale whatever the device language; the formatter
            // takes the device time zone when created and keeps it, hence reset.
            format = new SimpleDateFormat(pattern, Locale.CHINA);
            FORMATS.put(pattern, format);
        }
        return format.format(date);
    }

    /**
     * Today as yyyy-MM-dd, e.g. "2024-03-01"; day keys in prefs are built from it.
     */
    public static String getTodayDate() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String formatDate(String pattern, long timeSeconds) {
        // Seconds are scaled to milliseconds, so 90 becomes 90000 ms after the epoch.
        return format(pattern, new Date(timeSeconds * 1000L));
    }

    /**
     * Seconds as HH:mm:ss, e.g. 3725 gives "01:02:05".
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            // Negative input shows as 00:00:00; hours are not capped, so 360000 gives 100:00:00.
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A countdown in milliseconds as mm:ss, with hours in front once it reaches an hour, e.g.
     * 90000 gives "01:30".
     */
    public static String formatCountdown(long millis) {
        // Clamped after dividing, so -500 ms shows 00:00 and 59999 ms rounds down to 00:59.
        long seconds = Math.max(0, millis / 1000);
        // From a full hour on the hours are shown, so 3600000 ms gives 01:00:00.
        if (seconds >= 3600) {
            return formatSeconds(seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Drops the cached formats, so the next call picks up a changed time zone.
     */
    public static synchronized void reset() {
        FORMATS.clear();
    }
}
