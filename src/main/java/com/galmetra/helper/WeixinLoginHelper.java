/*
 * login or loginWithType creates the WeChat authorizer and swaps in a fresh loading dialog.
 * authorize then registers two callbacks before starting authorization. The auth callback passes a
 * successful SendAuth response, together with the login type, to requestUserInfo. The request
 * callback parses the returned items JSON into a UserInfo. handleUserInfo persists the user, posts
 * bus events, reports register or login to analytics, and marks LoginSingleton as logged in. Each
 * failure path shows a toast and dismisses the dialog.
 */
package com.galmetra.helper;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.reyun.tracking.sdk.Tracking;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.galmetra.App;
import com.galmetra.bean.UserInfo;
import com.galmetra.bwguesssong.BuildConfig;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.event.LoginEvent;
import com.galmetra.event.RefreshUserInfoEvent;
import com.galmetra.listener.LoginHelper;
import com.galmetra.listener.LoginSingleton;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.share.AuthorizeManager;
import com.galmetra.share.BaseAuthorize;
import com.galmetra.share.impl.WeixinImpl;
import com.galmetra.share.listener.AuthListener;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.JsonUtils;
import com.galmetra.utils.Loger;
import com.galmetra.utils.SP2Util;
import com.galmetra.utils.SPK;
import com.galmetra.utils.ToastUtils;
import com.galmetra.utils.UmengManager;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs WeChat authorization, then the server user-info request, and records the logged-in user,
 * with a loading dialog shown throughout unless it is built with showLoading false.
 */
public class WeixinLoginHelper {

    public static String register = "register";
    private Activity activity;
    private Dialog loadingDialog;
    private WeixinImpl weixinImpl;
    private boolean showLoading;
    private boolean loginFlag;
    private Disposable disposable;

    public WeixinLoginHelper(Activity activity) {
        this(activity, true);
    }

    public WeixinLoginHelper(Activity activity, boolean showLoading) {
        this.activity = activity;
        this.showLoading = showLoading;
    }

