/*
 * Gives tests one object that starts a LocalServer, points the app's pref 71 at it, and fakes what
 * installation and the user would provide: a signature and granted permissions. launch turns
 * intents into running activities. follow, startMain, tapText and the WeChat helpers all chain
 * through it. idle is the one place the main looper and Robolectric's clock move forward, and it
 * waits longer while the server reports work. top is the screen that roots, withText, dump and
 * screenshot search.
 */
package com.galmetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.activity.MainActivity;
import com.galmetra.activity.SplashActivity;
import com.galmetra.bwguesssong.BuildConfig;
import com.galmetra.bwguesssong.R;
import com.galmetra.listener.LoginHelper;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.utils.AppUserInfoManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/**
 * Drives the app under Robolectric the way a user and the system would: starts the local backend,
 * points pref 71 at it, launches activities from the intents the app sends, runs the main looper
 * while background requests finish, finds views by text and taps them. It does none of the app's work.
 */
public class AppDriver {
    /** One port for the whole run: the app keeps page URLs made from the base URL in static fields. */
    private static int port;
    /**
     * The server started by the previous driver, stopped on the next startServer so that only one
     * of them holds the shared port.
     */
    private static LocalServer running;
    /** The app's signing certificate (a self-signed EC P-256 X.509, DER in Base64), as Android installs the app with one. */
    public static final String CERT = "MIIBPzCB5qADAgECAgkAkFnBOj5x8GIwCgYIKoZIzj0EAwIwEzERMA8GA1UEAxMIZ2FsbWV0cmEwIBcNMjYxMjE1MDQxODM0WhgPMjA1NDA1MDEwNDE4MzRaMBMxETAPBgNVBAMTCGdhbG1ldHJhMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEIwr2/kjeXsy3OM6H9CrBiUcbYnKttsZtm+oOsv5t5Zlkdrlur9rhdcIV+o9CFtGXu83cBreC/7Wwj+2lvMRLDKMhMB8wHQYDVR0OBBYEFOBaAG+ravRLc0QVNHl0Do326IkmMAoGCCqGSM49BAMCA0gAMEUCIQD79zkAszyJXUnKkHUOgK2XQkoMTbZSrdbWzpD6vm0rowIgZv2m92ZP1BJXjXCAQhoToaPHRprdh41vznWXmkEGoB0=";
    /**
     * Each driver owns one server, and idle reads its busy count and lastAnswer time.
     */
    public final LocalServer server = new LocalServer();
    /**
     * Set by launch. wechatAnswers puts the previous value back, so WeChat's entry activity never
     * becomes top.
     */
    public Activity top;

    /**
     * Frames run only as the test moves the clock. Robolectric's default draws each frame at once and moves
     * its clock by a frame, so the home tab's overlapping barrage animations would keep one looper idle going.
     */
    public AppDriver() {
        ShadowChoreographer.setPaused(true);
    }

    public AppDriver startServer() throws Exception {
        // The old server must stop before this one can bind the same port.
        if (running != null) {
            running.stop();
        }
        freshProcess();
        running = server;
        // The first run lets the server pick a port; later runs reuse it. For example, a URL
        // ending in ":41234" keeps 41234 for the whole run.
        String url = port == 0 ? server.start() : server.start(port);
        port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
        // Stored before any screen starts, so the app's first request already goes to this server.
        PreferencesUtils.saveString(71, url);
        Application app = RuntimeEnvironment.getApplication();
        // Installs the decoded certificate as the package's signature.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(java.util.Base64.getDecoder().decode(CERT))};
        // Grants the runtime permissions up front, so no permission prompt stops the flows.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return this;
    }

    /**
     * Each test stands for a new process, but Robolectric keeps the app's statics between tests of
     * one class: no screen, user or app config of an earlier test is left, and the click debounce
     * forgets clicks made on the earlier test's clock (Robolectric's clock starts again).
     */
    public static void freshProcess() throws Exception {
        // Screens are closed first, then the stored user and config are dropped, so no open screen
        // is left holding the old user.
        ActivityManager.getInstance().finishAll();
        App.clearUser();
        AppUserInfoManager.getInstance().setUserAppConfig(null);
        resetLoginDebounce();
    }

    /** The login dialog ignores a second request within a second of the last: forget the last one. */
    public static void resetLoginDebounce() throws Exception {
        java.lang.reflect.Field last = LoginHelper.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE puts the last click far in the past while leaving room for a
        // subtraction such as now minus last to stay positive instead of wrapping.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    public void stop() {
        server.stop();
    }

