/*
 * Connects UserCenterFragment's view fields to the views inside the fragment layout and releases
 * them again. The constructor looks up each id in the source view, casts it to the field's type
 * and assigns it. unbind nulls the same fields and the target so the fragment no longer holds the
 * old view tree. unbind may run once per binding, since a second call finds target null and
 * throws.
 */
package com.galmetra.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.bwguesssong.R;

public class UserCenterFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; set to null by unbind, which is how a repeated
   * unbind is detected.
   */
  private UserCenterFragment target;

  /**
   * Each lookup is required: findRequiredViewAsType throws if the id is missing from source or the
   * view has another type, naming the quoted field in the message, so the layout must hold every
   * id listed here with a matching view class.
   */
  public UserCenterFragment_ViewBinding(UserCenterFragment target, View source) {
    this.target = target;

    // Each assignment writes straight into a package-visible field of the fragment, which is why
    // the binding class lives in the same package.
    target.btnPersonalSetting = Utils.findRequiredViewAsType(source, R.id.btn_personal_setting, "field 'btnPersonalSetting'", ImageButton.class);
    target.btnSongList = Utils.findRequiredViewAsType(source, R.id.btn_song_list, "field 'btnSongList'", ImageButton.class);
    target.personalTitleBar = Utils.findRequiredViewAsType(source, R.id.personal_title_bar, "field 'personalTitleBar'", FrameLayout.class);
    target.txtMyMoney = Utils.findRequiredViewAsType(source, R.id.txt_my_money, "field 'txtMyMoney'", TextView.class);
    target.txtMyCash = Utils.findRequiredViewAsType(source, R.id.txt_my_cash, "field 'txtMyCash'", TextView.class);
    target.btnCoinToCash = Utils.findRequiredViewAsType(source, R.id.btn_coin_to_cash, "field 'btnCoinToCash'", ImageButton.class);
    target.layoutMoney = Utils.findRequiredViewAsType(source, R.id.layout_money, "field 'layoutMoney'", LinearLayout.class);
    target.rewardRecyclerview = Utils.findRequiredViewAsType(source, R.id.reward_recyclerview, "field 'rewardRecyclerview'", RecyclerView.class);
    target.txtCashingTitle = Utils.findRequiredViewAsType(source, R.id.txt_cashing_title, "field 'txtCashingTitle'", TextView.class);
    target.txtCashingRecord = Utils.findRequiredViewAsType(source, R.id.txt_cashing_record, "field 'txtCashingRecord'", TextView.class);
    target.gridCashing = Utils.findRequiredViewAsType(source, R.id.grid_cashing, "field 'gridCashing'", RecyclerView.class);
    target.grid_cashing_1 = Utils.findRequiredViewAsType(source, R.id.grid_cashing_1, "field 'grid_cashing_1'", RecyclerView.class);
    target.btnCashing = Utils.findRequiredViewAsType(source, R.id.btn_cashing, "field 'btnCashing'", ImageView.class);
    target.ivGuideWithdraw = Utils.findRequiredViewAsType(source, R.id.iv_guide_withdraw, "field 'ivGuideWithdraw'", ImageView.class);
    target.txtCashingInfo = Utils.findRequiredViewAsType(source, R.id.txt_cashing_info, "field 'txtCashingInfo'", TextView.class);
    target.imgHelp = Utils.findRequiredViewAsType(source, R.id.img_help, "field 'imgHelp'", ImageView.class);
    target.tvCashingRecord = Utils.findRequiredViewAsType(source, R.id.tv_cashing_record, "field 'tvCashingRecord'", TextView.class);
    target.taskWithdrawRecycler = Utils.findRequiredViewAsType(source, R.id.task_withdraw_recycler, "field 'taskWithdrawRecycler'", RecyclerView.class);
    target.tvTaskCash = Utils.findRequiredViewAsType(source, R.id.tv_task_cash, "field 'tvTaskCash'", TextView.class);
    target.layTaskWithdraw = Utils.findRequiredViewAsType(source, R.id.lay_task_withdraw, "field 'layTaskWithdraw'", LinearLayout.class);
    target.btnCashing1 = Utils.findRequiredViewAsType(source, R.id.btn_cashing1, "field 'btnCashing1'", ImageView.class);
    target.txtCashingInfo1 = Utils.findRequiredViewAsType(source, R.id.txt_cashing_info1, "field 'txtCashingInfo1'", TextView.class);
    target.txtCashingNotice = Utils.findRequiredViewAsType(source, R.id.txt_cashing_notice, "field 'txtCashingNotice'", TextView.class);
    target.layoutWithdrawTips = Utils.findRequiredViewAsType(source, R.id.layout_withdraw_tips, "field 'layoutWithdrawTips'", LinearLayout.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", NestedScrollView.class);
    target.layoutNetEmpty = Utils.findRequiredViewAsType(source, R.id.layout_net_empty, "field 'layoutNetEmpty'", LinearLayout.class);
    target.daily_task_progress = Utils.findRequiredViewAsType(source, R.id.daily_task_progress, "field 'daily_task_progress'", ProgressBar.class);
    target.daily_task_title = Utils.findRequiredViewAsType(source, R.id.daily_task_title, "field 'daily_task_title'", TextView.class);
    target.daily_task_tag = Utils.findRequiredViewAsType(source, R.id.daily_task_tag, "field 'daily_task_tag'", TextView.class);
    target.daily__task_progress = Utils.findRequiredViewAsType(source, R.id.daily__task_progress, "field 'daily__task_progress'", TextView.class);
  }

  /**
   * Reads the target into a local before clearing the field, so the nulling below still reaches
   * the fragment while the binding itself is already marked as cleared.
   */
  @Override
  public void unbind() {
    UserCenterFragment target = this.target;
    // A second unbind fails fast here instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments every listed view field is null, which is why refreshMoneyViews and
    // hideWithdrawGuide test their views before using them.
    target.btnPersonalSetting = null;
    target.btnSongList = null;
    target.personalTitleBar = null;
    target.txtMyMoney = null;
    target.txtMyCash = null;
    target.btnCoinToCash = null;
    target.layoutMoney = null;
    target.rewardRecyclerview = null;
    target.txtCashingTitle = null;
    target.txtCashingRecord = null;
    target.gridCashing = null;
    target.grid_cashing_1 = null;
    target.btnCashing = null;
    target.ivGuideWithdraw = null;
    target.txtCashingInfo = null;
    target.imgHelp = null;
    target.tvCashingRecord = null;
    target.taskWithdrawRecycler = null;
    target.tvTaskCash = null;
    target.layTaskWithdraw = null;
    target.btnCashing1 = null;
    target.txtCashingInfo1 = null;
    target.txtCashingNotice = null;
    target.layoutWithdrawTips = null;
    target.layoutContent = null;
    target.layoutNetEmpty = null;
    target.daily_task_progress = null;
    target.daily_task_title = null;
    target.daily_task_tag = null;
    target.daily__task_progress = null;
  }
}
