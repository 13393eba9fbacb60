/*
 * Copies views from the splash layout into SplashAdActivity's fields, and sets them back to null
 * on unbind. The activity should call unbind once, when it no longer needs its views. The fields
 * are written directly, so they must stay non-private and in this package. A layout change that
 * removes one of these ids, or changes its view class, fails when binding runs rather than later.
 */
package com.galmetra.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.galmetra.bwguesssong.R;

/**
 * Binds the fragment_splash_ad_dialog views to SplashAdActivity fields. Every lookup is required;
 * the activity sets its own click listeners, so no listener is wired here.
 */
public class SplashAdActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between binding and unbind; unbind uses null to detect a second call.
   */
  private SplashAdActivity target;

  public SplashAdActivity_ViewBinding(SplashAdActivity target) {
    // Searches the decor view, so binding needs the content view set first.
    this(target, target.getWindow().getDecorView());
  }

  public SplashAdActivity_ViewBinding(SplashAdActivity target, View source) {
    this.target = target;

    // Throws if the id is absent from source or the view is not of the named class; the quoted
    // text names the field in that error.
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad_layout, "field 'mAdLayout'", RelativeLayout.class);
    target.mAdLayoutGDT = Utils.findRequiredViewAsType(source, R.id.rl_ad_layout_gdt, "field 'mAdLayoutGDT'", FrameLayout.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.iv_first_icon, "field 'mLogo'", ImageView.class);
    target.mSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip_ad, "field 'mSkip'", RoundTextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgress'", ProgressBar.class);
    target.fl_ad_layout = Utils.findRequiredViewAsType(source, R.id.fl_ad_layout, "field 'fl_ad_layout'", ViewGroup.class);
    // Plain lookups for fields typed as View, so no class check is made.
    target.rlTime = Utils.findRequiredView(source, R.id.rl_time, "field 'rlTime'");
    target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
    target.splash_container = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'splash_container'", FrameLayout.class);
    target.copyRight = Utils.findRequiredViewAsType(source, R.id.tv_copyright, "field 'copyRight'", TextView.class);
    target.ad_lable = Utils.findRequiredView(source, R.id.ad_lable, "field 'ad_lable'");
    target.frame_top_layout = Utils.findRequiredViewAsType(source, R.id.frame_top_layout, "field 'frame_top_layout'", FrameLayout.class);
    target.ivFly = Utils.findRequiredViewAsType(source, R.id.iv_xuefei, "field 'ivFly'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rl_bottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rl_bottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SplashAdActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    // Nulling the fields lets the views be garbage-collected while the activity object lives on.
    target.mAdLayout = null;
    target.mAdLayoutGDT = null;
    target.mLogo = null;
    target.mSkip = null;
    target.mProgress = null;
    target.fl_ad_layout = null;
    target.rlTime = null;
    target.root_view = null;
    target.splash_container = null;
    target.copyRight = null;
    target.ad_lable = null;
    target.frame_top_layout = null;
    target.ivFly = null;
    target.tvTime = null;
    target.rl_bottom = null;
  }
}
