/*
 * The task page in three parts. First, daily tasks, each with progress and a status. Second, the
 * sign-in strip, with one entry per day. Third, the song-count tasks, whose next target arrives as
 * text in next_cg_task_num.
 */
package com.galmetra.bean;

import java.util.List;

/**
 * The task page: daily tasks, the sign-in strip and the song-count (pass) tasks.
 */
public class Task {

    public List<DailyTaskListBean> daily_task_list;
    public SignInListBean sign_in_list;
    public List<CgTaskListBean> cg_task_list;
    public String next_cg_task_num;

    /**
     * status: 0 not done (tips says why), 1 done and claimable, 2 claimed.
     */
    public static class DailyTaskListBean {
        public String title;
        public String icon;
        public String tips;
        public String type;
        public String action;
        public String score;
        /**
         * Progress is finish_num out of need_num; status tells whether the reward can be claimed.
         */
        public int finish_num;
        public int need_num;
        public int status;
    }

    public static class SignInListBean {
        public String title;
        public String sign_btn;
        public String action;
        public String type;
        public List<SignListBean> sign_list;

        /**
         * status: -1 missed, 0 to come, 1 today, 2 signed.
         */
        public static class SignListBean {
            public int score;
            public String title;
            public String icon;
            public int status;
        }
    }

    /**
     * type is "lottery", "cg_task_guafen" or "cg_task_win"; status 1 means claimable.
     */
    public static class CgTaskListBean {
        public String title;
        public String desc;
        public String icon;
        public String type;
        public String score;
        public String reward_desc;
        public int finish_num;
        public int need_num;
        public int status;
        public int is_lottery;

        /**
         * The text of the reward dialog; without one from the server, the reward as shown in the
         * row.
         */
        public String getRewardDesc() {
            // An empty string counts as missing. For example, no reward_desc and score "100" gives
            // "x100".
            if (reward_desc != null && reward_desc.length() > 0) {
                return reward_desc;
            }
            return "x" + score;
        }
    }
}
