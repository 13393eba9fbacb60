/*
 * A tappable combo red-packet widget whose behaviour is set by bind(). With no data it hides
 * itself. With a positive countdown it shows a cooling shade and ticks once a second before
 * running the submit callback. Otherwise it counts user taps into a progress bar. Taps submit the
 * current count to the server when it reaches click_interval and again when the bar fills, and
 * further taps are ignored until the next bind. submitCombo shows the outcome by reward type: a
 * floating coin label, a result dialog, or the cooling shade, then hands control back through the
 * supplied callbacks.
 */
package com.galmetra.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.galmetra.App;
import com.galmetra.bean.HomeAbility;
import com.galmetra.bean.SubmitResponse;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.control.util.UnitUtils;
import com.galmetra.event.RefreshUserInfoEvent;
import com.galmetra.helper.MediaPlayerHelper;
import com.galmetra.listener.LoginHelper;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action0;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.BaseDataParse;
import com.galmetra.utils.RunUtils;
import com.galmetra.utils.RxView;
import com.galmetra.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 连续红包view
 */

public class ComboRedView extends RelativeLayout {
    /**
     * Kept for the dialog shown on a red-packet reward.
     */
    private Context context;
    private android.widget.ProgressBar progressBar;
    private ViewGroup rootView;
    private ImageView coolingShadeImage;
    private ViewGroup coolingShadeLayout;
    private TextView coolingTimeText;
    private TextView rewardTitle;

    /**
     * Taps counted since the last bind or the last full bar; the count also fills the progress bar
     * and is sent to the server.
     */
    private int clickCount;

    /**
     * Gate for tap counting: bind sets it and a full bar clears it, so taps after a full bar do
     * nothing until the next bind.
     */
    private boolean comboActive;

    /**
     * Handle of the countdown ticker; its own last tick disposes it.
     */
    private Disposable countdownDisposable;

    private Runnable submitCallback;
    private Runnable afterRewardAction;

    public ComboRedView(Context context) {
        this(context,null);
    }

