/*
 * Shows the account settings screen: its layout is bound by ButterKnife inside the title-bar frame
 * that TitleBarFragment builds, and once the activity exists the header is filled from the
 * logged-in user, the stored visitor, or a bare guest label. Clicks on the menu rows all go
 * through one handler. That handler opens web pages, pushes other fragments into MoreActivity, or
 * starts login or logout depending on the session at tap time.
 */
package com.galmetra.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galmetra.App;
import com.galmetra.activity.MoreActivity;
import com.galmetra.bean.UserInfo;
import com.galmetra.bwguesssong.R;
import com.galmetra.listener.LoginHelper;
import com.galmetra.network.NetWorkConfig;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.ImageLoaderHelper;
import com.galmetra.utils.StringUtils;

public class SettingFragment extends TitleBarFragment {
    /**
     * SettingFragment_ViewBinding assigns each of these fields when ButterKnife.bind runs in
     * createContentView and nulls them on unbind, so they are only usable in between.
     */
    @BindView(R.id.img_user_avatar)
    ImageView imgUserAvatar;
    @BindView(R.id.item_avatar)
    FrameLayout itemAvatar;
    @BindView(R.id.txt_user_nick_name)
    TextView txtUserNickName;
    @BindView(R.id.item_name)
    FrameLayout itemName;
    @BindView(R.id.txt_user_id)
    TextView txtUserId;
    @BindView(R.id.item_id)
    FrameLayout itemId;
    @BindView(R.id.item_customer_service)
    FrameLayout itemCustomerService;
    @BindView(R.id.item_customer_rules)
    FrameLayout itemCustomerRules;
    @BindView(R.id.personalized)
    FrameLayout personalized;
    @BindView(R.id.item_unregister_account)
    FrameLayout itemUnregisterAccount;
    @BindView(R.id.item_kefu)
    FrameLayout itemKefu;
    @BindView(R.id.item_about_us)
    FrameLayout itemAboutUs;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.tv_logout)
    TextView tvLogout;

    public static Fragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because TitleBarFragment.onCreateView adds the returned view to
        // its own LinearLayout; a view that already had a parent could not be added there.
        View view = inflater.inflate(R.layout.activity_personal_settings, container, false);
        // Binding must happen before the view is returned, since onActivityCreated reads
        // txtUserNickName and the other fields right after.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first so the base class hooks the title bar back button before the header is
        // filled.
        super.onActivityCreated(savedInstanceState);
        AppUserInfoManager manager = AppUserInfoManager.getInstance();

        // A non-null UserInfo wins; the visitor record is consulted only when App holds no user.
        UserInfo userInfo = App.getUserInfo();
        if (userInfo != null) {
            txtUserNickName.setText(StringUtils.safeString(userInfo.nickname));
            txtUserId.setText(StringUtils.safeString(userInfo.uid));
            // A null or empty avatar URL shows the launcher icon instead of asking the loader to
            // fetch nothing.
            if (!TextUtils.isEmpty(userInfo.avatar)) {
                ImageLoaderHelper.getInstance().displayImage(imgUserAvatar, userInfo.avatar);
            } else {
                ImageLoaderHelper.getInstance().displayImageResource(imgUserAvatar, R.drawable.ic_launcher);
            }
        } else {
            if (manager.getVisitorInfo() != null) {
                ImageLoaderHelper.getInstance().displayImageResource(imgUserAvatar, R.drawable.ic_launcher);
                txtUserNickName.setText("游客" + App.getGuestSuffix());
                txtUserId.setText(StringUtils.safeString(manager.getVisitorInfo().uid));
            } else {
                // With neither user nor visitor, only the avatar and the bare guest label are set,
                // and txtUserId keeps whatever text the layout gave it.
                ImageLoaderHelper.getInstance().displayImageResource(imgUserAvatar, R.drawable.ic_launcher);
                txtUserNickName.setText("游客");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only these seven ids are wired to this method, so taps on item_avatar, item_name or item_id
     * never reach it.
     */
    @OnClick({R.id.item_customer_service, R.id.item_customer_rules, R.id.personalized, R.id.item_unregister_account, R.id.item_about_us, R.id.item_kefu, R.id.tv_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.item_customer_service:
                //客服
                openUrl(getActivity(), NetWorkConfig.userAgreementUrl);
                break;
            case R.id.item_customer_rules:
                openUrl(getActivity(), NetWorkConfig.privacyPolicyUrl);
                break;
            case R.id.personalized:
                //非个性化推荐
                break;
            case R.id.item_unregister_account:
                MoreActivity.launchFragment(getActivity(), new LogoutUserFragment());
                break;
            case R.id.item_about_us:
                //关于我们
                MoreActivity.launchFragment(getActivity(), new AboutUsFragment());
                break;
            case R.id.item_kefu:
                MoreActivity.launchFragment(getActivity(), FeedbackFragment.newInstance());
                break;
            case R.id.tv_logout:
                //退出登录
                if (AppUserInfoManager.getInstance().isNotLoggedIn()) {
                    LoginHelper.login(getActivity());
                } else {
                    LoginHelper.logout(getActivity());
                }
                break;
        }
    }
}
