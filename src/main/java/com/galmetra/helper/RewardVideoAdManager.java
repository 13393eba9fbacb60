/*
 * Plays a rewarded video ad from one of three ad SDKs, picked by the channel of an AdPosition,
 * and, once the ad closes after a long enough showing, claims the reward from the server.
 * playRewardVideo stores the per-play settings in fields, then subscribes to a channel-specific
 * Observable that loads and shows the ad. That Observable emits a Boolean: false means no ad will
 * play and the subscriber finishes at once, while in the success case the SDK close callback calls
 * submitReward. submitReward posts the reward request and turns the reply into a dialog, bus
 * events and the one-shot finish callback. An 8-second timer and the other fields are shared by
 * every play, so setTaskEventName and setFinishCallback must be called before each
 * playRewardVideo.
 */
package com.galmetra.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.anythink.core.api.ATAdInfo;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.orhanobut.logger.Logger;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.reyun.tracking.sdk.Tracking;
import com.galmetra.App;
import com.galmetra.activity.MyActivity;
import com.galmetra.bean.SubmitResponse;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.control.BusProvider;
import com.galmetra.control.myjsbridge.CallBackFunction;
import com.galmetra.event.FloatCoinAnimEvent;
import com.galmetra.event.RefreshGuessSongEvent;
import com.galmetra.event.RefreshTaskEvent;
import com.galmetra.event.RefreshUserInfoEvent;
import com.galmetra.event.RefreshWebViewData;
import com.galmetra.event.ShowCoinAnimEvent;
import com.galmetra.event.WithdrawIconAnimEvent;
import com.galmetra.listener.TTAppDownloadAdapterListener;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxActionSubscriber;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action0;
import com.galmetra.network.model.ApiError;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.BaseDataParse;
import com.galmetra.utils.JsonUtils;
import com.galmetra.utils.RunUtils;
import com.galmetra.utils.StringUtils;
import com.galmetra.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Used only through getInstance. Every playRewardVideo call overwrites the per-play fields below,
 * so the close callbacks of an earlier ad read whatever the latest call stored.
 */
public class RewardVideoAdManager {

    /**
     * Compared with equalsIgnoreCase against the channel prefix, so "toutiao_x" also selects this
     * channel.
     */
    public static final String CHANNEL_TOUTIAO = "TouTiao";

    /**
     * Compared with equals, so the prefix must match this case exactly ("qq_1" does not select
     * it).
     */
    public static final String CHANNEL_QQ = "QQ";

    /**
     * Set true by each SDK's show or play-start callback and back to false on load, play end,
     * close or error. Callers can read it to tell whether an ad is on screen.
     */
    public boolean adShowing;
    /**
     * Wall-clock milliseconds of the last QQ showAD call. onADClose treats a close within 5000 ms
     * of it as a failed play.
     */
    private long lastQqShowTime;
    final String logTag = RewardVideoAdManager.class.getSimpleName();
    /**
     * Wall-clock milliseconds set just before a TouTiao ad is shown. The TouTiao and TopOn close
     * handlers both compare against it with the same 5000 ms rule.
     */
    long lastShowTime;
    /**
     * Kept across plays so that a loaded ad that has not been shown or expired can be shown again
     * without a new load.
     */
    RewardVideoAD qqRewardVideoAd;
    /**
     * Timer started by startTimeout. It is disposed when a load arrives in time, so that timedOut
     * stays false while the ad is shown.
     */
    Disposable timeoutDisposable;
    /**
     * When true, every finish path posts RefreshGuessSongEvent carrying refreshGuessOnReward.
     */
    boolean guessSongRefresh;
    /**
     * Set true by the 8-second timer. A load callback that sees it true does not show the ad.
     */
    boolean timedOut;
    boolean refreshGuessOnReward;
    /**
     * Raw claim payload for the current play. When null or empty, submitReward makes no request
     * and only finishes.
     */
    private String rewardParam;
    /**
     * Consumed once: notifyTaskRefresh and the claim error path reset it to "". Because of that, a
     * second claim in the same play posts no task refresh and skips the limited-time sign-in.
     */
    private String taskEventName;
    private boolean refreshEnabled = true;
    /**
     * One-shot: each place that calls it sets it to null straight after. playRewardVideo does not
     * reset it, so a callback that was never fired carries over to the next play.
     */
    private Action0 finishCallback;
    /**
     * When non-null, the claim reply goes to it as JSON instead of to the native dialogs.
     */
    private CallBackFunction jsCallback;