    public ComboRedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate( R.layout.layout_combo_red,this);
        rootView = findViewById(R.id.combo_red_view);
        progressBar = findViewById(R.id.progress_bar);
        coolingShadeLayout = findViewById(R.id.cooling_shade_layout);
        coolingShadeImage  = findViewById(R.id.cooling_shade_image);
        coolingTimeText    = findViewById(R.id.cooling_time);
        rewardTitle        = findViewById(R.id.reward_title);
    }

    /**
     * The countdown subscription goes into the caller's disposable container, so the caller can
     * end it with its own lifecycle.
     */
    public void bind(CompositeDisposable disposable, final HomeAbility.ContinueRed red, final Runnable submitCallback, Runnable afterRewardAction) {
        this.afterRewardAction = afterRewardAction;
        this.submitCallback = submitCallback;
        if (null == red) {
            setVisibility(GONE);
        } else {
            comboActive = true;
            setVisibility(VISIBLE);
            // A rebind replaces the previous countdown, so only one ticker runs.
            if (countdownDisposable != null) countdownDisposable.dispose();
            // A positive countdown means the reward is cooling: the shade covers the view and the
            // tap branch below is not set up in this bind.
            if (red.countdown > 0) {
                coolingShadeLayout.setVisibility(VISIBLE);
                // A clickable shade consumes touches in its area, so they do not reach the views
                // beneath it.
                coolingShadeLayout.setClickable(true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitUtils.dp2px(getContext(), 64));
                coolingShadeImage.setLayoutParams(layoutParams);

                // interval emits 0, 1, 2, ... starting one second after subscribing. With
                // countdown 3 the text shows 3s, 2s, 1s, and the fourth tick schedules
                // submitCallback one second later and stops the timer.
                disposable.add(countdownDisposable = Observable.interval(1l, TimeUnit.SECONDS)
                                                               .compose(RxSchedulers.ioToMain())
                                                               .subscribe(new Consumer<Long>() {
                                                                   @Override
                                                                   public void accept(Long tick) throws Exception {
                                                                       long countdownSeconds = red.countdown - tick;

                                                                       if (countdownSeconds > 0) {
                                                                           coolingTimeText.setText(countdownSeconds + "s");
                                                                       } else {
                                                                           RunUtils.runDelayed(1, TimeUnit.SECONDS, () -> {
                                                                               submitCallback.run();
                                                                           });
                                                                           // Disposing inside the callback stops further ticks;
                                                                           // the field is already assigned because the first
                                                                           // tick comes a second after subscribe returns.
                                                                           countdownDisposable.dispose();
                                                                       }
                                                                   }
                                                               }));
            } else {
                // The bar fills at click_count taps, the same count that triggers the final submit
                // below.
                progressBar.setMax(red.click_count);
                coolingShadeLayout.setVisibility(GONE);

                // throttleFirst passes the first tap and drops others within the next 100 ms, so a
                // rapid double tap counts once.
                RxView.clicks(rootView)
                      .throttleFirst(100, TimeUnit.MILLISECONDS)
                      .subscribe((object) -> {
                          if(AppUserInfoManager.getInstance().isNotLoggedIn()){
                              // Requires the view's context to be an Activity; logged-out taps
                              // open login and are not counted.
                              LoginHelper.login((Activity) getContext());
                              return;
                          }
                          if (comboActive) {
                              clickCount++;
                              progressBar.setProgress(clickCount);
                              // The middle submit happens once, when the count equals
                              // click_interval, and carries no callback: with click_count 10 and
                              // click_interval 5, tap 5 submits 5 and tap 10 submits 10.
                              if (clickCount == red.click_interval) {
                                  submitCombo(red,null);
                              }
                              // click_count must be non-zero, or the int modulo throws
                              // ArithmeticException.
                              if (clickCount % red.click_count == 0) {
                                  // The bar is cleared after 350 ms so the full bar stays visible
                                  // briefly.
                                  RunUtils.runDelayed(350, TimeUnit.MILLISECONDS, new Runnable() {
                                      @Override
                                      public void run() {
                                          progressBar.setProgress(0);
                                      }
                                  });
                                  // submitCombo reads clickCount when called, so it sends the full
                                  // count before the reset on the next line.
                                  submitCombo(red,submitCallback);
                                  clickCount = 0;
                                  comboActive = false;
                              }
                          }
                      });
                rootView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v == null) {
                            return false;
                        }
                        if(event.getAction()==MotionEvent.ACTION_DOWN){
                            Animation animation = AnimationUtils.loadAnimation(App.getAppContext(), R.anim.but_scale_down);
                            v.startAnimation(animation);
                        }
                        if(event.getAction()==MotionEvent.ACTION_UP){
                            Animation animation = AnimationUtils.loadAnimation(App.getAppContext(), R.anim.but_scale_up);
                            v.startAnimation(animation);
                            MediaPlayerHelper.getSharedInstance().playRawResource(R.raw.click);
                        }
                        // Returning false leaves the touch unconsumed, so the view's normal click
                        // handling still runs after the press animation.
                        return false;
                    }
                });
            }
        }
    }

    private void submitCombo(HomeAbility.ContinueRed red,final Runnable submitCallback) {
        // Sends the round and the tap count as they are at call time.
        ApiClient.INSTANCE.getApiService().submitContinueRedReward(red.rounds, clickCount)
                .compose(RxSchedulers.ioToMain())
                .subscribe((model)->{
                        SubmitResponse submitResponse = model.items;
                        // Runs for every successful response but cooling, before the reward type is
                        // checked; the cooling branch runs it once the shade shows.
                        if (submitCallback!=null && 3 != submitResponse.continue_red_reward_type){
                            submitCallback.run();
                        }

                        // 1: 金币, 2: 红包, 3: 冷却中
                        if (1 ==submitResponse.continue_red_reward_type){
                            rewardTitle.setVisibility(View.VISIBLE);
                            // The label, afterRewardAction and the user-info refresh run only when
                            // the score parses to more than zero.
                            if (BaseDataParse.parseInt(submitResponse.score)>0){
                                rewardTitle.setText(   "+" + submitResponse.score+"金币");
                                // The label rises by 80 percent of this view's height, less its
                                // own height.
                                animateRewardFloat(rewardTitle, (int) (getHeight() * 0.8f), new Runnable() {
                                    @Override
                                    public void run() {
                                        rewardTitle.setVisibility(View.GONE);
                                        afterRewardAction.run();
                                        BusProvider.post(new RefreshUserInfoEvent());
                                    }
                                });
                            }
                    }else if (2 ==submitResponse.continue_red_reward_type){
                        // The dialog gets an empty callback, so closing it triggers nothing here.
                        CustomDialog.create(context).showDoubleResultDialog(submitResponse, red.type, new Action0() {
                            @Override
                            public void call() {
                            }
                        }).show();
                    }else if (3==submitResponse.continue_red_reward_type){
                        // Cooling: the shade shows and blocks taps, but no countdown starts until
                        // a later bind brings a countdown.
                        coolingShadeLayout.setVisibility(VISIBLE);
                        coolingShadeLayout.setClickable(true);
                        if (submitCallback!=null){
                            submitCallback.run();
                        }
                        ToastUtils.showStayToast("连续红包冷却中，\n 请稍后再来领取吧");
                    }
                },(e)->{
                    Logger.e(e,"show");
                    ToastUtils.showError(e);
                    // On failure the callback still runs, so the caller is not left waiting; the
                    // middle submit passes null and skips this.
                    if (submitCallback!=null){
                        submitCallback.run();
                    }
                });
    }
    private void animateRewardFloat(final View target, int distance, final Runnable endAction) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Ends at -distance + height: for a 200 px view and a 40 px label, distance 160 gives a
        // final translationY of -120.
        ObjectAnimator translation = ObjectAnimator.ofFloat(target, "translationY", 0f, -distance + target.getHeight());
        ObjectAnimator fade = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
        // Rise and fade run together over 1.5 s with an ease-in-out curve.
        animatorSet.setDuration(1500L);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(translation, fade);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The target is hidden once the fade ends, and then endAction runs.
                target.setVisibility(View.INVISIBLE);
                endAction.run();
            }
        });
        target.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    public void clear() {
    }
}
