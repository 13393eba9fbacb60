/*
 * Robolectric tests of the in-app web page hosts (MoreActivity and MoreAdActivity showing
 * WebViewFragment or WebAdFragment), their JavaScript bridge, the Lottie popup player and the
 * WeChat callbacks. Each test starts AppDriver with its local server and answers the downloader
 * service bind before any page opens. Pages are opened through MoreActivity's static openers and
 * followed to the activity that starts. pageCalls plays the page's side of the bridge: it calls
 * the Java interface object by reflection and waits for the script that hands the answer back to
 * the page. started() drains the shadow application's started-activity queue, so tests call it to
 * discard older intents before reading lastStarted().
 */
package com.galmetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galmetra.AppDriver;
import com.galmetra.Constans;
import com.galmetra.activity.MainActivity;
import com.galmetra.activity.MoreActivity;
import com.galmetra.activity.MoreAdActivity;
import com.galmetra.activity.PlayerActivity;
import com.galmetra.bean.CenterPopup;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.myjsbridge.BridgeWebView;
import com.galmetra.helper.WeixinLoginHelper;
import com.galmetra.listener.LoginHelper;
import com.galmetra.network.NetWorkConfig;
import com.galmetra.utils.SP2Util;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Map;

/** Web page screen, JS bridge, web ad page, Lottie popup player, WeChat entry. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().startServer();
        // The page's download support binds FileDownloader's service; the bind must be answered
        // before any page starts.
        bindDownloaderService();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Title, progress, back in history then closing back, load error and retry, reload on login. */
    @Test
    public void webPageShowsTitleProgressBackErrorAndReloadsOnLogin() throws Exception {
        FragmentActivity page = openPage(NetWorkConfig.walletUrl);
        BridgeWebView web = webView(page);
        ShadowWebView shadow = shadowOf(web);
        // The wallet page loads its URL with a query appended.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(NetWorkConfig.walletUrl + "?"));

        shadow.getWebChromeClient().onReceivedTitle(web, "钱包·我的零钱与提现记录明细");
        shadow.getWebChromeClient().onProgressChanged(web, 90);
        // The 14-character title is cut to its first 12 characters plus "...".
        assertEquals("钱包·我的零钱与提现记录...", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // A progress of 90 is expected to show the bar full.
        assertEquals(100, ((ProgressBar) page.findViewById(R.id.pb_progress)).getProgress());

        // The load error shows a retry control; tapping it reloads the WebView exactly once.
        mainFrameError(web);
        app.tapText("重试");
        assertEquals(1, shadow.getReloadInvocations());

        // With history, back goes back inside the WebView and shows the close button instead of
        // leaving.
        shadow.setCanGoBack(true);
        page.findViewById(R.id.iv_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_close).getVisibility());

        // Loading a blank page first makes the reload after login show as a new URL.
        web.loadUrl("about:blank");
        // A tab's page whose uid leads its query: a guest's loses it, a user's has one, the user's own.
        assertEquals("http://h5.invalid/tab?&x=1", LoginHelper.appendUid("http://h5.invalid/tab?uid=5&x=1"));
        login(page);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(NetWorkConfig.walletUrl + "?"));
        assertTrue(shadow.getLastLoadedUrl().contains("uid="));
        assertEquals("http://h5.invalid/tab?uid=" + uid() + "&x=1", LoginHelper.appendUid("http://h5.invalid/tab?uid=5&x=1"));

        // Without history, back finishes the page.
        shadow.setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** The page's withdraw call reaches the backend and the answer goes back to the page. */
    @Test
    public void bridgeWithdrawAnswersThePage() throws Exception {
        FragmentActivity page = openPage(NetWorkConfig.walletUrl);
        login(page);
        app.server.grant(uid(), 0, 100);
        BridgeWebView web = webView(page);

        // The page asks to withdraw the 0.3 yuan option; a "1" success flag and the success text
        // come back.
        Map<String, String> answer = pageCalls(web, "cash_wechat", "{\"money\":\"0.3\",\"action\":\"new_user_0.3\"}");
        assertEquals("1", answer.get("success"));
        assertTrue(answer.get("response"), answer.get("response").contains("已提现至微信零钱"));
        // The request body reached the backend's new-user withdraw endpoint with the amount.
        assertEquals("0.3", app.server.lastRequest("POST v1/cash/wechat_new").get("money"));

        // The same option again: the backend refuses, and the page gets the refusal.
        answer = pageCalls(web, "cash_wechat", "{\"money\":\"0.3\",\"action\":\"new_user_0.3\"}");
        // The refusal text may come in either the response or the msg field, so both are accepted.
        assertTrue(answer.toString(), answer.get("response").contains("您已提现0.3元") || answer.get("msg").contains("您已提现0.3元"));
    }

    /** Sign dialog, title-bar button with its callback, open a page or another app's link, tab switch, page-handled back. */
    @Test
    public void bridgeOpensDialogsPagesAndTabs() throws Exception {
        FragmentActivity page = openPage(NetWorkConfig.walletUrl);
        BridgeWebView web = webView(page);
        ShadowWebView shadow = shadowOf(web);

        pageCalls(web, "show_sign_dialog", "");
        assertFalse(app.withText("签到").isEmpty());

        // The button's callback_function names the page function that a tap on the button calls.
        String button = "{\"is_show\":\"1\",\"text\":\"规则\",\"text_color\":\"#FF3344\",\"callback_function\":\"onRule\"}";
        pageCalls(web, "setTitleBarButton", button);
        app.tapText("规则");
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().contains("window[\"onRule\"]"));

        // Type 0 opens the URL as a web page in MoreActivity with a "url" extra.
        pageCalls(web, "openSourceUrl", "{\"url\":\"" + NetWorkConfig.dayRewardUrl + "\",\"type\":\"0\"}");
        Intent next = lastStarted();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(NetWorkConfig.dayRewardUrl, next.getStringExtra("url"));

        // Type 2 hands the link to another app as a browsable VIEW intent.
        pageCalls(web, "openSourceUrl", "{\"url\":\"https://example.org/x\",\"type\":\"2\"}");
        next = lastStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_BROWSABLE));
        // A link that no app on the phone takes leaves the page as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pageCalls(web, "openSourceUrl", "{\"url\":\"nosuchapp://open\",\"type\":\"2\"}");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertFalse(page.isFinishing());

        // A tab switch starts MainActivity.
        pageCalls(web, "to_tab_page", "{\"tab_name\":\"task_page\"}");
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());

        // With "1" the page takes over back: the close button calls the page's clickBack instead
        // of finishing.
        pageCalls(web, "agentBackEvent", "1");
        page.findViewById(R.id.tv_close).performClick();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window[\"clickBack\"]"));
        assertFalse(page.isFinishing());

        pageCalls(web, "closeWindow", "");
        assertTrue(page.isFinishing());
    }

    /** Image shares go to the friend chat (6) or timeline (8); WeChat's OK reaches the page's shareCallback, a cancel does not. */
    @Test
    public void imageSharesCallBackThePageWhenWeChatAnswersOk() throws Exception {
        BridgeWebView web = webView(openPage(NetWorkConfig.walletUrl));
        // The thumbnail is fetched from the test server before the share request is sent.
        pageCalls(web, "shareImgWx", "{\"title\":\"钱包\",\"thumb\":\"" + app.server.baseUrl() + "/avatar/3\"}");
        Intent toWeChat = lastShareRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The reply carries the request's transaction so that the app can match it to this share.
        resp.transaction = toWeChat.getStringExtra("_wxapi_basereq_transaction");
        app.wechatAnswers(resp);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window[\"shareCallback\"]"));

        pageCalls(web, "shareImgWxf", "{\"thumbs\":[\"" + app.server.baseUrl() + "/avatar/4\"]}");
        toWeChat = lastShareRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.transaction = toWeChat.getStringExtra("_wxapi_basereq_transaction");
        // Setting a known last script lets the check below see that the cancel ran no further
        // script.
        web.evaluateJavascript("0", null);
        app.wechatAnswers(resp);
        assertEquals("0", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** A page's ad link opens the web ad page; when it ends the opening page closes too (both hosts). */
    @Test
    public void webAdPageClosesItsOpenerWhenDone() throws Exception {
        // Both values of the stored setting are tried: with it on, the ad page runs in
        // MoreAdActivity, otherwise in MoreActivity.
        for (boolean aloneProcess : new boolean[]{false, true}) {
            SP2Util.saveBoolean("web_ad_use_alone_process", aloneProcess);
            FragmentActivity page = openPage(NetWorkConfig.walletUrl);
            pageCalls(webView(page), "openSourceUrl", "{\"url\":\"" + NetWorkConfig.treRuleUrl + "\",\"type\":\"1\"}");
            Intent intent = lastStarted();
            assertEquals((aloneProcess ? MoreAdActivity.class : MoreActivity.class).getName(), intent.getComponent().getClassName());
            assertEquals(WebAdFragment.class.getName(), intent.getStringExtra(MoreActivity.EXTRA_CLASS));

            Activity ad = app.launch(intent);
            pageCalls(webView(ad), "closeWindow", "");
            assertTrue(ad.isFinishing());
            // The ad page's result is handed to the opener as the system would; the opener is then
            // expected to finish.
            shadowOf(page).receiveResult(intent, shadowOf(ad).getResultCode(), shadowOf(ad).getResultIntent());
            assertTrue("host closes, alone process " + aloneProcess, page.isFinishing());
        }
    }

    /** A host given a new intent shows the page that intent names (both hosts); the web ad page gets its app id. */
    @Test
    public void hostsShowThePageTheirNewIntentNames() {
        for (Class<? extends Activity> host : java.util.List.of(MoreActivity.class, MoreAdActivity.class)) {
            Activity page = app.launch(pageIntent(host, NetWorkConfig.walletUrl));
            // Delivers a second intent with another URL to the running host, as a relaunch of a
            // single-instance activity would.
            new android.app.Instrumentation().callActivityOnNewIntent(page, pageIntent(host, NetWorkConfig.dayRewardUrl));
            app.idle(300);
            String url = shadowOf(webView(page)).getLastLoadedUrl();
            assertTrue(host + " " + url, url.startsWith(NetWorkConfig.dayRewardUrl));
        }
        // Drains earlier intents so lastStarted sees only the app-id page.
        started();
        MoreActivity.openWebViewWithAppId(app.top, NetWorkConfig.treRuleUrl, "7", "app_9", "1", "1");
        // The app id given to the opener travels in the intent under the Constans.baidu_appid key.
        assertEquals("app_9", lastStarted().getStringExtra(Constans.baidu_appid));
    }

    private static Intent pageIntent(Class<? extends Activity> host, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), host)
                .putExtra(MoreActivity.EXTRA_CLASS, WebViewFragment.class.getName()).putExtra(Constans.WEBVIEW_URL, url);
    }

    /** Looping popup (close button), one-shot popup (closes at its end), tap opens its url, failed load closes. */
    @Test
    public void lottiePopupPlaysAndCloses() {
        // Robolectric plays an INFINITE animator only twice, so the loop's own end is not checked here.
        Activity loop = player(true, app.server.baseUrl() + "/lottie/loop.json", null);
        assertEquals(View.VISIBLE, loop.findViewById(R.id.ivClose).getVisibility());
        assertEquals(View.VISIBLE, loop.findViewById(R.id.animationView).getVisibility());

        Activity tapped = player(true, app.server.baseUrl() + "/lottie/loop.json", NetWorkConfig.rotaryTableUrl);
        started();
        tapped.findViewById(R.id.animationView).performClick();
        // A tap on the animation closes the popup and opens its URL as a web page.
        assertTrue(tapped.isFinishing());
        assertEquals(NetWorkConfig.rotaryTableUrl, lastStarted().getStringExtra("url"));

        Activity once = player(false, app.server.baseUrl() + "/lottie/once.json", null);
        // A one-shot popup hides its close button and waits for the animation's end.
        assertEquals(View.INVISIBLE, once.findViewById(R.id.ivClose).getVisibility());
        // Up to 15 s of main-looper time, in 1 s steps, for the one-shot animation to end.
        for (int i = 0; i < 15 && !once.isFinishing(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertTrue(once.isFinishing());

        // A source the server does not have fails to load, so the player closes without showing
        // the animation.
        Activity broken = player(false, app.server.baseUrl() + "/popup/none.json", null);
        assertTrue(broken.isFinishing());
        assertEquals(View.INVISIBLE, broken.findViewById(R.id.animationView).getVisibility());
    }

    /** A mini program's return opens its page (is_wap 1: web page, else the web ad page), or brings the app up. */
    @Test
    public void miniProgramReturnOpensPageOrApp() throws Exception {
        // Three returns: is_wap 1 with a web page URL, is_wap 0 with an ad URL, and an empty
        // extMsg; the fragments array gives the fragment expected for each.
        String[] extMsgs = {"{\"is_wap\":1,\"url\":\"" + NetWorkConfig.walletUrl + "\"}",
                "{\"is_wap\":0,\"url\":\"" + NetWorkConfig.treRuleUrl + "\"}", ""};
        String[] fragments = {WebViewFragment.class.getName(), WebAdFragment.class.getName(), null};
        for (int i = 0; i < extMsgs.length; i++) {
            WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
            resp.extMsg = extMsgs[i];
            Activity entry = app.wechatAnswers(resp);
            assertTrue(entry.isFinishing());
            Intent next = lastStarted();
            assertEquals(fragments[i], next.getStringExtra(MoreActivity.EXTRA_CLASS));
            if (fragments[i] == null) {
                // Without a page to open, the started intent is a MAIN launch that brings the app
                // up.
                assertEquals(Intent.ACTION_MAIN, next.getAction());
            }
        }
    }

    /** A guest's withdraw is refused by the backend and the page is told it failed. */
    @Test
    public void guestWithdrawIsReportedToThePage() throws Exception {
        BridgeWebView web = webView(openPage(NetWorkConfig.walletUrl));
        Map<String, String> answer = pageCalls(web, "cash_wechat", "{\"money\":\"5\",\"action\":\"cash_5\"}");
        // The refusal may sit in any field, so the whole answer's text is searched.
        assertTrue(answer.toString(), String.valueOf(answer).contains("请先登录"));
    }

    // ---------------------------------------------------------------- plumbing

    private FragmentActivity openPage(String url) {
        // Drains older intents so follow finds the page this call starts.
        started();
        // Starting from the application context needs the new-task flag, as Android requires
        // outside an activity.
        MoreActivity.openWebViewWithTitleAndFlags(RuntimeEnvironment.getApplication(), "", url, Intent.FLAG_ACTIVITY_NEW_TASK);
        return (FragmentActivity) app.follow(MoreActivity.class, 3000);
    }

    private static BridgeWebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree for the first BridgeWebView; null when there is none.
     */
    private static BridgeWebView find(View v) {
        if (v instanceof BridgeWebView) {
            return (BridgeWebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                BridgeWebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * The page's JS call WebViewJavascriptBridge.callHandler(name, data, 'answer'), made through the
     * interface object the page sees; returns the answer the app hands to the page's answer function.
     */
    private Map<String, String> pageCalls(BridgeWebView web, String name, String data) throws Exception {
        // The object the app registered under BridgeWebView.JS_INTERFACE, which the page sees as
        // its bridge.
        Object bridge = shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE);
        Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        // Made accessible so that reflection can call the method even when the object's class is
        // not public.
        call.setAccessible(true);
        // The script seen before the call, so that an older answer is not mistaken for this one.
        String before = shadowOf(web).getLastEvaluatedJavascript();
        call.invoke(bridge, name, data, "answer");
        // Up to 40 waits of 100 ms, about 4 s; on timeout the method returns null and callers fail
        // when they read the answer.
        for (int i = 0; i < 40; i++) {
            app.idle(100);
            String script = shadowOf(web).getLastEvaluatedJavascript();
            if (script != null && !script.equals(before) && script.contains("window[\"answer\"]")) {
                // The answer script passes a JavaScript string literal inside "?f(" and "):null";
                // the literal is cut out from between them.
                String arg = script.substring(script.indexOf("?f(") + 3, script.lastIndexOf("):null"));
                // Wrapping the literal in brackets lets JSONArray parse and unescape it; the
                // resulting JSON text is then turned into a map.
                return com.galmetra.utils.JsonUtils.jsonToMap(new org.json.JSONArray("[" + arg + "]").getString(0));
            }
        }
        return null;
    }

    private static void mainFrameError(WebView web) {
        // A GET request for the wallet page's main frame, with no gesture or redirect.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(NetWorkConfig.walletUrl); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // Hands the failure straight to the page's WebViewClient, as a failed host lookup would.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
    }

    /** Logs in as the login dialog's WeChat button does; WeChat answers with a code the backend issued. */
    private void login(Activity activity) {
        // Starts the WeChat login; the idle lets the request reach WeChat before the driver
        // answers it.
        new WeixinLoginHelper(activity).login();
        app.idle(300);
        app.answerLogin(BaseResp.ErrCode.ERR_OK, app.server.issueWechatCode("小明"));
        // The driver's top activity is set back to the page, so later taps and reads look at it.
        app.top = activity;
        app.idle(2000);
    }

    private String uid() {
        return com.galmetra.App.getUid();
    }

    /** The activities started since the last look, oldest first. */
    private static java.util.List<Intent> started() {
        java.util.List<Intent> out = new java.util.ArrayList<>();
        // Each intent read here leaves the shadow's queue, so a later call returns only newer
        // starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            out.add(i);
        }
        return out;
    }

    /** The last activity started since the last look. */
    private static Intent lastStarted() {
        java.util.List<Intent> all = started();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The last share request the app sent to WeChat (the intent WeChat receives), once the picture is fetched. */
    private Intent lastShareRequest() {
        // Up to 50 waits of 100 ms for the thumbnail download; intents that do not go to WeChat
        // are drained and dropped along the way.
        for (int n = 0; n < 50; n++) {
            app.idle(100);
            for (Intent i : started()) {
                // com.tencent.mm is WeChat's package, which receives the app's share requests.
                if (i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) {
                    return i;
                }
            }
        }
        throw new AssertionError("no share request reached WeChat");
    }

    /** Answers the app's bindService for FileDownloader's declared service with that service, as the system would. */
    private static void bindDownloaderService() {
        android.app.Application ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(ctx, FileDownloadService.SeparateProcessService.class);
        // Builds and creates the separate-process service and registers its binder for binds to
        // that component.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get();
        shadowOf(ctx).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    private Activity player(boolean loop, String source, String url) {
        CenterPopup popup = new CenterPopup();
        popup.lottie_loop = loop;
        popup.source = source;
        popup.url = url;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("item", popup);
        // setup takes the player through create, start and resume.
        Activity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        app.top = player;
        // Waits up to 5 s until the animation shows or the player finishes, as on a failed load.
        for (int i = 0; i < 50 && !player.isFinishing() && player.findViewById(R.id.animationView).getVisibility() != View.VISIBLE; i++) {
            app.idle(100);
        }
        return player;
    }
}
