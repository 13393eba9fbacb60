/*
 * Runs the song-guessing home screen: it fetches a question, fills the answer list and plays the
 * song, then on a tap submits the chosen answer and opens a result dialog picked by the response's
 * ad type, whose callbacks load the next question through initData. A second request,
 * loadHomeAbility, drives the side widgets: piggy bank, daily dividend, sign-in, turntable, cash
 * aim, timed red packet and combo streak. An optional server list of popup keys is replayed one
 * dialog at a time through popupRunnable. Shared flags such as needRefreshSong, isLoadingData and
 * userInfoChanged carry state between lifecycle callbacks, bus events and dialog dismissals, so
 * music plays only while the fragment is visible and a load made while hidden is redone on return.
 * In no-reward mode, read from AppUserInfoManager, reward widgets are hidden and plain dialogs
 * replace the reward ones.
 */
package com.galmetra.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.flyco.roundview.RoundTextView;
import com.orhanobut.logger.Logger;
import com.reyun.tracking.sdk.Tracking;
import com.squareup.otto.Subscribe;
import com.galmetra.App;
import com.galmetra.UMUtils;
import com.galmetra.activity.MoreActivity;
import com.galmetra.adapter.recycler.AnswerListAdapter;
import com.galmetra.bean.AnswerListBean;
import com.galmetra.bean.CashTaskConfig;
import com.galmetra.bean.HomeAbility;
import com.galmetra.bean.HomeDialogConfig;
import com.galmetra.bean.LuckTurntableInfo;
import com.galmetra.bean.QuestionEntity;
import com.galmetra.bean.SignWrap;
import com.galmetra.bean.SubmitResponse;
import com.galmetra.bean.UserInfo;
import com.galmetra.bean.Withdraw12Info;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.control.netstatus.NetCheckUtils;
import com.galmetra.control.util.DateUtils;
import com.galmetra.control.util.UnitUtils;
import com.galmetra.event.BarrageMessageEvent;
import com.galmetra.event.ControlGuessSongEvent;
import com.galmetra.event.FloatCoinAnimEvent;
import com.galmetra.event.HomeAblityEvent;
import com.galmetra.event.NetEvent;
import com.galmetra.event.RefreshCompleteUserInfoEvent;
import com.galmetra.event.RefreshGuessSongEvent;
import com.galmetra.event.RefreshTaskEvent;
import com.galmetra.event.RefreshUserInfoEvent;
import com.galmetra.event.ShowCoinAnimEvent;
import com.galmetra.event.WithdrawIconAnimEvent;
import com.galmetra.helper.AdHelper;
import com.galmetra.helper.MediaPlayerHelper;
import com.galmetra.helper.RewardVideoAdManager;
import com.galmetra.listener.LoginHelper;
import com.galmetra.listener.OperatListener;
import com.galmetra.network.ApiClient;
import com.galmetra.network.NetWorkConfig;
import com.galmetra.network.RxActionSubscriber;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action0;
import com.galmetra.network.model.ApiError;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.ui.dialog.Withdraw12YuanDialog;
import com.galmetra.utils.AppTrackUtil;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.ListUtils;
import com.galmetra.utils.RunUtils;
import com.galmetra.utils.RxView;
import com.galmetra.utils.SP2Util;
import com.galmetra.utils.SPK;
import com.galmetra.utils.StringUtils;
import com.galmetra.utils.TextFontUtils;
import com.galmetra.utils.ToastUtils;
import com.galmetra.widget.BarrageView;
import com.galmetra.widget.ComboRedView;
import com.galmetra.widget.FloatGroup;
import com.galmetra.widget.StrokeTextView;
import com.galmetra.widget.TitleView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements OperatListener only formally, since operate has an empty body. The bus-annotated
 * methods near the end receive events from BusProvider.
 */
public class GuessSongFragment extends MyFragment implements OperatListener {

