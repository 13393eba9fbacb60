/*
 * Shows the current user's avatar and score in a header inflated from a layout, and refreshes them
 * when the account manager reports an update. The constructor inflates and looks up the views,
 * fills them from App.getUserInfo, registers the view as an account listener and decides once
 * whether to hide it. onUserInfoUpdated reloads the data only while canUpdateCoin is true, so
 * callers can freeze the displayed score.
 */
package com.galmetra.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.galmetra.App;
import com.galmetra.bean.UserInfo;
import com.galmetra.bwguesssong.R;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.ImageLoaderHelper;

/**
 * Follows account changes through AppUserInfoManager. It registers when constructed and on
 * attach, and unregisters on detach.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener, AppUserInfoManager.AccountListener {
    private ImageView avatarView;
    public View coinView;
    public TextView coinText;
    private TextView toGetMoneyText;
    private Context context;
    /**
     * Starts at 1 and is returned by getIndex.
     */
    private int index = 1;
    /**
     * While this is false, account updates are ignored and the displayed values stay as they are.
     */
    private boolean canUpdateCoin = true;
    int count = 0;
    /**
     * Both values start at "0" and stay there when no user info is available.
     */
    private String money = "0";
    private String score = "0";

    public View savingPotLayout;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Must run before updateUserInfo, which writes into the views looked up here.
        initViews();
        updateUserInfo();
        // The listener is removed only in onDetachedFromWindow, and added again on attach.
        AppUserInfoManager.getInstance().addAccountListener(this);
        // Visibility is decided only at construction; a later change in App.shouldHideTitleView is
        // not picked up.
        if (App.shouldHideTitleView()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's children directly to the
        // TitleView.
        LayoutInflater.from(getContext()).inflate(R.layout.title_view_new, this);
        coinText = (TextView) findViewById(R.id.coin_tv_et);
        coinView = findViewById(R.id.coin_view);
        savingPotLayout = findViewById(R.id.saving_pot_layout);
        toGetMoneyText = (TextView) findViewById(R.id.to_get_money);
        avatarView = (ImageView)findViewById(R.id.user_avatar);

        coinView.setOnClickListener(this);
        findViewById(R.id.user_avatar_layout).setOnClickListener(this);
        coinText.setOnClickListener(this);
        toGetMoneyText.setOnClickListener(this);
    }

    public void updateUserInfo() {
        // Without user info the launcher icon is shown and money and score keep their previous
        // values.
        if (App.getUserInfo() != null) {
            money = App.getUserInfo().money;
            score = UserInfo.getUserScoreString(App.getUserInfo().score);
            if (!TextUtils.isEmpty(App.getUserInfo().avatar)) {
                ImageLoaderHelper.getInstance().displayImage(avatarView, App.getUserInfo().avatar);
            } else {
                ImageLoaderHelper.getInstance().displayImageResource(avatarView, R.drawable.ic_launcher);
            }
        } else {
            ImageLoaderHelper.getInstance().displayImageResource(avatarView, R.drawable.ic_launcher);
        }
        money = money + "元";
        // Only the score is shown in the coin text; money is prepared here but not displayed by
        // this method.
        coinText.setText(score);
    }

    public void setIndex(int index) {}

    public void hideToGetMoney() {
        if (toGetMoneyText != null) {
            toGetMoneyText.setVisibility(GONE);
        }
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again after a detach, so a view reattached to a window keeps receiving account
        // updates.
        AppUserInfoManager.getInstance().addAccountListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d("TitleView %s", "onDetachedFromWindow");
        // Unregistering on detach stops the manager from calling into a view that is no longer on
        // screen.
        AppUserInfoManager.getInstance().removeAccountListener(this);
    }

    public void setCanUpdateCoin(boolean canUpdateCoin) {
        this.canUpdateCoin = canUpdateCoin;
    }

    @Override
    public void onUserInfoUpdated() {
        // Ignored while coin updates are disabled; call updateUserInfo directly to refresh after
        // re-enabling them.
        if (canUpdateCoin) {
            updateUserInfo();
        }
    }

    @Override
    public void onLogout() {
    }
}
