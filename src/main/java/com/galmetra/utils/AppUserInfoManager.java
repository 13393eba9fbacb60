/*
 * Holds one process-wide session: the logged-in user, loaded lazily from preferences on first
 * read; the device's app config, loaded lazily from SP2Util; and a list of account listeners.
 * setUserInfo and clearUserInfo change the user under the lock and then tell every listener
 * outside it, so a listener can call back into the manager. reset drops both cached values, so the
 * next get reads storage again. Only memory changes here; nothing in this class writes to storage.
 */
package com.galmetra.utils;

import android.text.TextUtils;

import com.galmetra.bean.UserAppConfig;
import com.galmetra.bean.UserInfo;
import com.galmetra.preference.PreferencesUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session: the logged-in user (restored from pref 102, where LoginHelper stores it), the
 * device's app config (the visitor record) and the listeners told of account changes.
 */
public class AppUserInfoManager {

    private static final AppUserInfoManager INSTANCE = new AppUserInfoManager();

    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * breaking the loop.
     */
    private final List<AccountListener> accountListeners = new CopyOnWriteArrayList<>();
    private UserInfo userInfo;
    /**
     * Separates "not loaded yet" from "loaded and absent", so a missing stored user is looked up
     * only once and not on every call.
     */
    private boolean userRestored;
    private UserAppConfig userAppConfig;

    public interface AccountListener {
        void onUserInfoUpdated();

        void onLogout();
    }

    private AppUserInfoManager() {
    }

    public static AppUserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized UserInfo getUserInfo() {
        // Set before reading, so a stored value that fails to parse still counts as loaded and
        // leaves the user null until it is set or reset.
        if (!userRestored) {
            userRestored = true;
            String json = PreferencesUtils.getString(102);
            if (!TextUtils.isEmpty(json)) {
                userInfo = JsonUtils.fromJson(json, UserInfo.class);
            }
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        synchronized (this) {
            userInfo = info;
            // Marks the user as loaded, so a later getUserInfo keeps this value instead of reading
            // storage. Setting null also counts as set.
            userRestored = true;
        }
        // Listeners run on the calling thread, after the lock has been released.
        for (AccountListener listener : accountListeners) {
            listener.onUserInfoUpdated();
        }
    }

    public void clearUserInfo() {
        synchronized (this) {
            userInfo = null;
            // Stays true, so the next read does not replace the cleared state with the stored
            // user.
            userRestored = true;
        }
        for (AccountListener listener : accountListeners) {
            listener.onLogout();
        }
    }

    public boolean hasUserInfo() {
        return getUserInfo() != null;
    }

    public boolean isLoggedIn() {
        UserInfo info = getUserInfo();
        // A user record without a uid counts as not logged in, although hasUserInfo still returns
        // true for it.
        return info != null && !TextUtils.isEmpty(info.uid);
    }

    /**
     * A visitor (guest) is anyone without a logged-in user.
     */
    public boolean isNotLoggedIn() {
        return !isLoggedIn();
    }

    /**
     * No-reward (ad-free) mode is switched on per device by the app config.
     */
    public boolean isNoRewardMode() {
        UserAppConfig config = getVisitorInfo();
        // The mode is on only when a config exists and its flag is exactly 1.
        return config != null && config.is_noad_mode_1 == 1;
    }

    public synchronized void setUserAppConfig(UserAppConfig config) {
        userAppConfig = config;
    }

    /**
     * The config last fetched; after a restart, the copy MainFragment stores under
     * "device_user_info".
     */
    public synchronized UserAppConfig getVisitorInfo() {
        // Unlike getUserInfo, a missing or unparsable stored config is read again on every call,
        // because null here means "not loaded".
        if (userAppConfig == null) {
            String json = SP2Util.getString(SPK.DEVICE_USER_INFO);
            if (!TextUtils.isEmpty(json)) {
                userAppConfig = JsonUtils.fromJson(json, UserAppConfig.class);
            }
        }
        return userAppConfig;
    }

    public void addAccountListener(AccountListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told at most once per
        // change.
        if (listener != null && !accountListeners.contains(listener)) {
            accountListeners.add(listener);
        }
    }

    public void removeAccountListener(AccountListener listener) {
        accountListeners.remove(listener);
    }

    /**
     * Forgets the in-memory copies; the next reads load them from storage again.
     */
    public synchronized void reset() {
        userInfo = null;
        userRestored = false;
        userAppConfig = null;
    }
}
