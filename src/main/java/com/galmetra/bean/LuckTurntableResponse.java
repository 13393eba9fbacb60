/*
 * Response data that pairs a prize_id with an optional popup_type, score and ad settings; its
 * Integer fields stay null when absent.
 */
package com.galmetra.bean;

import com.galmetra.bean.ad.AdPosition;

public class LuckTurntableResponse {

    public String desc;
    public int prize_id;

    public Integer popup_type;
    public Integer score;
    public AdInfo ad_info;
    public String video_reward_info;

    public static class AdInfo {
        public AdPosition interstitial_ad;
        public AdPosition reward_video_ad;
        public Integer ad_type; //1:插屏-> 直接完成 2:激励 ->点击关闭弹领取界面
        public Integer show_type;
        public Integer score_type;
        public String desc;
        public String title;
        public BtnInfo btn_info;
        public AdPosition big_img_ad;

        /**
         * Declares no fields, so any btn_info content is held only as an empty object.
         */
        public static class BtnInfo {
        }
    }

}
