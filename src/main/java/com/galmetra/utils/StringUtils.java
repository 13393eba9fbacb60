/*
 * Small helpers for showing server data: null-safe strings, HTML to styled text, numbers with at
 * most two decimals, and URL completion. All methods are static and keep no state.
 */
package com.galmetra.utils;

import android.text.Html;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {

    /**
     * Null becomes the empty string.
     */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    /**
     * Server text that carries HTML tags (colours, line breaks), ready for a TextView.
     */
    public static CharSequence htmlText(String html) {
        // safeString runs first, so a null body gives an empty result instead of reaching
        // Html.fromHtml.
        return Html.fromHtml(safeString(html), Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * At most two decimals and no trailing zeros: 2.50 gives "2.5", 3.0 gives "3".
     */
    public static String formatNumber(Number number) {
        if (number == null) {
            return "0";
        }
        return formatNumber(number.toString());
    }

    /**
     * Numeric text formatted as formatNumber(Number); other text is returned as it is.
     */
    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        try {
            // Rounding happens before stripping, so "2.555" becomes 2.56. "100" becomes 100.00 and
            // strips to 1E+2, and toPlainString turns that back into "100".
            return new BigDecimal(number.trim()).setScale(2, RoundingMode.HALF_UP)
                    .stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            // Text that BigDecimal cannot parse, such as "abc", comes back as given, without
            // trimming.
            return number;
        }
    }

    /**
     * Trimmed, with "http://" put in front when the address has no scheme.
     */
    public static String normalizeUrl(String url) {
        String value = safeString(url).trim();
        // Empty input stays empty, and anything that already has "://", in any scheme, is only
        // trimmed.
        if (!value.isEmpty() && !value.contains("://")) {
            value = "http://" + value;
        }
        return value;
    }
}
