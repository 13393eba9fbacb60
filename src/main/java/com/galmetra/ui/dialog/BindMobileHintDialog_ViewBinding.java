/*
 * Binds BindMobileHintDialog's hint text view and its two buttons. The "no need" and "to bind"
 * views are found by id and given listeners that call the matching dialog methods. unbind clears
 * the field and both listeners.
 */
package com.galmetra.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmetra.bwguesssong.R;

public class BindMobileHintDialog_ViewBinding implements Unbinder {
  private BindMobileHintDialog target;

  private View viewNoNeed;

  private View viewToBind;

  public BindMobileHintDialog_ViewBinding(BindMobileHintDialog target) {
    // Lookups start from the window's decor view, so they must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public BindMobileHintDialog_ViewBinding(final BindMobileHintDialog target, View source) {
    this.target = target;

    View view;
    target.bindMobileHint = Utils.findRequiredViewAsType(source, R.id.bind_mobile_hint, "field 'bindMobileHint'", TextView.class);
    // These two views only carry click handlers; no field of the dialog holds them, so only this
    // class keeps them for unbind.
    view = Utils.findRequiredView(source, R.id.no_need, "method 'onNoNeedClicked'");
    viewNoNeed = view;
    // The debouncing listener ignores quick repeat taps, so the bind action cannot be started
    // twice by one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoNeedClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.to_bind, "method 'onToBindClicked'");
    viewToBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToBindClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BindMobileHintDialog target = this.target;
    // Calling unbind twice throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindMobileHint = null;

    // Detaching the listeners stops stale taps from reaching a dialog that is already unbound.
    viewNoNeed.setOnClickListener(null);
    viewNoNeed = null;
    viewToBind.setOnClickListener(null);
    viewToBind = null;
  }
}
