/*
 * Parses numbers from strings without throwing, using a default when parsing fails, and removes
 * trailing zeros from decimal strings.
 */
package com.galmetra.utils;

import java.math.BigDecimal;

/**
 * Lenient parsing of numbers that the server sends as strings.
 */
public class BaseDataParse {
    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        // Null, blank, non-numeric and out-of-int-range text all land in the catch. For example, "
        // 42 " gives 42 and "4.2" gives the default.
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double toDouble(String value, double defaultValue) {
        try {
            // Surrounding spaces are trimmed first, and null gives the default.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Drops trailing zeros of a decimal string: "1.50" gives "1.5", "2.0" gives "2".
     */
    public static String formatDecimal(String value) {
        try {
            return new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            // Unparsable text, null included, comes back unchanged.
            return value;
        }
    }
}
