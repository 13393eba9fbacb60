/*
 * Shows one full-screen splash ad from the channel named by AdHelper's splash position ("QQ",
 * "TOUTIAO" or "topon"), retries once on a different backup channel when a QQ or TOUTIAO request
 * fails, and then moves on to MainActivity. Several exits race: SDK callbacks, user taps, a
 * 10-second skipAction, a requestTimeOutAction after timeOutSeconds and, for TOUTIAO, a handler
 * message one second earlier. The boolean fields record how far the ad got, so a timer exits only
 * when nothing better has happened. Every exit funnels into goToMain, which leaves only while
 * resumed and otherwise defers to onResume.
 */
package com.galmetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;
import com.anythink.network.toutiao.TTATRequestInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.flyco.roundview.RoundTextView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.reyun.tracking.sdk.Tracking;
import com.galmetra.ActivityManager;
import com.galmetra.App;
import com.galmetra.UMUtils;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.bwguesssong.R;
import com.galmetra.helper.AdHelper;
import com.galmetra.helper.TTAdManagerHolder;
import com.galmetra.helper.WeakHandler;
import com.galmetra.listener.TTAppDownloadAdapterListener;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.SP2Util;
import com.galmetra.utils.StringUtils;
import com.galmetra.utils.ToastUtils;

public class SplashAdActivity extends MyActivity implements View.OnClickListener {
    public static final String TAG = "SplashAdActivity";
    @BindView(R.id.rl_ad_layout)
    RelativeLayout mAdLayout;
    @BindView(R.id.rl_ad_layout_gdt)
    FrameLayout mAdLayoutGDT;

    @BindView(R.id.iv_first_icon)
    ImageView mLogo;

    @BindView(R.id.tv_skip_ad)
    RoundTextView mSkip;

    @BindView(R.id.pb_progress)
    ProgressBar mProgress;
    @BindView(R.id.fl_ad_layout)
    ViewGroup fl_ad_layout;

    @BindView(R.id.rl_time)
    View rlTime;
    @BindView(R.id.root_view)
    View root_view;
    @BindView(R.id.splash_container)
    FrameLayout splash_container;
    @BindView(R.id.tv_copyright)
    TextView copyRight;
    @BindView(R.id.ad_lable)
    View ad_lable;

    @BindView(R.id.frame_top_layout)
    FrameLayout frame_top_layout;
    @BindView(R.id.iv_xuefei)
    ImageView ivFly;

    @BindView(R.id.tv_time)
    TextView tvTime;
    /**
     * Held so onDestroy can release the TopOn ad; it stays null for the other channels.
     */
    private ATSplashAd topOnSplashAd;

    @BindView(R.id.rl_bottom)
    LinearLayout rl_bottom;

    /**
     * Posted for 10 seconds in setupAds and removed on an ad click or on destroy, so it caps how
     * long an unclicked splash stays up.
     */
    private Runnable skipAction;

    private static final int MSG_TIMEOUT = 1;
    /**
     * Set when an ad is presented or shown; onRequestTimeOut checks it so that timer cannot end a
     * running ad.
     */
    boolean isLoadSuccessAd = false;
    private AdPosition adPosition;
    private AdPosition backupAdPosition;
    private Runnable requestTimeOutAction;
    boolean isRequestTimeOut = false;
    private long requestStartTime;
    /**
     * Request budget in seconds, read from preferences with a default of 8 and a floor of 5; the
     * SDK fetch timeouts use one second less.
     */
    private int timeOutSeconds;
    private String currentChannel;
    /**
     * Doubles as an exit latch: goToMain sets it when called while paused, so the next onResume
     * leaves at once.
     */
    public boolean isResumed = false;

    /**
     * Set on any ad click; onResume uses it to leave when the user returns from the ad, and the QQ
     * dismiss and tick callbacks check it so they do not exit while the user is away.
     */
    private boolean isClicked;

    /**
     * Guards only the two timed exits, so skipAction and requestTimeOutAction call goToMain at
     * most once between them.
     */
    private boolean isIntoMain;

    /**
     * Marks that an SDK answered, with success or failure; MSG_TIMEOUT exits only while this is
     * still false.
     */
    private boolean isAdResponded;

