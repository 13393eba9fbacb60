package com.galmetra.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.galmetra.App;
import com.galmetra.bean.ad.AdPosition;
import com.galmetra.control.myjsbridge.BridgeWebChromeClient;
import com.galmetra.control.myjsbridge.BridgeWebView;
import com.galmetra.control.myjsbridge.CallBackFunction;
import com.galmetra.helper.AdHelper;
import com.galmetra.helper.RewardVideoAdManager;
import com.galmetra.preference.AppFileManager;
import com.galmetra.ui.dialog.MyProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Web view set-up shared by the web pages: settings, the page's file chooser, and the bridge
 * handlers for copying text, rewarded videos and image uploads.
 */
public class WebViewUtils {

    private static final int REQUEST_FILE_CHOOSER = 0x5201;
    private static final WebViewUtils INSTANCE = new WebViewUtils();

    private Fragment host;
    private FileChooser fileChooser;

    public static WebViewUtils getInstance() {
        return INSTANCE;
    }

    public static void setupWebView(BridgeWebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Lets the page's file inputs open the system picker. The chrome client set before is kept
     * for titles and progress.
     */
    public static void setupFileChooser(Activity activity, BridgeWebView webView) {
        WebChromeClient previous = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? webView.getWebChromeClient() : null;
        webView.setWebChromeClient(new BridgeWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (previous != null) {
                    previous.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (previous != null) {
                    previous.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                if (previous != null) {
                    previous.onReceivedIcon(view, icon);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return INSTANCE.showFileChooser(activity, callback, params);
            }
        });
    }

    public static void release(BridgeWebView webView) {
        if (INSTANCE.fileChooser != null) {
            INSTANCE.fileChooser.cancel();
        }
        INSTANCE.host = null;
        INSTANCE.fileChooser = null;
        if (webView != null) {
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.destroy();
        }
    }

    /**
     * Registers the bridge handlers that need the page's fragment: "copyText" (data: the text, or
     * {"text"}), "showRewardVideo" ({"video_reward_info", "reward_video_ad"}; the claim reply
     * goes back to the page) and "uploadImage" ({"task_id", "pos"}; picks a picture and uploads
     * it, the upload events go back to the page).
     */
    public void init(BridgeWebView webView, Fragment fragment, MyProgressDialog progressDialog, CompositeDisposable disposables) {
        host = fragment;
        fileChooser = new FileChooser(fragment);
        webView.registerHandler("copyText", (data, function) -> {
            Map<String, String> map = JsonUtils.jsonToMap(data);
            String text = map.containsKey("text") ? map.get("text") : data;
            ClipboardUtil.copyTextWithToast(text, "复制成功");
            function.onCallBack("1");
        });
        webView.registerHandler("showRewardVideo", (data, function) -> {
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            Map<String, String> map = JsonUtils.jsonToMap(data);
            AdPosition position = JsonUtils.fromJson(map.get("reward_video_ad"), AdPosition.class);
            if (position == null) {
                position = AdHelper.getDefaultRewardVideoAd();
            }
            disposables.add(RewardVideoAdManager.getInstance().playRewardVideo(activity, false, false,
                    map.get("video_reward_info"), position, function));
        });
        webView.registerHandler("uploadImage", (data, function) -> {
            Activity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }
            Map<String, String> map = JsonUtils.jsonToMap(data);
            fileChooser.picker.setOnImageSelectedListener(imagePackage -> {
                String path = copyToTempFile(imagePackage.getUri());
                if (path == null) {
                    ToastUtils.showTextToast("图片读取失败");
                    return;
                }
                disposables.add(OSSUploadManager.uploadImage(activity, map.get("task_id"), map.get("pos"), path, function, null));
            });
            fileChooser.picker.showPicker(activity);
        });
    }

    /**
     * The picked picture as a file the uploader can read; null when it cannot be read.
     */
    private static String copyToTempFile(Uri uri) {
        File file = new File(AppFileManager.TEMP_DIR, "upload_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = App.getAppContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public FileChooser getFileChooser() {
        return fileChooser;
    }

    private boolean showFileChooser(Activity activity, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (fileChooser == null || host == null) {
            callback.onReceiveValue(null);
            return true;
        }
        fileChooser.cancel();
        fileChooser.pendingCallback = callback;
        Intent intent = params.createIntent();
        host.startActivityForResult(Intent.createChooser(intent, params.getTitle() != null ? params.getTitle() : "选择文件"), REQUEST_FILE_CHOOSER);
        return true;
    }

    /**
     * Takes the picker results the page's fragment receives: the page's own file inputs, and the
     * pictures picked for "uploadImage".
     */
    public static class FileChooser {
        private final TakeGalleryOrCamera<Fragment> picker;
        private ValueCallback<Uri[]> pendingCallback;

        FileChooser(Fragment fragment) {
            picker = new TakeGalleryOrCamera<>(fragment);
        }

        void cancel() {
            if (pendingCallback != null) {
                pendingCallback.onReceiveValue(null);
                pendingCallback = null;
            }
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data, boolean silent) {
            if (requestCode == REQUEST_FILE_CHOOSER) {
                if (pendingCallback != null) {
                    pendingCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                    pendingCallback = null;
                }
            } else {
                picker.onActivityResult(requestCode, resultCode, data, silent);
            }
        }
    }
}