    /** Starts an activity from an intent, as the system would, and lets it settle. */
    public Activity launch(Intent intent) {
        try {
            // The class comes from the intent's component, so a launcher intent built with
            // setClassName works the same as one the app started.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, as a real
            // launch would.
            top = Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Lets the work that the new screen posts, and its first requests, run before the caller
        // looks at it.
        idle(300);
        return top;
    }

    /** Starts the app from the launcher on a first run: agrees to the terms, skips a splash ad if one shows, waits on the main screen. */
    public Activity startMain() {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName()));
        tapText("同意");
        follow(MainActivity.class, 20000);
        // If the first follow did not reach the main screen (a splash ad is showing), skip the ad
        // and follow again.
        if (!(top instanceof MainActivity)) {
            tapText("跳过");
            follow(MainActivity.class, 20000);
        }
        idle(2000);
        return top;
    }

    /** Taps the login dialog's WeChat button; WeChat answers with consent and a code the backend issued for this nickname. */
    public void loginAsWechat(String nickname) {
        tapText("微信一键登录");
        // The code comes from this run's backend, so when the app exchanges it the server knows
        // the nickname.
        answerLogin(BaseResp.ErrCode.ERR_OK, server.issueWechatCode(nickname));
        idle(2000);
    }

    /** Checks that the app asked WeChat for a login, then lets WeChat answer it; returns WXEntryActivity. */
    public Activity answerLogin(int errCode, String code) {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue, and the first one the app
        // started must be aimed at WeChat's package.
        if (request == null || !"com.tencent.mm".equals(request.getComponent().getPackageName())) {
            throw new AssertionError("the app did not ask WeChat: " + request);
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "login";
        return wechatAnswers(resp);
    }

    /**
     * Plays the WeChat app answering: sends the response from WeChat's package through the SDK's
     * message channel and starts the activity that asks for (WXEntryActivity), which it returns.
     * The screen under it stays the top one.
     */
    public Activity wechatAnswers(BaseResp resp) {
        Application context = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.content = "weixin://sendresp?appid=" + BuildConfig.WX_APP_ID;
        args.bundle = bundle;
        // Empties the started-activity queue, so the next intent taken after send is the one the
        // SDK started.
        while (shadowOf(context).getNextStartedActivity() != null) {
        }
        // Reporting WeChat's package name makes the message look as if WeChat sent it.
        MMessageActV2.send(new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Activity under = top;
        Activity entry = launch(shadowOf(context).getNextStartedActivity());
        top = under;
        return entry;
    }

    /** The latest toast's text: from the app's own toast view (tv_content, or msg of the stay toast), else the plain text. */
    public static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        View view = toast == null ? null : toast.getView();
        TextView custom = view == null ? null : view.findViewById(R.id.tv_content);
        // R.id.msg is only tried when the toast has a view but no tv_content.
        custom = custom != null || view == null ? custom : view.findViewById(R.id.msg);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Follows the activities the app starts, until one of the given class shows or none is left. */
    public Activity follow(Class<? extends Activity> until, long maxMillis) {
        // The deadline uses the wall clock, because idle also spends real time while the backend
        // works.
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            // A finishing activity does not count, so a screen that is about to close is not
            // returned as the one reached.
            if (top != null && until.isInstance(top) && !top.isFinishing()) {
                return top;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are taken off the queue and dropped rather than
            // launched.
            if (next != null && next.getComponent() != null) {
                launch(next);
            } else {
                idle(200);
            }
        }
        return top;
    }

    /** Runs the main looper (and its clock) for about the given time, letting background threads post back. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // On a loaded machine an answer can come late: go on while the backend is answering, and a
        // little after its last answer, so the app can take it (at most 8 s more).
        long limit = end + 8000;
        do {
            // Each round moves the looper clock 50 ms but sleeps only 20 ms, so the app's clock
            // runs ahead. For example, idle(300) runs at most 15 rounds, which is up to 750 ms of
            // app time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so the caller can still see it.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end
                || (System.currentTimeMillis() < limit
                && (server.busy.get() > 0 || System.nanoTime() - server.lastAnswer < 300_000_000L)));
    }

    /** The root views a user sees: the top activity's window, then any showing dialog over it. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top != null) {
            roots.add(top.getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dismissed dialog can still be in the shown list, so it must be checked again.
            if (d.isShowing()) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** The visible views whose text contains the given words, topmost window last. */
    public List<TextView> withText(String words) {
        List<TextView> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, words, found);
        }
        return found;
    }

    private static void collect(View v, String words, List<TextView> out) {
        // A view that is not VISIBLE hides its whole subtree, even children that are VISIBLE
        // themselves.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // The match is a substring, so "同意" also finds a longer text that contains it.
        if (v instanceof TextView && ((TextView) v).getText() != null
                && ((TextView) v).getText().toString().contains(words)) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), words, out);
            }
        }
    }

    /** Taps the topmost visible view with the given text (or its nearest clickable parent). */
    public void tapText(String words) {
        List<TextView> found = withText(words);
        // On a loaded machine a dialog or page may come a little late: wait up to 5 s for it.
        for (long end = System.currentTimeMillis() + 5000; found.isEmpty() && System.currentTimeMillis() < end; ) {
            idle(100);
            found = withText(words);
        }
        if (found.isEmpty()) {
            throw new AssertionError("no visible text \"" + words + "\" in:\n" + dump());
        }
        // The last match belongs to the topmost window and, inside it, comes last in depth-first
        // order.
        View v = found.get(found.size() - 1);
        // Climbs to the nearest clickable ancestor, because a label is usually inside the button.
        // Without one, the click lands on the window's root view.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(300);
    }

    /**
     * Lets the frame after a rebind of the rows run, then checks that each row's shown guide runs one
     * pulse (an animator set) and a hidden one none. Quick: Robolectric ends a pulse after two rounds.
     */
    public static void assertOnePulseAShownGuide(RecyclerView rows, int guideId) throws Exception {
        // Moves the clock past one frame so that the rows rebound by the caller start their
        // animators.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // AnimationHandler's private callback list holds every running animator. A pulse is an
        // AnimatorSet with at least one ObjectAnimator aimed at the row's guide.
        java.lang.reflect.Field callbacks = android.animation.AnimationHandler.class.getDeclaredField("mAnimationCallbacks");
        callbacks.setAccessible(true);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View guide = rows.getChildAt(i).findViewById(guideId);
            long pulses = ((List<?>) callbacks.get(android.animation.AnimationHandler.getInstance())).stream()
                    .filter(a -> a instanceof android.animation.AnimatorSet && ((android.animation.AnimatorSet) a).getChildAnimations().stream()
                            .anyMatch(c -> c instanceof android.animation.ObjectAnimator && ((android.animation.ObjectAnimator) c).getTarget() == guide))
                    .count();
            // A visible guide must have exactly one pulse: two would mean a rebind started a
            // second one on top of the first.
            if (pulses != (guide.getVisibility() == View.VISIBLE ? 1 : 0)) {
                throw new AssertionError("row " + i + ": " + pulses + " pulses, guide visibility " + guide.getVisibility());
            }
        }
    }

    /** Taps the i-th bottom tab of the main screen (0 home, 1 task, 2 me). */
    public void tab(int i) {
        ((ViewGroup) top.findViewById(R.id.th_home_tab)).getChildAt(i).performClick();
        // Gives the tab's page time to load its data from the backend.
        idle(1500);
    }

    /** Taps the claim button of the task row that shows the given text. */
    public void tapRowButton(String words) {
        rowButton(words).performClick();
        idle(1500);
    }

    /** The task button of the row that shows the given words. */
    public View rowButton(String words) {
        // The first match in roots order, so a row in the activity window wins over text in a
        // dialog.
        View row = withText(words).get(0);
        // findViewById also checks the view itself, so the climb stops at the first ancestor that
        // contains the task button.
        while (row.findViewById(R.id.ib_task_btn) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.ib_task_btn);
    }

    /** The visible view tree of every root, one view a line, with texts. */
    public String dump() {
        StringBuilder sb = new StringBuilder();
        for (View root : roots()) {
            sb.append("== ").append(root.getContext().getClass().getSimpleName()).append('\n');
            dump(root, 0, sb);
        }
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // A view without an id is skipped, and an id with no resource name throws here and
            // simply leaves the label empty.
            if (v.getId() > 0) {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            }
        } catch (Exception ignored) {
        }
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(id);
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth + 1, sb);
            }
        }
    }

    /** Draws each root into one PNG, dialogs over the screen. */
    public void screenshot(String file) throws Exception {
        View base = top.getWindow().getDecorView();
        // Before layout the window is 0 px wide or high, and a bitmap needs at least 1x1.
        int w = Math.max(1, base.getWidth()), h = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots()) {
            endAnimations(root);
            canvas.save();
            // Centers each root within the activity window: a 900x600 dialog over a 1080x1920
            // window is drawn at (90, 660).
            canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Shows view animations at their end: a draw outside the system's frames keeps one drawing time,
     * so a started animation (the answer rows' slide-in) would stay at its first frame, and a layout
     * animation would start again with each such draw.
     */
    private static void endAnimations(View v) {
        if (v instanceof ViewGroup) {
            ((ViewGroup) v).setLayoutAnimation(null);
        }
        // Clearing the animation leaves the view in its final state instead of the animation's
        // first frame.
        if (v.getAnimation() != null) {
            v.clearAnimation();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            endAnimations(((ViewGroup) v).getChildAt(i));
        }
    }
}
