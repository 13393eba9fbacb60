package com.galmetra.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Workaround for adjustResize bug
 */

public class AndroidBug5497Workaround {
    public static final String TAG = "AndroidBug5497Workaround";

    private static final Set<Activity> ASSISTED = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * One instance, and so one global layout listener, per activity: later calls for the same
     * activity do nothing.
     */
    public static void assistActivity(Activity activity) {
        if (!ASSISTED.contains(activity)) {
            new AndroidBug5497Workaround(activity);
            ASSISTED.add(activity);
        }
    }

    private View mContentView;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        // getChildAt(0) is null when the content frame has no child, and the cast below fails
        // unless that child has FrameLayout.LayoutParams.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mContentView = content.getChildAt(0);

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> possiblyResizeChildOfContent());
        frameLayoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // requestLayout starts another layout pass, and this listener runs again. Comparing with
        // the previous height stops it from repeating.
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mContentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;

            // E.g. root 1920 px with 1000 px visible: the difference of 920 exceeds 480.
            if (heightDifference > (rootViewHeight / 4)) { // Keyboard probably just became visible
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                frameLayoutParams.height = usableHeightNow;
            }
            mContentView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);

        return (r.bottom - r.top);
    }
}
