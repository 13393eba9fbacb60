/*
 * Builds, wires and dismisses the app's pop-up dialogs: daily sign, reward and red packet results,
 * lottery and turntable spins, right and wrong answer results, withdraw hints, login and agreement
 * prompts. Every instance show method except showSavingPotDialog calls setupDialog, which replaces
 * the single dialog field. It then finds views, binds server response data, attaches listeners and
 * returns the Dialog, often unshown, so the caller must call show(). Button handlers usually call
 * dismissDialog and then a caller callback, play a reward video through RewardVideoAdManager, post
 * a BusProvider event, or send an ApiClient request whose reply is composed with
 * RxSchedulers.ioToMain. Shared per-instance state is the dialog field, one countdownSubscription
 * that hides or locks buttons for a few seconds, and a lazily built pulse animatorSet that
 * dismissDialog stops; the two static builders own their own Dialog.
 */
package com.galmetra.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundRelativeLayout;
import com.orhanobut.logger.Logger;
import com.galmetra.ActivityManager;
import com.galmetra.App;
import com.galmetra.UMUtils;
import com.galmetra.activity.MoreActivity;
import com.galmetra.adapter.recycler.SignAdapter;
import com.galmetra.adapter.recycler.WithdrawItemDecoration;
import com.galmetra.bean.AdExpend;
import com.galmetra.bean.CashTaskConfig;
import com.galmetra.bean.Lottery;
import com.galmetra.bean.LotteryInfo;
import com.galmetra.bean.LotteryResponse;
import com.galmetra.bean.LuckTurntableInfo;
import com.galmetra.bean.Sign;
import com.galmetra.bean.SignWrap;
import com.galmetra.bean.SubmitResponse;
import com.galmetra.bean.TimeRed;
import com.galmetra.bean.Withdraw12Statistics;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.control.Logcat;
import com.galmetra.control.myjsbridge.CallBackFunction;
import com.galmetra.control.util.DateUtils;
import com.galmetra.control.util.UnitUtils;
import com.galmetra.event.CheckTapEvent;
import com.galmetra.event.ControlGuessSongEvent;
import com.galmetra.event.RefreshGuessSongEvent;
import com.galmetra.event.RefreshUserInfoEvent;
import com.galmetra.event.ShowCoinAnimEvent;
import com.galmetra.helper.AdHelper;
import com.galmetra.helper.MediaPlayerHelper;
import com.galmetra.helper.RewardVideoAdManager;
import com.galmetra.helper.WeixinLoginHelper;
import com.galmetra.listener.DialogCallBackListener;
import com.galmetra.listener.LoginHelper;
import com.galmetra.listener.LoginListener;
import com.galmetra.listener.LoginSingleton;
import com.galmetra.network.ApiClient;
import com.galmetra.network.NetWorkConfig;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action0;
import com.galmetra.network.action.Action1;
import com.galmetra.network.model.ApiError;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.ui.WebViewFragment;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.BaseDataParse;
import com.galmetra.utils.ImageUtils;
import com.galmetra.utils.JsonUtils;
import com.galmetra.utils.ListUtils;
import com.galmetra.utils.RunUtils;
import com.galmetra.utils.SP2Util;
import com.galmetra.utils.StringUtils;
import com.galmetra.utils.TextFontUtils;
import com.galmetra.utils.ToastUtils;
import com.galmetra.widget.LotteryView;
import com.galmetra.widget.LuckyPlateView;
import com.galmetra.widget.ProgressBarAnimation;
import com.galmetra.widget.ScrollingDigitalAnimation;
import com.galmetra.widget.SwitchView;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one Context and at most one current Dialog per instance. Each show method overwrites the
 * dialog field and dismissDialog closes only the latest one, so a dialog that must stay open
 * beside another needs its own instance from create(), as the result handlers below do.
 */
public class CustomDialog {

    /**
     * Used to build every Dialog and, in the video, login and ad handlers, cast to Activity, so
     * those paths need an Activity context. When it is null createDialog builds nothing and the
     * checking show methods return null.
     */
    private final Context context;
    /**
     * Current dialog. Every setupDialog call replaces it and dismissDialog closes it. It is never
     * set back to null, so after dismissal it still refers to the closed dialog.
     */
    private Dialog dialog;
    /**
     * Handle for the running per-second countdown. Only the latest one is held: each new countdown
     * overwrites it, and tick handlers and some dismiss listeners dispose it and set it to null
     * once it is no longer needed.
     */
    Disposable countdownSubscription;
    /**
     * Pulse animation for the withdraw progress button. startPulseAnimation builds it on first use
     * and dismissDialog cancels it.
     */
    private AnimatorSet animatorSet;
    /**
     * Start value of every countdown. Each tick subtracts one before testing, and the first tick
     * comes at once, so the guarded views unlock on the fourth tick, about three seconds after
     * start.
     */
    private static final int COUNTDOWN_SECONDS = 4;

    /**
     * Extra height in dp that the outer ad placeholder gets on top of the ad's own height.
     */
    private int adPlaceholderOffset = 8;
    /**
     * Ad height as a fraction of ad width. A 1080-pixel-wide ad gets int(1080 × 0.656) = 708
     * pixels.
     */
    private float adHeightRatio = 0.656f;

    /**
     * Private, so instances come only through create().
     */
    private CustomDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns a fresh instance with no dialog yet. Callers chain a show method on it, as the
     * turntable, lottery and piggy bank handlers here do for their result dialogs.
     */
    public static CustomDialog create(Context context) {
        return new CustomDialog(context);
    }

    /**
     * Every instance show method builds through this path with the shared dialog_Theme style.
     */
    private void setupDialog(int layoutResId) {
        createDialog(layoutResId, R.style.dialog_Theme);
    }

