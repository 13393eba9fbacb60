/*
 * Binds one row per task for a cash-target screen through BaseQuickAdapter, which inflates the
 * single item layout and calls convert for each item. Each row shows the title, the reward amount,
 * complete_num/limit progress and a button whose image depends on the task's status. For status 0
 * a tap runs clickCallback and then acts on the suffix of task.action: _2 reports a video ad and
 * plays a reward video, _3 runs rewardCallback, and _1 and _4 do nothing more. For status 1 a tap
 * claims the reward through the API and shows a result dialog whose callback posts
 * HomeAblityEvent.
 */
package com.galmetra.adapter.recycler;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.galmetra.bean.SubmitResponse;
import com.galmetra.bean.Withdraw12Info;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.event.HomeAblityEvent;
import com.galmetra.helper.AdHelper;
import com.galmetra.helper.RewardVideoAdManager;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action0;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.StringUtils;
import com.galmetra.utils.ToastUtils;

import java.text.MessageFormat;
import java.util.List;

public class Withdraw12TaskAdapter extends BaseQuickAdapter<Withdraw12Info.List.TaskList, BaseViewHolder> {
    private Context context;
    private Action0 rewardCallback;
    /**
     * Supplies the type string sent with the video ad report.
     */
    private Withdraw12Info.List info;
    private Action0 clickCallback;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Withdraw12Info.List.TaskList item) {

        bindTaskView(helper, item);
    }

    /**
     * clickCallback is called without a null check, while rewardCallback is checked before use.
     */
    public Withdraw12TaskAdapter(Context context, Withdraw12Info.List info, List<Withdraw12Info.List.TaskList> data, Action0 rewardCallback, Action0 clickCallback) {
        super(R.layout.withdraw_12_yuan_task_item, data);
        this.context = context;
        this.info = info;
        this.clickCallback = clickCallback;
        this.rewardCallback = rewardCallback;
    }


    protected void bindTaskView(BaseViewHolder holdView, Withdraw12Info.List.TaskList task) {


        TextView text = holdView.getView(R.id.tv_withdraw_title);
        text.setText(StringUtils.safeString(task.title));
        text = holdView.getView(R.id.tv_withdraw_time);
        // MessageFormat fills {0} with task.money inside the fixed reward text.
        text.setText(MessageFormat.format("奖励{0}元", task.money));
        text = holdView.getView(R.id.tv_withdraw_schedule);
        // With complete_num 2 and limit 5 this shows "(2/5)".
        text.setText("(" + task.complete_num + "/" + task.limit + ")");
        ImageView btn = holdView.getView(R.id.task_state_btn);
        // Status 0 shows the go image, 1 the claim image, and every other value the completed
        // image.
        if (task.status == 0) {
            btn.setImageResource(R.drawable.list_btn_go_nor);
        } else if (task.status == 1) {
            btn.setImageResource(R.drawable.withdraw_12_list_btn_withdraw_com);
        } else {
            btn.setImageResource(R.drawable.withdraw_12_list_btn_wancheng);
        }
        // A fresh listener is set on each bind, so it captures this row's task rather than one
        // from a recycled holder.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.status == 0) {

                    clickCallback.call();

                    // The suffixes are checked in order with endsWith, and an action matching none
                    // of them does nothing after clickCallback.
                    if (task.action.endsWith("_1")) {

                    } else if (task.action.endsWith("_2")) {
                        // Reports with info.type, the task action and an empty string. A
                        // successful response is passed to showRewardVideo, and a failure is only
                        // logged.
                        ApiClient.INSTANCE.getApiService()
                                .reportVideoAd(info.type, task.action, "")
                                .compose(RxSchedulers.ioToMain())
                                .subscribe((model) -> {
                                    showRewardVideo(model);
                                }, (e) -> {
                                    Logger.e(e, "show");
                                });
                    } else if (task.action.endsWith("_3")) {
                        if (rewardCallback != null) {
                            rewardCallback.call();
                        }

                    } else if (task.action.endsWith("_4")) {

                    }
                } else if (task.status == 1) {
                    clickCallback.call();
                    // Only status 1 reaches the claim call; any other value besides 0 ignores the
                    // tap entirely.
                    ApiClient.INSTANCE.getApiService().claimCashAimReward(task.action).compose(RxSchedulers.ioToMain())
                            .subscribe((model) -> {
                                showRewardDialog(model);
                            }, (e) -> {
                                ToastUtils.showError(e);
                            });
                }
            }

            // The response items are cast to SubmitResponse, and the default reward video position
            // is used when the response gives none. The context is cast to Activity for the
            // player.
            private void showRewardVideo(BaseResponseModel model) throws Exception {
                AdPosition adPosition = ((SubmitResponse) model.items).getRewardVideoAd();
                if (adPosition == null) {
                    adPosition = AdHelper.getDefaultRewardVideoAd();
                }

                RewardVideoAdManager.getInstance().playRewardVideo((Activity) context, false, false, ((SubmitResponse) model.items).getVideoRewardInfo(), adPosition);
            }

            // The dialog's callback posts HomeAblityEvent on the bus and does nothing else.
            private void showRewardDialog(BaseResponseModel model) throws Exception {

                CustomDialog.create(context).showResultRedPacketDialog(((SubmitResponse) model.items), new Action0() {
                    @Override
                    public void call() {
                        BusProvider.post(new HomeAblityEvent());
                    }
                }).show();
            }
        });


    }

}
