/*
 * Moves each child up and down with its own endless ObjectAnimator on translationY. The animators
 * are kept in a list so they can be stopped and the children put back in place.
 */
package com.galmetra.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose children, as they stand when {@link #startFloating()} is called, bob up
 * and down until {@link #stopFloating()}. Views added later (such as flying coins) are left alone.
 */
public class FloatGroup extends FrameLayout {
    private static final float FLOAT_DISTANCE_DP = 6f;
    private static final long FLOAT_DURATION = 1000L;

    private final List<ObjectAnimator> animators = new ArrayList<>();

    public FloatGroup(Context context) {
        this(context, null);
    }

    public FloatGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startFloating() {
        // A non-empty list means floating is already running, and starting again would stack a
        // second animator on each child.
        if (!animators.isEmpty()) return;
        // The distance is converted to pixels, so at density 3 the children rise 18 px.
        float distance = FLOAT_DISTANCE_DP * getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ObjectAnimator animator = ObjectAnimator.ofFloat(child, "translationY", 0f, -distance);
            animator.setDuration(FLOAT_DURATION);
            // REVERSE with INFINITE repeats makes each child rise for one second, sink back for
            // one second, and so on.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            animators.add(animator);
        }
    }

    public void stopFloating() {
        for (ObjectAnimator animator : animators) {
            animator.cancel();
            ((View) animator.getTarget()).setTranslationY(0f);
        }
        animators.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animators when the view leaves the window.
        stopFloating();
        super.onDetachedFromWindow();
    }
}
