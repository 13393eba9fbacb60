/*
 * Wires the views of Withdraw12YuanDialog to its @BindView fields for ButterKnife, and clears them
 * again. The constructors look up each field's view by id under a source view and assign it with
 * the expected type, and unbind nulls those same fields once. Binding must happen before the
 * dialog's fields are read, and unbinding only after they are no longer used.
 */
package com.galmetra.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundFrameLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.galmetra.bwguesssong.R;
import com.galmetra.widget.StrokeTextView;

public class Withdraw12YuanDialog_ViewBinding implements Unbinder {
  private Withdraw12YuanDialog target;

  public Withdraw12YuanDialog_ViewBinding(Withdraw12YuanDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public Withdraw12YuanDialog_ViewBinding(Withdraw12YuanDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // quoted field name is used in that error.
    target.tvWithdrawProgressText = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_progress_text, "field 'tvWithdrawProgressText'", TextView.class);
    target.progressBarWithdraw = Utils.findRequiredViewAsType(source, R.id.progress_bar_withdraw, "field 'progressBarWithdraw'", ProgressBar.class);
    target.withdrawProgressText = Utils.findRequiredViewAsType(source, R.id.withdraw_progress_text, "field 'withdrawProgressText'", StrokeTextView.class);
    target.progressBarWithdrawLayout = Utils.findRequiredViewAsType(source, R.id.progress_bar_withdraw_layout, "field 'progressBarWithdrawLayout'", RoundFrameLayout.class);
    target.withdrawProgressBtn = Utils.findRequiredViewAsType(source, R.id.withdraw_progress_btn, "field 'withdrawProgressBtn'", ImageView.class);
    target.layoutWithdrawLayout = Utils.findRequiredViewAsType(source, R.id.layout_withdraw_layout, "field 'layoutWithdrawLayout'", RoundRelativeLayout.class);
    target.slideLayout = Utils.findRequiredViewAsType(source, R.id.slide_layout, "field 'slideLayout'", LinearLayout.class);
    target.slideContentLayout = Utils.findRequiredViewAsType(source, R.id.slide_content_layout, "field 'slideContentLayout'", LinearLayout.class);
    target.slideLockLayout = Utils.findRequiredViewAsType(source, R.id.slide_lock_layout, "field 'slideLockLayout'", LinearLayout.class);
    target.dialog_day_layout = Utils.findRequiredViewAsType(source, R.id.dialog_day_layout, "field 'dialog_day_layout'", LinearLayout.class);
    target.withdraw12Statistics = Utils.findRequiredViewAsType(source, R.id.withdraw_12_statistics, "field 'withdraw12Statistics'", ImageView.class);
    target.withdraw12BgImgTitle = Utils.findRequiredViewAsType(source, R.id.withdraw_12_bg_img_title, "field 'withdraw12BgImgTitle'", ImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the dialog reachable for the clearing below after the field itself is
    // nulled.
    Withdraw12YuanDialog target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the dialog keeps none of these view references
    // after unbinding.
    target.tvWithdrawProgressText = null;
    target.progressBarWithdraw = null;
    target.withdrawProgressText = null;
    target.progressBarWithdrawLayout = null;
    target.withdrawProgressBtn = null;
    target.layoutWithdrawLayout = null;
    target.slideLayout = null;
    target.slideContentLayout = null;
    target.slideLockLayout = null;
    target.dialog_day_layout = null;
    target.withdraw12Statistics = null;
    target.withdraw12BgImgTitle = null;
    target.ivClose = null;
  }
}
