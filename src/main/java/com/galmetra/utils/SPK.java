/*
 * Holds preference key names, plus small helpers that keep counters, one-shot flags and last-seen
 * dates in SP2Util. The counters build their storage key from the caller's key and the limit, and
 * the daily one also adds today's date, so each combination counts on its own. Date helpers
 * compare DateUtils.getTodayDate strings and write today back whenever they report a change.
 */
package com.galmetra.utils;

import android.text.TextUtils;

import com.galmetra.App;
import com.galmetra.control.util.DateUtils;

public class SPK {

  public static final String SHOW_FIRST_WITHDRAW = "show_first_withdraw";
  public static final String SHOW_GUIDE_LOTTERY = "show_guide_lottery";
  public static final String SHOW_GUIDE_NEW_USER_DIALOG = "show_guide_new_user_dialog";
  public static final String SHOW_HOME_DIALOG = "show_home_dialog";
  public static final String DANMU_STATE = "danmu_state";//打开弹幕

  public static final String UID = "uid";
  public static final String AGREE_USER_AGREEMENT = "agree_user_agreement";//同意用户使用协议

  public static final String APP_BOTTOM_TAB="app_bottom_tab";//底部tab

  public static final String MOCK_CHANNEL = "mock_channel";//模拟渠道
  public static final String MOCK_UID = "mock_uid";//模拟uid
  public static final String APP_USE_TIME_2 = "app_use_time_2";//应用使用时长2
  public static final String APP_CRASH_COUNT = "APP_CRASH_COUNT";
  public static final String APP_CRASH_TIME = "APP_CRASH_TIME";
  public static final String LOGIN_COUNT = "LOGIN_COUNT";//登录次数

  public static final String HOME = "home";
  public static final String TASK = "task";



  public static final String FIRST_START_APP_PERMISSION = "first_start_app_permission";

  public static final String IS_NOAD_MODE_1 = "is_noad_mode_1";//无广告模式1
  public static final String LEAVE_APP_CHECK = "LEAVE_APP_CHECK";
  public static final String LEAVE_TIME = "LEAVE_TIME";


  public static final String DEVICE_USER_INFO = "device_user_info"; //设备信息缓存
  public static final String APP_USER_CACHE = "app_user_cache";
  public static final String HUAWEI_CONTROL_THREAD_PROCESS = "huawei_control_thread_process";

  public static final String AD_STRATEGY = "AD_STRATEGY";
  public static final String AD_DIALOG_REPAIR_POSITION = "ad_dialog_repair_position";
  public static final String SPLASH_AD_TIME_OUT = "splash_ad_time_out";
  // long 类型
  public static final String APP_USE_TIME_TOTAL_2 = "app_use_time_total_2";//应用使用总时长2
  public static final String APP_USE_TIME_END_TOTAL_2 = "app_use_time_end_total_2";

  //int 次数用
  public static final String TRACKING_IO_EVENT_1 = "tracking_io_event_1";
  public static final String TRACKING_IO_EVENT_2 = "tracking_io_event_2";
  public static final String TRACKING_IO_EVENT_3 = "tracking_io_event_3";
  public static final String TRACKING_IO_EVENT_4 = "tracking_io_event_4";
  public static final String TRACKING_IO_EVENT_5 = "tracking_io_event_5";
  public static final String TRACKING_IO_EVENT_6 = "tracking_io_event_6";
  public static final String TRACKING_IO_EVENT_7 = "tracking_io_event_7";
  public static final String TRACKING_IO_EVENT_8 = "tracking_io_event_8";
  public static final String TRACKING_IO_EVENT_9 = "tracking_io_event_9";
  public static final String TRACKING_IO_EVENT_10 = "tracking_io_event_10";
  public static final String TRACKING_IO_EVENT_11 = "tracking_io_event_11";
  public static final String TRACKING_IO_EVENT_12 = "tracking_io_event_12";



  public static final String WEB_AD_USE_ALONE_PROCESS = "web_ad_use_alone_process";

  /**
   * 按照计数器判断限量情况
   */
  public static boolean consumeCounter(String key, int limit) {
    // Appending the limit gives each limit its own counter: key "show_home_dialog" with limit 3
    // uses "show_home_dialog3", returning true on the first three calls and false after, while a
    // later call with limit 5 starts again from zero.
    String counterKey = key + limit;
    int count = SP2Util.getInt(counterKey, 0);
    if (count < limit) {
      SP2Util.saveInt(counterKey, count + 1);
      return true;
    }
    return false;
  }

  /**
   * 按天次数消耗
   */
  public static boolean consumeDailyCounter(String key, int limit) {
    // The date in the key makes the count restart each day with no cleanup step; entries for
    // earlier days stay stored.
    String counterKey = key + "_" + DateUtils.getTodayDate() + "_" + limit;
    int count = SP2Util.getInt(counterKey, 0);
    if (count < limit) {
      SP2Util.saveInt(counterKey, count + 1);
      return true;
    }
    return false;
  }

  /**
   * Returns false on the first call for a key and sets the flag, then true on every later call, so
   * callers act when the result is false.
   */
  public static boolean onceFlag(String key) {
    if (SP2Util.getBoolean(key))
      return true;
    SP2Util.saveBoolean(key, true);
    return false;
  }

  public static void saveTodayDate(String key) {
    SP2Util.saveString(key, DateUtils.getTodayDate());
  }

  public static boolean isDateChanged(String key, boolean firstEntryMainViewFlag) {
    // On the first launch with the flag set, this returns false without storing today, so the
    // first later call that finds no stored date still reports a change.
    if (firstEntryMainViewFlag && App.isFirstLaunch())
      return false;
    String today = DateUtils.getTodayDate();
    String lastDate = SP2Util.getString(key);
    // No stored date counts as a change, and today is recorded.
    if (TextUtils.isEmpty(lastDate)) {
      SP2Util.saveString(key, today);
      return true;
    }
    if (lastDate.equals(today))
      return false;
    SP2Util.saveString(key, today);
    return true;
  }

  /***
   * 上次操作时间是否发生在当前天之前
   */
  public static boolean isNewDaySinceLast(String key) {
    return isDateChanged(key, true);
  }


  public static boolean isCrashedRecently(int nearInSecond) {
    long crashTime = SP2Util.getLong(APP_CRASH_TIME);
    // A stored crash time of zero or less means no crash was recorded.
    if (crashTime <= 0) {
      return false;
    }

    long currentTime = System.currentTimeMillis();
    // nearInSecond is multiplied as an int, so it must stay below 2147484 to avoid overflow; e.g.
    // a crash 30000 ms ago with nearInSecond 60 gives 30000 < 60000, which is true.
    return currentTime - crashTime < nearInSecond * 1000;
  }

  public static void incrementLoginCount() {
    int loginCount = SP2Util.getInt(LOGIN_COUNT, 0);
    SP2Util.saveInt(LOGIN_COUNT, loginCount + 1);
  }
}
