/*
 * Drives the splash-ad screen with AppDriver. Each test starts the backend, may replace the
 * primary position in its ad.splash config, and launches from the launcher intent. It then agrees
 * to the agreement and follows the app to SplashAdActivity and on to MainActivity. Ad behaviour is
 * set through AdStandIn's static fields. tearDown resets them to no failing positions, 200 ms
 * loads and 3000 ms splashes so one test cannot change another. setUp releases AdHelper, finishes
 * every activity and clears the user app config, because these are static and outlive a single
 * test.
 */
package com.galmetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.galmetra.ActivityManager;
import com.galmetra.AppDriver;
import com.galmetra.bwguesssong.R;
import com.galmetra.helper.AdHelper;
import com.galmetra.utils.AppUserInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Map;

import standin.AdStandIn;

/** Splash ad screen: channel, container, backup position, timeout, click, members. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * Set by launchToSplash or by the test itself; still null if a test fails before that, which
     * tearDown checks.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        AdHelper.release();
        ActivityManager.getInstance().finishAll();
        AppUserInfoManager.getInstance().setUserAppConfig(null);
    }

    @After
    public void tearDown() {
        AdStandIn.failingPositions.clear();
        AdStandIn.loadMillis = 200;
        AdStandIn.splashMillis = 3000;
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void topOnSplashShowsInItsContainerThenMain() throws Exception {
        Activity splash = launchToSplash(null);
        ViewGroup container = splash.findViewById(R.id.rl_ad_layout);
        // A shown ad appears as the text "开屏" followed by its position id. The container must hold
        // exactly one child, that ad.
        assertTrue(app.dump(), app.withText("开屏 a_splash").size() == 1 && container.getChildCount() == 1);
        assertMain(8000);
    }

    /** TOUTIAO (TT SDK set up by App) runs with the stored 8 s timeout, not one that fires at once. */
    @Test
    public void toutiaoSplashWaitsForTheAd() throws Exception {
        launchToSplash(position("TOUTIAO", "t_splash"));
        assertEquals(app.dump(), 1, app.withText("开屏 t_splash").size());
        assertMain(8000);
    }

    @Test
    public void failedPrimaryShowsTheBackupPosition() throws Exception {
        // Making t_splash fail sends the screen to the backup position a_splash_backup from the
        // server's config.
        AdStandIn.failingPositions.add("t_splash");
        launchToSplash(position("TOUTIAO", "t_splash"));
        assertEquals(app.dump(), 1, app.withText("开屏 a_splash_backup").size());
        assertMain(8000);
    }

    @Test
    public void slowAdsTimeOutToMain() throws Exception {
        // A 30 s load is longer than the 15 s that assertMain waits, so reaching main proves the
        // screen gave up on the ad. It does not wait for the ad to finish loading.
        AdStandIn.loadMillis = 30000;
        launchToSplash(null);
        assertMain(15000);
        assertTrue(app.withText("开屏").isEmpty());
    }

    /** After a click the ad's landing page covers the screen; coming back reaches the main screen. */
    @Test
    public void returningAfterAdClickReachesMain() throws Exception {
        // A 60 s splash cannot end by itself during the click, the pause and the 4 s idle.
        AdStandIn.splashMillis = 60000;
        Activity splash = launchToSplash(position("QQ", "q_splash"));
        app.tapText("开屏 q_splash");
        // Pausing the activity by hand plays the part of the landing page covering the splash.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(splash);
        app.idle(4000);
        assertFalse("the splash waits while the landing page is up", splash.isFinishing());
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(splash);
        // The splash is finishing right after resume, before any idle, so returning to it is what
        // sends the app on to main.
        assertTrue(splash.isFinishing());
        assertMain(1000);
    }

    @Test
    public void membersSkipTheSplashAd() throws Exception {
        app = new AppDriver().startServer();
        ((Map<String, Object>) app.server.config.get("app")).put("is_noad_mode_1", 1);
        app.launch(launcher());
        app.tapText("同意");
        app.follow(MainActivity.class, 20000);
        app.idle(1000);
        Activity main = app.top;
        // The second launcher start must reach a SplashAdActivity that finishes with an empty
        // container. The first main screen stays alive.
        app.launch(launcher());
        Activity splash = app.follow(SplashAdActivity.class, 1000);
        assertTrue(splash instanceof SplashAdActivity && splash.isFinishing());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.rl_ad_layout)).getChildCount());
        assertFalse(main.isFinishing());
    }

    /** Launches from the launcher with the given primary splash position (null keeps the server's), agrees, stops at the ad. */
    private Activity launchToSplash(Map<String, Object> main) throws Exception {
        app = new AppDriver().startServer();
        // Only main is replaced, and only when a position is given, so the backup position in the
        // same map is kept.
        Map<String, Object> splash = (Map<String, Object>) ((Map<String, Object>) app.server.config.get("ad")).get("splash");
        if (main != null) {
            splash.put("main", main);
        }
        app.launch(launcher());
        app.tapText("同意");
        Activity splashAd = app.follow(SplashAdActivity.class, 10000);
        assertTrue(splashAd instanceof SplashAdActivity);
        // With AdStandIn's default 200 ms load, 600 ms is enough for the ad to show before the
        // caller asserts.
        app.idle(600);
        return splashAd;
    }

    private void assertMain(long maxMillis) {
        // The dump in the message shows what was on screen when the wrong activity ended up on
        // top.
        Activity top = app.follow(MainActivity.class, maxMillis);
        assertTrue(top + "\n" + app.dump(), top instanceof MainActivity);
    }

    private static Intent launcher() {
        // This is the intent the home screen sends, so the full agreement and splash path runs.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }

    private static Map<String, Object> position(String channel, String positionId) {
        // Map.of is immutable; the LinkedHashMap copy is a mutable map like the rest of the
        // server's config.
        return new java.util.LinkedHashMap<>(Map.of("channel", channel, "appId", "app", "positionId", positionId, "adCount", 1));
    }
}
