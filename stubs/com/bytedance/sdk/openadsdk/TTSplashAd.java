// Stand-in for ByteDance openadsdk (pangle) TTSplashAd: a plain view that says it is an ad, shown for standin.AdStandIn.splashMillis.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.AdStandIn;

public class TTSplashAd {
    private final View view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId) {
        view = AdStandIn.adView(context, "开屏 " + codeId);
        // The view has no skip button, so onAdSkip is never called, unlike the Pangle splash,
        // whose skip button calls it.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 0);
            }
        });
        AdStandIn.whenAttached(view, () -> {
            if (listener != null) {
                listener.onAdShow(view, 0);
            }
            AdStandIn.countdown(new AdStandIn.Countdown() {
                @Override
                public void onTick(long millisLeft) {
                }

                @Override
                public void onEnd() {
                    if (listener != null) {
                        listener.onAdTimeOver();
                    }
                }
            });
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
