/*
 * Holds the server's reply to an answer submission and picks display text and ad slots from it.
 * Values can sit either at top level or inside ad_info; each getter prefers one source, falls back
 * to the other, and ends with a fixed default string or null. getScoreType feeds getHighLightText,
 * which supplies the fallback for getRewardDesc and getRewardDesc1 and, through getRewardDesc, for
 * getDesc.
 */
package com.galmetra.bean;

import android.text.TextUtils;

import com.galmetra.bean.ad.AdPosition;

public class SubmitResponse {
    public static final String answer_right = "answer_right";
    public static final String answer_error = "answer_error";
    public static final String answer_resubmit = "answer_resubmit";
    /*    时间限制达到上限弹框
     */
    public static final String answer_time_limit = "answer_time_limit";
    public static final String first_answer = "first_answer";
    /*    游戏时间限制达到上限弹框 */
    public static final String play_time_limit = "play_time_limit";
    /*    网络错误次数达到上限弹框 */
    public static final String network_error_limit = "network_error_limit";
    public static final String first_withdraw = "first_withdraw";

    /*连续猜对正确次数达到上限*/
    public static final String continue_stop_answer_error = "continue_stop_answer_error";
    /*复活答错后重新提交*/
    public static final String relive_answer_error = "relive_answer_error";

    public BtnInfo btn_info;



    public CashTaskConfig cash_task_config;
    public int continue_correct_count;
    public String desc;
    public String next_extract;
    public int is_right;
    public int prize_id;
    public int status;
    public String video_reward_info;
    public int event_1;
    public int time;

    public String score;
    public String music_id;
    /**
     * This field starts at 1, so an instance whose data never sets can_relive keeps 1.
     */
    public int can_relive = 1;

    public int continue_reward;
    public String continue_reward_des;
    public int continue_red_reward_type;

    public String popup_type;
    public String red_num;
    public String title;

    public AdPosition reward_video_ad;
    public AdPosition interstitial_ad;
    public AdPosition big_img_ad;
    public AdRewardInfoBean ad_info;
    public String desc2;

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so a blank desc falls through to the
     * fixed label.
     */
    public String getBtnText() {
        if (ad_info != null && ad_info.btn_info != null && !TextUtils.isEmpty(ad_info.btn_info.desc)) {
            return ad_info.btn_info.desc;
        } else {
            return "看视频最高翻3-5倍";
        }
    }

    public String getNextBtnText() {
        if (ad_info != null && ad_info.btn_info != null && !TextUtils.isEmpty(ad_info.btn_info.descs)) {
            return ad_info.btn_info.descs;
        } else {
            return "领奖，开始下一首";
        }
    }

    /**
     * For example, with no ad_info and score "50", getScoreType gives 1 and this returns "+50金币".
     */
    public String getRewardDesc() {
        if (ad_info != null && ad_info.desc != null && !TextUtils.isEmpty(ad_info.desc)) {
            return ad_info.desc;
        } else {
            return "+" + getHighLightText();

        }
    }

    public String getRewardDesc1() {
        if (ad_info != null && ad_info.desc_1 != null && !TextUtils.isEmpty(ad_info.desc_1)) {
            return ad_info.desc_1;
        } else {
            return "+" + getHighLightText();

        }
    }

    //动态顶部文案
    public String getDesc() {
        // The order of preference is the top-level desc, then ad_info.desc, then "+" followed by
        // the score and unit.
        if (desc != null && !TextUtils.isEmpty(desc)) {
            return desc;
        } else {
            return getRewardDesc();

        }
    }


    public String getRewardTitle() {
        if (ad_info != null && ad_info.title != null && !TextUtils.isEmpty(ad_info.title)) {
            return ad_info.title;
        } else {
            return "恭喜您获得" + score;
        }
    }

    /**
     * A non-null top-level ad wins even if its positionId is empty; the nested ad_info copy is
     * used only when it has a non-empty positionId. getBigImageAd and getInterstitialAd follow the
     * same rule.
     */
    public AdPosition getRewardVideoAd() {
        if (reward_video_ad != null) {
            return reward_video_ad;
        } else if (ad_info != null && ad_info.reward_video_ad != null && !TextUtils.isEmpty(ad_info.reward_video_ad.positionId)) {
            return ad_info.reward_video_ad;
        } else {
            return null;
        }
    }


    public AdPosition getBigImageAd() {
        if (big_img_ad != null) {
            return big_img_ad;
        } else if (ad_info != null && ad_info.big_img_ad != null && !TextUtils.isEmpty(ad_info.big_img_ad.positionId)) {
            return ad_info.big_img_ad;
        } else {
            return null;
        }
    }

    public AdPosition getInterstitialAd() {
        if (interstitial_ad != null) {
            return interstitial_ad;
        } else if (ad_info != null && ad_info.interstitial_ad != null && !TextUtils.isEmpty(ad_info.interstitial_ad.positionId)) {
            return ad_info.interstitial_ad;
        } else {
            return null;
        }
    }


    /**
     * Only the exact value 1 forces the video; with no ad_info this returns false.
     */
    public boolean forceVideo() {
        return ad_info != null && ad_info.force_video == 1;
    }

    public String getVideoRewardInfo() {
        return video_reward_info;
    }

    /**
     * Without ad_info the unit is 金币, because this returns 1. An ad_info whose score_type stays at
     * its default 0 makes getHighLightText use 元.
     */
    public int getScoreType() {
        if (ad_info != null) return ad_info.score_type;
        return 1;
    }

    public String getHighLightText() {

        String scoreDesc = "金币";
        if (getScoreType() == 1) {
            scoreDesc = "金币";
        } else {
            scoreDesc = "元";
        }
        return score + scoreDesc;
    }

    /**
     * ad_type is a String in AdRewardInfoBean; when it or ad_info is missing, the answer_error
     * constant is returned in its place.
     */
    public String getAdType() {
        if (ad_info != null && ad_info.ad_type != null) {
            return ad_info.ad_type;

        } else {
            return answer_error;
        }
    }

    public static class BtnInfo {
        public String desc;
        public int status;
    }

    /**
     * Holds the nested reward and ad settings that the getters above read; show_type and
     * btn_status start at 1, the other ints at 0.
     */
    public static class AdRewardInfoBean {
        public String ad_type;
        public AdPosition reward_video_ad;
        public AdPosition big_img_ad;
        public AdPosition interstitial_ad;

        public int force_video;
        public int show_type = 1;
        public int score_type;
        public int btn_status = 1;
        public float total_cash_rate;
        public float add_cash_rate;
        public String desc;
        public String desc_1;
        public String desc_2;
        public String title;
        public String video_desc;
        public String question_id;
        /**
         * Typed as BtnInfoBean, not the outer BtnInfo; getBtnText reads its desc and
         * getNextBtnText reads its descs.
         */
        public SubmitResponse.AdRewardInfoBean.BtnInfoBean btn_info;

        public static class BtnInfoBean {
            public String desc;
            public String descs;
        }
    }
}