    /**
     * Only loadToutiaoAd posts to it; the removeCallbacksAndMessages(null) calls in the success
     * callbacks clear any pending MSG_TIMEOUT.
     */
    private WeakHandler handler = new WeakHandler(new WeakHandler.IHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT: {
                    if (!isAdResponded) {
                        goToMain();
                    }
                }
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_splash_ad_dialog);
        ButterKnife.bind(this);
        // Hides the system bars so the ad fills the whole screen.
        ImmersionBar.with(this)
                .reset()
                .fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

        adPosition = getIntent().getParcelableExtra("splashAdPosition");
        mLogo.setImageResource(R.drawable.kp_footer_logo);
        rl_bottom.setVisibility(View.VISIBLE);
        setupAds();
    }

    @Override
    public void onDestroy() {
        removeTimeOutCallbacks();
        // Releases the TopOn ad when that channel was used.
        if (topOnSplashAd != null) {
            topOnSplashAd.onDestroy();
        }
        super.onDestroy();

    }

    /**
     * Removes only skipAction; after a click this stops the 10-second exit while the user is in
     * the ad, leaving onResume to exit on return.
     */
    private void removeTimeOutCallbacks() {
        if (fl_ad_layout != null) {
            fl_ad_layout.removeCallbacks(skipAction);
        }
    }

    private void setupAds() {
        fl_ad_layout.setOnClickListener(this);
        mSkip.setOnClickListener(this);

        mAdLayout.setVisibility(View.INVISIBLE);
        mAdLayoutGDT.setVisibility(View.INVISIBLE);
        fl_ad_layout.setVisibility(View.INVISIBLE);
        mProgress.setVisibility(View.INVISIBLE);
        mAdLayout.setVisibility(View.INVISIBLE);

        this.skipAction = this::goToDesktop;

        this.requestTimeOutAction = this::onRequestTimeOut;

        // Both positions come from AdHelper and replace what onCreate read from the intent;
        // without a primary position the default one is used.
        adPosition = AdHelper.getInstance().getSplashAdPosition();
        backupAdPosition = AdHelper.getInstance().getBackupSplashAdPosition();

        if (adPosition == null) {
            adPosition = AdHelper.getDefaultSplashAdPosition();
        }

        Logger.t(TAG).d("requestTimeOutAction start %s", (requestStartTime = System.currentTimeMillis()));
        // Example: a stored value of 3 is raised to 5, giving SDK fetch timeouts of 4000 ms and
        // requestTimeOutAction at 5000 ms.
        timeOutSeconds = SP2Util.getInt("splash_ad_time_out", 8);
        if (timeOutSeconds < 5) {
            timeOutSeconds = 5;
        }

        // In no-reward mode no ad loads, and the early return skips both timers; goToMain called
        // here, before the first resume, only sets isResumed, and the real exit happens in
        // onResume.
        if (AppUserInfoManager.getInstance().isNoRewardMode()) {
            goToMain();
            return;
        } else if (!TextUtils.isEmpty(adPosition.channel)) {
            currentChannel = adPosition.channel;
            // Channel names match exactly and case-sensitively; unknown or empty channels exit
            // without an ad, but the timers below are still posted.
            switch (currentChannel) {
                case "QQ": {
                    loadQQAd(adPosition, false);
                    break;
                }
                case "TOUTIAO": {
                    loadToutiaoAd(adPosition, false);
                    break;
                }
                case "topon": {
                    loadTopOnAd(adPosition, false);
                    break;
                }
                default: {
                    goToMain();
                    break;
                }
            }
        } else {
            goToMain();
        }

        // skipAction at 10 s ends the splash even while an ad is showing, unless a click removed
        // it; requestTimeOutAction at timeOutSeconds ends it only if no ad has succeeded.
        fl_ad_layout.postDelayed(skipAction, 10000);
        fl_ad_layout.postDelayed(requestTimeOutAction, timeOutSeconds * 1000);
    }

    /**
     * It only routes to goToMain, and at most once when combined with onRequestTimeOut.
     */
    private void goToDesktop() {
        Logger.t(TAG).d("mSkipAction toDesktop ");
        if (!isIntoMain) {
            isIntoMain = true;
            goToMain();
        }
    }

    /**
     * Exits only if no ad has succeeded and no timed exit has run yet; isRequestTimeOut is set
     * either way.
     */
    private void onRequestTimeOut() {
        Logger.t(TAG).d("mRequestTimeOutAction requestTimeOutAction end %s isLoadSuccessAd %s isIntoMain %s",
                System.currentTimeMillis() - requestStartTime, isLoadSuccessAd, isIntoMain);
        if (!isLoadSuccessAd && !isIntoMain) {
            isIntoMain = true;
            goToMain();
        }
        isRequestTimeOut = true;
    }


    /**
     * isRepair is not consulted on this path: a TopOn no-fill exits directly instead of trying the
     * backup, and loadRepairAd has no TopOn case either.
     */
    private void loadTopOnAd(AdPosition adPosition, boolean isRepair) {
        mAdLayout.setVisibility(View.VISIBLE);
        String app_id = "YOUR_APP_ID";
        String app_key = "YOUR_APP_KEY";
        // The request info and its ad source id go to ATSplashAd together with the position id,
        // with mAdLayout as the ad's container.
        ATMediationRequestInfo info = new TTATRequestInfo(app_id, app_key, false);
        info.setAdSourceId("YOUR_AD_SOURCE_ID");
        topOnSplashAd = new ATSplashAd(this, mAdLayout, adPosition.positionId, info, new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                Logger.t(TAG).d("fetchTopOnSplashAD onAdLoaded");
            }

            @Override
            public void onNoAdError(AdError error) {
                // The third argument records the outcome, "0" on no-fill and "1" on show, and the
                // other channels use it the same way.
                Tracking.setAdShow("topon", adPosition.positionId, "0");
                goToMain();
                Logger.t(TAG).d("fetchTopOnSplashAD onNoAdError desc %s ", error.getDesc());
            }

            @Override
            public void onAdShow(ATAdInfo adInfo) {
                Tracking.setAdShow("topon", adPosition.positionId, "1");
                if (App.isDebug()) {
                    ToastUtils.showDebugToast(StringUtils.safeString("channel->" + adPosition.channel + "\r\nappId-> " + adPosition.appId + "\r\npositionId->" + adPosition.positionId));
                }
                // Showing settles the race: pending handler messages and requestTimeOutAction are
                // cancelled, leaving skipAction, taps and onAdDismiss as exits.
                isAdResponded = true;
                handler.removeCallbacksAndMessages(null);
                isLoadSuccessAd = true;
                if (fl_ad_layout != null) {
                    fl_ad_layout.removeCallbacks(requestTimeOutAction);
                }
                Logger.t(TAG).d("fetchTopOnSplashAD onNoAdError desc %s ", adInfo.toString());
            }

            @Override
            public void onAdClick(ATAdInfo adInfo) {
                Tracking.setAdClick("topon", adPosition.positionId);
                Logger.t(TAG).d("fetchTopOnSplashAD onAdClick  ");
                // A click cancels skipAction; the exit then comes from onResume when the user
                // returns, or from onAdDismiss.
                isClicked = true;
                removeTimeOutCallbacks();
            }

            @Override
            public void onAdDismiss(ATAdInfo adInfo) {
                Logger.t(TAG).d("fetchTopOnSplashAD onAdDismiss  ");
                goToMain();
            }

            @Override
            public void onAdTick(long millis) {
                Logger.t(TAG).d("fetchTopOnSplashAD onAdTick  ");
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag makes goToMain defer while the activity is in the background.
        isResumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // leave is computed before isResumed is set, so it reflects a click or a goToMain deferred
        // while paused. Example: goToMain during onCreate sets isResumed to true; the first
        // onResume then sees leave as true and calls goToMain, which now starts MainActivity and
        // finishes.
        boolean leave = isClicked || isResumed;
        isResumed = true;
        if (leave) {
            goToMain();
        }
    }

    private void loadQQAd(AdPosition adPosition, boolean isRepair) {
        mAdLayoutGDT.setVisibility(View.VISIBLE);
        try {
            // The countdown view stays hidden until onADPresent; it is also passed to the SplashAD
            // constructor.
            rlTime.setVisibility(View.INVISIBLE);
            // Event codes as used here: 0 before the request, 1 when the ad is presented, 2 on
            // click.
            UMUtils.onAdEvent(adPosition, 0);
            SplashAD splashAD = new SplashAD(this, rlTime, adPosition.appId, adPosition.positionId, new SplashADListener() {
                @Override
                public void onADDismissed() {
                    Logger.t(TAG).d("QQSplash %s", "SplashADDismissed");
                    // After a click, leaving is left to onResume so the user is not pulled away
                    // while in the ad.
                    if (!isClicked) {
                        goToMain();
                    }

                }

                @Override
                public void onNoAD(com.qq.e.comm.util.AdError error) {
                    Logger.t(TAG).d("QQSplash %s", "LoadSplashADFail," + "ecode=" + error.getErrorMsg());
                    Tracking.setAdShow("gdt", adPosition.positionId, "0");

                    // Only the primary request falls back to the backup channel; a failed backup
                    // exits, so there is at most one retry.
                    if (!isRepair) {
                        onAdLoadFailed();
                    } else {
                        goToMain();
                    }
                }

                @Override
                public void onADPresent() {
                    Logger.t(TAG).d("QQSplash %s", "SplashADPresent");
                    // SDK callbacks can arrive after finish; the guard keeps them from touching
                    // the views or flags of a closing activity.
                    if (isActivityGone()) {
                        return;
                    }
                    Tracking.setAdShow("gdt", adPosition.positionId, "1");
                    isLoadSuccessAd = true;
                    if (fl_ad_layout != null) {
                        fl_ad_layout.removeCallbacks(requestTimeOutAction);
                    }
                    rlTime.setVisibility(View.VISIBLE);
                    rlTime.setOnClickListener(this::onTimeClicked);
                    UMUtils.onAdEvent(adPosition, 1);
                    ToastUtils.showToast("广点通开屏");
                }

                private void onTimeClicked(View view) {
                    goToMain();
                }

                @Override
                public void onADClicked() {
                    Logger.t(TAG).d("QQSplash %s", "SplashADClicked");
                    UMUtils.onAdEvent(adPosition, 2);

                    Tracking.setAdClick("gdt", adPosition.positionId);
                    isClicked = true;
                    removeTimeOutCallbacks();
                }

                @Override
                public void onADTick(long millisLeft) {
                    Logger.t(TAG).d("QQSplash %s", "SplashADTick " + millisLeft + "ms");
                    // Integer division truncates, so 4999 ms shows as "4s". Below 1300 ms the
                    // splash exits early unless clicked; a tick at 1200 ms, for example, calls
                    // goToMain.
                    tvTime.setText(millisLeft / 1000 + "s");
                    if (millisLeft < 1300 && !isClicked) {
                        goToMain();
                    }
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                    if (isActivityGone()) {
                        return;
                    }
                    // Loading settles the handler race but not requestTimeOutAction, which is
                    // removed only on present.
                    isAdResponded = true;
                    handler.removeCallbacksAndMessages(null);
                }
            }, (timeOutSeconds - 1) * 1000);
            splashAD.fetchAndShowIn(splash_container);

        } catch (Exception e) {
            Logger.t(TAG).e(e, "fetchQQSplashAD");
            // A throwing backup attempt only logs, and the posted timers then end the splash.
            if (!isRepair) {
                onAdLoadFailed();
            }
        }
    }

    private void loadToutiaoAd(AdPosition adPosition, boolean isRepair) {
        UMUtils.onAdEvent(adPosition, 0);
        TTAdManager ttAdManager = TTAdManagerHolder.getAdManager();
        if (ttAdManager == null) {
            // As with the SDK's own errors, only the primary request falls back to the backup.
            if (!isRepair) {
                onAdLoadFailed();
            } else {
                goToMain();
            }
            return;
        }
        TTAdNative ttAdNative = ttAdManager.createAdNative(this);

        // MSG_TIMEOUT uses the same budget as the SDK request and exits only if no callback has
        // set isAdResponded by then.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, (timeOutSeconds - 1) * 1000);

        ttAdNative.loadSplashAd(new AdSlot.Builder()
                .setCodeId(adPosition.positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Logger.t(TAG).d(message);
                Tracking.setAdShow("csj", adPosition.positionId, "0");
                // Setting isAdResponded makes the queued MSG_TIMEOUT do nothing, so the fallback
                // choice below decides the outcome.
                isAdResponded = true;
                ToastUtils.showToast("穿山甲 拉取错误信息:" + message);
                if (!isRepair) {
                    onAdLoadFailed();
                } else {
                    goToMain();
                }
            }

            @Override
            public void onTimeout() {
                isAdResponded = true;
                Tracking.setAdShow("csj", adPosition.positionId, "0");
                ToastUtils.showToast("穿山甲 开屏广告加载超时");
                if (!isRepair) {
                    onAdLoadFailed();
                } else {
                    goToMain();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                Logger.t(TAG).d("开屏广告请求成功");
                if (isActivityGone()) {
                    return;
                }
                // Success cancels both the handler timeout and requestTimeOutAction; if the ad is
                // then null, skipAction remains the only timed exit.
                isAdResponded = true;
                handler.removeCallbacksAndMessages(null);
                isLoadSuccessAd = true;
                if (fl_ad_layout != null) {
                    fl_ad_layout.removeCallbacks(requestTimeOutAction);
                }
                if (ttSplashAd == null) {
                    return;
                }
                //获取SplashView
                View view = ttSplashAd.getSplashView();
                // Earlier content in mAdLayout is cleared so that only this SDK view is shown.
                mAdLayout.setVisibility(View.VISIBLE);
                mAdLayout.removeAllViews();
                //把SplashView 添加到ViewGroup中
                mAdLayout.addView(view);
                ttSplashAd.setDownloadListener(new TTAppDownloadAdapterListener());
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        isClicked = true;
                        UMUtils.onAdEvent(adPosition, 2);
                        Tracking.setAdClick("csj", adPosition.positionId);
                        // Same click rule as the other channels: cancel skipAction and let
                        // onResume exit when the user returns.
                        removeTimeOutCallbacks();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ToastUtils.showToast("头条开屏");
                        Tracking.setAdShow("csj", adPosition.positionId, "1");
                        UMUtils.onAdEvent(adPosition, 1);
                        // Repeats the success marking from the load callback, this time for the
                        // show event.
                        isLoadSuccessAd = true;
                        if (fl_ad_layout != null) {
                            fl_ad_layout.removeCallbacks(requestTimeOutAction);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        goToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToMain();
                    }
                });
            }
        }, (timeOutSeconds - 1) * 1000);
    }

    private boolean isActivityGone() {
        // True once the activity is finishing or destroyed.
        return isFinishing() || isDestroyed();
    }


    /**
     * Every primary-channel failure comes through here to try the backup.
     */
    private void onAdLoadFailed() {
        loadRepairAd();
    }

    /**
     * Leaves only while resumed: it starts MainActivity unless one is already running, then
     * finishes with no animation. When paused it only sets isResumed, so the exit happens on the
     * next onResume; a timer firing in the background, for example, makes returning to the app
     * exit at once.
     */
    private void goToMain() {
        if (isResumed) {
            if (!ActivityManager.getInstance().isMainActivityRunning()) {
                Intent intent = new Intent(App.getAppContext(), MainActivity.class);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(0, 0);
        } else {
            isResumed = true;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed in release builds, so the splash ends only through goToMain; debug
        // builds keep normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !App.isDebug()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Tapping the ad container or the skip button exits at once.
        switch (v.getId()) {
            case R.id.fl_ad_layout:
            case R.id.tv_skip_ad: {
                goToMain();
                break;
            }

        }
    }

    /**
     * 备用渠道
     */
    private void loadRepairAd() {
        // No retry happens without a backup, with an empty backup channel, or when the backup uses
        // the primary's channel. Only QQ and TOUTIAO backups load; any other channel does nothing
        // here, and the timers end the splash. isRepair is true, so a second failure exits instead
        // of retrying; for example, a TOUTIAO error leads to a QQ backup, whose onNoAD then calls
        // goToMain.
        if (backupAdPosition == null || TextUtils.isEmpty(backupAdPosition.channel) || backupAdPosition.channel.equals(currentChannel)) {
            return;
        }
        Logger.t(TAG).d("loadRepairAd");

        switch (backupAdPosition.channel) {
            case "QQ": {
                loadQQAd(backupAdPosition, true);
                break;
            }
            case "TOUTIAO": {
                loadToutiaoAd(backupAdPosition, true);
                break;
            }
        }
    }
}
