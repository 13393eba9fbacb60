/*
 * Keeps the times of recent clicks in a queue, drops those older than the window before adding
 * each new one, and fires onTriggered when the queue reaches the target count.
 */
package com.galmetra.utils;

import android.os.SystemClock;

import java.util.ArrayDeque;

/**
 * Counts clicks: a run of the given number of clicks within the time window triggers once. The
 * first click of a run calls onFirstClick, e.g. for a "press again to exit" hint.
 */
public abstract class NClick<T> {

    private final int times;
    private final long windowMillis;
    private final ArrayDeque<Long> clickTimes = new ArrayDeque<>();

    public NClick(int times, long windowMillis) {
        this.times = times;
        this.windowMillis = windowMillis;
    }

    @SafeVarargs
    public final void click(T... args) {
        long now = SystemClock.elapsedRealtime();
        // Times come from the time since boot, so changing the wall clock does not affect the
        // window. For example, with 5 clicks in 2000 ms, a click 2001 ms after the first one drops
        // that first click.
        while (!clickTimes.isEmpty() && now - clickTimes.peekFirst() > windowMillis) {
            clickTimes.pollFirst();
        }
        clickTimes.addLast(now);
        if (clickTimes.size() >= times) {
            // Cleared on trigger, so the next click starts a new run and does not trigger again at
            // once.
            clickTimes.clear();
            onTriggered(args);
        } else if (clickTimes.size() == 1) {
            onFirstClick();
        }
    }

    public void onFirstClick() {
    }

    protected abstract void onTriggered(T... args);
}
