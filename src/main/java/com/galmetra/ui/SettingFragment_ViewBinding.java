/*
 * Connects SettingFragment's annotated fields and its click handler to the views of an inflated
 * layout, and later disconnects them. The constructor looks up each required id in the source
 * view, casts it to the field's type and stores it on the target. The seven clickable rows also
 * get a debouncing listener that forwards to onViewClicked, and their views are kept in private
 * fields so unbind can detach those listeners. unbind may run once; it clears the target's fields
 * and the stored views.
 */
package com.galmetra.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galmetra.bwguesssong.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SettingFragment target;

  /**
   * These seven references are kept only so unbind can remove the click listeners that the
   * constructor set.
   */
  private View customerServiceView;

  private View customerRulesView;

  private View personalizedView;

  private View unregisterAccountView;

  private View aboutUsView;

  private View kefuView;

  private View logoutView;

  /**
   * A missing id or a view of the wrong class makes Utils throw IllegalStateException, with the
   * quoted field description in its message, so the layout and the target's field types must stay
   * in step.
   */
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    // Reused for each clickable row: looked up once, cast into the target field, saved for unbind,
    // then given its listener.
    View view;
    target.imgUserAvatar = Utils.findRequiredViewAsType(source, R.id.img_user_avatar, "field 'imgUserAvatar'", ImageView.class);
    target.itemAvatar = Utils.findRequiredViewAsType(source, R.id.item_avatar, "field 'itemAvatar'", FrameLayout.class);
    target.txtUserNickName = Utils.findRequiredViewAsType(source, R.id.txt_user_nick_name, "field 'txtUserNickName'", TextView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", FrameLayout.class);
    target.txtUserId = Utils.findRequiredViewAsType(source, R.id.txt_user_id, "field 'txtUserId'", TextView.class);
    target.itemId = Utils.findRequiredViewAsType(source, R.id.item_id, "field 'itemId'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.item_customer_service, "field 'itemCustomerService' and method 'onViewClicked'");
    target.itemCustomerService = Utils.castView(view, R.id.item_customer_service, "field 'itemCustomerService'", FrameLayout.class);
    customerServiceView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // re-enabled on the main thread, and that flag is shared by all such listeners, so a quick
    // double tap, even across two rows, triggers only one onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_customer_rules, "field 'itemCustomerRules' and method 'onViewClicked'");
    target.itemCustomerRules = Utils.castView(view, R.id.item_customer_rules, "field 'itemCustomerRules'", FrameLayout.class);
    customerRulesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.personalized, "field 'personalized' and method 'onViewClicked'");
    target.personalized = Utils.castView(view, R.id.personalized, "field 'personalized'", FrameLayout.class);
    personalizedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_unregister_account, "field 'itemUnregisterAccount' and method 'onViewClicked'");
    target.itemUnregisterAccount = Utils.castView(view, R.id.item_unregister_account, "field 'itemUnregisterAccount'", FrameLayout.class);
    unregisterAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_about_us, "field 'itemAboutUs' and method 'onViewClicked'");
    target.itemAboutUs = Utils.castView(view, R.id.item_about_us, "field 'itemAboutUs'", FrameLayout.class);
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // layout_content has no click handler, so it is only looked up and cast.
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layoutContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.item_kefu, "field 'itemKefu' and method 'onViewClicked'");
    target.itemKefu = Utils.castView(view, R.id.item_kefu, "field 'itemKefu'", FrameLayout.class);
    kefuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_logout is cast to TextView, unlike the FrameLayout rows, so changing its type in the
    // layout would fail this cast.
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // Clearing target before anything else means a repeated unbind fails here instead of running
    // the nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment stops holding the old view tree; code reading these
    // fields after unbind gets null.
    target.imgUserAvatar = null;
    target.itemAvatar = null;
    target.txtUserNickName = null;
    target.itemName = null;
    target.txtUserId = null;
    target.itemId = null;
    target.itemCustomerService = null;
    target.itemCustomerRules = null;
    target.personalized = null;
    target.itemUnregisterAccount = null;
    target.itemAboutUs = null;
    target.layoutContent = null;
    target.itemKefu = null;
    target.tvLogout = null;

    // Each listener is removed before its reference is dropped, since afterwards nothing here
    // could reach the view to detach it.
    customerServiceView.setOnClickListener(null);
    customerServiceView = null;
    customerRulesView.setOnClickListener(null);
    customerRulesView = null;
    personalizedView.setOnClickListener(null);
    personalizedView = null;
    unregisterAccountView.setOnClickListener(null);
    unregisterAccountView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    kefuView.setOnClickListener(null);
    kefuView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
