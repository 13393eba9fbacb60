/*
 * A TextView subclass with no behaviour of its own; its one constructor passes the context,
 * attributes and default style attribute straight to TextView.
 */
package com.galmetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView base of BothTextView.
 */
public class DivideTextView extends TextView {

    public DivideTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