    /**
     * Uses the type string "login", which is passed through unchanged to requestUserInfo.
     */
    public void login() {
        weixinImpl = (WeixinImpl) AuthorizeManager.get().getInstance(WeixinImpl.class, BuildConfig.WX_APP_ID);
        // An earlier dialog is dismissed and dropped first, so repeated calls don't stack loading
        // dialogs.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (showLoading) {
            loadingDialog = CustomDialog.create(activity)
                    .showLoadingDialogWithText("正在登录", true);
        }
        authorize("login");
    }

    /**
     * Same as login(), except the type handed to requestUserInfo is chosen by the caller.
     */
    public void loginWithType(String type) {
        weixinImpl = (WeixinImpl) AuthorizeManager.get().getInstance(WeixinImpl.class, BuildConfig.WX_APP_ID);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (showLoading) {
            loadingDialog = CustomDialog.create(activity)
                    .showLoadingDialogWithText("正在登录", true);
        }
        authorize(type);
    }


    /**
     * Both listeners are registered before weixinImpl.authorize runs, so a response that arrives
     * quickly already has a handler.
     */
    private void authorize(String type) {
        AuthorizeManager.get().setAuthListener(WeixinImpl.class, BuildConfig.WX_APP_ID,
                new AuthListener() {
                    @Override
                    public void onComplete(Object resp) {
                        handleAuthResponse((SendAuth.Resp) resp);
                    }

                    @Override
                    public void onFail(boolean isCanceled, Exception e) {
                        // A user cancel and a real failure show different toasts. Neither path
                        // changes the login state.
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        dismissDialog();
                        if (isCanceled) {
                            ToastUtils.showResToast(R.string.auth_cancel);
                        } else {
                            ToastUtils.showResToast(R.string.auth_fail);
                        }
                    }

                    // A null response counts as an authorization failure. Otherwise the user-info
                    // request goes to the weixinImpl set by the latest login call.
                    public void handleAuthResponse(SendAuth.Resp resp) {
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        if (resp != null) {
                            Loger.infoFrom(this, "微信授权成功,根据授权信息请求注册");
                            weixinImpl.requestUserInfo(activity, resp, type);
                        } else {
                            onAuthFailed();
                        }
                    }

                });
        weixinImpl.setRequestListener(new BaseAuthorize.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean isSuccess, int msgCode, Map<String, String> params, String exception) {
                dismissDialog();
                Loger.info("微信登录授权,设置用户地址");
                if (params != null) {
                    String msg = params.get("message");
                    String itemsJson = params.get("items");
                    UserInfo userInfo = JsonUtils.fromJson(itemsJson, UserInfo.class);
                    if (userInfo != null) {
                        // The raw items JSON is saved under preference key 102 before the user is
                        // applied.
                        PreferencesUtils.saveString(102, itemsJson);
                        handleUserInfo(userInfo);
                    } else {
                        LoginSingleton.getInstance().setLoginState(false);
                        onLoginFailed(msg);
                    }
                } else {
                    LoginSingleton.getInstance().setLoginState(false);
                    onAuthFailed();
                }
            }

            @Override
            public void onFail(boolean isSuccess, Exception e) {
                // Unlike the null-params branch, this path only shows a toast and does not reset
                // the login state.
                onAuthFailed();
            }
        });
        weixinImpl.authorize(activity);
    }

    /**
     * Shows the message, then runs App's cached user through the same success path when one
     * exists.
     */
    private void handleCachedUser(String msg) {
        ToastUtils.showTextToast(msg);
        if (App.getUserInfo() != null) {
            handleUserInfo(App.getUserInfo());
        }
    }

    /**
     * Skips dismissing while the activity is finishing and prints any exception. The field is not
     * cleared here; login() clears it on the next call.
     */
    public void dismissDialog() {
        try {
            if (loadingDialog != null && !activity.isFinishing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLoginFailed(String msg) {
        ToastUtils.showTextToast(msg);

        dismissDialog();
    }

    private void onAuthFailed() {
        ToastUtils.showTextToast(App.getResString(R.string.wx_login_faile));

        dismissDialog();
    }


    /**
     * Order matters: the login count, the user and uid are stored and mock_uid is set to empty
     * before the bus events and analytics run. The mobile number is saved only when it is
     * non-empty.
     */
    private void handleUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            SPK.incrementLoginCount();
            LoginHelper.saveUserInfo(userInfo);
            SP2Util.saveString("uid", userInfo.uid);
            SP2Util.saveString("mock_uid", "");

            if (!TextUtils.isEmpty(userInfo.mobile)) {
                PreferencesUtils.saveString(11, userInfo.mobile);
            }
            UmengManager.getInstance().onUserLogin();
            BusProvider.post(new RefreshUserInfoEvent());
            BusProvider.post(new LoginEvent(userInfo,true));

                // Result code 1 is set on the activity for every successful login.
                activity.setResult(1);
            JSONObject trackEvent = new JSONObject();
            try {
                trackEvent.put("uid", userInfo.uid);
            } catch (JSONException e) {
            }
            // is_register equal to "1" reports a registration; any other value, null included,
            // reports a login.
            if("1".equals(userInfo.is_register)){
                HashMap<String,String>  map = new HashMap<>();
                map.put("userid",userInfo.uid);
                MobclickAgent.onEvent(activity, "__register",map);
                Tracking.setRegisterWithAccountID(userInfo.uid);
            }else{
                HashMap<String,String>  map = new HashMap<>();
                map.put("userid",userInfo.uid);
                MobclickAgent.onEvent(activity, "__login",map);
                Tracking.setLoginSuccessBusiness(userInfo.uid);
            }

            MobclickAgent.onProfileSignIn("wx",userInfo.uid);
            LoginSingleton.getInstance().setLoginState(true);
        } else {
            LoginSingleton.getInstance().setLoginState(false);

            ToastUtils.showResToast(R.string.login_fail);
        }
    }
}
