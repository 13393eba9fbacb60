/*
 * The balance page: amounts as text, two lists of withdrawal options, lottery rows and the daily
 * video task.
 */
package com.galmetra.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The balance page: money, coins, withdrawal options, lottery rows and the daily video task.
 */
public class WithdrawData {

    public String money;
    public String score;
    /**
     * The notice and the lists start empty rather than null when this constructor builds the
     * object; daily_video has no default.
     */
    public String cash_notice = "";
    public List<CashConfigBean> clock_cash = new ArrayList<>();
    public List<CashConfigBean> common_cash = new ArrayList<>();
    public List<LotteryInfo> lottery_info = new ArrayList<>();
    public DailyVideo daily_video;

    public static class DailyVideo {
        public String desc;
        public String slogan;
        public String tag;
        public int need_num;
        public int finish_num;
    }
}
