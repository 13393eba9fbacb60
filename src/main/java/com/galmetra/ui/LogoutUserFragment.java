/*
 * Shows an account cancellation screen with three confirmation items and two buttons, and sends
 * the cancellation request once all three items are checked. createContentView binds the views
 * through ButterKnife, and every click on a bound view lands in onViewClicked. That method sets
 * one of three boolean flags and redraws the icons through refreshCheckBoxes, calls closeActivity,
 * or starts the request. A successful response logs out locally and posts events on BusProvider; a
 * failure only shows an error toast.
 */
package com.galmetra.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galmetra.activity.MainActivity;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.event.CheckTapEvent;
import com.galmetra.event.LoginEvent;
import com.galmetra.listener.LoginHelper;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.model.ResponseModel;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.ToastUtils;

import io.reactivex.functions.Consumer;

public class LogoutUserFragment extends TitleBarFragment {

  @BindView(R.id.clear_1)
  ImageView clear1;
  @BindView(R.id.clear_layout_1)
  LinearLayout clearLayout1;
  @BindView(R.id.clear_2)
  ImageView clear2;
  @BindView(R.id.clear_layout_2)
  LinearLayout clearLayout2;
  @BindView(R.id.clear_3)
  ImageView clear3;
  @BindView(R.id.clear_layout_3)
  LinearLayout clearLayout3;
  @BindView(R.id.continue_use)
  ImageButton continueUse;
  @BindView(R.id.logout_user)
  TextView logoutUser;
  @BindView(R.id.layout_content)
  LinearLayout layoutContent;

  /**
   * Each flag is only ever set to true, by a click on the matching icon or its row. Nothing here
   * resets them, so they start false for each new fragment instance.
   */
  private boolean clear1Checked = false;
  private boolean clear2Checked = false;
  private boolean clear3Checked = false;

  @Override
  public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_logout_user, container, false);
    // Binding must happen before the root is returned, because onViewClicked and refreshCheckBoxes
    // use these fields.
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setTitleText("账号注销");
  }

  /**
   * An icon and its row share one case, so tapping either marks the same item. For example,
   * tapping clear_layout_2 and then clear_2 leaves clear2Checked true, and all three icons are
   * redrawn both times.
   */
  @OnClick({R.id.clear_1, R.id.clear_layout_1, R.id.clear_2, R.id.clear_layout_2, R.id.clear_3, R.id.clear_layout_3, R.id.continue_use, R.id.logout_user})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.clear_1:
      case R.id.clear_layout_1:
        clear1Checked = true;
        refreshCheckBoxes();
        break;
      case R.id.clear_2:
      case R.id.clear_layout_2:
        clear2Checked = true;
        refreshCheckBoxes();
        break;
      case R.id.clear_3:
      case R.id.clear_layout_3:
        clear3Checked = true;
        refreshCheckBoxes();
        break;
      case R.id.continue_use:
        closeActivity();
        break;
      case R.id.logout_user:
        // The guest check comes first. A user who is not logged in gets the guest toast, and no
        // request is made, even when all three items are checked.
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
          ToastUtils.showToast("游客身份不允许注销用户");
          return;
        }
        // All three flags must be true. With only items 1 and 3 checked, the else branch shows the
        // agree-to-all-terms toast and nothing is sent.
        if (clear1Checked && clear2Checked && clear3Checked) {
          //注销用户
          ApiClient.INSTANCE.getApiService().logoutUser()
                  .compose(RxSchedulers.ioToMain())
                  .subscribe(new Consumer<ResponseModel>() {
                    @Override
                    public void accept(ResponseModel response) throws Exception {
                      handleResponse(response);
                    }

                    public void handleResponse(ResponseModel response) throws Exception {
                      // On success the local session is logged out, which also brings back the
                      // main screen. Then a CheckTapEvent for "home" and a LoginEvent carrying null
                      // and false are posted on the bus.
                      LoginHelper.logout(getActivity());
                      BusProvider.post(new CheckTapEvent("home"));
                      BusProvider.post(new LoginEvent(null, false));
                    }
                  }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                      handleError(throwable);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                      // The error is only shown as a toast. The flags and the screen stay as they
                      // were, so the logout button can be pressed again.
                      ToastUtils.showError(throwable);
                    }
                  });
        } else {
          ToastUtils.showToast("您需同意所有条款，才能进行账号注销");
        }
        break;
    }
  }

  private void refreshCheckBoxes() {
    // Each icon shows the checked drawable when its flag is true and the unchecked one otherwise.
    // All three are redrawn on any change.
    clear1.setImageResource(clear1Checked ? R.drawable.logout_checked_box : R.drawable.logout_box_check);
    clear2.setImageResource(clear2Checked ? R.drawable.logout_checked_box : R.drawable.logout_box_check);
    clear3.setImageResource(clear3Checked ? R.drawable.logout_checked_box : R.drawable.logout_box_check);
  }
}
