/*
 * Fills WebViewFragment's view fields from the inflated layout when constructed, and nulls them
 * all on unbind. After unbind the fragment holds no view references.
 */
package com.galmetra.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.bwguesssong.R;
import com.galmetra.widget.FrameView;

/**
 * Binds the fragment_jsbridge_webview views to WebViewFragment fields. Every lookup is required;
 * the fragment sets its own click listeners, so no listener is wired here.
 */
public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view is of another class, naming the field
    // in the message; fields bound before the failure stay set.
    target.nonVideoLayout = Utils.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", ViewGroup.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tv_close, "field 'tvClose'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'txtTitle'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgressBar'", ProgressBar.class);
    // FrameView is the app's own widget class, so the layout must use that class at fv_frame.
    target.mFrameView = Utils.findRequiredViewAsType(source, R.id.fv_frame, "field 'mFrameView'", FrameView.class);
    // Kept as a plain View, so no type check is made for new_title.
    target.new_title = Utils.findRequiredView(source, R.id.new_title, "field 'new_title'");
    target.right_textView = Utils.findRequiredViewAsType(source, R.id.right_textView, "field 'right_textView'", TextView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
    target.img_guide_item = Utils.findRequiredViewAsType(source, R.id.img_guide_item, "field 'img_guide_item'", ImageView.class);
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding can be unbound only once.
    this.target = null;

    // Dropping each reference lets the old views be collected while the fragment instance lives
    // on.
    target.nonVideoLayout = null;
    target.ivBack = null;
    target.tvClose = null;
    target.txtTitle = null;
    target.mProgressBar = null;
    target.mFrameView = null;
    target.new_title = null;
    target.right_textView = null;
    target.iv_more = null;
    target.img_guide_item = null;
  }
}
