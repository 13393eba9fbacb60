/*
 * Hosts the home screen. On create it logs a home event, styles the status bar, joins the event
 * bus, stores the real screen size, clears the fragment back stack and shows a MainFragment built
 * from the intent extras. initComponents then registers the connectivity and package-install
 * receivers, sets up the back-press exit helper and marks the app initialized. onStart and onStop
 * feed usage-time tracking. On destroy it unregisters what it registered, finishes every tracked
 * activity, releases the ad helpers and leaves the bus.
 */
package com.galmetra.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.squareup.otto.Subscribe;
import com.wannuosili.sdk.WNAdSdk;
import com.galmetra.ActivityManager;
import com.galmetra.App;
import com.galmetra.UMUtils;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.control.receive.AppInstallReceiver;
import com.galmetra.control.receive.NetStatusReceiver;
import com.galmetra.event.LoginEvent;
import com.galmetra.event.NetEvent;
import com.galmetra.helper.AdHelper;
import com.galmetra.helper.RewardVideoAdManager;
import com.galmetra.preference.PreferencesUtils;
import com.galmetra.ui.MainFragment;
import com.galmetra.utils.AppTrackUtil;
import com.galmetra.utils.FragmentUtils;
import com.galmetra.utils.NClick;
import com.galmetra.utils.OAIDHelper;
import com.galmetra.utils.RunUtils;
import com.galmetra.utils.ToastUtils;
import com.galmetra.utils.UmengManager;

public class MainActivity extends MyActivity {

    private MainFragment mainFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMUtils.onEvent("home");
        setContentView(R.layout.activity_main);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .statusBarDarkFont(false)
                .init();
        BusProvider.register(this);
        saveScreenMetrics();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so old fragments
        // do not stay stacked under the new MainFragment.
        RunUtils.runOnUiThread(this::clearFragmentBackStack);
        // The field keeps the fragment, and the intent extras become its arguments.
        FragmentUtils.replaceFragment(this, mainFragment = MainFragment.newInstance(getIntent().getExtras()));
        initComponents();
        // The device OAID is passed to the ad SDK once the helper's callback delivers it.
        OAIDHelper.getDeviceIds(new OAIDHelper.OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                WNAdSdk.setOaid(oaid);

            }
        });
    }


    private void clearFragmentBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the stored intent is replaced, so later getIntent calls see the new extras.
        // MainFragment is not rebuilt here.
        setIntent(intent);
    }

    private NetStatusReceiver netStatusReceiver;
    private AppInstallReceiver appInstallReceiver;
    private NClick<Void> exitClickHelper;

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initComponents() {
        UmengManager.getInstance().init();
        registerReceiverWithActions(netStatusReceiver = new NetStatusReceiver(), ConnectivityManager.CONNECTIVITY_ACTION);
        // Added packages come only to a receiver registered at run time, with the package scheme.
        IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addDataScheme("package");
        registerReceiver(appInstallReceiver = new AppInstallReceiver(), installFilter);
        // onFirstClick shows the click_exit toast. onTriggered finishes every activity tracked by
        // ActivityManager, which is the exit path used by onBackPressed.
        exitClickHelper = new NClick<Void>(2, 2000) {
            @Override
            protected void onTriggered(Void... voids) {
                finishAllActivities();
            }

            @Override
            public void onFirstClick() {
                ToastUtils.showResToast(R.string.click_exit);
            }
        };
        App.setInitialized(true);
        // Stores the current time in milliseconds under numeric preference key 57 each time the
        // components are set up.
        PreferencesUtils.putLong(57, System.currentTimeMillis());
        refreshAfterLogin();
    }

    private void finishAllActivities() {
        ActivityManager.getInstance().finishAll();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so a back press on its own does not close this
        // activity; only the exit helper does.
        exitClickHelper.click();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each visible stretch is a session: it starts here and is added to the day's total at
        // onStop. The total is reported once it has grown by more than 180 s.
        AppTrackUtil.getInstance().markSessionStart();
        AppTrackUtil.getInstance().reportAppUseTime();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        // Adds one to a stored counter on each destroy, starting from 0 when the counter is
        // absent.
        PreferencesUtils.putInt(132, PreferencesUtils.getInt(132, 0) + 1);
        // Both fields are null-checked in the helper, so a receiver that was never registered is
        // skipped.
        unregisterReceivers(netStatusReceiver, appInstallReceiver);
        PreferencesUtils.putLong(8, System.currentTimeMillis());
        // This runs before super.onDestroy, so this activity is still in the list. finishAll
        // removes it and calls finish on it again, and the later removeActivity in
        // MyActivity.onDestroy finds nothing left to remove.
        finishAllActivities();
        AdHelper.release();
        BusProvider.unregister(this);
        RewardVideoAdManager.getInstance().release();
        super.onDestroy();
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        refreshAfterLogin();
        if (event != null) {
            event.getBean();
        }
    }

    private void refreshAfterLogin() {
    }

    private void saveScreenMetrics() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics includes the system bars. Any exception is swallowed, so
            // App.screenWidth and App.screenHeight keep their previous values.
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            App.screenWidth = dm.widthPixels;
            App.screenHeight = dm.heightPixels;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the session that onStart opened by adding it to the day's total.
        AppTrackUtil.getInstance().updateTotalUseTime();
    }

    private <M extends BroadcastReceiver> void registerReceiverWithActions(M receiver, String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        // A null varargs array leaves the filter with no actions.
        if (actions != null) {
            for (String action : actions) {
                intentFilter.addAction(action);
            }
        }
        registerReceiver(receiver, intentFilter);
    }

    private <M extends BroadcastReceiver> void unregisterReceivers(M... receivers) {
        if (receivers != null) {
            for (M receiver : receivers) {
                if (receiver != null) {
                    unregisterReceiver(receiver);
                }
            }
        }
    }

    @Override
    public void setupImmersionBar() {

    }
}
