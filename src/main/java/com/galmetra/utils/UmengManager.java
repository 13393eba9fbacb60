/*
 * Starts Umeng analytics in two steps around the user's consent, and reports sign-in and sign-out
 * for statistics. One shared instance records whether full initialisation has run.
 */
package com.galmetra.utils;

import com.galmetra.App;
import com.galmetra.bwguesssong.BuildConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng set-up: pre-initialised when the app starts, fully initialised once the user has agreed
 * to the privacy terms (MainActivity), and told who is signed in.
 */
public class UmengManager {

    private static final UmengManager INSTANCE = new UmengManager();

    private boolean initialized;

    public static UmengManager getInstance() {
        return INSTANCE;
    }

    public void preInit() {
        UMConfigure.setLogEnabled(App.isDebug());
        UMConfigure.preInit(App.getAppContext(), BuildConfig.APP_KEY, App.getChannel());
    }

    /**
     * The method is synchronized and checks the flag, so repeated or concurrent calls initialise
     * only once.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        UMConfigure.init(App.getAppContext(), BuildConfig.APP_KEY, App.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // A user already signed in at this point is reported at once, so a restored session is
        // counted for that user.
        if (App.isLoggedIn()) {
            onUserLogin();
        }
    }

    /**
     * Statistics from here on are counted for the signed-in user.
     */
    public void onUserLogin() {
        MobclickAgent.onProfileSignIn(App.getUid());
    }

    public void signOut() {
        MobclickAgent.onProfileSignOff();
    }
}
