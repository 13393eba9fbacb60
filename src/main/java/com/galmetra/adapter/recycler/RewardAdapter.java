/*
 * Renders lottery and withdrawal entries in a RecyclerView using two row layouts: progress rows
 * and countdown rows. getItemViewType maps each entry's type string to 0, 1 or 2.
 * onCreateViewHolder inflates the first layout for 0 and the second for 1 and 2, and
 * onBindViewHolder dispatches through the same mapping, so each holder cast matches its layout. A
 * countdown row keeps a CountDownTimer on its holder, and every bind cancels and replaces that
 * timer. It can also show a pulsing guide image whose AnimatorSet is kept in the image's tag so
 * hideGuide can stop it. Button taps call the shared API client and report back through toasts,
 * dialogs or a RefreshUserInfoEvent on the bus.
 */
package com.galmetra.adapter.recycler;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.activity.MoreActivity;
import com.galmetra.bean.LotteryInfo;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.control.util.DateUtils;
import com.galmetra.event.RefreshUserInfoEvent;
import com.galmetra.network.ApiClient;
import com.galmetra.network.NetWorkConfig;
import com.galmetra.network.RxSchedulers;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.SPK;
import com.galmetra.utils.ToastUtils;

import java.util.List;

/**
 * The list is kept by reference and is not copied. A null list yields zero items, and any position
 * it is asked about gets type 0.
 */
