/*
 * Checks the app's core rules under Robolectric: the App named in the manifest, SPK once-flags and
 * counters, and login state with bus delivery. Each test gets a fresh application and fresh
 * preferences. That is why the first-launch and first-time flag assertions can expect an untouched
 * state. The login test then builds up shared state step by step: a saved user, a registered
 * subscriber, then a logout. Each step depends on the one before it.
 */
package com.galmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmetra.bean.UserInfo;
import com.galmetra.control.BusProvider;
import com.galmetra.event.UpdateUserAppConfigEvent;
import com.galmetra.listener.LoginHelper;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.SPK;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the jobs rest on: the App from the manifest, once-flags and counters, the
 * login state kept in prefs, and bus delivery. Signing is in network.NetworkTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /** Robolectric starts the manifest's App; it holds the context, the screen and a first launch. */
    @Test
    public void appStartsFromManifest() {
        assertSame(RuntimeEnvironment.getApplication(), App.getAppContext());
        assertTrue(App.screenWidth > 0 && App.screenHeight > 0);
        assertTrue(App.isFirstLaunch());
        // Pref 109 is only checked to be non-empty after startup; its content is not asserted.
        assertFalse(PreferencesUtils.getString(109).isEmpty());
        assertEquals("official", App.getChannel());
    }

    /** A once-flag is false only the first time; a counter allows `limit` uses, a new limit counts afresh. */
    @Test
    public void onceFlagsAndCounters() {
        // The first call reads the flag as unset and the next call on the same key reads it as
        // set, so the first call must store it.
        assertFalse(SPK.onceFlag(SPK.SHOW_GUIDE_NEW_USER_DIALOG));
        assertTrue(SPK.onceFlag(SPK.SHOW_GUIDE_NEW_USER_DIALOG));

        // With limit 2: use 1 passes, use 2 passes, use 3 is refused. The call with limit 3 then
        // passes, although three uses of "video" were already counted.
        assertTrue(SPK.consumeCounter("video", 2));
        assertTrue(SPK.consumeCounter("video", 2));
        assertFalse(SPK.consumeCounter("video", 2));
        assertTrue(SPK.consumeCounter("video", 3));
        // With limit 1 the first daily use passes and a second on the same day is refused.
        assertTrue(SPK.consumeDailyCounter("video", 1));
        assertFalse(SPK.consumeDailyCounter("video", 1));

        // The first ask for a key reports a change; asking again on the same date reports none.
        assertTrue(SPK.isDateChanged("day", false));
        assertFalse(SPK.isDateChanged("day", false));
    }

    /**
     * A saved user is logged in and survives a restart (memory dropped, read back from pref 102);
     * logout clears it for good and posts UpdateUserAppConfigEvent, which reaches subscribers on
     * the main thread even when logout runs on another.
     */
    @Test
    public void loginStateAndBusDelivery() throws Exception {
        UserInfo user = new UserInfo();
        user.uid = "1001";
        user.nickname = "小明";
        LoginHelper.saveUserInfo(user);
        // Without this reset, the asserts below could pass on the in-memory user alone and prove
        // nothing about what was stored.
        App.resetData();
        assertTrue(App.isLoggedIn());
        assertEquals("1001", App.getUid());
        assertEquals("小明", App.getUserInfo().nickname);

        // Records the thread of each delivery; it is read only after the worker is joined and the
        // main looper idled, so no lock is needed.
        List<Thread> delivered = new ArrayList<>();
        Object subscriber = new Object() {
            @Subscribe
            public void onConfig(UpdateUserAppConfigEvent event) {
                delivered.add(Thread.currentThread());
            }
        };
        BusProvider.register(subscriber);
        // Logout runs off the main thread, so its event has to cross to the main looper to reach
        // the subscriber.
        Thread worker = new Thread(() -> LoginHelper.logout(null));
        worker.start();
        worker.join();
        // Nothing has arrived before the main looper runs, so the post was queued, not dispatched
        // on the worker.
        assertTrue(delivered.isEmpty());
        // Robolectric's paused main looper runs the queued delivery only here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delivered.size());
        assertNotEquals(worker, delivered.get(0));
        BusProvider.unregister(subscriber);

        // A second reset shows that logout cleared the stored copy as well as memory.
        App.resetData();
        assertTrue(AppUserInfoManager.getInstance().isNotLoggedIn());
        assertNotEquals("1001", App.getUid());
    }
}
