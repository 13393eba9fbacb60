/*
 * Receives WeChat SDK callbacks, routes them back into the app, then closes itself. onCreate and
 * onNewIntent hand the incoming intent to the SDK, which calls onReq or onResp on this handler.
 * onResp picks the WeChat app id, looks up that app's auth listener and branches on the response
 * type. Login results go to the listener, successful shares trigger WXAction callbacks, and
 * mini-program returns open a URL or relaunch the splash screen. Every branch of onResp ends with
 * finish().
 */
package com.galmetra.bwguesssong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galmetra.activity.SplashActivity;
import com.galmetra.bean.WxMiniModel;
import com.galmetra.bwguesssong.BuildConfig;
import com.galmetra.share.AuthorizeManager;
import com.galmetra.share.impl.WeixinImpl;
import com.galmetra.share.listener.AuthListener;
import com.galmetra.activity.MoreActivity;
import com.galmetra.utils.JsonUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final int WX_REQUEST_CODE = 0x21020001;
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK handle is created with the build's app id, and onNewIntent reuses it, so
        // onCreate must have run first.
        wxApi = WXAPIFactory.createWXAPI(this, BuildConfig.WX_APP_ID, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent being handled when
        // the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on, and the activity just closes.
        req.getType();
        finish();
    }

    private void handleShowMessage(ShowMessageFromWX.Req req) {
        WXMediaMessage msg = req.message;
        // The message's media object must be a WXAppExtendObject, because only the activity start
        // below is inside the try.
        WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
        StringBuffer msgInfo = new StringBuffer();
        msgInfo.append("description: ").append(msg.description).append("\n");
        msgInfo.append("extInfo: ").append(obj.extInfo).append("\n");
        msgInfo.append("filePath: ").append(obj.filePath);
        try {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("time", System.currentTimeMillis());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        // Copies the current intent's extras so the splash screen receives whatever WeChat passed
        // in.
        intent.putExtras(getIntent());
        startActivity(intent);
    }

    @Override
    public void onResp(BaseResp resp) {
        // An app id set on WeixinImpl before the request takes priority over the build default. It
        // is cleared right away so that a later response without one falls back to the default.
        String appId = BuildConfig.WX_APP_ID;
        if (!TextUtils.isEmpty(WeixinImpl.current_wx_appid)) {
            appId = WeixinImpl.current_wx_appid;
        }
        WeixinImpl.current_wx_appid = null;
        AuthListener authListener = ((WeixinImpl) AuthorizeManager.get().getInstance(WeixinImpl.class
                , appId, true)).getAuthListener();

        Logger.t("WXEntryActivity").d(resp);
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: {

                int errCode = resp.errCode;
                // Cancel and denial call onFail with true, while other errors call it with false
                // below, so the listener can tell the user's choice apart from a failure.
                if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                        || errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    if (authListener != null) {
                        authListener.onFail(true, null);
                    }
                    finish();
                    return;
                }
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK: {
                        // The response is cast to SendAuth.Resp only on success, so the listener
                        // receives the full auth response.
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        if (authListener != null) {
                            authListener.onComplete(authResp);
                        }
                        finish();
                        break;
                    }
                    default:
                        if (authListener != null) {
                            authListener.onFail(false, null);
                        }
                        finish();
                }

                break;
            }
            // A message shown from WeChat is reported with onFail(true), the same flag as a
            // cancel.
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX: {
                if (authListener != null) {
                    authListener.onFail(true, null);
                }
                finish();
                break;
            }
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                Logger.t("WXEntryActivity").d("onPayFinish, errCode= %s response.transaction %s", resp.errCode, resp.transaction);
                finish();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
                // The transaction string doubles as the WXAction tag. A share whose request set
                // transaction to a registered tag runs that callback only when WeChat reports
                // success.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK && !TextUtils.isEmpty(resp.transaction)) {
                    WXAction.getInstance().dispatch(resp.transaction);
                }
                finish();
                break;
            }
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM: {
                String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
                if (!TextUtils.isEmpty(extMsg)) {
                    // extMsg is JSON parsed into WxMiniModel. If is_wap is 1, the URL opens in an
                    // in-app web view with an empty title, any other value opens it via
                    // openUrlQuick, and a null parse result opens nothing.
                    WxMiniModel wxMiniModel = JsonUtils.fromJson(extMsg, WxMiniModel.class);
                    if (wxMiniModel != null && wxMiniModel.is_wap == 1) {
                        MoreActivity.openWebViewWithTitle(this, "", wxMiniModel.url);
                    } else if (wxMiniModel != null) {
                        MoreActivity.openUrlQuick(this, wxMiniModel.url);
                    }
                } else {
                    // With no extMsg, the splash screen is started as a launcher MAIN intent in a
                    // new task, resetting an existing task if needed, as a home-screen tap would.
                    Intent intent = new Intent(this, SplashActivity.class);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                }
                finish();
                break;
            }
            default:
                finish();
        }


    }
}
