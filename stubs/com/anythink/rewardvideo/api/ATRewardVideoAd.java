// Stand-in for AnyThink/TopOn ATRewardVideoAd: loads by standin.AdStandIn (readiness kept per placement), plays a plain full-screen ad.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import standin.AdStandIn;

public class ATRewardVideoAd {
    /** Placements with a loaded, unshown ad. */
    private static final Set<String> READY = new HashSet<>();

    private final String placementId;
    private ATRewardVideoListener listener;

    /**
     * This stub drops the context because loads go through AdStandIn, unlike the SDK, which keeps
     * the context to load the placement's ads.
     */
    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return READY.contains(placementId);
    }

    public void load() {
        AdStandIn.load(placementId, 0, filled -> {
            if (filled) {
                READY.add(placementId);
            }
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailed(new AdError("4001", "no ad for " + placementId));
            }
        });
    }

    public void show(Activity activity) {
        ATAdInfo info = new ATAdInfo(placementId, UUID.randomUUID().toString());
        if (!READY.remove(placementId)) {
            if (listener != null) {
                listener.onRewardedVideoAdPlayFailed(new AdError("4002", "no ad ready"), info);
            }
            return;
        }
        AdStandIn.play(activity, "激励视频 " + placementId, new AdStandIn.Playback() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayStart(info);
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onRewardedVideoAdPlayClicked(info);
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onReward(info);
                    listener.onRewardedVideoAdPlayEnd(info);
                }
            }

            @Override
            public void onClose(boolean completed) {
                if (listener != null) {
                    listener.onRewardedVideoAdClosed(info);
                }
            }
        });
    }
}
