/*
 * Decides whether a user is logged in, shows the login dialog when they are not, saves or clears
 * the signed-in user's data, and adds or removes a uid query parameter on URLs. checkLogin gives
 * back the App login state at once; only when logged out, and only if asked, does it call
 * showLogin. showLogin keeps one static click timestamp shared by all callers, so requests that
 * come too close together are dropped. The success path and the logout path both act on the App
 * user state, the preferences and a user token file.
 */
package com.galmetra.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.galmetra.App;
import com.galmetra.Constans;
import com.galmetra.activity.MainActivity;
import com.galmetra.bean.UserInfo;
import com.galmetra.control.BusProvider;
import com.galmetra.event.CheckTapEvent;
import com.galmetra.event.UpdateUserAppConfigEvent;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.IOUtils;
import com.galmetra.utils.JsonUtils;
import com.galmetra.utils.PackageUtils;
import com.galmetra.utils.ToastUtils;
import com.galmetra.utils.UmengManager;

public class LoginHelper {
    /**
     * Minimum time, in milliseconds of elapsedRealtime, between two login dialogs.
     */
    public static final int CLICK_INTERVAL = 1000;
    /**
     * Shared by all callers; stays at zero until the first dialog is shown.
     */
    private static long lastClickTime;

    public static boolean isNotLogin(Activity activity) {
        return !checkLogin(activity, true);
    }

    public static boolean checkLogin(Activity activity) {
        return checkLogin(activity, true);
    }

    public static boolean checkLogin(Activity activity, boolean showLogin) {
        return checkLogin(activity, showLogin, null);
    }

    /**
     * When logged in, the listener is told of success at once. When logged out it is only told
     * later through showLogin, and never if showLogin is false.
     */
    public static boolean checkLogin(Activity activity, boolean showLogin, LoginListener listener) {
        if (App.isLoggedIn()) {
            if (listener != null) {
                listener.onSuccess(true);
            }
            return true;
        }
        if (showLogin) {
            showLogin(activity, listener);
        }
        return false;
    }

    public static void login(Activity activity) {
        showLogin(activity, null);
    }

    public static void showLogin(Activity activity, final LoginListener callback) {
        // ignore repeated requests within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_INTERVAL) {
            return;
        }
        // Uses elapsedRealtime, so changing the wall clock does not affect the throttle. A
        // throttled call never reaches the callback.
        lastClickTime = SystemClock.elapsedRealtime();
        final Dialog dialog = CustomDialog.showWxLoginDialog(activity);
        // Replaces whatever listener the singleton held before, so only the newest dialog's
        // callback is notified; the caller is told before the dialog is dismissed.
        LoginSingleton.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(boolean success) {
                if (callback != null) {
                    callback.onSuccess(success);
                }
                if (success) {
                    ToastUtils.postToast("登录成功");
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Keeps the in-memory user, the separate preference fields and the full JSON copy in step; a
     * null info changes nothing.
     */
    public static void saveUserInfo(UserInfo info) {
        if (info != null) {
            App.setUser(info);
            saveUserPrefs(info);
            saveUserJson(JsonUtils.toJson(info));
        }
    }

    public static void saveUserPrefs(UserInfo info) {
        PreferencesUtils.putBoolean(31, Boolean.valueOf(true));
        PreferencesUtils.saveString(18, info.invite_code);
        PreferencesUtils.putBoolean(62, Boolean.valueOf(info.isBindMobile()));
        PreferencesUtils.saveString(11, info.mobile);
    }

    private static void saveUserJson(String jsonStr) {
        PreferencesUtils.saveString(102, jsonStr);
    }

    /**
     * Writing an empty string to key 102 removes the JSON that saveUserJson stored.
     */
    public static void clearLoginInfo() {
        PreferencesUtils.saveString(102, "");
        IOUtils.deleteFile(Constans.getUserTokenFileName());
    }

    /**
     * Local login data is cleared before the in-memory user, and the config event is posted after
     * both.
     */
    public static void logout(Activity activity) {
        UmengManager.getInstance().signOut();
        clearLoginInfo();
        App.clearUser();
        PreferencesUtils.putBoolean(67, Boolean.valueOf(true));
        MobclickAgent.onProfileSignOff();
        PackageUtils.killRemoteWebProcess();
        BusProvider.post(new UpdateUserAppConfigEvent());
        // A null activity still logs out but stays on the current screen.
        if (activity != null) {
            activity.finish();
            activity.startActivity(new Intent(activity, MainActivity.class));
            BusProvider.post(new CheckTapEvent("home"));
        }
    }

    /**
     * Empty or null input gives "". When logged in with uid 9, "a?uid=5&b=1" becomes "a?uid=9&b=1"
     * and "a?b=1" becomes "a?b=1&uid=9".
     */
    public static String appendUid(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (App.isLoggedIn()) {
            if (url.contains("&uid") || url.contains("?uid")) {
                url = url.replaceAll("(uid=[^&]*)", "uid=" + App.getUid());
            } else {
                url = Uri.parse(url).buildUpon().appendQueryParameter("uid", App.getUid()).build().toString();
            }
        } else if (url.contains("&uid") || url.contains("?uid")) {
            // When logged out, only the "uid=value" text is removed, so "a?uid=5&b=1" becomes
            // "a?&b=1".
            url = url.replaceAll("(uid=[^&]*)", "");
        }
        return url;
    }

    public static void noOp(String value) {
    }
}
