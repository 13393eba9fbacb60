/*
 * Loads one ad for an ad position and either shows it inside a caller-supplied container, hands it
 * to a result callback, or shows it as an interstitial. show() routes by adType and by the
 * position's channel. The "TOUTIAO" channel loads a feed ad through TTAdNative, and "topon" loads
 * a native ad through ATNative. An empty or unknown channel runs finishCallback at once. Both
 * loaders store the loaded ad in the shared expend field and then call showAfterDelay, which
 * reaches dispatchAdType to bind feed views, render a native template or pass expend to
 * resultCallback. The display paths look up their views by id inside the container, so its layout
 * has to provide ad_content and whichever other ids the chosen path uses.
 */
package com.galmetra.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.orhanobut.logger.Logger;
import com.reyun.tracking.sdk.Tracking;
import com.galmetra.App;
import com.galmetra.adapter.adapter.ArticleInfoAdapter;
import com.galmetra.bean.AdExpend;
import com.galmetra.bean.SubmitResponse;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.bwguesssong.R;
import com.galmetra.control.Logcat;
import com.galmetra.control.glideimageview.GlideImageView;
import com.galmetra.control.util.UnitUtils;
import com.galmetra.helper.AdHelper;
import com.galmetra.network.action.Action1;
import com.galmetra.utils.AdUtils;
import com.galmetra.utils.CompatUtils;
import com.galmetra.utils.RunUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * An instance keeps one ATNative loader and the last loaded AdExpend between calls. Calling show()
 * again on the same instance reuses that loader and the listener built on the first native load.
 */
public class AdUnionHelper {
    public static final String TAG = AdUnionHelper.class.getSimpleName();

    /**
     * TYPE_INTERSTITIAL is routed in show() and ignores the channel. The other three only choose
     * what dispatchAdType() does once an ad has loaded.
     */
    public static final int TYPE_FEED = 0, TYPE_CALLBACK = 1, TYPE_TEMPLATE = 2, TYPE_INTERSTITIAL = 3;
    /**
     * Created lazily on the first "topon" load. Its listener keeps the position passed on that
     * first call, even if a later call passes another one.
     */
    private ATNative nativeLoader;
    private Context context;
    private AdPosition position;
    private int adType;
    private ViewGroup container;
    private Runnable finishCallback;
    private Action1<AdExpend> resultCallback;
    /**
     * Null until a load succeeds. Each load callback fills it before showAfterDelay runs, and
     * dispatchAdType, showFeedAd, showTopOnAd and invokeCallback then read it.
     */
    private AdExpend expend;
    /**
     * Set through setSize, and zero when never set. loadNativeAd replaces a non-positive width
     * with the screen width and writes that value back, and renderTopOnAd applies both fields to
     * the template layout.
     */
    private int width, height;

    /**
     * When true, loading shows the close button, hides ad_content and waits delayMillis before
     * dispatching. When false, dispatch runs straight after the load callback.
     */
    boolean showCloseButton = true;
    int delayMillis = 100;

    public @interface AdViewTemplate {
    }

    /**
     * Set when show is requested before the interstitial is ready, so that the load callback knows
     * to show it once loading finishes.
     */
    boolean pendingInterstitialShow = false;
    /**
     * Static, so its value is shared by every instance. It becomes true when an interstitial is
     * shown and false again on close or on load failure.
     */
    public static boolean isInterstitialShowing = false;

    /**
     * Fills in defaults before reading the position. A null response is replaced by a new one. A
     * passed response is changed in place when ad_info, reward_video_ad or its positionId is
     * missing, and in each case AdHelper's default reward video ad is put in. Only after that is
     * the big image ad position taken from it.
     */
    public AdUnionHelper(Context context, SubmitResponse response, ViewGroup container, int adType, Action1<AdExpend> resultCallback, Runnable finishCallback) {
        this.context = context;

        if (response == null) {
            response = new SubmitResponse();
            response.ad_info = new SubmitResponse.AdRewardInfoBean();
            response.ad_info.reward_video_ad = AdHelper.getDefaultRewardVideoAd();
        } else if (response.ad_info == null) {
            response.ad_info = new SubmitResponse.AdRewardInfoBean();
            response.ad_info.reward_video_ad = AdHelper.getDefaultRewardVideoAd();
        } else if (response.ad_info.reward_video_ad == null || response.ad_info.reward_video_ad.positionId == null) {
            response.ad_info.reward_video_ad = AdHelper.getDefaultRewardVideoAd();
        }

        this.position = response.getBigImageAd();

        this.container = container;
        this.adType = adType;
        this.finishCallback = finishCallback;
        this.resultCallback = resultCallback;
    }

