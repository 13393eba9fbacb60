package com.galmetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.galmetra.ActivityManager;
import com.galmetra.AppDriver;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.util.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Usage reports (issue 14, J38): event counts from the home screen, play time and the per-day total. */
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
        ActivityManager.getInstance().finishAll();
        app = new AppDriver().startServer();
        app.startMain();
        app.tapText("去完成");
        app.idle(2000);
        app.top.findViewById(R.id.daily_red_layout).performClick();
        app.idle(1000);
        assertEquals("daily_dividend", app.server.lastRequest("POST v1/count/count").get("type"));
    }

    /** 300 s used earlier today: reported once; a report that fails is sent again by the next call. */
    @Test
    public void playTimeReportsThePerDayTotal() throws Exception {
        app = new AppDriver().startServer();
        String today = DateUtils.getTodayDate();
        SP2Util.saveLong(today + "-app_use_time_total_2", 300);
        long start = System.currentTimeMillis();
        AppTrackUtil.getInstance().markSessionStart();
        AppTrackUtil.getInstance().reportAppUseTime();
        app.idle(1000);
        Map<String, String> sent = app.server.lastRequest("POST v1/game/play_time");
        assertTrue(sent.get("time"), Long.parseLong(sent.get("time")) - 300 < 3);
        AppTrackUtil.getInstance().reportAppUseTime();
        app.idle(1000);
        assertSame("under 180 s more: not sent", sent, app.server.lastRequest("POST v1/game/play_time"));

        app.stop();
        SP2Util.saveLong(today + "-app_use_time_total_2", 600);
        AppTrackUtil.getInstance().reportAppUseTime();
        app.idle(1000);
        app = new AppDriver().startServer();
        assertNull(app.server.lastRequest("POST v1/game/play_time"));
        AppTrackUtil.getInstance().reportAppUseTime();
        app.idle(1000);
        String resent = app.server.lastRequest("POST v1/game/play_time").get("time");
        // The day's total plus this session's seconds so far.
        assertTrue(resent, Long.parseLong(resent) - 600 <= (System.currentTimeMillis() - start) / 1000 + 1);
    }
}
