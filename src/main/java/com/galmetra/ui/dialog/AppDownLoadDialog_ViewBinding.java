/*
 * Connects AppDownLoadDialog's annotated fields and its click handler to the views in its layout,
 * and undoes that in unbind. The constructor looks up each required view by id and casts it to the
 * field's type. The download area and the close icon both forward clicks to onViewClicked. Both
 * click views are kept so unbind can detach their listeners.
 */
package com.galmetra.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmetra.bwguesssong.R;
import com.galmetra.widget.DivideRelativeLayout;

public class AppDownLoadDialog_ViewBinding implements Unbinder {
  private AppDownLoadDialog target;

  private View viewDownload;

  private View viewClose;

  public AppDownLoadDialog_ViewBinding(AppDownLoadDialog target) {
    // With no root given, lookups start from the dialog window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AppDownLoadDialog_ViewBinding(final AppDownLoadDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has the wrong type; the quoted
    // text names the field in that error.
    target.mInstall = Utils.findRequiredViewAsType(source, R.id.tv_install_app, "field 'mInstall'", TextView.class);
    target.rewardCoinText = Utils.findRequiredViewAsType(source, R.id.reward_coin_text, "field 'rewardCoinText'", TextView.class);
    target.downloadRewardCoinText = Utils.findRequiredViewAsType(source, R.id.download_reward_coin_text, "field 'downloadRewardCoinText'", TextView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.iv_icon_launcher, "field 'mCover'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'mAppName'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.tv_app_hint, "field 'mDesc'", TextView.class);
    target.rlUpdateAppInfo = Utils.findRequiredViewAsType(source, R.id.rl_update_app_info, "field 'rlUpdateAppInfo'", RelativeLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.dl_download, "field 'dlDownload' and method 'onViewClicked'");
    target.dlDownload = Utils.castView(view, R.id.dl_download, "field 'dlDownload'", DivideRelativeLayout.class);
    viewDownload = view;
    // The debouncing listener drops rapid repeat taps, so one tap cannot start the download flow
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AppDownLoadDialog target = this.target;
    // A second unbind is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInstall = null;
    target.rewardCoinText = null;
    target.downloadRewardCoinText = null;
    target.mCover = null;
    target.mAppName = null;
    target.mDesc = null;
    target.rlUpdateAppInfo = null;
    target.mProgressBar = null;
    target.dlDownload = null;
    target.close = null;

    // Listeners are cleared before the references are dropped so the views no longer hold the
    // dialog through the anonymous listeners.
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
