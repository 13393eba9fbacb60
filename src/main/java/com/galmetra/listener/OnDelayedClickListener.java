/*
 * Wraps a click listener so a burst of taps counts once; the quiet window runs from the last click
 * passed on.
 */
package com.galmetra.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on, ignoring further clicks within LoginHelper.CLICK_INTERVAL ms of it.
 */
public class OnDelayedClickListener implements View.OnClickListener {

    private final View.OnClickListener listener;
    /**
     * Starts one interval in the past so the very first click passes.
     */
    private long lastClickTime = -LoginHelper.CLICK_INTERVAL;

    public OnDelayedClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // If the interval were 500 ms, clicks at 1000 and 1300 ms would pass the first and drop
        // the second, and one at 1600 would pass; dropped clicks do not move the window.
        if (now - lastClickTime < LoginHelper.CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