    /**
     * Takes the position as given and adds no defaults. A null position makes show() run
     * finishCallback for the feed, callback and template types.
     */
    public AdUnionHelper(Context context, AdPosition adPosition, ViewGroup container, int adType, Action1<AdExpend> resultCallback, Runnable finishCallback) {
        this.context = context;
        this.position = adPosition;

        this.container = container;
        this.adType = adType;
        this.finishCallback = finishCallback;
        this.resultCallback = resultCallback;
    }

    /**
     * Must be called before show() to take effect, because loadNativeAd and renderTopOnAd read
     * these fields.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The interstitial type is checked first and so ignores the channel. The channel comparisons
     * are case-sensitive: "TOUTIAO" is upper case and "topon" is lower case, and anything else
     * falls through to finishCallback.
     */
    public void show() {
        if (adType == TYPE_INTERSTITIAL) {
            showInterstitial();
        } else if (position == null || TextUtils.isEmpty(position.channel)) {
            if (finishCallback != null) {
                finishCallback.run();
            }
        } else if ("TOUTIAO".equals(position.channel)) {
            loadFeedAd(position, finishCallback);
        } else if ("topon".equals(position.channel)) {
            // Shows the close button while the native request is in flight. showAfterDelay shows
            // it again once the ad arrives.
            if (showCloseButton) {
                View closeButton = container.findViewById(R.id.ad_btn_close);
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
            loadNativeAd(position, finishCallback);
        } else {
            if (finishCallback != null) {
                finishCallback.run();
            }
        }
    }

    /**
     * On success the listener wraps the loaded NativeAd with its position in expend and schedules
     * dispatch. On failure it only tracks the show as "0" and logs it, and finishCallback is not
     * run on this path.
     */
    private void loadNativeAd(AdPosition position, Runnable finishCallback) {
        if (nativeLoader == null) {
            nativeLoader = new ATNative(context, position.positionId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    Logger.t(TAG).d("native ad onNativeAdLoaded------------- ");
                    expend = new AdExpend(nativeLoader.getNativeAd(), position);

                    showAfterDelay(delayMillis);

                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    Tracking.setAdShow("topon", position.positionId, "0");
                    Logger.t(TAG).d("native ad onNativeAdLoadFail------------- %s", adError.getPlatformMSG());
                }
            });
        }
        // For example, setSize(1000, 600) keeps width at 1000, while an unset width of 0 becomes
        // App.screenWidth. The result stays in the field, so renderTopOnAd later uses the same
        // value.
        width = width > 0 ? width - UnitUtils.dp2px(context, 0) : App.screenWidth;

        Map<String, Object> localExtra = new HashMap<>();
        localExtra.put("key_width", width);

        localExtra.put("tt_image_width", width);

        // Only the width is a measured value. The two height keys are given 0 and WRAP_CONTENT.
        localExtra.put("tt_image_height", 0);
        localExtra.put("gdtad_height", ViewGroup.LayoutParams.WRAP_CONTENT);

