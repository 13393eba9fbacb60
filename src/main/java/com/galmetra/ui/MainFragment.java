/*
 * Hosts the home screen's bottom tabs: a TabHost of buttons over one container, where each tab's
 * child fragment is added on its first visit and then shown or hidden. Startup runs setupTabs with
 * the default tabs, checks runtime permissions and fetches the app config. Only after a successful
 * config load does tabSetupAction add the first tab's fragment. Network, login, tap and config
 * events from the bus reload the config, pick a tab by label or reload a web tab. User info is
 * fetched again on resume, on tab switches and on refresh events. A failed or offline config load
 * swaps the container for a retry view.
 */
package com.galmetra.ui;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.reyun.tracking.sdk.Tracking;
import com.squareup.otto.Subscribe;
import com.tencent.bugly.crashreport.CrashReport;
import com.galmetra.App;
import com.galmetra.bean.BottomTab;
import com.galmetra.bean.UserAppConfig;
import com.galmetra.bean.UserInfo;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.control.netstatus.NetCheckUtils;
import com.galmetra.control.rxpermissions2.Permission;
import com.galmetra.control.rxpermissions2.RxPermissions;
import com.galmetra.event.CheckTapEvent;
import com.galmetra.event.ControlGuessSongEvent;
import com.galmetra.event.LoginEvent;
import com.galmetra.event.NetEvent;
import com.galmetra.event.RefreshCompleteUserInfoEvent;
import com.galmetra.event.RefreshUserInfoEvent;
import com.galmetra.event.RefreshUserMessageBadgeEvent;
import com.galmetra.event.UpdateUserAppConfigEvent;
import com.galmetra.listener.LoginHelper;
import com.galmetra.network.ApiClient;
import com.galmetra.network.RxActionSubscriber;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.action.Action0;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.preference.AppFileManager;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.utils.AppUserInfoManager;
import com.galmetra.utils.FragmentUtils;
import com.galmetra.utils.JsonUtils;
import com.galmetra.utils.ListUtils;
import com.galmetra.utils.RunUtils;
import com.galmetra.utils.SP2Util;
import com.galmetra.utils.SPK;
import com.galmetra.widget.TabHost;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends MyFragment {

    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.layout_net_empty)
    ViewGroup layout_net_empty;
    @BindView(R.id.th_home_tab)
    TabHost mTabHost;
    /**
     * Child fragments are appended in tab order, for my_page, cg_page and task_page tabs. switchTab,
     * showTabFragment and syncWebLoginState look them up by the same index used for tabs.
     */
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    /**
     * The last non-empty list passed to setupTabs; each tab label is also its fragment's tag and
     * the name onCheckTap matches against.
     */
    private List<BottomTab> tabs;
    /**
     * Index of the my_page tab; it stays 0 when no tab has that type.
     */
    private int userCenterTabIndex;
    /**
     * Set after any config response, even one without items, and reset on error; onNetEvent
     * reloads the config only while this is false.
     */
    private boolean configLoaded;
    /**
     * Run after a successful config load from several paths, which is why setupFirstTab guards
     * against adding the first fragment twice.
     */
    Action0 tabSetupAction = this::postSetupTabs;
    /**
     * Non-null while a config request is in flight; loadAppConfig starts no second request until a
     * response or an error sets it back to null.
     */
    private Disposable configDisposable;
    private boolean firstTabLoaded;

    private void postSetupTabs() {
        // Posted to the UI thread because setupFirstTab commits a fragment and touches the
        // TabHost.
        RunUtils.runOnUiThread(this::setupFirstTab);
    }

    public MainFragment() {
    }

    private void setupFirstTab() {
        // Tracking is set up on every call, while the fragment add below happens only once per
        // instance.
        initTracking();
        if (!firstTabLoaded) {
            // Needs tabs and tabFragments to hold at least one entry; the first tab's label
            // becomes the fragment tag that showTabFragment later looks up.
            FragmentUtils.addFragment(getChildFragmentManager(), tabFragments.get(0), R.id.container, false, tabs.get(0).tab_label);
            mTabHost.setSpecCheck(mTabHost.getChildAt(0));
            firstTabLoaded = true;
        }
    }

    public static MainFragment newInstance(Bundle args) {
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // Fills the @BindView fields through MainFragment_ViewBinding; they must be set before
        // onActivityCreated uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base call registers this fragment on the bus first, so the RefreshUserInfoEvent
        // posted below also reaches this fragment's own initUserDataEvent subscriber.
        super.onActivityCreated(savedInstanceState);

        layout_net_empty.setOnClickListener(this::onNetEmptyClick);
        // Builds the buttons and fragments from the default tab list; the first fragment is only
        // added later, once the config loads.
        setupTabs(BottomTab.getDefaultTab());
        if (App.isLoggedIn()) {
            BusProvider.post(new RefreshUserInfoEvent());
        }
    }

    private void onNetEmptyClick(View v) {
        // Retry from the offline view: a fresh config load that, on success, adds the first tab if
        // it was never added.
        loadAppConfig(new Action0() {
            @Override
            public void call() {
                tabSetupAction.call();
            }
        });
    }

    private void setupTabs(List<BottomTab> tabs) {
        // A null or empty list leaves the current tabs untouched; a detached fragment keeps the
        // list but builds no buttons or fragments.
        if (ListUtils.isEmpty(tabs)) return;
        this.tabs = tabs;
        if (!isAdded()) return;

        for (int i = 0; i < tabs.size(); i++) {
            BottomTab tab = tabs.get(i);
            // Each known tab type gets its child fragment, so tabFragments stays aligned with the
            // tab buttons. Every tab, whatever its type, still gets a button.
            if (BottomTab.my_page.equals(tab.type)) {
                Fragment fragment = new UserCenterFragment();
                // onResume uses this index to find the user-centre fragment.
                userCenterTabIndex = i;
                tabFragments.add(fragment);
            } else if (BottomTab.cg_page.equals(tab.type)) {
                Fragment fragment = new GuessSongFragment();
                tabFragments.add(fragment);
            } else if (BottomTab.task_page.equals(tab.type)) {
                tabFragments.add(new TaskFragment());
            }
            // A positive local icon resource takes priority over the remote selected and
            // unselected icons.
            if (tab.local_icon > 0) {
                mTabHost.addTab(tab.local_icon, tab.need_login());
            } else {
                mTabHost.addTab(tab.selected_icon, tab.unselected_icon, tab.need_login());
            }
        }

        mTabHost.setOnTabItemClickListener(this::onTabItemClick);
        // The stored flag defaults to true, so the config load then waits for the permission
        // callback; once the flag reads false, the config loads at once and the permission check
        // runs with a no-op callback.
        boolean first_start_app = SP2Util.getBoolean("first_start_app_permission", true);
        if (!first_start_app) {
            checkPermissions(this, new Action0() {
                @Override
                public void call() {
                }
            });
            loadAppConfig(tabSetupAction);
            SP2Util.saveBoolean("first_start_app_permission", false);
        } else {
            checkPermissions(this, new Action0() {
                @Override
                public void call() {
                    loadAppConfig(tabSetupAction);
                }
            });
        }

    }

    private void onTabItemClick(View v, int checkedIndex, int lastCheckIndex) {
        // The switch is posted to the UI thread, but currentTabIndex changes at once, so code that
        // reads it may run before the fragments have changed.
        RunUtils.runOnUiThread(() -> switchTab(checkedIndex, lastCheckIndex));
        currentTabIndex = checkedIndex;
    }

    /**
     * Static, so every MainFragment instance shares it; syncWebLoginState and onHiddenChanged
     * index tabFragments with it.
     */
    public static int currentTabIndex;
    /**
     * Set when the new-user guide dialog is shown; nothing in this class clears it.
     */
    public static boolean guideDialogShown;

    private void switchTab(int checkedIndex, int lastCheckIndex) {
        // Tapping the current tab again does nothing. Example: going from tab 0 to tab 2 adds or
        // shows tabFragments[2], hides tabFragments[0], then fetches user info again.
        if (checkedIndex != lastCheckIndex) {
            showTabFragment(checkedIndex, tabFragments.get(lastCheckIndex));
            initUserDataEvent(new RefreshUserInfoEvent());
        }
    }

    public void checkPermissions(Fragment fragment, Action0 success) {
        try {
            // Only these three are checked up front; the request below also asks for
            // ACCESS_WIFI_STATE.
            int phoneState = ActivityCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_PHONE_STATE);
            int readExt = ActivityCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExt = ActivityCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (phoneState == PackageManager.PERMISSION_GRANTED
                    && readExt == PackageManager.PERMISSION_GRANTED
                    && writeExt == PackageManager.PERMISSION_GRANTED) {
                // When all three are granted, success runs synchronously on the calling thread,
                // and AppFileManager is not initialised on this path.
                success.call();
            } else {
                Disposable disposable = new RxPermissions(fragment)
                        .requestEach(Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_WIFI_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(permission -> handlePermissionResult(success, permission));
                // Tracked so the base class's onDestroyView disposes the pending request.
                if (disposables != null) disposables.add(disposable);
            }
        } catch (Exception e) {
            // An exception raised before success runs is only logged, and the caller's action is
            // then skipped.
            Logger.e(e, "");
        }
    }

    /**
     * Runs for each Permission the request emits. success is called on grant and on denial alike,
     * so a refusal does not hold back config loading; only a grant also schedules AppFileManager
     * setup on the UI thread.
     */
    private static void handlePermissionResult(Action0 success, Permission permission) throws Exception {
        if (permission.granted) {
            Logger.t("checkPhoneStatePermission").d((Object) "111111");
            success.call();
            RunUtils.runOnUiThread(MainFragment::initAppFiles);
        } else {
            success.call();
            Logger.t("checkPhoneStatePermission").d((Object) "222222");
        }
    }

    private static void initAppFiles() {
        AppFileManager.init(App.getAppContext());
    }

    @Subscribe
    public void onRefreshUserMessageBadgeEvent(RefreshUserMessageBadgeEvent e) {
        // Null events and events without user info are ignored.
        if (e != null && e.userInfo != null) {
            applyUserInfo(e.userInfo);
        }
    }

    private void applyUserInfo(UserInfo userInfo) {

    }

    private void showTabFragment(int checkedIndex, Fragment lastFragment) {
        try {
            // Throws if checkedIndex has no fragment; the catch below reports the error instead of
            // crashing.
            Fragment showFragment = tabFragments.get(checkedIndex);

            FragmentManager fragmentManager = getChildFragmentManager();
            String tag = tabs.get(checkedIndex).tab_label;
            FragmentTransaction transaction = null;
            // Adds the fragment under its tab label on the first visit; later visits only show the
            // existing instance.
            if (!showFragment.isAdded() &&
                    (fragmentManager.findFragmentByTag(tag) == null)) {
                transaction = fragmentManager.beginTransaction();
                Fragment fragment = showFragment;
                int containerViewId = R.id.container;
                // commitAllowingStateLoss lets the commit go through after the host's state is
                // saved, where commit would throw; the change may then be lost on restore.
                transaction.add(containerViewId, fragment, tag).commitAllowingStateLoss();
            } else {
                transaction = fragmentManager.beginTransaction();
                transaction.show(showFragment).commitAllowingStateLoss();
            }

            // The hide is a separate transaction, committed after the show or add.
            transaction = fragmentManager.beginTransaction();
            transaction.hide(lastFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            // Errors go to the crash reporter and the app keeps running.
            CrashReport.postCatchedException(e);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Image loads pause while the fragment is paused and resume in onResume.
        Glide.with(this).pauseRequests();
    }

    @Subscribe
    public void onCheckTap(CheckTapEvent e) {
        try {
            String tabName = e.tabName;
            int tapIndex = -1;
            // The loop does not stop at a match, so with duplicate labels the last one wins; an
            // empty name or no match leaves the selection unchanged.
            for (int i = 0; i < tabs.size(); i++) {
                if (!TextUtils.isEmpty(tabName) && tabName.equals(tabs.get(i).tab_label)) {
                    tapIndex = i;
                }
            }
            if (tapIndex > -1)
                mTabHost.setSpecCheck(mTabHost.getChildAt(tapIndex));
        } catch (
                Exception e1) {
            // A null tab list, before setupTabs has stored one, throws here and is only printed.
            e1.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Glide.with(this).resumeRequests();
        if (tabFragments != null && tabFragments.size() > userCenterTabIndex) {
            Fragment myFragment = tabFragments.get(userCenterTabIndex);
            if (myFragment instanceof UserCenterFragment) {
                UserCenterFragment userCenterFrag = (UserCenterFragment) myFragment;
            }
        }
        // User info is fetched again on every resume; guests skip the request inside
        // initUserDataEvent.
        initUserDataEvent(new RefreshUserInfoEvent());
    }

    @Subscribe
    public void onNetEvent(NetEvent e) {
        // Events that report no connection are ignored here; loadAppConfig and onConfigError are
        // the methods that show the offline view.
        if (!NetCheckUtils.isNetworkConnected(App.getAppContext()))
            return;
        // Before any config has loaded, a reconnect reloads it and then sets up the first tab;
        // after that, a reconnect only reveals the content.
        if (!configLoaded) {
            loadAppConfig(this::retryLoadConfig);
        } else {
            setContentVisible(NetCheckUtils.isNetworkConnected(App.getAppContext()));
        }
        if (App.isLoggedIn())
            initUserDataEvent(new RefreshUserInfoEvent());
    }

    private void retryLoadConfig() {
        // Adds the first tab if needed, then sets visibility from a fresh network check.
        tabSetupAction.call();
        setContentVisible(NetCheckUtils.isNetworkConnected(App.getAppContext()));
    }

    private void setContentVisible(boolean visible) {
        // The content container and the offline view are always shown one at a time.
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
        layout_net_empty.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Drops errors from the user info request, so nothing is saved or posted on failure.
     */
    private static void ignoreError(Throwable throwable) throws Exception { }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Runs on the UI thread because it may reload a web view.
        RunUtils.runOnUiThread(this::syncWebLoginState);
    }

    private void syncWebLoginState() {
        // Needs currentTabIndex to be within tabFragments.
        Fragment currentFragment = tabFragments.get(currentTabIndex);
        if (currentFragment instanceof WebViewFragment) {
            WebViewFragment webFrag = (WebViewFragment) currentFragment;
            // The page's current URL, passed through LoginHelper.appendUid, comes first; when that
            // is empty and the tab at the same index is a web tab, its configured URL is used
            // instead.
            String loginStateUrl = LoginHelper.appendUid(webFrag.getCurrentUrl());
            if (TextUtils.isEmpty(loginStateUrl) && !ListUtils.isEmpty(tabs)) {
                if (currentTabIndex < tabs.size()) {
                    BottomTab tab = tabs.get(currentTabIndex);
                    if (tab.isWeb()) {
                        loginStateUrl = LoginHelper.appendUid(tab.url);
                    }
                }
            }
            // When neither source gives a URL, nothing is reloaded.
            if (!TextUtils.isEmpty(loginStateUrl)) {
                Logger.t("onLoginEvent").d("loginStateUrl %s", loginStateUrl);
                webFrag.loadUrl(loginStateUrl);
            }
        }
    }

    private void initTracking() {
        // Debug mode is turned off first, then the SDK starts with the app key and the channel
        // from App.
        Tracking.setDebugMode(false);
        Tracking.initWithKeyAndChannelId((Application) App.getAppContext(),
                "YOUR_TRACKING_APP_KEY", App.getChannel());
    }

    /**
     * Each event flag equal to 1 is sent only when SPK.onceFlag returns false for its key. For
     * example, event_5 uses the key "tracking_io_event_5".
     */
    private void reportTrackingEvents(UserInfo userInfo) {
        // The events are checked in order from event_2 to event_12, each with its own key, so
        // sending one never holds back another.
        if (userInfo.event_2 == 1) {
            String eId = "event_2";
            if (!SPK.onceFlag("tracking_io_" + eId)) {
                Tracking.setEvent(eId);
            }
        }

        if (userInfo.event_3 == 1) {
            String eId = "event_3";
            if (!SPK.onceFlag("tracking_io_" + eId)) {
                Tracking.setEvent(eId);
            }
        }

        if (userInfo.event_4 == 1) {
            String eId = "event_4";
            if (!SPK.onceFlag("tracking_io_" + eId)) {
                Tracking.setEvent(eId);
            }
        }

        if (userInfo.event_5 == 1) {
            String eId = "event_5";
            if (!SPK.onceFlag("tracking_io_" + eId)) {
                Tracking.setEvent(eId);
            }
        }

        if (userInfo.event_6 == 1) {
            String eId = "event_6";
            if (!SPK.onceFlag("tracking_io_" + eId)) {
                Tracking.setEvent(eId);
            }
        }

        if (userInfo.event_7 == 1) {
            String eId = "event_7";
            if (!SPK.onceFlag("tracking_io_" + eId)) {
                Tracking.setEvent(eId);
            }
        }

        if (userInfo.event_8 == 1) {
            String eId = "event_8";
            if (!SPK.onceFlag("tracking_io_" + eId)) {
                Tracking.setEvent(eId);
            }
        }

        if (userInfo.event_9 == 1) {
            String eId = "event_9";
            if (!SPK.onceFlag("tracking_io_" + eId)) {
                Tracking.setEvent(eId);
            }
        }

        if (userInfo.event_10 == 1) {
            String eId = "event_10";
            if (!SPK.onceFlag("tracking_io_" + eId)) {
                Tracking.setEvent(eId);
            }
        }

        if (userInfo.event_11 == 1) {
            String eId = "event_11";
            if (!SPK.onceFlag("tracking_io_" + eId)) {
                Tracking.setEvent(eId);
            }
        }

        if (userInfo.event_12 == 1) {
            String eId = "event_12";
            if (!SPK.onceFlag("tracking_io_" + eId)) {
                Tracking.setEvent(eId);
            }
        }
    }

    private void checkNoticeCounts() {

        // With no user or no notice info, the method returns before any field is read.
        if (App.getUserInfo() == null || App.getUserInfo().notice_info == null) {
            return;
        }

        int daily_task_dlq_count = App.getUserInfo().notice_info.daily_task_dlq_count;
        int lottery_dlq_count = App.getUserInfo().notice_info.lottery_dlq_count;

    }

    @Subscribe
    public void updateUserAppConfigEvent(UpdateUserAppConfigEvent event) {
        // A config change reloads the config and then fetches user info again; no tab setup runs
        // on this path.
        this.loadAppConfig(this::refreshUserInfo);
    }

    private void refreshUserInfo() {
        initUserDataEvent(new RefreshUserInfoEvent());
    }

    public void loadAppConfig(Action0 action0) {//这里就两个回调，正确和错误

        // When offline, only the retry view is shown and action0 is dropped.
        if (NetCheckUtils.isNetworkConnected(getContext())) {
            // While a request is in flight, a second call is ignored along with its action0, so
            // only the first caller's action runs.
            if (this.configDisposable == null || this.configDisposable.isDisposed()) {
                this.configDisposable = ApiClient.INSTANCE.getApiService().fetchAppConfig().compose(RxSchedulers.ioToMain()).subscribe(userAppConfigModel -> handleAppConfig(action0, userAppConfigModel), throwable -> onConfigError(throwable));
                // Also tracked in disposables, so leaving the view cancels it; isDisposed then
                // lets the next call start a fresh request.
                this.disposables.add(this.configDisposable);
            }
        } else {
            setContentVisible(false);
        }
    }

    private void handleAppConfig(Action0 action0, BaseResponseModel<UserAppConfig> userAppConfigModel) throws Exception {//具体回调实现，正确时的回调
        UserAppConfig config = userAppConfigModel.items;
        // With items present, the config goes to AppUserInfoManager, and its uid and full JSON are
        // saved to preferences before any callback runs.
        if (config != null) {
            AppUserInfoManager.getInstance().setUserAppConfig(config);
            SP2Util.saveString("uid", config.uid);
            SP2Util.saveString("device_user_info", JsonUtils.toJson(config));
            // When SPK.onceFlag returns false, the guide dialog is shown, and the refresh, the
            // content reveal and action0 wait until it is dismissed.
            boolean showed = SPK.onceFlag("show_guide_new_user_dialog");
            if (!showed) {
                guideDialogShown = true;
                // The true flag is sent while the dialog is open and is matched by a false one
                // when it closes.
                BusProvider.post(new ControlGuessSongEvent(true));
                Dialog dialog = CustomDialog.create(getContext()).showNewUserGuideDialog();
                dialog.setOnDismissListener(di -> onGuideDismissed(config, action0, di));
                dialog.show();
            } else {
                initUserDataEvent(new RefreshUserInfoEvent());
                setContentVisible(true);
                action0.call();
            }
        } else {
            // A response without items shows the retry view and does not run action0, yet it still
            // counts as loaded below.
            setContentVisible(false);
        }
        configLoaded = true;
        // Cleared so the next loadAppConfig can start a new request.
        configDisposable = null;
    }

    private void onGuideDismissed(UserAppConfig config, Action0 action0, DialogInterface dialog) {
        BusProvider.post(new ControlGuessSongEvent(false));
        initUserDataEvent(new RefreshUserInfoEvent());
        // Of the two success paths, only this one also hands the config to App.setUserAppConfig.
        App.setUserAppConfig(config);
        setContentVisible(true);
        action0.call();
    }

    private void onConfigError(Throwable throwable) throws Exception {
        // Resets both fields so the next connected NetEvent tries the load again.
        configLoaded = false;
        configDisposable = null;
        setContentVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        try {
            // Forwards the hidden state to the current tab's fragment, since the framework reports
            // it only to the fragment that was itself shown or hidden.
            if (tabFragments != null && currentTabIndex < tabFragments.size()) {
                Fragment fragment = tabFragments.get(currentTabIndex);
                fragment.onHiddenChanged(hidden);
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also a bus subscriber. A guest makes no request.
     */
    @Subscribe
    public void initUserDataEvent(RefreshUserInfoEvent event) {
        if (AppUserInfoManager.getInstance().isNotLoggedIn()) return;

        // Also called directly with a new event from tab switches, resume and the config
        // callbacks; errors go to ignoreError.
        ApiClient.INSTANCE.getApiService().fetchUserInfo().compose(RxSchedulers.ioToMain()).subscribe(new RxActionSubscriber(this::handleUserInfo, MainFragment::ignoreError));

    }

    private void handleUserInfo(BaseResponseModel model) throws Exception {
        // The raw model is cast to UserInfo; a null item leaves everything unchanged.
        UserInfo userInfo = (UserInfo) model.getItems();
        if (userInfo != null) {
            // The info is saved and applied before RefreshCompleteUserInfoEvent is posted, and
            // tracking events are sent last.
            LoginHelper.saveUserInfo(userInfo);
            applyUserInfo(userInfo);
            this.checkNoticeCounts();
            BusProvider.post(new RefreshCompleteUserInfoEvent(userInfo));
            reportTrackingEvents(userInfo);
        }
    }
}
