/*
 * Answers which ad position to use for splash and reward video from one process-wide AdStrategy:
 * set by setAdStrategy after the launch fetch, otherwise read lazily from the stored copy, and
 * dropped again by release. Every getter goes through getAdStrategy, so none sees a null strategy,
 * only null items or positions. loadRewardVideoAd uses the result to preload a TopOn reward video.
 */
package com.galmetra.helper;

import android.text.TextUtils;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.galmetra.App;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.bean.ad.AdStrategy;

/**
 * Holds the ad strategy fetched at launch and answers which position each ad kind uses. Without a
 * fetched strategy it falls back to the copy SplashActivity stored under "AD_STRATEGY".
 */
public class AdHelper {
    private static final AdHelper INSTANCE = new AdHelper();
    /**
     * Static and shared by all callers; the instance itself holds no state.
     */
    private static AdStrategy adStrategy;

    private AdHelper() {
    }

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    public static void setAdStrategy(AdStrategy strategy) {
        adStrategy = strategy;
    }

    /**
     * The current strategy: the fetched one, else the stored copy, else an empty one (never null).
     */
    public static AdStrategy getAdStrategy() {
        if (adStrategy == null) {
            // Reads the stored copy once and keeps it, so later calls do not read again until
            // release.
            adStrategy = AdStrategy.get();
        }
        // With no stored copy, an empty strategy is returned fresh on each call and not kept, so a
        // copy stored later is still picked up.
        return adStrategy != null ? adStrategy : new AdStrategy();
    }

    /** The splash position to try first, or null. */
    public AdPosition getSplashAdPosition() {
        AdStrategy strategy = getAdStrategy();
        // Null when the strategy has no splash item or that item has no main position.
        return strategy.splash == null ? null : strategy.splash.main;
    }

    /** The splash position tried when the first one fails, or null. */
    public AdPosition getBackupSplashAdPosition() {
        AdStrategy strategy = getAdStrategy();
        return strategy.splash == null ? null : strategy.splash.backup;
    }

    /** A position without a channel, which shows no splash ad. */
    public static AdPosition getDefaultSplashAdPosition() {
        return new AdPosition();
    }

    /** The reward video position of the strategy, or null. */
    public static AdPosition getDefaultRewardVideoAd() {
        AdStrategy strategy = getAdStrategy();
        // Only the main position is used; a reward video backup is never read here.
        return strategy.reward_video == null ? null : strategy.reward_video.main;
    }

    /** The position id of the default reward video, or null. */
    public String getRewardVideoCodeId() {
        AdPosition position = getDefaultRewardVideoAd();
        return position == null ? null : position.positionId;
    }

    /** Starts loading the default reward video when it is a TopOn one not loaded yet. */
    public static void loadRewardVideoAd() {
        AdPosition position = getDefaultRewardVideoAd();
        // Only TopOn positions with an id are preloaded; other channels, a null position and a
        // missing id do nothing.
        if (position != null && "topon".equals(position.channel) && !TextUtils.isEmpty(position.positionId)) {
            // A new ATRewardVideoAd is made on every call for the position id, and load runs only
            // when the SDK reports it not ready.
            ATRewardVideoAd ad = new ATRewardVideoAd(App.getAppContext(), position.positionId);
            if (!ad.isAdReady()) {
                ad.load();
            }
        }
    }

    /** Drops the fetched strategy; later calls read the stored copy. */
    public static void release() {
        // The stored copy stays in place, so the next getAdStrategy call reads it again.
        adStrategy = null;
    }
}
