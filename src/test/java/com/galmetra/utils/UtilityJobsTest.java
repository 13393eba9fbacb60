/*
 * Checks the app's small helpers against a local server started by AppDriver, among them the tiny
 * red-pack popup and its countdown, toasts, the app alert, clipboard and SMS, cache and data
 * wiping, device and package queries, the signing-key derivation and view animations. Most tests
 * launch MainActivity through mainScreen, which drains the intents sent at start so that later
 * assertions see only the test's own. Toasts, dialogs and popups are read back from Robolectric's
 * shadows, while endMatrix and itemViews turn animations and view trees into values the assertions
 * can compare.
 */
package com.galmetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmetra.AppDriver;
import com.galmetra.activity.MainActivity;
import com.galmetra.bean.TinyRedPack;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.anim.AnimationUtils;
import com.galmetra.network.model.ApiError;
import com.galmetra.preference.AppFileManager;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.widget.TinyRedPackItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

/** Tiny red packs, toasts, prompts, clipboard, cache wipe, device/package helpers, signing key, animations. */
@RunWith(RobolectricTestRunner.class)
public class UtilityJobsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) {
            app.stop();
        }
    }

    /**
     * The grid lists the server's packs and counts down, telling its listener each tick; a ready pack is
     * claimed into the red-packet dialog, and once claimed it counts down again, so a tap on it is refused.
     */
    @Test
    public void tinyRedPacksCountDownAndClaim() throws Exception {
        // Activities an earlier test left in the app's static list are gone with that test's process.
        List<com.galmetra.activity.MyActivity> stale = new ArrayList<>();
        // Collected first and removed afterwards, so the list is not changed while forEachActivity
        // walks it.
        com.galmetra.ActivityManager.getInstance().forEachActivity(stale::add);
        stale.forEach(com.galmetra.ActivityManager.getInstance()::removeActivity);
        app = new AppDriver().startServer();
        Activity main = app.startMain();
        // The first run's new-user guide: the home tabs are built once it is dismissed.
        app.tapText("去完成");
        app.idle(2000);
        login("小红");
        TinyRedPackManager packs = TinyRedPackManager.getInstance();
        List<Long> ticks = new ArrayList<>();
        boolean[] finished = {false};
        // Records every tick value and whether a countdown finished, so the popup's callbacks can
        // be checked after idling.
        packs.setListener(new TinyRedPackManager.CountDownListener() {
            @Override
            public void countDownTick(long tickCount) {
                ticks.add(tickCount);
            }

            @Override
            public void countDownFinished() {
                finished[0] = true;
            }
        });
        View anchor = main.findViewById(android.R.id.content);
        packs.fetchAndShow(main, anchor);
        app.idle(2500);
        PopupWindow popup = shadowOf(context).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // All three of the server's packs are ready on the first fetch, and the first tick reports
        // 0.
        assertEquals(3, packs.getReadyCount());
        assertFalse(ticks.isEmpty());
        assertEquals(0L, (long) ticks.get(0));
        List<TinyRedPackItemView> items = itemViews(popup.getContentView());
        assertEquals(3, items.size());

        ((View) items.get(0).getParent()).performClick();
        app.idle(1500);
        assertFalse(popup.isShowing());
        assertTrue(finished[0]);
        assertTrue(app.dump(), ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, app.withText("恭喜获得红包").size());
        ShadowDialog.getLatestDialog().dismiss();

        // Fetching again reloads the packs: the claimed one now waits more than 0 and at most 300
        // s, leaving two ready.
        packs.fetchAndShow(main, anchor);
        app.idle(1500);
        TinyRedPack claimed = packs.getRedPacks().get(0);
        assertTrue(claimed.getNeed_time() > 0 && claimed.getNeed_time() <= 300);
        assertEquals(2, packs.getReadyCount());
        ((View) itemViews(popup.getContentView()).get(0).getParent()).performClick();
        app.idle(1500);
        assertTrue(popup.isShowing());
        assertTrue(app.withText("恭喜获得红包").isEmpty());
        // The manager is a singleton, so its popup and listener are cleared before this activity
        // goes away.
        packs.hidePopup();
        packs.clearListener();

        // A new main screen shows the grid in its own window, not the finished one's.
        main.finish();
        app.idle(300);
        Activity next = app.launch(new Intent().setClassName(context, MainActivity.class.getName()));
        packs.fetchAndShow(next, next.findViewById(android.R.id.content));
        app.idle(1500);
        // The popup's content must be built from the new activity's context, not the finished
        // one's.
        assertSame(next, shadowOf(context).getLatestPopupWindow().getContentView().getContext());
        packs.hidePopup();
    }

    /** The toast forms callers use show their text; errors show the server's message or the generic one. */
    @Test
    public void toastsShowTheirText() throws Exception {
        mainScreen();
        ToastUtils.postToast("已保存");
        app.idle(100);
        assertEquals("已保存", AppDriver.lastToast());
        // An ApiError shows its own message; any other throwable falls back to the generic text.
        ToastUtils.showError(new ApiError(400, "红包还在倒计时"));
        app.idle(100);
        assertEquals("红包还在倒计时", AppDriver.lastToast());
        ToastUtils.showError(new IllegalStateException("socket"));
        app.idle(100);
        assertEquals("操作失败，请稍后重试", AppDriver.lastToast());
        ToastUtils.showResToast(R.string.now_downloading);
        app.idle(100);
        assertEquals(context.getString(R.string.now_downloading), AppDriver.lastToast());

        ToastUtils.showTitledToast("奖励", "+50金币");
        app.idle(100);
        View titled = ShadowToast.getLatestToast().getView();
        assertEquals("奖励", ((TextView) titled.findViewById(R.id.tv_text)).getText().toString());
        assertEquals("+50金币", ((TextView) titled.findViewById(R.id.tv_text_des)).getText().toString());
        ToastUtils.showStayToast("请稍候");
        app.idle(100);
        assertEquals("请稍候", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());
        // The count is taken right after the first stay toast, so a dropped repeat leaves it
        // unchanged.
        int shown = ShadowToast.shownToastCount();
        ToastUtils.showStayToast("请稍候");
        assertEquals("a repeat within 3 s is not shown", shown, ShadowToast.shownToastCount());
    }

    /** The app alert's title names the app; OK runs the caller's listener. */
    @Test
    public void promptDialogsNameTheAppAndAct() throws Exception {
        Activity main = mainScreen();
        int[] ok = {0};
        PromptUtils.showAppAlert(main, R.string.no_network_info, (d, w) -> ok[0]++);
        app.idle(200);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is the app name followed by "提示".
        assertEquals(context.getString(R.string.app_name) + "提示", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(200);
        assertEquals(1, ok[0]);

    }

    /** Copying puts the text on the clipboard and toasts; an empty text copies nothing and says so; an SMS goes to the SMS apps. */
    @Test
    public void clipboardCopiesAndToasts() throws Exception {
        Activity main = mainScreen();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipboardUtil.copyTextWithToast("GS-1234", "邀请码已复制");
        app.idle(100);
        assertEquals("GS-1234", clipboard.getText().toString());
        assertEquals("邀请码已复制", AppDriver.lastToast());

        // An empty text leaves the clipboard as it was and toasts info_empty instead.
        ClipboardUtil.copyText("");
        app.idle(100);
        assertEquals("GS-1234", clipboard.getText().toString());
        assertEquals(context.getString(R.string.info_empty), AppDriver.lastToast());

        // The intent uses an smsto: uri with no number and puts the text in the sms_body extra.
        ClipboardUtil.sendSms(main, "来猜歌");
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("来猜歌", sms.getStringExtra("sms_body"));
    }

    /** Clearing the cache deletes the downloads, then runs the caller's callback; clearing data empties the prefs. */
    @Test
    public void serverUtilsClearCacheAndData() throws Exception {
        mainScreen();
        // A file in the download directory stands for an earlier download that clearCache must
        // delete.
        File download = new File(AppFileManager.DOWNLOAD_DIR, "old.apk");
        download.getParentFile().mkdirs();
        assertTrue(download.createNewFile());
        boolean[] done = {false};
        ServerUtils.clearCache(true, () -> done[0] = true);
        // After a second of idle, both the deletion and the callback must have happened.
        app.idle(1000);
        assertTrue(done[0]);
        assertFalse(download.exists());

        // Key 48 is filled so clearAllData has something to empty; null and empty both count as
        // cleared.
        PreferencesUtils.saveString(48, "http://example.invalid");
        ServerUtils.clearAllData();
        assertTrue(PreferencesUtils.getString(48) == null || PreferencesUtils.getString(48).isEmpty());
    }

    /** The device id saved at first start is the android id; the settings links open this app's details and the system settings; the CPU total sums the cpu line's ticks. */
    @Test
    public void deviceAndPackageHelpers() throws Exception {
        Activity main = mainScreen();
        // The android id is set first so that the saved value can be compared with it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        DeviceUtils.saveDeviceId(context);
        assertEquals("a1b2c3d4", PreferencesUtils.getString(109));

        DeviceUtils.openAppSettings(main);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + context.getPackageName(), details.getDataString());
        PackageUtils.openSettings(main);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The app's own package counts as installed under Robolectric; the absent name does not.
        assertTrue(PackageUtils.isPackageInstalled(context.getPackageName()));
        assertFalse(PackageUtils.isPackageInstalled("com.example.absent"));

        // The aggregate cpu line: user, nice, system, idle, iowait, irq and softirq ticks.
        String[] cpu = java.nio.file.Files.readAllLines(new File("/proc/stat").toPath()).get(0).split("\\s+");
        // Field 0 is the "cpu" label, so fields 1 to 7 are the seven counters summed as the
        // expected floor.
        long ticks = 0;
        for (int i = 1; i <= 7; i++) {
            ticks += Long.parseLong(cpu[i]);
        }
        long total = DeviceUtils.getCpuTotalTime();
        // Counters only grow, so the app's later read is at least this sum and, so soon after,
        // less than 1000 ticks more.
        assertTrue(total + " vs " + ticks, total >= ticks && total - ticks < 1000);
    }

    /** The sign salt is the first 36 characters of the APK certificate's URL-safe public key; the AES key its first 32. */
    @Test
    public void pubKeySignatureFromTheApkCertificate() throws Exception {
        app = new AppDriver().startServer();
        byte[] cert = java.util.Base64.getDecoder().decode(AppDriver.CERT);
        // The expected key is built independently: the certificate's encoded public key in
        // URL-safe Base64 without line wrapping.
        String key = Base64.encodeToString(CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert)).getPublicKey().getEncoded(), Base64.NO_WRAP | Base64.URL_SAFE);
        assertEquals(key.substring(0, 36), PubKeySignature.fetchPublicKey(context));
        assertEquals(key.substring(0, 32), PubKeySignature.getAesPublicKey(context));
    }

    /** Scale and translate run in Android's argument order; blending colours crosses alpha 0x80 smoothly. */
    @Test
    public void animationsFollowTheirArguments() {
        View view = new View(context);
        // With arguments 1, 1, 2, 3 the end matrix must scale x by 2 and y by 3.
        AnimationUtils.scaleAnimate(view, 1f, 1f, 2f, 3f, 100);
        float[] m = endMatrix(view.getAnimation());
        assertEquals(2f, m[android.graphics.Matrix.MSCALE_X], 0.001f);
        assertEquals(3f, m[android.graphics.Matrix.MSCALE_Y], 0.001f);
        AnimationUtils.translate(view, 0f, 0f, 40f, 70f);
        m = endMatrix(view.getAnimation());
        assertEquals(40f, m[android.graphics.Matrix.MTRANS_X], 0.001f);
        assertEquals(70f, m[android.graphics.Matrix.MTRANS_Y], 0.001f);

        // Each channel moves half way and drops the fraction: alpha and red go from 0x00 to 0x7F,
        // green from 0x00 towards 0x80 stops at 0x40, blue towards 0x40 at 0x20.
        assertEquals(0x7F7F4020, AnimationUtils.blendColor(0.5f, 0x00000000, 0xFF_FF_80_40));
        // At fraction 1 the result is exactly the end colour.
        assertEquals(0xFF000000, AnimationUtils.blendColor(1f, 0x00000000, 0xFF000000));
    }

    private static float[] endMatrix(Animation animation) {
        // The animation needs sizes before it can compute its transformation.
        animation.initialize(100, 100, 100, 100);
        Transformation t = new Transformation();
        // A start time below zero means the animation has not started yet; this first call fixes
        // the start, so the second call lands at its end.
        animation.getTransformation(animation.getStartTime() < 0 ? 0 : animation.getStartTime(), t);
        animation.getTransformation(animation.getStartTime() + animation.getDuration(), t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values;
    }

    private Activity mainScreen() throws Exception {
        app = new AppDriver().startServer();
        Activity main = app.launch(new Intent().setClassName(context, MainActivity.class.getName()));
        // Drains the intents MainActivity sent while starting, so getNextStartedActivity returns
        // only those the test causes.
        while (shadowOf(context).getNextStartedActivity() != null) {
            // drop what the start sent
        }
        return main;
    }

    /** Logs in as a user would: the avatar's login dialog, WeChat answering with a code for this nickname. */
    private void login(String nickname) throws Exception {
        View avatar = app.top.findViewById(R.id.user_avatar_layout);
        // The dump is the failure message, so a missing avatar layout reports what is actually on
        // screen.
        assertNotNull(app.dump(), avatar);
        avatar.performClick();
        app.idle(300);
        app.loginAsWechat(nickname);
    }

    /**
     * Walks the tree depth first, collecting item views in child order without looking inside
     * them.
     */
    private static List<TinyRedPackItemView> itemViews(View v) {
        List<TinyRedPackItemView> out = new ArrayList<>();
        if (v instanceof TinyRedPackItemView) {
            out.add((TinyRedPackItemView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(itemViews(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
