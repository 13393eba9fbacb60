/*
 * Links page scripts and native code without any WebViewClient. Page calls enter through the
 * JsInterface object, move to the main thread and are dispatched by name from the handlers map;
 * answers and app-made calls go back through evaluateJavascript on the main thread. Page functions
 * are plain globals on window, so the page needs no loader script, and the handlers map is only
 * read on the main thread.
 */
package com.galmetra.control.myjsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galmetra.network.NetWorkConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a two-way bridge that does not depend on its WebViewClient, so a host may set its
 * own client.
 * <p>
 * Page to app: {@code WebViewJavascriptBridge.callHandler(name, data, callbackName)}; the handler
 * registered under name runs on the main thread, and its answer calls the page's global function
 * callbackName (if given) with the answer string.
 * <p>
 * App to page: {@link #callHandler} calls the page's global function name with data; the
 * function's return value, JSON-encoded, reaches the CallBackFunction.
 */
public class BridgeWebView extends WebView {
    /** Name of the interface object the page sees. */
    public static final String JS_INTERFACE = "WebViewJavascriptBridge";

    /**
     * One handler per name: registering a name again replaces the earlier handler, and calls for
     * unknown names are dropped without an answer.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String serverUrl;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context) {
        super(context);
        // Without JavaScript the page can neither call the interface nor be called back.
        getSettings().setJavaScriptEnabled(true);
        // Added in the constructor so the interface is in place before the first page load; a page
        // sees it only after being loaded.
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Loads url, with the common request parameters appended when needParam is true.
     */
    public void loadUrlWithParam(String url, boolean needParam) {
        loadUrl(needParam ? NetWorkConfig.appendCommonParams(url) : url);
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Registers a handler for the page's title-bar calls; it is reached like any other handler.
     */
    public void registerTitleHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Calls the page's global function name with data; data and callback may be null.
     */
    public void callHandler(String name, String data, CallBackFunction callback) {
        // JSONObject.quote turns name and data into JavaScript string literals, so quotes or
        // newlines in them cannot break the script; name onShare with data {"a":1} runs
        // window["onShare"]("{\"a\":1}"). A missing function makes the script yield null.
        String script = "(function(){var f=window[" + JSONObject.quote(name) + "];"
                + "return typeof f==='function'?f(" + (data == null ? "null" : JSONObject.quote(data)) + "):null;})()";
        // evaluateJavascript must run on the UI thread; its result arrives JSON-encoded, so a page
        // returning the string ok reaches the callback as "ok" with quotes, and a missing function
        // as null.
        runOnMain(() -> evaluateJavascript(script, callback == null ? null : callback::onCallBack));
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the script runs at once; from any other thread it is queued and runs
        // after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** The object the page calls; its methods run on the WebView's bridge thread. */
    class JsInterface {
        @JavascriptInterface
        public void callHandler(String name, String data) {
            // Resolves to this class's three-argument method, not the WebView's, because the inner
            // declaration hides the outer name; that is why the answer path below names
            // BridgeWebView.this.
            callHandler(name, data, null);
        }

        @JavascriptInterface
        public void callHandler(String name, String data, String callbackName) {
            // Page calls arrive on the WebView's own bridge thread, so the map lookup and the
            // handler are moved to the main thread.
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(name);
                if (handler != null) {
                    handler.handler(data, answer -> {
                        // Without a callback name the answer is dropped; with one, the answer
                        // becomes the data of that page function through the same
                        // evaluateJavascript path, and its return value is ignored.
                        if (!TextUtils.isEmpty(callbackName)) {
                            BridgeWebView.this.callHandler(callbackName, answer, null);
                        }
                    });
                }
            });
        }
    }
}
