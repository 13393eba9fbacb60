/*
 * Initializes the WanNuo ad SDK for the mediation layer through one shared instance, once per app
 * id. Every initSDK overload ends in the four-argument form. That form reports completion at once
 * when the stored app id matches the requested one. Otherwise it posts SDK setup to the main
 * thread and reports completion from a second main-thread post. The stored app id is assigned only
 * inside that later post.
 */
package com.anythink.custom.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATInitMediation;
import com.wannuosili.sdk.WNAdConfig;
import com.wannuosili.sdk.WNAdSdk;
import com.galmetra.App;

import java.util.Map;

public class WanNuoInitManager extends ATInitMediation {
    public static final String TAG = "WanNuoInitManager";

    private String appId;
    private Handler handler = new Handler(Looper.getMainLooper());
    private static WanNuoInitManager instance;

    private boolean O00000oO = true;
    private WanNuoInitManager() {
    }

    /**
     * Creates the single instance on first use; the method is synchronized so concurrent first
     * calls share one object.
     */
    public static synchronized WanNuoInitManager getInstance() {
        if (instance == null) {
            instance = new WanNuoInitManager();
        }
        return instance;
    }

    /*
    用于开发者直接进行平台初始化
     */
    @Override
    public synchronized void initSDK(Context context, Map<String, Object> map) {
        initSDK(context, map, null);
    }

    public synchronized void initSDK(Context context, Map<String, Object> serviceExtras, InitCallback initCallback) {
        initSDK(context, serviceExtras, false, initCallback);
    }

    public void initSDK(final Context context, Map<String, Object> serviceExtras, final boolean synchronous, final InitCallback initCallback) {
        // Reads the id from the extras under "app_id". A missing key gives null, which never
        // equals a stored id, so it always takes the posting branch.
        final String newAppId = ((String) serviceExtras.get("app_id"));

        if (!TextUtils.isEmpty(appId) && TextUtils.equals(appId, newAppId)) {
            if (initCallback != null) {
                initCallback.onFinish();
            }
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WNAdConfig wNAdConfig = new WNAdConfig.Builder()
                            .setAppId(TextUtils.isEmpty(newAppId) ? "YOUR_APP_ID" : newAppId)
                            .setDebug(false) // 测试模式
                            .setContext(App.getAppContext())
                            .build();

                    WNAdSdk.initialize(wNAdConfig);

                    // The callback is delayed by one second unless a synchronous result was requested
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Because the id is recorded here, after the callback delay, calls
                            // with the same id skip initialization only once this runnable has
                            // run.
                            appId = newAppId;
                            if(initCallback != null){
                                initCallback.onFinish();
                            }
                        }
                    }, synchronous ? 0L : 1000L);
                }
            });
        }
    }

    @Override
    public String getNetworkName() {
        return " wannuoyouliangbaoCustom";
    }

    public static String getNetworkVersion() {
        return "2.2.0";
    }

    interface InitCallback {
        void onFinish();
    }
}
