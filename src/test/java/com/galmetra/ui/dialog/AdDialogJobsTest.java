/*
 * Drives the ad slots of the reward dialogs through the running app. showSubmitResult parses a
 * submit reply whose ad fields come from position, then shows it on the top activity and idles so
 * the tests can inspect the rendered views. Ad state is static and outlives a test, so setUp
 * resets the ad helper, the open activities and the user config, and tearDown clears the failing
 * positions and the interstitial flag. Interstitials are counted over every dialog shown so far,
 * which lets one test follow the rate limit across several claims.
 */
package com.galmetra.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.galmetra.ActivityManager;
import com.galmetra.App;
import com.galmetra.AppDriver;
import com.galmetra.bean.SubmitResponse;
import com.galmetra.bean.UserAppConfig;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.bwguesssong.R;
import com.galmetra.helper.AdHelper;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.AdStandIn;

/** Ads in the reward dialogs: big-image ad, interstitial, TT dislike dialog. */
@RunWith(RobolectricTestRunner.class)
public class AdDialogJobsTest {
    /**
     * Set only by startMain, so tearDown skips it for the dislike test, which runs on a bare
     * activity.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        // These singletons outlive a test, so an earlier test's ad, an open activity or an ad-free
        // config would change what the dialogs show.
        AdHelper.release();
        ActivityManager.getInstance().finishAll();
        AppUserInfoManager.getInstance().setUserAppConfig(null);
    }

    @After
    public void tearDown() {
        // Both are static: without clearing them, the next test would inherit failed positions or
        // an interstitial still marked as showing.
        AdStandIn.failingPositions.clear();
        AdUnionHelper.isInterstitialShowing = false;
        if (app != null) {
            app.stop();
        }
    }

    /** The big-image ad shows, or not when it fails or the user is ad-free; it sits below the card, here and in the level reward's dialog. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xhdpi")
    public void bigImageAdInTheSubmitResultDialog() throws Exception {
        startMain();
        // The topon position is expected to render as exactly one view carrying the text of its
        // position id.
        Dialog topOn = showSubmitResult("\"big_img_ad\":" + position("topon", "a_big"));
        assertEquals(app.dump(), 1, app.withText("广告位 a_big").size());
        topOn.dismiss();

        // The TOUTIAO channel fills ad_title and ad_content instead, and the reward text must sit
        // apart from the ad without sharing a pixel.
        Dialog toutiao = showSubmitResult("\"big_img_ad\":" + position("TOUTIAO", "t_big"));
        TextView title = toutiao.findViewById(R.id.ad_title);
        assertTrue(app.dump(), toutiao.findViewById(R.id.ad_content).isShown() && "广告".contentEquals(title.getText()));
        assertFalse(overlap(toutiao.findViewById(R.id.tv_reward), toutiao.findViewById(R.id.ad_content)));
        toutiao.dismiss();

        // The level reward's dialog takes an AdPosition rather than a reply, so the same JSON is
        // parsed straight into one.
        Dialog reward = CustomDialog.create(app.top).showGetRewardResult("300金币",
                JsonUtils.fromJson(position("topon", "a_big"), AdPosition.class), continued -> { });
        reward.show();
        app.idle(1000);
        assertTrue(app.dump(), reward.findViewById(R.id.ad_content).isShown());
        assertFalse(overlap(reward.findViewById(R.id.tv_get_reward), reward.findViewById(R.id.ad_content)));
        reward.dismiss();

        // A failing position shows no ad text, yet the reply's desc still appears, so a failed ad
        // does not hide the reward.
        AdStandIn.failingPositions.add("a_bad");
        Dialog failed = showSubmitResult("\"big_img_ad\":" + position("topon", "a_bad"));
        assertTrue(app.withText("广告位").isEmpty());
        assertEquals(1, app.withText("+137金币").size());
        failed.dismiss();

        // With is_noad_mode_1 at 1 the placeholder is INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        AppUserInfoManager.getInstance().setUserAppConfig(JsonUtils.fromJson("{\"is_noad_mode_1\":1}", UserAppConfig.class));
        Dialog adFree = showSubmitResult("\"big_img_ad\":" + position("topon", "a_big"));
        assertEquals(View.INVISIBLE, adFree.findViewById(R.id.ad_placeholder).getVisibility());
        assertTrue(app.withText("广告位").isEmpty());
    }

    /**
     * A plain pass-task claim ends in the submit-result dialog with the strategy's interstitial, at
     * most once per the strategy's interval (60 s): not on the second claim, again after the interval.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void interstitialFromTheSubmitResultDialog() throws Exception {
        startMain();
        app.tab(1);
        app.tapRowButton("闯关奖励");
        app.loginAsWechat("小英");
        // Claims 1 and 2 run at the same server time, so the count stays at 1; before claim 3 the
        // clock moves on by the 60 s interval and the count becomes 2.
        for (int claim = 1; claim <= 3; claim++) {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Only dialogs added after this size belong to this claim; earlier ones stay in the
            // list so interstitialsShown still sees them.
            int before = dialogs.size();
            // Each round grants ten right answers and goes through the row again exactly as the
            // first claim did.
            app.server.grantRightAnswers(App.getUserInfo().uid, 10);
            app.server.advanceClock(claim == 3 ? 60 : 0);
            app.tab(0);
            app.tab(1);
            app.tapRowButton("闯关奖励");
            app.tapText("直接领取");
            app.idle(1000);
            assertEquals(app.dump(), 1, app.withText("+300金币").size());
            assertEquals(claim == 3 ? 2 : 1, interstitialsShown());
            dialogs.subList(before, dialogs.size()).forEach(Dialog::dismiss);
            app.idle(300);
            // Dismissing the interstitial's dialog must clear the static flag, or the next claim
            // would find it still set.
            assertFalse(AdUnionHelper.isInterstitialShowing);
        }

        // A failing interstitial position shows no interstitial and never sets the flag, while the
        // reply's reward text still shows.
        AdStandIn.failingPositions.add("a_inter_bad");
        showSubmitResult("\"interstitial_ad\":" + position("topon", "a_inter_bad"));
        assertTrue(app.withText("插屏").isEmpty() && !AdUnionHelper.isInterstitialShowing);
        assertEquals(1, app.withText("+137金币").size());
    }

    /** The TT SDK hands the app's dislike dialog its filter words; second-level options are listed flat. */
    @Test
    public void dislikeDialogReportsThePickedWord() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-slot array so the lambda can store the word it receives.
        FilterWord[] picked = {null};
        DislikeDialog dialog = new DislikeDialog(activity, Arrays.asList(new FilterWord("不感兴趣", null),
                new FilterWord("屏蔽", Arrays.asList(new FilterWord("屏蔽广告主", null), new FilterWord("屏蔽此类", null)))));
        dialog.setItemClickListener(word -> picked[0] = word);
        dialog.show();
        android.widget.ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        // A word with second-level options is replaced by those options, so three rows stand for
        // two entries; rows keep their order, so index 2 is the last option.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("屏蔽此类", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
        // Row 1 is the first second-level option: the click hands that word to the listener and
        // closes the dialog.
        list.performItemClick(null, 1, 1);
        assertEquals("屏蔽广告主", picked[0].getName());
        assertFalse(dialog.isShowing());

