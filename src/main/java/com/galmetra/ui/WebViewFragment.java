/*
 * Hosts a bridge-enabled WebView that is built in code and slotted beneath the title bar, progress
 * bar and retry frame inflated from the layout, then loads a URL taken from the fragment
 * arguments. onCreateView builds the views, and onActivityCreated wires the page and chrome
 * clients, loads the page and registers the named JavaScript handlers. Through those handlers the
 * page drives native sharing, navigation, downloads, withdrawals, sign-in and the title-bar
 * button. Back handling is shared by the back icon, the close text and operate, and can be handed
 * to the page once it sets clickBackEnabled. Resume and pause are forwarded to both the page
 * script and the WebView, and the static openFromJson and openPage helpers let any caller open a
 * new page from a JSON description.
 */
package com.galmetra.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.galmetra.ActivityManager;
import com.galmetra.Constans;
import com.galmetra.UMUtils;
import com.galmetra.activity.MainActivity;
import com.galmetra.activity.MoreActivity;
import com.galmetra.bean.MiniProgram;
import com.galmetra.bean.SignWrap;
import com.galmetra.bean.SpreadApp;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.BusProvider;
import com.galmetra.control.download.FileDownListener;
import com.galmetra.control.download.FileDownManager;
import com.galmetra.control.myjsbridge.BridgeWebChromeClient;
import com.galmetra.control.myjsbridge.BridgeWebView;
import com.galmetra.control.myjsbridge.CallBackFunction;
import com.galmetra.control.netstatus.NetCheckUtils;
import com.galmetra.event.CheckTapEvent;
import com.galmetra.event.LoginEvent;
import com.galmetra.event.NetEvent;
import com.galmetra.event.RefreshGuessSongEvent;
import com.galmetra.event.RefreshWebViewData;
import com.galmetra.listener.CallBackSingleton;
import com.galmetra.listener.LoginSingleton;
import com.galmetra.listener.OperatListener;
import com.galmetra.network.ApiClient;
import com.galmetra.network.NetUtils;
import com.galmetra.network.RxSchedulers;
import com.galmetra.network.model.ApiError;
import com.galmetra.network.model.BaseResponseModel;
import com.galmetra.share.AuthorizeManager;
import com.galmetra.share.ShareInfo;
import com.galmetra.share.impl.WeixinImpl;
import com.galmetra.ui.dialog.CustomDialog;
import com.galmetra.ui.dialog.MyProgressDialog;
import com.galmetra.utils.AndroidBug5497Workaround;
import com.galmetra.utils.AppTrackUtil;
import com.galmetra.utils.ArticleUtils;
import com.galmetra.utils.BaseDataParse;
import com.galmetra.utils.DeviceUtils;
import com.galmetra.utils.ImageLoaderHelper;
import com.galmetra.utils.JsonUtils;
import com.galmetra.utils.ListUtils;
import com.galmetra.utils.PackageUtils;
import com.galmetra.utils.RunUtils;
import com.galmetra.utils.RxStickyBus;
import com.galmetra.utils.StringUtils;
import com.galmetra.utils.ToastUtils;
import com.galmetra.utils.WebViewUtils;
import com.galmetra.widget.FrameView;
import com.galmetra.widget.swipeback.app.SwipeBackActivity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Implements OperatListener so a host can forward operation codes to operate, which reuses the
 * same back sequence as the back icon.
 */
public class WebViewFragment extends MyFragment implements OperatListener {

