/*
 * Builds a task list whose first row is a sign-in card and whose other rows are daily tasks, so
 * adapter position p greater than 0 shows dailyTasks[p - 1]. The sign-in card holds a horizontal
 * nested RecyclerView backed by a SignInAdapter over a list the holder owns. setSignInData stores
 * the card's data, and bindSignIn copies it into that list. A tap on either row type first sends
 * users who are not logged in to login. Otherwise it calls reportVideoAd and passes the response's
 * ad position, or AdHelper's default, with its reward info to RewardVideoAdManager to play a
 * reward video.
 */
package com.galmetra.adapter.recycler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.logger.Logger;
import com.galmetra.bean.SubmitResponse;
import com.galmetra.bean.Task;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.bwguesssong.R;
import com.galmetra.helper.AdHelper;
import com.galmetra.helper.RewardVideoAdManager;
import com.galmetra.listener.LoginHelper;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.ImageLoaderHelper;
import com.galmetra.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Task.DailyTaskListBean> dailyTasks;

    /**
     * Set only through setSignInData; it supplies the card's button image and the type and action
     * sent when the button is tapped.
     */
    Task.SignInListBean signInBean;
    private List<Task.SignInListBean.SignListBean> signList;
    private String signTitle;
    private String signTip;

    public DailyTaskAdapter(Context context, List<Task.DailyTaskListBean> dailyTasks) {
        this.context = context;
        this.dailyTasks = dailyTasks;
    }

    /**
     * Stores the values without notifying the adapter, so the card shows them only on its next
     * bind.
     */
    public void setSignInData(Task.SignInListBean signInBean,String signTitle,String tip, List<Task.SignInListBean.SignListBean> signLists){
        signList = signLists;
        this.signInBean = signInBean;
        this.signTip = tip;
        this.signTitle = signTitle;
    }


    @Override
    public int getItemCount() {
        // The sign-in row always counts, so the count is at least 1: null tasks give 1 row, and
        // three tasks give 4.
        return dailyTasks != null ? 1 + dailyTasks.size() : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (position == 0) {
            // Any exception thrown while binding the card, such as one from a null signInBean, is
            // caught and dropped, and the card keeps the views it had.
            try{
                bindSignIn(holder);
            }catch (Exception e){

            }
        } else {
            bindDailyTask(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Falls back to the parent's context when the adapter was built with a null one;
        // SignInHolder's constructor relies on this field.
        if (context == null) {
            context = parent.getContext();
        }

        // Type 0 is only ever returned for position 0, so exactly one SignInHolder is bound at a
        // time.
        if (viewType == 0) {
            View signInView = LayoutInflater.from(context).inflate(R.layout.daily_sign_item, parent, false);
            return new SignInHolder(signInView);
        }

        View dailyTaskView = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);
        return new NormalHolder(dailyTaskView);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    private void bindSignIn(RecyclerView.ViewHolder holder) {

        // Until setSignInData supplies a list, the card is left with its layout defaults.
        if (signList == null) return;

        SignInHolder signInHolder = (SignInHolder) holder;
        signInHolder.signTitleText.setText(signTitle);
        // Clears and refills the list the holder handed to SignInAdapter, then notifies that
        // adapter to redraw the day items.
        signInHolder.signItems.clear();
        signInHolder.signItems.addAll(signList);
        signInHolder.signAdapter.notifyDataSetChanged();
        // An image from sign_btn takes priority; otherwise the default claim drawable is shown.
        if(!TextUtils.isEmpty(signInBean.sign_btn)){
            ImageLoaderHelper.getInstance().displayImage(signInHolder.rewardButton,signInBean.sign_btn);
        }else{
            signInHolder.rewardButton.setImageResource(R.drawable.icon_zb_btn_lq);
        }
        signInHolder.rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
                    LoginHelper.login((Activity) context);
                    return;
                }
                // An empty action means there is nothing to claim yet, so a toast asks the user to
                // wait instead of calling the server.
                if(signInBean != null && !TextUtils.isEmpty(signInBean.action)){
                    ApiClient.INSTANCE.getApiService().reportVideoAd(signInBean.type, signInBean.action,"")
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(this::handleRewardResponse, e -> Logger.e(e, "show"));
                }else{
                    ToastUtils.postToast("未到领奖时间，请稍后");
                }
            }

            // Unlike the daily-task handler, this one sets the task event name to the sign-in type
            // before the video plays.
            private void handleRewardResponse(BaseResponseModel model) throws Exception {
                // The cast requires the response's items to be a SubmitResponse.
                AdPosition position = ((SubmitResponse) model.items).getRewardVideoAd();
                if (position == null) {
                    position = AdHelper.getDefaultRewardVideoAd();
                }
                RewardVideoAdManager manager = RewardVideoAdManager.getInstance();
                manager.setTaskEventName(signInBean.type);

                manager.playRewardVideo((Activity) context, false, false, ((SubmitResponse) model.items).getVideoRewardInfo(), position);
            }

        });

    }

    private void bindDailyTask(RecyclerView.ViewHolder holder, int position) {

        if (dailyTasks == null) return;

        NormalHolder taskHolder = (NormalHolder) holder;
        // The offset skips the sign-in row: position 1 shows task 0, and position 3 shows task 2.
        final Task.DailyTaskListBean task = dailyTasks.get(position - 1);
        taskHolder.taskTitle.setText(task.title);
        taskHolder.rewardText.setText("x" + task.score);
        taskHolder.progressText.setText(task.finish_num + "");
        taskHolder.progressTotalText.setText("/" + task.need_num);
        // The bar's maximum is need_num, and progress above it is clamped, so 7 done out of 5
        // gives a full bar while the text reads 7/5.
        taskHolder.progressBar.setMax(task.need_num);

        if(task.finish_num > task.need_num){
            taskHolder.progressBar.setProgress(task.need_num);
        }else{
            taskHolder.progressBar.setProgress(task.finish_num);
        }

        taskHolder.coinIcon.setBackgroundResource(R.drawable.task_daily_coin_icon);

        // A server icon overrides the status drawables: status 1 shows the claim drawable, 2 the
        // claimed drawable, and any other value the not-complete one.
        if(!TextUtils.isEmpty(task.icon)){
           ImageLoaderHelper.getInstance().displayImage(taskHolder.taskButton,task.icon);
        }else{
            if (task.status == 1) {
                taskHolder.taskButton.setImageResource(R.drawable.icon_zb_btn_lq);
            } else if (task.status == 2) {
                taskHolder.taskButton.setImageResource(R.drawable.btn_ylq_new);
            } else {
                taskHolder.taskButton.setImageResource(R.drawable.not_complete);
            }
        }

        taskHolder.taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
                    //未登录 点击做任务
                    LoginHelper.login((Activity) context);
                    return;
                }
                // Status 0 shows the task's tips, or a default hint to finish the task first.
                // Status 2 shows a message that the reward was already claimed today. Any other
                // status, including 1, requests the reward video.
                if (task.status == 0) {
                    if(!TextUtils.isEmpty(task.tips)){
                        ToastUtils.postToast(task.tips);
                    }else{
                        ToastUtils.postToast("需要先完成任务哦~");
                    }
                } else if (task.status == 2) {
                    ToastUtils.postToast("今日已领取，明日再来吧~");
                } else {
                    ApiClient.INSTANCE.getApiService().reportVideoAd(task.type, task.action,"")
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(this::handleRewardResponse, e ->Logger.e(e, "show"));
                }
            }

            // Uses the same fallback as the sign-in handler: the response's ad position, or
            // AdHelper's default when it is null.
            private void handleRewardResponse(BaseResponseModel model) throws Exception {
                AdPosition position = ((SubmitResponse) model.items).getRewardVideoAd();
                if (position == null) {
                    position = AdHelper.getDefaultRewardVideoAd();
                }
                RewardVideoAdManager manager = RewardVideoAdManager.getInstance();

                manager.playRewardVideo((Activity) context, false, false , ((SubmitResponse) model.items).getVideoRewardInfo(), position);
            }

        });
    }


    public final class NormalHolder extends RecyclerView.ViewHolder {

        public ImageView taskButton;
        public TextView progressText;
        public TextView progressTotalText;
        public ProgressBar progressBar;
        public TextView taskTitle;
        public TextView rewardText;
        public ImageView coinIcon;

        public NormalHolder(@NonNull View itemView) {
            super(itemView);
            taskButton = itemView.findViewById(R.id.ib_task_btn);
            progressText = itemView.findViewById(R.id.tv_progress);
            progressTotalText = itemView.findViewById(R.id.tv_progress_all);
            taskTitle = itemView.findViewById(R.id.tv_task_title);
            rewardText = itemView.findViewById(R.id.tv_reward_num);
            coinIcon = itemView.findViewById(R.id.iv_coin_icon);
            progressBar = itemView.findViewById(R.id.task_progress);
        }
    }

    /**
     * Each holder creates its own nested SignInAdapter once and keeps the list that bindSignIn
     * refills.
     */
    public final class SignInHolder extends RecyclerView.ViewHolder {

        public ImageView rewardButton;
        public TextView signTitleText;
        public RecyclerView signRecycler;
        public ImageView signCoinIcon;
        public SignInAdapter signAdapter;

        public List<Task.SignInListBean.SignListBean> signItems;

        public SignInHolder(@NonNull View itemView) {
            super(itemView);
            rewardButton = itemView.findViewById(R.id.iv_get_reward);
            signTitleText = itemView.findViewById(R.id.tv_sign_title);
            signRecycler = itemView.findViewById(R.id.sign_recycler);
            signCoinIcon = itemView.findViewById(R.id.iv_coin_icon);
            signItems = new ArrayList<>();
            // Reads the outer adapter's context, which is already set when onCreateViewHolder
            // builds this holder.
            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            signRecycler.setLayoutManager(manager);
            signAdapter = new SignInAdapter(context, signItems);
            signRecycler.setAdapter(signAdapter);
        }

    }

}
