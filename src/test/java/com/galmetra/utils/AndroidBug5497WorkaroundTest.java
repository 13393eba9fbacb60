/*
 * Checks that assistActivity resizes an activity's content child to the height of the window's
 * visible display frame whenever global layout listeners run.
 */
package com.galmetra.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidBug5497WorkaroundTest {

    /** The content child is resized to the visible frame on each layout pass, keyboard or not. */
    @Test
    public void contentFollowsVisibleHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout child = new FrameLayout(activity);
        activity.setContentView(child);
        // Called after setContentView so the child already exists when the workaround attaches.
        AndroidBug5497Workaround.assistActivity(activity);

        // Firing the global layout listeners directly triggers the resize without any keyboard.
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        assertEquals(visible.height(), ((FrameLayout.LayoutParams) child.getLayoutParams()).height);
    }
}
