/*
 * Calls ApiV1Service from ApiClient.INSTANCE against the backend that AppDriver starts. It blocks
 * on each observable with blockingFirst, so assertions run after the reply has arrived. The
 * signing check rebuilds the signature on the test side from the fields the server recorded and
 * compares it with the one sent. A change to field names, order or key derivation in the client
 * therefore fails here. Each test gets its own AppDriver, started in setUp and stopped in
 * tearDown.
 */
package com.galmetra.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import com.galmetra.AppDriver;
import com.galmetra.bean.FeedBack;
import com.galmetra.bwguesssong.R;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.EncryptUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * The network layer against the backend stand-in: ApiClient's signed requests,
 * the parsed envelope, and a refusal reaching the caller's error path.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver().startServer();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /**
     * A feedback post goes out signed (device fields, sign over the sorted fields plus the
     * certificate's key, the same sign in the Token header), its reply is parsed, and the server
     * keeps the message for the next page fetch.
     */
    @Test
    public void signedRequestChangesServerState() throws Exception {
        byte[] der = Base64.getDecoder().decode(AppDriver.CERT);
        ApiV1Service api = ApiClient.INSTANCE.getApiService();

        // Type 1 is the text feedback type, as AccountJobsTest also sees it sent.
        BaseResponseModel<FeedBack> reply = api.submitFeedback(1, "歌曲加载很慢").blockingFirst();

        // The TreeMap sorts by key, which is the order the sign covers.
        Map<String, String> sent = new TreeMap<>(app.server.lastRequest("POST v1/feedback/feedback_put"));
        assertEquals("歌曲加载很慢", sent.get("content"));
        assertEquals("android", sent.get("device_platform"));
        assertEquals("com.galmetra.bwguesssong", sent.get("pkg"));
        assertNotNull(sent.get("et"));
        // sign and Token are taken out before rebuilding, because the signature cannot cover
        // itself.
        String sign = sent.remove("sign");
        assertEquals(sign, sent.remove("Token"));
        StringBuilder signed = new StringBuilder();
        // Pairs are joined as key=value with nothing between one pair and the next, in sorted key
        // order.
        sent.forEach((k, v) -> signed.append(k).append('=').append(v));
        // The key is the certificate's encoded public key in URL-safe Base64, cut to its first 36
        // characters.
        String key = Base64.getUrlEncoder().encodeToString(CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der)).getPublicKey().getEncoded()).substring(0, 36);
        assertEquals(EncryptUtils.encrypt(signed + key), sign);

        assertEquals(200, reply.code);
        assertEquals("歌曲加载很慢", reply.getItems().items.get(0).content);
        // The next fetch returns 2 items with the new message first, so the post changed the
        // server's state and was not just echoed back.
        FeedBack page = api.fetchFeedbackPage(1).blockingFirst().getItems();
        assertEquals(2, page.count);
        assertEquals("歌曲加载很慢", page.items.get(0).content);
    }

    /** Parameters added to a URL that has a query already each join it with an ampersand. */
    @Test
    public void queryParamsJoinAnExistingQuery() {
        java.util.ArrayList<android.util.Pair<String, String>> params = new java.util.ArrayList<>();
        params.add(new android.util.Pair<>("uid", "7"));
        params.add(new android.util.Pair<>("channel", "web"));
        // With ?x=1 already present both pairs join with ampersands; with no query the first pair
        // opens it with a question mark.
        assertEquals("http://h5.invalid/p?x=1&uid=7&channel=web", NetUtils.appendQueryParams("http://h5.invalid/p?x=1", params));
        assertEquals("http://h5.invalid/p?uid=7&channel=web", NetUtils.appendQueryParams("http://h5.invalid/p", params));
    }

    /**
     * The qianyuan dialog's button asks for a reward the server refuses (a guest): the refusal
     * reaches the dialog's error path as ApiError, and the toast shows the server's message.
     */
    @Test
    public void refusalReachesCallersErrorPath() {
        // A bare activity is enough to host the dialog, and no user is logged in, so the server
        // refuses the reward.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog.create(activity).showQianyuanDialog(activity, 0, null).findViewById(R.id.withdraw_btn).performClick();
        // 1.5 s lets the request and its error callback run on the main looper.
        app.idle(1500);

        // The toast uses a custom view, so its text is read from tv_content.
        assertEquals("请先登录", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString());
    }
}
