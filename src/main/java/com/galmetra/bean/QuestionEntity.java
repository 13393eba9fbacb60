/*
 * Holds one question's data: the play URL, answer choices, right answer, and reward, lottery and
 * task side data. It implements Serializable so it can be written whole, and that only succeeds if
 * every object it references is Serializable too.
 */
package com.galmetra.bean;

import com.galmetra.bean.ad.AdPosition;

import java.io.Serializable;
import java.util.List;

public class QuestionEntity implements Serializable{


    public String title;
    public String id;
    public String play_url;
    public int game_level;
    public String right_answer;
    public int next_extract;
    public String question_id;
    public List<AnswerListBean> answer_list;

    public int total_game_count;//总共猜歌题目数,

    public MusicCompleteDataBean music_complete_data;
    public int music_complete;//大于0表示听完了

    public RedInfo red_info;
    public LotteryInfo lottery_info;
    public int continue_reward;//连续猜对奖励平台币  >0即有，空弹框自动切换

    public CashTaskConfig cash_task_config;

    public CgTaskInfo cg_task_info;

    //下一首歌对应的抽奖难度等级
    public int next_luck_level;

    public AdPosition reward_video_ad;

    /**
     * These getters return the stored references and values as they are, with no copying or
     * defaults; fields without getters are read directly.
     */
    public List<AnswerListBean> getAnswer_list() {
        return answer_list;
    }

    public int getGame_level() {
        return game_level;
    }


    public int getNext_extract() {
        return next_extract;
    }

    public int getNext_luck_level() {
        return next_luck_level;
    }

    public String getPlay_url() {
        return play_url;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal_game_count() {
        return total_game_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * As non-static inner classes, CgTaskInfo and RedInfo each keep a reference to their enclosing
     * QuestionEntity, and serializing one writes that enclosing object as well.
     */
    public class CgTaskInfo implements Serializable {

        public String title;
        public String type;
        /**
         * status is held as a String, so its progress codes must be compared as text, for example
         * "2".equals(status).
         */
        public String status;//进度：0进行中，2待领取,3已领取
        public int finish_num;//完成猜歌数,
        public int need_num;//待完成猜歌数,
        public int next_cg_task_num;//下一个猜歌任务的猜歌次数,
        public int is_lottery;//是否抽奖 1 需要抽奖
    }

    public class RedInfo implements Serializable {
        public String type;
        public String red_status;//满足抽奖：0，抽奖中：1,红包倒计时：2,激励视频点击激活：3，激励视频倒计时：4,幸运值倒计时（非首次）：5

    }
}
