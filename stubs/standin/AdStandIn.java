// Stand-in control shared by the ad SDK stand-ins (pangle, GDT, TopOn): the settings a test or run chooses, and the plain ad views.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings for the ad stand-ins and the plain views they show. Every load, show and callback
 * runs on the main looper.
 */
public final class AdStandIn {
    /** Whether ad loads succeed. */
    public static volatile boolean loadSucceeds = true;
    /** Position / placement ids whose loads fail even when loadSucceeds is true. */
    public static final Set<String> failingPositions = new HashSet<>();
    /** How long a load takes, in ms. */
    public static long loadMillis = 200;
    /** How long a rewarded video or interstitial plays before it rewards and closes, in ms. */
    public static long videoMillis = 6000;
    /** How long a splash ad stays before it times over, in ms. */
    public static long splashMillis = 3000;

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdStandIn() {
    }

    /** Whether a load of this position succeeds. */
    public static boolean fills(String positionId) {
        return loadSucceeds && !failingPositions.contains(positionId);
    }

    /**
     * Runs a load after loadMillis: onResult(true) if it fills, onResult(false) if it does not or
     * if the given limit (when positive) is shorter than the load.
     */
    public static void load(String positionId, long limitMillis, Result onResult) {
        boolean timedOut = limitMillis > 0 && limitMillis < loadMillis;
        MAIN.postDelayed(() -> onResult.done(!timedOut && fills(positionId)),
                timedOut ? limitMillis : loadMillis);
    }

    public interface Result {
        void done(boolean filled);
    }

    /** A plain view that says it is an ad. */
    public static TextView adView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText("广告 · " + text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(60, 90, 140));
        view.setPadding(24, 24, 24, 24);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Callbacks of a full-screen ad (rewarded video or interstitial). */
    public interface Playback {
        void onShow();

        void onClick();

        /** The video played to its end (the reward is earned). */
        void onComplete();

        /** Closed, after onComplete or early by back. */
        void onClose(boolean completed);
    }

    /**
     * Shows a full-screen dialog that says it is an ad: onShow at once, onComplete after
     * videoMillis and then it closes by itself. Back closes it early, without onComplete.
     */
    public static Dialog play(Activity activity, String text, Playback playback) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = adView(activity, text);
        view.setOnClickListener(v -> playback.onClick());
        dialog.setContentView(view);
        boolean[] completed = {false};
        Runnable end = () -> {
            completed[0] = true;
            playback.onComplete();
            dialog.dismiss();
        };
        dialog.setOnDismissListener(d -> {
            MAIN.removeCallbacks(end);
            playback.onClose(completed[0]);
        });
        dialog.show();
        playback.onShow();
        MAIN.postDelayed(end, videoMillis);
        return dialog;
    }

    /** Callbacks of a splash ad's countdown. */
    public interface Countdown {
        void onTick(long millisLeft);

        void onEnd();
    }

    /**
     * Ticks once a second from splashMillis down and then ends; the returned runnable stops it.
     */
    public static Runnable countdown(Countdown countdown) {
        long end = android.os.SystemClock.uptimeMillis() + splashMillis;
        Runnable[] tick = new Runnable[1];
        tick[0] = () -> {
            long left = end - android.os.SystemClock.uptimeMillis();
            if (left <= 0) {
                countdown.onEnd();
            } else {
                countdown.onTick(left);
                MAIN.postDelayed(tick[0], Math.min(1000, left));
            }
        };
        MAIN.post(tick[0]);
        return () -> MAIN.removeCallbacks(tick[0]);
    }

    /** Runs a view's action when it is attached, or at once if it already is. */
    public static void whenAttached(View view, Runnable action) {
        if (view.isAttachedToWindow()) {
            action.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
