/*
 * Initializes the ad SDK at most once per process with a fixed configuration and hands out its
 * manager only afterwards. sInit is set even when TTAdSdk.init throws, so a failed init is not
 * retried, and getAdManager then still returns the SDK's manager.
 */
package com.galmetra.helper;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galmetra.bwguesssong.R;
import com.galmetra.App;

public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager getAdManager() {
        // Returns null until init(Context) has run, so callers must handle null.
        if (!sInit) {
            return null;
        }
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        doInit(context, "YOUR_TT_APP_ID");
    }

    private static void doInit(Context context, String appId) {
        if (!sInit) {
            try {
                TTAdSdk.init(context, buildConfig(context, appId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sInit = true;
        }
    }

    /**
     * The download listener is built from the context passed to init. The other options are
     * literal values passed to the SDK builder.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(App.getResString(R.string.app_name))
                .titleBarTheme(0)   //落地页主题
                .allowShowNotify(true)  //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false)  //是否在锁屏场景支持展示广告落地页
                .globalDownloadListener(new AppDownloadStatusListener(context))
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .build();
    }
}
