/*
 * Checks the home tab's reward entries against the local backend. Each test first runs
 * startLoggedIn with preset progress, opens an entry by its label and taps views found by resource
 * id name. The helpers views, view, text and tap search every visible window root, so views inside
 * dialogs are found too, and view takes the last match as the topmost. dismissAll closes every
 * shown dialog between steps. The uid read from the home_ability request seeds the server's
 * progress and can change it again during a test.
 */
package com.galmetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.galmetra.App;
import com.galmetra.AppDriver;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.AdStandIn;

/** The home tab's piggy bank, daily sign, lucky turntable, cash aim 12 yuan and qianyuan entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
    private final AppDriver app = new AppDriver();
    /**
     * The device user's uid, read in startLoggedIn before login; tests use it to change server
     * progress mid-test.
     */
    private String uid;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void piggyBankClaimsItsCoinsOnceADay() throws Exception {
        // 300 coins in the pot, no right answers and no turns used.
        startLoggedIn(300, 0, 0);
        app.tapText("存钱罐");
        assertEquals("300", text("piggy_score_text"));
        tap("piggy_state_img");
        assertFalse(app.withText("+300金币").isEmpty());
        // the home entries take the first tap in 2 s, the pot's own reopening tap too: a user reads first
        app.idle(2000);
        tap("get_reward");
        app.idle(2500);
        // the pot reopens with the fresh user info: empty, and the claim is refused until tomorrow
        assertEquals("0", text("piggy_score_text"));
        tap("piggy_state_img");
        assertEquals("明日可领", AppDriver.lastToast());
    }

    @Test
    public void dailySignPlaysAVideoThenPaysAndSignsOnlyOnce() throws Exception {
        startLoggedIn(0, 0, 0);
        app.tapText("每日签到");
        assertFalse(app.withText("第6天").isEmpty());
        tap("get_reward");
        app.idle(1500);
        assertFalse(app.withText("+100金币").isEmpty());
        // The coins came through a video: the last video request has type day_sign.
        assertEquals("day_sign", app.server.lastRequest("POST v1/task/video_ad_v109").get("type"));
        dismissAll();
        // Waits 2.1 s so the entries' 2 s first-tap guard has passed before reopening.
        app.idle(2100);
        app.tapText("每日签到");
        tap("get_reward");
        assertEquals("今日已签到", AppDriver.lastToast());
    }

    @Test
    public void luckyTurntableStopsOnTheServersPrizeAndRefusesWithoutTurns() throws Exception {
        // Three right answers and three turns used.
        startLoggedIn(0, 3, 3);
        app.tapText("幸运转盘");
        assertFalse(app.withText("剩余次数：2").isEmpty());
        tap("start_turntable");
        app.idle(5500);
        // the server picks prize index (turnsUsed * 3 + right) % 8 = 4: 1000 coins
        assertFalse(app.withText("1000金币").isEmpty());
        // Sets turns used to 5 while keeping three right answers; once reopened, the turntable
        // shows none left.
        app.server.progress(uid, 3, 0, 5);
        tap("iv_close");
        app.idle(3500);
        assertFalse(app.withText("剩余次数：0").isEmpty());
        tap("start_turntable");
        assertEquals("抽奖次数不足，请重置次数后再抽", AppDriver.lastToast());
    }

    @Test
    public void luckyTurntableWithForcedVideoSpinsToThePrizeTheVideoRewardNames() throws Exception {
        // One right answer and no turns used, which gives prize index 1 in the comment below.
        startLoggedIn(0, 1, 0);
        app.server.config.put("turntable_force_video", 1);
        app.tapText("幸运转盘");
        tap("start_turntable");
        app.idle(6500);
        // prize index (0 * 3 + 1) % 8 = 1: 200 coins, paid by the video reward
        assertFalse(app.dump(), app.withText("200金币").isEmpty());
        assertEquals("lucky_turntable", app.server.lastRequest("POST v1/task/video_ad_v109").get("type"));
    }

    @Test
    public void cashAimShowsProgressTasksAndStatisticsAndRefusesBelow12Yuan() throws Exception {
        startLoggedIn(0, 0, 0);
        app.tapText("提现12元");
        assertFalse(app.withText("0.0元/12.0元").isEmpty());
        assertFalse(app.withText("完成前一天任务后解锁").isEmpty());
        assertFalse(app.withText("观看3次视频").isEmpty());
        // views collects in tree order, so index 1 is the second task button; the assertion checks
        // that its video request carries the action cash_aim_1_2.
        List<View> buttons = views("task_state_btn");
        buttons.get(1).performClick();
        app.idle(1500);
        assertEquals("cash_aim_1_2", app.server.lastRequest("POST v1/task/video_ad_v109").get("action"));
        dismissAll();
        app.idle(2100);
        app.tapText("提现12元");
        // Reopened, the task shows one of its three videos counted.
        assertFalse(app.withText("(1/3)").isEmpty());
        tap("withdraw_12_statistics");
        assertNotNull(view("pay_total_money"));
        dismissAll();
        app.idle(2100);
        app.tapText("提现12元");
        tap("withdraw_progress_btn");
        assertEquals("满12元才可以提现", AppDriver.lastToast());
    }

    @Test
    public void qianyuanShowsTheCountAndClaimsEachMilestoneOnce() throws Exception {
        // 2000 right answers meets the milestone, so the first claim pays and the second is
        // refused.
        startLoggedIn(0, 2000, 0);
        app.tapText("千元奖励");
        assertFalse(app.withText("当前累计猜对歌曲数量：2000首").isEmpty());
        app.tapText("领取奖励");
        assertEquals("领取成功，获得10000金币", AppDriver.lastToast());
        app.tapText("领取奖励");
        assertEquals("当前累计猜对2000首，满2000首可领取", AppDriver.lastToast());
    }

    /**
     * Launches the app, closes the guide, sets the device user's progress on the backend, then taps
     * the piggy bank as a guest and signs in: the WeChat app is played by handing WXEntryActivity
     * the SendAuth response WeChat would send.
     */
    private void startLoggedIn(int piggy, int right, int turnsUsed) throws Exception {
        AdStandIn.videoMillis = 300;
        // sounds play from raw resources: give Robolectric's player a length for any of them
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        app.startServer();
        app.startMain();
        // The guide shows only on first run, so its tap is conditional.
        if (!app.withText("去完成").isEmpty()) {
            app.tapText("去完成");
        }
        // The first home_ability request carries the device uid, read before any login.
        uid = app.server.lastRequest("POST v1/home/home_ability").get("uid");
        app.server.progress(uid, right, piggy, turnsUsed);
        app.tapText("存钱罐");
        app.tapText("微信一键登录");
        // WeChat comes up over the app, which pauses, and the app resumes when WeChat answers
        android.app.Activity main = app.top;
        new android.app.Instrumentation().callActivityOnPause(main);
        // The server issues a code it will accept, and answerLogin hands it over with ERR_OK.
        app.answerLogin(BaseResp.ErrCode.ERR_OK, app.server.issueWechatCode("p10"));
        // the whole resume the system runs (Instrumentation.callActivityOnResume alone leaves the fragments paused)
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(main, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "back from WeChat"));
        app.idle(2500);
        // After login the app's user has the device uid, so the progress set before login belongs
        // to the signed-in user.
        assertEquals(uid, App.getUserInfo().uid);
    }

    private List<View> views(String id) {
        List<View> found = new java.util.ArrayList<>();
        // Resolves the id name at run time; getIdentifier gives 0 for an unknown name.
        int res = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (View root : app.roots()) {
            collect(root, res, found);
        }
        return found;
    }

    private static void collect(View v, int id, List<View> out) {
        // Views that are not VISIBLE are skipped together with their subtrees, so hidden layouts
        // never match.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The topmost visible view with this id. */
    private View view(String id) {
        List<View> found = views(id);
        // Fails with a dump of every root when no visible view has the id.
        assertTrue("no view #" + id + " in:\n" + app.dump(), !found.isEmpty());
        return found.get(found.size() - 1);
    }

    private String text(String id) {
        return ((android.widget.TextView) view(id)).getText().toString();
    }

    private void tap(String id) {
        view(id).performClick();
        // Idles 1000 ms after every tap so the dialog or request it starts has run.
        app.idle(1000);
    }

    private void dismissAll() {
        // Dismisses every dialog Robolectric recorded as shown, then idles 300 ms for the home tab
        // to settle.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        app.idle(300);
    }
}