    private String TAG = "GuessSongFragment";
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.daily_red_layout)
    ViewGroup daily_red_layout;
    @BindView(R.id.user_avatar_layout)
    ViewGroup user_avatar_layout;
    @BindView(R.id.coin_view)
    RelativeLayout coinView;
    @BindView(R.id.coin_img)
    ImageView coinImg;
    @BindView(R.id.coin_tv_et)
    TextView coinTvEt;
    @BindView(R.id.game_over)
    TextView game_over;
    @BindView(R.id.to_get_money)
    TextView toGetMoney;
    @BindView(R.id.how_view_content)
    RelativeLayout howViewContent;
    @BindView(R.id.layout_withdraw_layout)
    ViewGroup layout_withdraw_layout;
    @BindView(R.id.withdraw_money)
    TextView withdraw_money;
    @BindView(R.id.progress_bar_withdraw)
    ProgressBar progress_bar_withdraw;
    @BindView(R.id.tv_withdraw_progress_text)
    TextView tv_withdraw_progress_text;
    @BindView(R.id.withdraw_progress_text)
    StrokeTextView withdraw_progress_text;
    @BindView(R.id.withdraw_progress_btn)
    ImageView withdraw_progress_btn;
    @BindView(R.id.recycler_question_new)
    RecyclerView recyclerQuestionNew;
    @BindView(R.id.layout_answer_head)
    ViewGroup layoutAnswerHead;
    @BindView(R.id.tv_music_level)
    TextView tvMusicLevel;
    @BindView(R.id.tv_total_music)
    TextView tvTotalMusic;
    @BindView(R.id.layout_guide_red_1)
    ViewGroup layout_guide_red_1;
    @BindView(R.id.float_red_package)
    ImageView float_red_package;
    @BindView(R.id.continuous_layout)
    ViewGroup continuous_layout;
    @BindView(R.id.continuous_count)
    TextView continuous_count;
    @BindView(R.id.floatGroup)
    FloatGroup floatGroup;
    @BindView(R.id.comboRedView)
    ComboRedView comboRedView;
    @BindView(R.id.tv_question_title_new)
    TextView tvQuestionTitleNew;
    @BindView(R.id.lottie_coin)
    LottieAnimationView lottieCoin;
    @BindView(R.id.lottie_run)
    LottieAnimationView lottieRun;
    @BindView(R.id.saving_pot_layout)
    ViewGroup saving_pot_layout;
    @BindView(R.id.withdraw_12_layout)
    View withdraw_12_layout;
    @BindView(R.id.luck_turntable)
    View luck_turntable;
    @BindView(R.id.saving_pot_tips)
    View saving_pot_tips;
    @BindView(R.id.withdraw_12_tips)
    View withdraw_12_tips;
    @BindView(R.id.red_cg_icon_1)
    View red_cg_icon_1;
    @BindView(R.id.red_cg_box_text)
    TextView red_cg_box_text;
    @BindView(R.id.title_left)
    View title_left;
    @BindView(R.id.danmu_switch)
    ImageView danmu_switch;
    @BindView(R.id.layout_container)
    RelativeLayout layoutContainer;
    @BindView(R.id.barrageView)
    BarrageView barrageView;
    @BindView(R.id.lottie_red)
    LottieAnimationView lottie_red;
    @BindView(R.id.layout_content)
    RelativeLayout layoutContent;
    @BindView(R.id.layout_net_empty)
    LinearLayout layoutNetEmpty;
    @BindView(R.id.iv_tixian_icon_1)
    ImageView iv_tixian_icon_1;
    @BindView(R.id.sb_tixian)
    View sb_tixian;
    @BindView(R.id.iv_relate_finger)
    View mIvFinger;
    @BindView(R.id.qianyuan_view_content)
    ViewGroup qianyuan_view_content;
    @BindView(R.id.qianyuan_view_image)
    ImageView qianyuan_view_image;
    @BindView(R.id.time_red_packet_content)
    ViewGroup time_red_packet_content;
    @BindView(R.id.time_red_packet_image)
    ImageView time_red_packet_image;
    @BindView(R.id.luck_turntable_tips)
    TextView luck_turntable_tips;
    @BindView(R.id.time_red_packet_text)
    RoundTextView time_red_packet_text;

    /**
     * Backing list shared with answerAdapter. onInitDataSuccess clears and refills this same list
     * object, so the adapter keeps its reference and a notifyDataSetChanged call is enough to
     * redraw.
     */
    private List<AnswerListBean> answerList = new ArrayList<>();
    private MediaPlayerHelper musicHelper;
    private AnswerListAdapter answerAdapter;
    /**
     * Set by the dismissal paths that also post RefreshUserInfoEvent, and by WithdrawIconAnimEvent
     * while visible. The next RefreshCompleteUserInfoEvent reads it, pulses toGetMoney once and
     * clears it.
     */
    private boolean userInfoChanged = false;

    private QuestionEntity questionEntity;
    /**
     * Result of the last answer submit, or a locally built one after a failed submit. Besides
     * feeding the result dialogs, it gates refreshGuessSong, which reloads only once some answer
     * has been submitted.
     */
    private SubmitResponse submitResponse;
    /**
     * Number of coins showCoinFlyBatch launches, spaced 110 ms apart.
     */
    private int coinAnimCount = 10;
    /**
     * Keys from the home dialog config. popNextPopup opens the entry at index 0 and then removes
     * it, so the list shrinks by one per step.
     */
    private ArrayList<String> popupList;
    private HomeAbility homeAbility;
    private Disposable initDataDisposable;
    /**
     * Non-null while a submit is in flight. submitAnswer returns early while it is set, so
     * repeated taps cannot send a second answer before the result or error handler resets it to
     * null.
     */
    private Disposable answerDisposable;
    /**
     * True while the popup queue still has entries. popupRunnable checks it, so dismissing a
     * dialog the user opened by hand, outside the queue, does not advance the queue.
     */
    private boolean isPopupShowing;

    /**
     * Barrage event received while hidden; onHiddenChanged shows it on return and clears it.
     */
    private BarrageMessageEvent pendingBarrageEvent;
    /**
     * Passed to dialogs as their close callback so that closing one popup opens the next queued
     * one.
     */
    Runnable popupRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPopupShowing)
                popNextPopup();
        }
    };
    //是否先需要刷新歌曲
    private boolean needRefreshSong;
    /**
     * Attached to the dialog shown after a failed submit. It marks user info as changed and
     * requests a refresh. It then resumes the current song when there is no result or the result
     * allows revival (can_relive 1), and otherwise loads a fresh question with initData(0, "0").
     */
    private DialogInterface.OnDismissListener onDialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            userInfoChanged = true;
            BusProvider.post(new RefreshUserInfoEvent());

            if (submitResponse == null || submitResponse.can_relive == 1)
                resumeMusic();
            else
                initData(0, "0");
        }
    };
    /**
     * True from the start of a question request until its success or final failure. resumeMusic
     * skips playback while it is set, and onHiddenChanged uses it to mark the song for refresh.
     */
    private boolean isLoadingData = false;
    /**
     * Set by the delayed retry and cleared only by a successful load. After a retry has failed it
     * stays true, so a later failed load goes straight to the empty view without another delayed
     * retry.
     */
    private boolean isRetryingInit = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Gate for the timed red packet. It is true only once the countdown has reached zero, or when
     * a pending packet arrives with no countdown left, and false during the countdown and after
     * the packet is done.
     */
    private boolean canClaimTimeRed;
    /**
     * The one-second ticker for the red packet countdown. updateTimeRedPacket disposes any
     * previous ticker before starting a new one, so two tickers never write the label at once.
     */
    private Disposable countdownDisposable;

    /**
     * Wires the click sources, builds the answer list, then starts the first question load, the
     * guide check and the home-ability request. musicHelper and answerAdapter must exist before
     * initData runs, because its success path fills the adapter's list and hands the play URL to
     * musicHelper.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Logger.t(TAG).d("isHidden %s", isHidden());

        lottieCoin.setRenderMode(RenderMode.HARDWARE);
        // The coin and red Lottie views are made visible just before they play. These listeners
        // hide them again when a run ends so they don't stay drawn over the layout.
        lottieCoin.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lottieCoin.setVisibility(View.INVISIBLE);

            }
        });

        lottie_red.setRenderMode(RenderMode.HARDWARE);
        lottie_red.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lottie_red.setVisibility(View.INVISIBLE);

            }
        });

        daily_red_layout.setOnClickListener(this::onDailyDividendClick);
        coinView.setOnClickListener(this::onCashClick);

        // throttleFirst keeps the first click and drops the rest for 2 seconds. This also applies
        // to performClick calls made by the popup queue and by dialogs that reopen this entry, so
        // a replayed click within that window is ignored.
        Disposable disposableLucky = RxView.clicks(luck_turntable)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(this::onLuckTurntableClick);
        disposables.add(disposableLucky);

        Disposable disposableSaving = RxView.clicks(saving_pot_layout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        AppTrackUtil.getInstance().sendEvent("piggy_bank");
                        // Logged-out users are sent to login instead of the dialog; the tracking
                        // event above is sent either way.
                        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
                            LoginHelper.login(getActivity());
                        } else {
                            // The dialog gets three callbacks: a home-ability reload,
                            // popupRunnable to advance the popup queue, and a runnable that
                            // fetches user info and then reopens the dialog.
                            CustomDialog.create(getActivity())
                                    .showSavingPotDialog(() -> refreshHomeAbility(GuessSongFragment.this),
                                            popupRunnable,
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    ApiClient.INSTANCE.getApiService()
                                                            .fetchUserInfo()
                                                            .compose(RxSchedulers.ioToMain())
                                                            .subscribe(new RxActionSubscriber(model -> onSavingPotResult(model), throwable -> onSavingPotError(throwable)));
                                                }

                                                // The fresh user info is saved before the click is
                                                // replayed, and a null payload leaves the dialog
                                                // closed. The replayed click passes through the same
                                                // 2-second throttle as a real tap.
                                                private void onSavingPotResult(BaseResponseModel model) throws Exception {
                                                    UserInfo items = (UserInfo) model.getItems();
                                                    if (items != null) {
                                                        LoginHelper.saveUserInfo(items);
                                                        saving_pot_layout.performClick();
                                                    }
                                                }

                                                private void onSavingPotError(Throwable throwable) throws Exception {
                                                }
                                            })
                                    .show();
                        }
                    }

                    private void refreshHomeAbility(GuessSongFragment guessSongFragment) {
                        loadHomeAbility();
                    }
                });
        disposables.add(disposableSaving);
        // Unlike the other throttled streams, this one has an error handler, which logs the
        // failure with a fixed tag.
        Disposable disposableWithdraw12 = RxView.clicks(withdraw_12_layout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(this::onCashAimClick, throwable -> onWithdraw12LayoutError(throwable));
        disposables.add(disposableWithdraw12);
        user_avatar_layout.setOnClickListener(this::onUserAvatarClick);
        // Opens the dialog only for logged-in users once homeAbility and its cg_task_win are
        // loaded, passing finish_num. The tracking event is sent on each tap whatever the login
        // state.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
                    LoginHelper.login((Activity) getContext());
                } else {
                    if (homeAbility != null && homeAbility.cg_task_win != null) {
                        Dialog dialog = CustomDialog.create(getContext()).showQianyuanDialog(getActivity(), homeAbility.cg_task_win.finish_num, popupRunnable);
                        dialog.show();
                    }
                }
                AppTrackUtil.getInstance().sendEvent("qy_cash");
            }
        };
        // Sign-in taps are throttled like the other entries; onDaySignClick fetches the sign list
        // before any dialog appears.
        RxView.clicks(howViewContent)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe((this::onDaySignClick));
        qianyuan_view_content.setOnClickListener(listener);
        layout_guide_red_1.setOnClickListener(this::claimCgTaskWin);
        continuous_layout.setOnClickListener(this::showPlayDialog);

        // The shared default player is told about this fragment; pauseMusic, resumeMusic and
        // setMusicPlayUrl all go through it.
        musicHelper = MediaPlayerHelper.getDefaultInstance();
        musicHelper.setFragment(this);

        answerAdapter = new AnswerListAdapter(getContext(), answerList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerQuestionNew.setLayoutManager(manager);
        recyclerQuestionNew.setAdapter(answerAdapter);

        // The position is checked against questionEntity's own answer list, so a tap whose index
        // is past the end of the current list is ignored instead of throwing.
        answerAdapter.setChooseAnswerListener(new AnswerListAdapter.ChooseAnswerListener() {
            @Override
            public void onAnswerChosen(int position) {

                if (questionEntity != null && !ListUtils.isEmpty(questionEntity.getAnswer_list()) && position < questionEntity.getAnswer_list().size()) {
                    AnswerListBean listBean = questionEntity.getAnswer_list().get(position);
                    submitAnswer(listBean);
                }
            }
        });

        //激励视频广告
        if (NetCheckUtils.isNetworkConnected(getContext())) {
            // The reward video is preloaded only when a network is present; otherwise nothing is
            // preloaded here.
            String codeId = AdHelper.getInstance().getRewardVideoCodeId();
            RewardVideoAdManager.getInstance().preloadTopOnAd(getActivity(), codeId);
        }
        // Flips the saved flag, which defaults to true. Example: saved true, tap gives enabled
        // false, so the barrage stops, the icon becomes danmu_on and false is saved. The icon
        // shows the action a tap would take, so enabled uses danmu_off.
        danmu_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = !SP2Util.getBoolean("danmu_state", true);
                setDanmuEnabled(enabled);
                danmu_switch.setImageResource(enabled ? R.drawable.danmu_off : R.drawable.danmu_on);
                SP2Util.saveBoolean("danmu_state", enabled);
            }
        });

        // In no-reward mode these entries become INVISIBLE rather than GONE, keeping their space
        // in the layout.
        boolean isVip = AppUserInfoManager.getInstance().isNoRewardMode();

        daily_red_layout.setVisibility(isVip ? View.INVISIBLE : View.VISIBLE);
        coinView.setVisibility(isVip ? View.INVISIBLE : View.VISIBLE);
        howViewContent.setVisibility(isVip ? View.INVISIBLE : View.VISIBLE);
        sb_tixian.setVisibility(isVip ? View.INVISIBLE : View.VISIBLE);

        toGetMoney.setVisibility(isVip ? View.INVISIBLE : View.VISIBLE);

        startFingerAnimation();

        // The empty question id asks for whatever the server serves next; the result and retry
        // paths pass "0" instead.
        initData(0, "");

        checkNewUserGuide();
        loadHomeAbility();

        // Starts or stops the barrage from the saved flag, defaulting to on when nothing is saved.
        setDanmuEnabled(SP2Util.getBoolean("danmu_state", true));
    }

    /**
     * Logged-out users get the login flow; others get the dividend web page. The tracking event is
     * sent on every call.
     */
    private void onDailyDividendClick(View view) {
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            LoginHelper.login((Activity) getContext());
        } else {
            MoreActivity.openWebViewWithTitle(getActivity(), "每日分红", NetWorkConfig.dayRewardUrl);
        }
        AppTrackUtil.getInstance().sendEvent("daily_dividend");
    }


    private void onCashClick(View view) {
        // Set before the login check, so returning from either the login flow or the wallet page
        // makes onResume reload the question.
        needRefreshSong = true;
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            LoginHelper.login(getActivity());
        } else {
            MoreActivity.openWebViewWithTitle(getActivity(), "", NetWorkConfig.walletUrl);
            AppTrackUtil.getInstance().sendEvent("cash");
        }
    }

    private void onLuckTurntableClick(Object o) throws Exception {
        AppTrackUtil.getInstance().sendEvent("lucky_turntable");
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            LoginHelper.login(getActivity());
        } else {
            requestLuckTurntable();
        }
    }

    private void onCashAimClick(Object o) throws Exception {
        AppTrackUtil.getInstance().sendEvent("cash_aim");
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            LoginHelper.login(getActivity());
        } else {
            requestWithdraw12();
        }
    }

    /**
     * Only logs; the failure is not shown to the user.
     */
    private static void onWithdraw12LayoutError(Throwable throwable) throws Exception {
        Logger.e(throwable, "withdraw_12_layout");
    }

    private void onUserAvatarClick(View view) {
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            LoginHelper.login((Activity) getContext());
        } else {
            MoreActivity.launchFragment(getActivity(), new SettingFragment());
        }
    }

    /**
     * The tracking event is sent as soon as the request starts, before the sign list is known. A
     * successful reply opens the sign dialog with popupRunnable as its close callback.
     */
    private void onDaySignClick(Object object) throws Exception {
        ApiClient.INSTANCE.getApiService().fetchSignList()
                .compose(RxSchedulers.ioToMain())
                .subscribe(model -> onSignResult(model), throwable -> onSignError(throwable));
        AppTrackUtil.getInstance().sendEvent("day_sign");
    }

    private void onSignResult(BaseResponseModel model) throws Exception {
        Dialog dialog = CustomDialog.create(getActivity()).showDailySignDialog(getActivity(), (SignWrap) model.items, popupRunnable);
        dialog.show();
    }

    /**
     * Server errors (ApiError) show their own message; any other failure shows a fixed retry
     * message.
     */
    private static void onSignError(Throwable throwable) throws Exception {
        if (throwable instanceof ApiError) {
            ToastUtils.showTextToast(throwable.getMessage());
        } else {
            ToastUtils.showTextToast("请求失败，请稍后重试");
        }
    }

    /**
     * Requires a loaded question as well as cg_task_win. Status 1 means the reward can be claimed
     * and reports the claim with need_num as the count. Any other status only shows a toast built
     * from next_cg_task_num, for example 3 songs left.
     */
    private void claimCgTaskWin(View view) {
        if (questionEntity == null || homeAbility == null || homeAbility.cg_task_win == null) {
            return;
        }
        if (homeAbility.cg_task_win.status == 1) {
            ApiClient.INSTANCE.getApiService().reportVideoAd(homeAbility.cg_task_win.type,
                            "",
                            String.valueOf(homeAbility.cg_task_win.need_num))
                    .compose(RxSchedulers.ioToMain())
                    .doOnSubscribe(disposable -> onCgTaskSubscribe(disposable))
                    .subscribe(model -> onCgTaskWinResult(model), throwable -> onCgTaskWinError(throwable));
            AppTrackUtil.getInstance().sendEvent("cg_task_win");
        } else {
            ToastUtils.showToast("再猜" + homeAbility.cg_task_win.next_cg_task_num + "首可以领哦~");
        }
    }

    private void onCgTaskSubscribe(Disposable disposable) throws Exception {
        showLoadingDialog();
    }

    /**
     * The loading dialog opened on subscribe is closed before anything else. A null payload ends
     * here, and the reward dialog's action does nothing.
     */
    private void onCgTaskWinResult(BaseResponseModel model) throws Exception {
        dismissDialog();
        if (model.items == null) {
            return;
        }
        Dialog dialog = CustomDialog.create(getActivity()).showGetRedPacketDialog((SubmitResponse) model.items, homeAbility.cg_task_win.type, new Action0() {
            @Override
            public void call() {
            }
        });
        dialog.show();
    }

    private void onCgTaskWinError(Throwable throwable) throws Exception {
        dismissDialog();
        Logger.e(throwable, "show");
    }

    /**
     * Music is paused while the streak hint is open and resumed through resumeMusic when its
     * action runs, which still skips playback while a load is running or the fragment is hidden.
     */
    private void showPlayDialog(View view) {
        pauseMusic();
        CustomDialog.create(getContext()).showContinuousRightHint(() -> resumeMusicAfterDialog()).show();
    }

    private void resumeMusicAfterDialog() {
        resumeMusic();
    }

    /**
     * Each call issues a new request. Several callers can overlap, and replies are applied in
     * arrival order, so the last reply to arrive sets homeAbility and the widgets.
     */
    private void loadHomeAbility() {
        ApiClient.INSTANCE.getApiService()
                .fetchHomeAbility()
                .compose(RxSchedulers.ioToMain())
                .subscribe(model -> onHomeAbilityResult(model), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onHomeAbilityError(throwable);
                    }

                    public void onHomeAbilityError(Throwable throwable) throws Exception {
                        Logger.e(throwable, "home_ability");
                    }
                });
    }

    /**
     * Each sub-object present in the reply shows its widget and an absent one hides it. Daily
     * dividend, sign-in and turntable use INVISIBLE and keep their space; the others use GONE.
     * Dividend and sign-in also stay hidden in no-reward mode.
     */
    private void onHomeAbilityResult(BaseResponseModel model) throws Exception {
        homeAbility = (HomeAbility) model.items;
        HomeAbility.CgTaskWin cg_task_win = homeAbility.cg_task_win;

        //存钱罐
        if (homeAbility.piggy_bank != null) {
            saving_pot_layout.setVisibility(View.VISIBLE);
            saving_pot_tips.setVisibility(homeAbility.piggy_bank.status == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            saving_pot_layout.setVisibility(View.GONE);
        }
        //每日分红
        boolean isVip = AppUserInfoManager.getInstance().isNoRewardMode();
        if (homeAbility.daily_dividend != null && !isVip) {
            daily_red_layout.setVisibility(View.VISIBLE);
        } else {
            daily_red_layout.setVisibility(View.INVISIBLE);
        }
        if (homeAbility.day_sign != null && !isVip) {
            howViewContent.setVisibility(View.VISIBLE);
        } else {
            howViewContent.setVisibility(View.INVISIBLE);
        }

        // The icon pulses only while cg_task_win status is 1, meaning claimable.
        if (cg_task_win != null) {
            animateTixianIcon(homeAbility.cg_task_win.status == 1);
            layout_guide_red_1.setVisibility(View.VISIBLE);
        } else {
            layout_guide_red_1.setVisibility(View.GONE);
        }

        if (homeAbility.cash_aim != null) {
            withdraw_12_layout.setVisibility(View.VISIBLE);
            withdraw_12_tips.setVisibility(homeAbility.cash_aim.status == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            withdraw_12_layout.setVisibility(View.GONE);

        }

        if (homeAbility.qy_cash != null) {
            qianyuan_view_content.setVisibility(View.VISIBLE);
        } else {
            qianyuan_view_content.setVisibility(View.GONE);
        }
        //限时红包
        updateTimeRedPacket();

        //连胜
        comboRedView.bind(disposables, homeAbility.continue_red, () ->
                        loadHomeAbilityAfterCombo()
                , () ->
                        showCoinFlyBatch());

        if (homeAbility.lucky_turntable != null) {
            luck_turntable.setVisibility(View.VISIBLE);

            // A turn_count of 3 shows 3 followed by the count suffix; zero or below hides the
            // badge.
            if (homeAbility.lucky_turntable.turn_count > 0) {
                luck_turntable_tips.setText(homeAbility.lucky_turntable.turn_count + "次");
                luck_turntable_tips.setVisibility(View.VISIBLE);
            } else {
                luck_turntable_tips.setVisibility(View.INVISIBLE);
            }
        } else {
            luck_turntable.setVisibility(View.INVISIBLE);
        }
    }

    private void loadHomeAbilityAfterCombo() {
        loadHomeAbility();
    }

    /**
     * Schedules coinAnimCount coins at i * 110 ms. With 10 coins the last starts at 990 ms, and
     * since each flight lasts 1500 ms, the batch ends about 2.5 seconds after the call.
     */
    private void showCoinFlyBatch() {
        for (int i = 0; i < coinAnimCount; i++) {
            int finalI = i;
            floatGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.t("showFloatCoin").d("i %s", finalI);
                    showCoinFlyFromCombo();
                }
            }, i * 110);
        }
    }

    /**
     * The loading dialog opens on subscribe and both result paths close it.
     */
    private void requestWithdraw12() {
        ApiClient.INSTANCE.getApiService().fetchCashAimInfo().compose(RxSchedulers.ioToMain())
                .doOnSubscribe(disposable -> onWithdraw12Subscribe(disposable))
                .subscribe(model -> onWithdraw12Result(model), throwable -> onWithdraw12Error(throwable));

    }

    private void onWithdraw12Subscribe(Disposable disposable) throws Exception {
        showLoadingDialog();
    }

    private void onWithdraw12Result(BaseResponseModel model) throws Exception {
        dismissDialog();
        // The dialog's action opens the turntable through its own click handler, so the turntable
        // request and throttle apply. Closing the dialog passes the popup queue on.
        Withdraw12YuanDialog dialog = new Withdraw12YuanDialog(getActivity(), (Withdraw12Info) model.items, new Action0() {
            @Override
            public void call() {
                luck_turntable.performClick();
            }
        });
        dialog.setOnDismissListener(di -> popupRunnable.run());
        dialog.show();
    }

    private void onWithdraw12Error(Throwable throwable) throws Exception {
        dismissDialog();
        // Only logs; the user sees the loading dialog close with nothing opened.
        Logger.t(TAG).d("throwable %s", throwable.getMessage());
    }

    /**
     * Same loading-dialog pattern as requestWithdraw12; a failure shows a toast instead of only
     * logging.
     */
    private void requestLuckTurntable() {
        ApiClient.INSTANCE.getApiService().fetchLuckyTurntableInfo().compose(RxSchedulers.ioToMain())
                .doOnSubscribe(disposable -> onLuckTurntableSubscribe(disposable))
                .subscribe(model -> onLuckTurntableResult(model), throwable -> onLuckTurntableError(throwable));

    }

    private void onLuckTurntableSubscribe(Disposable disposable) throws Exception {
        showLoadingDialog();
    }

    private void onLuckTurntableResult(BaseResponseModel model) throws Exception {
        dismissDialog();
        // Callbacks: reload home abilities after a spin, advance the popup queue on close, and
        // replay the turntable click to reopen the dialog, which is subject to the 2-second
        // throttle.
        Dialog dialog = CustomDialog.create(getActivity())
                .showLuckPanDialog((LuckTurntableInfo) model.items,
                        () -> loadHomeAbility(),
                        popupRunnable,
                        new Runnable() {
                            @Override
                            public void run() {
                                luck_turntable.performClick();
                            }
                        });
        dialog.show();
    }

    private void onLuckTurntableError(Throwable throwable) throws Exception {
        dismissDialog();
        if (throwable instanceof ApiError) {
            ToastUtils.showTextToast(throwable.getMessage());
        } else {
            ToastUtils.showTextToast("请求失败，请稍后重试");
        }
    }

    /**
     * The new-user popup queue is fetched only outside no-reward mode, when SPK.onceFlag for its
     * key returns true and MainFragment has not already shown its guide dialog.
     */
    private void checkNewUserGuide() {
        if (AppUserInfoManager.getInstance().isNoRewardMode()) {
            return;
        }
        //新手引导1
        if (SPK.onceFlag("show_guide_new_user_dialog") && !MainFragment.guideDialogShown) {
            ApiClient.INSTANCE.getApiService()
                    .fetchHomeConfig()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(model -> onDialogConfigResult(model), throwable -> onDialogConfigError(throwable));
        }
    }

    /**
     * Replaces any earlier queue with the server's popup list and opens its first entry right
     * away.
     */
    private void onDialogConfigResult(BaseResponseModel model) throws Exception {
        HomeDialogConfig config = (HomeDialogConfig) model.items;
        popupList = config.popup;
        popNextPopup();
    }

    private void onDialogConfigError(Throwable throwable) throws Exception {
        Logger.t(TAG).d("throwable %s", throwable.getMessage());
    }

    /**
     * Opens the front entry by clicking its entry view, then removes it. Example: ["day_sign",
     * "lucky_turntable"] clicks sign-in and leaves one entry with the flag true; closing that
     * dialog runs popupRunnable, which clicks the turntable, empties the list and clears the flag.
     */
    private void popNextPopup() {
        if (!ListUtils.isEmpty(popupList)) {
            isPopupShowing = true;
            String first = popupList.get(0);
            if ("cash_aim".equals(first)) {
                withdraw_12_layout.performClick();
            } else if ("day_sign".equals(first)) {
                howViewContent.performClick();
            } else if ("lucky_turntable".equals(first)) {
                luck_turntable.performClick();
            } else if ("piggy_bank".equals(first)) {
                saving_pot_layout.performClick();
            }
            // Removal comes after the click, so the entry already opened is not opened again by
            // the next step. An unrecognised key is removed without opening anything.
            popupList.remove(0);
        }
        // Checked even when the list was empty or null on entry, so the flag is also cleared when
        // there is nothing to show.
        if (ListUtils.isEmpty(popupList)) {
            isPopupShowing = false;
        }
    }

    /**
     * Bobs the finger hint up and down by 6 dp, repeating. On a density-3 screen that is 18 px, so
     * it moves from -18 to 18 and back to -18 px once per second.
     */
    private void startFingerAnimation() {
        if (AppUserInfoManager.getInstance().isNoRewardMode()) {
            mIvFinger.setVisibility(View.GONE);
            return;
        }
        int offsetY = UnitUtils.dp2px(App.getAppContext(), 6);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(mIvFinger, "translationY", -offsetY, offsetY, -offsetY);
        translateY.setRepeatCount(ValueAnimator.INFINITE);
        translateY.setInterpolator(new LinearInterpolator());
        translateY.setDuration(1000);
        translateY.start();
    }

    /**
     * Called from onResume and from the time_red_packet task event. It reloads home abilities,
     * which redraw the packet through updateTimeRedPacket, and subscribes the icon and the label
     * to one claim handler. Each call subscribes both views again and adds both subscriptions to
     * disposables.
     */
    private void initTimeRedPacket() {
        Logger.d((Object) "initTimeRed %s");
        if (AppUserInfoManager.getInstance().isNoRewardMode()) {
            time_red_packet_content.setVisibility(View.INVISIBLE);
        } else {
            loadHomeAbility();

            Consumer<Object> consumer = new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Taps before the countdown ends, or after the packet is done, do nothing.
                    if (!canClaimTimeRed) {
                        return;
                    }
                    if (homeAbility == null || homeAbility.time_red_packet == null) {
                        return;
                    }
                    Disposable dispose = ApiClient.INSTANCE.getApiService()
                            .reportVideoAd(homeAbility.time_red_packet.type,
                                    "",
                                    "")
                            .compose(RxSchedulers.ioToMain())
                            .doOnSubscribe(disposable -> onTimeRedSubscribe(disposable))
                            .subscribe(model -> onTimeRedResult(model), throwable -> onTimeRedError(throwable));
                    disposables.add(dispose);
                }

                private void onTimeRedSubscribe(Disposable disposable) throws Exception {
                    showLoadingDialog();
                }

                private void onTimeRedResult(BaseResponseModel model) throws Exception {
                    dismissDialog();
                    // Checked again because the packet state can change while the claim request is
                    // in flight.
                    if (!canClaimTimeRed) {
                        return;
                    }
                    // Only status 0 in the reply opens the reward dialog; other statuses just
                    // close the loading dialog.
                    if (((SubmitResponse) model.items).status == 0) {
                        Dialog dialog = CustomDialog.create(getContext()).showGetRedPacketDialog((SubmitResponse) model.items, "", () -> onTimeRedRewardDone());
                        dialog.setOnDismissListener(di -> onTimeRedDismiss(di));
                        dialog.show();
                    }
                }

                private void onTimeRedDismiss(DialogInterface dialog) {
                    // Redraws from the cached homeAbility; no new home-ability request is made
                    // here.
                    updateTimeRedPacket();
                }

                private void onTimeRedError(Throwable throwable) throws Exception {
                    dismissDialog();
                    Logger.t(TAG).d("throwable %s", throwable.getMessage());
                }

                private void onTimeRedRewardDone() {
                }
            };

            Disposable packetClicks = RxView.clicks(time_red_packet_content)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(consumer);
            Disposable labelClicks = RxView.clicks(time_red_packet_text)
                    .throttleFirst(2, TimeUnit.SECONDS)
                    .subscribe(consumer);
            disposables.add(packetClicks);
            disposables.add(labelClicks);
        }
    }

    /**
     * Status 1 means not yet claimed: a positive countdown shows the closed image and starts a
     * ticker, and zero shows the open image and enables the claim. Status 2 means done: the label
     * is greyed and the claim disabled. Any other status leaves the views as they were, apart from
     * making the packet visible.
     */
    private void updateTimeRedPacket() {
        if (homeAbility == null || homeAbility.time_red_packet == null) {
            time_red_packet_content.setVisibility(View.GONE);
            return;
        }
        HomeAbility.TimeRedPacket timeRedPacket = homeAbility.time_red_packet;
        time_red_packet_content.setVisibility(View.VISIBLE);
        //未领取
        if (1 == timeRedPacket.status) {
            if (timeRedPacket.countdown > 0) {
                if (timeRedPacket.countdown > 0) {
                    // countdown is in seconds and formatCountdown receives milliseconds; 90
                    // becomes 90000.
                    time_red_packet_text.setText(DateUtils.formatCountdown(timeRedPacket.countdown * 1000));
                }
                if (countdownDisposable != null) {
                    countdownDisposable.dispose();
                    countdownDisposable = null;
                }
                // interval emits 0 after the first second, then 1, 2 and so on. onTimeRedCountdown
                // subtracts the tick from the countdown captured now.
                countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(tick -> onTimeRedCountdown(timeRedPacket, tick), throwable -> onCountdownError(throwable));
                disposables.add(countdownDisposable);
                time_red_packet_image.setImageResource(R.drawable.time_red_packet_close);
            } else {
                canClaimTimeRed = true;
                time_red_packet_image.setImageResource(R.drawable.time_red_packet_open);
                time_red_packet_text.setText("领取红包");
            }
            // Red background and gold stroke mark a pending packet; the status 2 branch switches
            // to greys.
            time_red_packet_text.getDelegate().setBackgroundColor(App.getResColor(R.color.color_FA3636));
            time_red_packet_text.getDelegate().setStrokeColor(App.getResColor(R.color.color_F6CE83));

        } else if (2 == timeRedPacket.status) {
            canClaimTimeRed = false;
            time_red_packet_image.setImageResource(R.drawable.time_red_packet_open);
            time_red_packet_text.setText("今已完成");
            time_red_packet_text.getDelegate().setBackgroundColor(App.getResColor(R.color.color_999999));
            time_red_packet_text.getDelegate().setStrokeColor(App.getResColor(R.color.color_cccccc));
        }
    }

    /**
     * Remaining = countdown − tick. For a countdown of 3, ticks 0, 1 and 2 show 3, 2 and 1
     * seconds; tick 3, about 4 seconds after start, opens the packet, enables the claim and
     * disposes the ticker.
     */
    private void onTimeRedCountdown(HomeAbility.TimeRedPacket timeRedPacket, Long tick) throws Exception {
        long remaining = timeRedPacket.countdown - tick;
        if (remaining > 0) {
            time_red_packet_text.setText(DateUtils.formatCountdown(remaining * 1000));
            canClaimTimeRed = false;
        } else {
            time_red_packet_image.setImageResource(R.drawable.time_red_packet_open);
            canClaimTimeRed = true;
            time_red_packet_text.setText("领取红包");

            if (countdownDisposable != null) {
                countdownDisposable.dispose();
            }
        }
    }

    private static void onCountdownError(Throwable throwable) throws Exception {
        Logger.e(throwable, "initCountDownTimeView ");
    }

    /**
     * In no-reward mode the barrage and its switch are removed whatever enabled says. Otherwise
     * enabling fetches a fresh message list each time, and disabling stops the view.
     */
    private void setDanmuEnabled(boolean enabled) {
        if (AppUserInfoManager.getInstance().isNoRewardMode()) {
            danmu_switch.setVisibility(View.GONE);
            barrageView.setVisibility(View.GONE);
        } else {
            danmu_switch.setImageResource(enabled ? R.drawable.danmu_off : R.drawable.danmu_on);
            if (enabled) {
                Disposable disposable = ApiClient.INSTANCE.getApiService()
                        .fetchDanmu()
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(model -> onBarrageResult(model), throwable -> onBarrageError(throwable));
                disposables.add(disposable);
            } else {
                barrageView.stop();
            }
        }
    }

    /**
     * The payload is used as a raw list and handed straight to the barrage view, which then starts
     * showing it.
     */
    private void onBarrageResult(BaseResponseModel model) throws Exception {
        ArrayList barrages = (ArrayList) model.items;
        barrageView.setMessages(barrages);
        barrageView.show();
    }

    private void onBarrageError(Throwable throwable) throws Exception {
        Logger.t(TAG).d("throwable %s", throwable.getMessage());
    }

    /**
     * Submits the chosen answer for the current question. The result's ad type picks the dialog,
     * and each dialog's action or dismissal leads back to initData or resumes music. A null
     * answerDisposable is the only admission check.
     */
    private void submitAnswer(AnswerListBean listBean) {
        if (answerDisposable != null)
            return;
        answerDisposable = ApiClient.INSTANCE.getApiService()
                .submitAnswer(questionEntity.getQuestion_id(), listBean.getAnswer_id())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onSubmitResult((BaseResponseModel) o);
                    }

                    public void onSubmitResult(BaseResponseModel<SubmitResponse> model) throws Exception {
                        submitResponse = model.items;

                        // The tracking call depends on the result's event_1 flag and on
                        // SPK.onceFlag with its own key.
                        if (submitResponse.event_1 == 1 && !SPK.onceFlag("tracking_io_event_1")) {
                            Tracking.setEvent("event_1");
                        }
                        // The flag is set when the first-withdraw hint is shown, so the next
                        // submit sends the song11 event once and clears it.
                        if (SP2Util.getBoolean("show_first_withdraw", false)) {
                            UMUtils.onEvent("song11");
                            SP2Util.saveBoolean("show_first_withdraw", false);
                        }

                        // Cleared before the dialogs open, so a new answer can be submitted once
                        // the next question is loaded.
                        answerDisposable = null;
                        // Every branch but the default opens a dialog whose action or dismissal
                        // continues the flow; in no-reward mode each branch uses the plain dialog,
                        // whose action loads the next question.
                        switch (submitResponse.getAdType()) {
                            case "first_withdraw":
                                //首次提现广告
                                if (AppUserInfoManager.getInstance().isNoRewardMode()) {
                                    CustomDialog.create(getContext())
                                            .showNoAdDialog("恭喜您猜对了", "", () -> reloadAfterFirstWithdrawVip())
                                            .show();
                                } else {
                                    Runnable onReward = () -> requestFirstWithdrawReward();
                                    // With a forced video, the reward step runs from the player's
                                    // finish callback, which is set on the shared manager before
                                    // playback starts; otherwise it runs at once.
                                    if (submitResponse.forceVideo()) {
                                        AdPosition videoAdPosition = submitResponse.getRewardVideoAd();
                                        if (videoAdPosition == null) {
                                            videoAdPosition = AdHelper.getDefaultRewardVideoAd();
                                        }
                                        //加载激励广告
                                        RewardVideoAdManager manager = RewardVideoAdManager.getInstance();
                                        manager.setRefreshEnabled(false);
                                        manager.setFinishCallback(() -> onReward.run());
                                        manager.playRewardVideo(getActivity(), true,
                                                false, submitResponse.getVideoRewardInfo(), videoAdPosition);
                                    } else {
                                        onReward.run();
                                    }

                                }
                                break;
                            // All the wrong-answer and limit variants share one dialog. Its action
                            // loads a new question, and its dismissal only requests a user-info
                            // refresh without setting userInfoChanged, so toGetMoney does not
                            // pulse.
                            case "answer_error":
                            case "answer_time_limit":
                            case "continue_stop_answer_error":
                            case "answer_resubmit":
                            case "relive_answer_error":
                                if (AppUserInfoManager.getInstance().isNoRewardMode()) {
                                    CustomDialog.create(getContext())
                                            .showNoAdDialog("啊哦~ 猜错了", "", () -> reloadAfterWrongVip())
                                            .show();

                                } else {
                                    Dialog dialog = CustomDialog.create(getContext()).showAnswerErrorDialog(submitResponse, () -> reloadAfterWrongAnswer());
                                    dialog.setOnDismissListener(di -> onAnswerErrorDismiss(di));
                                    // Music pauses before the dialog shows; it resumes only
                                    // through a later resumeMusic or a new question.
                                    pauseMusic();
                                    dialog.show();
                                }
                                break;
                            case "play_time_limit":
                            case "answer_right":
                                if (AppUserInfoManager.getInstance().isNoRewardMode()) {
                                    CustomDialog.create(getContext())
                                            .showNoAdDialog("恭喜您猜对了", "", () -> reloadAfterRightVip())
                                            .show();
                                } else {
                                    // The action marks user info as changed, requests a refresh,
                                    // plays the coin sound and, 200 ms later, the coin animation,
                                    // pulses toGetMoney, then loads the next question.
                                    Dialog dialog = CustomDialog.create(getActivity()).showAnswerRightDialog(questionEntity.getQuestion_id(), submitResponse, new Action0() {
                                        @Override
                                        public void call() {
                                            userInfoChanged = true;
                                            BusProvider.post(new RefreshUserInfoEvent());
                                            //答案正确之后播放硬币音效
                                            if (!AppUserInfoManager.getInstance().isNoRewardMode()) {
                                                MediaPlayerHelper.getSharedInstance().playRawResource(R.raw.coin_rounnd);
                                                titleView.postDelayed(() -> playLottieCoin(), 200);
                                                animateGetMoney(true);
                                            }
                                            initData(0, "0");
                                        }

                                        private void playLottieCoin() {
                                            lottieCoin.playAnimation();
                                            lottieCoin.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    pauseMusic();
                                    dialog.show();
                                }

                                break;
                            case "first_answer":
                                //首次答对广告
                                if (AppUserInfoManager.getInstance().isNoRewardMode()) {
                                    CustomDialog.create(getContext())
                                            .showNoAdDialog("恭喜您猜对了", "", () -> reloadAfterFirstAnswerVip())
                                            .show();
                                } else {
                                    // The action pulses toGetMoney and loads the next question;
                                    // dismissal marks user info as changed and requests a refresh.
                                    Dialog dialog = CustomDialog.create(getContext()).showFirstAnswerWithText(questionEntity.getQuestion_id(), submitResponse, () -> finishAnswerRound());
                                    dialog.setOnDismissListener(di -> onAnswerDismiss(di));
                                    pauseMusic();
                                    dialog.show();
                                }
                                break;
                            // Unknown ad types get a titled toast from the result and move
                            // straight to the next question.
                            default:
                                ToastUtils.showTitledToast(submitResponse.getRewardTitle(), submitResponse.getRewardDesc());
                                initData(0, "0");

                        }
                    }

                    private void reloadAfterFirstAnswerVip() {
                        initData(0, "0");
                    }

                    private void finishAnswerRound() {
                        animateGetMoney(true);
                        initData(0, "0");
                    }

                    private void onAnswerDismiss(DialogInterface dialog) {
                        userInfoChanged = true;
                        BusProvider.post(new RefreshUserInfoEvent());
                    }

                    private void reloadAfterFirstWithdrawVip() {
                        initData(0, "0");
                    }

                    private void requestFirstWithdrawReward() {
                        Disposable disposable = ApiClient.INSTANCE.getApiService().fetchUserInfo().compose(RxSchedulers.ioToMain())
                                .subscribe(model -> onFirstWithdrawReward(model), ToastUtils::showError);
                        disposables.add(disposable);
                    }


                    // The fetched user info is not read here; the hint is built from
                    // submitResponse. Saving show_first_withdraw makes the next submit send the
                    // song11 event.
                    private void onFirstWithdrawReward(BaseResponseModel model) throws Exception {
                        Dialog dialog = CustomDialog.create(getContext()).showFirstWithdrawHint(submitResponse, () -> markGuideDone());
                        pauseMusic();
                        dialog.setOnDismissListener(di -> onFirstWithdrawDismiss(di));
                        dialog.show();
                        SP2Util.saveBoolean("show_first_withdraw", true);
                    }


                    private void markGuideDone() {
                        // The next return to the screen reloads the question instead of resuming
                        // the song.
                        needRefreshSong = true;
                    }

                    private void onFirstWithdrawDismiss(DialogInterface di) {
                        userInfoChanged = true;
                        BusProvider.post(new RefreshUserInfoEvent());
                    }

                    private void reloadAfterRightVip() {
                        initData(0, "0");
                    }

                    private void reloadAfterWrongVip() {
                        initData(0, "0");
                    }

                    private void reloadAfterWrongAnswer() {
                        initData(0, "0");
                    }


                    private void onAnswerErrorDismiss(DialogInterface dialog) {
                        BusProvider.post(new RefreshUserInfoEvent());
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onSubmitError((Throwable) o);
                    }

                    // A failed submit builds a local result with ad type network_error_limit, so
                    // the shared answer-error dialog can be reused. Its dismissal goes through
                    // onDialogDismissListener, and answerDisposable is reset so the user can
                    // answer again.
                    public void onSubmitError(Throwable throwable) throws Exception {
                        Logger.d("submit_answer throwable %s", throwable.getMessage());
                        submitResponse = new SubmitResponse();
                        submitResponse.ad_info = new SubmitResponse.AdRewardInfoBean();
                        submitResponse.ad_info.ad_type = "network_error_limit";
                        Dialog dialog = CustomDialog.create(getContext()).showAnswerErrorDialog(submitResponse, () -> reloadAfterNetworkError());
                        pauseMusic();
                        dialog.setOnDismissListener(onDialogDismissListener);
                        dialog.show();
                        answerDisposable = null;
                    }

                    private void reloadAfterNetworkError() {
                        initData(0, "0");
                    }
                });
        // The handle is added after subscribe has returned and assigned it.
        disposables.add(answerDisposable);
    }

    /**
     * Loads a question. reliveType 1 is passed by refreshGuessSong for a revival and also
     * suppresses the streak-count animation. A load already running makes this call return without
     * a request; the success and final-failure paths clear the handle.
     */
    private void initData(int reliveType, String questionId) {
        // Runs before the in-flight check, so going offline shows the empty view even while a load
        // is pending.
        showNetEmptyView(!NetCheckUtils.isNetworkConnected(App.getAppContext()));

        if ((initDataDisposable != null && !initDataDisposable.isDisposed())) {
            return;
        }
        isLoadingData = true;

        Logger.t(TAG).d((Object) "initData");
        initDataDisposable = ApiClient.INSTANCE.getApiService()
                .fetchQuestion(reliveType, questionId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(model -> onInitDataSuccess(reliveType, model), throwable -> onInitDataError(reliveType, questionId, throwable));
        disposables.add(initDataDisposable);

        // The layout listener is registered outside no-reward mode only, since toGetMoney is
        // hidden there.
        if (!AppUserInfoManager.getInstance().isNoRewardMode()) {
            //从 XML 加载 布局 完成 事件
            RunUtils.runOnUiThread(() -> addLayoutListener());
        }
    }

    /**
     * Stores the question and, unless all songs are done, redraws the header, red packet, withdraw
     * bar, answers and streak badge, then starts the song. The flags at the end are reset on both
     * paths.
     */
    private void onInitDataSuccess(int reliveType, BaseResponseModel model) throws Exception {
        isRetryingInit = false;
        questionEntity = (QuestionEntity) model.items;
        Logger.t(TAG).d((Object) "initData success");
        // music_complete 1 means no songs are left: the game-over text replaces the content and
        // nothing is played.
        if (questionEntity.music_complete == 1) {
            //所有歌词已猜完, 阻止进入界面
            showGameOver(questionEntity, true);
        } else {
            updateQuestionInfo();
            updateFloatRedPackage();
            updateWithdrawLayout();
            loadHomeAbility();
            answerList.clear();
            answerList.addAll(questionEntity.getAnswer_list());
            // A known right answer, as returned for a revival, is marked in the adapter before
            // redraw.
            if (questionEntity != null && !TextUtils.isEmpty(questionEntity.getRight_answer())) {
                answerAdapter.setSelectedAnswerId(questionEntity.getRight_answer());
            }

            answerAdapter.notifyDataSetChanged();
            RecyclerView recyclerView = recyclerQuestionNew;
            Context context = recyclerView.getContext();
            // The slide-in layout animation is set again and scheduled for each new question.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);
            recyclerView.setLayoutAnimation(controller);
            recyclerView.scheduleLayoutAnimation();
            //连胜
            answerAdapter.questionEntityId = questionEntity.id;
            // The badge shows "×N ". It animates only when the old text was non-empty and differs;
            // for example "×3 " becoming "×4 " animates, while the first fill or an unchanged
            // count does not.
            if (questionEntity.continue_reward > 0) {
                continuous_layout.setVisibility(View.VISIBLE);
                String count = continuous_count.getText().toString();
                String newCount = "×" + questionEntity.continue_reward + " ";
                boolean changed = false;

                if (!TextUtils.isEmpty(count) && !newCount.equals(count)) {
                    changed = true;
                }
                continuous_count.setText(newCount);
                if (reliveType != 1 && changed) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_continuous_count);
                    animation.setRepeatCount(1);
                    continuous_layout.startAnimation(animation);
                }
            } else {
                continuous_layout.setVisibility(View.GONE);
            }

            setMusicPlayUrl();
        }

        // A load that finished while hidden did not start the song, because setMusicPlayUrl needs
        // visibility, so the next show reloads.
        needRefreshSong = !isVisible();
        isLoadingData = false;
        initDataDisposable = null;
    }

    /**
     * The first failure schedules one retry after 1.5 seconds. A failure after that clears the
     * load flags and shows the network-empty view, whose tap calls initData again.
     */
    private void onInitDataError(int reliveType, String questionId, Throwable throwable) throws Exception {
        Logger.t(TAG).d("throwable %s", throwable.getMessage());

        if (!isRetryingInit) {
            RunUtils.runDelayed(1500, TimeUnit.MILLISECONDS, () -> retryInitData(reliveType, questionId));
        } else {
            isLoadingData = false;
            needRefreshSong = false;
            initDataDisposable = null;
            showNetEmptyView(true);
        }
    }

    private void retryInitData(int reliveType, String questionId) {
        isRetryingInit = true;
        initData(reliveType, questionId);
    }

    /**
     * One-shot: the listener removes itself on the first global layout after it is added. The
     * field holds the listener so it can reference itself for removal.
     */
    private void addLayoutListener() {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                //获取在屏幕上的绝对坐标
                coinTvEt.getLocationOnScreen(location);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toGetMoney.getLayoutParams();
                // Places toGetMoney from the on-screen x of coinTvEt divided by 1.3; for x = 260
                // px the left margin becomes 200 px.
                params.leftMargin = (int) (0 + location[0] / 1.3f);
                coinTvEt.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        };
        coinTvEt.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /*提现提升进度*/
    private void updateWithdrawLayout() {
        // Draws the withdraw progress block from the question's cash_task_config; it is hidden in
        // no-reward mode or when the config is absent.
        if (AppUserInfoManager.getInstance().isNoRewardMode()) {
            layout_withdraw_layout.setVisibility(View.INVISIBLE);
        } else {
            if (questionEntity != null && questionEntity.cash_task_config != null) {
                layout_withdraw_layout.setVisibility(View.VISIBLE);
                CashTaskConfig config = questionEntity.cash_task_config;
                withdraw_money.setText(StringUtils.safeString(config.title));
                tv_withdraw_progress_text.setText(StringUtils.safeString(config.des));

                String text = withdraw_progress_text.getText().toString();
                final String newText = StringUtils.safeString(config.progress + "%");
                boolean changed = false;
                // As with the streak badge, the scale animation plays only when an existing label
                // text changes, not on the first fill.
                if (!TextUtils.isEmpty(text) && !newText.equals(text)) {
                    changed = true;
                }
                withdraw_progress_text.setText(newText);
                if (changed) {

                    Animation scale = AnimationUtils.loadAnimation(getContext(), R.anim.scale_withdraw_progress);
                    scale.setRepeatCount(1);
                    withdraw_progress_text.startAnimation(scale);
                }
                withdraw_progress_text.setStrokeTextColor(R.color.color_841C19);

                // The bar runs from 0 to 10000, so progress is percent × 100: a progress of 42
                // sets 4200, shown as "42%".
                progress_bar_withdraw.setMax(10000);
                progress_bar_withdraw.setProgress((int) (100 * config.progress));
                // Status 1 switches to the complete image and starts the repeating pulse; other
                // statuses show the normal image.
                if (config.status == 1) {
                    withdraw_progress_btn.setImageResource(R.drawable.list_btn_withdraw_com);
                    startWithdrawPulse();

                } else {
                    withdraw_progress_btn.setImageResource(R.drawable.list_btn_withdraw_nor);

                }
            } else {
                layout_withdraw_layout.setVisibility(View.INVISIBLE);
            }

            // The listener is set again on each load; for logged-in users it opens the wallet page
            // and marks the song for refresh on return.
            withdraw_progress_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
                        LoginHelper.login(getActivity());
                    } else {
                        MoreActivity.openWebViewWithTitle(getActivity(), "", NetWorkConfig.walletUrl);
                        needRefreshSong = true;
                    }

                }
            });

        }

    }

    private void refreshCgTaskGuide() {
        // cg_task_info.status is a string here; only "1" starts the pulse, and anything else stops
        // it and hides the icon.
        if (questionEntity != null && questionEntity.cg_task_info != null) {
            String status = questionEntity.cg_task_info.status;
            animateTixianIcon("1".equals(status));
        }
    }

    /**
     * Shows the floating red packet only when red_status is "1", outside no-reward mode. The click
     * listener is attached again on each load and reads questionEntity at tap time.
     */
    private void updateFloatRedPackage() {
        if (AppUserInfoManager.getInstance().isNoRewardMode()) {
            return;
        }
        if (questionEntity != null && questionEntity.red_info != null && "1".equals(questionEntity.red_info.red_status)) {
            //有红包盒子
            float_red_package.setVisibility(View.VISIBLE);
            float_red_package.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Music pauses for the claim; it resumes from the reward dialog's action or on
                    // error.
                    pauseMusic();
                    ApiClient.INSTANCE.getApiService().reportVideoAd(questionEntity.red_info.type,
                                    "",
                                    "")
                            .compose(RxSchedulers.ioToMain())
                            .doOnSubscribe(disposable -> onRedSubscribe(disposable))
                            .subscribe(model -> onRedResult(model), throwable -> onRedError(throwable));

                    AppTrackUtil.getInstance().sendEvent("red");

                }

                private void onRedSubscribe(Disposable disposable) throws Exception {
                    showLoadingDialog();
                }


                private void onRedResult(BaseResponseModel model) throws Exception {
                    dismissDialog();
                    if (model.items == null) {
                        return;
                    }

                    AdPosition redPacketPoint = ((SubmitResponse) model.items).getRewardVideoAd();
                    if (redPacketPoint == null) {
                        redPacketPoint = AdHelper.getDefaultRewardVideoAd();
                    }

                    Dialog dialog = CustomDialog.create(getActivity()).showGetRedPacketDialog((SubmitResponse) model.items, questionEntity.red_info.type, new Action0() {
                        @Override
                        public void call() {
                            resumeMusic();
                        }
                    });
                    dialog.show();
                }

                private void onRedError(Throwable throwable) throws Exception {
                    dismissDialog();
                    Logger.e(throwable, "show");
                    resumeMusic();

                }
            });
            float_red_package.setVisibility(View.VISIBLE);
            floatGroup.startFloating();

        } else {
            // Without a packet, the view is hidden and the float animation stopped; floatGroup is
            // null-checked here only.
            float_red_package.setVisibility(View.INVISIBLE);
            float_red_package.clearAnimation();
            if (floatGroup != null)
                floatGroup.stopFloating();
        }
    }

    private void updateQuestionInfo() {
        // Each label's number is recoloured with the same value that was put into its text.
        if (questionEntity != null) {
            //第 X 首歌
            tvMusicLevel.setText(StringUtils.safeString("第" + questionEntity.getTotal_game_count() + "首"));
            TextFontUtils.setNumberColor(tvMusicLevel, App.getResColor(R.color.color_FA3636), questionEntity.getTotal_game_count());
            //猜对歌曲数: X
            tvTotalMusic.setText(StringUtils.safeString("猜对歌曲数: " + questionEntity.getGame_level()));
            TextFontUtils.setNumberColor(tvTotalMusic, App.getResColor(R.color.color_FA3636), questionEntity.getGame_level());
        }
    }

    private void pauseMusic() {
        if (musicHelper != null) {
            musicHelper.pause();
        }
    }

    /**
     * Skipped while a question is loading, since the new song will start itself, while hidden, or
     * before any question exists.
     */
    private void resumeMusic() {
        if (isLoadingData) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        if (musicHelper != null && questionEntity != null) {
            musicHelper.start();
        }
    }

    /**
     * Lets other components force a question reload on the next resume or show.
     */
    public void setNeedRefreshSong(boolean refresh) {
        needRefreshSong = refresh;
    }

    /**
     * Swaps between content and the network-empty view. The tap on the empty view retries with a
     * fresh initData.
     */
    private void showNetEmptyView(boolean isShow) {

        if (isShow) {
            layoutContent.setVisibility(View.GONE);
            layoutNetEmpty.setVisibility(View.VISIBLE);
            layoutNetEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData(0, "");
                }
            });
        } else {
            layoutNetEmpty.setVisibility(View.GONE);
            layoutContent.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Playback starts only when visible with a player and a question; otherwise the song waits for
     * a reload that needRefreshSong triggers.
     */
    private void setMusicPlayUrl() {
        Logger.t(TAG).d("isVisible %s", isVisible());
        if (!isVisible() || musicHelper == null || questionEntity == null) {
            return;
        }
        Logger.t(TAG).d((Object) "setMusicPlayUrl getPlay_url");
        musicHelper.playMusic(questionEntity.getPlay_url());
    }

    private AnimatorSet getMoneyAnimSet;

    /**
     * Re-anchors toGetMoney from coinTvEt as in addLayoutListener, then pulses it. The set is
     * built once and reused; each child repeats 5 times, so a pulse is 6 cycles of 500 ms, 3
     * seconds in all. Passing false cancels a running pulse.
     */
    private void animateGetMoney(boolean animate) {
        if (AppUserInfoManager.getInstance().isNoRewardMode()) {
            toGetMoney.setVisibility(View.GONE);
            return;
        }
        if (coinTvEt == null || toGetMoney == null) {
            return;
        }
        int[] location = new int[2];
        //获取在屏幕上的绝对坐标
        coinTvEt.getLocationOnScreen(location);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toGetMoney.getLayoutParams();
        params.leftMargin = (int) (0 + location[0] / 1.3f);
        if (animate) {
            if (getMoneyAnimSet == null) {
                getMoneyAnimSet = new AnimatorSet();
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(toGetMoney, "scaleX", 1f, 1.08f, 1f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(toGetMoney, "scaleY", 1f, 1.08f, 1f);
                animatorX.setRepeatCount(5);
                animatorY.setRepeatCount(5);
                getMoneyAnimSet.setDuration(500);
                getMoneyAnimSet.setInterpolator(new DecelerateInterpolator());
                getMoneyAnimSet.play(animatorX).with(animatorY);
            }
            if (getMoneyAnimSet != null) {
                getMoneyAnimSet.start();
            }
        } else {
            if (getMoneyAnimSet != null)
                getMoneyAnimSet.cancel();
        }

    }

    private AnimatorSet withdrawPulseAnimSet;

    /**
     * Same 1.08 scale pulse on the withdraw button, but repeating without end; the set is built
     * once and restarted on each call.
     */
    private void startWithdrawPulse() {
        if (withdraw_progress_btn == null) {
            return;
        }
        if (withdrawPulseAnimSet == null) {
            withdrawPulseAnimSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(withdraw_progress_btn, "scaleX", 1f, 1.08f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(withdraw_progress_btn, "scaleY", 1f, 1.08f, 1f);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            withdrawPulseAnimSet.setDuration(500);
            withdrawPulseAnimSet.setInterpolator(new DecelerateInterpolator());
            withdrawPulseAnimSet.play(animatorX).with(animatorY);
        }
        if (withdrawPulseAnimSet != null) {
            withdrawPulseAnimSet.start();
        }
    }

    private AnimatorSet tixianIconAnimSet;

    /**
     * A 1.15 scale pulse repeating without end while the reward is claimable; false cancels it and
     * removes the icon from the layout.
     */
    private void animateTixianIcon(boolean animate) {
        if (animate) {
            if (tixianIconAnimSet == null) {
                tixianIconAnimSet = new AnimatorSet();
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(iv_tixian_icon_1, "scaleX", 1f, 1.15f, 1f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(iv_tixian_icon_1, "scaleY", 1f, 1.15f, 1f);
                animatorX.setRepeatCount(ValueAnimator.INFINITE);
                animatorY.setRepeatCount(ValueAnimator.INFINITE);
                tixianIconAnimSet.setDuration(500);
                tixianIconAnimSet.setInterpolator(new DecelerateInterpolator());
                tixianIconAnimSet.play(animatorX).with(animatorY);
            }
            iv_tixian_icon_1.setVisibility(View.VISIBLE);
            if (tixianIconAnimSet != null) {
                tixianIconAnimSet.start();
            }
        } else {
            if (tixianIconAnimSet != null) {
                tixianIconAnimSet.cancel();
            }
            iv_tixian_icon_1.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the game-over string with, in order, song_time, song_name, withdraw_time,
     * song_total_num and song_num; without that data only the visibility changes.
     */
    private void showGameOver(QuestionEntity questionEntity, boolean show) {
        game_over.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        layoutContent.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if (questionEntity.music_complete_data != null) {
            game_over.setText(App.getResString(R.string.game_over,
                    questionEntity.music_complete_data.song_time
                    , questionEntity.music_complete_data.song_name
                    , questionEntity.music_complete_data.withdraw_time
                    , questionEntity.music_complete_data.song_total_num
                    , questionEntity.music_complete_data.song_num));
        }
    }

    /**
     * Re-subscribes the timed packet on each resume. A pending refresh reloads the question;
     * otherwise the song resumes after 500 ms, subject to resumeMusic's own checks.
     */
    @Override
    public void onResume() {
        super.onResume();
        initTimeRedPacket();
        if (needRefreshSong) {
            initData(0, "");
        } else {
            if (layoutContainer != null)
                layoutContainer.postDelayed(() -> resumeMusic(), 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseMusic();
    }

    /**
     * A barrage event received while hidden is shown on return. Hiding during a load marks the
     * song for refresh, since the load will not start playback while hidden. Hiding always pauses
     * the music. On show, a pending refresh reloads the question; otherwise music resumes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            if (pendingBarrageEvent != null) {
                barrageView.showWithdraw(pendingBarrageEvent);
                pendingBarrageEvent = null;
            }
        if (hidden && isLoadingData) {
            needRefreshSong = true;
        }
        Logger.t(TAG).d("onHiddenChanged %s need_refresh_song %s", hidden, needRefreshSong);
        if (needRefreshSong) {
            if (!hidden)
                initData(0, "");
            else
                pauseMusic();
        } else {
            if (hidden)
                pauseMusic();
            else
                resumeMusic();
        }
    }

    /**
     * Releases the shared player through its handler and stops the floating animation.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (musicHelper != null) {
            musicHelper.releaseByHandler();
        }
        if (floatGroup != null)
            floatGroup.stopFloating();

    }

    /**
     * Binding here makes the annotated views available before onActivityCreated reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess_song, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void operate(int type, Bundle customData) {

    }

    /**
     * Adds a coin at the centre of floatGroup and flies it for 1.5 s toward the saving pot,
     * removing it at the end. The X target is the pot's centre relative to the screen centre: a
     * pot at x = 40 px, 100 px wide, on a 1080 px screen gives 40 − 540 + 50 = −450.
     */
    private void showCoinFlyFromSavingPot() {

        final ImageView coin = new ImageView(getActivity());
        coin.setImageResource(R.drawable.task_coin_icon);
        int size = UnitUtils.dp2px(getActivity(), 21);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.CENTER;
        coin.setLayoutParams(lp);
        floatGroup.addView(coin);

        int[] location = new int[2];
        saving_pot_layout.getLocationInWindow(location);

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(coin, "translationX", 0, location[0] - App.screenWidth / 2f + saving_pot_layout.getWidth() / 2f);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(coin, "translationY", 0, -(App.screenHeight - lp.bottomMargin - location[0] - saving_pot_layout.getHeight() * 4));
        set.setDuration(1500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(moveX, moveY);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                floatGroup.removeView(coin);
                Logger.t("showFloatCoin").d((Object) "removeView %s");
            }
        });
        set.start();
    }

    /**
     * Adds a coin at the streak view's window position and flies it toward coinImg for 1.5 s.
     * Example: streak x 900, coin x 100, coin width 40, streak width 120 gives translationX =
     * −(900 − 100 − 60 + 120) = −860, ending near x 40; the coin is removed when the flight ends.
     */
    private void showCoinFlyFromCombo() {

        final ImageView coin = new ImageView(getActivity());
        coin.setImageResource(R.drawable.task_coin_icon);
        int size = UnitUtils.dp2px(getActivity(), 21);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);

        int[] location = new int[2];
        comboRedView.getLocationInWindow(location);
        //通过这个view偏移
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.setMargins(location[0], location[1], 0, 0);
        coin.setLayoutParams(lp);
        floatGroup.addView(coin);

        int[] coinImgLocation = new int[2];
        coinImg.getLocationInWindow(coinImgLocation);

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(coin, "translationX", 0, -(location[0] - coinImgLocation[0] - coinImg.getWidth() * 1.5f + comboRedView.getWidth()
        ));
        ObjectAnimator moveY = ObjectAnimator.ofFloat(coin, "translationY", 0, -(location[1] - coinImgLocation[1] - coinImg.getHeight() + comboRedView.getHeight()));
        set.setDuration(1500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(moveX, moveY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                floatGroup.removeView(coin);
                Logger.t("showFloatCoin").d((Object) "removeView %s");
            }
        });
        set.start();
    }

    /**
     * Refreshes the title's user info when logged in and shows cash_progress outside no-reward
     * mode. A pending userInfoChanged triggers one toGetMoney pulse and is then cleared.
     */
    @Subscribe
    public void refreshMessageStatus(RefreshCompleteUserInfoEvent event) {
        if (App.isLoggedIn()) {
            titleView.updateUserInfo();
        }
        if (App.getUserInfo() != null && !TextUtils.isEmpty(App.getUserInfo().cash_progress) && !AppUserInfoManager.getInstance().isNoRewardMode()) {
            toGetMoney.setText(StringUtils.formatNumber(App.getUserInfo().cash_progress));
        }

        if (userInfoChanged) {
            animateGetMoney(true);
            userInfoChanged = false;
        }
    }

    /**
     * 播放暂停音乐开关
     */
    @Subscribe
    public void refreshMessageStatus(ControlGuessSongEvent event) {
        // Acts only when MainFragment's current tab index is 0; resuming still goes through
        // resumeMusic's own checks.
        if (MainFragment.currentTabIndex == 0) {
            if (event.pause) {
                pauseMusic();
            } else {
                resumeMusic();
            }
        }

    }

    /**
     * While visible and online, it reloads only after an answer has been submitted and a question
     * exists. A revival passes reliveType 1 with the current question id, and anything else gets a
     * fresh question. While hidden, it just marks the song for refresh.
     */
    @Subscribe
    public void refreshGuessSong(RefreshGuessSongEvent event) {
        //本Fragment可见
        if (isVisible()) {
            //网络连接成功
            if (NetCheckUtils.isNetworkConnected(getContext())) {
                if (submitResponse != null) {
                    if (questionEntity != null) {
                        if (event.is_relive) {
                            initData(1, questionEntity.question_id);
                        } else {
                            initData(0, "");
                        }
                    }
                }
            }
        } else {
            //本界面不可见
            needRefreshSong = true;
        }

    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        // Acts only when the network is back and the empty view is showing, reloading both the
        // question and home abilities.
        if (!NetCheckUtils.isNetworkConnected(App.getAppContext())) return;

        if (layoutNetEmpty.getVisibility() == View.VISIBLE) {
            initData(0, "");
            loadHomeAbility();
        }

    }

    @Subscribe
    public void onBarrageMessageEvent(BarrageMessageEvent event) {
        // Only the most recent event is kept; it is shown when the fragment is next shown.
        pendingBarrageEvent = event;
    }

    @Subscribe
    public void onWithdrawIconAnimEvent(WithdrawIconAnimEvent event) {
        // Ignored while hidden, so a pulse is never queued for an unseen screen.
        if (isVisible()) {
            userInfoChanged = true;
        }
    }

    @Subscribe
    public void onShowCoinAnimEvent(ShowCoinAnimEvent event) {
        // Plays the coin sound and, 200 ms later, the coin animation, only while visible and
        // outside no-reward mode.
        if (isVisible() && titleView != null) {
            if (AppUserInfoManager.getInstance().isNoRewardMode()) {
                return;
            }
            MediaPlayerHelper.getSharedInstance().playRawResource(R.raw.coin_rounnd);
            titleView.postDelayed(() -> updateLottieCoin(), 200);
        }
    }

    private void updateLottieCoin() {
        if (lottieCoin != null) {
            lottieCoin.playAnimation();
            lottieCoin.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onFloatCoinAnimEvent(FloatCoinAnimEvent event) {
        // Same guard as the coin event, for the red animation after 200 ms.
        if (isVisible() && titleView != null) {
            if (AppUserInfoManager.getInstance().isNoRewardMode()) {
                return;
            }
            titleView.postDelayed(() -> updateLottieRed(), 200);
        }
    }

    private void updateLottieRed() {
        if (lottie_red != null) {
            lottie_red.playAnimation();
            lottie_red.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onRefreshTaskEvent(RefreshTaskEvent event) {
        // Ignored while offline. home_red and cg_task_win reload the question; time_red_packet
        // re-runs initTimeRedPacket; other types do nothing.
        if (!NetCheckUtils.isNetworkConnected(App.getAppContext())) return;
        if ("home_red".equals(event.type)) {
            initData(0, "");
        } else if ("cg_task_win".equals(event.type)) {
            initData(0, "");
        } else if ("time_red_packet".equals(event.type)) {
            initTimeRedPacket();
        }
    }

    /**
     * Any home-ability event triggers a fresh request, with no check on visibility or network.
     */
    @Subscribe
    public void onHomeAbility(HomeAblityEvent event) {
        loadHomeAbility();
    }
}
