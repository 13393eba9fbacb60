/*
 * Inflates every layout the app itself defines into a plain Robolectric activity and keeps each
 * result by name. It then builds each listed view binding against the layout its screen uses, so a
 * missing or mistyped view id fails the test. Library layouts are skipped by checking for the XML
 * under src/main/res/layout, a path relative to the directory the test runs in. The binding loop
 * reads the map the first loop fills, so the two loops must stay in this order.
 */
package com.galmetra;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galmetra.bwguesssong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Resources: every layout of the app in R.layout inflates in the app's theme, and each hand-written
 * *_ViewBinding finds all its views in the layout its screen uses.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /** Binding target (under com.galmetra) and the layout that target inflates. */
    private static final String[][] BINDINGS = {
            {"activity.SplashAdActivity", "fragment_splash_ad_dialog"}, {"ui.AboutUsFragment", "fragment_about_us"},
            {"ui.FeedbackFragment", "fragment_feedback"}, {"ui.GuessSongFragment", "fragment_guess_song"},
            {"ui.LogoutUserFragment", "fragment_logout_user"}, {"ui.MainFragment", "fragment_main"},
            {"ui.SettingFragment", "activity_personal_settings"}, {"ui.UserCenterFragment", "fragment_game_personal"},
            {"ui.WebViewFragment", "fragment_jsbridge_webview"}, {"ui.dialog.AppDownLoadDialog", "dialog_app_download"},
            {"ui.dialog.BindMobileHintDialog", "dialog_bind_mobile_hint"}, {"ui.dialog.DownloadDialog", "fragment_download_dialog"},
            {"ui.dialog.Withdraw12YuanDialog", "dialog_withdraw_12"}};

    @Test
    public void everyLayoutInflatesAndBinds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, View> layouts = new HashMap<>();
        // R.layout's public static int fields are the layout ids; getInt(null) reads them because
        // they are static.
        for (Field layout : R.layout.class.getFields()) {
            if (!new File("src/main/res/layout", layout.getName() + ".xml").exists()) {
                continue; // a library's layout
            }
            // A fresh FrameLayout parent for each layout allows attachToRoot to be true, which
            // merge layouts need in order to inflate.
            FrameLayout parent = new FrameLayout(activity);
            try {
                LayoutInflater.from(activity).inflate(layout.getInt(null), parent, true);
            } catch (RuntimeException e) {
                // The rethrow puts the layout's name in the failure message.
                throw new AssertionError("layout " + layout.getName(), e);
            }
            // The parent is stored, not the inflated child, so lookups also work for merge
            // layouts, whose views land directly in the parent.
            layouts.put(layout.getName(), parent);
        }
        // The Unsafe singleton is read from its private theUnsafe field. Its allocateInstance then
        // creates objects without running any constructor.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        for (String[] binding : BINDINGS) {
            // A misspelled entry in BINDINGS fails here with ClassNotFoundException.
            Class<?> target = Class.forName("com.galmetra." + binding[0]);
            // The target is only a holder of the bound fields here, so it is not constructed.
            Object holder = unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null), target);
            // Constructing the binding with the holder and the inflated parent is the check; an
            // exception from it surfaces through newInstance and fails the test.
            Class.forName(target.getName() + "_ViewBinding").getConstructor(target, View.class)
                    .newInstance(holder, layouts.get(binding[1]));
        }
    }
}
