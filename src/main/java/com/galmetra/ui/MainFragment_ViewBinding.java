/*
 * Binds MainFragment's three layout views to its fields by id and clears them again on unbind. The
 * constructor fails if any id is missing from the view. unbind may run only once, and a second
 * call throws.
 */
package com.galmetra.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galmetra.bwguesssong.R;
import com.galmetra.widget.TabHost;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.layout_net_empty = Utils.findRequiredViewAsType(source, R.id.layout_net_empty, "field 'layout_net_empty'", ViewGroup.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.mTabHost = Utils.findRequiredViewAsType(source, R.id.th_home_tab, "field 'mTabHost'", TabHost.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_net_empty = null;
    target.container = null;
    target.mTabHost = null;
  }
}