        // A null word list gives an empty list rather than an error.
        DislikeDialog empty = new DislikeDialog(activity, null);
        empty.show();
        assertEquals(0, ((android.widget.ListView) empty.findViewById(R.id.lv_dislike_custom)).getAdapter().getCount());
    }

    /** Shows the submit-result dialog as PassTaskAdapter does, for a reply with the given ad fields. */
    private Dialog showSubmitResult(String adFields) {
        // Every reply carries desc "+137金币", which the tests use to see that the dialog appeared
        // even when no ad does.
        SubmitResponse reply = JsonUtils.fromJson("{\"ad_info\":{\"desc\":\"+137金币\"}," + adFields + "}", SubmitResponse.class);
        Dialog dialog = CustomDialog.create(app.top).showSubmitResultDefault(reply, false);
        dialog.show();
        app.idle(1000);
        return dialog;
    }

    /** The interstitials shown so far, closed or not: the dialogs that played "插屏 a_interstitial". */
    private static long interstitialsShown() {
        // ShadowDialog keeps every dialog shown, dismissed ones included, so this count only
        // grows; an interstitial is a dialog whose content's first child is a TextView with that
        // text.
        return ShadowDialog.getShownDialogs().stream().map(d -> ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0))
                .filter(v -> v instanceof TextView && ((TextView) v).getText().toString().contains("插屏 a_interstitial")).count();
    }

    /** Whether the two views share any pixel on screen. */
    private static boolean overlap(View a, View b) {
        int[] p = new int[2];
        int[] q = new int[2];
        a.getLocationOnScreen(p);
        b.getLocationOnScreen(q);
        // Rect.intersects compares strictly, so views that only touch do not overlap: a card
        // ending at y 500 and an ad starting at 500 pass.
        return Rect.intersects(new Rect(p[0], p[1], p[0] + a.getWidth(), p[1] + a.getHeight()),
                new Rect(q[0], q[1], q[0] + b.getWidth(), q[1] + b.getHeight()));
    }

    private void startMain() throws Exception {
        app = new AppDriver().startServer();
        app.startMain();
    }

    private static String position(String channel, String positionId) {
        // adCount is always 1 and appId always "app"; only the channel and the position id vary.
        return "{\"channel\":\"" + channel + "\",\"appId\":\"app\",\"positionId\":\"" + positionId + "\",\"adCount\":1}";
    }
}
