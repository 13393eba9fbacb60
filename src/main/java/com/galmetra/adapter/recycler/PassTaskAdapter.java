/*
 * Lists level tasks as rows with progress bars and reward buttons, followed by one extra footer
 * row that tells how many tasks the next level needs. getItemViewType maps each task's type string
 * to a row layout, and onBindViewHolder routes the row to the bind method for that layout. A
 * button click sends a logged-out user to login, refuses with a toast while the task's status is
 * not 1, and otherwise calls claimCgTaskReward. cg_task_guafen rows claim at once. Extract and
 * cg_task_win rows first show a reward dialog whose choice decides between a plain claim and a
 * "double" claim that ends in a reward video. The footer reads the Task passed to setCurrentTask.
 */
package com.galmetra.adapter.recycler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.bean.SubmitResponse;
import com.galmetra.bean.Task;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.event.RefreshUserInfoEvent;
import com.galmetra.helper.AdHelper;
import com.galmetra.helper.RewardVideoAdManager;
import com.galmetra.listener.LoginHelper;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action1;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.ImageLoaderHelper;
import com.galmetra.utils.StringUtils;
import com.galmetra.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PassTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Supplies next_cg_task_num for the footer row; it stays null until setCurrentTask is called.
     */
    private Task currentTask;

    /**
     * The footer row is not in this list; it takes position taskList.size().
     */
    private List<Task.CgTaskListBean> taskList;

    public PassTaskAdapter(Context context, List<Task.CgTaskListBean> list) {
        this.context = context;
        this.taskList = list;
    }

    /**
     * Formats R.string.next_level_desc with next_cg_task_num. With no current task the text view
     * keeps whatever the layout or an earlier bind left there.
     */
    private void bindNextLevelItem(RecyclerView.ViewHolder holder) {
        NextLevelHolder nextLevelHolder = (NextLevelHolder) holder;
        if (currentTask != null) {
            nextLevelHolder.descText.setText(String.format(context.getResources().getString(R.string.next_level_desc), currentTask.next_cg_task_num));
        }
    }

    /**
     * Unlike the other claim rows, a click here claims straight away with an empty third argument,
     * so there is no double-reward choice and no video.
     */
    private void bindGuaFenItem(RecyclerView.ViewHolder holder, int pos) {
        final GuaFenHolder guaFenHolder = (GuaFenHolder) holder;
        final Task.CgTaskListBean item = taskList.get(pos);
        guaFenHolder.titleText.setText(item.title);
        guaFenHolder.rewardText.setText("x" + item.score);
        guaFenHolder.progressText.setText(item.finish_num + "");
        guaFenHolder.totalText.setText("/" + item.need_num);
        guaFenHolder.progressBar.setMax(item.need_num);
        // The bar is capped at need_num so extra completions show as a full bar: finish_num 12 and
        // need_num 10 give progress 10, while the text still reads 12/10.
        int progress = item.finish_num > item.need_num ? item.need_num : item.finish_num;
        guaFenHolder.progressBar.setProgress(progress);
        guaFenHolder.descText.setText(item.desc);

        ImageLoaderHelper.getInstance().displayImage(guaFenHolder.button, item.icon);
        guaFenHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login and nothing is claimed; the cast requires the
                // adapter's context to be an Activity.
                if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
                    LoginHelper.login((Activity) context);
                    return;
                }

                // Only status 1 allows a claim; otherwise the toast gives the songs still missing
                // as need_num - finish_num, for example 10 - 7 = 3.
                if (item.status != 1) {
                    ToastUtils.postToast("还差" + (item.need_num - item.finish_num) + "首歌即可瓜分");
                    return;
                }

                ApiClient.INSTANCE.getApiService().claimCgTaskReward(item.type, item.need_num, "")
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(new Consumer<BaseResponseModel<SubmitResponse>>() {
                            @Override
                            public void accept(BaseResponseModel<SubmitResponse> model) throws Exception {
                                // On success the response items feed the reward dialog, and
                                // RefreshUserInfoEvent is posted on the bus so subscribers can
                                // update user data.
                                CustomDialog.create(context).showSubmitRewardDialog(model.items).show();
                                BusProvider.post(new RefreshUserInfoEvent());
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failure only shows an error toast; the row is not rebound, so
                                // the button can be tapped again.
                                ToastUtils.showError(throwable);
                            }
                        });
            }
        });
    }

    /**
     * Binds lottery rows and rows of any unrecognised type. It shows the title, desc as tips and a
     * capped progress bar, with no count text.
     */
    private void bindExtractItem(RecyclerView.ViewHolder holder, int pos) {

        final ExtractHolder extractHolder = (ExtractHolder) holder;
        final Task.CgTaskListBean item = taskList.get(pos);
        extractHolder.titleText.setText(item.title);
        extractHolder.tipsText.setText(item.desc);
        extractHolder.progressBar.setMax(item.need_num);
        int progress = item.finish_num > item.need_num ? item.need_num : item.finish_num;
        extractHolder.progressBar.setProgress(progress);

        ImageLoaderHelper.getInstance().displayImage(extractHolder.button, item.icon);
        extractHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
                    LoginHelper.login((Activity) context);
                    return;
                }
                if (item.status != 1) {
                    ToastUtils.postToast("还差" + (item.need_num - item.finish_num) + "首歌即可提现");
                    return;
                }

                final String desc = item.getRewardDesc();
                // The dialog gets the reward description and the daily_task_bigad setting from the
                // ad strategy, and calls back with the user's choice.
                CustomDialog.create(context).showGetRewardResult(desc, AdHelper.getAdStrategy().getDaily_task_bigad(), new Action1() {
                    @Override
                    public void call(final Object choice) {
                        // The choice must be a Boolean. True asks the server for a "double" claim
                        // and false sends an empty string, as the cg_task_guafen path does; a null
                        // would fail when unboxed on the next line.
                        final Boolean doubleReward = (Boolean) choice;
                        ApiClient.INSTANCE.getApiService().claimCgTaskReward(item.type, item.need_num, doubleReward ? "double" : "")
                                .compose(RxSchedulers.ioToMain())
                                .subscribe(new Consumer<BaseResponseModel<SubmitResponse>>() {
                                    @Override
                                    public void accept(BaseResponseModel<SubmitResponse> model) throws Exception {
                                        // A doubled claim plays the reward video with the ad
                                        // position from the response, or the default one when the
                                        // response has none. This path shows no result dialog and
                                        // posts no refresh event here.
                                        if (doubleReward) {
                                            AdPosition adPosition = model.items.getRewardVideoAd();
                                            if (adPosition == null) {
                                                adPosition = AdHelper.getDefaultRewardVideoAd();
                                            }
                                            RewardVideoAdManager.getInstance().playRewardVideo((Activity) context, true, false, model.items.getVideoRewardInfo(), adPosition);
                                        } else {
                                            // A plain claim shows the default result dialog and
                                            // posts the refresh event.
                                            CustomDialog.create(context).showSubmitResultDefault(model.items, false).show();
                                            BusProvider.post(new RefreshUserInfoEvent());
                                        }

                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ToastUtils.showError(throwable);
                                    }
                                });
                    }
                }).show();
            }
        });
    }

    /**
     * Binds cg_task_win rows with the same claim flow as bindExtractItem but with the
     * cg_task_win_bigad setting, and adds reward text, count text and a lottery marker.
     */
    private void bindCgItem(RecyclerView.ViewHolder holder, int pos) {
        final CGHolder cgHolder = (CGHolder) holder;
        final Task.CgTaskListBean item = taskList.get(pos);
        cgHolder.titleText.setText(item.title);
        cgHolder.rewardText.setText(item.score);
        // finish_num is converted to text and passed through StringUtils.safeString before
        // display.
        cgHolder.progressText.setText(StringUtils.safeString(String.valueOf(item.finish_num)));
        cgHolder.totalText.setText("/" + item.need_num);
        cgHolder.progressBar.setMax(item.need_num);
        int progress = item.finish_num > item.need_num ? item.need_num : item.finish_num;
        cgHolder.progressBar.setProgress(progress);

        // is_lottery 1 shows the change icon; other values hide it with INVISIBLE so the row
        // layout does not shift.
        if (item.is_lottery == 1) {
            cgHolder.changeIcon.setVisibility(View.VISIBLE);
        } else {
            cgHolder.changeIcon.setVisibility(View.INVISIBLE);
        }

        ImageLoaderHelper.getInstance().displayImage(cgHolder.button, item.icon);
        cgHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
                    LoginHelper.login((Activity) context);
                    return;
                }
                if (item.status != 1) {
                    ToastUtils.postToast("还差" + (item.need_num - item.finish_num) + "首歌即可领取奖励");
                    return;
                }

                final String desc = item.getRewardDesc();
                CustomDialog.create(context).showGetRewardResult(desc, AdHelper.getAdStrategy().getCg_task_win_bigad(), new Action1() {
                    @Override
                    public void call(final Object choice) {
                        final Boolean doubleReward = (Boolean) choice;
                        ApiClient.INSTANCE.getApiService().claimCgTaskReward(item.type, item.need_num, doubleReward ? "double" : "")
                                .compose(RxSchedulers.ioToMain())
                                .subscribe(new Consumer<BaseResponseModel<SubmitResponse>>() {
                                    @Override
                                    public void accept(BaseResponseModel<SubmitResponse> model) throws Exception {
                                        if (doubleReward) {
                                            AdPosition adPosition = model.items.getRewardVideoAd();
                                            if (adPosition == null) {
                                                adPosition = AdHelper.getDefaultRewardVideoAd();
                                            }
                                            RewardVideoAdManager.getInstance().playRewardVideo((Activity) context, true, false, model.items.getVideoRewardInfo(), adPosition);
                                        } else {
                                            CustomDialog.create(context).showSubmitResultDefault(model.items, false).show();
                                            BusProvider.post(new RefreshUserInfoEvent());
                                        }

                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        ToastUtils.showError(throwable);
                                    }
                                });

                    }
                }).show();
            }
        });
        // The coin icon background is set on every bind, after the click listener is attached.
        cgHolder.coinIcon.setBackgroundResource(R.drawable.task_coin_icon);
    }


    @Override
    public int getItemCount() {
        // One row more than the task list for the footer, so 4 tasks give 5 rows; a null list
        // still yields a single row.
        return taskList != null ? taskList.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no list the single row reports type 0, so an ExtractHolder is created, but
        // onBindViewHolder returns before binding it.
        if (taskList == null) {
            return 0;
        }

        // The last position is the footer (type 3). Other rows map by type: lottery to 0,
        // cg_task_guafen to 1, cg_task_win to 2, and any other string falls back to 0.
        if (position == taskList.size()) {
            return 3;
        } else if ("lottery".equals(taskList.get(position).type)) {
            return 0;
        } else if ("cg_task_guafen".equals(taskList.get(position).type)) {
            return 1;
        } else if ("cg_task_win".equals(taskList.get(position).type)) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (taskList == null) {
            return;
        }

        // Type 2 reaches bindCgItem through the final else; getItemViewType is computed again for
        // each comparison.
        if (getItemViewType(position) == 0) {
            bindExtractItem(holder, position);
        } else if (getItemViewType(position) == 1) {
            bindGuaFenItem(holder, position);
        } else if (getItemViewType(position) == 3) {
            bindNextLevelItem(holder);
        } else {
            bindCgItem(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the parent's context when the adapter was built without one; the click handlers
        // later cast this context to Activity.
        if (context == null) {
            context = parent.getContext();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false);

        // Each type's holder class must match the cast in its bind method, or binding would throw
        // a ClassCastException.
        switch (viewType) {
            case 0:
                return new ExtractHolder(LayoutInflater.from(context).inflate(R.layout.task_item_type_extract, parent, false));
            case 1:
                return new GuaFenHolder(LayoutInflater.from(context).inflate(R.layout.task_item_type_guanfen, parent, false));
            case 2:
                return new CGHolder(LayoutInflater.from(context).inflate(R.layout.task_item_type_1, parent, false));
            case 3:
                return new NextLevelHolder(LayoutInflater.from(context).inflate(R.layout.next_level_layout, parent, false));
            default:
                return new CGHolder(view);
        }
    }

    /**
     * Holder for type 0 rows. It has no count text views, so progress shows only on the bar.
     */
    public static final class ExtractHolder extends RecyclerView.ViewHolder {

        public ImageView button;
        public ProgressBar progressBar;
        public TextView titleText;
        public TextView tipsText;

        public ExtractHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_task_title);
            button = (ImageView) itemView.findViewById(R.id.ib_task_btn);
            tipsText = (TextView) itemView.findViewById(R.id.tv_extract_tips);
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
        }
    }

    /**
     * Holder for type 2 rows, whose fields bindCgItem fills.
     */
    public static final class CGHolder extends RecyclerView.ViewHolder {
        public ImageView button;
        public ProgressBar progressBar;
        public TextView progressText;
        public TextView totalText;
        public TextView rewardText;
        public TextView titleText;
        public ImageView changeIcon;
        public ImageView coinIcon;

        public CGHolder(View itemView) {
            super(itemView);
            button = (ImageView) itemView.findViewById(R.id.ib_task_btn);
            progressText = (TextView) itemView.findViewById(R.id.tv_progress);
            totalText = (TextView) itemView.findViewById(R.id.tv_progress_all);
            titleText = (TextView) itemView.findViewById(R.id.tv_task_title);
            changeIcon = (ImageView) itemView.findViewById(R.id.iv_tixian_change);
            rewardText = (TextView) itemView.findViewById(R.id.tv_reward_num);
            coinIcon = (ImageView) itemView.findViewById(R.id.iv_coin_icon);
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
        }
    }

    /**
     * Holder for type 1 rows, which adds a description text below the progress.
     */
    public static final class GuaFenHolder extends RecyclerView.ViewHolder {
        public ImageView button;
        public ProgressBar progressBar;
        public TextView progressText;
        public TextView totalText;
        public TextView rewardText;
        public TextView titleText;
        public ImageView coinIcon;
        public TextView descText;

        public GuaFenHolder(View itemView) {
            super(itemView);
            button = (ImageView) itemView.findViewById(R.id.ib_task_btn);
            progressText = (TextView) itemView.findViewById(R.id.tv_progress);
            totalText = (TextView) itemView.findViewById(R.id.tv_progress_all);
            titleText = (TextView) itemView.findViewById(R.id.tv_task_title);
            rewardText = (TextView) itemView.findViewById(R.id.tv_reward_num);
            coinIcon = (ImageView) itemView.findViewById(R.id.iv_coin_icon);
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
            descText = (TextView) itemView.findViewById(R.id.tv_guanfen_sdesc);
        }
    }

    /**
     * Holder for the single footer row at the end of the list.
     */
    public static final class NextLevelHolder extends RecyclerView.ViewHolder {
        public TextView descText;

        public NextLevelHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_next_level_desc);
        }
    }

    /**
     * Only stores the task and does not notify the adapter, so the footer shows the new count the
     * next time that row is bound.
     */
    public void setCurrentTask(Task currentTask) {
        this.currentTask = currentTask;
    }
}