    /**
     * Returns the text before the first "_" and leaves null, empty or underscore-free values as
     * they are. For example, "QQ_2" gives "QQ" and "TouTiao" stays "TouTiao".
     */
    private String getChannelPrefix(String channel) {
        if (!TextUtils.isEmpty(channel) && channel.contains("_")) {
            return channel.split("_")[0];
        }
        return channel;
    }

    /**
     * With the value "act_time_limit", closing the popup_type "0" dialog sends the limited-time
     * sign-in request instead of the coin animations.
     */
    public void setTaskEventName(String taskEventName) {
        this.taskEventName = taskEventName;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * Must be set again before each play, because it is cleared after its first call.
     */
    public void setFinishCallback(Action0 finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * Base64-encodes the bytes of rewardParam in URL-safe form with no line breaks. For example,
     * "a=1" becomes "YT0x". It then posts the claim on the IO thread and handles the reply on the
     * main thread. The parameter position is not read here.
     */
    final void submitReward(Activity activity, AdPosition position) {
        // With nothing to claim, only the guess-song refresh and the finish callback run, and no
        // events or dialogs are posted.
        if (TextUtils.isEmpty(rewardParam)) {
            if (guessSongRefresh) {
                BusProvider.post(new RefreshGuessSongEvent(refreshGuessOnReward));
            }
            if (finishCallback != null) {
                finishCallback.call();
                finishCallback = null;
            }
            return;
        }
        ApiClient.INSTANCE.getApiService()
                .claimVideoReward(new String(Base64.encode(rewardParam.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)))
                .compose(RxSchedulers.ioToMain())
                .subscribe(baseResponseModel -> {
                            // popup_type chooses the UI: "0" is the guess-result dialog, "1" is
                            // the red-packet dialog, and any other value shows no dialog.
                            SubmitResponse items = baseResponseModel.getItems();
                            // On the web path no dialog is shown, and no task refresh or
                            // guess-song event is posted from here. The web page is expected to
                            // act on the JSON.
                            if (jsCallback != null) {
                                jsCallback.onCallBack(JsonUtils.toJson(baseResponseModel));
                            } else {
                                if ("0".equals(items.popup_type)) {
                                    CustomDialog.create((Context) activity).showGuessRewardVideoResult(items, new Action0() {
                                        @Override
                                        public void call() {
                                            // For the limited-time task, the sign-in reply is
                                            // ignored and errors are only logged. The coin
                                            // animations and the guess-song refresh are skipped.
                                            if ("act_time_limit".equals(taskEventName)) {
                                                ApiClient.INSTANCE.getApiService()
                                                        .signLimitTimeActivity()
                                                        .compose(RxSchedulers.ioToMain())
                                                        .subscribe(this::ignoreResponse, this::logThrowable);
                                            } else {
                                                BusProvider.post(new ShowCoinAnimEvent());
                                                // parseInt is applied to score, and the floating
                                                // coin animation plays only for a positive amount. A
                                                // score of "0" shows just the plain coin animation.
                                                if (BaseDataParse.parseInt(items.score) > 0) {
                                                    BusProvider.post(new FloatCoinAnimEvent(true));
                                                }
                                                if (guessSongRefresh) {
                                                    BusProvider.post(new RefreshGuessSongEvent(refreshGuessOnReward));
                                                }
                                            }
                                            // Runs only when the user acts on the dialog, not when
                                            // the reply arrives.
                                            notifyTaskRefresh();
                                        }

                                        private void logThrowable(Throwable throwable) throws Exception {
                                            Logger.t(logTag).d("throwable %s", throwable.getMessage());
                                        }

                                        private void ignoreResponse(BaseResponseModel baseResponseModel) throws Exception {

                                        }
                                    }).show();
                                } else if ("1".equals(items.popup_type)) {
                                    // Unlike popup_type "0", the task refresh at the end of this
                                    // branch runs at once, while the dialog is still open.
                                    CustomDialog.create((Context) activity).showResultRedPacketDialog(items, new Action0() {
                                        @Override
                                        public void call() {
                                            BusProvider.post(new ShowCoinAnimEvent());
                                            if (BaseDataParse.parseInt(items.score) > 0) {
                                                //请求成功，领了金币，显示浮层金币动画。
                                                BusProvider.post(new FloatCoinAnimEvent(true));
                                            }
                                            if (guessSongRefresh) {
                                                BusProvider.post(new RefreshGuessSongEvent(refreshGuessOnReward));
                                            }
                                        }
                                    }).show();
                                    notifyTaskRefresh();
                                } else {
                                    // No dialog: the refreshes that the dialog action would have
                                    // posted run straight away.
                                    if (guessSongRefresh) {
                                        BusProvider.post(new RefreshGuessSongEvent(refreshGuessOnReward));
                                    }
                                    notifyTaskRefresh();
                                }
                            }

                            // Posted for every successful reply, including the web path, and
                            // before any dialog is closed.
                            BusProvider.post(new RefreshWebViewData());
                            BusProvider.post(new RefreshUserInfoEvent());
                            BusProvider.post(new WithdrawIconAnimEvent(true));
                            // The finish callback fires when the reply arrives, not when the
                            // dialog closes.
                            if (finishCallback != null) {
                                finishCallback.call();
                                finishCallback = null;
                            }
                        }
                        , throwable -> {
                            // An ApiError carries a message for the user; any other failure gets a
                            // generic retry toast.
                            if (throwable instanceof ApiError) {
                                ToastUtils.showTextToast(throwable.getMessage());
                            } else {
                                ToastUtils.showTextToast("请求失败，请稍后重试");
                            }
                            Logger.e(throwable, "playRewardVideo");
                            if (guessSongRefresh) {
                                BusProvider.post(new RefreshGuessSongEvent(refreshGuessOnReward));
                            }
                            //标记状态为空，防止第二次触发这个函数时重复触发
                            taskEventName = "";
                            if (finishCallback != null) {
                                finishCallback.call();
                                finishCallback = null;
                            }
                        });
    }

    /**
     * Posts at most one RefreshTaskEvent per play, because the name is cleared even when it was
     * already empty.
     */
    private void notifyTaskRefresh() {
        if (!TextUtils.isEmpty(taskEventName)) {
            BusProvider.post(new RefreshTaskEvent(taskEventName));
        }
        //标记状态为空，防止第二次触发这个函数时重复触发
        taskEventName = "";
    }

    /**
     * Overload for native callers with no JS callback, so claim replies go to the dialogs.
     */
    public Disposable playRewardVideo(final Activity activity, final boolean guessSongRefresh, final boolean refreshGuessOnReward, String param, AdPosition position) {
        return playRewardVideo(activity, guessSongRefresh, refreshGuessOnReward, param, position, null);
    }

    /**
     * Returns the subscription of the ad Observable, or null when no ad was started. Each channel
     * subscriber acts only on false (load error or late load), running the same finish steps as an
     * unknown channel. On success it does nothing; the claim comes later from the SDK close
     * callback through submitReward.
     */
    public Disposable playRewardVideo(final Activity activity, final boolean guessSongRefresh, final boolean refreshGuessOnReward, String param, AdPosition position, CallBackFunction jsCall) {
        rewardParam = param;
        this.refreshGuessOnReward = refreshGuessOnReward;
        jsCallback = jsCall;
        this.guessSongRefresh = guessSongRefresh;
        Disposable disposable = null;
        // TouTiao (in any case, "TOUTIAO" too) and QQ are matched on the part of the channel before
        // the first "_", so "QQ_2" routes to QQ. "topon" must match exactly. A missing or unknown channel finishes at once,
        // with no ad.
        if (position != null && !TextUtils.isEmpty(position.channel)) {
            if (CHANNEL_TOUTIAO.equalsIgnoreCase(getChannelPrefix(position.channel))) {
                // Also receives the true value that a TouTiao load emits in time, which it
                // ignores.
                disposable = createTouTiaoAdObservable(activity, position).subscribe(pair -> {
                    if (!pair.second) {
                        if (guessSongRefresh) {
                            BusProvider.post(new RefreshGuessSongEvent(refreshGuessOnReward));
                        }
                        if (finishCallback != null) {
                            finishCallback.call();
                            finishCallback = null;
                        }
                    }
                });
            } else if (CHANNEL_QQ.equals(getChannelPrefix(position.channel))) {
                disposable = createQqAdObservable(activity, position).subscribe(pair -> {
                    if (!pair.second) {
                        if (guessSongRefresh) {
                            BusProvider.post(new RefreshGuessSongEvent(refreshGuessOnReward));
                        }
                        if (finishCallback != null) {
                            finishCallback.call();
                            finishCallback = null;
                        }
                    }
                });

            } else if ("topon".equals(position.channel)) {
                disposable = createTopOnAdObservable(activity, position).subscribe(pair -> {
                    if (!pair.second) {
                        if (guessSongRefresh) {
                            BusProvider.post(new RefreshGuessSongEvent(refreshGuessOnReward));
                        }
                        if (finishCallback != null) {
                            finishCallback.call();
                            finishCallback = null;
                        }
                    }
                });
            } else {
                // Unknown channel: the caller is finished at once without an ad or a claim.
                if (guessSongRefresh) {
                    BusProvider.post(new RefreshGuessSongEvent(refreshGuessOnReward));
                }
                if (finishCallback != null) {
                    finishCallback.call();
                    finishCallback = null;
                }
            }
        } else {
            // No position or channel at all is handled like an unknown channel.
            if (guessSongRefresh) {
                BusProvider.post(new RefreshGuessSongEvent(refreshGuessOnReward));
            }
            if (finishCallback != null) {
                finishCallback.call();
                finishCallback = null;
            }
        }
        Logger.t(logTag).d("playRewardVideo %s", position);
        return disposable;
    }

    /**
     * Both flags are false, so no guess-song event is posted on any path of this play.
     */
    public Disposable playRewardVideo(final Activity activity, String param, AdPosition position) {
        return playRewardVideo(activity, false, false, param, position);
    }


    /**
     * Private so that SingletonHolder holds the only instance.
     */
    private RewardVideoAdManager() {

    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static RewardVideoAdManager getInstance() {
        // The holder class is initialised on the first call, and JVM class initialisation makes
        // that creation happen once even across threads.
        return SingletonHolder.INSTANCE;
    }


    /**
     * On subscribe, either shows the cached QQ ad straight away or creates and loads a new one.
     * The cached path emits nothing, so the subscriber in playRewardVideo stays silent and the
     * reward depends on onADClose.
     */
    private Observable<Pair<AdPosition, Boolean>> createQqAdObservable(final Activity activity, AdPosition position) {
        return new Observable<Pair<AdPosition, Boolean>>() {
            @Override
            protected void subscribeActual(Observer<? super Pair<AdPosition, Boolean>> observer) {
                // The cached ad is reused only if it was not shown and at least 1000 ms remain
                // before its expiry timestamp. For example, with expiry at 60000 and
                // elapsedRealtime at 59500, 59500 < 59000 is false, so a new ad is loaded.
                if (qqRewardVideoAd != null && !qqRewardVideoAd.hasShown()
                        && SystemClock.elapsedRealtime() < qqRewardVideoAd.getExpireTimestamp() - 1000) {
                    lastQqShowTime = System.currentTimeMillis();
                    qqRewardVideoAd.showAD();
                    return;
                }
                // The loading dialog is shown only when the activity is a MyActivity, and it is
                // dismissed in onVideoCached or onError.
                if (activity instanceof MyActivity) {
                    ((MyActivity) activity).showMessageDialog("加载中...", true);
                }
                // Replaces the cached ad, so only the newest QQ ad can be reused later.
                qqRewardVideoAd = new RewardVideoAD(activity, position.appId, position.positionId, new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        Logger.t(logTag).d("qq onADLoad  ");
                    }

                    @Override
                    public void onVideoCached() {
                        Logger.t(logTag).d("qq onVideoCached  ");
                        adShowing = false;
                        // Success is emitted before showing, so the subscriber in playRewardVideo
                        // does nothing on this path. After the timeout it emits false, so the
                        // subscriber finishes as for a failed load.
                        observer.onNext(new Pair<>(position, !timedOut));
                        observer.onComplete();
                        if (activity instanceof MyActivity) {
                            ((MyActivity) activity).dismissDialog();
                        }
                        // Checks the shown and expiry conditions again before showing, since the
                        // cached video may not be fresh.
                        Runnable runnable = () -> {
                            if (qqRewardVideoAd != null && !qqRewardVideoAd.hasShown()
                                    && SystemClock.elapsedRealtime() < qqRewardVideoAd.getExpireTimestamp() - 1000) {
                                lastQqShowTime = System.currentTimeMillis();
                                qqRewardVideoAd.showAD();
                                if (App.isDebug()) {
                                    ToastUtils.showDebugToast(StringUtils.safeString(
                                            "channel->" + position.channel + "\r\nappId-> " + position.appId
                                                    + "\r\npositionId->" + position.positionId));
                                }
                            }
                        };
                        // In time: the timer is stopped, so timedOut cannot become true while the
                        // ad plays.
                        if (!timedOut) {
                            if (timeoutDisposable != null) {
                                timeoutDisposable.dispose();
                            }
                            runnable.run();
                        } else {
                            // Too late: the ad stays cached and unshown. Because false was already
                            // emitted, the caller has been finished.
                            ToastUtils.showTextToast("视频加载失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onADShow() {
                        adShowing = true;
                        // Reports a successful showing under the "gdt" label; onError reports "0"
                        // for the same position.
                        Tracking.setAdShow("gdt", position.positionId, "1");
                        if (refreshGuessOnReward) {
                        }
                        Logger.t(logTag).d("qq onADShow  ");
                    }

                    @Override
                    public void onADExpose() {
                        Logger.t(logTag).d("qq onADExpose  ");
                    }

                    @Override
                    public void onReward() {
                        Logger.t(logTag).d("qq onReward  ");
                    }

                    @Override
                    public void onADClick() {
                        Tracking.setAdClick("gdt", position.positionId);
                        Logger.t(logTag).d("qq onADClick  ");
                    }

                    @Override
                    public void onVideoComplete() {
                        Logger.t(logTag).d("qq onVideoComplete  ");
                        adShowing = false;
                    }

                    @Override
                    public void onADClose() {
                        // A close less than 5000 ms after showAD shows a failure toast and claims
                        // nothing. For example, shown at 1000 and closed at 4000 gives 3000 <
                        // 5000, so no claim; closed at 7000 gives a claim. No reward or play flag
                        // is checked on this channel.
                        Logger.t(logTag).d("qq onADClose  ");
                        adShowing = false;
                        //广告关闭的时候才判断奖励状态
                        if (System.currentTimeMillis() - lastQqShowTime < 5000) {
                            ToastUtils.showToast("播放失败");
                        } else {
                            submitReward(activity, position);
                        }
                    }


                    @Override
                    public void onError(AdError adError) {
                        // A failed load emits false, so the subscriber runs the finish steps and
                        // the loading dialog is closed.
                        Tracking.setAdShow("gdt", position.positionId, "0");
                        adShowing = false;
                        observer.onNext(new Pair<>(position, false));
                        observer.onComplete();
                        if (activity instanceof MyActivity) {
                            ((MyActivity) activity).dismissDialog();
                        }
                        Logger.t(logTag).d("qq onVideoAdFailed %s ", adError.getErrorMsg());
                    }
                });
                // Started before loadAD so that a slow onVideoCached finds timedOut already set.
                startTimeout();
                qqRewardVideoAd.loadAD();
            }
        };
    }

    /**
     * Each subscribe makes a new SDK object for the position. If the SDK already has an ad ready
     * (for example, one preloaded), it is shown straight away with no emission. Otherwise a load
     * is started and the ad is shown when it arrives.
     */
    private Observable<Pair<AdPosition, Boolean>> createTopOnAdObservable(final Activity activity, AdPosition position) {
        return new Observable<Pair<AdPosition, Boolean>>() {
            @Override
            protected void subscribeActual(Observer<? super Pair<AdPosition, Boolean>> observer) {
                // Kept in a one-element array so that the listener and lambda can change it. It is
                // true only while this subscribe's load waits to be shown, so the reload started
                // on close does not show a second ad by itself.
                final boolean[] pendingShow = {false};
                final ATRewardVideoAd ad = new ATRewardVideoAd(activity, position.positionId);
                ad.setAdListener(new ATRewardVideoListener() {

                    // Per-showing flags: the close handler claims only if the SDK reported a
                    // reward or a play start.
                    boolean rewarded = false;
                    boolean played = false;

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        Logger.t(logTag).d("onRewardedVideoAdLoaded msg ");
                        adShowing = false;
                        if (activity instanceof MyActivity) {
                            ((MyActivity) activity).dismissDialog();
                        }
                        Runnable runnable = () -> {
                            if (pendingShow[0]) {
                                ad.show(activity);
                                pendingShow[0] = false;
                            }
                        };
                        // In time: the timer is stopped and the ad is shown if this load was
                        // waiting. An in-time success emits nothing.
                        if (!timedOut) {
                            if (timeoutDisposable != null) {
                                timeoutDisposable.dispose();
                            }
                            runnable.run();
                        } else if (pendingShow[0]) {
                            // The load came after the 8-second timeout: the ad is not shown and
                            // the subscriber finishes as for a failed load.
                            pendingShow[0] = false;
                            observer.onNext(new Pair<>(position, false));
                            observer.onComplete();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdFailed(com.anythink.core.api.AdError adError) {
                        // getDesc and getCode are the error accessors the SDK exposes. They are
                        // also what is reported below.
                        Logger.t(logTag).d("onRewardedVideoAdFailed msg %s", adError.getDesc());
                        ToastUtils.showTextToast("视频加载失败，请稍后再试");
                        ApiClient.INSTANCE
                                .getApiService()
                                .uploadFeedbackVideo(position.appId, position.positionId, adError.getCode(), adError.getDesc())
                                .compose(RxSchedulers.ioToMain())
                                .subscribe(new RxActionSubscriber());
                        adShowing = false;
                        Tracking.setAdShow("topon", position.positionId, "0");
                        observer.onNext(new Pair<>(position, false));
                        observer.onComplete();
                        if (activity instanceof MyActivity) {
                            ((MyActivity) activity).dismissDialog();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
                        // Marks the showing as started, which is enough for a claim on close even
                        // without onReward.
                        played = true;
                        adShowing = true;
                        Tracking.setAdShow("topon", position.positionId, "1");
                        if (refreshGuessOnReward) {
                        }
                        Logger.t(logTag).d("onRewardedVideoAdPlayStart msg ");
                        if (App.isDebug()) {
                            ToastUtils.showDebugToast(StringUtils.safeString("channel->" + position.channel + "\r\nappId-> " + position.appId + "\r\npositionId->" + position.positionId));
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
                        adShowing = false;
                        Logger.t(logTag).d("onRewardedVideoAdPlayEnd msg ");
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(com.anythink.core.api.AdError adError, ATAdInfo adInfo) {
                        adShowing = false;
                        Logger.t(logTag).d("onRewardedVideoAdPlayFailed msg %s", adError.getDesc());
                    }

                    // The next ad is loaded at once so that a later subscribe can find isAdReady
                    // true. Since pendingShow is false by then, that load is not shown on its own.
                    @Override
                    public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
                        adShowing = false;
                        ad.load();
                        //广告关闭的时候才判断奖励状态
                        if (System.currentTimeMillis() - lastShowTime < 5000) {
                            ToastUtils.showToast("播放失败");
                        } else {
                            if (rewarded || played) {
                                submitReward(activity, position);
                            }
                        }
                    }

                    @Override
                    public void onReward(ATAdInfo adInfo) {
                        rewarded = true;
                        Logger.t(logTag).d("onReward msg ");
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
                        Tracking.setAdClick("topon", position.positionId);
                        Logger.t(logTag).d("onRewardedVideoAdPlayClicked msg ");
                    }
                });
                // A ready ad skips the dialog and the timer. No value is emitted on this path.
                if (ad.isAdReady()) {
                    ad.show(activity);
                } else {
                    if (activity instanceof MyActivity) {
                        // The dismiss listener posts the guess-song refresh every time this
                        // loading dialog closes, whatever the outcome of the load.
                        Dialog dialog = ((MyActivity) activity).showMessageDialog("加载中...", true);
                        if (dialog != null) {
                            dialog.setOnDismissListener(dialogInterface -> {
                                if (guessSongRefresh) {
                                    BusProvider.post(new RefreshGuessSongEvent(refreshGuessOnReward));
                                }
                            });
                        }
                    }
                    //加载完成后再展示
                    pendingShow[0] = true;
                    // Reset before load so that a load arriving after 8 seconds is reported as
                    // failed instead of shown.
                    startTimeout();
                    ad.load();
                }
            }
        };
    }

    /**
     * Resets timedOut and starts an 8-second timer that sets it back to true. The load callbacks
     * dispose this timer when they arrive in time, so the flag cannot flip once showing has
     * started. The timer and flag are shared by all channels, so an earlier load's timer is
     * disposed here before it can flip the flag during this load.
     */
    void startTimeout() {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
        }
        timedOut = false;
        timeoutDisposable = Observable.timer(8, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long l) throws Exception {
                        timedOut = true;
                    }
                });
    }

    /**
     * Creates an SDK object for the placement and starts a load only if no ad is ready. No
     * listener is attached, so the outcome is not observed here.
     */
    public void preloadTopOnAd(Activity activity, String positionId) {
        ATRewardVideoAd ad = new ATRewardVideoAd(activity, positionId);
        if (!ad.isAdReady()) {
            ad.load();
        }
    }

    /**
     * Same as preloadTopOnAd for each position in the list, in order. An empty list does nothing.
     */
    public void preloadTopOnAdList(Activity activity, ArrayList<AdPosition> mAdPositionList) {
        for (int i = 0; i < mAdPositionList.size(); i++) {
            ATRewardVideoAd ad = new ATRewardVideoAd(activity, mAdPositionList.get(i).positionId);
            if (!ad.isAdReady()) {
                ad.load();
            }
        }

    }

    /**
     * Builds an ad request for the position and loads one video. Errors and late loads emit false.
     * A load in time emits true and shows the ad, and the claim is made on close.
     */
    private Observable<Pair<AdPosition, Boolean>> createTouTiaoAdObservable(final Activity activity, AdPosition position) {
        return new Observable<Pair<AdPosition, Boolean>>() {
            @Override
            protected void subscribeActual(Observer<? super Pair<AdPosition, Boolean>> observer) {
                // A missing or non-positive count is raised to 1, so 0 becomes 1 and 3 stays 3.
                int adCount = position.adCount;
                if (adCount <= 0) {
                    adCount = 1;
                }
                // The reward name, amount and the vertical orientation are fixed for every TouTiao
                // request; only the code id, count and user id vary.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(position.positionId)
                        .setSupportDeepLink(true)
                        .setAdCount(adCount)
                        .setImageAcceptedSize(1080, 1920)
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(20)  //奖励的数量
                        .setUserID(App.getUid())//用户id
                        .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
                        .setMediaExtra("media_extra")
                        .build();
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
                if (activity instanceof MyActivity) {
                    ((MyActivity) activity).showMessageDialog("加载中...", true);
                }
                // Started before the request, like the other channels, so that the load callback
                // can test timedOut.
                startTimeout();
                ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        Logger.t(logTag).d(
                                "TouTiao onVideoLoadFail code  %s  " +
                                        "errorMsg %s " +
                                        "ad_position %s",
                                code,
                                msg,
                                position.toString());
                        adShowing = false;
                        // A failed load emits false and completes, so the subscriber finishes the
                        // caller.
                        observer.onNext(new Pair<>(position, false));
                        observer.onComplete();
                        if (activity instanceof MyActivity) {
                            ((MyActivity) activity).dismissDialog();
                        }
                        Tracking.setAdShow("csj", position.positionId, "0");
                    }


                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        // In time this emits true without onComplete, so the subscriber in
                        // playRewardVideo sees success and does nothing. After the timeout it
                        // emits false, so the subscriber finishes as for a failed load.
                        observer.onNext(new Pair<>(position, !timedOut));
                        Runnable runnable = () -> {
                            // The interaction listener is set before showing so that the show and
                            // close callbacks of this ad are captured.
                            ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                boolean rewarded = false;
                                boolean shown = false;

                                @Override
                                public void onAdShow() {
                                    shown = true;
                                    adShowing = true;
                                    Logger.t(logTag).d("TouTiao onAdShow");
                                    if (refreshGuessOnReward) {
                                    }
                                    Tracking.setAdShow("csj", position.positionId, "1");
                                    if (App.isDebug()) {
                                        ToastUtils.showDebugToast(StringUtils.safeString("channel->" + position.channel + "\r\nappId-> " + position.appId + "\r\npositionId->" + position.positionId));
                                    }
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                    Tracking.setAdClick("csj", position.positionId);
                                    Logger.t(logTag).d("TouTiao onAdVideoBarClick");
                                }

                                // Compares against lastShowTime, which is set just before
                                // showRewardVideoAd below.
                                @Override
                                public void onAdClose() {
                                    //广告关闭的时候才判断奖励状态
                                    if (System.currentTimeMillis() - lastShowTime < 5000) {
                                        ToastUtils.showToast("播放失败");
                                    } else {
                                        // Claims when the ad was shown (onAdShow) even if no
                                        // reward was verified.
                                        if (rewarded || shown) {
                                            submitReward(activity, position);
                                        }
                                    }
                                    adShowing = false;
                                    Logger.t(logTag).d("TouTiao onAdClose");
                                }

                                @Override
                                public void onVideoComplete() {
                                    Logger.t(logTag).d("TouTiao onVideoComplete");
                                    adShowing = false;
                                }

                                @Override
                                public void onVideoError() {
                                    Logger.t(logTag).d("TouTiao onVideoError");
                                    adShowing = false;
                                }

                                @Override
                                public void onRewardVerify(boolean verify, int amount, String name, int errorCode, String errorMsg) {
                                    rewarded = rewarded;
                                    Logger.t(logTag).d("TouTiao rewardName %s", errorMsg);
                                }


                                @Override
                                public void onSkippedVideo() {
                                    Logger.t(logTag).d("TouTiao onSkippedVideo");
                                }
                            });
                            ad.setDownloadListener(new TTAppDownloadAdapterListener());
                            Logger.t(logTag).d("TouTiao onRewardVideoAdLoad positionId %s ", position.positionId);
                            // Posted to the UI thread so that the dialog dismissal and the show
                            // happen there. lastShowTime is recorded right before the show, which
                            // starts the 5000 ms window.
                            RunUtils.runOnUiThread(() -> {
                                if (activity instanceof MyActivity) {
                                    ((MyActivity) activity).dismissDialog();
                                }
                                lastShowTime = System.currentTimeMillis();
                                ad.showRewardVideoAd(activity);
                            });
                        };
                        if (!timedOut) {
                            if (timeoutDisposable != null) {
                                timeoutDisposable.dispose();
                            }
                            runnable.run();
                        } else {
                            // Too late: false was already emitted, so only the dialog and a
                            // failure toast remain; the loaded ad is never shown.
                            if (activity instanceof MyActivity) {
                                ((MyActivity) activity).dismissDialog();
                            }
                            ToastUtils.showTextToast("视频加载失败，请稍后再试");
                        }
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }
                });
            }
        };

    }

    public void release() {

    }

    /**
     * Holds the single instance so that it is created lazily by class initialisation.
     */
    private static class SingletonHolder {
        private final static RewardVideoAdManager INSTANCE = new RewardVideoAdManager();
    }
}
