/*
 * Checks usage tracking against a local server: a tap on the home screen posts a count event, and
 * time on MainActivity builds up in per-day preference values that AppTrackUtil reports as
 * play_time. The tests shift the stored start times and totals through SP2Util instead of waiting,
 * and restart drives a full leave-and-return cycle through Instrumentation so that each return can
 * trigger a report.
 */
package com.galmetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.galmetra.AppDriver;
import com.galmetra.activity.MainActivity;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.util.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Usage reports: event counts from the home screen, play time and the per-day total. */
@RunWith(RobolectricTestRunner.class)
public class AppTrackJobsTest {
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void homeTapIsCounted() throws Exception {
        app = new AppDriver().startServer();
        app.startMain();
        // The first-run guide must be dismissed before the home layout accepts taps.
        app.tapText("去完成");
        app.idle(2000);
        app.top.findViewById(R.id.daily_red_layout).performClick();
        app.idle(1000);
        assertEquals("daily_dividend", app.server.lastRequest("POST v1/count/count").get("type"));
    }

    /**
     * The main screen's visible stretches add up to the day's total, which is reported when the
     * screen starts and the total has grown by more than 180 s; a failed report is sent again at
     * the next start.
     */
    @Test
    public void playTimeReportsThePerDayTotal() throws Exception {
        app = new AppDriver().startServer();
        // Today's total key; the date prefix keeps each day's total apart.
        String total = DateUtils.getTodayDate() + "-app_use_time_total_2";
        Activity main = app.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
        assertNull("nothing used yet: not sent", app.server.lastRequest("POST v1/game/play_time"));
        // 300 s used earlier today; each stretch on the screen adds its seconds.
        SP2Util.saveLong(total, 300);
        restart(main);
        Map<String, String> sent = app.server.lastRequest("POST v1/game/play_time");
        long time = Long.parseLong(sent.get("time"));
        // 300 plus the few seconds of this stretch, so above 300 and far below 480.
        assertTrue(sent.get("time"), time > 300 && time < 300 + 180);
        restart(main);
        // Only a few seconds more have passed, so no request is sent and the last recorded map is
        // still the same object.
        assertSame("under 180 s more: not sent", sent, app.server.lastRequest("POST v1/game/play_time"));

        SP2Util.saveLong(total, 600);
        String url = app.server.baseUrl();
        // The port after the last colon is kept so the server can come back where the app expects
        // it.
        app.server.stop();
        restart(main);
        app.server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        // The report failed while the server was down, so the last request is unchanged and the
        // next return must send it again.
        assertSame(sent, app.server.lastRequest("POST v1/game/play_time"));
        restart(main);
        String resent = app.server.lastRequest("POST v1/game/play_time").get("time");
        // The resent total builds on the 600 saved above plus the stretches since.
        assertTrue(resent, Long.parseLong(resent) > 600 && Long.parseLong(resent) < 600 + 180);
    }

    /** Two reports in one stretch on the screen: the second adds only the seconds since the first. */
    @Test
    public void secondReportInOneSessionCountsItsSecondsOnce() throws Exception {
        app = new AppDriver().startServer();
        String start = DateUtils.getTodayDate() + "-app_use_time_2";
        app.launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName()));
        // 200 s pass on the screen (the app reads the wall clock): the stretch's start moves back.
        SP2Util.saveLong(start, SP2Util.getLong(start, 0) - 200);
        AppTrackUtil.getInstance().reportAppUseTime();
        app.idle(1000);
        long first = Long.parseLong(app.server.lastRequest("POST v1/game/play_time").get("time"));
        SP2Util.saveLong(start, SP2Util.getLong(start, 0) - 200);
        AppTrackUtil.getInstance().reportAppUseTime();
        app.idle(1000);
        long second = Long.parseLong(app.server.lastRequest("POST v1/game/play_time").get("time"));
        // If the second report counted the first 200 s again, it would exceed first plus 300;
        // counting only the new shift keeps it above first plus 180.
        assertTrue(first + " then " + second, second > first + 180 && second < first + 300);
    }

    /** The user stays on the main screen for two seconds, leaves it for another app and comes back. */
    private void restart(Activity main) {
        app.idle(2000);
        // Runs the lifecycle in the order Android uses for leaving and returning: pause, stop,
        // restart, start, resume.
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnRestart(main);
        system.callActivityOnStart(main);
        system.callActivityOnResume(main);
        app.idle(1000);
    }
}
