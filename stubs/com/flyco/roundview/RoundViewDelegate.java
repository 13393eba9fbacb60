// Stand-in for flyco roundview RoundViewDelegate: draws a view's rounded background from its rv_* attrs.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Reads the app attributes rv_backgroundColor, rv_strokeColor (colors), rv_strokeWidth,
 * rv_cornerRadius (dimensions) and rv_isRadiusHalfHeight (boolean), looked up by name in the
 * app's resources; an attribute the app does not declare keeps its default.
 */
public class RoundViewDelegate {
    /**
     * Only these five attributes are read, whereas flyco's delegate also reads others, such as
     * pressed-state colors and per-corner radii, which are ignored here.
     */
    private static final String[] ATTRS = {"rv_backgroundColor", "rv_strokeColor", "rv_strokeWidth",
            "rv_cornerRadius", "rv_isRadiusHalfHeight"};

    private final View view;
    private final GradientDrawable background = new GradientDrawable();
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private int strokeWidth;
    private float cornerRadius;
    private boolean radiusHalfHeight;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        Resources res = context.getResources();
        int[] ids = new int[ATTRS.length];
        for (int i = 0; i < ATTRS.length; i++) {
            ids[i] = res.getIdentifier(ATTRS[i], "attr", context.getPackageName());
        }
        // obtainStyledAttributes wants the ids in ascending order
        int[] sorted = Arrays.stream(ids).filter(id -> id != 0).sorted().toArray();
        if (attrs != null && sorted.length > 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, sorted);
            int[] indexes = new int[ids.length];
            for (int i = 0; i < ids.length; i++) {
                indexes[i] = ids[i] == 0 ? -1 : Arrays.binarySearch(sorted, ids[i]);
            }
            backgroundColor = indexes[0] < 0 ? backgroundColor : a.getColor(indexes[0], backgroundColor);
            strokeColor = indexes[1] < 0 ? strokeColor : a.getColor(indexes[1], strokeColor);
            strokeWidth = indexes[2] < 0 ? 0 : a.getDimensionPixelSize(indexes[2], 0);
            cornerRadius = indexes[3] < 0 ? 0 : a.getDimension(indexes[3], 0);
            radiusHalfHeight = indexes[4] >= 0 && a.getBoolean(indexes[4], false);
            a.recycle();
        }
        apply();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        apply();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        apply();
    }

    /** Redraws after a size change, for a radius of half the height. */
    void onSizeChanged() {
        if (radiusHalfHeight) {
            apply();
        }
    }

    private void apply() {
        background.setColor(backgroundColor);
        background.setStroke(strokeWidth, strokeColor);
        background.setCornerRadius(radiusHalfHeight ? view.getHeight() / 2f : cornerRadius);
        view.setBackground(background);
    }
}