    /**
     * Container that receives the code-built WebView at child index 0 in onCreateView.
     */
    @BindView(R.id.nonVideoLayout)
    ViewGroup nonVideoLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_title)
    TextView txtTitle;
    @BindView(R.id.pb_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.fv_frame)
    FrameView mFrameView;
    /**
     * The right-hand title-bar button is either the text view or the more image, never both at
     * once; setTitleBarButton decides which one shows.
     */
    @BindView(R.id.new_title)
    View new_title;
    @BindView(R.id.right_textView)
    TextView right_textView;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    /**
     * Stays hidden until the page calls show_close_guide, which shows it and starts an endless
     * pulse.
     */
    @BindView(R.id.img_guide_item)
    ImageView img_guide_item;

    /**
     * Fetched in onActivityCreated before the handlers are registered; every share handler
     * dereferences it, so none of them may run before that point.
     */
    private WeixinImpl weixin;

    /**
     * Emptied in onDestroy.
     */
    protected ArrayList<String> urlHistory = new ArrayList<>();

    /**
     * Compared with "PUSH" in handleBack to decide between restarting the app and finishing the
     * activity.
     */
    private String source = "";
    private String url;
    private BridgeWebView webView;

    /**
     * True only when the fragment came from newInstance; when true, loadUrlInternal skips
     * AndroidBug5497Workaround.
     */
    private boolean isExternal = false;
    /**
     * Forwarded to loadUrlWithParam on every load; readArguments falls back to true when the
     * argument is absent.
     */
    private boolean needParam = true;

    //在onResume的时候其实会执行一次，这里作为一个控制使用
    private boolean resumed;

    /**
     * Set by the page through agentBackEvent; while true, the back icon (with no WebView history
     * left) and the close text call the page's clickBack handler instead of finishing the
     * activity.
     */
    private boolean clickBackEnabled;
    private MyProgressDialog progressDialog;
    private String pendingUrl;


    /**
     * Each key listed here has its sticky event removed from RxStickyBus in onDestroy.
     */
    private List<String> stickyKeys = new ArrayList<>();
    /**
     * 是否开启返回滑动手势,默认开启
     */
    private boolean enableSwipeBack = true;


    /**
     * 获取第三方应用的webview
     */
    public static WebViewFragment newInstance(String url) {
        // The capacity is only a sizing hint. Only url and is_external are put, so readArguments
        // falls back to true for both need_param and enable_swipe_back on pages opened this way.
        Bundle args = new Bundle(3);
        args.putBoolean("is_external", true);
        args.putString("url", url);

        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jsbridge_webview, container, false);
        // Binding must come before nonVideoLayout is used below; otherwise the addView call meets
        // a null field.
        ButterKnife.bind(this, view);

        // readArguments fills url, isExternal, needParam and enableSwipeBack, which the swipe-back
        // check below and the load in onActivityCreated read.
        RunUtils.runOnUiThread(this::readArguments);

        if (!enableSwipeBack) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof SwipeBackActivity) {
                SwipeBackActivity swipeBackActivity = (SwipeBackActivity) activity;
                swipeBackActivity.setSwipeEnabled(false);
            }
        }
        // The WebView is created here rather than inflated and is given match-parent
        // RelativeLayout params.
        webView = new BridgeWebView(getContext());
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // Index 0 makes the WebView the first child, so it draws beneath the container's other
        // children.
        nonVideoLayout.addView(webView, 0, params);
        return view;
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Assumes arguments were set; both newInstance and openPage always supply a bundle, and
        // getArguments would otherwise return null here.
        url = arguments.getString("url");
        isExternal = arguments.getBoolean("is_external");
        needParam = arguments.getBoolean("need_param", true);
        enableSwipeBack = arguments.getBoolean("enable_swipe_back", true);
    }

    /**
     * Returns the URL the WebView reports, which can differ from the url field after in-page
     * navigation; it is null before onCreateView.
     */
    public String getCurrentUrl() {
        return webView != null ? webView.getUrl() : null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        long loadStartTime = System.currentTimeMillis();
        // The WeChat share client is looked up with the build's app id before any JavaScript
        // handler is registered.
        weixin = (WeixinImpl) AuthorizeManager.get().getInstance(WeixinImpl.class, com.galmetra.bwguesssong.BuildConfig.WX_APP_ID);

        // Setup order: general settings, then the chrome client for the title and progress, then
        // the page client for errors, then the file chooser, all before the first load.
        WebViewUtils.setupWebView(webView);
        setupWebChromeClient(webView, loadStartTime);

        setupWebViewClient(webView);
        WebViewUtils.setupFileChooser(getActivity(), webView);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(v -> {
            onBackIconClick(v);
        });

        tvClose.setOnClickListener(v -> {
            onCloseClick(v);
        });

        // An empty url loads about:blank directly and skips loadUrl, so no server URL or extra
        // parameters are applied to it.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl("about:blank");
        } else {
            loadUrl(url);
        }

        // Must be created before registerJsHandlers, because the dialog is handed to
        // WebViewUtils.init there.
        progressDialog = new MyProgressDialog(getContext(), R.string.commiting);
        registerJsHandlers();
        // First network check: offline shows the retry view, online shows the content container.
        checkNetworkState();
    }


    private void onBackIconClick(View v) {
        handleBack();
    }

    private void onCloseClick(View v) {
        // The close text skips WebView history: it either defers to the page's clickBack handler
        // or finishes the activity at once.
        if (clickBackEnabled && webView != null) {
            webView.callHandler("clickBack", null, null);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }


    /**
     * Empty values are ignored, so the last non-empty URL is kept.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
    }

    /**
     * 加载链接
     *
     * @param url 需要加载的链接,可为null
     */
    public void loadUrl(final String url) {
        // Marshals the load onto the UI thread, since WebView calls must happen there.
        RunUtils.runOnUiThread(() -> loadUrlInternal(url));
    }

    private void loadUrlInternal(final String url) {
        // A null or empty argument reloads the previously stored url instead; for example,
        // onLoginEvent passes the field itself back in.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        // Returns quietly if called before onCreateView has built the WebView.
        if (webView == null) {
            return;
        }
        // The normalized URL is given to the bridge before loading; loadUrlWithParam then receives
        // the raw url and the needParam flag.
        webView.setServerUrl(StringUtils.normalizeUrl(this.url));
        //加载链接
        if (webView != null) {
            webView.loadUrlWithParam(this.url, this.needParam);
        }
        // The keyboard resize workaround is attached only for internal pages and only while an
        // activity is present.
        if (!isExternal && getActivity() != null) {
            AndroidBug5497Workaround.assistActivity(getActivity());
        }
    }

    private void handleBack() {
        // Sequence: step back in WebView history first, and reveal the close text so the user can
        // still leave in one tap; with no history, let the page handle it if it asked to;
        // otherwise restart the app or finish the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            tvClose.setVisibility(View.VISIBLE);
            return;
        }
        if (clickBackEnabled && webView != null) {
            webView.callHandler("clickBack", null, null);
        } else {
            // For a push-opened page with no main activity running, finishing would leave no
            // screen behind, so the app is restarted instead.
            if ("PUSH".equals(source) && !ActivityManager.getInstance().isMainActivityRunning()) {
                //从push 跳转的h5页面的时候，返回时重启app
                PackageUtils.restartApp();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private void registerJsHandlers() {
        // Each name is the handler the page calls through the bridge; the bound method receives
        // the page's data string and a CallBackFunction for replying.
        webView.registerHandler("downloadApp", this::downloadApp);
        //跳转至h5页面
        webView.registerHandler("openSourceUrl", this::openSourceUrl);
        webView.registerHandler("closeWindow", this::closeWindow);
        webView.registerHandler("shareWxf", this::shareToTimeline);
        webView.registerHandler("shareWxhy", this::shareToWeChatFriend);
        webView.registerHandler("share2WeChatTimelineByOneKey", this::shareTimelineOneKey);
        webView.registerHandler("share2WeChatFriendsByOneKey", this::shareFriendOneKey);
        webView.registerHandler("share2WeChatFriendsImageByOneKey", this::shareFriendImageOneKey);
        webView.registerHandler("shareImgWxf", this::shareImageTimeline);
        webView.registerHandler("shareImgWx", this::shareImageFriend);
        webView.registerHandler("startWx", this::startWeixin);
        webView.registerHandler("jumpUpper", this::jumpUpper);
        webView.registerHandler("to_home_page", this::toHomePage);
        webView.registerHandler("to_tab_page", this::toTabPage);
        webView.registerHandler("to_user_center_page", this::toUserCenterPage);
        webView.registerHandler("to_user_center_page", this::toUserCenterPageAlt);
        webView.registerHandler("to_invite_page", this::toNovelPage);
        webView.registerHandler("chat_with_qq", this::chatWithQq);
        webView.registerHandler("joinQQGroup", this::joinQqGroup);
        webView.registerHandler("startSetting", this::startSetting);
        //返回上一级页面
        webView.registerHandler("goBack", this::goBack);
        webView.registerHandler("goBackAndOpenNew", this::goBackAndOpenNew);

        //跳转至微信小程序
        webView.registerHandler("jumpToWeapp", this::jumpToWeapp);
        webView.registerHandler("shareMiniProgram", this::shareInfoToWeChatFriend);
        webView.registerHandler("gotoAppDetailSetting", this::openAppDetailSettings);

        // Returning false leaves the long press unconsumed, so the WebView's default long-press
        // handling still runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // The title-bar handler goes through registerTitleHandler rather than registerHandler.
        webView.registerHandler("agentBackEvent", this::onAgentBackEvent);
        webView.registerTitleHandler("setTitleBarButton", this::setTitleBarButton);
        webView.registerHandler("cash_wechat", this::cashWechat);
        webView.registerHandler("open_withdraw_record", this::openWithdrawRecord);
        //积分弹框引导关闭
        webView.registerHandler("show_close_guide", this::showCloseGuide);
        // A static method reference, since the tracker needs no fragment state.
        webView.registerHandler("umeng_track_event", WebViewFragment::umengTrackEvent);
        //增加签到
        webView.registerHandler("show_sign_dialog", this::showSignDialog);

        // Hands the WebView, this fragment, the progress dialog and the shared disposables to
        // WebViewUtils, so its subscriptions end with this fragment's disposables.
        WebViewUtils.getInstance().init(this.webView, this, progressDialog, disposables);
    }


    /**
     * 下载推广应用，参数为SpreadApp的json
     */
    private void downloadApp(String data, CallBackFunction function) {
        // An empty payload is ignored; a malformed one is logged by the catch below instead of
        // reaching the page.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            SpreadApp spreadApp = JsonUtils.fromJson(data, SpreadApp.class);
            // downloadSpreadApp also drops a null result or an app with no url.
            downloadSpreadApp(spreadApp);
        } catch (Exception e) {
            Logger.e(e, "downloadApp");
        }
    }

    /**
     * 根据json参数打开h5页面
     */
    private void openSourceUrl(String data, CallBackFunction function) {
        // The data string is the same JSON openFromJson reads: url, type, need_param and the other
        // keys listed there.
        openFromJson(getContext(), data);
    }

    private void closeWindow(String data, CallBackFunction function) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The share is recorded with the WEIXIN_CIRCLE label before the share client is called; the
     * friend variants use WEIXIN.
     */
    private void shareToTimeline(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        ArticleUtils.recordShare(info.id, "WEIXIN_CIRCLE", info.from);
        weixin.share(getActivity(), Constans.WXF, info, null);
    }


    private void shareToWeChatFriend(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        ArticleUtils.recordShare(info.id, "WEIXIN", info.from);
        weixin.share(getActivity(), Constans.WX, info, null);
    }

    /**
     * 分享-朋友圈
     */
    private void shareTimelineOneKey(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        ArticleUtils.recordShare(info.id, "WEIXIN_CIRCLE", info.from);
        // Same as shareToTimeline but uses shareOneKey, passing true where the friend variants
        // pass null.
        weixin.shareOneKey(getActivity(), Constans.WXF, info, true);
    }

    /**
     * 分享-朋友
     */
    private void shareFriendOneKey(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        ArticleUtils.recordShare(info.id, "WEIXIN", info.from);
        weixin.shareOneKey(getActivity(), Constans.WX, info, null);
    }

    /**
     * 分享图片到：朋友
     */
    private void shareFriendImageOneKey(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        ArticleUtils.recordShare(info.id, "WEIXIN", info.from);
        // Sends with the picture share type Constans.WX_PIC through the one-key path, without
        // downloading the thumbnail first.
        weixin.shareOneKey(getActivity(), Constans.WX_PIC, info, null);
    }

    private void shareImageTimeline(String data, CallBackFunction function) {
        final ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        // With no thumb but a thumbs list, the first entry is used; for example thumbs
        // ["a.jpg","b.jpg"] makes thumb "a.jpg".
        if (TextUtils.isEmpty(info.thumb) && !ListUtils.isEmpty(info.thumbs)) {
            info.thumb = info.thumbs.get(0);
        }
        // The image is downloaded before sharing; the share starts only from completed, and the
        // page is notified through shareCallback with empty data once the share client calls back.
        ArticleUtils.downloadImage(info.thumb, new FileDownListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                weixin.share(getActivity(), Constans.WXF_PIC, info, this::notifyShareCallback);
            }

            private void notifyShareCallback() {
                webView.callHandler("shareCallback", "", null);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                // A failed download only shows a toast; the page gets no shareCallback.
                ToastUtils.showResToast(R.string.share_fail);
            }
        });


    }

    private void shareImageFriend(String data, CallBackFunction function) {
        final ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }

        if (TextUtils.isEmpty(info.thumb) && !ListUtils.isEmpty(info.thumbs)) {
            info.thumb = info.thumbs.get(0);
        }

        // Same flow as shareImageTimeline, but the share goes to a friend with Constans.WX_PIC.
        ArticleUtils.downloadImage(info.thumb, new FileDownListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                weixin.share(getActivity(), Constans.WX_PIC, info, this::notifyShareCallback);
            }

            private void notifyShareCallback() {
                webView.callHandler("shareCallback", "", null);
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                ToastUtils.showResToast(R.string.share_fail);

            }
        });
    }


    /**
     * 唤醒微信
     */
    private void startWeixin(String data, CallBackFunction function) {
        // Only opens the WeChat app; the data payload is ignored.
        weixin.openApp(getActivity());
    }

    /**
     * 关闭当前页面
     */
    private void jumpUpper(String data, CallBackFunction function) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 返回首页
     */
    private void toHomePage(String data, CallBackFunction function) {
        // Starts the main activity and then posts a CheckTapEvent on the bus so a subscriber can
        // switch to the home tab.
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("home"));
    }

    /**
     * 跳转至指定tab页面，tab名取自参数 tab_name
     */
    private void toTabPage(String data, CallBackFunction function) {
        // The tab name comes from the tab_name key of the payload; for {"tab_name":"novel"} the
        // event carries "novel".
        Map<String, String> info = JsonUtils.jsonToMap(data);
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent(info.get("tab_name")));
    }

    //跳转至用户中心
    private void toUserCenterPage(String data, CallBackFunction function) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("user_center"));
    }

    private void toUserCenterPageAlt(String data, CallBackFunction function) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("user_center"));
    }

    /**
     * 邀请页面
     */
    private void toNovelPage(String data, CallBackFunction function) {
        startActivity(new Intent(getActivity(), MainActivity.class));
        BusProvider.post(new CheckTapEvent("novel"));
    }

    /**
     * 跳转QQ聊天界面
     *
     * @param data QQ号，为空时使用默认号码
     */
    private void chatWithQq(String data, CallBackFunction function) {
        // An empty number falls through to openQQChat's fixed default.
        openQQChat(data);
    }

    /**
     * 加入QQ群
     */
    private void joinQqGroup(String data, CallBackFunction function) {
        // An empty group key is ignored and nothing opens.
        if (!TextUtils.isEmpty(data)) {
            openQQQrCode(data);
        }
    }

    /**
     * 跳转至手机设置界面
     */
    private void startSetting(String data, CallBackFunction function) {
        PackageUtils.openSettings(getActivity());
    }

    /**
     * 返回上一级页面
     */
    private void goBack(String data, CallBackFunction function) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 打开新页面并关闭当前页面
     */
    private void goBackAndOpenNew(String data, CallBackFunction function) {
        // Both an activity and a payload are required; the new page is started before this one
        // finishes, so it opens with this activity's context.
        if (getActivity() != null && !TextUtils.isEmpty(data)) {
            openFromJson(getContext(), data);
            getActivity().finish();
        }
    }

    private void jumpToWeapp(String data, CallBackFunction function) {
        try {
            // Parse failures are only printed; a null result skips the jump.
            MiniProgram miniProgram = JsonUtils.fromJson(data, MiniProgram.class);
            if (miniProgram != null) {
                weixin.jumpToWeapp(miniProgram);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareInfoToWeChatFriend(String data, CallBackFunction function) {
        ShareInfo info = parseShareInfo(data);
        if (info == null) {
            return;
        }
        // Unlike the other share handlers, nothing is recorded through ArticleUtils before
        // sharing.
        weixin.share(getActivity(), Constans.WX, info, null);
    }

    /**
     * 跳转至应用详情设置界面
     */
    private void openAppDetailSettings(String data, CallBackFunction function) {
        DeviceUtils.openAppSettings(getActivity());
    }

    /**
     * 是否需要处理h5返回事件
     */
    private void onAgentBackEvent(String data, CallBackFunction function) {
        // Only the exact string "1" turns page-side back handling on; any other value, including
        // null, turns it off.
        clickBackEnabled = "1".equals(data);
    }

    /**
     * 设置页面标题按钮
     * {
     * "is_show":"1",
     * "text":"试玩通关，更有现金奖励",
     * "text_color":"#FF3344",
     * "callback_function":"clickBackEvent",
     * "image":""
     * }
     * is_show 1显示  0隐藏
     * text 显示文本
     * text_color 文本颜色
     * image 图片显示 优先级高于文本显示
     * callback_function 回调方法
     */
    private void setTitleBarButton(String data, CallBackFunction function) {
        try {
            Map<String, String> map = JsonUtils.jsonToMap(data);
            // is_show
            String isShow = map.get("is_show");
            // Only a value that BaseDataParse turns into 1 shows the button; "0", a missing key or
            // an unparseable value leaves bIsShow false.
            int nIsShow = BaseDataParse.parseInt(isShow, 0);
            boolean bIsShow = false;
            if (1 == nIsShow) {
                bIsShow = true;
            }
            // 标题
            String text = map.get("text");
            // 文本颜色
            String textColor = map.get("text_color");
            // 图片
            String imageUri = map.get("image");


            // An image wins over text: with a non-empty image the image is shown or gone and the
            // text is made invisible; without one, the reverse.
            if (!TextUtils.isEmpty(imageUri)) {
                // 图片不为空，显示图片，隐藏文本
                ImageLoaderHelper.getInstance().displayImage(iv_more, imageUri);
                iv_more.setVisibility(bIsShow ? View.VISIBLE : View.GONE);
                right_textView.setVisibility(View.INVISIBLE);
            } else {
                // 图片为空，显示文本，隐藏图片
                iv_more.setVisibility(View.INVISIBLE);
                right_textView.setVisibility(bIsShow ? View.VISIBLE : View.GONE);
                right_textView.setText(StringUtils.safeString(text));
                // A missing or malformed text_color makes Color.parseColor throw; the catch below
                // swallows it, and the click listeners that follow are not attached on that call.
                right_textView.setTextColor(Color.parseColor(textColor));
            }

            //回调接口
            String callback_function = map.get("callback_function");
            // Both buttons call the same page handler, named by callback_function, passing the
            // whole original JSON. With no callback name, any listeners set earlier stay in place.
            if (!TextUtils.isEmpty(callback_function)) {
                right_textView.setOnClickListener(v -> callRightButtonJs(callback_function, data, v));
                iv_more.setOnClickListener(v -> callMoreButtonJs(callback_function, data, v));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击右侧按钮文字js回调
     *
     * @param callbackName 回调说明
     * @param data         返回值
     * @param v            视图
     */
    private void callRightButtonJs(String callbackName, String data, View v) {
        webView.callHandler(callbackName, data, null);
    }

    /**
     * 点击更多按钮js回调
     *
     * @param callbackName 回调说明
     * @param data         返回值
     * @param v            视图
     */
    private void callMoreButtonJs(String callbackName, String data, View v) {
        webView.callHandler(callbackName, data, null);
    }

    /**
     * 提现申请
     *
     * @param data     包含 money 和 action 的json
     * @param function 回调请求结果
     */
    private void cashWechat(String data, CallBackFunction function) {
        Map<String, String> map = JsonUtils.jsonToMap(data);
        String integral = map.get("money");
        String certifyId = map.get("action");
        // Submits the withdrawal with money and action from the payload on the IO scheduler and
        // delivers the result on the main thread; the page always gets a JSON reply through
        // function.
        subscription = ApiClient.INSTANCE.getApiService().submitWechatCashNew(integral, certifyId).compose(RxSchedulers.ioToMain())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The raw Consumer receives Object, so the success value is cast to
                        // ResponseBody.
                        handleSuccess((ResponseBody) o);
                    }

                    public void handleSuccess(ResponseBody responseBody) throws Exception {
                        JsonObject jsonObject = new JsonObject();
                        // Success reply shape: success 1, a fixed message, and the raw response
                        // body as a string under response.
                        jsonObject.addProperty("success", 1);
                        jsonObject.addProperty("msg", "请求成功");
                        jsonObject.addProperty("response", responseBody.string());
                        function.onCallBack(jsonObject.toString());
                        subscription = null;
                        // Only a successful withdrawal posts RefreshGuessSongEvent(false) to the
                        // bus.
                        BusProvider.post(new RefreshGuessSongEvent(false));
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) throws Exception {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("success", 0);
                        // Failure reply shape: success 0, the serialized ApiError under response
                        // when the error is an ApiError, and a message ending with the throwable's
                        // message.
                        if (throwable instanceof ApiError) {
                            ApiError apiError = (ApiError) throwable;
                            jsonObject.addProperty("response", JsonUtils.errorToJson(apiError));
                        }
                        jsonObject.addProperty("msg", "请求失败-> " + throwable.getMessage());
                        function.onCallBack(jsonObject.toString());
                        subscription = null;
                    }
                });

        // Adding the subscription to disposables ties the request to the fragment's disposables.
        disposables.add(subscription);
    }


    /**
     * 点击“提现记录”跳转到提现记录列表
     */
    private void openWithdrawRecord(String data, CallBackFunction function) {
        MoreActivity.launchFragment(getActivity(), WithDrawRecordFragment.newInstance());
    }

    /**
     * 函数描述：积分弹框引导关闭
     */
    private void showCloseGuide(String data, CallBackFunction function) {
        // Shows img_guide_item and starts its endless pulse animation.
        showGuideAnimation();
    }

    /**
     * 友盟事件统计
     */
    private static void umengTrackEvent(String data, CallBackFunction function) {
        UMUtils.onEvent(data);
    }


    /**
     * 签到
     */
    private void showSignDialog(String data, CallBackFunction function) {
        // Fetches the sign list and shows the daily sign dialog on success or a toast on failure.
        ApiClient.INSTANCE.getApiService().fetchSignList().compose(RxSchedulers.ioToMain()).subscribe(this::showSignResult, WebViewFragment::showSignError);
        // The day_sign event is sent right after subscribing, before the request finishes and
        // whatever its outcome.
        AppTrackUtil.getInstance().sendEvent("day_sign");

    }

    private void showSignResult(BaseResponseModel model) throws Exception {
        // The response items are cast directly to SignWrap, so this endpoint's items must be a
        // SignWrap.
        SignWrap signWrap = (SignWrap)model.items;
        CustomDialog.create(getContext()).showDailySignDialog(getActivity(), signWrap, null).show();
    }

    private static void showSignError(Throwable throwable) throws Exception {
        // ApiError messages are shown as-is; any other failure gets a generic retry message.
        if (throwable instanceof ApiError) {
            ToastUtils.showTextToast(throwable.getMessage());
        } else {
            ToastUtils.showTextToast("请求失败，请稍后重试");
        }
    }

    private void showGuideAnimation() {
        img_guide_item.setVisibility(View.VISIBLE);
        AnimatorSet animation = new AnimatorSet();
        // Each axis scales 1 to 1.15 and back to 1; the set's 500 ms duration is applied to both
        // child animators.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(img_guide_item, "scaleX", 1, 1.15f, 1f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(img_guide_item, "scaleY", 1, 1.15f, 1f);
        //loop 设置
        anim1.setRepeatCount(ObjectAnimator.INFINITE);
        anim2.setRepeatCount(ObjectAnimator.INFINITE);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.play(anim1).with(anim2);
        // Brought to the front so the pulsing image draws above the WebView and the other
        // siblings.
        img_guide_item.bringToFront();
        animation.start();

    }

    public static void openFromJson(Context context, String urlJson) {
        // Parses a page description and opens it; a JSON that yields no map is ignored.
        Map<String, String> dataMap = JsonUtils.jsonToMap(urlJson);
        if (dataMap == null) {
            return;
        }
        String urlLink = dataMap.get("url");
        String taskId = dataMap.get("task_id");
        String hotId = dataMap.get("hot_id");
        String recordTime = dataMap.get("record_time");
        String isShowTimeRecord = dataMap.get("is_show_time_record");
        String isRewardRead = dataMap.get("is_reward_read");
        String needSlide = dataMap.get("need_slide");
        String baiduAppId = dataMap.get("baidu_appid");
        String urlType = dataMap.get("url_type");
        // need_param and enable_swipe_back are true only when the value parses to 1. Because
        // openPage always writes both keys, a page opened this way gets false for a missing key,
        // whereas readArguments defaults them to true.
        boolean needParam = 1 == BaseDataParse.parseInt(dataMap.get("need_param"));
        boolean enableSwipeBack = 1 == BaseDataParse.parseInt(dataMap.get("enable_swipe_back"));
        // A missing type key means 0, an ordinary page hosted in MoreActivity.
        int type = 0;
        if (dataMap.containsKey("type")) {
            type = BaseDataParse.parseInt(dataMap.get("type"));
        }
        openPage(context, urlLink, taskId, hotId, recordTime, isShowTimeRecord, isRewardRead, needSlide, urlType, needParam, type, baiduAppId, enableSwipeBack);
    }

    /**
     * 打开h5页面
     *
     * @param context         上下文
     * @param urlLink         链接
     * @param taskId          任务
     * @param hotId           专题
     * @param recordTime      记录时间
     * @param isShowTimeRecord 是否显示timer 记录
     * @param isRewardRead    是否奖励阅读
     * @param urlType         链接类型
     * @param needParam       是否需要参数
     * @param type            0 普通网页 1 广告网页 2 由其他应用打开
     */
    public static void openPage(Context context, String urlLink, String taskId, String hotId, String recordTime, String isShowTimeRecord,
                                String isRewardRead, String needSlide, String urlType,boolean needParam, int type
            , String baiduAppId,boolean enableSwipeBack) {
        // An empty link opens nothing.
        if (TextUtils.isEmpty(urlLink)) {
            return;
        }
        // Only the keys put here reach the new fragment's arguments; title is always an empty
        // string.
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("url", urlLink);
        bundle.putBoolean("need_param", needParam);
        bundle.putBoolean("enable_swipe_back", enableSwipeBack);
        bundle.putString("task_id", taskId);
        bundle.putString("is_show_time_record", isShowTimeRecord);
        bundle.putString("is_reward_read", isRewardRead);
        bundle.putString("url_type", urlType);
        bundle.putString("baidu_appid", baiduAppId);
        // Type 0 hosts this fragment in MoreActivity, type 1 hosts WebAdFragment, type 2 hands the
        // link to another app, and any other type does nothing.
        if (type == 0) {
            MoreActivity.launchFragmentWithArgs(context, WebViewFragment.class, bundle);
        } else if (type == 1) {
            if (context instanceof FragmentActivity) {
                // With a FragmentActivity context the ad page is started for a result with request
                // code 1; other contexts get a plain launch.
                MoreActivity.launchFragmentForResult((FragmentActivity) context, WebAdFragment.class, bundle, 1);
            } else {
                MoreActivity.launchFragmentWithArgs(context, WebAdFragment.class, bundle);
            }
        } else if (type == 2) {
            // The external launch is posted to the UI thread.
            RunUtils.runOnUiThread(() -> openIntentView(urlLink, context));
        }

    }

    /**
     * @param urlLink 跳转链接
     * @param context 上下文
     * 唤起其他app 进行跳转, only an app that takes links from web pages (browsable)
     */
    private static void openIntentView(String urlLink, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The browsable category limits resolution to activities that accept links from web pages.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri path = Uri.parse(urlLink);
        intent.setData(path);
        try {
            // When no activity accepts the link, the exception is caught and nothing else happens.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app takes this link: the page stays as it is
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the file chooser from WebViewUtils, if one exists, so a
        // file pick can be delivered back to the page.
        if (null != WebViewUtils.getInstance().getFileChooser()) {
            WebViewUtils.getInstance().getFileChooser().onActivityResult(requestCode, resultCode, data, false);
        }
    }


    /**
     * 打开qq二维码
     */
    public void openQQQrCode(String qqNumber) {
        Intent intent = new Intent();
        // The group key is appended to the fixed deep-link prefix; any failure to start, such as
        // QQ not being installed, shows a toast.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqNumber));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.postToast("您未安装手机QQ，请先安装手机QQ再联系客服吧~");
        }
    }

    private void openQQChat(String number) {
        try {
            String url;
            // An empty number falls back to the fixed uin in the first link; otherwise the given
            // number is used.
            if (TextUtils.isEmpty(number)) {
                url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";
            } else {
                url = "mqqwpa://im/chat?chat_type=wpa&uin=" + number;
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.postToast("您未安装手机QQ，请先安装手机QQ再联系客服吧~");
        }
    }


    /**
     * 设置webView客户端
     *
     * @param webView webView控件
     */
    public void setupWebViewClient(BridgeWebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setProgress(0);
                mProgressBar.setAlpha(1f);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload exists from Android M; only main-frame errors show the retry view,
                // so a failed sub-resource such as an image does not replace a page that still
                // loaded.
                super.onReceivedError(view, request, error);
                // 6.0以上执行
                if (request.isForMainFrame()) {
                    // 避免error映射到错误的url,请求图片也可能会错误导致网页无法显示
                    if(null != mFrameView){
                        mFrameView.setRepeatShown(true);
                        // The retry button is wired to retryLoad in this client.
                        mFrameView.setRepeatRunnable(this::retryLoad);
                    }
                }
            }

            private void retryLoad() {
                // Reloads the page, and if the device is still offline, shows the retry view again
                // straight away.
                WebViewFragment.this.webView.reload();
                if (!NetCheckUtils.isNetworkConnected(getActivity())) {
                    mFrameView.setRepeatShown(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.d("onReceivedError des-> %s errorCode-> %s", description, errorCode);
                // On M and later the request-based overload above handles main-frame errors, so
                // this one returns there to avoid handling the same error twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                if(null != mFrameView){
                    mFrameView.setRepeatShown(true);
                    mFrameView.setRepeatRunnable((this::retryLoad));
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView abort any load that hits a certificate error.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigated URL itself; no link is
                // diverted to another app here.
                return false;
            }
        });
    }

    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the browser start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openWebAd(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        MoreActivity.launchFragmentWithArgs(getActivity(), WebAdFragment.class, bundle);
    }

    private void downloadSpreadApp(SpreadApp spreadApp) {
        // A null app or one with an empty url is dropped before any download starts.
        if (spreadApp == null) {
            return;
        }
        if (TextUtils.isEmpty(spreadApp.url)) {
            return;
        }
        if (TextUtils.isEmpty(spreadApp.title)) {
        }
        // FileDownManager starts the download with the activity as context.
        FileDownManager.startDownload(getActivity(), spreadApp);
    }


    /**
     * 设置webChromeClient，需要设置Title和Progressbar
     *
     * @param webView webView父类
     */
    public void setupWebChromeClient(BridgeWebView webView, final long loadStartTime) {
        webView.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // Titles longer than 12 characters are cut; a 20-character title shows its
                    // first 12 characters followed by "...". Empty titles leave the current text.
                    if (title.length() > 12) {
                        txtTitle.setText(title.substring(0, 12) + "...");
                    } else {
                        txtTitle.setText(title);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // The reported progress is shifted by 10 so the bar shows movement early; for
                // example 85 becomes 95, which already triggers the fade, and values above the
                // bar's maximum are clamped by ProgressBar.
                int pro = progress + 10;
                mProgressBar.setProgress(pro);
                if (pro >= 95) {
                    // The bar fades out over 300 ms and the network check runs again; this can
                    // happen several times per load as progress climbs past 85.
                    ViewCompat.animate(mProgressBar).alpha(0f).setDuration(300);
                    checkNetworkState();
                }
            }


        });
    }


    private void checkNetworkState() {
        // Offline shows the retry view with reloadPage as its action; online shows the content
        // container.
        if (!NetCheckUtils.isNetworkConnected(getActivity())) {
            mFrameView.setRepeatShown(true);
            mFrameView.setRepeatRunnable(this::reloadPage);
        } else {
            mFrameView.setContainerShown(true);
        }
    }

    private void reloadPage() {
        // Same as the client's retryLoad: reload, then show the retry view again if still offline.
        webView.reload();
        if (!NetCheckUtils.isNetworkConnected(getActivity())) {
            mFrameView.setRepeatShown(true);
        }
    }

    private ShareInfo parseShareInfo(String data) {
        ShareInfo info = null;
        // Empty data yields null, which every share handler treats as "do nothing"; a non-empty
        // thumb is prefetched during parsing.
        if (!TextUtils.isEmpty(data)) {
            info = JsonUtils.fromJson(data, ShareInfo.class);
            if (info != null && !TextUtils.isEmpty(info.thumb)) {
                ArticleUtils.prefetchImage(info.thumb);
            }
        }

        return info;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // The first onResume only sets the flag; from the second one on, the page's
            // webOnResume handler is called, for example after returning from another screen.
            if (resumed) {
                if (webView != null) {
                    webView.callHandler("webOnResume", null, null);
                    Logger.d("webOnResume 执行 了 ");
                }
            } else {
                resumed = true;
            }
            if (webView != null) {
                // WebView.onResume is invoked through reflection; any failure is printed and the
                // page tracking below still runs.
                Method m = webView.getClass().getMethod("onResume");
                m.invoke(webView, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.onPageStart("WebViewPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Mirrors onResume: pauses the WebView through reflection, and any exception is
            // printed rather than thrown.
            Method m = webView.getClass().getMethod("onPause");
            m.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobclickAgent.onPageEnd("WebViewPage");
    }


    @Override
    public void operate(int code, Bundle bundle) {
        // Only code 5 is acted on; it runs the same back sequence as the back icon.
        if (code == 5) {
            handleBack();
        }
    }


    /**
     * Holds the withdrawal request; the callbacks reset it to null once a result arrives.
     */
    private Disposable subscription;


    /**
     * 收到登陆成功事件
     */
    @Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {
        // After a login the current url is loaded again through loadUrl, which reapplies
        // needParam.
        if (webView != null) {
            loadUrl(url);
        }
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        if (!NetUtils.isNetworkConnected()) {
        }
    }

    @Subscribe
    public void onRefreshWebViewData(RefreshWebViewData data) {
        // Offline refresh requests are ignored.
        if (!NetUtils.isNetworkConnected()) {
            return;
        }
        // Only a visible fragment forwards the refresh, by calling the page's webOnResume handler.
        if (this.isVisible()) {
            if (webView != null) {
                webView.callHandler("webOnResume", null, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: clear local history, drop sticky events, clear the two singletons, then
        // destroy the WebView.
        urlHistory.clear();
        if (!ListUtils.isEmpty(stickyKeys)) {
            for (int index = 0; index < stickyKeys.size(); index++) {
                // Removes each sticky event registered under this page's keys.
                RxStickyBus.getInstance().removeSticky(stickyKeys.get(index));
            }
        }
        LoginSingleton.getInstance().clear();
        CallBackSingleton.getInstance().clear();
        if (webView != null) {
            webView.destroy();
        }
        Logger.t("WebViewFragment").d(" onDestroy %s", this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.t("WebViewFragment").d(" onDestroyView%s", this);
        // onDestroyView runs before onDestroy, so the WebView is released here first and destroyed
        // later in onDestroy.
        WebViewUtils.release(webView);
        super.onDestroyView();
    }
}
