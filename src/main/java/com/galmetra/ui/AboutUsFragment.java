/*
 * Shows the about screen for the app. createContentView inflates the layout and binds the view
 * fields. onActivityCreated then uses those fields to set the title and the version label. It also
 * attaches a tap counter to the app-name view, which opens the debug list only when the app config
 * reports a test build.
 */
package com.galmetra.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galmetra.App;
import com.galmetra.activity.MoreActivity;
import com.galmetra.bwguesssong.R;
import com.galmetra.ui.debug.DebugListFragment;
import com.galmetra.utils.NClick;

/**
 * 关于我们
 */

public class AboutUsFragment extends TitleBarFragment {
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_app_version)
    TextView tvAppVersion;
    @BindView(R.id.layout_content)
    LinearLayout layoutContent;
    @BindView(R.id.setting_channel)
    TextView settingChannel;
    @BindView(R.id.abount_app_1)
    TextView abountApp1;
    @BindView(R.id.abount_app_2)
    TextView abountApp2;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;

    public AboutUsFragment() {
    }



    @Override
    public View createContentView(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        // Binding must happen here, before onActivityCreated runs, because that method reads
        // tvAppVersion and tvAppName; unbound fields would be null there.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("关于我们");
        // The version shown is a fixed literal, so it changes only when this line is edited.
        tvAppVersion.setText("v1.1.0");
        // 5 taps within one second on the app name open the debug list in test builds
        NClick debugListClick = new NClick(5, 1000L) {
            @Override
            protected void onTriggered(Object... args) {
                // The null check guards the isTest call; with no config, or a non-test config, the
                // fifth tap does nothing.
                if (App.getAppConfig() != null && App.getAppConfig().isTest()) {
                    MoreActivity.launchFragmentWithArgs(getActivity(), DebugListFragment.class, null);
                }
            }
        };
        // The same counter instance is captured by the listener, so its tap count carries over
        // from one click to the next.
        tvAppName.setOnClickListener(v -> handleClick(debugListClick, v));
    }
    /**
     * The tapped view is ignored; every tap reaches debugListClick with an empty argument array.
     */
    private static void handleClick(NClick debugListClick, View view) {
        debugListClick.click(new Object[0]);
    }
}
