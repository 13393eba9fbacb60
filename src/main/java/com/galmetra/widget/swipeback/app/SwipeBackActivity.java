/*
 * Watches every touch before the views get it. A gesture that starts within 24 dp of the left edge
 * and ends more than a third of the window's width to the right finishes the activity. downX is -1
 * whenever no edge gesture is in progress.
 */
package com.galmetra.widget.swipeback.app;

import android.view.MotionEvent;

import com.galmetra.activity.MyActivity;

/**
 * Screen that closes when the user swipes right from its left edge, unless swiping is turned off.
 */
public class SwipeBackActivity extends MyActivity {
    private boolean swipeEnabled = true;
    private float downX = -1;

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeEnabled) {
            // At density 3 the edge strip is 72 px wide.
            float edge = 24 * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch that starts outside the strip marks no gesture, so its release can
                    // never close the screen.
                    downX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    // On a 1080 px wide window, the finger must end more than 360 px to the right
                    // of where it went down. That release is consumed and never reaches the views.
                    if (downX >= 0 && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3f) {
                        downX = -1;
                        finish();
                        return true;
                    }
                    downX = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    downX = -1;
                    break;
                default:
                    break;
            }
        }
        // All other events, including the moves of an edge swipe, still reach the views as usual.
        return super.dispatchTouchEvent(ev);
    }
}
