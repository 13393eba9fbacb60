/*
 * Gates startup on the stored user-agreement flag, then hands off to the splash-ad screen when the
 * network is up, or straight to the main screen when it is not. Separately, when connected, it
 * fetches the ad strategy on an IO thread, installs it in AdHelper, starts reward-video preloading
 * and persists it as JSON under "AD_STRATEGY". Screen size is written into App's static fields on
 * every create.
 */
package com.galmetra.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.orhanobut.logger.Logger;
import com.galmetra.App;
import com.galmetra.UMUtils;
import com.galmetra.bean.ad.AdStrategy;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.netstatus.NetCheckUtils;
import com.galmetra.helper.AdHelper;
import com.galmetra.helper.RewardVideoAdManager;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action0;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.JsonUtils;
import com.galmetra.utils.SP2Util;

import io.reactivex.functions.Consumer;

/**
 * 启动页面
 */
public class SplashActivity extends MyActivity {
    public static final int DEFAULT_FLAG = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a launcher MAIN intent is dropped here; any other intent into a non-root instance,
        // such as one carrying extras, still runs the full startup.
        if (!isTaskRoot()) {
            //任务已存在时从桌面图标进入，直接关闭启动页
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_splash);
        Action0 navigateNext = this::navigateToNext;
        // With the agreement flag stored, navigation happens at once; otherwise the dialog
        // receives the same action as its callback, so navigation waits for the dialog to invoke
        // it.
        if (SP2Util.getBoolean("agree_user_agreement", false)) {
            navigateNext.call();
        } else {
            Dialog dialog = CustomDialog.create(this).showOpenInfoProtectedDialog(SplashActivity.this, navigateNext::call);
            if (dialog != null) {
                dialog.show();
            }
        }
        initScreenSize();
        UMUtils.onEvent("splash");

        // The fetch does not wait for navigation and may complete after this activity has called
        // finish; results reach the main thread through RxSchedulers.ioToMain.
        if (NetCheckUtils.isNetworkConnected(this)) {
            //获取广告配置。
            ApiClient.INSTANCE.getApiService().fetchAdStrategy().compose(RxSchedulers.ioToMain())
                    .subscribe(this::handleAdConfig, new Consumer() {
                        @Override
                        public void accept(Object throwable) throws Exception {
                            handleError((Throwable) throwable);
                        }

                        // Fetch failures are only logged, so neither AdHelper nor the stored
                        // "AD_STRATEGY" value is touched.
                        public void handleError(Throwable throwable) throws Exception {
                            Logger.e(throwable, "ad_config");
                        }
                    });
        }
    }


    /**
     * The splash-ad screen is chosen only with a connection; offline the user goes straight to
     * MainActivity. Launch extras are copied across so data delivered to the splash reaches the
     * next screen, and then this activity finishes.
     */
    private void navigateToNext() {
        Intent intent;
        if (NetCheckUtils.isNetworkConnected(this)) {
            intent = new Intent(this, SplashAdActivity.class);
        } else {
            intent = new Intent(App.getAppContext(), MainActivity.class);
        }

        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    /**
     * Assumes the response's items holds an AdStrategy; if the cast throws, RxJava routes the
     * exception to the subscribe error consumer, which logs it.
     */
    private void handleAdConfig(BaseResponseModel responseModel) throws Exception {
        AdStrategy adStrategy = (AdStrategy) responseModel.items;
        AdHelper.setAdStrategy(adStrategy);
        RewardVideoAdManager.getInstance().preloadTopOnAdList(SplashActivity.this, adStrategy.preload_video);
        SP2Util.saveString("AD_STRATEGY", JsonUtils.toJson(adStrategy));
    }

    private void initScreenSize() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics includes the system bar areas, so the values cover the full display
            // in pixels; any exception leaves App's previous values in place.
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            App.screenWidth = dm.widthPixels;
            App.screenHeight = dm.heightPixels;
        } catch (Exception e) {
        }
    }

    /**
     * Because navigateToNext goes through startActivity, this override also applies to the
     * hand-off.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        //去除启动页面的过渡动画
        overridePendingTransition(0, 0);
    }

    //禁止返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
