/*
 * Checks WanNuoInitManager.initSDK against Robolectric's main looper clock. The first init for an
 * app id calls back once, after more than 500 ms but within 1100 ms in total. A second call with
 * the same id calls back at once. A call with a new id through the four-argument form with true
 * calls back only when pending main-looper work runs.
 */
package com.anythink.custom.adapter;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** WanNuo custom network init, called as TopOn's mediation calls it. */
@RunWith(RobolectricTestRunner.class)
public class WanNuoJobsTest {

    @Test
    public void initCallsBackOnceTheSdkIsUp() {
        Context context = RuntimeEnvironment.getApplication();
        WanNuoInitManager manager = WanNuoInitManager.getInstance();
        // A one-element array, because the lambdas can only capture effectively final locals but
        // must still count.
        int[] calls = {0};
        manager.initSDK(context, extras("wn_1"), () -> calls[0]++);
        // idleFor moves the looper clock and runs whatever becomes due; no callback may have run
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, calls[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, calls[0]);

        manager.initSDK(context, extras("wn_1"), () -> calls[0]++);
        assertEquals("same app id: at once", 2, calls[0]);

        // Not answered at once: the callback is only expected after the next idle runs the queued
        // main-looper work.
        manager.initSDK(context, extras("wn_2"), true, () -> calls[0]++);
        assertEquals(2, calls[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, calls[0]);
    }

    private static Map<String, Object> extras(String appId) {
        Map<String, Object> map = new HashMap<>();
        // The app id travels in the extras under "app_id", the same way as in the calls the test
        // stands in for.
        map.put("app_id", appId);
        return map;
    }
}
