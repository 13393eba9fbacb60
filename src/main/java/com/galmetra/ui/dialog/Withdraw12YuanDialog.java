/*
 * Shows a full-width dialog that tracks progress toward a 12-yuan withdrawal. It has a progress
 * bar built from the `info` part of the `Withdraw12Info` passed in, a row of day tabs built from
 * its `list`, and a panel that shows either the selected day's task list or a lock tip. `onCreate`
 * binds the views, sizes the window and the day area from the screen width, builds one tab per
 * list item and selects the first, which runs `refreshSlide`. The selected tab is kept as a view
 * id in `selectedViewId` and turned back into a list index by subtracting `slideIdBase`. The
 * statistics icon fetches data from the API and opens a separate dialog with it, while `show` and
 * `dismiss` both pass through `RunUtils.runOnUiThread`.
 */
package com.galmetra.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundFrameLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.galmetra.App;
import com.galmetra.adapter.recycler.Withdraw12TaskAdapter;
import com.galmetra.bean.Withdraw12Info;
import com.galmetra.bean.Withdraw12Statistics;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.util.UnitUtils;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action0;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.utils.ListUtils;
import com.galmetra.utils.RunUtils;
import com.galmetra.utils.RxView;
import com.galmetra.utils.StringUtils;
import com.galmetra.utils.ToastUtils;
import com.galmetra.widget.StrokeTextView;

import java.util.concurrent.TimeUnit;

public class Withdraw12YuanDialog extends Dialog implements View.OnClickListener {
    /**
     * Base view id for the day tabs: tab i gets id slideIdBase + i, so refreshSlide can recover
     * the index by subtracting. For example, 0x1001 + 2 = 0x1003 maps back to position 2.
     */
    private int slideIdBase = 0x1001;
    /**
     * Id of the currently selected day tab, set in each tab's click listener just before
     * refreshSlide reads it.
     */
    private int selectedViewId;

    private Activity activity;
    private Withdraw12Info withdrawInfo;


    @BindView(R.id.tv_withdraw_progress_text)
    TextView tvWithdrawProgressText;

    @BindView(R.id.progress_bar_withdraw)
    ProgressBar progressBarWithdraw;

    @BindView(R.id.withdraw_progress_text)
    StrokeTextView withdrawProgressText;

    @BindView(R.id.progress_bar_withdraw_layout)
    RoundFrameLayout progressBarWithdrawLayout;

    @BindView(R.id.withdraw_progress_btn)
    ImageView withdrawProgressBtn;

    @BindView(R.id.layout_withdraw_layout)
    RoundRelativeLayout layoutWithdrawLayout;

    @BindView(R.id.slide_layout)
    LinearLayout slideLayout;
    @BindView(R.id.slide_content_layout)
    LinearLayout slideContentLayout;
    @BindView(R.id.slide_lock_layout)
    LinearLayout slideLockLayout;
    @BindView(R.id.dialog_day_layout)
    LinearLayout dialog_day_layout;

    @BindView(R.id.withdraw_12_statistics)
    ImageView withdraw12Statistics;
    @BindView(R.id.withdraw_12_bg_img_title)
    ImageView withdraw12BgImgTitle;

    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Callback handed to every Withdraw12TaskAdapter that refreshSlide creates.
     */
    private Action0 action;

    /**
     * Only stores its arguments, and views are bound later in onCreate. withdrawInfo must be
     * non-null by then, because onCreate reads its fields without a null check.
     */
    public Withdraw12YuanDialog(Activity context, Withdraw12Info withdrawInfo, Action0 action) {
        super(context, R.style.dialog_Theme);
        this.activity = context;
        this.action = action;
        this.withdrawInfo = withdrawInfo;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdraw_12);
        // ButterKnife fills the @BindView fields from the content view, so it must run after
        // setContentView and before any of those fields are used.
        ButterKnife.bind(this);

