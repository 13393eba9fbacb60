/*
 * Prepares a feed ad's title and description for display and never returns null in either slot.
 */
package com.galmetra.utils;

import android.text.TextUtils;
import android.util.Pair;

/**
 * Text helpers for feed ads.
 */
public class AdUtils {

    /**
     * The title and description to show: an empty title is replaced by the description, which
     * then is not shown twice. For example ("", "d") gives ("d", "").
     */
    public static Pair<String, String> getTitleDesc(String title, String description) {
        // A null title and an empty title both take this branch. For example, (null, null) gives
        // ("", "").
        if (TextUtils.isEmpty(title)) {
            return new Pair<>(description == null ? "" : description, "");
        }
        return new Pair<>(title, description == null ? "" : description);
    }
}
