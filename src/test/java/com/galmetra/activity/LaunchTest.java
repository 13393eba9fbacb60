/*
 * Exercises launch from the launcher intent against the backend. It covers the agreement dialog on
 * SplashActivity and the hand-off to SplashAdActivity, or straight to MainActivity when offline.
 * It also covers the first question on the main screen and the back-twice exit. Each test gets a
 * fresh AppDriver whose server starts in setUp and stops in tearDown. Every media stream reports a
 * 30 s length so playback has a duration. The screen qualifiers match StartApp's, so layouts
 * measure the same as in the start command.
 */
package com.galmetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.galmetra.AppDriver;
import com.galmetra.bwguesssong.R;
import com.galmetra.utils.SP2Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Launch and main screen, from the launcher intent as the start command runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class LaunchTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        app = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    }

    /** Agree → flag saved, splash ad, main screen with the question from the backend; back twice exits. */
    @Test
    public void firstRunAgreesThenShowsTheQuestionAndBackTwiceExits() {
        app.launch(launcher());
        // The flag is unset until the tap, so the agreement is the only thing between launch and
        // any further start.
        assertFalse(SP2Util.getBoolean("agree_user_agreement", false));
        app.tapText("同意");
        assertTrue(SP2Util.getBoolean("agree_user_agreement", false));
        // The peek leaves the queued start in place for follow to pick up.
        assertEquals(SplashAdActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());

        MainActivity main = (MainActivity) app.follow(MainActivity.class, 20000);
        app.idle(1000);
        // The new-user guide has to be dismissed before the question view is built.
        app.tapText("去完成");
        app.idle(2000);
        // The backend's first question shows as level "第1首" with 4 answer items in the adapter.
        assertEquals("第1首", ((TextView) main.findViewById(R.id.tv_music_level)).getText().toString());
        assertEquals(4, ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.recycler_question_new)).getAdapter().getItemCount());

        main.onBackPressed();
        // Runs what is due now without moving the clock: the second press must fall within 2 s.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.click_exit), AppDriver.lastToast());
        // The clock has not moved since the first press, so this press falls inside the window and
        // finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Declining twice closes the app; a second launcher start into a live task finishes at once. */
    @Test
    public void declineClosesAndDuplicateLauncherStartFinishes() {
        SplashActivity splash = (SplashActivity) app.launch(launcher());
        // Two taps on two dialogs are needed before the splash finishes, and the flag stays unset.
        app.tapText("仍不同意");
        app.tapText("不同意");
        assertTrue(splash.isFinishing());
        assertFalse(SP2Util.getBoolean("agree_user_agreement", false));

        // Setting the flag directly skips the agreement dialog on this launch.
        SP2Util.saveBoolean("agree_user_agreement", true);
        app.launch(launcher());
        app.follow(MainActivity.class, 20000);
        // Launched again from the icon while the task lives: the new splash is not the task root.
        SplashActivity again = (SplashActivity) app.launch(launcher());
        // The new splash is finishing right after launch, so the root check runs during start-up.
        assertTrue(again.isFinishing());
    }

    /** Offline: straight to the main screen and its no-network view; a tap there, once online, loads the home tab. */
    @Test
    public void offlineStartGoesStraightToTheMainScreen() {
        SP2Util.saveBoolean("agree_user_agreement", true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app starts MainActivity directly, with no splash ad in
        // between.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.launch(launcher());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        MainActivity main = (MainActivity) app.follow(MainActivity.class, 10000);
        app.idle(1000);
        View empty = main.findViewById(R.id.layout_net_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Offline, no question is loaded.
        assertTrue(app.withText("第1首").isEmpty());

        // Switching to a connected Wi-Fi network before the tap lets the reload succeed. The guide
        // is then dismissed so the question can appear.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        empty.performClick();
        app.idle(1500);
        app.tapText("去完成");
        app.idle(2000);
        assertFalse(app.withText("第1首").isEmpty());
    }
}