public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LotteryInfo> items;
    private Context context;


    public RewardAdapter(List<LotteryInfo> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Fills a type-0 row. Both the title and the toast show need_num minus finish_num, so need 10
     * and finished 3 shows 7. The progress bar uses need_num as its max and finish_num as its
     * progress. Tapping the button only toasts the remaining count and sends no request.
     */
    private void bindLotteryItem(RecyclerView.ViewHolder holder, int position) {

        ViewHolder1 holdView = (ViewHolder1) holder;
        LotteryInfo info = items.get(position);
        // A null entry returns early, so a recycled holder keeps the text and listeners from its
        // previous row.
        if (info == null) {
            return;
        }
        String left = (info.need_num - info.finish_num) + "";
        String tips = String.format(context.getResources().getString(R.string.get_reward_text_4), left);
        holdView.title.setText(tips);

        holdView.progress.setMax(info.need_num);
        holdView.progress.setProgress(info.finish_num);
        holdView.button.setBackgroundResource(R.drawable.withdraw_btn_txt);
        holdView.extractTips.setText(info.desc);
        // Listeners are set again on every bind so each lambda captures this position's info, not
        // that of the row the holder last showed.
        holdView.extractTips.setOnClickListener(v -> {
            MoreActivity.openWebViewWithTitle(context, "", NetWorkConfig.rotaryTableUrl);
        });

        holdView.button.setOnClickListener((View v) -> {
            ToastUtils.postToast("还差" + (info.need_num - info.finish_num) + "首即可提现");
        });
    }


    /**
     * Runs only while the guide is visible. It cancels the AnimatorSet that showGuide stored in
     * the tag; without that cancel, the infinitely repeating scale animators would keep running on
     * a hidden view.
     */
    private void hideGuide(ViewHolder2 holdView) {
        if (holdView.guideImage.getVisibility() == View.VISIBLE) {
            holdView.guideImage.clearAnimation();
            if (holdView.guideImage.getTag() instanceof Animator) {
                ((Animator) holdView.guideImage.getTag()).cancel();
            }
            holdView.guideImage.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a type-1 or type-2 row. need_time is a count of seconds. The title uses one format
     * string with only the time for go_lottery, and for every other type a second format string
     * that takes the score and then the time.
     */
    private void bindCountdownItem(RecyclerView.ViewHolder holder, int position) {

        ViewHolder2 holdView = (ViewHolder2) holder;
        LotteryInfo info = items.get(position);
        if (info == null) {
            return;
        }
        String time = DateUtils.formatSeconds(info.need_time);
        String tips = "";
        if ("go_lottery".equals(info.type)) {
            tips = String.format(context.getResources().getString(R.string.withdraw_type_1_tips), time);
        } else {
            tips = String.format(context.getResources().getString(R.string.withdraw_type_2_tips), info.score, time);
        }
        holdView.title.setText(tips);


        // When no time remains, any timer left from an earlier bind of this holder is stopped, so
        // it cannot keep rewriting this row's title.
        if (info.need_time <= 0) {
            if (holdView.countDownTimer != null) {
                holdView.countDownTimer.cancel();
                holdView.countDownTimer = null;
            }

        } else {
            // 开始倒计时,倒计时每隔一秒会调用一次
            if (holdView.countDownTimer != null) {
                holdView.countDownTimer.cancel();
                holdView.countDownTimer = null;
            }
            // Converts seconds to milliseconds and ticks every second. For need_time 90 the timer
            // runs for 90000 ms. A tick at 89400 ms left shows 89, because the division by 1000
            // truncates.
            holdView.countDownTimer = new CountDownTimer(info.need_time * 1000, 1000) {
                // 每隔countDownInterval毫秒会回调一次onTick()方法
                @Override
                public void onTick(long millisUntilFinished) {

                    String time = DateUtils.formatSeconds(millisUntilFinished / 1000);

                    String tips = "";
                    if ("go_lottery".equals(info.type)) {
                        tips = String.format(context.getResources().getString(R.string.withdraw_type_1_tips), time);
                    } else {
                        tips = String.format(context.getResources().getString(R.string.withdraw_type_2_tips), info.score, time);
                    }
                    holdView.title.setText(tips);
                }

                // 倒计时完成时被调用
                @Override
                public void onFinish() {
                    // On finish this only posts a refresh event; the title keeps the text from the
                    // last tick.
                    BusProvider.post(new RefreshUserInfoEvent());
                }
            };
            holdView.countDownTimer.start();
        }


        holdView.progress.setMax(info.need_num);
        holdView.progress.setProgress(info.finish_num);

        // lottery_draw rows get the third button drawable, and go_lottery rows the second.
        if ("lottery_draw".equals(info.type)) {
            holdView.button.setBackgroundResource(R.drawable.withdraw_btn_txt3);
        } else {
            holdView.button.setBackgroundResource(R.drawable.withdraw_btn_txt2);
        }

        // The guide is hidden first on every tap. go_lottery fetches the lottery list and opens a
        // dialog whose callback posts a refresh event. Any other type calls drawLottery with the
        // type, need_num as a string and money, then toasts the server's message. Errors on either
        // path go to ToastUtils.showError.
        holdView.button.setOnClickListener(v -> {
            hideGuide(holdView);
            if ("go_lottery".equals(info.type)) {
                ApiClient.INSTANCE.getApiService().fetchLotteryList().compose(RxSchedulers.ioToMain())
                        .subscribe((model) -> {


                            CustomDialog.create(context)
                                    .showLotteryDialog(info, model.items, () -> {
                                        BusProvider.post(new RefreshUserInfoEvent());
                                    }).show();
                        }, e -> {
                            ToastUtils.showError(e);
                        });
            } else {
                ApiClient.INSTANCE.getApiService().drawLottery(info.type, String.valueOf(info.need_num), info.money)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe((model) -> {
                            ToastUtils.postToast(model.message);
                        }, e -> {
                            ToastUtils.showError(e);
                        });
            }
        });

        // This runs on every bind of a countdown row. The guide is shown only when onceFlag
        // returns false for this key.
        boolean guideShown = SPK.onceFlag("show_guide_lottery");
        if (!guideShown) {
            showGuide(holdView);
        }
    }

    /**
     * Pulses the guide on both axes from scale 1 to 1.15 and back, repeating without end.
     * bringToFront keeps it drawn above its siblings.
     */
    private void showGuide(ViewHolder2 holdView) {
        holdView.guideImage.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set is stored in the tag so hideGuide can find it and cancel it later.
        holdView.guideImage.setTag(animatorSet);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(holdView.guideImage, "scaleX", 1f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(holdView.guideImage, "scaleY", 1f, 1.15f, 1.0f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        // The duration applies to each child animator, so one cycle from 1 to 1.15 and back takes
        // 500 ms, decelerating over the whole cycle.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY);
        holdView.guideImage.bringToFront();
        animatorSet.start();
    }


    /**
     * A null list and the type "lottery" give 0, go_lottery gives 1, lottery_draw gives 2, and any
     * other or null type string falls back to 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (items == null) {
            return 0;
        }

        String type = items.get(position).type;

        if ("lottery".equals(type)) {
            return 0;
        } else if ("go_lottery".equals(items.get(position).type)) {
            return 1;
        } else if ("lottery_draw".equals(items.get(position).type)) {
            return 2;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same mapping that onCreateViewHolder received, so case 0 always gets a
        // ViewHolder1 and cases 1 and 2 a ViewHolder2.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                bindLotteryItem(holder, position);
                break;
            case 1:
            case 2:
                bindCountdownItem(holder, position);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 or 2 gets the first layout, matching the fallback in
        // getItemViewType.
        switch (viewType) {
            case 1:
            case 2:
                return new ViewHolder2(LayoutInflater.from(context).inflate(R.layout.withdraw_item_type_2, parent, false));
            default:
                return new ViewHolder1(LayoutInflater.from(context).inflate(R.layout.withdraw_item_type_1, parent, false));
        }
    }

    /**
     * Holds the views of the first layout, which are looked up once per inflated view.
     */
    public final class ViewHolder1 extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageButton button;
        public ProgressBar progress;
        public TextView extractTips;

        public ViewHolder1(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_task_title);
            button = (ImageButton) view.findViewById(R.id.ib_task_btn);
            progress = (ProgressBar) view.findViewById(R.id.task_progress);
            extractTips = (TextView) view.findViewById(R.id.tv_extract_tips);
        }
    }

    /**
     * Like ViewHolder1 but for the countdown layout, with a guide image instead of the tips text.
     */
    public final class ViewHolder2 extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageButton button;
        public ProgressBar progress;
        public ImageView guideImage;
        /**
         * Null until a bind with need_time above zero; it belongs to the holder, so it follows the
         * view across rebinds.
         */
        public CountDownTimer countDownTimer = null;

        public ViewHolder2(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_task_title);
            button = (ImageButton) view.findViewById(R.id.ib_task_btn);
            progress = (ProgressBar) view.findViewById(R.id.task_progress);
            guideImage = (ImageView) view.findViewById(R.id.img_guide_item);
        }
    }
}
