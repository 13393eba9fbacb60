// Stand-in for GDT (com.qq.e) SplashAD: a plain view that says it is an ad, counting down standin.AdStandIn.splashMillis.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import standin.AdStandIn;

public class SplashAD {
    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;

    /** A load slower than a positive fetchDelay (ms) ends in onNoAD. */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        // The appId argument is neither kept nor used in this stub, whereas GDT uses it to
        // identify the app.
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAndShowIn(ViewGroup container) {
        AdStandIn.load(posId, fetchDelay, filled -> {
            if (!filled) {
                listener.onNoAD(new AdError("no ad for " + posId));
                return;
            }
            // The expiry is always 30 minutes after the load in this stub, unlike GDT, where it
            // comes with the served ad.
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            View view = AdStandIn.adView(activity, "开屏 " + posId);
            view.setOnClickListener(v -> listener.onADClicked());
            container.removeAllViews();
            container.addView(view);
            boolean[] dismissed = {false};
            Runnable dismiss = () -> {
                if (!dismissed[0]) {
                    dismissed[0] = true;
                    listener.onADDismissed();
                }
            };
            Runnable stop = AdStandIn.countdown(new AdStandIn.Countdown() {
                @Override
                public void onTick(long millisLeft) {
                    listener.onADTick(millisLeft);
                }

                @Override
                public void onEnd() {
                    dismiss.run();
                }
            });
            if (skipView != null) {
                skipView.setOnClickListener(v -> {
                    stop.run();
                    dismiss.run();
                });
            }
            listener.onADPresent();
            listener.onADExposure();
        });
    }
}