        nativeLoader.setLocalExtra(localExtra);
        // The request is asynchronous, and its result arrives through the listener attached when
        // the loader was created.
        nativeLoader.makeAdRequest();
    }

    /**
     * Both loaders go through here. With showCloseButton on, the close button is shown and
     * ad_content hidden for delayMillis before dispatch; with the default 100 this is about 100
     * ms.
     */
    private void showAfterDelay(int delayMillis) {
        Runnable showRunnable = this::dispatchAdType;
        if (showCloseButton) {
            View closeButton = container.findViewById(R.id.ad_btn_close);
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }

            ViewGroup content = container.findViewById(R.id.ad_content);
            if (closeButton != null) {
                content.setVisibility(View.GONE);
            }

            RunUtils.runDelayed(delayMillis, TimeUnit.MILLISECONDS, new Runnable() {
                @Override
                public void run() {
                    showRunnable.run();
                }
            });
        } else {
            showRunnable.run();
        }
    }

    /**
     * && binds tighter than ||, so the first branch means FEED, or TEMPLATE carrying a feed ad. A
     * TEMPLATE ad from "TOUTIAO" is therefore bound as a feed ad, while one from "topon" is
     * rendered by showTopOnAd. TYPE_INTERSTITIAL matches no branch.
     */
    private void dispatchAdType() {
        if (adType == TYPE_FEED || adType == TYPE_TEMPLATE && expend.ttFeedAd != null) {
            showFeedAd();
        } else if (adType == TYPE_CALLBACK) {
            invokeCallback();
        } else if (adType == TYPE_TEMPLATE) {
            showTopOnAd();
        }
    }

    /**
     * Only debug builds get the long-press listener, which opens a dialog listing the ad
     * position's fields.
     */
    public static void bindLongClickInfo(Context context, View content, AdExpend expend) {
        if (App.isDebug()) {
            content.setOnLongClickListener(v -> showAdInfoDialog(context, expend, v));
        }
    }

    /**
     * The keys and values lists are filled in step and passed to ArticleInfoAdapter together. A
     * null adPosition gives an empty list. Returning false leaves the long click unconsumed.
     */
    private static boolean showAdInfoDialog(Context context, AdExpend expend, View v) {
        ListView listView = (ListView) View.inflate(context, R.layout.fragment_list, null);

        AdPosition adPosition = expend.adPosition;
        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        if (adPosition != null) {
            values.add(adPosition.appId);
            values.add(adPosition.positionId);
            values.add(adPosition.channel);
            values.add(String.valueOf(adPosition.adCount));
            values.add(String.valueOf(adPosition.minLimit));

            keys.add("appId=" + adPosition.appId);
            keys.add("positionId=" + adPosition.positionId);
            keys.add("channel=" + adPosition.channel);
            keys.add("adCount=" + adPosition.adCount);
            keys.add("minLimit=" + adPosition.minLimit);

        }
        listView.setAdapter(new ArticleInfoAdapter(context, keys, values));
        new AlertDialog.Builder(context)
                .setTitle("广告")
                .setView(listView)
                .show();
        return false;
    }

    /**
     * Swaps the close button for the ad content and sizes the image whatever kind of ad expend
     * holds. The title, image, logo and click binding are set only when a feed ad is present, so a
     * FEED-type "topon" ad shows sized but empty views.
     */
    private void showFeedAd() {
        if (expend != null) {
            expend.adPosition = position;
            bindLongClickInfo(context, container, expend);
            ViewGroup content = container.findViewById(R.id.ad_content);
            content.setVisibility(View.VISIBLE);
            View btnClose = container.findViewById(R.id.ad_btn_close);
            if (btnClose != null) {
                btnClose.setVisibility(View.GONE);
            }
            GlideImageView adImage = container.findViewById(R.id.ad_image);
            TextView adLogoView = container.findViewById(R.id.ad_logo);
            TextView adTitleView = container.findViewById(R.id.ad_title);
            TextView actionButton = container.findViewById(R.id.ad_action);

            // keep the image at 1920:1080 of the container width whenever the layout changes
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // This keeps the image at a 1920:1080 ratio of the container width less 12 dp
                    // whenever that width changes, so the layout settles. For example, a 1212 px
                    // width gives a height of 681 (1212 * 1080 / 1920 = 681.75, truncated).
                    int layoutWidth = container.getWidth() - UnitUtils.dp2px(App.getAppContext(), 12);
                    if (adImage != null && adImage.getLayoutParams().width != layoutWidth) {
                        ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
                        layoutParams.width = layoutWidth;
                        layoutParams.height = (int) (layoutWidth * 1080f / 1920f);
                        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        adImage.requestLayout();
                    }
                }
            });
            // Applies the same 1920:1080 sizing once right away, from the container's current
            // width. The layout listener above corrects it after later layout passes.
            int imageWidth = container.getWidth() - UnitUtils.dp2px(App.getAppContext(), 12);
            ViewGroup.LayoutParams params = adImage.getLayoutParams();
            int newImageHeight = (int) (imageWidth * 1080f / 1920f);
            params.width = imageWidth;
            params.height = newImageHeight;
            adImage.setScaleType(ImageView.ScaleType.FIT_XY);
            adImage.requestLayout();

            if (expend.ttFeedAd != null) {
                CompatUtils.setEnabled(container, true);
                TTFeedAd ttFeedAd = expend.ttFeedAd;
                // Only the first element of the pair returned by getTitleDesc is used as the
                // title.
                adTitleView.setText((CharSequence) AdUtils.getTitleDesc(ttFeedAd.getTitle(), ttFeedAd.getDescription()).first);
                if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
                    TTImage image = ttFeedAd.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        // Loads only the first image in the list, and only if it is non-null and
                        // valid, at the image size computed above with img_default passed in as
                        // well.
                        adImage.apply((new RequestOptions()).override(imageWidth, newImageHeight)).load(image.getImageUrl(), R.drawable.img_default);
                    }
                }
                adLogoView.setCompoundDrawablePadding(UnitUtils.dp2px(App.getAppContext(), 2));
                Drawable logo = App.getResDrawable(R.drawable.toutiao_small);
                // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum
                // size first. Without this the logo would not appear.
                logo.setBounds(0, 0, logo.getMinimumWidth(), logo.getMinimumHeight());
                adLogoView.setCompoundDrawables(logo, null, null, null);

                // The container and the action button are registered as both click views and
                // creative views.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(container);
                clickViews.add(actionButton);

                List<View> creativeViews = new ArrayList<>();
                creativeViews.add(container);
                creativeViews.add(actionButton);

                // Registration is posted to the main thread, after the view setup above.
                RunUtils.postInMainThread(() -> {
                    registerFeedInteraction(ttFeedAd, clickViews, creativeViews);
                });
            }
        }
    }

    private void registerFeedInteraction(TTFeedAd ttFeedAd, List<View> clickViews, List<View> creativeViews) {
        // These callbacks report nothing.
        ttFeedAd.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }

            @Override
            public void onAdShow(TTNativeAd ad) {
            }
        });
    }

    /**
     * Takes the first feed ad from the list as expend and shows it through showAfterDelay. An
     * error or an empty or null list runs finishCallback instead. The error path also tracks the
     * show as "0".
     */
    public void loadFeedAd(AdPosition position, Runnable finishCallback) {
        TTAdNative ttAdNative = TTAdManagerFactory.getInstance(App.getAppContext()).createAdNative(App.getAppContext());
        int adCount = position.adCount;
        if (adCount <= 0) {
            // A count of zero or below is raised to 1, so position.adCount of 0 or -3 both request
            // one ad. Only the first ad returned is used.
            adCount = 1;
        }


        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(position.positionId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                .setImageAcceptedSize(640, 320)
                .setUserID(App.getUid())
                .setMediaExtra("media_extra")
                .build();
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Logcat.t(TAG).d("头条广告 %s", "onADError: " + message + " code " + code);
                if (finishCallback != null) {
                    finishCallback.run();
                }
                Tracking.setAdShow("csj", position.positionId, "0");
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list != null && !list.isEmpty()) {
                    expend = new AdExpend(list.get(0));
                    expend.adPosition = position;

                    showAfterDelay(delayMillis);
                } else {
                    if (finishCallback != null) {
                        finishCallback.run();
                    }
                }
            }
        });
    }

    /**
     * Reached only through dispatchAdType after a load callback has set expend, so the callback
     * receives the loaded ad.
     */
    private void invokeCallback() {
        if (resultCallback != null) {
            resultCallback.call(expend);
        }
    }

    /**
     * Shows ad_content and the template layout only when expend holds a native ad, and renders it
     * on the UI thread. A feed ad reaching here leaves the content visible and nothing rendered.
     */
    private void showTopOnAd() {
        if (expend != null) {
            ViewGroup content = container.findViewById(R.id.ad_content);
            content.setVisibility(View.VISIBLE);
            View btnClose = container.findViewById(R.id.ad_btn_close);
            if (btnClose != null) {
                btnClose.setVisibility(View.GONE);
            }
            ViewGroup templateLayout = container.findViewById(R.id.ad_template_layout);
            if (expend.topOnNativeAd != null) {
                container.setVisibility(View.VISIBLE);
                templateLayout.setVisibility(View.VISIBLE);

                RunUtils.runOnUiThread(() -> {
                    renderTopOnAd(templateLayout);
                });
            }
        }
    }

    /**
     * Listeners are attached before rendering so that impressions and clicks are tracked from the
     * first display. An impression is tracked as "1" against expend's positionId. The dislike
     * listener empties and hides the template layout, and it is given to both the ad and the
     * renderer.
     */
    private void renderTopOnAd(ViewGroup templateLayout) {
        // 设置Native广告的交互监听器
        NativeAd nativeAd = expend.topOnNativeAd;
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                Logger.t(TAG).d("native onAdImpressed");
                Tracking.setAdShow("topon", expend.adPosition.positionId, "1");
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                Logger.t(TAG).d("native onAdClicked");
                Tracking.setAdClick("topon", expend.adPosition.positionId);
            }

            @Override
            public void onAdVideoStart(ATNativeAdView view) {
                Logger.t(TAG).d("native onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView view) {
                Logger.t(TAG).d("native onAdVideoEnd");
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView view, int progress) {
                Logger.t(TAG).d("native onAdVideoProgress");
            }
        });

        // 设置Native广告的关闭（dislike）按钮监听器
        final ATNativeDislikeListener nativeDislikeListener = new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                Logger.t(TAG).d("native onAdCloseButtonClick");
                templateLayout.removeAllViews();
                templateLayout.setVisibility(View.GONE);

            }
        };
        nativeAd.setDislikeCallbackListener(nativeDislikeListener);


        try {
            final ATNativeAdView anyThinkNativeAdView = new ATNativeAdView(context);
            FrameLayout.LayoutParams adChildLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adChildLayoutParams.gravity = Gravity.CENTER;
            anyThinkNativeAdView.setLayoutParams(adChildLayoutParams);

            // width may already be the screen width chosen in loadNativeAd. height stays as
            // setSize left it, which is 0 if it was never called.
            templateLayout.getLayoutParams().width = width;
            templateLayout.getLayoutParams().height = height;

            // Clearing first means a repeated render replaces the previous ad view instead of
            // stacking on top of it.
            templateLayout.removeAllViews();
            templateLayout.addView(anyThinkNativeAdView);

            final NativeDemoRender demoRender = new NativeDemoRender(context);

            demoRender.setOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                }
            });
            demoRender.setDislikeListener(nativeDislikeListener);

            nativeAd.renderAdView(anyThinkNativeAdView, demoRender);
            // 展示Native广告 Showing Native ads
            nativeAd.prepare(anyThinkNativeAdView, demoRender.getClickViews(), null);

        } catch (Exception e) {
            Logger.e(e, "renderAdView");
        }
    }

    /**
     * Builds a new ATInterstitial on every call. If an ad is already ready it is shown at once;
     * otherwise the pending flag is set and the load callback shows it. context is cast to
     * Activity, so this path needs an Activity context.
     */
    public void showInterstitial() {
        ATInterstitial interstitial = new ATInterstitial(context, position.positionId);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                Logger.t(TAG).d("onInterstitialAdLoaded:");
                if (interstitial.isAdReady()) {
                    // The flag is cleared before showing, so one show() call leads to at most one
                    // show.
                    if (pendingInterstitialShow) {
                        pendingInterstitialShow = false;
                        interstitial.show((Activity) context);
                    }
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                isInterstitialShowing = false;
                Logger.t(TAG).d("onInterstitialAdLoadFail:" + adError.getFullErrorInfo());

            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                Logger.t(TAG).d("onInterstitialAdShow:" + entity.getShowId());
                isInterstitialShowing = true;
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                Logger.t(TAG).d("onInterstitialAdClose:" + entity.getShowId());
                // Loads the next ad after a close. The pending flag was cleared before the earlier
                // show, so this reload does not display anything by itself.
                interstitial.load();
                isInterstitialShowing = false;
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Logger.t(TAG).d("onInterstitialAdVideoError:" + adError.getFullErrorInfo());
            }
        });
        if (interstitial.isAdReady()) {
            interstitial.show((Activity) context);
        } else {
            pendingInterstitialShow = true;
            interstitial.load();
        }
    }


}
