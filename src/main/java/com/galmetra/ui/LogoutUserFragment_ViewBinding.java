/*
 * Wires LogoutUserFragment's views. For each clickable id it finds the view and casts it into the
 * fragment field. It also keeps the view in a private field and attaches a debouncing listener
 * that forwards the click to onViewClicked. layout_content is only looked up. unbind later nulls
 * the fragment fields and then removes each listener through the kept views.
 */
package com.galmetra.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmetra.bwguesssong.R;

public class LogoutUserFragment_ViewBinding implements Unbinder {
  private LogoutUserFragment target;

  /**
   * Private copies of the eight clickable views. unbind uses them to detach the listeners after
   * the fragment's own fields have been set to null.
   */
  private View clear1View;
  private View clearLayout1View;
  private View clear2View;
  private View clearLayout2View;
  private View clear3View;
  private View clearLayout3View;
  private View continueUseView;
  private View logoutUserView;

  /**
   * target is final because each anonymous listener captures it and calls target.onViewClicked.
   */
  public LogoutUserFragment_ViewBinding(final LogoutUserFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if clear_1 is missing. The description names both the field and the
    // click method, so the error shows which binding needs the view. castView then checks the
    // class before the fragment field is set.
    view = Utils.findRequiredView(source, R.id.clear_1, "field 'clear1' and method 'onViewClicked'");
    target.clear1 = Utils.castView(view, R.id.clear_1, "field 'clear1'", ImageView.class);
    clear1View = view;
    // DebouncingOnClickListener ignores further clicks, on any debounced view, until a callback
    // posted to the main thread re-enables it. Two very quick taps therefore usually reach
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // clicked is the tapped view, so onViewClicked can branch on its id. The same forwarding
        // is repeated for every clickable view below.
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_layout_1, "field 'clearLayout1' and method 'onViewClicked'");
    target.clearLayout1 = Utils.castView(view, R.id.clear_layout_1, "field 'clearLayout1'", LinearLayout.class);
    clearLayout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_2, "field 'clear2' and method 'onViewClicked'");
    target.clear2 = Utils.castView(view, R.id.clear_2, "field 'clear2'", ImageView.class);
    clear2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_layout_2, "field 'clearLayout2' and method 'onViewClicked'");
    target.clearLayout2 = Utils.castView(view, R.id.clear_layout_2, "field 'clearLayout2'", LinearLayout.class);
    clearLayout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_3, "field 'clear3' and method 'onViewClicked'");
    target.clear3 = Utils.castView(view, R.id.clear_3, "field 'clear3'", ImageView.class);
    clear3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_layout_3, "field 'clearLayout3' and method 'onViewClicked'");
    target.clearLayout3 = Utils.castView(view, R.id.clear_layout_3, "field 'clearLayout3'", LinearLayout.class);
    clearLayout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_use, "field 'continueUse' and method 'onViewClicked'");
    target.continueUse = Utils.castView(view, R.id.continue_use, "field 'continueUse'", ImageButton.class);
    continueUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_user, "field 'logoutUser' and method 'onViewClicked'");
    target.logoutUser = Utils.castView(view, R.id.logout_user, "field 'logoutUser'", TextView.class);
    logoutUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // layout_content has no click handler, so it gets no private copy and no listener to remove.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LogoutUserFragment target = this.target;
    // A second unbind call throws, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment fields are cleared first, so the listeners must be removed through the private
    // copies, because the fragment fields no longer reach the views.
    target.clear1 = null;
    target.clearLayout1 = null;
    target.clear2 = null;
    target.clearLayout2 = null;
    target.clear3 = null;
    target.clearLayout3 = null;
    target.continueUse = null;
    target.logoutUser = null;
    target.layoutContent = null;

    // Setting the listener to null drops the anonymous listener and the fragment it captured. A
    // view that outlives the binding then no longer calls into the fragment.
    clear1View.setOnClickListener(null);
    clear1View = null;
    clearLayout1View.setOnClickListener(null);
    clearLayout1View = null;
    clear2View.setOnClickListener(null);
    clear2View = null;
    clearLayout2View.setOnClickListener(null);
    clearLayout2View = null;
    clear3View.setOnClickListener(null);
    clear3View = null;
    clearLayout3View.setOnClickListener(null);
    clearLayout3View = null;
    continueUseView.setOnClickListener(null);
    continueUseView = null;
    logoutUserView.setOnClickListener(null);
    logoutUserView = null;
  }
}
