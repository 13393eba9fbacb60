/*
 * Shows the user's balance, score, daily video task progress, two grids of withdrawal amounts and
 * a reward list, all filled from one user-center request. Setup in onActivityCreated wires the
 * click handlers, builds the three adapters over field lists, draws any cached payload and then
 * calls loadData; bindWithdrawData later refills those same lists in place and notifies the
 * adapters. A tap in either grid clears the other grid's selection and becomes selectedCashConfig,
 * which the withdraw button checks before it submits one withdrawal request at a time. Bus events
 * for completed user info or a regained network call loadData again.
 */
package com.galmetra.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.galmetra.App;
import com.galmetra.activity.MoreActivity;
import com.galmetra.adapter.recycler.CommonWithdrawAdapter;
import com.galmetra.adapter.recycler.RewardAdapter;
import com.galmetra.adapter.recycler.WithdrawItemDecoration;
import com.galmetra.bean.CashConfigBean;
import com.galmetra.bean.LotteryInfo;
import com.galmetra.bean.SubmitResponse;
import com.galmetra.bean.WithdrawData;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.control.netstatus.NetCheckUtils;
import com.galmetra.event.BarrageMessageEvent;
import com.galmetra.event.CheckTapEvent;
import com.galmetra.event.NetEvent;
import com.galmetra.event.RefreshCompleteUserInfoEvent;
import com.galmetra.event.RefreshUserInfoEvent;
import com.galmetra.listener.LoginHelper;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.BaseDataParse;
import com.galmetra.utils.StringUtils;
import com.galmetra.utils.ToastUtils;
import com.galmetra.widget.CommonItemDecoration;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * 主tab界面 - 游戏我的界面
 */

public class UserCenterFragment extends MyFragment {

    /**
     * View fields are assigned when ButterKnife.bind runs in onCreateView and are set back to null
     * by the binding's unbind, so code that can run outside that window must check them for null
     * first.
     */
    @BindView(R.id.btn_personal_setting)
    ImageButton btnPersonalSetting;
    @BindView(R.id.btn_song_list)
    ImageButton btnSongList;
    @BindView(R.id.personal_title_bar)
    FrameLayout personalTitleBar;
    @BindView(R.id.txt_my_money)
    TextView txtMyMoney;
    @BindView(R.id.txt_my_cash)
    TextView txtMyCash;
    @BindView(R.id.btn_coin_to_cash)
    ImageButton btnCoinToCash;
    @BindView(R.id.layout_money)
    LinearLayout layoutMoney;
    @BindView(R.id.reward_recyclerview)
    RecyclerView rewardRecyclerview;
    @BindView(R.id.txt_cashing_title)
    TextView txtCashingTitle;
    @BindView(R.id.txt_cashing_record)
    TextView txtCashingRecord;
    @BindView(R.id.grid_cashing)
    RecyclerView gridCashing;
    @BindView(R.id.grid_cashing_1)
    RecyclerView grid_cashing_1;
    @BindView(R.id.btn_cashing)
    ImageView btnCashing;
    @BindView(R.id.iv_guide_withdraw)
    ImageView ivGuideWithdraw;
    @BindView(R.id.txt_cashing_info)
    TextView txtCashingInfo;
    @BindView(R.id.img_help)
    ImageView imgHelp;
    @BindView(R.id.tv_cashing_record)
    TextView tvCashingRecord;
    @BindView(R.id.task_withdraw_recycler)
    RecyclerView taskWithdrawRecycler;
    @BindView(R.id.tv_task_cash)
    TextView tvTaskCash;
    @BindView(R.id.lay_task_withdraw)
    LinearLayout layTaskWithdraw;
    @BindView(R.id.btn_cashing1)
    ImageView btnCashing1;
    @BindView(R.id.txt_cashing_info1)
    TextView txtCashingInfo1;
    @BindView(R.id.txt_cashing_notice)
    TextView txtCashingNotice;
    @BindView(R.id.layout_withdraw_tips)
    LinearLayout layoutWithdrawTips;
    @BindView(R.id.layout_content)
    NestedScrollView layoutContent;
    @BindView(R.id.layout_net_empty)
    LinearLayout layoutNetEmpty;

    /**
     * These four views show the daily video task; refreshMoneyViews fills the title, tag and
     * progress text and sets the bar's max and progress from need_num and finish_num.
     */
    @BindView(R.id.daily_task_progress)
    ProgressBar daily_task_progress;
    @BindView(R.id.daily_task_title)
    TextView daily_task_title;
    @BindView(R.id.daily_task_tag)
    TextView daily_task_tag;
    @BindView(R.id.daily__task_progress)
    TextView daily__task_progress;