    /**
     * Replaces the dialog field with a new full-width Dialog holding the layout that outside
     * touches cannot close. Both close buttons, when the layout has them, only call dismissDialog.
     * Show methods that must also run a callback on close set their own listener on the same view,
     * and that replaces this one. A null context leaves the field as it was.
     */
    private void createDialog(int layoutResId, int style) {
        if (context == null) return;
        dialog = new Dialog(context, style);
        dialog.setContentView(layoutResId);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        // findViewById returns null when the layout lacks the id, so the close wiring is skipped
        // for layouts without these buttons.
        View closeButton = dialog.findViewById(R.id.iv_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClicked);
        }
        View adCloseButton = dialog.findViewById(R.id.ad_btn_close);
        if (adCloseButton != null) {
            adCloseButton.setOnClickListener(this::onAdCloseClicked);
        }
    }

    /**
     * Default close handler. It runs no caller callback, unlike the per-dialog close listeners
     * that replace it.
     */
    private void onCloseClicked(View v) {
        dismissDialog();
    }

    private void onAdCloseClicked(View v) {
        dismissDialog();
    }

    /**
     * Builds its own Dialog, separate from any instance, shows it and returns it. Back and outside
     * touches close it. The first line shows the coin balance converted to cash at 100000 coins
     * per unit, and the second shows the coin amount that can be exchanged, rounded down to a
     * whole thousand.
     */
    public static Dialog showBalanceGoCashDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.balance_go_cash_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        
        TextView rightView = dialog.findViewById(R.id.right);
        TextView contentView = dialog.findViewById(R.id.content);
        TextView content2View = dialog.findViewById(R.id.content_2);
        
        // Rounds the balance down to whole thousands: 12345 coins leave a remainder of 345, and
        // 12000 is shown as exchangeable.
        long score = BaseDataParse.parseInt(App.getUserInfo().score);
        long remainder = score % 1000;
        score = score - remainder;
        
        int scoreInt = BaseDataParse.parseInt(App.getUserInfo().score);
        // Converts coins to cash. 12345 / 100000 = 0.12345, which passes through float and then
        // BaseDataParse.formatDecimal before display and highlighting.
        double cashAmount = scoreInt / 100000D;
        String cashText = BigDecimal.valueOf(cashAmount).floatValue() + "";
        cashText = BaseDataParse.formatDecimal(cashText);
        
        contentView.setText(String.format(contentView.getResources().getString(R.string.go_cash_text_1), cashText));
        TextFontUtils.highlight(contentView, App.getResColor(R.color.sign_reward_enable), Boolean.TRUE, cashText);
        content2View.setText(String.format(contentView.getResources().getString(R.string.go_cash_text_2), String.valueOf(score)));
        
        dialog.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is read again at tap time, so a change while the dialog is open
                // counts. Below 1000 coins the dialog just closes with a toast and no request is
                // sent.
                if (BaseDataParse.parseInt(App.getUserInfo().score) < 1000) {
                    dialog.dismiss();
                    ToastUtils.postToast("金币少的可怜，赚取更多金币再来兑换吧~");
                } else {
                    // On success the dialog closes and RefreshUserInfoEvent asks listeners to
                    // reload the balance. On failure an ApiError shows the server's message and
                    // any other error shows a fixed retry text.
                    ApiClient.INSTANCE.getApiService().exchangeScore()
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(
                                    model -> {
                                        dialog.dismiss();
                                        ToastUtils.showTextToast("兑换成功");
                                        BusProvider.post(new RefreshUserInfoEvent());
                                    },
                                    throwable -> {
                                        dialog.dismiss();
                                        if (throwable instanceof ApiError) {
                                            ToastUtils.showTextToast(throwable.getMessage());
                                        } else {
                                            ToastUtils.showTextToast("兑换失败，请稍后重试");
                                        }
                                    }
                            );
                }
            }
        });
        
        dialog.show();
        return dialog;
    }

    /**
     * Stand-alone login prompt, shown at once and closable by back or outside touch. The button
     * starts a WeixinLoginHelper login without closing the dialog, so the caller keeps the
     * returned Dialog to close it later.
     */
    public static Dialog showWxLoginDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.wx_login_dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        
        dialog.findViewById(R.id.ib_wx_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WeixinLoginHelper(activity).login();
            }
        });
        
        // The rules line below the button gets its two policy links here.
        setupUserRulesText(activity, dialog.findViewById(R.id.tv_user_rules));
        dialog.show();
        return dialog;
    }

    /**
     * Appends prefix, privacy-policy link, joiner and user-agreement link to whatever text the
     * view already holds, so calling it twice on one view doubles the sentence. Each link is a
     * ClickableSpan over its whole string. It opens WebViewFragment through MoreActivity with the
     * page address under the key url.
     */
    private static void setupUserRulesText(Context context, TextView userRulesView) {
        SpannableString agreePrefixText = new SpannableString(context.getResources().getString(R.string.login_protected_desc));
        SpannableString andText = new SpannableString(context.getResources().getString(R.string.and));
        
        SpannableString privacyPolicyText = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        privacyPolicyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle args = new Bundle();
                args.putString("url", NetWorkConfig.privacyPolicyUrl);
                MoreActivity.launchFragmentWithArgs(context, WebViewFragment.class, args);
            }
            
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super sets the default link style first. This then overrides it with a fixed
                // orange and no underline.
                ds.setColor(Color.parseColor("#FAA645"));
                ds.setUnderlineText(false);
            }
        }, 0, privacyPolicyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        SpannableString userAgreementText = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        userAgreementText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle args = new Bundle();
                args.putString("url", NetWorkConfig.userAgreementUrl);
                MoreActivity.launchFragmentWithArgs(context, WebViewFragment.class, args);
            }
            
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FAA645"));
                ds.setUnderlineText(false);
            }
        }, 0, userAgreementText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        // The order of these appends is the reading order of the sentence.
        userRulesView.append(agreePrefixText);
        userRulesView.append(privacyPolicyText);
        userRulesView.append(andText);
        userRulesView.append(userAgreementText);
        // LinkMovementMethod routes taps on the text to the ClickableSpans. Without it the links
        // would not respond.
        userRulesView.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes long presses, so they start no default long-press handling on
        // the text.
        userRulesView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    /**
     * Spinner with no message, closable by back.
     */
    public Dialog showLoadingDialog() {
        return showLoadingDialogWithText("", true);
    }
    
    /**
     * Shows a wrap-content spinner on a transparent window. A non-empty text reveals the prompt
     * view, and an empty or null text leaves it as the layout has it. cancelable is unboxed by
     * setCancelable, so it must not be null.
     */
    public Dialog showLoadingDialogWithText(String text, Boolean cancelable) {
        setupDialog(R.layout.loading);
        if (dialog == null || context == null) return null;
        
        if (!TextUtils.isEmpty(text)) {
            TextView messageView = (TextView) dialog.findViewById(R.id.tv_prompt);
            messageView.setText(text);
            messageView.setVisibility(View.VISIBLE);
        }
        
        dialog.setCancelable(cancelable);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        // These override the full width set by createDialog, so the window hugs the spinner
        // instead of spanning the screen.
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.show();
        return dialog;
    }

    /**
     * Shows at once a daily sign grid built from signWrap.list. Neither back nor outside touch
     * closes it, only the close view, which also runs onComplete. The reward button looks active
     * when signWrap.status is "1", and pressing it starts the sign request.
     */
    public Dialog showDailySignDialog(Activity activity, SignWrap signWrap, Runnable onComplete) {
        setupDialog(R.layout.dialog_show_sign);
        if (dialog == null || context == null) return null;
        
        RecyclerView signRecycle = (RecyclerView) dialog.findViewById(R.id.daily_sign_recycle);
        View closeButton = dialog.findViewById(R.id.tv_close);
        ImageView rewardButton = (ImageView) dialog.findViewById(R.id.get_reward);
        RoundRelativeLayout signBg = (RoundRelativeLayout) dialog.findViewById(R.id.daily_sign_bg);
        TextView day7Text = (TextView) dialog.findViewById(R.id.day_7_text);
        TextView dayText1 = (TextView) dialog.findViewById(R.id.day_text_1);
        TextView dayText2 = (TextView) dialog.findViewById(R.id.day_text_2);
        ViewGroup shadeView = (ViewGroup) dialog.findViewById(R.id.dialog_signed_shade);
        
        // signList is the same list object as signWrap.list, so the removal below also shortens
        // the grid data and the caller's list.
        List<Sign> signList = signWrap.list;
        // The seventh day is shown separately from the grid
        if (signWrap.list.size() == 7) {
            // With exactly 7 entries the last one is taken out. Status "2" shows the signed shade;
            // status "1" gives the orange background with white texts; any other status gives the
            // pale background with orange and red texts. The remaining six fill two rows of three.
            // Lists of any other size go to the grid whole and leave the seventh-day views as the
            // layout draws them.
            Sign lastSign = signWrap.list.remove(6);
            shadeView.setVisibility("2".equals(lastSign.status) ? View.VISIBLE : View.INVISIBLE);
            
            if ("1".equals(lastSign.status)) {
                signBg.getDelegate().setBackgroundColor(App.getResColor(R.color.color_FAA645));
                day7Text.setTextColor(App.getResColor(R.color.white));
                dayText1.setTextColor(App.getResColor(R.color.white));
                dayText2.setTextColor(App.getResColor(R.color.white));
            } else {
                day7Text.setTextColor(App.getResColor(R.color.color_FF8200));
                dayText1.setTextColor(App.getResColor(R.color.color_FF8200));
                dayText2.setTextColor(App.getResColor(R.color.color_FA3636));
                signBg.getDelegate().setBackgroundColor(App.getResColor(R.color.color_FFF8E6));
            }
        }
        
        SignAdapter signAdapter = new SignAdapter(activity, signList);
        // Three columns, the same span count given to WithdrawItemDecoration, so item spacing
        // matches the grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        signRecycle.addItemDecoration(
                new WithdrawItemDecoration(3, 
                        activity.getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        signRecycle.setLayoutManager(gridLayoutManager);
        signRecycle.setAdapter(signAdapter);
        
        // Closes first, then runs onComplete if it was given.
        closeButton.setOnClickListener(v -> dismissAndRun(onComplete, v));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
        // The same status test decides the button image here and whether a tap sends a request in
        // requestDailySign.
        rewardButton.setBackgroundResource("1".equals(signWrap.status) ? 
                R.drawable.btn_tixian_nor : R.drawable.btn_tixian_finish);
        rewardButton.setOnClickListener(v -> requestDailySign(signWrap, v));
        dialog.show();
        return dialog;
    }

    /**
     * Closes the current dialog, then runs action if it is non-null. The View argument is ignored.
     */
    private void dismissAndRun(Runnable action, View view) {
        dismissDialog();
        if (action != null) action.run();
    }

    /**
     * Only status "1" reports the day_sign video task. The server reply carries the video ad to
     * play and its reward info. Any other status toasts that today's sign is done and keeps the
     * dialog open.
     */
    private void requestDailySign(SignWrap signWrap, View v) {
        if ("1".equals(signWrap.status)) {
            ApiClient.INSTANCE.getApiService()
                    .reportVideoAd("day_sign", "", "")
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(
                            model -> onDailySignSuccess(model),
                            throwable -> showRequestError(throwable)
                    );
        } else {
            ToastUtils.showTextToast("今日已签到");
        }
    }

    /**
     * Casts items to SubmitResponse, so the server must send that shape, and uses the default
     * reward video ad when none is supplied. Then it closes the sign dialog, posts
     * ControlGuessSongEvent(true), names the task day_sign on the shared manager and plays.
     * context must be an Activity. onComplete is not run on this path.
     */
    private void onDailySignSuccess(BaseResponseModel model) throws Exception {
        AdPosition adPosition = ((SubmitResponse) model.items).getRewardVideoAd();
        if (adPosition == null) {
            adPosition = AdHelper.getDefaultRewardVideoAd();
        }
        dismissDialog();
        BusProvider.post(new ControlGuessSongEvent(true));
        RewardVideoAdManager adManager = RewardVideoAdManager.getInstance();
        adManager.setTaskEventName("day_sign");
        adManager.playRewardVideo((Activity) context, true, false, 
                ((SubmitResponse) model.items).getVideoRewardInfo(), adPosition);
    }

    /**
     * ApiError messages come from the server and are shown as they are. Anything else gets a
     * generic failure toast.
     */
    private static void showRequestError(Throwable throwable) throws Exception {
        if (throwable instanceof ApiError) {
            ToastUtils.showTextToast(throwable.getMessage());
        } else {
            ToastUtils.showTextToast("请求失败，请稍后重试");
        }
    }

    /**
     * Fills a statistics panel and returns it unshown. The window height follows screen width:
     * 1080 px wide gives int(356 × 1080 / 375) = 1025 px tall. stats.increase above zero shows
     * ratio as a red plus percentage; zero or below shows the same ratio as a green minus.
     */
    public Dialog showWithdraw12Statistics(Withdraw12Statistics stats) {
        setupDialog(R.layout.dialog_withdraw_12_statistics);
        if (dialog == null || context == null) return null;
        
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // The height scales 356/375 of the screen width, so a 375-unit-wide screen gives
                // 356.
                params.height = (int) ((356.0f * App.screenWidth) / 375.0f);
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }
        
        TextView dateText = (TextView) dialog.findViewById(R.id.date_text);
        TextView expendCount = (TextView) dialog.findViewById(R.id.expend_count);
        TextView expendIncrease = (TextView) dialog.findViewById(R.id.expend_count_increase);
        TextView totalMoney = (TextView) dialog.findViewById(R.id.pay_total_money);
        
        // The tips view only shows a fixed toast and changes nothing.
        dialog.findViewById(R.id.withdraw_12_tips).setOnClickListener(v -> 
                ToastUtils.postToast("该界面由第三方平台提供，本游戏无法操作"));
        
        dateText.setText(StringUtils.safeString(stats.add_date));
        expendCount.setText(StringUtils.formatNumber(stats.num));
        totalMoney.setText(StringUtils.safeString("¥" + stats.money + "元"));
        
        if (stats.increase.intValue() > 0) {
            expendIncrease.setText(MessageFormat.format("+{0}%", stats.ratio));
            expendIncrease.setTextColor(App.getResColor(R.color.red2));
        } else {
            expendIncrease.setText(MessageFormat.format("-{0}%", stats.ratio));
            expendIncrease.setTextColor(App.getResColor(R.color.color_0ED26C));
        }
        return dialog;
    }

    /**
     * Unlike the other instance methods, this builds a local Dialog and never touches the dialog
     * field, so dismissDialog cannot close it. It is returned unshown. The close view closes it
     * and runs onComplete. When App.getUserInfo() is null, the score, the image and the claim
     * listener are all left unset.
     */
    public Dialog showSavingPotDialog(Action0 callback, Runnable onComplete, Runnable dismissAction) {
        Dialog dialog = new Dialog(context, R.style.dialog_Theme);
        dialog.setContentView(R.layout.dialog_saveing_pot);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        
        TextView scoreText = dialog.findViewById(R.id.piggy_score_text);
        ImageView stateImg = (ImageView) dialog.findViewById(R.id.piggy_state_img);
        View closeButton = dialog.findViewById(R.id.iv_close);
        
        if (closeButton != null) {
            closeButton.setOnClickListener(v -> onSavingPotCloseClicked(dialog, onComplete, v));
        }
        
        if (App.getUserInfo() != null) {
            // piggy_status 1 selects the claimable image; any other value selects the not-yet
            // image.
            scoreText.setText(StringUtils.safeString(App.getUserInfo().piggy_score));
            stateImg.setImageResource(App.getUserInfo().piggy_status == 1 ? 
                    R.drawable.saving_pot_btn_tixian_get_nor : R.drawable.saving_pot_btn_tixian_nor);
            
            stateImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read again on each tap. Only 1 sends claimPiggyReward; any
                    // other value toasts a fixed not-yet message.
                    if (App.getUserInfo().piggy_status == 1) {
                        ApiClient.INSTANCE.getApiService().claimPiggyReward()
                                .compose(RxSchedulers.ioToMain())
                                .subscribe(
                                        model -> onSavingPotResult(dialog, callback, dismissAction, model),
                                        throwable -> onSavingPotError(throwable)
                                );
                    } else {
                        ToastUtils.postToast("明日可领");
                    }
                }
                
                // On success, opens a result red packet from a new CustomDialog. Its callback
                // refreshes user info, plays the coin animation, closes the piggy dialog, then
                // calls callback and onDismiss, so both must be non-null. The result dialog is
                // shown here because showResultRedPacketDialog returns it unshown.
                private void onSavingPotResult(Dialog dialog, Action0 callback, Runnable onDismiss, BaseResponseModel model) throws Exception {
                    Dialog resultDialog = CustomDialog.create(context).showResultRedPacketDialog(
                            (SubmitResponse) model.items, new Action0() {
                                @Override
                                public void call() {
                                    BusProvider.post(new RefreshUserInfoEvent());
                                    BusProvider.post(new ShowCoinAnimEvent());
                                    dialog.dismiss();
                                    callback.call();
                                    onDismiss.run();
                                }
                            }
                    );
                    resultDialog.show();
                }
                
                // Every failure goes to ToastUtils.showError.
                private static void onSavingPotError(Throwable throwable) throws Exception {
                    ToastUtils.showError(throwable);
                }
            });
        }
        return dialog;
    }

    /**
     * Closes the given piggy dialog and runs onComplete if it is set.
     */
    private static void onSavingPotCloseClicked(Dialog dialog, Runnable onComplete, View v) {
        dialog.dismiss();
        if (onComplete != null) onComplete.run();
    }

    /**
     * Returns unshown a tier panel for cumulative correct songs. Shades are removed in order from
     * the first: 2000 or more hides one, 3000 hides two, 4000 hides three, and 5000 hides all
     * four. For example, 3500 hides shades 1 and 2, and any count under 2000 keeps all four. The
     * total line highlights the count together with its unit.
     */
    public Dialog showQianyuanDialog(Activity activity, int passCount, Runnable onComplete) {
        setupDialog(R.layout.dialog_show_qianyuan);
        if (dialog == null || context == null) return null;
        
        TextView claimBtn = (TextView) dialog.findViewById(R.id.withdraw_btn);
        View btnTrRule = dialog.findViewById(R.id.dialog_tr_rule);
        View closeBtn = dialog.findViewById(R.id.tv_close);
        TextView rewardTotal = (TextView) dialog.findViewById(R.id.reward_total_money);
        View qianyuan1 = dialog.findViewById(R.id.qianyuan_1_shade);
        View qianyuan2 = dialog.findViewById(R.id.qianyuan_2_shade);
        View qianyuan3 = dialog.findViewById(R.id.qianyuan_3_shade);
        View qianyuan4 = dialog.findViewById(R.id.qianyuan_4_shade);
        
        if (passCount >= 5000) {
            qianyuan1.setVisibility(View.GONE);
            qianyuan2.setVisibility(View.GONE);
            qianyuan3.setVisibility(View.GONE);
            qianyuan4.setVisibility(View.GONE);
        } else if (passCount >= 4000) {
            qianyuan1.setVisibility(View.GONE);
            qianyuan2.setVisibility(View.GONE);
            qianyuan3.setVisibility(View.GONE);
        } else if (passCount >= 3000) {
            qianyuan1.setVisibility(View.GONE);
            qianyuan2.setVisibility(View.GONE);
        } else if (passCount >= 2000) {
            qianyuan1.setVisibility(View.GONE);
        }
        
        // The rule link opens NetWorkConfig.treRuleUrl with an empty title. The claim button only
        // toasts the server reply and leaves the dialog open.
        btnTrRule.setOnClickListener(v -> openRulesPage(activity, v));
        closeBtn.setOnClickListener(v -> dismissAndRunCallback(onComplete, v));
        claimBtn.setOnClickListener(v -> requestAndShowMessage(v));
        
        rewardTotal.setText("当前累计猜对歌曲数量：" + passCount + "首");
        TextFontUtils.highlight(rewardTotal, App.getResColor(R.color.color_FAA645), passCount + "首");
        
        return dialog;
    }

    private static void openRulesPage(Activity activity, View v) {
        MoreActivity.openWebViewWithTitle(activity, "", NetWorkConfig.treRuleUrl);
    }

    /**
     * Same behaviour as dismissAndRun: closes, then runs callback when non-null.
     */
    private void dismissAndRunCallback(Runnable callback, View v) {
        dismissDialog();
        if (callback != null) callback.run();
    }

    /**
     * Sends requestQyCash. Success toasts model.message and failure goes to ToastUtils.showError.
     */
    private static void requestAndShowMessage(View v) {
        ApiClient.INSTANCE.getApiService().requestQyCash()
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        model -> showResponseMessage(model),
                        throwable -> showThrowableToast(throwable)
                );
    }

    private static void showResponseMessage(BaseResponseModel model) throws Exception {
        ToastUtils.postToast(model.message);
    }

    private static void showThrowableToast(Throwable throwable) throws Exception {
        ToastUtils.showError(throwable);
    }

    /**
     * Shows a hint whose message and button label are replaced by the stored strings under keys
     * 189 and 190 when those are non-empty. The switch starts from the boolean under key 180,
     * default false, and writes it back on every change. Any dismissal, including the confirm
     * button, calls onDismiss with two nulls.
     */
    public void showWechatShareHint(DialogCallBackListener onDismiss) {
        setupDialog(R.layout.dialog_wehchat_share_hint);
        if (dialog == null || context == null) return;
        
        TextView message = (TextView) dialog.findViewById(R.id.tv_prompt);
        TextView confirmBtn = (TextView) dialog.findViewById(R.id.tv_sure);
        
        String hint = PreferencesUtils.getString(189);
        String confirm = PreferencesUtils.getString(190);
        
        if (!TextUtils.isEmpty(hint)) {
            message.setText(hint);
        }
        if (!TextUtils.isEmpty(confirm)) {
            confirmBtn.setText(confirm);
        }
        
        SwitchView notShowNext = (SwitchView) dialog.findViewById(R.id.not_show_next);
        notShowNext.setChecked(PreferencesUtils.getBoolean(180, false));
        notShowNext.setOnCheckedChangeListener((view, checked) -> 
                PreferencesUtils.putBoolean(180, Boolean.valueOf(checked)));
        
        confirmBtn.setOnClickListener(v -> onConfirmClicked(v));
        // Set before show, so even a dismissal right after showing reaches the callback.
        dialog.setOnDismissListener(dialog1 -> onHintDismissed(onDismiss, dialog1));
        
        // The listeners are already attached, but on a finishing Activity the dialog is built and
        // never shown, so onDismiss is not called.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void onConfirmClicked(View v) {
        dismissDialog();
    }

    /**
     * Runs the listener only when one was given. Both of its arguments are null.
     */
    private static void onHintDismissed(DialogCallBackListener callback, DialogInterface dialog) {
        if (callback != null) {
            callback.callBack(null, null);
        }
    }

    /**
     * Builds a lucky plate from luckInfo and returns it unshown. Back and outside touches are off,
     * so it closes only through its close view or after a spin's result dialog. No null check
     * follows setupDialog here, so context must be non-null.
     */
    public Dialog showLuckPanDialog(LuckTurntableInfo luckInfo, Action0 onFinish, 
                                    final Runnable onComplete, Runnable onDismiss) {
        setupDialog(R.layout.dialog_luck_pan);
        LuckyPlateView luckyPlate = (LuckyPlateView) dialog.findViewById(R.id.luck_plate_view);
        TextView remainingText = (TextView) dialog.findViewById(R.id.time_remaining);
        ImageView startBtn = (ImageView) dialog.findViewById(R.id.start_turntable);
        TextView tipsText = (TextView) dialog.findViewById(R.id.time_tips);
        
        remainingText.setText("剩余次数：" + luckInfo.turn_count);
        tipsText.setText(StringUtils.safeString(luckInfo.desc));
        
        View closeBtn = dialog.findViewById(R.id.iv_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(v -> onLuckCloseClicked(onComplete, v));
        }
        
        // force_video 1 shows the play icon, and every start first goes through a reward video.
        // Any other value shows the plain icon and spins directly.
        startBtn.setImageResource(luckInfo.force_video == 1 ? 
                R.drawable.wallet_btn_play_nor : R.drawable.wallet_btn_tixian_nor);
        startBtn.setOnClickListener(v -> onStartTurntable(luckInfo, startBtn, closeBtn, luckyPlate, v));
        
        // Runs when the plate stops. It re-enables both buttons, then shows the double-result
        // dialog for the response stored before the spin, tagged with luckInfo.type. Closing that
        // result closes the plate and calls onFinish and onDismiss, which must be non-null.
        // RefreshGuessSongEvent(false) is posted as soon as the result appears.
        luckyPlate.setOnRotatingStopListener(new LuckyPlateView.OnRotatingStopListener() {
            @Override
            public void onRotationStopped(int position) {
                closeBtn.setEnabled(true);
                startBtn.setEnabled(true);
                SubmitResponse response = luckyPlate.getLotteryResponse();
                Dialog resultDialog = CustomDialog.create(context).showDoubleResultDialog(
                        response, luckInfo.type, new Action0() {
                            @Override
                            public void call() {
                            }
                        }
                );
                resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dismissDialog();
                        onFinish.call();
                        onDismiss.run();
                    }
                });
                resultDialog.show();
                BusProvider.post(new RefreshGuessSongEvent(false));
            }
        });
        
        // Every prize adds its title, but only recognised prizes add an icon. reward_type 2 and 3
        // use fixed icons; otherwise the reward amounts 88, 100, 200, 500, 800 and 1000 each pick
        // a coin icon. A 300-coin prize adds text but no bitmap, so the two lists handed to the
        // plate then have different lengths.
        List<String> prizeList = new ArrayList<>();
        List<Bitmap> bitmapList = new ArrayList<>();
        
        if (luckInfo != null && !ListUtils.isEmpty(luckInfo.prize_list)) {
            for (int i = 0; i < luckInfo.prize_list.size(); i++) {
                LuckTurntableInfo.PrizeList prize = luckInfo.prize_list.get(i);
                prizeList.add(prize.title);
                if (prize.reward_type == 2) {
                    bitmapList.add(ImageUtils.drawableToBitmap(
                            App.getResDrawable(R.drawable.turn_icon_yuan_100)));
                } else if (prize.reward_type == 3) {
                    bitmapList.add(ImageUtils.drawableToBitmap(
                            App.getResDrawable(R.drawable.turn_icon_iphone)));
                } else if (prize.reward == 88) {
                    bitmapList.add(ImageUtils.drawableToBitmap(
                            App.getResDrawable(R.drawable.turn_icon_gold_88)));
                } else if (prize.reward == 100) {
                    bitmapList.add(ImageUtils.drawableToBitmap(
                            App.getResDrawable(R.drawable.turn_icon_gold_100)));
                } else if (prize.reward == 200) {
                    bitmapList.add(ImageUtils.drawableToBitmap(
                            App.getResDrawable(R.drawable.turn_icon_gold_200)));
                } else if (prize.reward == 500) {
                    bitmapList.add(ImageUtils.drawableToBitmap(
                            App.getResDrawable(R.drawable.turn_icon_gold_500)));
                } else if (prize.reward == 800) {
                    bitmapList.add(ImageUtils.drawableToBitmap(
                            App.getResDrawable(R.drawable.turn_icon_gold_800)));
                } else if (prize.reward == 1000) {
                    bitmapList.add(ImageUtils.drawableToBitmap(
                            App.getResDrawable(R.drawable.turn_icon_gold_1000)));
                }
            }
        }
        
        // The plate can only be left through its own buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        luckyPlate.setItemTextStrList(prizeList);
        luckyPlate.setItemBitmapList(bitmapList);
        return dialog;
    }

    /**
     * Closes the plate and runs onComplete if it is set.
     */
    private void onLuckCloseClicked(Runnable onComplete, View v) {
        dismissDialog();
        if (onComplete != null) onComplete.run();
    }

    /**
     * A count of zero or less only toasts. Otherwise both buttons are disabled, so the plate
     * cannot be started again or closed mid-spin. Every later path turns them back on: the stop
     * listener, each error handler, and the video finish callback. force_video 1 first reports a
     * video task named by luckInfo.type; any other value asks spinLuckyTurntable for the prize at
     * once.
     */
    private void onStartTurntable(LuckTurntableInfo luckInfo, ImageView startBtn, 
                                  View closeBtn, LuckyPlateView luckyPlate, View v) {
        if (luckInfo.turn_count.intValue() <= 0) {
            ToastUtils.postToast("抽奖次数不足，请重置次数后再抽");
            return;
        }
        
        startBtn.setEnabled(false);
        closeBtn.setEnabled(false);
        
        if (luckInfo.force_video == 1) {
            ApiClient.INSTANCE.getApiService()
                    .reportVideoAd(luckInfo.type, "", "")
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(
                            model -> onTurntableVideoAdReady(startBtn, closeBtn, luckInfo, luckyPlate, model),
                            throwable -> onTurntableError(startBtn, closeBtn, throwable)
                    );
        } else {
            ApiClient.INSTANCE.getApiService().spinLuckyTurntable()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(
                            model -> onTurntableResult(luckInfo, luckyPlate, closeBtn, startBtn, model),
                            throwable -> onTurntableRequestError(closeBtn, startBtn, throwable)
                    );
        }
    }

    /**
     * Plays the reward video for a forced spin. The finish callback re-enables the buttons. The
     * result callback parses value, takes its items entry as a SubmitResponse, and spins to the
     * prize whose id equals prize_id. The response is stored on the plate before startRotating
     * because the stop listener reads it back.
     */
    private void onTurntableVideoAdReady(ImageView startBtn, View closeBtn, LuckTurntableInfo luckInfo, 
                                         LuckyPlateView luckyPlate, BaseResponseModel model) throws Exception {
        AdPosition adPosition = ((SubmitResponse) model.items).getRewardVideoAd();
        if (adPosition == null) {
            adPosition = AdHelper.getDefaultRewardVideoAd();
        }
        
        // ControlGuessSongEvent(true) is posted before the video starts, as in every other reward
        // video path here.
        BusProvider.post(new ControlGuessSongEvent(true));
        RewardVideoAdManager adManager = RewardVideoAdManager.getInstance();
        adManager.setTaskEventName("lucky_turntable");
        adManager.setFinishCallback(new Action0() {
            @Override
            public void call() {
                startBtn.setEnabled(true);
                closeBtn.setEnabled(true);
            }
        });
        
        adManager.playRewardVideo((Activity) context, false, false, 
                ((SubmitResponse) model.items).getVideoRewardInfo(), adPosition, new CallBackFunction() {
                    @Override
                    public void onCallBack(String value) {
                        try {
                            // value must be a JSON object with an items member. Any failure while
                            // parsing or spinning lands in the catch, which re-enables the buttons
                            // and toasts.
                            String itemsJson = JsonUtils.jsonToMap(value).get("items");
                            SubmitResponse response = JsonUtils.fromJson(itemsJson, SubmitResponse.class);
                            // Index 0 is used when the list is empty or no id matches. Ids [5, 9,
                            // 12] with prize_id 12 give index 2, and the loop stops at the first
                            // match.
                            int targetIndex = 0;
                            
                            if (!ListUtils.isEmpty(luckInfo.prize_list)) {
                                for (int i = 0; i < luckInfo.prize_list.size(); i++) {
                                    if (luckInfo.prize_list.get(i).id == response.prize_id) {
                                        Logger.d("showLuckPan %s", luckInfo.prize_list.get(i).toString());
                                        targetIndex = i;
                                        break;
                                    }
                                }
                            }
                            
                            luckyPlate.setLotteryResponse(response);
                            luckyPlate.startRotating(targetIndex);
                        } catch (Exception e) {
                            startBtn.setEnabled(true);
                            closeBtn.setEnabled(true);
                            ToastUtils.showError(e);
                        }
                    }
                });
    }

    /**
     * Re-enables both buttons so the user can try again, then toasts the server message or a
     * generic failure text.
     */
    private static void onTurntableError(ImageView startBtn, View closeBtn, Throwable throwable) throws Exception {
        startBtn.setEnabled(true);
        closeBtn.setEnabled(true);
        if (throwable instanceof ApiError) {
            ToastUtils.showTextToast(throwable.getMessage());
        } else {
            ToastUtils.showTextToast("请求失败，请稍后重试");
        }
    }

    /**
     * Direct-spin result using the same search as the video path: ids [5, 9, 12] with prize_id 9
     * give index 1, and no match gives 0. A ClassCastException on items or any other failure
     * re-enables both buttons and toasts instead of spinning.
     */
    private static void onTurntableResult(LuckTurntableInfo luckInfo, LuckyPlateView luckyPlate,
                                          View closeBtn, ImageView startBtn, BaseResponseModel model) throws Exception {
        try {
            int targetIndex = 0;
            if (!ListUtils.isEmpty(luckInfo.prize_list)) {
                for (int i = 0; i < luckInfo.prize_list.size(); i++) {
                    if (luckInfo.prize_list.get(i).id == ((SubmitResponse) model.items).prize_id) {
                        Logger.d("showLuckPan %s", luckInfo.prize_list.get(i).toString());
                        targetIndex = i;
                        break;
                    }
                }
            }
            luckyPlate.setLotteryResponse((SubmitResponse) model.items);
            luckyPlate.startRotating(targetIndex);
        } catch (Exception e) {
            closeBtn.setEnabled(true);
            startBtn.setEnabled(true);
            ToastUtils.showError(e);
        }
    }

    /**
     * Re-enables both buttons, then toasts the error.
     */
    private static void onTurntableRequestError(View closeBtn, ImageView startBtn, Throwable throwable) throws Exception {
        closeBtn.setEnabled(true);
        startBtn.setEnabled(true);
        ToastUtils.showError(throwable);
    }

    /**
     * Builds a draw wheel and returns it unshown; back or outside touch can close it. A countdown
     * of lotteryInfo.need_time seconds updates the remaining-time label each second and, when it
     * ends, closes the dialog and posts RefreshUserInfoEvent. Pressing the wheel's button asks
     * goLottery for a result to spin to. When the wheel stops, a withdraw or reward result dialog
     * opens, and its dismissal calls onComplete.
     */
    public Dialog showLotteryDialog(LotteryInfo lotteryInfo, List<Lottery> lotteryList, Action0 onComplete) {
        setupDialog(R.layout.dialog_luck_pan_1);
        LotteryView lotteryView = (LotteryView) dialog.findViewById(R.id.luck_plate_view);
        TextView timeRemaining = (TextView) dialog.findViewById(R.id.time_remaining);
        
        lotteryView.setOnBtnClickListener(new LotteryView.OnBtnClickListener() {
            @Override
            public void onBtnClick() {
                // Each press sends a new request with lotteryInfo's type and need_num, and the
                // wheel only moves once the reply arrives.
                ApiClient.INSTANCE.getApiService()
                        .goLottery(lotteryInfo.type, Integer.valueOf(lotteryInfo.need_num))
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(
                                model -> onLotteryDrawSuccess(lotteryView, model),
                                throwable -> onLotteryDrawError(throwable)
                        );
            }
            
            // Stores the response on the view, then passes rotary_index + 36 - 1 as the stop
            // target, so rotary_index 3 gives 38. Any exception, including a failed cast of items,
            // becomes an error toast and the wheel is not started.
            private static void onLotteryDrawSuccess(LotteryView lotteryView, BaseResponseModel model) throws Exception {
                try {
                    LotteryResponse response = (LotteryResponse) model.getItems();
                    lotteryView.setLotteryResponse(response);
                    lotteryView.setLotteryResult(response.rotary_index + 36 - 1);
                } catch (Exception e) {
                    ToastUtils.showError(e);
                }
            }
            
            private static void onLotteryDrawError(Throwable throwable) throws Exception {
                ToastUtils.showError(throwable);
            }
        });
        
        // On stop, the wheel dialog closes first, which also cancels the timer through the dismiss
        // listener set below. Type lottery_draw opens showWithdrawDialog and any other type opens
        // showLotteryRewardDialog, both from a new instance. onComplete runs when that result
        // closes and must be non-null.
        lotteryView.setOnRotatingStopListener(new LotteryView.OnRotatingStopListener() {
            @Override
            public void onRotationStopped(int position) {
                dismissDialog();
                LotteryResponse response = lotteryView.getLotteryResponse();
                Dialog resultDialog;
                if ("lottery_draw".equals(response.type)) {
                    resultDialog = CustomDialog.create(context).showWithdrawDialog(response);
                } else {
                    resultDialog = CustomDialog.create(context).showLotteryRewardDialog(response);
                }
                resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onComplete.call();
                    }
                });
                resultDialog.show();
                BusProvider.post(new RefreshGuessSongEvent(false));
            }
        });
        
        // One text and one icon per entry, in order. lottery_draw entries get the withdraw icon
        // and all others the coin icon, so both lists always match lotteryList in length.
        List<String> itemTexts = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        
        for (int i = 0; i < lotteryList.size(); i++) {
            Lottery lottery = lotteryList.get(i);
            itemTexts.add(lottery.msg2);
            if ("lottery_draw".equals(lottery.type)) {
                iconList.add(R.drawable.lottery_withdraw_1);
            } else {
                iconList.add(R.drawable.lottery_coin_1);
            }
        }
        
        lotteryView.setData(iconList, itemTexts);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        
        // The total is need_time × 1000 ms with a tick every second. need_time 60 gives 60000 ms,
        // and a tick with 59400 ms left shows 59 seconds through DateUtils.formatSeconds, because
        // the division truncates.
        CountDownTimer countDownTimer = new CountDownTimer(lotteryInfo.need_time * 1000, 1000L) {
            @Override
            public void onFinish() {
                dismissDialog();
                BusProvider.post(new RefreshUserInfoEvent());
            }
            
            @Override
            public void onTick(long millisUntilFinished) {
                timeRemaining.setText(String.format("剩余时间%s", DateUtils.formatSeconds(millisUntilFinished / 1000)));
            }
        };
        
        countDownTimer.start();
        // Cancelling on dismissal keeps onFinish from firing after the user or a result has
        // already closed the dialog; otherwise it would dismiss and refresh again.
        dialog.setOnDismissListener(dialog1 -> cancelTimer(countDownTimer, dialog1));
        return dialog;
    }

    /**
     * Stops the timer when one is given. The DialogInterface argument is ignored.
     */
    private static void cancelTimer(CountDownTimer timer, DialogInterface dialog) {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Full-height, top-aligned reward panel, returned unshown. score_type "1" shows the coin
     * header at 88 dp with the score highlighted. Any other value shows the money header at 113 dp
     * with the score and its currency unit. The description names next_level, highlighted with its
     * unit. OK closes the dialog and posts CheckTapEvent("home").
     */
    public Dialog showLotteryRewardDialog(LotteryResponse response) {
        setupDialog(R.layout.dialog_luck_reward);
        if (dialog == null || context == null) return null;
        
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                // The window fills the screen from the top.
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
            }
        }
        
        ImageView iconView = (ImageView) dialog.findViewById(R.id.reward_title_image_2);
        TextView rewardText = (TextView) dialog.findViewById(R.id.reward_score);
        TextView desText = (TextView) dialog.findViewById(R.id.reward_des);
        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_ok);
        
        if ("1".equals(response.score_type)) {
            iconView.setImageResource(R.drawable.dialog_coin_header);
            iconView.getLayoutParams().height = UnitUtils.dp2px(context, 88.0F);
            rewardText.setText("获得金币奖励" + response.score);
            TextFontUtils.highlight(rewardText, App.getResColor(R.color.color_FAA645), response.score);
        } else {
            iconView.getLayoutParams().height = UnitUtils.dp2px(context, 113.0F);
            iconView.setImageResource(R.drawable.dialog_money_header);
            rewardText.setText("获得现金奖励" + response.score + "元");
            TextFontUtils.highlight(rewardText, App.getResColor(R.color.color_FAA645), response.score + "元");
        }
        
        desText.setText("距离下次提现机会 \n 还剩" + response.next_level + "关");
        TextFontUtils.highlight(desText, App.getResColor(R.color.color_FAA645), response.next_level + "关");
        okButton.setOnClickListener(v -> onRewardOkClicked(v));
        return dialog;
    }

    private void onRewardOkClicked(View v) {
        dismissDialog();
        BusProvider.post(new CheckTapEvent("home"));
    }

    /**
     * Full-height notice returned unshown. Every dismissal, whether by OK or any other path, runs
     * onDismiss through the listener, which tolerates null.
     */
    public Dialog showNoAdDialog(String message, String featureName, Action0 onDismiss) {
        setupDialog(R.layout.dialog_guess_song_no_ad_dialog);
        if (dialog == null || context == null) return null;
        
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
            }
        }
        
        dialog.setOnDismissListener(dialog1 -> runActionOnDismiss(onDismiss, dialog1));
        
        TextView messageText = (TextView) dialog.findViewById(R.id.reward_des);
        messageText.setText(StringUtils.safeString(message));
        
        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_ok);
        okButton.setOnClickListener(v -> onNoAdOkClicked(v));
        return dialog;
    }

    private static void runActionOnDismiss(Action0 onDismiss, DialogInterface dialog) {
        if (onDismiss != null) {
            onDismiss.call();
        }
    }

    private void onNoAdOkClicked(View v) {
        dismissDialog();
    }

    /**
     * Same layout and header sizes as showLotteryRewardDialog, but it switches on getScoreType()
     * == 1 for coins and hides the description. OK closes and posts CheckTapEvent("home").
     */
    public Dialog showSubmitRewardDialog(SubmitResponse response) {
        setupDialog(R.layout.dialog_luck_reward);
        if (dialog == null || context == null) return null;
        
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
            }
        }
        
        ImageView iconView = (ImageView) dialog.findViewById(R.id.reward_title_image_2);
        TextView rewardText = (TextView) dialog.findViewById(R.id.reward_score);
        TextView desText = (TextView) dialog.findViewById(R.id.reward_des);
        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_ok);
        
        if (response.getScoreType() == 1) {
            iconView.setImageResource(R.drawable.dialog_coin_header);
            iconView.getLayoutParams().height = UnitUtils.dp2px(context, 88.0F);
            rewardText.setText("获得瓜分奖励" + response.score + "金币");
            TextFontUtils.highlight(rewardText, App.getResColor(R.color.color_FAA645), response.score);
        } else {
            iconView.getLayoutParams().height = UnitUtils.dp2px(context, 113.0F);
            iconView.setImageResource(R.drawable.dialog_money_header);
            rewardText.setText("获得瓜分奖励" + response.score + "元");
            TextFontUtils.highlight(rewardText, App.getResColor(R.color.color_FAA645), response.score + "元");
        }
        
        desText.setVisibility(View.GONE);
        okButton.setOnClickListener(v -> onCheckHomeClicked(v));
        return dialog;
    }

    private void onCheckHomeClicked(View v) {
        dismissDialog();
        BusProvider.post(new CheckTapEvent("home"));
    }

    /**
     * Full-height hint returned unshown that only its main area can close. The login row and rules
     * text appear only when the user is not logged in. Below them, an ad area sized from screen
     * width is filled by AdUnionHelper unless isNoRewardMode is true; in that case it is hidden
     * but keeps its space.
     */
    public Dialog showFirstWithdrawHint(SubmitResponse response, Action0 callback) {
        setupDialog(R.layout.dialog_first_withdraw_hint);
        if (dialog == null || context == null) return null;
        
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
            }
        }
        
        View wechatLayout = dialog.findViewById(R.id.wechat_layout);
        TextView userRules = (TextView) dialog.findViewById(R.id.tv_user_rules);
        View answerRightLayout = dialog.findViewById(R.id.answer_right_ll);
        
        wechatLayout.setVisibility(AppUserInfoManager.getInstance().isNotLoggedIn() ? View.VISIBLE : View.GONE);
        userRules.setVisibility(AppUserInfoManager.getInstance().isNotLoggedIn() ? View.VISIBLE : View.GONE);
        
        View bgView = dialog.findViewById(R.id.iv_right_bg);
        // rotate_anim with a linear interpolator gives the background an even spin with no easing
        // at the ends.
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        rotateAnim.setInterpolator(new LinearInterpolator());
        bgView.startAnimation(rotateAnim);
        
        setupUserRulesText(context, userRules);
        answerRightLayout.setOnClickListener(v -> onWithdrawHintClicked(callback, v));
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
        int screenWidth = App.screenWidth;
        // At 1080 px width the ad is int(1080 × 0.656) = 708 px tall, and the outer placeholder is
        // 8 dp taller: 732 px if dp2px gives 3 px per dp.
        int adHeight = (int) (screenWidth * adHeightRatio);
        View placeholder1 = dialog.findViewById(R.id.ad_placeholder_1);
        placeholder1.getLayoutParams().height = UnitUtils.dp2px(context, adPlaceholderOffset) + adHeight;
        
        boolean isVip = AppUserInfoManager.getInstance().isNoRewardMode();
        ViewGroup adPlaceholder = (ViewGroup) dialog.findViewById(R.id.ad_placeholder);
        
        // INVISIBLE rather than GONE keeps the ad area's space, so the rest of the layout does not
        // shift.
        if (!isVip) {
            AdUnionHelper adUnionHelper = new AdUnionHelper(context, response, adPlaceholder, 
                    AdUnionHelper.TYPE_TEMPLATE, expend -> onAdLoaded(expend), () -> onNoAd());
            adPlaceholder.getLayoutParams().height = adHeight;
            adUnionHelper.setSize(screenWidth, adHeight);
            adUnionHelper.show();
        } else {
            adPlaceholder.setVisibility(View.INVISIBLE);
        }
        return dialog;
    }

    /**
     * Closes, runs callback, logs the wechatlogin event through UMUtils, then opens the wallet
     * page. A logged-out user first goes through WeixinLoginHelper. The listener is set on
     * LoginSingleton before login() so the reply finds it, and only a successful login opens the
     * wallet and toasts. context must be an Activity.
     */
    private void onWithdrawHintClicked(Action0 callback, View v) {
        dismissDialog();
        if (callback != null) {
            callback.call();
        }
        UMUtils.onEvent("wechatlogin");
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            WeixinLoginHelper loginHelper = new WeixinLoginHelper((Activity) context);
            LoginSingleton.getInstance().setLoginListener(new LoginListener() {
                @Override
                public void onSuccess(boolean success) {
                    if (success) {
                        MoreActivity.openWebViewWithTitle(context, "", NetWorkConfig.walletUrl);
                        ToastUtils.postToast("登录成功");
                    }
                }
            });
            loginHelper.login();
        } else {
            MoreActivity.openWebViewWithTitle(context, "", NetWorkConfig.walletUrl);
        }
    }

    /**
     * Like showFirstWithdrawHint, but with fixed congratulation texts and a 22 sp reward line, and
     * it always shows the ad area unless isNoRewardMode is true. Returned unshown; only its main
     * area closes it.
     */
    public Dialog showFirstAnswerDialog(SubmitResponse response, Action0 callback) {
        setupDialog(R.layout.dialog_first_answer_1);
        if (dialog == null || context == null) return null;
        
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
            }
        }
        
        TextView rewardText = (TextView) dialog.findViewById(R.id.reward_score);
        TextView desText = (TextView) dialog.findViewById(R.id.reward_des);
        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_ok);
        View answerRightLayout = dialog.findViewById(R.id.answer_right_ll);
        TextView correctText = (TextView) dialog.findViewById(R.id.continue_correct_count_text);
        
        correctText.setText("恭喜您");
        View bgView = dialog.findViewById(R.id.iv_right_bg);
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        rotateAnim.setInterpolator(new LinearInterpolator());
        bgView.startAnimation(rotateAnim);
        
        rewardText.setText("恭喜获得新手提现机会");
        // The explicit SP unit makes the size follow the user's font scale.
        rewardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0F);
        desText.setVisibility(View.GONE);
        okButton.setText("立即提现");
        
        TextFontUtils.highlight(desText, App.getResColor(R.color.color_FAA645), App.getUserInfo().money);
        answerRightLayout.setOnClickListener(v -> onFirstAnswerClicked(callback, v));
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
        int screenWidth = App.screenWidth;
        int adHeight = (int) (screenWidth * adHeightRatio);
        View placeholder1 = dialog.findViewById(R.id.ad_placeholder_1);
        placeholder1.getLayoutParams().height = UnitUtils.dp2px(context, adPlaceholderOffset) + adHeight;
        
        boolean isVip = AppUserInfoManager.getInstance().isNoRewardMode();
        ViewGroup adPlaceholder = (ViewGroup) dialog.findViewById(R.id.ad_placeholder);
        
        if (!isVip) {
            AdUnionHelper adUnionHelper = new AdUnionHelper(context, response, adPlaceholder, 
                    AdUnionHelper.TYPE_TEMPLATE, expend -> onAdLoaded(expend), () -> onNoAd());
            adPlaceholder.getLayoutParams().height = adHeight;
            adUnionHelper.setSize(screenWidth, adHeight);
            adUnionHelper.show();
        } else {
            adPlaceholder.setVisibility(View.INVISIBLE);
        }
        return dialog;
    }

    /**
     * After closing and calling callback, logged-in users go straight to the wallet page. Others
     * see the LoginHelper prompt and reach the wallet only when it reports success. context must
     * be an Activity.
     */
    private void onFirstAnswerClicked(Action0 callback, View v) {
        dismissDialog();
        if (callback != null) {
            callback.call();
        }
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            LoginHelper.showLogin((Activity) context, loggedIn -> openWithdrawIfLogged(loggedIn));
        } else {
            MoreActivity.openWebViewWithTitle(context, "", NetWorkConfig.walletUrl);
        }
    }

    private void openWithdrawIfLogged(boolean loggedIn) {
        if (loggedIn) {
            MoreActivity.openWebViewWithTitle(context, "", NetWorkConfig.walletUrl);
        }
    }

    /**
     * Full-height red packet returned unshown. The background is 270/375 of the screen width at a
     * 270:323 aspect, so 1080 px gives width 777 and height 777 × 323 / 270 = 929. The close view
     * stays hidden during the countdown. Tapping the reward closes the dialog and plays the
     * packet's reward video.
     */
    public Dialog showTimeRedPacketDialog(TimeRed timeRed) {
        setupDialog(R.layout.dialog_time_red_packet);
        if (dialog == null || context == null) return null;
        
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
            }
        }
        
        int width = (int) ((270.0f * App.screenWidth) / 375.0f);
        FrameLayout redPacketBg = dialog.findViewById(R.id.red_packet_bg);
        redPacketBg.getLayoutParams().width = width;
        redPacketBg.getLayoutParams().height = (width * 323) / 270;
        
        View getRewardBtn = dialog.findViewById(R.id.get_reward);
        TextView rewardDesc = dialog.findViewById(R.id.reward_desc);
        View closeBtn = dialog.findViewById(R.id.iv_close);
        
        // desc is rendered as HTML text.
        rewardDesc.setText(StringUtils.htmlText(timeRed.desc));
        getRewardBtn.setOnClickListener(v -> onTimeRedClicked(timeRed, v));
        
        // Only the close view is locked by the countdown; the reward button works at once.
        startCountdown(closeBtn);
        return dialog;
    }

    /**
     * Falls back to the default reward video ad when the packet has none, posts
     * ControlGuessSongEvent(true), and plays under the time_red_packet task name. context must be
     * an Activity.
     */
    private void onTimeRedClicked(TimeRed timeRed, View v) {
        dismissDialog();
        AdPosition adPosition = timeRed.reward_video_ad;
        if (adPosition == null) {
            adPosition = AdHelper.getDefaultRewardVideoAd();
        }
        BusProvider.post(new ControlGuessSongEvent(true));
        RewardVideoAdManager adManager = RewardVideoAdManager.getInstance();
        adManager.setTaskEventName("time_red_packet");
        adManager.playRewardVideo((Activity) context, false, false, 
                timeRed.video_reward_info, adPosition);
    }

    /**
     * Full-height arrival notice returned unshown. OK and close both dismiss and then call
     * callback, which must be non-null. amount is highlighted inside the title and des is rendered
     * as HTML.
     */
    public Dialog showMoneyArrivedDialog(String amount, String des, Action0 callback) {
        setupDialog(R.layout.dialog_first_answer);
        if (dialog == null || context == null) return null;
        
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
            }
        }
        
        ImageView iconView = (ImageView) dialog.findViewById(R.id.reward_title_image_2);
        TextView rewardText = (TextView) dialog.findViewById(R.id.reward_score);
        TextView desText = (TextView) dialog.findViewById(R.id.reward_des);
        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_ok);
        
        iconView.getLayoutParams().height = UnitUtils.dp2px(context, 113.0F);
        iconView.setImageResource(R.drawable.dialog_money_header);
        rewardText.setText(amount + "已到账");
        
        TextFontUtils.highlight(rewardText, App.getResColor(R.color.color_FAA645), amount);
        desText.setText(StringUtils.htmlText(des));
        okButton.setOnClickListener(v -> onMoneyArrivedOk(callback, v));
        // Replaces the plain close handler from createDialog so closing also reaches callback.
        dialog.findViewById(R.id.iv_close).setOnClickListener(v -> onMoneyArrivedClose(callback, v));
        return dialog;
    }

    private void onMoneyArrivedOk(Action0 callback, View v) {
        dismissDialog();
        callback.call();
    }

    private void onMoneyArrivedClose(Action0 callback, View v) {
        dismissDialog();
        callback.call();
    }

    /**
     * Red packet returned unshown, closable only by its buttons. Width is 267/375 of the screen at
     * a 267:331 aspect, so 1080 px gives 768 by 952. The video option stays enabled unless
     * btn_info is present with a status other than 1. btn_info.desc, when set, replaces the button
     * label. Tapping anywhere on the packet closes it and plays the video only when enabled; close
     * calls callback.
     */
    public Dialog showGetRedPacketDialog(SubmitResponse response, String eventName, Action0 callback) {
        setupDialog(R.layout.dialog_show_get_redpacket);
        if (dialog == null || context == null) return null;
        
        int width = (int) ((267.0f * App.screenWidth) / 375.0f);
        FrameLayout redPacketBg = dialog.findViewById(R.id.red_packet_bg);
        redPacketBg.getLayoutParams().width = width;
        redPacketBg.getLayoutParams().height = (width * 331) / 267;
        
        String rewardInfo = response.desc;
        String videoRewardInfo = response.getVideoRewardInfo();
        // Same view as redPacketBg, looked up again by the same id. The click listener therefore
        // covers the whole packet, not just the button.
        View redPacketBgView = dialog.findViewById(R.id.red_packet_bg);
        ImageView withdrawIcon = (ImageView) dialog.findViewById(R.id.withdraw_icon_1);
        ViewGroup withdrawBtn = (ViewGroup) dialog.findViewById(R.id.get_reward);
        TextView rewardDescText = (TextView) dialog.findViewById(R.id.reward_desc);
        TextView rewardDescText2 = (TextView) dialog.findViewById(R.id.reward_desc_2);
        TextView btnText = (TextView) dialog.findViewById(R.id.withdraw_btn);
        TextView titleText = (TextView) dialog.findViewById(R.id.dialog_title);
        
        titleText.setText(StringUtils.htmlText(response.title));
        ViewGroup adPlaceholder = (ViewGroup) dialog.findViewById(R.id.ad_placeholder);
        
        boolean videoEnabled = true;
        if (response.btn_info != null) {
            videoEnabled = 1 == response.btn_info.status;
            if (!TextUtils.isEmpty(response.btn_info.desc)) {
                btnText.setText(response.btn_info.desc);
            }
        }
        
        // The disabled look greys out the background, label and icon together. The click handler
        // still closes the packet but skips the video.
        if (!videoEnabled) {
            withdrawBtn.setBackgroundResource(R.drawable.dialog_withdraw_unable_btn);
            btnText.setTextColor(App.getResColor(R.color.color_666666));
            withdrawIcon.setImageResource(R.drawable.reward_video_unable_icon);
        }
        
        // Copied into an effectively final local because the lambda below cannot capture the
        // reassigned videoEnabled.
        boolean finalVideoEnabled = videoEnabled;
        redPacketBgView.setOnClickListener(v -> onRedPacketClicked(finalVideoEnabled, response, eventName, videoRewardInfo, v));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        View closeBtn = dialog.findViewById(R.id.iv_close);
        // Replaces the createDialog close handler so callback runs after closing; callback must be
        // non-null.
        closeBtn.setOnClickListener(v -> onRedPacketClose(callback, v));
        
        // The ad area is filled first, then the countdown hides the close view for about three
        // seconds.
        bindAdPlaceholder(response);
        startCountdown(closeBtn);
        return dialog;
    }

    /**
     * Closes first in every case. When disabled, the tap just closes with no callback. eventName
     * becomes the task name on the shared video manager; context must be an Activity.
     */
    private void onRedPacketClicked(boolean videoEnabled, SubmitResponse response, String eventName, String videoRewardInfo, View v) {
        dismissDialog();
        if (videoEnabled) {
            AdPosition adPosition = response.getRewardVideoAd();
            if (adPosition == null) {
                adPosition = AdHelper.getDefaultRewardVideoAd();
            }
            RewardVideoAdManager adManager = RewardVideoAdManager.getInstance();
            adManager.setTaskEventName(eventName);
            adManager.playRewardVideo((Activity) context, true, false, videoRewardInfo, adPosition);
        }
    }

    private void onRedPacketClose(Action0 callback, View v) {
        dismissDialog();
        callback.call();
    }

    /**
     * Turntable result returned unshown. Same card size rule as showGetRedPacketDialog, showing
     * the score with its coin unit. The double button closes and plays a reward video under
     * lucky_turntable_double. The close view, hidden during the countdown, closes the dialog and
     * posts ShowCoinAnimEvent.
     */
    public Dialog showDoubleResultDialog(SubmitResponse response, String eventName, Action0 callback) {
        setupDialog(R.layout.dialog_show_double_result);
        if (dialog == null || context == null) return null;
        
        int width = (int) ((267.0f * App.screenWidth) / 375.0f);
        FrameLayout redPacketBg = dialog.findViewById(R.id.red_packet_bg);
        redPacketBg.getLayoutParams().width = width;
        redPacketBg.getLayoutParams().height = (width * 331) / 267;
        
        TextView rewardMoney = (TextView) dialog.findViewById(R.id.reward_money);
        View closeBtn = dialog.findViewById(R.id.iv_close);
        View doubleBtn = dialog.findViewById(R.id.double_reward_btn);
        
        rewardMoney.setText(StringUtils.safeString(response.score + "金币"));
        doubleBtn.setOnClickListener(v -> onDoubleRewardClicked(response, v));
        
        bindAdPlaceholder(response);
        startCountdown(closeBtn);
        
        // Replaces the plain close handler from createDialog so closing also plays the coin
        // animation.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                BusProvider.post(new ShowCoinAnimEvent());
            }
        });
        return dialog;
    }

    /**
     * Falls back to the default reward video ad, closes, posts ControlGuessSongEvent(true), then
     * plays. context must be an Activity.
     */
    private void onDoubleRewardClicked(SubmitResponse response, View v) {
        AdPosition adPosition = response.getRewardVideoAd();
        if (adPosition == null) {
            adPosition = AdHelper.getDefaultRewardVideoAd();
        }
        dismissDialog();
        BusProvider.post(new ControlGuessSongEvent(true));
        RewardVideoAdManager adManager = RewardVideoAdManager.getInstance();
        adManager.setTaskEventName("lucky_turntable_double");
        adManager.playRewardVideo((Activity) context, false, false, 
                response.getVideoRewardInfo(), adPosition);
    }

    /**
     * Result packet returned unshown, closable only by close or get reward, each of which calls
     * callback after dismissing, so callback must be non-null. With cash_task_config, the withdraw
     * progress block is shown and animated. Without it, the block is hidden and the reward title
     * is shown as HTML instead.
     */
    public Dialog showResultRedPacketDialog(SubmitResponse response, Action0 callback) {
        setupDialog(R.layout.dialog_show_result_redpacket);
        if (dialog == null || context == null) return null;
        
        int width = (int) ((267.0f * App.screenWidth) / 375.0f);
        FrameLayout redPacketBg = dialog.findViewById(R.id.red_packet_bg);
        redPacketBg.getLayoutParams().width = width;
        redPacketBg.getLayoutParams().height = (width * 331) / 267;
        
        View giveUpClose = dialog.findViewById(R.id.give_up_close);
        TextView rewardMoney = (TextView) dialog.findViewById(R.id.reward_money);
        TextView rewardDesc = (TextView) dialog.findViewById(R.id.tv_reward_desc);
        ViewGroup withdrawLayout = (ViewGroup) dialog.findViewById(R.id.layout_withdraw_layout);
        View closeBtn = dialog.findViewById(R.id.iv_close);
        View getRewardBtn = dialog.findViewById(R.id.get_reward);
        
        if (response.cash_task_config != null) {
            withdrawLayout.setVisibility(View.VISIBLE);
            bindWithdrawProgress(response);
        } else {
            withdrawLayout.setVisibility(View.GONE);
            rewardDesc.setText(StringUtils.htmlText(response.getRewardTitle()));
        }
        
        // The main amount line always uses getRewardDesc as HTML, whichever branch ran above.
        rewardMoney.setText(StringUtils.htmlText(response.getRewardDesc()));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        closeBtn.setOnClickListener(v -> onResultCloseClicked(callback, v));
        getRewardBtn.setOnClickListener(v -> onResultGetRewardClicked(callback, v));
        
        bindAdPlaceholder(response);
        startCountdown(closeBtn);
        return dialog;
    }

    private void onResultCloseClicked(Action0 callback, View v) {
        dismissDialog();
        callback.call();
    }

    private void onResultGetRewardClicked(Action0 callback, View v) {
        dismissDialog();
        callback.call();
    }

    /**
     * Reads its views from the current dialog field, so it only works right after a setupDialog
     * whose layout contains them. Progress and the added rate come from cash_task_config only when
     * ad_info is present; otherwise both stay 0 and the bar stays empty. Example: progress 42 and
     * add_cash_rate 3 set the bar to 37 with text 37%. After 700 ms, animateProgress moves the bar
     * from 37 to 42 and the text from 39 to 42.
     */
    private void bindWithdrawProgress(SubmitResponse response) {
        TextView withdrawMoney = dialog.findViewById(R.id.withdraw_money);
        TextView withdrawProgressText = dialog.findViewById(R.id.tv_withdraw_progress_text);
        ImageView withdrawProgressBtn = dialog.findViewById(R.id.withdraw_progress_btn);
        ProgressBar withdrawProgressBar = dialog.findViewById(R.id.progress_bar_withdraw);
        ScrollingDigitalAnimation withdrawProgressAnim = dialog.findViewById(R.id.withdraw_progress_text);
        
        ViewGroup withdrawLayout = dialog.findViewById(R.id.layout_withdraw_layout);
        withdrawLayout.setVisibility(View.VISIBLE);
        
        float addCashRate = 0.0f;
        float progress = 0.0f;
        CashTaskConfig cashTaskConfig = response.cash_task_config;
        withdrawMoney.setText(StringUtils.safeString(cashTaskConfig.money + "元"));
        withdrawProgressText.setText(StringUtils.safeString(cashTaskConfig.des));
        
        if (response.ad_info != null) {
            addCashRate = cashTaskConfig.add_cash_rate;
            progress = cashTaskConfig.progress;
        }
        
        // The bar starts slightly behind the real progress and animates up to it
        float startProgress;
        // Progress at or below 5 starts at 0, and the check below then skips the animation, so
        // such a bar stays empty even at progress 4.
        if (progress > 5.0f) {
            startProgress = progress - 5.0f;
        } else {
            startProgress = 0.0f;
        }
        
        withdrawProgressBar.setProgress((int) startProgress);
        withdrawProgressAnim.setText(StringUtils.formatNumber(startProgress) + "%");
        
        if (startProgress > 0.0f) {
            float finalStartProgress = startProgress;
            float finalProgress = progress;
            float finalAddCashRate = addCashRate;
            withdrawProgressBar.postDelayed(
                    () -> animateProgress(withdrawProgressBar, finalStartProgress, finalProgress, 
                            withdrawProgressAnim, finalAddCashRate), 700L);
        }
        
        withdrawProgressBtn.setOnClickListener(v -> onWithdrawProgressClicked(v));
        
        // status 1 shows the completed button and starts its pulse; any other value shows the
        // normal image with no pulse.
        if (cashTaskConfig.status == 1) {
            withdrawProgressBtn.setImageResource(R.drawable.list_btn_withdraw_com);
            startPulseAnimation(withdrawProgressBtn);
        } else {
            withdrawProgressBtn.setImageResource(R.drawable.list_btn_withdraw_nor);
        }
    }

    /**
     * Both animations run for one second. The bar goes from progress to targetProgress, and the
     * digits go from targetProgress - addedProgress to targetProgress with a percent suffix. The
     * two start points differ: the bar starts 5 below the target and the text starts the added
     * rate below it.
     */
    private static void animateProgress(ProgressBar progressBar, float progress, float targetProgress, 
                                        ScrollingDigitalAnimation progressText, float addedProgress) {
        ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progress, targetProgress);
        anim.setDuration(1000L);
        progressBar.startAnimation(anim);
        
        progressText.setPostfixString("%");
        progressText.setDuration(1000L);
        String fromText = String.valueOf(StringUtils.formatNumber(targetProgress - addedProgress));
        String toText = String.valueOf(StringUtils.formatNumber(targetProgress));
        progressText.animateNumber(fromText, toText);
    }

    /**
     * Logged-in users open the wallet page at once. Others log in first, and the page opens only
     * on success. context must be an Activity for the login prompt.
     */
    private void onWithdrawProgressClicked(View v) {
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            LoginHelper.showLogin((Activity) context, loggedIn -> openWithdrawPage(loggedIn));
        } else {
            MoreActivity.openWebViewWithTitle(context, "", NetWorkConfig.walletUrl);
        }
    }

    private void openWithdrawPage(boolean loggedIn) {
        if (loggedIn) {
            MoreActivity.openWebViewWithTitle(context, "", NetWorkConfig.walletUrl);
        }
    }

    /**
     * The set is created once per instance, bound to the first view passed, and later calls
     * restart that same set. Each scale animator runs 1 → 1.08 → 1 in 500 ms and repeats without
     * end, so only the cancel in dismissDialog stops it.
     */
    private void startPulseAnimation(View view) {
        if (view == null) return;
        
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.08f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.08f, 1.0f);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(500L);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleX).with(scaleY);
        }
        
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    /**
     * Sizes and fills the ad area of the current dialog. The width is the screen width, the height
     * is width × 0.656, and the outer placeholder is 8 dp taller. When isNoRewardMode is true, the
     * area is hidden instead of loading an ad. After 500 ms the empty onLoadDone runs.
     */
    private void bindAdPlaceholder(SubmitResponse response) {
        int width = App.screenWidth;
        int height = (int) (width * adHeightRatio);
        
        View placeholder1 = dialog.findViewById(R.id.ad_placeholder_1);
        if (placeholder1 != null) {
            placeholder1.getLayoutParams().height = UnitUtils.dp2px(context, adPlaceholderOffset) + height;
        }
        
        boolean isVip = AppUserInfoManager.getInstance().isNoRewardMode();
        ViewGroup adPlaceholder = (ViewGroup) dialog.findViewById(R.id.ad_placeholder);
        
        // The ad loads only when the layout has the area and the user is not in no-reward mode.
        if (!isVip && adPlaceholder != null) {
            AdUnionHelper adUnionHelper = new AdUnionHelper(context, response, adPlaceholder, 
                    AdUnionHelper.TYPE_TEMPLATE, expend -> onAdLoaded(expend), () -> onNoAd());
            adPlaceholder.getLayoutParams().height = height;
            adUnionHelper.setSize(width, height);
            adUnionHelper.show();
        } else {
            adPlaceholder.setVisibility(View.INVISIBLE);
        }
        
        RunUtils.runDelayed(500L, TimeUnit.MILLISECONDS, () -> onLoadDone());
    }

    // Keeps the given views hidden and unclickable until the countdown runs out
    private void startCountdown(View... views) {
        // With COUNTDOWN_SECONDS 4 and the first tick at once, the ticks at 0, 1 and 2 s leave 3,
        // 2 and 1 and keep the views hidden. The tick at 3 s reaches 0, shows the views and ends
        // the stream.
        AtomicInteger counter = new AtomicInteger(COUNTDOWN_SECONDS);
        // Stored in the shared field so the tick handler can dispose it. A countdown started later
        // on the same instance overwrites this handle.
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        tick -> onCountdownTick(counter, views, tick),
                        throwable -> logError(throwable)
                );
    }

    /**
     * Decrements first, so the value is tested after the step. At zero the views become clickable
     * and visible, and the subscription is disposed and cleared, which stops further ticks.
     */
    private void onCountdownTick(AtomicInteger counter, View[] views, Long tick) throws Exception {
        counter.getAndDecrement();
        if (counter.get() <= 0) {
            if (countdownSubscription != null) {
                countdownSubscription.dispose();
                countdownSubscription = null;
            }
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setClickable(true);
                    views[i].setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    views[i].setVisibility(View.INVISIBLE);
                    views[i].setClickable(false);
                }
            }
        }
    }

    /**
     * Logs the failure with an empty message. The guarded views then stay as the last tick left
     * them.
     */
    private static void logError(Throwable throwable) throws Exception {
        Logcat.logError(throwable, "");
    }

    /**
     * Reward panel returned unshown and closable only through its main area, which dismisses and
     * calls callback, so callback must be non-null. The reward description is HTML with the score
     * highlighted, and the title line highlights next_extract. bindAdPlaceholder fills the ad
     * area. Unlike showFirstAnswerDialog, the window keeps its default height.
     */
    public Dialog showFirstAnswerWithText(String amount, SubmitResponse response, Action0 callback) {
        setupDialog(R.layout.dialog_first_answer_1);
        if (dialog == null || context == null) return null;
        
        TextView rewardText = (TextView) dialog.findViewById(R.id.reward_score);
        TextView desText = (TextView) dialog.findViewById(R.id.reward_des);
        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_ok);
        View answerRightLayout = dialog.findViewById(R.id.answer_right_ll);
        
        View bgView = dialog.findViewById(R.id.iv_right_bg);
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        rotateAnim.setInterpolator(new LinearInterpolator());
        bgView.startAnimation(rotateAnim);
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
        rewardText.setText(StringUtils.htmlText(response.getRewardDesc()));
        TextFontUtils.highlight(rewardText, App.getResColor(R.color.color_FAA645), response.score);
        
        TextView correctText = (TextView) dialog.findViewById(R.id.continue_correct_count_text);
        correctText.setText("恭喜您");
        desText.setText(response.getRewardTitle());
        
        TextFontUtils.highlight(desText, App.getResColor(R.color.color_FAA645), response.next_extract);
        answerRightLayout.setOnClickListener(v -> onFirstAnswerWithTextClicked(callback, v));
        bindAdPlaceholder(response);
        return dialog;
    }

    private void onFirstAnswerWithTextClicked(Action0 callback, View v) {
        dismissDialog();
        callback.call();
    }

    /**
     * Full-height hint returned unshown that only OK can close. Four fixed substrings of the
     * description are highlighted. The title background turns once every 3 s without end, and OK
     * ends that animator before closing and calling callback, which must be non-null.
     */
    public Dialog showContinuousRightHint(Action0 callback) {
        setupDialog(R.layout.dialog_show_continuous_right_hint);
        if (dialog == null || context == null) return null;
        
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
            }
        }
        
        TextView okButton = (TextView) dialog.findViewById(R.id.tv_answer_right_btn);
        View bgView = dialog.findViewById(R.id.reward_title_bg);
        TextView desText = (TextView) dialog.findViewById(R.id.reward_des);
        
        TextFontUtils.highlight(desText, App.getResColor(R.color.color_FAA645), "1关", "1%", "最高增加50%", "最少获得10金币");
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(bgView, "rotation", 0.0F, 360.0F);
        rotationAnim.setDuration(3000L);
        rotationAnim.setInterpolator(new LinearInterpolator());
        rotationAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnim.start();
        
        okButton.setOnClickListener(v -> onContinuousHintOkClicked(rotationAnim, callback, v));
        return dialog;
    }

    private void onContinuousHintOkClicked(ObjectAnimator rotationAnim, Action0 callback, View v) {
        // Ending the infinite animator here stops it from running after the window is gone.
        rotationAnim.end();
        dismissDialog();
        callback.call();
    }

    /**
     * Withdraw offer from a lottery, returned unshown and closable only by its buttons. Cancel
     * closes. Confirm with lottery_info sends drawLottery with its type, need_num as text, and
     * money, and keeps the dialog open until the reply. Without lottery_info, confirm just closes.
     */
    public Dialog showWithdrawDialog(LotteryResponse response) {
        setupDialog(R.layout.dialog_withdraw);
        if (dialog == null || context == null) return null;
        
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.TOP;
            }
        }
        
        TextView rewardText = (TextView) dialog.findViewById(R.id.reward_score);
        TextView desText = (TextView) dialog.findViewById(R.id.reward_des);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.dialog_cancel);
        TextView okButton = (TextView) dialog.findViewById(R.id.dialog_ok);
        
        rewardText.setText("可提现" + response.score);
        desText.setText("距离下次提现机会 \n 还剩" + response.next_level + "关");
        
        TextFontUtils.highlight(rewardText, App.getResColor(R.color.color_FAA645), response.next_level + "关");
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
        cancelButton.setOnClickListener(v -> onWithdrawCancel(v));
        okButton.setOnClickListener(v -> onWithdrawConfirm(response, v));
        return dialog;
    }

    private void onWithdrawCancel(View v) {
        dismissDialog();
    }

    private void onWithdrawConfirm(LotteryResponse response, View v) {
        if (response.lottery_info != null) {
            ApiClient.INSTANCE.getApiService()
                    .drawLottery(response.lottery_info.type, 
                            String.valueOf(response.lottery_info.need_num), 
                            response.lottery_info.money)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(
                            model -> onWithdrawSuccess(model),
                            throwable -> onWithdrawError(throwable)
                    );
        } else {
            dismissDialog();
        }
    }

    /**
     * Both outcomes close first, then toast: the server message on success, the error on failure.
     */
    private void onWithdrawSuccess(BaseResponseModel model) throws Exception {
        dismissDialog();
        ToastUtils.postToast(model.message);
    }

    private void onWithdrawError(Throwable throwable) throws Exception {
        dismissDialog();
        ToastUtils.showError(throwable);
    }

    /**
     * Guide returned unshown; only the task view closes it.
     */
    public Dialog showNewUserGuideDialog() {
        setupDialog(R.layout.guide_new_user_dialog2);
        if (dialog == null || context == null) return null;
        
        View taskUrl = dialog.findViewById(R.id.first_task_url);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        taskUrl.setOnClickListener(v -> onGuideClicked(v));
        return dialog;
    }

    private void onGuideClicked(View v) {
        dismissDialog();
    }

    /**
     * Agreement prompt returned unshown that neither back nor outside touch can close. Width is
     * 4/5 of the display, so 1080 px gives 864. Both bracketed titles in the content become links
     * to their pages. Agree stores agree_user_agreement as true and calls callback. Disagree
     * finishes the activity and every activity ActivityManager tracks.
     */
    public Dialog showPrivacyAgreementDialog(Activity activity, Action0 callback) {
        setupDialog(R.layout.dialog_privacy_agreement);
        if (dialog == null || context == null) return null;
        
        Window window = dialog.getWindow();
        window.getAttributes().width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        
        View okButton = dialog.findViewById(R.id.i_know);
        View cancelButton = dialog.findViewById(R.id.not_agree);
        TextView contentView = (TextView) dialog.findViewById(R.id.content_view);
        
        TextFontUtils.highlight(contentView, v -> openUserAgreement(activity, v), 
                App.getResColor(R.color.color_FF6D1D), "《用户协议》");
        
        TextFontUtils.highlight(contentView, v -> openPrivacyPolicy(activity, v), 
                App.getResColor(R.color.color_FF6D1D), "《隐私政策》");
        
        // A transparent highlight hides the background colour a TextView draws behind a tapped
        // link.
        contentView.setHighlightColor(App.getResColor(android.R.color.transparent));
        
        okButton.setOnClickListener(v -> onAgreeClicked(callback, v));
        cancelButton.setOnClickListener(v -> onDisagreeClicked(activity, v));
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    private static void openUserAgreement(Activity activity, View v) {
        Bundle args = new Bundle();
        args.putString("url", NetWorkConfig.userAgreementUrl);
        MoreActivity.launchFragmentWithArgs(activity, WebViewFragment.class, args);
    }

    private static void openPrivacyPolicy(Activity activity, View v) {
        Bundle args = new Bundle();
        args.putString("url", NetWorkConfig.privacyPolicyUrl);
        MoreActivity.launchFragmentWithArgs(activity, WebViewFragment.class, args);
    }

    /**
     * The flag is saved before callback runs, so code reached from callback already sees the
     * agreement.
     */
    private void onAgreeClicked(Action0 callback, View v) {
        dismissDialog();
        SP2Util.saveBoolean("agree_user_agreement", true);
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * activity may be null; finishAll runs either way.
     */
    private static void onDisagreeClicked(Activity activity, View v) {
        if (activity != null) {
            activity.finish();
        }
        ActivityManager.getInstance().finishAll();
    }

    /**
     * Second agreement prompt returned unshown and closable only by its buttons. OK records
     * agreement the same way onAgreeClicked does. Cancel closes this prompt and, if the activity
     * is still alive, shows showPrivacyAgreementDialog from this same instance, which replaces the
     * dialog field with the new prompt.
     */
    public Dialog showOpenInfoProtectedDialog(Activity activity, Action0 callback) {
        setupDialog(R.layout.dialog_open_info_protected_layout);
        if (dialog == null || context == null) return null;
        
        TextView contentView = (TextView) dialog.findViewById(R.id.dialog_description3);
        View cancelButton = dialog.findViewById(R.id.dialog_cancel);
        View okButton = dialog.findViewById(R.id.dialog_ok);
        
        contentView.setText("您可查看完整版 《用户协议》 及 《隐私政策》");
        
        TextFontUtils.highlight(contentView, v -> openUserAgreementLink(activity, v), 
                App.getResColor(R.color.color_FF6D1D), "《用户协议》");
        
        TextFontUtils.highlight(contentView, v -> openPrivacyPolicyLink(activity, v), 
                App.getResColor(R.color.color_FF6D1D), "《隐私政策》");
        
        contentView.setHighlightColor(App.getResColor(android.R.color.transparent));
        
        cancelButton.setOnClickListener(v -> onInfoProtectedCancelClicked(activity, callback, v));
        okButton.setOnClickListener(v -> onInfoAgreeClicked(callback, v));
        
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    private static void openUserAgreementLink(Activity activity, View v) {
        Bundle agreementArgs = new Bundle();
        agreementArgs.putString("url", NetWorkConfig.userAgreementUrl);
        MoreActivity.launchFragmentWithArgs(activity, WebViewFragment.class, agreementArgs);
    }

    private static void openPrivacyPolicyLink(Activity activity, View v) {
        Bundle privacyArgs = new Bundle();
        privacyArgs.putString("url", NetWorkConfig.privacyPolicyUrl);
        MoreActivity.launchFragmentWithArgs(activity, WebViewFragment.class, privacyArgs);
    }

    private void onInfoProtectedCancelClicked(Activity activity, Action0 callback, View v) {
        dismissDialog();
        if (activity != null && !activity.isFinishing()) {
            showPrivacyAgreementDialog(activity, callback).show();
        }
    }

    private void onInfoAgreeClicked(Action0 callback, View v) {
        dismissDialog();
        SP2Util.saveBoolean("agree_user_agreement", true);
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Wrong-answer result returned unshown, dimmed 0.8 and closable only by its buttons. getAdType
     * picks labels and actions: answer_error and continue_stop_answer_error offer a video revive,
     * while the other listed types turn the watch button into a plain next button calling
     * callback. With isNoRewardMode true, a no-ad button that closes and calls callback replaces
     * the continue row. For answer_error the next button counts down before it can be pressed.
     */
    public Dialog showAnswerErrorDialog(SubmitResponse response, Action0 callback) {
        setupDialog(R.layout.dialog_answer_error_layout);
        if (dialog == null || context == null) return null;
        
        // The layout is inflated a second time, so every view looked up from here on, and every
        // listener attached below, belongs to this second copy.
        dialog.setContentView(R.layout.dialog_answer_error_layout);
        
        // The error sound is skipped only for network_error_limit.
        if (!"network_error_limit".equals(response.getAdType())) {
            MediaPlayerHelper.getSharedInstance().playRawResource(R.raw.error);
        }
        
        // Zero decor padding lets the layout reach the window edges.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // FLAG_DIM_BEHIND with dimAmount 0.8 darkens what lies behind the dialog. setAttributes
        // applies the changed params to the window.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8F;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        ImageView errorBg = (ImageView) dialog.findViewById(R.id.iv_error_bg);
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        rotateAnim.setInterpolator(new LinearInterpolator());
        
        if (rotateAnim != null) {
            errorBg.startAnimation(rotateAnim);
        } else {
            errorBg.setAnimation(rotateAnim);
            errorBg.startAnimation(rotateAnim);
        }
        
        TextView nextRewardNum = (TextView) dialog.findViewById(R.id.next_reward_num);
        TextView continuousBtnHint = (TextView) dialog.findViewById(R.id.continuous_btn_hint);
        ImageView dialogTitleTips = (ImageView) dialog.findViewById(R.id.dialog_title_tips);
        TextView watchAdBtn = (TextView) dialog.findViewById(R.id.ib_watch_ad);
        TextView nextMusicBtn = (TextView) dialog.findViewById(R.id.tv_next_music);
        
        // Only these two types depend on can_relive. A value of 1 shows the watch button; anything
        // else hides it but keeps its space.
        if ("answer_error".equals(response.getAdType()) || "continue_stop_answer_error".equals(response.getAdType())) {
            watchAdBtn.setVisibility(response.can_relive == 1 ? View.VISIBLE : View.INVISIBLE);
        }
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (errorBg != null) {
                    errorBg.clearAnimation();
                }
            }
        });
        
        // Shared by the watch and next buttons. It uses the response's video ad or the default one
        // and plays it. context must be an Activity.
        Runnable watchVideoAction = new Runnable() {
            @Override
            public void run() {
                AdPosition adPosition = response.getRewardVideoAd();
                if (adPosition == null) {
                    adPosition = AdHelper.getDefaultRewardVideoAd();
                }
                RewardVideoAdManager.getInstance().playRewardVideo((Activity) context, true, true, 
                        response.getVideoRewardInfo(), adPosition);
            }
        };
        
        watchAdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                watchVideoAction.run();
            }
        });
        
        // forceVideo decides whether moving on requires the video; otherwise callback runs and
        // must be non-null.
        nextMusicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (response.forceVideo()) {
                    watchVideoAction.run();
                } else {
                    callback.call();
                }
            }
        });
        
        boolean isVip = AppUserInfoManager.getInstance().isNoRewardMode();
        String adType = response.getAdType();
        
        // adType must be non-null, because a switch on a null String throws NullPointerException.
        // Types not listed keep the defaults set above.
        switch (adType) {
            case "answer_error":
                watchAdBtn.setText("看视频复活");
                nextMusicBtn.setVisibility(isVip ? View.GONE : View.VISIBLE);
                nextRewardNum.setVisibility(View.GONE);
                break;
            case "answer_time_limit":
                watchAdBtn.setText("下一首");
                nextMusicBtn.setVisibility(View.GONE);
                nextRewardNum.setText("请在有效时间内答题");
                nextRewardNum.setTextColor(App.getResColor(R.color.white));
                // Replaces the video listener set earlier, so this button now only closes the
                // dialog and moves on.
                watchAdBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        callback.call();
                    }
                });
                break;
            case "continue_stop_answer_error":
                watchAdBtn.setText("看视频复活");
                nextMusicBtn.setVisibility(isVip ? View.GONE : View.VISIBLE);
                nextRewardNum.setVisibility(View.GONE);
                // This type also reveals the streak hint and title tips, which the other types
                // leave as the layout has them.
                continuousBtnHint.setVisibility(View.VISIBLE);
                dialogTitleTips.setVisibility(View.VISIBLE);
                break;
            case "network_error_limit":
                watchAdBtn.setText("下一首");
                nextMusicBtn.setVisibility(View.GONE);
                nextRewardNum.setVisibility(View.VISIBLE);
                nextRewardNum.setText("网络异常，请稍后再试");
                nextRewardNum.setTextColor(App.getResColor(R.color.white));
                watchAdBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        callback.call();
                    }
                });
                break;
            case "answer_resubmit":
                watchAdBtn.setText("下一首");
                nextRewardNum.setText("该首歌曲已经猜过了哦");
                nextMusicBtn.setVisibility(View.GONE);
                nextRewardNum.setTextColor(App.getResColor(R.color.white));
                watchAdBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        callback.call();
                    }
                });
                break;
            case "relive_answer_error":
                watchAdBtn.setText("下一首");
                nextRewardNum.setVisibility(View.GONE);
                nextMusicBtn.setVisibility(View.GONE);
                watchAdBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog();
                        callback.call();
                    }
                });
                break;
        }
        
        View noAdsBtn = dialog.findViewById(R.id.no_ad_btn);
        View continuousLayout = dialog.findViewById(R.id.continuous_layout);
        // The two rows swap with isNoRewardMode: the no-ad button shows only when it is true, the
        // continue row only when it is false.
        noAdsBtn.setVisibility(isVip ? View.VISIBLE : View.GONE);
        continuousLayout.setVisibility(isVip ? View.GONE : View.VISIBLE);
        noAdsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                callback.call();
            }
        });
        
        // Every type except answer_error enables the next button at once with its label.
        // answer_error shows 3s, 2s and 1s on it first, using the shared countdownSubscription.
        if (!"answer_error".equals(response.getAdType())) {
            nextMusicBtn.setClickable(true);
            nextMusicBtn.setText(response.getNextBtnText());
        } else {
            AtomicInteger counter = new AtomicInteger(COUNTDOWN_SECONDS);
            countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(
                            tick -> onErrorCountdownTick(counter, nextMusicBtn, response, tick),
                            throwable -> logCountdownError(throwable)
                    );
        }
        return dialog;
    }

    /**
     * Decrements, then tests. Starting from 4, the ticks show 3s, 2s and 1s with the button
     * unclickable, and 0 restores the label, makes it clickable and disposes the stream.
     */
    private void onErrorCountdownTick(AtomicInteger counter, TextView nextMusicBtn, SubmitResponse response, Long tick) throws Exception {
        counter.getAndDecrement();
        if (counter.get() <= 0) {
            if (countdownSubscription != null) {
                countdownSubscription.dispose();
                countdownSubscription = null;
            }
            nextMusicBtn.setClickable(true);
            nextMusicBtn.setText(response.getNextBtnText());
        } else {
            nextMusicBtn.setText(counter.get() + "s");
            nextMusicBtn.setClickable(false);
        }
    }

    private static void logCountdownError(Throwable throwable) throws Exception {
        Logcat.logError(throwable, "");
    }

    /**
     * Right-answer result returned unshown and closable only by its buttons. It plays the right
     * sound, sizes the card from screen width, and shows the reward, optional hints, streak info,
     * withdraw progress and an ad. The video button is hidden when isNoRewardMode is true and
     * greyed out when ad_info.btn_status is 0, in which case a tap only toasts. The get reward
     * button waits out the countdown unless isNoRewardMode is true.
     */
    public Dialog showAnswerRightDialog(String amount, SubmitResponse response, Action0 callback) {
        setupDialog(R.layout.dialog_answer_right_layout);
        if (dialog == null || context == null) return null;
        
        // A second inflation, as in showAnswerErrorDialog, so all lookups below see this copy.
        dialog.setContentView(R.layout.dialog_answer_right_layout);
        // Card width is 317/415 of the screen and height is width × 317 / 270, so 1080 px gives
        // 824 by 967.
        int width = (int) ((317.0f * App.screenWidth) / 415.0f);
        ViewGroup guessBgLayout = (ViewGroup) dialog.findViewById(R.id.layout_guess_bg_layout);
        guessBgLayout.getLayoutParams().width = width;
        guessBgLayout.getLayoutParams().height = (width * 317) / 270;
        
        MediaPlayerHelper.getSharedInstance().playRawResource(R.raw.right);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        ImageView rightBg = (ImageView) dialog.findViewById(R.id.iv_right_bg);
        TextView continueCorrectCount = (TextView) dialog.findViewById(R.id.continue_correct_count_text);
        TextView continueCorrectTips = (TextView) dialog.findViewById(R.id.continue_correct_count_tips);
        ViewGroup adPlaceholder = (ViewGroup) dialog.findViewById(R.id.ad_placeholder);
        TextView rewardHint = (TextView) dialog.findViewById(R.id.tv_reward_hint);
        TextView tipsText = (TextView) dialog.findViewById(R.id.tv_tips);
        TextView getRewardBtn = (TextView) dialog.findViewById(R.id.tv_get_reward);
        
        TextView rewardText = (TextView) dialog.findViewById(R.id.tv_reward);
        rewardText.setText(StringUtils.htmlText(response.getRewardDesc()));
        
        ViewGroup answerRight = (ViewGroup) dialog.findViewById(R.id.tv_answer_right);
        TextView answerRightBtn = (TextView) dialog.findViewById(R.id.tv_answer_right_btn);
        ImageView answerRightIcon = (ImageView) dialog.findViewById(R.id.tv_answer_right_icon);
        TextView rewardDesc1 = (TextView) dialog.findViewById(R.id.tv_reward_desc_1);
        TextView videoLimitDesc = (TextView) dialog.findViewById(R.id.video_limit_desc);
        
        if (response.ad_info != null) {
            if (response.ad_info.btn_status == 0) {
                answerRight.setBackgroundResource(R.drawable.ad_dialog_unable_btn);
                answerRightBtn.setTextColor(App.getResColor(R.color.color_666666));
                answerRightIcon.setImageResource(R.drawable.reward_video_unable_icon);
            }
            
            String rewardDesc2 = response.ad_info.desc_2;
            // desc_2 shows only when it is non-empty; otherwise the line is removed from the
            // layout.
            rewardDesc1.setVisibility(TextUtils.isEmpty(rewardDesc2) ? View.GONE : View.VISIBLE);
            rewardDesc1.setText(StringUtils.htmlText(rewardDesc2));
        }
        
        ViewGroup progressBarWithdrawLayout = (ViewGroup) dialog.findViewById(R.id.progress_bar_withdraw_layout);
        if (response.cash_task_config != null) {
            bindWithdrawProgress(response);
        } else {
            progressBarWithdrawLayout.setVisibility(View.GONE);
        }
        
        // A positive streak shows the continue_reward multiplier with its HTML description and
        // pulses the text after 500 ms. Zero or less shows a fixed greeting.
        if (response.continue_correct_count > 0) {
            continueCorrectCount.setText("连对×" + response.continue_reward);
            continueCorrectTips.setText(StringUtils.htmlText(response.continue_reward_des));
            continueCorrectCount.postDelayed(() -> startScaleAnimation(continueCorrectCount), 500L);
        } else {
            continueCorrectCount.setText("恭喜您");
        }
        
        if (response.ad_info != null && !TextUtils.isEmpty(response.ad_info.desc_1)) {
            rewardHint.setVisibility(View.VISIBLE);
            rewardHint.setText(StringUtils.htmlText(response.ad_info.desc_1));
        } else {
            rewardHint.setVisibility(View.GONE);
        }
        
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rightBg.startAnimation(rotateAnim);
        
        // getAdType must be non-null here, since equals is called on it. play_time_limit shows a
        // fixed reduced-reward notice.
        if (response.getAdType().equals("play_time_limit")) {
            tipsText.setText("防沉迷提示：奖励减少，明天将恢复正常奖励哦");
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }
        
        answerRightBtn.setText(response.getBtnText());
        boolean isVip = AppUserInfoManager.getInstance().isNoRewardMode();
        
        // Dismissal by any button stops the spin and ends a running countdown, so ticks no longer
        // touch this dialog's views.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rightBg != null) {
                    rightBg.clearAnimation();
                }
                if (countdownSubscription != null) {
                    countdownSubscription.dispose();
                    countdownSubscription = null;
                }
            }
        });
        
        Runnable watchVideoAction = new Runnable() {
            @Override
            public void run() {
                AdPosition adPosition = response.getRewardVideoAd();
                if (adPosition == null) {
                    adPosition = AdHelper.getDefaultRewardVideoAd();
                }
                RewardVideoAdManager.getInstance().playRewardVideo((Activity) context, true, false, 
                        response.getVideoRewardInfo(), adPosition);
            }
        };
        
        answerRight.setVisibility(isVip ? View.GONE : View.VISIBLE);
        answerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing ad_info counts as enabled. Only an explicit btn_status of 0 blocks the
                // video.
                if (response.ad_info == null || response.ad_info.btn_status != 0) {
                    dialog.dismiss();
                    watchVideoAction.run();
                } else {
                    ToastUtils.postToast("今日已达领取上线，请明日再来");
                }
            }
        });
        
        // forceVideo decides whether leaving must go through the video. Otherwise callback runs
        // and must be non-null.
        getRewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (response.forceVideo()) {
                    watchVideoAction.run();
                } else {
                    callback.call();
                }
            }
        });
        
        // The ad area is bound before the countdown starts.
        bindAdPlaceholder(response);
        if (isVip) {
            getRewardBtn.setClickable(true);
            getRewardBtn.setVisibility(View.VISIBLE);
            getRewardBtn.setText(response.getNextBtnText());
        } else {
            AtomicInteger counter = new AtomicInteger(COUNTDOWN_SECONDS);
            countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(
                            tick -> onRightCountdownTick(counter, getRewardBtn, response, tick),
                            throwable -> logRightError(throwable)
                    );
        }
        return dialog;
    }

    /**
     * A repeat count of 1 plays the scale animation twice in total.
     */
    private void startScaleAnimation(TextView view) {
        if (view != null) {
            Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.scale_lian_dui);
            scaleAnim.setRepeatCount(1);
            view.startAnimation(scaleAnim);
        }
    }

    /**
     * Decrements, then tests. Ticks that leave 3, 2 or 1 keep the button hidden and unclickable.
     * Reaching 0 shows it with getNextBtnText, makes it clickable and disposes the stream.
     */
    private void onRightCountdownTick(AtomicInteger counter, TextView getRewardBtn, SubmitResponse response, Long tick) throws Exception {
        counter.getAndDecrement();
        if (counter.get() <= 0) {
            if (countdownSubscription != null) {
                countdownSubscription.dispose();
                countdownSubscription = null;
            }
            getRewardBtn.setClickable(true);
            getRewardBtn.setVisibility(View.VISIBLE);
            getRewardBtn.setText(response.getNextBtnText());
        } else {
            getRewardBtn.setVisibility(View.INVISIBLE);
            getRewardBtn.setClickable(false);
        }
    }

    private static void logRightError(Throwable throwable) throws Exception {
        Logcat.logError(throwable, "");
    }

    /**
     * Result after a reward video, returned unshown and closable only by its main area, which
     * dismisses and calls callback when set. It shows the score in coins and ad_info.desc_2 when
     * ad_info exists. The description comes from ad_info.desc_1, then from a non-empty
     * response.desc, and is otherwise hidden. The progress button opens the wallet page, through
     * login when needed.
     */
    public Dialog showGuessRewardVideoResult(SubmitResponse response, Action0 callback) {
        setupDialog(R.layout.dialog_guess_reward_video_result);
        if (dialog == null || context == null) return null;
        
        TextView rewardText = (TextView) dialog.findViewById(R.id.tv_reward);
        ViewGroup answerRight = (ViewGroup) dialog.findViewById(R.id.tv_answer_right);
        TextView desText = (TextView) dialog.findViewById(R.id.tv_reward_desc);
        View progressBtn = dialog.findViewById(R.id.withdraw_progress_btn);
        
        rewardText.setText("+" + response.score + "金币");
        TextView rewardDesc1 = (TextView) dialog.findViewById(R.id.tv_reward_desc_1);
        
        // Unlike showAnswerRightDialog, desc_2 is shown whenever ad_info exists, even when it is
        // empty.
        if (response.ad_info != null) {
            rewardDesc1.setVisibility(View.VISIBLE);
            rewardDesc1.setText(StringUtils.htmlText(response.ad_info.desc_2));
        } else {
            rewardDesc1.setVisibility(View.GONE);
        }
        
        ViewGroup progressBarWithdrawLayout = (ViewGroup) dialog.findViewById(R.id.progress_bar_withdraw_layout);
        if (response.cash_task_config != null) {
            bindWithdrawProgress(response);
        } else {
            progressBarWithdrawLayout.setVisibility(View.GONE);
        }
        
        progressBtn.setOnClickListener(v -> onGuessWithdrawClicked(v));
        
        if (response.ad_info != null) {
            desText.setVisibility(View.VISIBLE);
            desText.setText(StringUtils.htmlText(response.ad_info.desc_1));
        } else if (!TextUtils.isEmpty(response.desc)) {
            desText.setVisibility(View.VISIBLE);
            desText.setText(StringUtils.htmlText(response.desc));
        } else {
            desText.setVisibility(View.GONE);
        }
        
        answerRight.setOnClickListener(v -> onGuessRewardResultClicked(callback, v));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        bindAdPlaceholder(response);
        return dialog;
    }

    /**
     * Same login-then-wallet flow as onWithdrawProgressClicked. context must be an Activity.
     */
    private void onGuessWithdrawClicked(View v) {
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            LoginHelper.showLogin((Activity) context, loggedIn -> openLoginWithdraw(loggedIn));
        } else {
            MoreActivity.openWebViewWithTitle(context, "", NetWorkConfig.walletUrl);
        }
    }

    private void openLoginWithdraw(boolean loggedIn) {
        if (loggedIn) {
            MoreActivity.openWebViewWithTitle(context, "", NetWorkConfig.walletUrl);
        }
    }

    private void onGuessRewardResultClicked(Action0 callback, View v) {
        dismissDialog();
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * Same as showSubmitResult with no dismiss action.
     */
    public Dialog showSubmitResultDefault(SubmitResponse response, boolean isRight) {
        return showSubmitResult(response, null, isRight);
    }

    /**
     * Answer submit result returned unshown, dimmed 0.8 and closable only by its buttons. A right
     * answer shows continue and hides close; a wrong one does the reverse. Both buttons only
     * dismiss, so onDismiss, when given, runs from the dismiss listener along with stopping the
     * spin and the countdown. An inline ad fills the area unless isNoRewardMode is true, and 100
     * ms later an interstitial may follow.
     */
    public Dialog showSubmitResult(SubmitResponse response, Action0 onDismiss, boolean isRight) {
        setupDialog(R.layout.dialog_submit_result);
        if (dialog == null || context == null) return null;
        
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8F;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        ImageView rightBg = (ImageView) dialog.findViewById(R.id.iv_right_bg);
        TextView getRewardBtn = (TextView) dialog.findViewById(R.id.tv_answer_right_btn);
        View continueBtn = dialog.findViewById(R.id.tv_answer_right);
        View closeBtn = dialog.findViewById(R.id.dialog_close);
        ImageView dialogTitleTips = (ImageView) dialog.findViewById(R.id.dialog_title_tips);
        ImageView dialogHeader = (ImageView) dialog.findViewById(R.id.dialog_header);
        ViewGroup adPlaceholder = (ViewGroup) dialog.findViewById(R.id.ad_placeholder);
        
        TextView rewardText = (TextView) dialog.findViewById(R.id.tv_reward);
        rewardText.setText(StringUtils.htmlText(response.getRewardDesc()));
        
        if (isRight) {
            continueBtn.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.GONE);
        } else {
            continueBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.VISIBLE);
        }
        
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        rotateAnim.setInterpolator(new LinearInterpolator());
        
        if (rotateAnim != null) {
            rightBg.startAnimation(rotateAnim);
        } else {
            rightBg.setAnimation(rotateAnim);
            rightBg.startAnimation(rotateAnim);
        }
        
        getRewardBtn.setText(response.getBtnText());
        boolean isVip = AppUserInfoManager.getInstance().isNoRewardMode();
        
        // Every way out of the dialog passes here, so this is the one place where onDismiss is
        // called.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rightBg != null) {
                    rightBg.clearAnimation();
                }
                if (countdownSubscription != null) {
                    countdownSubscription.dispose();
                    countdownSubscription = null;
                }
                if (onDismiss != null) {
                    onDismiss.call();
                }
            }
        });
        
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        
        if (!isVip) {
            AdUnionHelper adUnionHelper = new AdUnionHelper(context, response, adPlaceholder, 
                    AdUnionHelper.TYPE_TEMPLATE, expend -> onAdLoaded(expend), () -> onNoAd());
            // Ad width is the screen width minus 36 dp and height is width × 0.656. At 1080 px
            // with 3 px per dp that gives 972 by 637, and the area is 2 dp taller, 643.
            int adWidth = App.screenWidth - UnitUtils.dp2px(context, 36);
            int adHeight = (int) (adWidth * adHeightRatio);
            adPlaceholder.getLayoutParams().height = UnitUtils.dp2px(context, 1.0F) * 2 + adHeight;
            adUnionHelper.setSize(adWidth, adHeight);
            adUnionHelper.show();
        } else {
            adPlaceholder.setVisibility(View.INVISIBLE);
        }
        
        // Hides the close view for about three seconds, whichever answer was given.
        AtomicInteger counter = new AtomicInteger(COUNTDOWN_SECONDS);
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        tick -> onSubmitCountdownTick(counter, isRight, closeBtn, tick),
                        throwable -> logSubmitError(throwable)
                );
        
        // The interstitial is attempted only when the response carries one and the user is not
        // ad-free. It uses the interstitial type and has no container view.
        RunUtils.runDelayed(100L, TimeUnit.MILLISECONDS, () -> showInterstitialAd(response, isVip));
        return dialog;
    }

    /**
     * While counting, the close view is INVISIBLE. At zero only a wrong answer shows it, so after
     * a right answer it stays INVISIBLE rather than GONE.
     */
    private void onSubmitCountdownTick(AtomicInteger counter, boolean isRight, View closeBtn, Long tick) throws Exception {
        counter.getAndDecrement();
        if (counter.get() <= 0) {
            if (countdownSubscription != null) {
                countdownSubscription.dispose();
                countdownSubscription = null;
            }
            if (!isRight) {
                closeBtn.setVisibility(View.VISIBLE);
            }
        } else {
            closeBtn.setVisibility(View.INVISIBLE);
        }
    }

    private static void logSubmitError(Throwable throwable) throws Exception {
        Logcat.logError(throwable, "");
    }

    /**
     * Passes the interstitial AdPosition with no container view and only a no-ad callback.
     * isNoRewardMode, read when the dialog was built, still blocks it.
     */
    private void showInterstitialAd(SubmitResponse response, boolean isVip) {
        AdPosition interstitialAd = response.getInterstitialAd();
        if (interstitialAd != null && !isVip) {
            new AdUnionHelper(context, response.getInterstitialAd(), 
                    null, AdUnionHelper.TYPE_INTERSTITIAL, null, () -> onNoAd()).show();
        }
    }

    /**
     * Video reward result returned unshown, dimmed 0.8 and closable only by its buttons. Continue
     * passes true and get reward passes false to callback after dismissing; close only dismisses.
     * redPacketAd feeds the inline ad unless isNoRewardMode is true. The countdown here changes no
     * views and just ends itself after four ticks.
     */
    public Dialog showGetRewardResult(String videoRewardInfo, AdPosition redPacketAd, Action1<Boolean> callback) {
        setupDialog(R.layout.dialog_get_reward_result);
        if (dialog == null || context == null) return null;
        
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        params.dimAmount = 0.8F;
        dialog.getWindow().setAttributes(params);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        ImageView rightBg = (ImageView) dialog.findViewById(R.id.iv_right_bg);
        View continueBtn = dialog.findViewById(R.id.tv_answer_right);
        View closeBtn = dialog.findViewById(R.id.dialog_close);
        ViewGroup adPlaceholder = (ViewGroup) dialog.findViewById(R.id.ad_placeholder);
        
        TextView rewardText = (TextView) dialog.findViewById(R.id.tv_reward);
        TextView getRewardBtn = (TextView) dialog.findViewById(R.id.tv_get_reward);
        rewardText.setText(StringUtils.htmlText(videoRewardInfo));
        
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        rotateAnim.setInterpolator(new LinearInterpolator());
        
        if (rotateAnim != null) {
            rightBg.startAnimation(rotateAnim);
        } else {
            rightBg.setAnimation(rotateAnim);
            rightBg.startAnimation(rotateAnim);
        }
        
        boolean isVip = AppUserInfoManager.getInstance().isNoRewardMode();
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rightBg != null) {
                    rightBg.clearAnimation();
                }
                if (countdownSubscription != null) {
                    countdownSubscription.dispose();
                    countdownSubscription = null;
                }
            }
        });
        
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                callback.call(true);
            }
        });
        
        getRewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                callback.call(false);
            }
        });
        
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        
        if (!isVip) {
            AdUnionHelper adUnionHelper = new AdUnionHelper(context, redPacketAd, adPlaceholder, 
                    AdUnionHelper.TYPE_TEMPLATE, expend -> onAdLoaded(expend), () -> onNoAd());
            int adWidth = App.screenWidth - UnitUtils.dp2px(context, 36);
            int adHeight = (int) (adWidth * adHeightRatio);
            adPlaceholder.getLayoutParams().height = UnitUtils.dp2px(context, 1.0F) * 2 + adHeight;
            adUnionHelper.setSize(adWidth, adHeight);
            adUnionHelper.show();
        } else {
            adPlaceholder.setVisibility(View.INVISIBLE);
        }
        
        AtomicInteger counter = new AtomicInteger(COUNTDOWN_SECONDS);
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        tick -> onGetRewardCountdownTick(counter, tick),
                        throwable -> logGetRewardError(throwable)
                );
        return dialog;
    }

    /**
     * Only decrements and disposes at zero. No view depends on it, and the dismiss listener also
     * disposes it early.
     */
    private void onGetRewardCountdownTick(AtomicInteger counter, Long tick) throws Exception {
        counter.getAndDecrement();
        if (counter.get() <= 0) {
            if (countdownSubscription != null) {
                countdownSubscription.dispose();
                countdownSubscription = null;
            }
        }
    }

    private static void logGetRewardError(Throwable throwable) throws Exception {
        Logcat.logError(throwable, "");
    }

    /**
     * Does nothing before any dialog has been built. Stops the pulse animator and drops its
     * listeners, then hides and dismisses the dialog. Dismissing fires the OnDismissListener that
     * the show method set, such as the timer cancel, countdown disposal or a caller callback.
     */
    public void dismissDialog() {
        if (dialog == null) return;
        
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.end();
            animatorSet.removeAllListeners();
        }
        
        dialog.hide();
        dialog.dismiss();
    }

    /**
     * Empty callback handed to AdUnionHelper for a loaded ad.
     */
    private static void onAdLoaded(AdExpend expend) {
    }

    /**
     * Empty callback handed to AdUnionHelper when no ad is available.
     */
    private static void onNoAd() {
    }

    /**
     * Empty; bindAdPlaceholder schedules it 500 ms after binding the ad area.
     */
    private static void onLoadDone() {
    }
}
