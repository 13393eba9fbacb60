// Stand-in for ByteDance openadsdk (pangle) TTAdNative: loads rewarded video, feed and splash ads; each fills or fails by standin.AdStandIn.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        AdStandIn.load(slot.codeId, 0, filled -> {
            if (!filled) {
                listener.onError(20001, "no ad for " + slot.codeId);
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    /** Fills with adCount feed ads (at least one). */
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        AdStandIn.load(slot.codeId, 0, filled -> {
            if (!filled) {
                listener.onError(20001, "no ad for " + slot.codeId);
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            // This stub always returns exactly max(1, adCount) ads, so an adCount of 0 still gives
            // one ad; the real SDK returns only what its server fills, which can be fewer.
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTFeedAd(slot.codeId));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    /** A load slower than a positive timeoutMillis ends in onTimeout. */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeoutMillis) {
        boolean timedOut = timeoutMillis > 0 && timeoutMillis < AdStandIn.loadMillis;
        AdStandIn.load(slot.codeId, timeoutMillis, filled -> {
            if (timedOut) {
                listener.onTimeout();
            } else if (!filled) {
                listener.onError(20001, "no ad for " + slot.codeId);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId));
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