    /**
     * The lists are handed to their adapters at creation and afterwards are only cleared and
     * refilled, never reassigned, before each adapter is notified.
     */
    private RewardAdapter rewardAdapter;
    private ArrayList<LotteryInfo> lotteryInfoList = new ArrayList<>();

    /**
     * Last user-center payload; it stays null until the first request succeeds, and
     * refreshMoneyViews draws nothing while it is null.
     */
    private WithdrawData withdrawData;
    private CommonWithdrawAdapter clockCashAdapter;
    private ArrayList<CashConfigBean> clockCashList = new ArrayList<>();
    private CommonWithdrawAdapter commonCashAdapter;
    private ArrayList<CashConfigBean> commonCashList = new ArrayList<>();
    /**
     * The amount last tapped in either grid; while it is null the withdraw button only asks the
     * user to pick an amount.
     */
    private CashConfigBean selectedCashConfig;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field is null until the bind call below has run on this inflated layout.
        View view = inflater.inflate(R.layout.fragment_game_personal, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The adapters are created here before loadData so they exist by the time any response reaches
     * bindWithdrawData, which notifies all three.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Settings open only for a logged-in user; otherwise the login flow starts and the click
        // ends there.
        btnPersonalSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
                    LoginHelper.login(getActivity());
                    return;
                }
                MoreActivity.launchFragment(getActivity(), new SettingFragment());
            }
        });
        btnCoinToCash.setOnClickListener(this::onCoinToCashClick);
        txtCashingRecord.setOnClickListener(this::onCashingRecordClick);
        initCashingGrids();
        initRewardList();
        // Draws the cached payload if there is one; on a first creation withdrawData is null and
        // the views keep their layout defaults.
        refreshMoneyViews();
        loadData();
    }

    /**
     * A logged-out user is sent to login; a logged-in user sees the balance-to-cash dialog.
     */
    private void onCoinToCashClick(View v) {
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            LoginHelper.login(getActivity());
        } else {
            CustomDialog.showBalanceGoCashDialog(getContext());
        }
    }

    /**
     * The withdrawal record screen needs a logged-in user, otherwise login starts instead.
     */
    private void onCashingRecordClick(View v) {
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
            LoginHelper.login(getActivity());
        } else {
            MoreActivity.launchFragment(getActivity(), new WithDrawRecordFragment());
        }
    }

    /**
     * Switches between content and the offline placeholder, then, unless the fragment is hidden,
     * requests the user-center data and adds the subscription to the inherited disposables.
     * Results are handled on the main thread through ioToMain; errors are only logged, so the
     * screen keeps whatever it showed before.
     */
    private void loadData() {
        // The argument is true when there is no connection, which swaps the content for the
        // tap-to-retry placeholder.
        updateNetState(!NetCheckUtils.isNetworkConnected(App.getAppContext()));
        if (isHidden()) {
            return;
        }
        Disposable disposable = ApiClient.INSTANCE.getApiService().fetchUserCenter()
                .compose(RxSchedulers.ioToMain())
                .compose(RxSchedulers.ioToMain())
                .subscribe(this::bindWithdrawData, UserCenterFragment::logLoadError);
        disposables.add(disposable);
    }

    /**
     * Casts the response items to WithdrawData, stores them, redraws the money views, then refills
     * the three lists in place and notifies each adapter so both grids and the reward list show
     * the new items.
     */
    private void bindWithdrawData(BaseResponseModel model) throws Exception {
        withdrawData = (WithdrawData) model.getItems();
        refreshMoneyViews();
        // Removes only the first newline and every <br> tag, so "a\nb\nc<br>" becomes "ab\nc";
        // cash_notice must be non-null for this line to run.
        String notice = withdrawData.cash_notice.replaceFirst("\\n", "").replace("<br>", "");
        txtCashingNotice.setText(notice);

        // clock_cash, common_cash and lottery_info must all be non-null, since addAll throws on a
        // null collection.
        clockCashList.clear();
        clockCashList.addAll(withdrawData.clock_cash);
        clockCashAdapter.notifyDataSetChanged();
        commonCashList.clear();
        commonCashList.addAll(withdrawData.common_cash);
        commonCashAdapter.notifyDataSetChanged();
        lotteryInfoList.clear();
        lotteryInfoList.addAll(withdrawData.lottery_info);
        rewardAdapter.notifyDataSetChanged();
    }

    /**
     * Error consumer for loadData: it logs the throwable and leaves the previous data on screen.
     */
    private static void logLoadError(Throwable e) throws Exception {
        Logger.e(e, "user center initData");
    }


    /**
     * In the offline case a tap on the placeholder retries loadData, and onNetEvent also reads the
     * placeholder's visibility to decide whether to reload.
     */
    private void updateNetState(boolean offline) {
        if (offline) {
            layoutContent.setVisibility(View.GONE);
            layoutNetEmpty.setVisibility(View.VISIBLE);
            layoutNetEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData();
                }
            });
        } else {
            layoutNetEmpty.setVisibility(View.GONE);
            layoutContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds each grid's adapter, layout manager and decoration only once, because adding an item
     * decoration again would stack a second one; a later call just notifies the existing adapters.
     */
    private void initCashingGrids() {
        if (clockCashAdapter == null) {
            clockCashAdapter = new CommonWithdrawAdapter(getActivity(), clockCashList);
            // Clock amounts use two columns, and the decoration is given the same span count of 2
            // plus a spacing read from a dimension resource.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            gridCashing
                    .addItemDecoration(new WithdrawItemDecoration(
                            2,
                            getContext().getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item),
                            true));
            gridCashing.setLayoutManager(gridLayoutManager);
            gridCashing.setAdapter(clockCashAdapter);
            // Tapping a clock amount clears the common grid's selection, so only one amount is
            // selected across both grids.
            clockCashAdapter.setOnClickListener(new CommonWithdrawAdapter.OnClickListener() {
                @Override
                public void onItemClick(int pos) {
                    commonCashAdapter.clearSelection();
                    selectedCashConfig = clockCashList.get(pos);
                }
            });
        } else {
            clockCashAdapter.notifyDataSetChanged();
        }
        if (commonCashAdapter == null) {
            commonCashAdapter = new CommonWithdrawAdapter(getActivity(), commonCashList);
            // Common amounts use three columns with fixed decoration spacing.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            grid_cashing_1.addItemDecoration(new CommonItemDecoration(20, 20, 5));
            grid_cashing_1.setLayoutManager(gridLayoutManager);
            grid_cashing_1.setAdapter(commonCashAdapter);
            // Mirror of the clock grid handler: a common amount clears the clock grid's selection.
            commonCashAdapter.setOnClickListener(new CommonWithdrawAdapter.OnClickListener() {
                @Override
                public void onItemClick(int pos) {
                    clockCashAdapter.clearSelection();
                    selectedCashConfig = commonCashList.get(pos);
                }
            });
        } else {
            commonCashAdapter.notifyDataSetChanged();
        }

        // Checks run in order: login, a chosen amount, is_cash 1 meaning already withdrawn,
        // is_cash -1 with a server toast, then the balance, and only after all pass is a request
        // sent.
        btnCashing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
                    LoginHelper.login(getActivity());
                } else if (selectedCashConfig != null) {
                    if (selectedCashConfig.is_cash == 1) {
                        ToastUtils.postToast("您已提现" + selectedCashConfig.title);
                        return;
                    }
                    if (selectedCashConfig.is_cash == -1 && !TextUtils.isEmpty(selectedCashConfig.toast)) {
                        ToastUtils.postToast(selectedCashConfig.toast);
                        return;
                    }
                    // Both values are parsed as doubles with 0.0 for unparsable text; a balance of
                    // "0.3" against an amount of "1" gives 0.3 < 1.0, so the low-balance toast
                    // shows and nothing is sent.
                    if (BaseDataParse.toDouble(App.getUserInfo().money, 0.0) < BaseDataParse.toDouble(selectedCashConfig.money, 0.0)) {
                        ToastUtils.postToast("余额不足，快去猜歌赚钱吧");
                        return;
                    }
                    // a withdraw request is still running
                    if (cashDisposable != null && !cashDisposable.isDisposed()) {
                        return;
                    }
                    // The guide pointing at the button is dismissed once a withdrawal is actually
                    // submitted.
                    hideWithdrawGuide();
                    // Stored so the in-flight guard above blocks a second submission until the
                    // success or error handler clears it.
                    cashDisposable = ApiClient.INSTANCE.getApiService()
                            .submitWechatCash(selectedCashConfig.money, selectedCashConfig.action)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    handleSubmitResponse((BaseResponseModel<SubmitResponse>) o);
                                }

                                public void handleSubmitResponse(BaseResponseModel<SubmitResponse> response) throws Exception {
                                    // Status 1 is success: user info is refreshed, a barrage
                                    // message for the chosen amount is posted and the arrival
                                    // dialog opens, whose callback posts a CheckTapEvent for
                                    // "home"; any other status shows the server message.
                                    if (response.getItems().status == 1) {
                                        BusProvider.post(new RefreshUserInfoEvent());
                                        BusProvider.post(new BarrageMessageEvent(0, App.getUserInfo().nickname, App.getUserInfo().avatar, selectedCashConfig.title));
                                        CustomDialog.create(getActivity()).showMoneyArrivedDialog(selectedCashConfig.title, response.getItems().desc, () -> sendCheckTap()).show();
                                    } else {
                                        ToastUtils.postToast(response.message);
                                    }
                                    // Clearing the marker lets the button submit again.
                                    cashDisposable = null;
                                }

                                private void sendCheckTap() {
                                    BusProvider.post(new CheckTapEvent("home"));
                                }
                            }, new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    handleSubmitError((Throwable) o);
                                }

                                // Shows the error and clears the in-flight marker so the user can
                                // retry.
                                public void handleSubmitError(Throwable throwable) throws Exception {
                                    ToastUtils.showError(throwable);
                                    cashDisposable = null;
                                }
                            });
                    // Tracked with the load request in the inherited disposables.
                    disposables.add(cashDisposable);
                } else {
                    ToastUtils.postToast("请先选择提现金额");
                }
            }
        });

    }

    /**
     * Subscription of the withdraw request in flight; null when none is running.
     */
    private Disposable cashDisposable;

    /**
     * The null check covers a call after the views have been unbound.
     */
    private void hideWithdrawGuide() {
        if (ivGuideWithdraw != null && ivGuideWithdraw.getVisibility() == View.VISIBLE) {
            ivGuideWithdraw.clearAnimation();
            ivGuideWithdraw.setVisibility(View.GONE);
        }
    }

    /**
     * Needs both a bound view and a payload, otherwise it does nothing. The balance gets a yuan
     * suffix, so money "2.5" shows as "2.5元", and the score is shown as plain text.
     */
    private void refreshMoneyViews() {
        if (txtMyMoney != null && this.withdrawData != null) {
            String money = this.withdrawData.money;
            txtMyMoney.setText(money + "元");

            // daily_video may be absent, in which case the task views keep their previous values.
            if (this.withdrawData.daily_video != null) {
                daily_task_title.setText(StringUtils.safeString(this.withdrawData.daily_video.desc));
                daily_task_tag.setText(StringUtils.safeString(this.withdrawData.daily_video.slogan));
                daily__task_progress.setText(StringUtils.safeString(this.withdrawData.daily_video.tag));
                daily_task_progress.setMax(this.withdrawData.daily_video.need_num);
                daily_task_progress.setProgress(this.withdrawData.daily_video.finish_num);
            }

            String score = String.valueOf(this.withdrawData.score);
            txtMyCash.setText("" + score);
        }
    }

    /**
     * Built once like the grids; later calls only notify the adapter.
     */
    private void initRewardList() {
        if (rewardAdapter == null) {
            rewardAdapter = new RewardAdapter(lotteryInfoList, getActivity());
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            rewardRecyclerview.setLayoutManager(linearLayoutManager);
            rewardRecyclerview.setAdapter(rewardAdapter);
        } else {
            rewardAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Makes the guide pulse from scale 1 to 1.15 and back over 500 ms, repeating without end, and
     * raises it above its siblings so the pulse is not covered.
     */
    private void showWithdrawGuide() {
        ivGuideWithdraw.setVisibility(View.VISIBLE);

        AnimatorSet as = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivGuideWithdraw, "scaleX", 1, 1.15f, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivGuideWithdraw, "scaleY", 1, 1.15f, 1);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        as.setDuration(500);
        as.setInterpolator(new DecelerateInterpolator());
        as.play(scaleX).with(scaleY);
        ivGuideWithdraw.bringToFront();
        as.start();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads when the bus reports completed user info, but only if App reports that the info is
     * ready.
     */
    @Subscribe
    public void resfreshMessageStatus(RefreshCompleteUserInfoEvent event) {
        if (App.isUserInfoReady()) {
            loadData();
            return;
        }
    }

    /**
     * Reloads on a network event only when connected and the offline placeholder is showing, so a
     * screen that already has content is not fetched again.
     */
    @Subscribe
    public void onNetEvent(NetEvent event) {
        if (!NetCheckUtils.isNetworkConnected(App.getAppContext())) {
            return;
        }
        if (layoutNetEmpty.getVisibility() == View.VISIBLE) {
            loadData();
        }
    }

    private static void doNothing() {
    }

}
