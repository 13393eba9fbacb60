/*
 * Holds the shared string keys for bundles, extras and preferences, the share-target codes, the
 * coin-to-cash rate and nested groups of type tags for reward videos, home dialogs and tracking.
 * MoreActivity uses WEBVIEW_URL, TASK_ID, IS_SHOW_TIME_RECORD, baidu_appid and WEBVIEW_TITLE as
 * bundle keys when it opens web pages. Because these are interface fields, each one is implicitly
 * public static final.
 */
package com.galmetra;

public interface Constans {


    /**
     * url 带参数
     */
    String NEED_PARAM = "need_param";
    String TASK_ID = "task_id";
    String WEBVIEW_URL = "url";
    String WEBVIEW_html_data = "html_data";

    /**
     * 参数
     */
    String WEBVIEW_TITLE = "title";
    String ENABLE_SWIPE_BACK = "enable_swipe_back";

    /**
     * tab 红点
     */
    String home_red = "home_red";
    String break_red = "break_red";

    String daily_task = "daily_task";
    String cg_task_win = "cg_task_win";

    String times_sign = "times_sign";

    String IS_SHOW_TIME_RECORD = "is_show_time_record";

    //金币兑换成现金的目前比例 10W 个金币 = 1元
    double exchange_rate = 100000;

    /**
     * 是否已经阅读了表彰信
     */
    String IS_REWARD_READ = "is_reward_read";
    String baidu_appid = "baidu_appid";
    String toutiao_app_id = "YOUR_TOUTIAO_APP_ID";
    String URL_TYPE = "url_type";
    String topon_app_id = "YOUR_TOPON_APP_ID";
    /**
     * youliangbao_app_id and gdt_app_id both hold "app_id", so as keys in one bundle or preference
     * store they name the same entry.
     */
    String youliangbao_app_id = "app_id";
    String gdt_app_id = "app_id";

    String topon = "topon";
    String WAKE_APP = "WAKE_APP";

    /**
     * Share-target codes. The value 7 is not assigned here, and WXF_PIC is 8.
     */
    int WXF = 1;
    int WX = 2;
    int SINA = 3;
    int QQ_ZONE = 4;
    int QQ = 5;
    int WX_PIC = 6;
    int WXF_PIC = 8;

    /**
     * A static interface method is called as Constans.getAppType() and is not inherited by types
     * that implement Constans. The same holds for getUserTokenFileName.
     */
    static String getAppType() {
        return "guess_song";
    }

    static String getUserTokenFileName() {
        return "guess_song.dat";
    }


    /**
     * The tag "lucky_turntable" appears in RewardVideoType, HomeDialogType and TrackType. A bare
     * string therefore does not tell which group it came from.
     */
    interface RewardVideoType {
        String ACT_TIME_LIMIT = "act_time_limit";
        String TIME_RED_PACKET = "time_red_packet";
        String LUCKY_TURNTABLE_DOUBLE = "lucky_turntable_double";
        String LUCKY_TURNTABLE = "lucky_turntable";
    }


    interface HomeDialogType {
        String DAY_SIGN = "day_sign";
        String LUCKY_TURNTABLE = "lucky_turntable";
        String CASH_AIM = "cash_aim";
        String PIGGY_BANK = "piggy_bank";
    }


    interface TrackType {
        /**
         * BREAK_RED and CG_TASK_WIN have the same values as the top-level break_red and
         * cg_task_win keys.
         */
        String BREAK_RED = "break_red";
        String DAY_SIGN = "day_sign";
        String LUCKY_TURNTABLE = "lucky_turntable";
        String PIGGY_BANK = "piggy_bank";
        String CG_TASK_WIN = "cg_task_win";
        String RED = "red";
        String QY_CASH = "qy_cash";
        String CONTINUE_RED = "continue_red";
        String CASH = "cash";
        String CASH_AIM = "cash_aim";
        String DAILY_DIVIDEND = "daily_dividend";
    }
}
