/*
 * Groups the home screen feature entries, one nested holder per feature, each tagged by a type
 * string. The class only holds data; nothing here sets or checks its fields.
 */
package com.galmetra.bean;

public class HomeAbility {

    /**
     * Any of these holders is null when the matching entry was never set.
     */
    public DailyDividend daily_dividend;
    public QyCash qy_cash;
    public LuckyTurntable lucky_turntable;
    public PiggyBank piggy_bank;
    public TimeRedPacket time_red_packet;
    public CashAim cash_aim;
    public CgTaskWin cg_task_win;
    public DaySign day_sign;
    public ContinueRed continue_red;

    public static class DailyDividend {
        public String type;//daily_dividend日常分红,

    }

    public static class QyCash {
        public String type;//qy_cash企业预留金,
    }

    public static class LuckyTurntable {
        public String type;//lucky_turntable幸运转盘
        /**
         * Boxed Integer fields in these holders can be null, which stays distinct from 0; unboxing
         * a null one into an int throws a NullPointerException.
         */
        public Integer turn_count;//剩余转盘次数
    }

    public static class PiggyBank {
        public Integer piggy_score;//储蓄罐当前金币数量,null：未开通
        /**
         * status is a primitive int, so it reads 0 when unset, unlike the Integer piggy_score
         * above.
         */
        public int status;
        public String type;//piggy_bank储蓄罐
    }

    public static class DaySign {
        public String type;//day_sign 签到,
    }

    public static class CashAim {
        public int status;
        public String type;//cash_aim 开通提现目标
    }

    public static class CgTaskWin {
        public String type;//cg_task_win 领红包,
        public Integer status;//红包领取状态,1待领取,2倒计时,3已完成
        public Integer finish_num;//完成猜歌数,
        public Integer need_num;//待完成猜歌数,
        public Integer next_cg_task_num;//下一个猜歌任务的猜歌次数,
    }

    public static class TimeRedPacket {
        public String type;//time_red_packet限时红包,
        public Integer status;//红包领取状态,1待领取,2倒计时,3已完成
        public Integer countdown;//当前时间距离发红包剩余时间戳
    }

    public static class ContinueRed {

        public String type;//continue_red_win 连续猜歌正确领取红包
        public Integer reward_type;//奖励类型 0直接奖励,1 看视频,2试吧领取
        public Integer click_interval;//每次点击间隔 毫秒
        public Integer click_count;//点击次数
        public Integer rounds;//轮数
        public Integer countdown;//当前时间距离发红包剩余时间戳
    }

}
