/*
 * Null-tolerant view helpers that show or hide a view and switch the enabled state through a whole
 * view tree.
 */
package com.galmetra.utils;

import android.view.View;
import android.view.ViewGroup;

public class CompatUtils {

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // Hidden views use GONE, so they also give up their layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the state on the view and on every view inside it.
     */
    public static void setEnabled(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The recursion reaches every depth, not just the direct children.
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}
