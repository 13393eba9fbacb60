/*
 * Drives the home tab end to end under Robolectric through an AppDriver, which holds the top
 * activity, a local backend server and the main-looper clock. Each test starts with home(): it
 * sets the ad video length and the media player's song length, starts the server and the main
 * screen, and closes the first-run guide. The test then taps views, idles the looper and checks
 * texts, visibility and the last request the server recorded. login() and answerRight() only work
 * after home() has run. AdStandIn's static timings and failing positions outlive a test, so stop()
 * puts them back.
 */
package com.galmetra.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.galmetra.App;
import com.galmetra.AppDriver;
import com.galmetra.activity.MainActivity;
import com.galmetra.activity.SplashActivity;
import com.galmetra.bean.QuestionEntity;
import com.galmetra.bwguesssong.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.adapter.recycler.AnswerListAdapter;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.helper.MediaPlayerHelper;
import com.galmetra.helper.RewardVideoAdManager;
import com.galmetra.network.ApiClient;
import com.galmetra.utils.AppUserInfoManager;

import standin.AdStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Game jobs on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own driver, server and
     * recorded requests; only the statics reset in stop() carry over.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        // Puts back the 200 ms load time and clears the failing positions that
        // rewardVideoLoadLimit changes, so a later test in the same JVM starts from the defaults.
        AdStandIn.loadMillis = 200;
        AdStandIn.failingPositions.clear();
        app.stop();
    }

    /**
     * The home tab shows the backend's question, answers and withdraw progress and plays its song.
     * Guest → login; right → reward dialog, coins grow; wrong → error dialog, relive by video;
     * network error → its dialog. The danmu switch.
     */
    @Test
    public void questionAndAnswers() throws Exception {
        // Before login the home tab already shows question one, no right answers and four answer
        // rows, all taken from the server's question for the device uid.
        home();
        assertFalse(app.withText("第1首").isEmpty());
        assertFalse(app.withText("猜对歌曲数: 0").isEmpty());
        assertEquals(4, ((RecyclerView) app.top.findViewById(R.id.recycler_question_new)).getChildCount());
        // rightAnswer is looked up on the server by App.getUid(), so this check holds whichever
        // answer the server picked for this uid.
        assertFalse(app.withText(app.server.rightAnswer(App.getUid())).isEmpty());
        assertFalse(app.withText("再赚0.3元可提现").isEmpty());
        assertTrue(MediaPlayerHelper.getDefaultInstance().mediaPlayer.isPlaying());
        // stop() ends the song on the player's own thread.
        MediaPlayerHelper.getDefaultInstance().stop();
        // Idles 300 ms so the stop posted to the player's thread runs before isPlaying is read
        // again.
        app.idle(300);
        assertFalse(MediaPlayerHelper.getDefaultInstance().mediaPlayer.isPlaying());
        // The right answer's guide keeps one pulse through rebinds, and a guide that hides stops pulsing.
        RecyclerView answers = app.top.findViewById(R.id.recycler_question_new);
        AnswerListAdapter adapter = (AnswerListAdapter) answers.getAdapter();
        // Two rebinds in a row: a pulse that restarted on every bind would show up as more than
        // one pulse on the guide.
        for (int bind = 0; bind < 2; bind++) {
            adapter.notifyDataSetChanged();
            AppDriver.assertOnePulseAShownGuide(answers, R.id.img_guide_item);
        }
        // Clearing the selected answer hides the guide, and the same assertion then checks that
        // its pulse stopped.
        adapter.setSelectedAnswerId(null);
        AppDriver.assertOnePulseAShownGuide(answers, R.id.img_guide_item);
        // The danmu switch hides the barrage, and a second tap fetches and shows it again.
        app.top.findViewById(R.id.danmu_switch).performClick();
        app.idle(500);
        assertEquals(View.GONE, app.top.findViewById(R.id.barrageView).getVisibility());
        // Keeps the map the server recorded for the danmu request; the identity check below passes
        // only if the second tap made the server record a new request.
        java.util.Map<String, String> danmu = app.server.lastRequest("POST v1/game/danmu");
        app.top.findViewById(R.id.danmu_switch).performClick();
        app.idle(1500);
        assertEquals(View.VISIBLE, app.top.findViewById(R.id.barrageView).getVisibility());
        // The list is fetched again (its rows scroll past with the clock; WidgetsTest checks them).
        assertTrue(danmu != null && danmu != app.server.lastRequest("POST v1/game/danmu"));

        // A guest's answer tap opens the login dialog instead of submitting, which is why no
        // submit_answer request is recorded.
        app.tapText("康定情歌");
        assertFalse(app.withText("微信一键登录").isEmpty());
        assertNull(app.server.lastRequest("POST v1/game/submit_answer"));
        login();

        // Once logged in, the right answer pays 100 coins, and continuing moves to question two
        // with one right answer.
        app.tapText(app.server.rightAnswer(App.getUid()));
        app.idle(1000);
        assertFalse(app.withText("+100金币").isEmpty());
        app.tapText("继续猜歌");
        app.idle(2000);
        assertFalse(app.withText("第2首").isEmpty());
        assertFalse(app.withText("猜对歌曲数: 1").isEmpty());
        assertEquals("100", ((TextView) app.top.findViewById(R.id.coin_tv_et)).getText().toString());

        String right = app.server.rightAnswer(App.getUid());
        TextView wrong = null;
        RecyclerView rows = app.top.findViewById(R.id.recycler_question_new);
        // Walks the rows from the first and stops at the first answer text that differs from the
        // right one; if row 0 holds the right answer, row 1 is taken.
        for (int k = 0; wrong == null || wrong.getText().toString().equals(right); k++) {
            wrong = rows.getChildAt(k).findViewById(R.id.tv_answer);
        }
        String wrongName = wrong.getText().toString();
        app.tapText(wrongName);
        app.idle(1000);
        assertFalse(app.withText("回答错误").isEmpty());
        // The revive video keeps the player on question two, and the wrong answer it picked stays
        // selected.
        app.tapText("看视频复活");
        app.idle(2000);
        assertFalse(app.withText("恭喜获得").isEmpty());
        app.tapText("继续猜歌");
        app.idle(2000);
        assertFalse(app.withText("第2首").isEmpty());
        assertTrue(app.withText(wrongName).get(0).isSelected());

        // With the server stopped, the next answer's request fails and the app shows its network
        // error text.
        app.server.stop();
        app.tapText(right);
        app.idle(2000);
        assertFalse(app.withText("网络异常，请稍后再试").isEmpty());
    }

    /** The backend's question, its answers, red info and cash task too, travels in a Bundle. */
    @Test
    public void questionTravelsInABundle() throws Exception {
        app.startServer();
        // Fetches question 0 straight through the API client against the started server, outside
        // any activity.
        QuestionEntity question = ApiClient.INSTANCE.getApiService().fetchQuestion(0, null).blockingFirst().getItems();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", question);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        // Rewinds to position 0 before reading; without the rewind readBundle would start after
        // the written data.
        parcel.setDataPosition(0);
        // Reads with the test's class loader so the Serializable entity classes resolve, then
        // compares nested fields to show that red_info, cash_task_config and answer_list survive
        // the round trip.
        QuestionEntity back = (QuestionEntity) parcel.readBundle(getClass().getClassLoader()).getSerializable("question");
        assertEquals(question.red_info.type, back.red_info.type);
        assertEquals(question.cash_task_config.title, back.cash_task_config.title);
        assertEquals(question.answer_list.get(0).answer_name, back.answer_list.get(0).answer_name);
    }

    /**
     * The time red packet opens at once, is claimed through its dialog and a video, then counts
     * down and ignores taps; the song-count task claims nothing before ten right answers, then pays;
     * the floating red packet pays once for each five right answers, then hides.
     */
    @Test
    public void redPackets() throws Exception {
        home();
        // As a guest, the avatar tap opens the login dialog, and login() completes it.
        app.top.findViewById(R.id.user_avatar_layout).performClick();
        app.idle(300);
        login();
        TextView timeLabel = app.top.findViewById(R.id.time_red_packet_text);
        // Before any claim the time red packet is open, so its label shows the claim text.
        assertEquals("领取红包", timeLabel.getText().toString());
        timeLabel.performClick();
        app.idle(1000);
        app.tapText("看视频领取");
        app.idle(2000);
        assertFalse(app.withText("+200金币").isEmpty());
        app.tapText("开心收下");
        // The song-count task is not done yet: the tap claims nothing.
        app.top.findViewById(R.id.layout_guide_red_1).performClick();
        app.idle(1000);
        // The last video reward request still has the time red packet's type, which shows that the
        // song-count task's tap sent nothing.
        assertEquals("time_red_packet", app.server.lastRequest("POST v1/task/video_ad_v109").get("type"));
        // Nine granted right answers plus the one that answerRight() taps make ten, the song-count
        // task's threshold.
        app.server.grantRightAnswers(App.getUid(), 9);
        answerRight();
        // The next question reloads home ability: the time red packet counts down and ignores taps.
        String counting = timeLabel.getText().toString();
        assertFalse(counting, counting.equals("领取红包"));
        // Kept by reference: a video request from a tap on the counting packet would record a new
        // map and fail the identity check below.
        java.util.Map<String, String> last = app.server.lastRequest("POST v1/task/video_ad_v109");
        timeLabel.performClick();
        app.idle(2500);
        assertTrue(last == app.server.lastRequest("POST v1/task/video_ad_v109"));
        // After 2.5 s the label differs from the one read before, so the countdown is running.
        assertFalse(timeLabel.getText().toString().equals(counting));

        app.top.findViewById(R.id.layout_guide_red_1).performClick();
        app.idle(1000);
        app.tapText("看视频领取");
        app.idle(2000);
        assertFalse(app.withText("+300金币").isEmpty());
        app.tapText("继续猜歌");
        app.idle(2000);
        // Ten right answers owe two floating red packets; each pays once, then the box hides.
        for (int k = 0; k < 2; k++) {
            assertEquals(View.VISIBLE, app.top.findViewById(R.id.float_red_package).getVisibility());
            app.top.findViewById(R.id.float_red_package).performClick();
            app.idle(1000);
            app.tapText("看视频领取");
            app.idle(2000);
            assertFalse(app.withText("+150金币").isEmpty());
            app.tapText("开心收下");
            app.idle(2000);
        }
        assertEquals(View.INVISIBLE, app.top.findViewById(R.id.float_red_package).getVisibility());
    }

    /**
     * Guests get the login dialog from the avatar and the daily dividend; members open the
     * settings, the daily-dividend and the wallet pages; the streak hint opens and closes.
     */
    @Test
    public void pagesAndHints() throws Exception {
        home();
        // Keeps the main activity, because launching a started page replaces app.top and later
        // taps must reach the home tab again.
        android.app.Activity main = app.top;
        app.top.findViewById(R.id.daily_red_layout).performClick();
        app.idle(300);
        assertFalse(app.withText("微信一键登录").isEmpty());
        // As a guest, the daily dividend only opens the login dialog and starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        login();
        app.top.findViewById(R.id.user_avatar_layout).performClick();
        // Launches the activity that the avatar tap started, where the logged-in name and the
        // logout text show.
        app.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(app.withText("小明").isEmpty());
        assertFalse(app.withText("退出登录").isEmpty());
        app.top = main;
        app.top.findViewById(R.id.daily_red_layout).performClick();
        assertTrue(pageUrl(main).contains("/h5_view/index.html#/dayReward"));
        app.top.findViewById(R.id.withdraw_progress_btn).performClick();
        assertTrue(pageUrl(main).contains("/h5_view/index.html#/wallet"));
        app.top.findViewById(R.id.continuous_layout).performClick();
        app.idle(300);
        assertFalse(app.withText("连对奖励").isEmpty());
        app.tapText("我知道了");
        app.idle(1000);
        assertTrue(app.withText("连对奖励").isEmpty());
    }

    /**
     * The first launch skips the home popup queue; the next launch opens the server's popups
     * one after another in its order, the cash aim first.
     */
    @Test
    public void popupQueue() throws Exception {
        home();
        app.top.findViewById(R.id.user_avatar_layout).performClick();
        app.idle(300);
        login();
        // No home_conf request yet, so the first launch never asked for the popup queue.
        assertNull(app.server.lastRequest("POST v1/home/home_conf"));
        // A new process: statics start empty and the saved login is read again.
        AppDriver.freshProcess();
        MainFragment.guideDialogShown = false;
        java.lang.reflect.Field restored = AppUserInfoManager.class.getDeclaredField("userRestored");
        restored.setAccessible(true);
        restored.setBoolean(AppUserInfoManager.getInstance(), false);
        // Three popups in the server's order; the test closes each one and expects the next in
        // that same order.
        app.server.config.put("popup", new java.util.ArrayList<>(java.util.List.of("cash_aim", "day_sign", "lucky_turntable")));
        // Launches the splash screen the way a launcher tap does, then follows it until
        // MainActivity is on top.
        app.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName()));
        app.follow(MainActivity.class, 20000);
        app.idle(3000);
        assertFalse(app.withText("12元提现任务").isEmpty());
        closeTopDialog();
        assertFalse(app.withText("连续签到7天，奖励越来越多").isEmpty());
        // The daily sign popup is closed through its × text rather than an iv_close view.
        app.tapText("×");
        app.idle(1500);
        assertFalse(app.withText("幸运大转盘").isEmpty());
        closeTopDialog();
        assertTrue(app.withText("幸运大转盘").isEmpty() && app.withText("12元提现任务").isEmpty());
    }

    /** A member without ads hides the home tab while the next question loads; the song stops. */
    @Test
    public void songStopsWhenTheHomeTabHidesDuringALoad() throws Exception {
        ((java.util.Map<String, Object>) app.server.config.get("app")).put("is_noad_mode_1", 1);
        // is_noad_mode_1 is set in the server's app config before home(), so the logged-in user is
        // a member without ads.
        home();
        app.tapText("康定情歌");
        login();
        app.tapText(app.server.rightAnswer(App.getUid()));
        app.idle(1000);
        assertTrue(MediaPlayerHelper.getDefaultInstance().mediaPlayer.isPlaying());
        synchronized (app.server) {
            // The backend answers nothing while the test holds it, so the question load is in flight.
            java.util.List<TextView> ok = app.withText("知道了");
            // Takes the last matching view as the topmost dialog's button; its tap starts the next
            // question's load while the server is held.
            ok.get(ok.size() - 1).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ((android.view.ViewGroup) app.top.findViewById(R.id.th_home_tab)).getChildAt(1).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        app.idle(1500);
        // Once the lock is released the load completes with the home tab hidden, and the song is
        // not playing.
        assertFalse(MediaPlayerHelper.getDefaultInstance().mediaPlayer.isPlaying());
    }

    /** Closes the topmost dialog with its close button and lets the next popup come. */
    private void closeTopDialog() {
        // The last root from app.roots() is taken as the topmost window.
        java.util.List<View> roots = app.roots();
        roots.get(roots.size() - 1).findViewById(R.id.iv_close).performClick();
        app.idle(1500);
    }

    /**
     * A guest's tap on the combo red packet asks for login; half a round pays coins (type 1),
     * a network error on a round's last tap says so and loads the packet again, a full round opens
     * the reward dialog (type 2), then the packet cools down.
     */
    @Test
    public void comboRed() throws Exception {
        home();
        View combo = app.top.findViewById(R.id.combo_red_view);
        combo.performClick();
        app.idle(300);
        login();
        // Nine taps after the login tap; the fifth is followed by 800 ms so the half-round coin
        // reward can show.
        for (int k = 1; k < 10; k++) {
            combo.performClick();
            app.idle(k == 5 ? 800 : 150);
        }
        // Keeps the port, the text after the last colon of the base URL, so the server can come
        // back on the same port after the failing tap.
        String url = app.server.baseUrl();
        app.server.stop();
        combo.performClick();
        // Polls in 10 ms steps, about 5 s at most, until the main looper has work queued from the
        // failed request, and only then restarts the server.
        for (int wait = 0; wait < 500 && shadowOf(Looper.getMainLooper()).isIdle(); wait++) {
            Thread.sleep(10);
        }
        app.server.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        app.idle(500);
        assertEquals("操作失败，请稍后重试", AppDriver.lastToast());
        // A fresh round of ten taps: tap five shows +50 coins (type 1), and tap ten leads to the
        // 500-coin dialog (type 2) and the cooling shade.
        for (int k = 1; k <= 10; k++) {
            combo.performClick();
            app.idle(k == 5 ? 800 : 150);
            if (k == 5) {
                assertEquals("+50金币", ((TextView) app.top.findViewById(R.id.reward_title)).getText().toString());
            }
        }
        app.idle(1500);
        assertFalse(app.withText("500金币").isEmpty());
        View cooling = app.top.findViewById(R.id.cooling_shade_layout);
        assertEquals(View.VISIBLE, cooling.getVisibility());

        // Type 3: past the cooldown the next question brings round 2; the same account plays round 2
        // out on another phone, so this phone's round is stale and the backend answers "cooling".
        java.util.List<View> roots = app.roots();
        roots.get(roots.size() - 1).findViewById(R.id.iv_close).performClick();
        // Moves the server clock 61 s, past the cooldown, so the next question brings round 2 and
        // the shade hides.
        app.server.advanceClock(61);
        answerRight();
        assertEquals(View.GONE, cooling.getVisibility());
        // Submits round 2 straight through the API as the other phone would, then moves past the
        // cooldown again; this phone's five taps then get the cooling answer.
        ApiClient.INSTANCE.getApiService().submitContinueRedReward(2, 10).blockingFirst();
        app.server.advanceClock(61);
        for (int k = 1; k <= 5; k++) {
            combo.performClick();
            app.idle(150);
        }
        app.idle(800);
        assertEquals("连续红包冷却中，\n 请稍后再来领取吧", AppDriver.lastToast());
        assertEquals(View.VISIBLE, cooling.getVisibility());
    }

    /** Opens the page the app started and returns the URL its web view loaded; the main screen stays on top. */
    private String pageUrl(android.app.Activity main) {
        // Launches the started page, then searches its view tree breadth-first from the decor view
        // until the queue's head is a WebView.
        app.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>(java.util.List.of(app.top.getWindow().getDecorView()));
        // Puts app.top back first, so the home tab stays the driver's top activity while the local
        // deque still holds the page's tree.
        app.top = main;
        while (!(views.peek() instanceof android.webkit.WebView)) {
            View v = views.pop();
            for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return shadowOf((android.webkit.WebView) views.peek()).getLastLoadedUrl();
    }

    /**
     * The 8 s load limit (a wall-clock timer): a failed load's limit does not drop the next
     * video, and a TouTiao, QQ or TopOn video that loads after its limit closes the loading dialog
     * and finishes.
     */
    @Test
    public void rewardVideoLoadLimit() throws Exception {
        home();
        // Videos last 3000 ms in this test, so a played video is still on screen when it is
        // checked.
        AdStandIn.videoMillis = 3000;
        RewardVideoAdManager manager = RewardVideoAdManager.getInstance();
        // t_fail fails at about 0.3 s, and its 8 s limit would fire near 8.3 s. t_ok starts near
        // 4.3 s, loads in 1 s and plays until about 8.3 s, so the failed load's timer fires while
        // t_ok is on screen.
        AdStandIn.failingPositions.add("t_fail");
        manager.playRewardVideo(app.top, false, false, null, position(RewardVideoAdManager.CHANNEL_TOUTIAO, "t_fail"));
        app.idle(300);
        Thread.sleep(4000);
        AdStandIn.loadMillis = 1000;
        manager.playRewardVideo(app.top, false, false, null, position(RewardVideoAdManager.CHANNEL_TOUTIAO, "t_ok"));
        Thread.sleep(4500);
        app.idle(600);
        assertFalse(app.dump(), app.withText("激励视频 t_ok").isEmpty());
        app.idle(3000);

        for (String channel : new String[]{RewardVideoAdManager.CHANNEL_TOUTIAO, RewardVideoAdManager.CHANNEL_QQ, "topon"}) {
            // A one-element array lets the lambda set the flag.
            boolean[] finished = {false};
            manager.setFinishCallback(() -> finished[0] = true);
            manager.playRewardVideo(app.top, false, false, null, position(channel, channel + "_slow"));
            assertFalse(app.withText("加载中").isEmpty());
            // Sleeps 8.5 s on the wall clock, past the 8 s limit; by then the loading text must be
            // gone, the video never shown and the finish callback called.
            Thread.sleep(8500);
            app.idle(600);
            assertTrue(app.withText("激励视频 " + channel + "_slow").isEmpty());
            assertTrue(channel + app.dump(), finished[0] && app.withText("加载中").isEmpty());
        }
    }

    /**
     * Builds an ad position with only a channel and a position id, as playRewardVideo needs here.
     */
    private static AdPosition position(String channel, String positionId) {
        AdPosition position = new AdPosition();
        position.channel = channel;
        position.positionId = positionId;
        return position;
    }

    /** Taps the current question's right answer and goes on to the next question. */
    private void answerRight() {
        app.tapText(app.server.rightAnswer(App.getUid()));
        app.idle(1000);
        app.tapText("继续猜歌");
        app.idle(2000);
    }

    /** Launches the app as StartApp does, closes the first-run guide and waits for the home tab. */
    private void home() throws Exception {
        // Keeps ad videos at 300 ms so claim flows finish within the tests' idle times.
        AdStandIn.videoMillis = 300;
        // Every song reports a 3000 ms length to Robolectric's player, so it can be prepared and
        // played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        app.startServer();
        app.startMain();
        // Closes the first-run guide, then idles 2 s so the home tab loads its question.
        app.tapText("去完成");
        app.idle(2000);
    }

    private void login() {
        app.loginAsWechat("小明");
    }
}
