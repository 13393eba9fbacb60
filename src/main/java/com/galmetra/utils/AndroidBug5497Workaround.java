/*
 * Keeps the first child of an activity's content frame as tall as the part of the window that is
 * actually visible, so the layout shrinks when the soft keyboard covers part of the window. A
 * global layout listener measures the visible frame on every layout pass. Only when that height
 * has changed does it write a new height into the child's FrameLayout params and request a layout.
 */
package com.galmetra.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Workaround for adjustResize bug
 */

public class AndroidBug5497Workaround {
    public static final String TAG = "AndroidBug5497Workaround";

    /**
     * Call this only after the content view is set, because the constructor reads child 0 of the
     * content frame straight away.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mContentView;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mContentView = content.getChildAt(0);

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> possiblyResizeChildOfContent());
        frameLayoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mContentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;

            // With a 1920 px root and 1000 px visible, the difference of 920 exceeds 480, so the
            // height becomes 1920 - 920 = 1000. With 1850 px visible, the difference of 70 does
            // not, and the height becomes 1850.
            if (heightDifference > (rootViewHeight / 4)) { // Keyboard probably just became visible
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightNow;
            }
            mContentView.requestLayout();
            // Storing the height turns the pass caused by requestLayout into a no-op, so the
            // listener does not keep resizing in a loop.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);

        return (r.bottom - r.top);
    }
}
