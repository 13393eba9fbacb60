/*
 * Configures BridgeWebView settings and routes a page's file inputs to the system picker through
 * the page's fragment. One shared instance holds the current fragment and a FileChooser. init
 * binds them, and the chrome client from setupFileChooser sends each file request to
 * showFileChooser. The fragment starts the picker and passes its result to
 * getFileChooser().onActivityResult, which answers the page. release clears this state, so only
 * one page can use the chooser at a time, and init must run before the page asks for a file.
 */
package com.galmetra.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.galmetra.control.myjsbridge.BridgeWebChromeClient;
import com.galmetra.control.myjsbridge.BridgeWebView;
import com.galmetra.ui.dialog.MyProgressDialog;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Web view set-up shared by the web pages: settings and the page's file chooser.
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
        // getWebChromeClient exists only from API 26. On older devices the earlier client is not
        // kept, so titles, progress and icons go nowhere.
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
                // All pages share INSTANCE, so the request goes to whichever fragment init bound
                // last.
                return INSTANCE.showFileChooser(activity, callback, params);
            }
        });
    }

    public static void release(BridgeWebView webView) {
        if (INSTANCE.fileChooser != null) {
            // A request still waiting is answered with null first, so the page is not left holding
            // an open callback.
            INSTANCE.fileChooser.cancel();
        }
        INSTANCE.host = null;
        INSTANCE.fileChooser = null;
        if (webView != null) {
            webView.stopLoading();
            // The chrome client is removed before destroy, so it gets no further callbacks from
            // this view.
            webView.setWebChromeClient(null);
            webView.destroy();
        }
    }

    /**
     * Binds the page's fragment, which starts the file picker and hands its results back here.
     */
    public void init(BridgeWebView webView, Fragment fragment, MyProgressDialog progressDialog, CompositeDisposable disposables) {
        host = fragment;
        // Each page gets a new chooser. getFileChooser returns null before this call and after
        // release.
        fileChooser = new FileChooser();
    }

    public FileChooser getFileChooser() {
        return fileChooser;
    }

    private boolean showFileChooser(Activity activity, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // Without a bound fragment the request is answered with null at once. Returning true still
        // claims the request, because the callback has already been used.
        if (fileChooser == null || host == null) {
            callback.onReceiveValue(null);
            return true;
        }
        // Answers any earlier request with null before the new callback replaces it.
        fileChooser.cancel();
        fileChooser.pendingCallback = callback;
        Intent intent = params.createIntent();
        // The fragment, not the activity, starts the picker, so the fragment must forward
        // REQUEST_FILE_CHOOSER results to getFileChooser(). The picker title falls back to a fixed
        // text when the page gives none.
        host.startActivityForResult(Intent.createChooser(intent, params.getTitle() != null ? params.getTitle() : "选择文件"), REQUEST_FILE_CHOOSER);
        return true;
    }

    /**
     * Takes the picker results the page's fragment receives for the page's own file inputs.
     */
    public static class FileChooser {
        private ValueCallback<Uri[]> pendingCallback;

        void cancel() {
            if (pendingCallback != null) {
                pendingCallback.onReceiveValue(null);
                pendingCallback = null;
            }
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data, boolean silent) {
            // Other request codes, and results with no waiting callback, are ignored. The silent
            // flag is not used here.
            if (requestCode == REQUEST_FILE_CHOOSER && pendingCallback != null) {
                // parseResult gives null for a cancelled pick, which tells the page that no file
                // was chosen. The callback is then cleared so it is used only once.
                pendingCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                pendingCallback = null;
            }
        }
    }
}
