/*
 * Drives the account screens on a launched app. startMain runs the app to its main screen with the
 * backend's is_test flag chosen by each test. The helpers chain from a tap on the home avatar to a
 * login with a WeChat code issued by the server. From there they open settings and its subpages,
 * each in a new MoreActivity. app.top is the activity that taps go to. Tests point it back at the
 * main activity before tapping there again, and openNext clears it so follow settles on the new
 * screen. The checks read server records, the last toast, and the started intents queued on the
 * Robolectric application's shadow.
 */
package com.galmetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.App;
import com.galmetra.AppDriver;
import com.galmetra.activity.MainActivity;
import com.galmetra.activity.MoreActivity;
import com.galmetra.bean.FeedBackMessage;
import com.galmetra.bean.UserInfo;
import com.galmetra.bwguesssong.R;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.utils.JsonUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Settings, about + debug list, feedback, account cancellation, WeChat login and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppDriver app;
    /**
     * The Robolectric application, used for strings, started intents and system services.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void wechatLoginMakesTheUserAMemberAndCancelToasts() throws Exception {
        startMain(false);
        Activity main = app.top;
        tapAvatar();
        app.tapText("微信一键登录");
        // answerLogin delivers a WeChat response with the given error code and returns the
        // activity that answered. On cancel that activity finishes, the auth_cancel toast shows
        // and no user is saved.
        assertTrue(app.answerLogin(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertEquals(context.getString(R.string.auth_cancel), AppDriver.lastToast());
        assertNull(App.getUserInfo());
        // The activity that answered was the top. Pointing top back at main lets the next tap find
        // the login button.
        app.top = main;
        app.tapText("微信一键登录");
        assertTrue(app.answerLogin(BaseResp.ErrCode.ERR_SENT_FAILED, null).isFinishing());
        assertEquals(context.getString(R.string.auth_fail), AppDriver.lastToast());

        app.top = main;
        app.tapText("微信一键登录");
        // issueWechatCode gives a code the server accepts for that nickname, so the login succeeds
        // and the header no longer offers WeChat login.
        assertTrue(app.answerLogin(BaseResp.ErrCode.ERR_OK, app.server.issueWechatCode("小明")).isFinishing());
        app.idle(1500);
        assertEquals("小明", App.getUserInfo().nickname);
        assertTrue(app.withText("微信一键登录").isEmpty());
        // The saved user, its notice counts too, comes back whole from a parcel.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(App.getUserInfo(), 0);
        parcel.setDataPosition(0);
        UserInfo back = parcel.readParcelable(UserInfo.class.getClassLoader());
        // Comparing a nested count checks that notice_info is written to the parcel and read back,
        // not dropped.
        assertEquals(App.getUserInfo().notice_info.break_red_dlq_count, back.notice_info.break_red_dlq_count);
        app.top = main;
        tapAvatar();
        // With a user saved, the avatar opens a user page in a new MoreActivity, filled from the
        // saved user.
        openNext();
        assertEquals("小明", text(R.id.txt_user_nick_name));
        assertEquals(App.getUserInfo().uid, text(R.id.txt_user_id));
    }

    @Test
    public void wechatCodeRefusedByTheWechatApiToastsLoginFailed() throws Exception {
        startMain(false);
        tapAvatar();
        app.tapText("微信一键登录");
        // A code the server never issued is refused, so the toast is wx_login_faile and no user is
        // saved.
        app.answerLogin(BaseResp.ErrCode.ERR_OK, "code-never-issued");
        app.idle(1500);
        assertEquals(context.getString(R.string.wx_login_faile), AppDriver.lastToast());
        assertNull(App.getUserInfo());
    }

    @Test
    public void settingsLinksOpenTheirPages() throws Exception {
        startMain(false);
        openSettingsAs("小刚");
        app.tapText("用户协议");
        // getNextStartedActivity removes the intent it returns; the agreement page's address
        // travels in the url extra.
        Intent page = shadowOf(context).getNextStartedActivity();
        assertTrue(page.getStringExtra("url").contains("useragreement"));
    }

    @Test
    public void aboutShowsVersionAndFiveTapsOpenTheDebugListInATestConfig() throws Exception {
        startMain(true);
        openSettingsAs("小美");
        app.tapText("关于我们");
        openNext();
        // v1.1.0 is the version the about page shows.
        assertFalse(app.withText("v1.1.0").isEmpty());
        View name = app.top.findViewById(R.id.tv_app_name);
        // Five taps on the app name are the trigger. With is_test set to 1 they open a list that
        // shows the server's base URL.
        for (int i = 0; i < 5; i++) {
            name.performClick();
        }
        app.idle(300);
        openNext();
        assertFalse(app.withText("server: " + app.server.baseUrl()).isEmpty());
    }

    @Test
    public void aboutTapsOpenNothingOutsideATestConfig() throws Exception {
        startMain(false);
        openSettingsAs("小美");
        app.tapText("关于我们");
        openNext();
        View name = app.top.findViewById(R.id.tv_app_name);
        for (int i = 0; i < 5; i++) {
            name.performClick();
        }
        app.idle(300);
        // With is_test set to 0 the same taps start no activity.
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    @Test
    public void feedbackTextFromThreeCharactersIsSentAndListed() throws Exception {
        startMain(false);
        openFeedbackAs("小王");
        EditText editor = app.top.findViewById(R.id.et_message_editor);
        editor.setText("好听");
        // Two characters are too few, so the send button stays disabled.
        assertFalse(app.top.findViewById(R.id.tv_message_send).isEnabled());
        // A text of 139 identical characters triggers the maximum-length toast.
        editor.setText(new String(new char[139]).replace('\0', '歌'));
        app.idle(300);
        assertEquals("亲，已经达到最大反馈字数", AppDriver.lastToast());
        // The check fails if any thread is still inside showToastNow after the toast has shown.
        assertFalse("no worker thread is left looping for the toast", Thread.getAllStackTraces().values().stream()
                .anyMatch(trace -> java.util.Arrays.toString(trace).contains("showToastNow")));
        editor.setText("歌很好听");
        app.tapText("发送");
        app.idle(1000);
        // Text feedback goes out as type 1; a sent message also clears the editor.
        assertEquals("1", app.server.lastRequest("POST v1/feedback/feedback_put").get("type"));
        List<TextView> listed = app.withText("歌很好听");
        assertEquals("", editor.getText().toString());
        // The editor is empty by now, so the last match is the listed message; a long press copies
        // its text to the clipboard.
        listed.get(listed.size() - 1).performLongClick();
        app.idle(300);
        assertEquals("歌很好听", ((android.content.ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void feedbackRefusedByTheServerKeepsTheTextAndToasts() throws Exception {
        startMain(false);
        openFeedbackAs("小王");
        EditText editor = app.top.findViewById(R.id.et_message_editor);
        // A single letter padded with spaces is refused by the server. The editor then keeps the
        // text unchanged, spaces included.
        editor.setText("  a  ");
        app.tapText("发送");
        app.idle(1000);
        assertEquals(context.getString(R.string.feedback_fail), AppDriver.lastToast());
        assertEquals("  a  ", editor.getText().toString());
    }

    @Test
    public void feedbackImageIsUploadedToTheStoreThenSentAsType2() throws Exception {
        startMain(false);
        openFeedbackAs("小李");
        File picked = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 64x48 PNG on disk lets the uploaded bytes be compared with what the store
            // holds.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity screen = app.top;
        screen.findViewById(R.id.iv_feedback_add).performClick();
        app.idle(300);
        // The dialog's first item leads to an ACTION_PICK start, answered below by hand with the
        // file's Uri.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Four seconds cover the upload to the store and the feedback post that follows it.
        app.idle(4000);
        Map<String, String> sent = app.server.lastRequest("POST v1/feedback/feedback_put");
        assertEquals("2", sent.get("type"));
        // The content is JSON that carries the store's objectKey; the stored bytes must equal the
        // file's bytes.
        String key = JsonUtils.jsonToMap(sent.get("content")).get("objectKey");
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(picked.toPath()), app.server.storedObject(key)));
        ListView list = ((com.galmetra.widget.listview.PullToRefreshListView) screen.findViewById(R.id.lv_list)).getRefreshableView();
        FeedBackMessage image = (FeedBackMessage) list.getAdapter().getItem(0);
        assertEquals(2, image.classify);
        // The listed image's content is the object's URL: the base URL, a slash, then the key.
        assertEquals(app.server.baseUrl() + "/" + key, image.content);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancellationAsGuestToastsAndAsUserLogsOut() throws Exception {
        startMain(true);
        Activity main = app.top;
        // MoreActivity shows the fragment named in EXTRA_CLASS, opened here directly while still a
        // guest.
        app.launch(new Intent(context, MoreActivity.class).putExtra(MoreActivity.EXTRA_CLASS, LogoutUserFragment.class.getName()));
        app.tapText("确认注销");
        assertEquals("游客身份不允许注销用户", AppDriver.lastToast());
        // A guest is turned away before any request reaches the server.
        assertNull(app.server.lastRequest("POST v1/user/logout_user"));

        app.top = main;
        openSettingsAs("小赵");
        app.tapText("注销账号");
        openNext();
        app.tapText("确认注销");
        // Confirming with no terms ticked only shows a toast. All three terms must be tapped
        // before confirm sends logout_user.
        assertEquals("您需同意所有条款，才能进行账号注销", AppDriver.lastToast());
        app.tapText("金币");
        app.tapText("登录信息");
        app.tapText("自愿放弃");
        app.tapText("确认注销");
        app.idle(1000);
        assertNotNull(app.server.lastRequest("POST v1/user/logout_user"));
        assertNull(App.getUserInfo());
        assertTrue(app.top.isFinishing());
        // Exactly one MainActivity start is queued, so cancelling returns to a single new main
        // screen.
        assertEquals(1, startedMainScreens());
    }

    @Test
    public void logoutClearsTheUserAndShowsTheHomeTab() throws Exception {
        startMain(false);
        Activity main = app.top;
        login("小孙");
        // Tab 2 holds the personal settings button.
        app.tab(2);
        app.top.findViewById(R.id.btn_personal_setting).performClick();
        openNext();
        app.tapText("退出登录");
        assertNull(App.getUserInfo());
        // Pref 102 is emptied as well, so the login is gone after a restart too.
        assertEquals("", PreferencesUtils.getString(102));
        assertTrue(app.top.isFinishing());
        assertEquals(1, startedMainScreens());
        // The home tab's first child is selected again after logout.
        assertTrue(((ViewGroup) main.findViewById(R.id.th_home_tab)).getChildAt(0).isSelected());
    }

    /** Launches the app as StartApp does (the backend's app config a test one when asked) and runs it to the main screen. */
    @SuppressWarnings("unchecked")
    private void startMain(boolean testConfig) throws Exception {
        app = new AppDriver();
        ((Map<String, Object>) app.server.config.get("app")).put("is_test", testConfig ? "1" : "0");
        app.startServer();
        app.startMain();
        app.tapText("去完成");
        // Polls at most 30 times, 500 ms apart (15 s in all), until the avatar in the home header
        // exists.
        for (int i = 0; i < 30 && app.top.findViewById(R.id.user_avatar_layout) == null; i++) {
            app.idle(500);
        }
        // Resets AppDriver's login debounce before the test's own taps begin.
        AppDriver.resetLoginDebounce();
    }

    /** Taps the avatar in the home header: guests get the login dialog, users the settings. */
    private void tapAvatar() {
        app.top.findViewById(R.id.user_avatar_layout).performClick();
        app.idle(300);
    }

    /** Logs in through the login dialog, WeChat answering with a code for this nickname. */
    private void login(String nickname) throws Exception {
        tapAvatar();
        app.loginAsWechat(nickname);
    }

    private void openSettingsAs(String nickname) throws Exception {
        login(nickname);
        tapAvatar();
        openNext();
    }

    private void openFeedbackAs(String nickname) throws Exception {
        openSettingsAs(nickname);
        app.tapText("意见反馈");
        openNext();
        app.idle(500);
    }

    /** Shows the next screen the app asked for (settings pages open in a new MoreActivity). */
    private void openNext() {
        // With top cleared, follow settles on the MoreActivity just started instead of the current
        // screen.
        app.top = null;
        app.follow(MoreActivity.class, 5000);
    }

    /** How many MainActivity starts the app has asked for since the last look. */
    private int startedMainScreens() {
        int count = 0;
        // Each call removes the intent it returns, so the loop drains every queued start and a
        // later call counts from zero.
        for (Intent i; (i = shadowOf(context).getNextStartedActivity()) != null; ) {
            count += MainActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        return count;
    }

    private String text(int id) {
        return ((TextView) app.top.findViewById(id)).getText().toString();
    }
}
