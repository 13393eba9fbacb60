/*
 * Ad configuration for the splash, reward-video and interstitial ads and several big-ad positions,
 * plus an interstitial interval and a list of videos to preload. get() parses the string stored
 * under AD_STRATEGY on every call, so callers always see the latest saved value rather than a
 * cached object.
 */
package com.galmetra.bean.ad;

import com.galmetra.utils.JsonUtils;
import com.galmetra.utils.SP2Util;

import java.util.ArrayList;

/**
 * 广告策略
 */

public class AdStrategy {
    public AdStrategyItem splash;
    public AdStrategyItem reward_video;
    public int global_interstitial_ad_interval;
    public ArrayList<AdPosition> preload_video;
    public AdPosition global_interstitial_ad;
    public AdPosition daily_task_bigad;
    public AdPosition break_red_bigad;
    public AdPosition times_sign_bigad;
    public AdPosition cg_task_win_bigad;
    public String tui_a_url;


    public static AdStrategy get() {
        AdStrategy adStrategy = null;
        // Any exception while reading or parsing is printed and swallowed, leaving null, so
        // callers must null-check the result.
        try {
            adStrategy = JsonUtils.fromJson(SP2Util.getString("AD_STRATEGY"), AdStrategy.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return adStrategy;
    }

    public AdPosition getDaily_task_bigad() {
        return daily_task_bigad;
    }

    public AdPosition getCg_task_win_bigad() {
        return cg_task_win_bigad;
    }

    public AdPosition getGlobalInterstitialAd() {
        return global_interstitial_ad;
    }
}
