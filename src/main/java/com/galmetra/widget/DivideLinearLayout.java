/*
 * A horizontal LinearLayout whose built-in divider support draws a solid line between children;
 * the two setters switch it on and set its colour.
 */
package com.galmetra.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

/**
 * A horizontal LinearLayout that can draw a one-pixel line between its items.
 */
public class DivideLinearLayout extends LinearLayout {
    private final GradientDrawable divider = new GradientDrawable();

    public DivideLinearLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // LinearLayout sizes dividers by the drawable's intrinsic size, and a GradientDrawable has
        // none until setSize gives it one.
        divider.setSize(1, 1);
        setDividerDrawable(divider);
        setShowDividers(SHOW_DIVIDER_NONE);
    }

    public void setItemDivideColor(int color) {
        divider.setColor(color);
        // A colour change alone does not trigger a redraw, so the view is invalidated here.
        invalidate();
    }

    public void setDivideVisible(boolean visible) {
        setShowDividers(visible ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }
}
