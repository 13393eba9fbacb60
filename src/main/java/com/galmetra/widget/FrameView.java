/*
 * Switches a FrameLayout between its inflated content and a full-size retry TextView. The retry
 * view is added as the last child, so it draws on top. It is hidden at the start, and
 * setContainerShown and setRepeatShown flip between the two states. A tap on the retry view
 * returns to the content before calling the runnable.
 */
package com.galmetra.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmetra.bwguesssong.R;

/**
 * A FrameLayout with two states: the container (its own children from the layout) or a
 * full-size "retry" view. Tapping the retry view shows the container again and runs the
 * repeat runnable; the runnable shows the retry view again if it fails once more.
 */
public class FrameView extends FrameLayout {
    private final TextView repeatView;
    private Runnable repeatRunnable;

    public FrameView(Context context) {
        this(context, null);
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        repeatView = new TextView(context);
        repeatView.setText(R.string.repeat_try);
        repeatView.setGravity(Gravity.CENTER);
        repeatView.setBackgroundColor(Color.WHITE);
        repeatView.setTextColor(Color.DKGRAY);
        repeatView.setVisibility(View.GONE);
        // Clicks land only on the retry view, which covers the content while it is shown.
        repeatView.setOnClickListener(v -> onRepeatClicked());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation, so it is the last child and draws above the content.
        addView(repeatView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void onRepeatClicked() {
        // The content is shown before the runnable runs, so a runnable that fails again can call
        // setRepeatShown(true) and bring the retry view back.
        setContainerShown(true);
        if (repeatRunnable != null) {
            repeatRunnable.run();
        }
    }

    public void setRepeatRunnable(Runnable runnable) {
        this.repeatRunnable = runnable;
    }

    /**
     * Shows the retry view over the content (true) or hides it (false).
     */
    public void setRepeatShown(boolean shown) {
        setContainerShown(!shown);
    }

    /**
     * Shows the content children (true) or hides them behind the retry view (false).
     */
    public void setContainerShown(boolean shown) {
        // A FrameView built in code gets no onFinishInflate call, so the retry view is added on
        // first use.
        if (repeatView.getParent() == null) {
            addView(repeatView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != repeatView) {
                // INVISIBLE rather than GONE keeps the content's layout in place while it is
                // hidden.
                child.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            }
        }
        repeatView.setVisibility(shown ? View.GONE : View.VISIBLE);
        // The frame itself is made visible in both states.
        setVisibility(View.VISIBLE);
    }
}
