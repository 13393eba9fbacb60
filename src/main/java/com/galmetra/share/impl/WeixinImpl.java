/*
 * Drives every exchange with WeChat for one app id. Each outgoing request passes through send,
 * which records the app id in the static current_wx_appid before handing the request to the SDK.
 * Login runs in two halves. First, authorize sends SendAuth. Then, once the answer brings a code,
 * requestUserInfo chains WeChat's token and profile calls into the server bind and reports to
 * requestListener. Sharing builds a WXMediaMessage from a ShareInfo; shareOneKey downloads the
 * thumbnail first when needed.
 */
package com.galmetra.share.impl;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.galmetra.App;
import com.galmetra.Constans;
import com.galmetra.bean.MiniProgram;
import com.galmetra.bwguesssong.BuildConfig;
import com.galmetra.bwguesssong.wxapi.WXAction;
import com.galmetra.control.download.FileDownListener;
import com.galmetra.control.download.FileDownManager;
import com.galmetra.network.ApiClient;
import com.galmetra.network.ApiV1Service;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.model.ApiError;
import com.galmetra.share.BaseAuthorize;
import com.galmetra.share.ShareInfo;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.ArticleUtils;
import com.galmetra.utils.JsonUtils;
import com.galmetra.utils.SP2Util;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * WeChat through its open SDK: login (SendAuth, then WeChat's token and user-info API, then the
 * app server's wechat_bind), sharing (SendMessageToWX), opening WeChat and mini programs.
 * WeChat answers in WXEntryActivity, which finds this instance again by current_wx_appid.
 */
public class WeixinImpl extends BaseAuthorize {

    /** The app id of the last request sent to WeChat, read once by WXEntryActivity. */
    public static String current_wx_appid;
    /**
     * Thumbnails are forced to 150 by 150 pixels, so images that are not square are stretched.
     */
    private static final int THUMB_SIZE = 150;
    private final IWXAPI api;
    /**
     * Holds only the latest login chain.
     */
    private Disposable disposable;

    public WeixinImpl(String appId) {
        super(appId);
        api = WXAPIFactory.createWXAPI(App.getAppContext(), appId, false);
        api.registerApp(appId);
    }

    /**
     * Asks WeChat to authorize; the answer reaches the auth listener through WXEntryActivity. When
     * WeChat cannot be reached the listener is told at once.
     */
    @Override
    public void authorize(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        // sendReq returning false means WeChat did not take the request, and the listener gets
        // onFail with isCanceled false and no exception; true says nothing yet about the outcome.
        if (!send(req) && authListener != null) {
            authListener.onFail(false, null);
        }
    }

    /**
     * Turns WeChat's authorization code into the WeChat user and logs that user in at the app
     * server; type ("login" or "register") is the action sent. The server's reply goes to the
     * request listener.
     */
    public void requestUserInfo(Activity activity, SendAuth.Resp resp, String type) {
        // A second call disposes the running chain first, so only the newest login reaches the
        // listener.
        if (disposable != null) {
            disposable.dispose();
        }
        ApiV1Service service = ApiClient.INSTANCE.getApiService();
        // Runs the token request, then the profile request, then the server bind, each built from
        // the previous reply; any error skips the rest and goes to notifyUserFailure.
        disposable = service.fetchWxAccessToken("authorization_code", appId, BuildConfig.WX_APP_SECRET, resp.code)
                .flatMap(token -> {
                    // WeChat replies carry no envelope code, so the converter lets a refusal
                    // through. An empty access_token marks one, and the ApiError built from
                    // errcode and errmsg routes it to notifyUserFailure.
                    if (TextUtils.isEmpty(token.access_token)) {
                        throw new ApiError(token.errcode, token.errmsg);
                    }
                    return service.fetchWxUserInfo(token.access_token, token.openid);
                })
                .flatMap(user -> service.bindWechat(type, "wechat", user.nickname, user.headimgurl, user.sex,
                        user.openid, user.unionid, user.country, user.province, user.city, null, null,
                        SP2Util.getString("uid")))
                .map(ResponseBody::string)
                .compose(RxSchedulers.ioToMain())
                .subscribe(this::notifyUserReply, this::notifyUserFailure);
    }

    /**
     * Example: a body {"code":200,"message":"ok","items":{...}} gives onSuccess(true, 200, params,
     * null); a body without items gives isSuccess false, with its code still passed on.
     */
    private void notifyUserReply(String body) {
        if (requestListener == null) {
            return;
        }
        Map<String, String> params = JsonUtils.jsonToMap(body);
        int code = 0;
        try {
            code = Integer.parseInt(params.get("code"));
        } catch (NumberFormatException e) {
            // no code: 0
        }
        requestListener.onSuccess(params.get("items") != null, code, params, null);
    }

    private void notifyUserFailure(Throwable e) {
        if (requestListener != null) {
            // A Throwable that is not an Exception is wrapped, since onFail takes an Exception.
            requestListener.onFail(false, e instanceof Exception ? (Exception) e : new Exception(e));
        }
    }

    /**
     * Shares to WeChat: type Constans.WXF / WXF_PIC to the timeline, others to a chat; WX_PIC and
     * WXF_PIC share the image at info.thumb (fetched already), others the mini program, page or
     * text. The callback runs when WeChat reports the share done.
     */
    public void share(Activity activity, int type, ShareInfo info, Runnable callback) {
        // Null when there is no thumb URL, its file has not been downloaded, or the file cannot be
        // decoded.
        Bitmap image = loadImage(info.thumb);
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = info.title;
        msg.description = info.desc;
        // Image types share the decoded bitmap itself; the other branches prefer a mini program,
        // then a web page, then text, in that order.
        if (type == Constans.WX_PIC || type == Constans.WXF_PIC) {
            msg.mediaObject = new WXImageObject(image);
        } else if (!TextUtils.isEmpty(info.mini_user_name)) {
            // Example: info with both mini_user_name and url set becomes a mini program whose
            // webpageUrl is that url.
            WXMiniProgramObject mini = new WXMiniProgramObject();
            mini.webpageUrl = info.url;
            mini.userName = info.mini_user_name;
            mini.path = info.mini_path;
            msg.mediaObject = mini;
        } else if (!TextUtils.isEmpty(info.url)) {
            msg.mediaObject = new WXWebpageObject(info.url);
        } else {
            msg.mediaObject = new WXTextObject(info.desc);
        }
        // The preview is attached only when a bitmap was decoded, and toThumb shrinks it.
        if (image != null) {
            msg.thumbData = toThumb(image);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes the transaction unique per millisecond, and WXAction keys the
        // callback by it.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = type == Constans.WXF || type == Constans.WXF_PIC
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Registered before send, so the callback is in place whenever WeChat answers.
        if (callback != null) {
            WXAction.getInstance().register(req.transaction, callback);
        }
        send(req);
    }

    /**
     * Shares in one step: fetches info.thumb first when it is not here yet (with the loading
     * dialog when showLoading is true), then shares.
     */
    public void shareOneKey(Activity activity, int type, ShareInfo info, Boolean showLoading) {
        // Shares at once when there is nothing to fetch or the file for info.thumb already exists.
        if (TextUtils.isEmpty(info.thumb) || FileDownManager.getDownloadFile(info.thumb).exists()) {
            share(activity, type, info, null);
            return;
        }
        // showLoading is a Boolean, so null counts as false.
        Dialog loading = Boolean.TRUE.equals(showLoading) ? CustomDialog.create(activity).showLoadingDialog() : null;
        ArticleUtils.downloadImage(info.thumb, new FileDownListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                if (loading != null) {
                    loading.dismiss();
                }
                // Shares only after the download finishes; the null callback means no completion
                // callback is registered.
                share(activity, type, info, null);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                // On a failed download the dialog closes and nothing is shared.
                super.error(task, e);
                if (loading != null) {
                    loading.dismiss();
                }
            }
        });
    }

    public void openApp(Activity activity) {
        // Goes straight to the SDK, not through send, so current_wx_appid keeps its previous
        // value.
        api.openWXApp();
    }

    /**
     * Copies the mini program's user name, path and type into a launch request, sent through send
     * like every other request.
     */
    public void jumpToWeapp(MiniProgram miniProgram) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgram.userName;
        req.path = miniProgram.path;
        req.miniprogramType = miniProgram.miniprogramType;
        send(req);
    }

    private boolean send(BaseReq req) {
        // Set before sendReq, so the id is in place by the time WeChat's answer arrives.
        current_wx_appid = appId;
        return api.sendReq(req);
    }

    private static Bitmap loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The bitmap always comes from FileDownManager's local file for this URL, never from the
        // network.
        File file = FileDownManager.getDownloadFile(url);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private static byte[] toThumb(Bitmap image) {
        // Scales to the fixed square and compresses as JPEG at quality 85, which keeps thumbData
        // small.
        Bitmap thumb = Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
