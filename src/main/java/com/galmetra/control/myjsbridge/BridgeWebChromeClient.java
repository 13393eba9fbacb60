package com.galmetra.control.myjsbridge;

import android.webkit.WebChromeClient;

/**
 * Chrome client for BridgeWebView pages. The bridge itself needs nothing from it: messages travel
 * through the JavaScript interface and evaluateJavascript, whatever clients the host sets.
 */
public class BridgeWebChromeClient extends WebChromeClient {
}
