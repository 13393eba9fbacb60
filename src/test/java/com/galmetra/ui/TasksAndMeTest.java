/*
 * Robolectric UI tests that drive the app through AppDriver against its local test server,
 * covering the task tab, the me tab's wallet, withdrawals, coin exchange, the lottery and the
 * withdraw record. Each test starts the main screen and usually signs in through the me tab's
 * withdraw button. It then seeds the backend through app.server with coins, cash (in hundredths of
 * a yuan) or right answers, and checks texts, toasts, the selected tab and the requests that
 * reached the server. Pages read balances when shown, so after changing server state the tests
 * switch to tab 0 and back to refresh them. The helpers at the end tap a view and run 800 ms of
 * looper time, play a rewarded video to its end, and draw lottery frames.
 */
package com.galmetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.App;
import com.galmetra.AppDriver;
import com.galmetra.activity.MoreActivity;
import com.galmetra.widget.TabHost;
import com.galmetra.bwguesssong.R;

import standin.AdStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import java.time.Duration;
import java.util.List;

/** Task tab and the "me" tab: tabs, tasks, withdraw, coin exchange, lottery, withdraw record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TasksAndMeTest {
    /**
     * Set per test by startMain; it stays null when a test fails before that call, which is why
     * tearDown checks it.
     */
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void eachTabShowsItsOwnPage() throws Exception {
        startMain();
        // Tab 1 is the task page with the sign-in strip, tab 2 is the me page with the wallet, and
        // tab 0 shows neither.
        app.tab(1);
        assertFalse(app.withText("每日签到").isEmpty());
        assertTrue(app.withText("我的钱包").isEmpty());
        app.tab(2);
        assertFalse(app.withText("我的钱包").isEmpty());
        assertTrue(app.withText("每日签到").isEmpty());
        app.tab(0);
        assertTrue(app.withText("我的钱包").isEmpty() && app.withText("每日签到").isEmpty());
    }

    @Test
    public void guestsGetTheLoginDialogFromSettingsCoinsAndRecords() throws Exception {
        startMain();
        app.tab(2);
        // The debounce is reset before each tap so that all three taps are expected to open the
        // login dialog anew, not only the first.
        for (int id : new int[]{R.id.btn_personal_setting, R.id.btn_coin_to_cash, R.id.txt_cashing_record}) {
            AppDriver.resetLoginDebounce();
            tap(id);
            assertFalse(app.withText("微信一键登录").isEmpty());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // No exchange dialog and no started activity: the guest got no further than the login
        // dialog.
        assertTrue(app.withText("立即兑换").isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withdrawArrivesThenHomeTabAndTheBackendHoldsIt() throws Exception {
        startLoggedIn("小明");
        // grant takes coins then cash; 100 is one yuan, so the 0.3 yuan withdraw leaves 70, shown
        // below as "0.7元".
        app.server.grant(App.getUserInfo().uid, 0, 100);
        // Going to home and back makes the me page load the granted balance.
        app.tab(0);
        app.tab(2);
        app.tapText("0.3元");
        tap(R.id.btn_cashing);
        assertFalse(app.withText("0.3元已到账").isEmpty());
        app.tapText("好的");
        // Confirming the arrival dialog returns to the home tab, so the wallet is no longer on
        // screen.
        assertTrue(tabs().getChildAt(0).isSelected());
        assertTrue(app.withText("我的钱包").isEmpty());
        app.tab(2);
        assertEquals("0.7元", text(R.id.txt_my_money));
        app.tapText("0.3元");
        tap(R.id.btn_cashing);
        // The 0.3 yuan option can be taken only once, so the second try is refused by toast.
        assertEquals("您已提现0.3元", AppDriver.lastToast());
    }

    @Test
    public void withdrawRefusesWithNothingChosenOrTooLowABalance() throws Exception {
        startLoggedIn("小红");
        tap(R.id.btn_cashing);
        assertEquals("请先选择提现金额", AppDriver.lastToast());
        app.tapText("5元");
        tap(R.id.btn_cashing);
        assertEquals("余额不足，快去猜歌赚钱吧", AppDriver.lastToast());
        app.tapText("1元");
        tap(R.id.btn_cashing);
        // With a zero balance, 1 yuan is still expected to give the seven-day sign-in rule, not
        // the low-balance message.
        assertEquals("连续签到7天可提现", AppDriver.lastToast());
        // None of the three refusals sent a withdraw request to the backend.
        assertNull(app.server.lastRequest("POST v1/cash/wechat"));
        // Each tap binds the grids again: the 0.3 yuan guide keeps one pulse, not one a bind.
        RecyclerView grid = app.top.findViewById(R.id.grid_cashing);
        for (int tap = 0; tap < 2; tap++) {
            grid.getChildAt(1).performClick();
            AppDriver.assertOnePulseAShownGuide(grid, R.id.iv_guide_withdraw);
        }
    }

    @Test
    public void coinsExchangeForCashFromAThousandUp() throws Exception {
        startLoggedIn("小刚");
        // 2500 coins can be exchanged only in whole thousands: 2000 go, 500 stay, and the 2000 are
        // worth 0.02 yuan.
        app.server.grant(App.getUserInfo().uid, 2500, 0);
        app.tab(0);
        app.tab(2);
        tap(R.id.btn_coin_to_cash);
        assertFalse(app.withText("本次可兑换2000金币").isEmpty());
        app.tapText("立即兑换");
        assertEquals("兑换成功", AppDriver.lastToast());
        app.tab(0);
        app.tab(2);
        assertEquals("500", text(R.id.txt_my_cash));
        assertEquals("0.02元", text(R.id.txt_my_money));
        tap(R.id.btn_coin_to_cash);
        app.tapText("立即兑换");
        // The remaining 500 coins are under a thousand, so the exchange is refused and its dialog
        // closes.
        assertEquals("金币少的可怜，赚取更多金币再来兑换吧~", AppDriver.lastToast());
        assertTrue(app.withText("立即兑换").isEmpty());
    }

    @Test
    public void recordListShowsTheNewestWithdrawFirst() throws Exception {
        startLoggedIn("小丽");
        // 600 is 6 yuan, enough for 0.3 then 5 yuan.
        app.server.grant(App.getUserInfo().uid, 0, 600);
        app.tab(0);
        app.tab(2);
        for (String amount : new String[]{"0.3元", "5元"}) {
            app.tapText(amount);
            tap(R.id.btn_cashing);
            app.tapText("好的");
            // Each confirmed withdraw returns to the home tab, so the loop goes back to the me tab
            // before the next one.
            app.tab(2);
        }
        tap(R.id.txt_cashing_record);
        // The record list opens in MoreActivity; the driver follows it for up to 5 s, then waits
        // for the list to load.
        app.follow(MoreActivity.class, 5000);
        app.idle(1000);
        List<TextView> rows = app.withText("元");
        // The newest withdraw (5 yuan) is expected first, the 0.3 yuan one second.
        assertEquals("+5元", rows.get(0).getText().toString());
        assertEquals("+0.3元", rows.get(1).getText().toString());
    }

    @Test
    public void lotteryRowBeforeEnoughSongsSaysHowManyAreLeft() throws Exception {
        startLoggedIn("小军");
        app.server.grantRightAnswers(App.getUserInfo().uid, 5);
        app.tab(0);
        app.tab(2);
        app.top.findViewById(R.id.reward_recyclerview).findViewById(R.id.ib_task_btn).performClick();
        app.idle(300);
        // With 5 right answers the toast says 15 are left, so the lottery row needs 20.
        assertEquals("还差15首即可提现", AppDriver.lastToast());
    }

    @Test
    public void lotteryDrawWinsCashToWithdrawThenCoins() throws Exception {
        startLoggedIn("小彬");
        // 40 right answers pass the lottery's threshold; the first draw is expected to win 0.3
        // yuan and the second 900 coins.
        app.server.grantRightAnswers(App.getUserInfo().uid, 40);
        app.tab(0);
        app.tab(2);
        drawLottery();
        assertFalse(app.withText("可提现0.3").isEmpty());
        app.tapText("立即提现");
        assertEquals("提现成功，已到账微信零钱", AppDriver.lastToast());
        app.tab(0);
        app.tab(2);
        drawLottery();
        assertFalse(app.withText("获得金币奖励900").isEmpty());
        app.tapText("确定");
        assertTrue(tabs().getChildAt(0).isSelected());
        app.tab(2);
        assertEquals("900", text(R.id.txt_my_cash));
    }

    /**
     * Taps the lottery row, then the grid's centre card once its result is in, and draws a frame
     * every 70 ms, as the device would, until the spin stops.
     */
    private void drawLottery() {
        // Opens the lottery dialog, whose plate view is looked up in the latest dialog below.
        app.top.findViewById(R.id.reward_recyclerview).findViewById(R.id.ib_task_btn).performClick();
        app.idle(500);
        View grid = ShadowDialog.getLatestDialog().findViewById(R.id.luck_plate_view);
        Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
        // A first draw onto a bitmap of the view's size runs the plate's drawing before the touch.
        grid.draw(canvas);
        // The touch goes to the centre of the plate, where the start card is.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, grid.getWidth() / 2f, grid.getHeight() / 2f, 0));
        app.idle(300);
        // At most 100 frames of 70 ms, about 7 s; the loop stops early once the dialog closes and
        // the plate leaves the window.
        for (int frame = 0; frame < 100 && grid.isAttachedToWindow(); frame++) {
            grid.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(70));
        }
        app.idle(300);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void passTaskClaimShowsItsRewardAndUnfinishedOnesSayWhatIsLeft() throws Exception {
        startLoggedIn("小芳");
        app.server.grantRightAnswers(App.getUserInfo().uid, 20);
        app.tab(1);
        assertButtonShows("累计猜对30首歌", R.drawable.not_complete);
        app.tapRowButton("累计猜对30首歌");
        // 20 right answers against the 30-song task leave 10.
        assertEquals("还差10首歌即可提现", AppDriver.lastToast());
        // Grants add up: 20 and 40 make 60, so the 30 and 50 tasks are done and the 100 task lacks
        // 40.
        app.server.grantRightAnswers(App.getUserInfo().uid, 40);
        app.tab(0);
        app.tab(1);
        assertButtonShows("累计猜对30首歌", R.drawable.icon_zb_btn_lq);
        app.tapRowButton("累计猜对30首歌");
        app.tapText("直接领取");
        app.idle(1500);
        assertFalse(app.withText("+600金币").isEmpty());
        app.tapRowButton("累计猜对100首歌");
        assertEquals("还差40首歌即可瓜分", AppDriver.lastToast());
        app.tapRowButton("累计猜对50首歌");
        assertFalse(app.withText("获得瓜分奖励500金币").isEmpty());
        app.tapText("确定");
        assertTrue(tabs().getChildAt(0).isSelected());
        app.tab(1);
        // Once claimed, the 30-song task's button shows the claimed image.
        assertButtonShows("累计猜对30首歌", R.drawable.btn_ylq_new);
    }

    /** The row's button shows the server's image for its status: its left edge has the placeholder's colour. */
    private void assertButtonShows(String words, int drawable) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) app.rowButton(words)).getDrawable()).getBitmap();
        Bitmap want = BitmapFactory.decodeResource(app.top.getResources(), drawable);
        // Both bitmaps are sampled at the same fraction of their size, an eighth across and
        // halfway down, so a scaled bitmap still matches.
        assertEquals(want.getPixel(want.getWidth() / 8, want.getHeight() / 2), shown.getPixel(shown.getWidth() / 8, shown.getHeight() / 2));
    }

    @Test
    public void signInAndDailyTaskClaimPlayTheVideoThenPay() throws Exception {
        startLoggedIn("小雨");
        app.server.grantRightAnswers(App.getUserInfo().uid, 10);
        app.tab(1);
        tap(R.id.iv_get_reward);
        // Sign-in and the daily task pay only after the rewarded video ends.
        watchVideo();
        assertFalse(app.withText("+100金币").isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        app.tapRowButton("猜对歌曲");
        watchVideo();
        assertFalse(app.withText("+500金币").isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        app.tab(0);
        app.tab(1);
        tap(R.id.iv_get_reward);
        // Both claims were made today, so the second round is refused by toast.
        assertEquals("未到领奖时间，请稍后", AppDriver.lastToast());
        app.tapRowButton("猜对歌曲");
        assertEquals("今日已领取，明日再来吧~", AppDriver.lastToast());
    }

    /** On a narrow screen, scrolled both ways, the sign strip draws its line through every day but the outer ends. */
    @Test
    @Config(qualifiers = "w110dp-h1600dp")
    public void signStripKeepsItsLineWhenScrolled() throws Exception {
        startMain();
        app.tab(1);
        RecyclerView days = app.top.findViewById(R.id.sign_recycler);
        // Twenty steps of 20 px right, then twenty back left, with a check of the visible days
        // after each direction.
        for (int step : new int[]{20, -20}) {
            for (int k = 0; k < 20; k++) {
                days.scrollBy(step, 0);
                app.idle(50);
            }
            for (int i = 0; i < days.getChildCount(); i++) {
                int day = days.getChildAdapterPosition(days.getChildAt(i));
                // Only day 0 hides its left connector and only the last day hides its right one.
                assertEquals(day == 0 ? View.GONE : View.VISIBLE, days.getChildAt(i).findViewById(R.id.tv_left_bg).getVisibility());
                assertEquals(day == days.getAdapter().getItemCount() - 1 ? View.GONE : View.VISIBLE,
                        days.getChildAt(i).findViewById(R.id.tv_right_bg).getVisibility());
            }
        }
    }

    @Test
    public void levelRewardOffersItsAdThenPaysPlainOrDoubledByVideo() throws Exception {
        startLoggedIn("小雷");
        // 10 right answers unlock one level reward; the second 10 unlock the next.
        app.server.grantRightAnswers(App.getUserInfo().uid, 10);
        app.tab(1);
        app.tapRowButton("闯关奖励");
        assertFalse(app.withText("300金币").isEmpty());
        app.tapText("直接领取");
        app.idle(1500);
        assertFalse(app.withText("+300金币").isEmpty());
        ShadowDialog.getLatestDialog().dismiss();
        app.server.grantRightAnswers(App.getUserInfo().uid, 10);
        app.tab(0);
        app.tab(1);
        app.tapRowButton("闯关奖励");
        // Choosing to go on pays by video, doubling the 300 coins to 600.
        app.tapText("继续猜歌");
        watchVideo();
        assertFalse(app.withText("+600金币").isEmpty());
    }

    @Test
    public void dailyTaskUnfinishedShowsItsTips() throws Exception {
        startLoggedIn("小东");
        app.tab(1);
        app.tapRowButton("观看视频");
        assertEquals("观看视频5次", AppDriver.lastToast());
    }

    /** Starts the app and signs in from the login dialog that the me tab's withdraw button opens for a guest. */
    private void startLoggedIn(String nickname) throws Exception {
        startMain();
        app.tab(2);
        // For a guest, the withdraw button opens the login dialog that loginAsWechat then answers.
        tap(R.id.btn_cashing);
        app.loginAsWechat(nickname);
    }

    /** Launches the app as StartApp does and runs it to the main screen. */
    private void startMain() throws Exception {
        app = new AppDriver().startServer();
        app.startMain();
    }

    private TabHost tabs() {
        return app.top.findViewById(R.id.th_home_tab);
    }

    private void tap(int id) {
        app.top.findViewById(id).performClick();
        // 800 ms of looper time lets the click's requests and dialogs finish before the test reads
        // the screen.
        app.idle(800);
    }

    private String text(int id) {
        return ((TextView) app.top.findViewById(id)).getText().toString();
    }

    /** Lets the rewarded video play to its end, then the app claim its reward. */
    private void watchVideo() {
        // The first idle starts the video; AdStandIn.videoMillis plus 500 ms on the main looper
        // plays it past its end; the last idle lets the claim return.
        app.idle(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdStandIn.videoMillis + 500));
        app.idle(1500);
    }
}