        Window window = getWindow();
        // Reference height is the 16:9 height for the screen width plus 24dp. On a 1080 px wide
        // screen where 24dp is 72 px, this is 1920 + 72 = 1992.
        float height = App.screenWidth * 16f / 9f + UnitUtils.dp2px(getContext(), 24f);
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // The window takes 499/667 of the reference height and the full screen width. For
                // example, 1992 * 499 / 667 ≈ 1490.3, which is truncated to 1490 px.
                layoutParams.height = (int) (height * 499f / 667f);
                layoutParams.width = App.screenWidth;
            }
        }

        ViewGroup.LayoutParams params = dialog_day_layout.getLayoutParams();
        // The day area gets 318/667 of the same reference height, so 1992 becomes 949 px. The
        // existing params object is changed in place.
        params.height = (int) (height * 318f / 667f);

        withdrawProgressBtn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        withdraw12Statistics.setOnClickListener(this);

        // The progress bar's max and progress are the money values truncated to int, while the
        // text shows them untruncated with yuan units.
        if (withdrawInfo.info != null) {
            progressBarWithdraw.setMax((int) withdrawInfo.info.total_money);
            progressBarWithdraw.setProgress((int) withdrawInfo.info.cash_aim_money);
            withdrawProgressText.setText(withdrawInfo.info.cash_aim_money + "元/" + withdrawInfo.info.total_money + "元");
        }

        // One tab is made per list entry. With an empty list no tabs exist and refreshSlide is
        // never triggered from here.
        if (!ListUtils.isEmpty(withdrawInfo.list)) {

            for (int i = 0; i < withdrawInfo.list.size(); i++) {
                Withdraw12Info.List item = withdrawInfo.list.get(i);
                View itemView = View.inflate(getContext(), R.layout.item_withdraw_12_yuan_day, null);
                TextView dayTitle = itemView.findViewById(R.id.day_title);
                TextView dayReward = itemView.findViewById(R.id.day_reward);
                ImageView day_red_dos = itemView.findViewById(R.id.day_red_dos);
                dayTitle.setText(StringUtils.safeString(item.title));
                dayReward.setText(StringUtils.safeString(item.msg));
                // The red dot marks a day whose can_status is 1.
                day_red_dos.setVisibility(item.can_status == 1 ? View.VISIBLE : View.GONE);

                //平均拉伸各天
                LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 17);
                // The weight passed to the constructor is replaced by 1, so every day tab gets an
                // equal share of the row's width.
                dayParams.weight = 1;
                itemView.setLayoutParams(dayParams);

                itemView.setId(slideIdBase + i);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captures this tab's own id, which refreshSlide turns back into a list
                        // index.
                        selectedViewId = itemView.getId();
                        refreshSlide();
                    }
                });
                slideLayout.addView(itemView);
            }
            if (slideLayout.getChildCount() > 0) {
                // Selecting the first day up front runs refreshSlide, so the panel is filled when
                // the dialog opens.
                slideLayout.getChildAt(0).performClick();
            }
        }
        // throttleFirst lets through only the first click in each two-second window, so repeated
        // taps do not start overlapping statistics requests.
        RxView.clicks(withdraw12Statistics).throttleFirst(2, TimeUnit.SECONDS).subscribe(this::requestStatistics);
    }

    /**
     * Runs the request through RxSchedulers.ioToMain. Success opens the statistics dialog and
     * failure shows an error toast.
     */
    private void requestStatistics(Object click) throws Exception {
        ApiClient.INSTANCE.getApiService().fetchCashAimStatistics()
                .compose(RxSchedulers.ioToMain())
                .subscribe(this::showStatistics, Withdraw12YuanDialog::showError);
    }

    private void showStatistics(BaseResponseModel<Withdraw12Statistics> baseResponseModel) throws Exception {
        // Opens a separate CustomDialog over the same activity with the response items, and this
        // dialog stays open underneath.
        CustomDialog.create(activity)
                .showWithdraw12Statistics(baseResponseModel.items)
                .show();
    }

    private static void showError(Throwable throwable) throws Exception {
        ToastUtils.showError(throwable);
    }

    /**
     * Highlights the selected tab, then shows either the task list or the lock panel for that day.
     */
    private void refreshSlide() {
        int position = selectedViewId - slideIdBase;
        if (slideLayout.getChildCount() > 0) {
            for (int k = 0; k < slideLayout.getChildCount(); k++) {
                // Only the tab at the selected index gets the pressed background and all others
                // are reset to normal, so exactly one tab looks selected.
                if (k == position) {
                    slideLayout.getChildAt(k).setBackgroundResource(R.drawable.withdraw_12_12_page_pess);
                } else {
                    slideLayout.getChildAt(k).setBackgroundResource(R.drawable.withdraw_12_12_page_nor);
                }
            }
        }

        // An index outside the list, or any other exception in this block, is printed and
        // otherwise ignored.
        try {

            Withdraw12Info.List currentChild = withdrawInfo.list.get(position);
            //判断任务是否开启
            if (currentChild.status == 1) {
                slideLockLayout.setVisibility(View.GONE);
                slideContentLayout.setVisibility(View.VISIBLE);
                RecyclerView recycler_view = slideContentLayout.findViewById(R.id.recycler_view);
                // A new layout manager and adapter are made on each selection, so the list shows
                // the selected day's task_list.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recycler_view.setLayoutManager(layoutManager);
                // The adapter receives the day item, its tasks, the outer action and a callback
                // that closes this dialog.
                recycler_view.setAdapter(new Withdraw12TaskAdapter(activity, currentChild, currentChild.task_list, action, () -> {
                    dismissDialog();
                }));

            } else {
                TextView slideLockTips = slideLockLayout.findViewById(R.id.slide_lock_tips);
                // The lock tip depends only on position. Indices 2 to 4 share one message, 5 and 6
                // each have their own, and any other index keeps the text already there.
                if (position == 2 || position == 3 || position == 4) {
                    slideLockTips.setText("该任务请明日再来查看");
                } else if (position == 5) {
                    slideLockTips.setText("请先完成第五天任务");
                } else if (position == 6) {
                    slideLockTips.setText("请先提现12元");
                }
                slideLockLayout.setVisibility(View.VISIBLE);
                slideContentLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Goes through the overridden dismiss, so a close requested by the adapter callback also
     * passes through RunUtils.runOnUiThread.
     */
    private void dismissDialog() {
        dismiss();
    }


    /**
     * Calls super.show directly, because show below is overridden and delegates here instead of
     * calling itself.
     */
    private void showDialog() {
        super.show();
    }

    @Override
    public void show() {
        // Hands the real show to RunUtils.runOnUiThread rather than showing directly.
        RunUtils.runOnUiThread(this::showDialog);
    }

    private void hideDialog() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        // Follows the same pattern as show: the real dismissal happens in hideDialog via
        // RunUtils.runOnUiThread. The close icon, dismissDialog and outside callers all pass
        // through here.
        RunUtils.runOnUiThread(this::hideDialog);
    }

    @Override
    public void onClick(View view) {
        // Day tabs and the statistics icon are handled elsewhere. Here only the close icon and the
        // withdraw button react, and the button only shows a fixed toast.
        if (view.getId() == R.id.iv_close) {
            dismiss();
        } else if (view.getId() == R.id.withdraw_progress_btn) {
            ToastUtils.showTextToast("满12元才可以提现");
        }
    }
}
