/*
 * Starts the process. onCreate records the application context and screen size, clears cached
 * session state and notes whether this is a first launch. It then makes sure a device id is stored
 * and sets up files, logging, Umeng pre-init, the TouTiao ad SDK and FileDownloader. The static
 * getters below read the context saved in onCreate, so they work only after it has run. User, uid
 * and app config live in AppUserInfoManager and are reached through thin wrappers here. The
 * channel is read from the manifest once and cached until resetData, and test overrides in SP2Util
 * take priority over both uid and channel.
 */
package com.galmetra;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galmetra.bean.UserAppConfig;
import com.galmetra.bean.UserInfo;
import com.galmetra.bwguesssong.BuildConfig;
import com.galmetra.helper.TTAdManagerHolder;
import com.galmetra.preference.AppFileManager;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.DeviceUtils;
import com.galmetra.utils.SP2Util;
import com.galmetra.utils.SPK;
import com.galmetra.utils.UmengManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The application: holds the app context, screen size and the session state (user, config,
 * channel), and starts the SDKs the rest of the code expects at start.
 */
public class App extends Application {

    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    /**
     * Pixel size of the display, measured once in onCreate at launch.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Set at the start of onCreate and null before that, so every resource getter below needs
     * onCreate to have run.
     */
    private static Context context;
    /**
     * Cache for getChannel; null means not yet read, and resetData puts it back to null.
     */
    private static String channel;
    /**
     * Fixed for the whole process at launch, so it stays true even after the agreement is accepted
     * later in the same run.
     */
    private static boolean firstLaunch;
    private static boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so the static getters already work for every step that
        // follows.
        context = getApplicationContext();
        // Clears the channel cache and the user manager's in-memory state, so this run starts from
        // the stored values.
        resetData();
        Resources resources = getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        screenHeight = resources.getDisplayMetrics().heightPixels;
        // The agreement flag is set on the first run only, so its absence marks a first launch.
        firstLaunch = !SP2Util.getBoolean(SPK.AGREE_USER_AGREEMENT);
        // Saved once, so a random fallback id stays the same across starts.
        if (TextUtils.isEmpty(PreferencesUtils.getString(109))) {
            DeviceUtils.saveDeviceId(this);
        }
        AppFileManager.init(this);

        // Logger adapters are global; clearing first leaves exactly one adapter in place.
        Logger.clearLogAdapters();
        // Messages pass only in debug builds, because isLoggable defers to isDebug.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return isDebug();
            }
        });
        UmengManager.getInstance().preInit();
        TTAdManagerHolder.init(this);
        FileDownloader.setup(this);
    }

    public static Context getAppContext() {
        return context;
    }

    public static Resources getAppResources() {
        return context.getResources();
    }

    /**
     * Formats only when args are given, so with no args a string holding a literal percent sign
     * comes back unchanged.
     */
    public static String getResString(int id, Object... args) {
        return args == null || args.length == 0 ? context.getString(id) : context.getString(id, args);
    }

    public static int getResColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getResDrawable(int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static float getDimension(int id) {
        return context.getResources().getDimension(id);
    }

    /**
     * Read from the build, so it is valid before onCreate (Loger reads it in its static
     * initializer).
     */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * A mock channel set for testing wins over the channel the manifest names.
     */
    public static String getChannel() {
        // Read on every call and never cached, so setting or clearing the mock takes effect at
        // once.
        String mockChannel = SP2Util.getString(SPK.MOCK_CHANNEL);
        if (!TextUtils.isEmpty(mockChannel)) {
            return mockChannel;
        }
        if (channel == null) {
            // Set before the lookup, so a missing package and a missing meta-data entry both leave
            // the default cached.
            channel = DEFAULT_CHANNEL;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // An empty meta-data value counts as absent and keeps the default.
                if (info.metaData != null && !TextUtils.isEmpty(info.metaData.getString(CHANNEL_META_KEY))) {
                    channel = info.metaData.getString(CHANNEL_META_KEY);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return channel;
    }

    /**
     * Never returns null: a null Android id becomes an empty string.
     */
    public static String getOpenUdid() {
        String androidId = DeviceUtils.getAndroidId();
        return androidId == null ? "" : androidId;
    }

    /**
     * A mock uid set for testing wins; then the logged-in user's uid; then the uid stored for the
     * device (visitor or last login).
     */
    public static String getUid() {
        String mockUid = SP2Util.getString(SPK.MOCK_UID);
        if (!TextUtils.isEmpty(mockUid)) {
            return mockUid;
        }
        // A logged-in user whose uid is empty falls through to the stored device uid.
        UserInfo userInfo = getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.uid)) {
            return userInfo.uid;
        }
        return SP2Util.getString(SPK.UID);
    }

    public static boolean isLoggedIn() {
        return AppUserInfoManager.getInstance().isLoggedIn();
    }

    public static UserInfo getUserInfo() {
        return AppUserInfoManager.getInstance().getUserInfo();
    }

    public static void setUser(UserInfo userInfo) {
        AppUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    public static void clearUser() {
        AppUserInfoManager.getInstance().clearUserInfo();
    }

    public static boolean isUserInfoReady() {
        return AppUserInfoManager.getInstance().hasUserInfo();
    }

    /**
     * The last four characters of the visitor uid, so two visitors on a list can be told apart.
     */
    public static String getGuestSuffix() {
        UserAppConfig config = getAppConfig();
        if (config == null || TextUtils.isEmpty(config.uid)) {
            return "";
        }
        // Example: uid "a1b2c3d4" gives "c3d4". A uid of four or fewer characters is returned
        // whole, and a missing config or uid gives "".
        return config.uid.length() > 4 ? config.uid.substring(config.uid.length() - 4) : config.uid;
    }

    /**
     * The title view shows coins and cash, which no-reward mode hides.
     */
    public static boolean shouldHideTitleView() {
        return AppUserInfoManager.getInstance().isNoRewardMode();
    }

    public static void setUserAppConfig(UserAppConfig config) {
        AppUserInfoManager.getInstance().setUserAppConfig(config);
    }

    public static UserAppConfig getAppConfig() {
        return AppUserInfoManager.getInstance().getVisitorInfo();
    }

    public static void setInitialized(boolean value) {
        initialized = value;
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * Drops what is cached in memory, so the next read goes back to the stored values.
     */
    public static void resetData() {
        channel = null;
        // Runs at every start from onCreate as well as when called directly.
        AppUserInfoManager.getInstance().reset();
    }
}
