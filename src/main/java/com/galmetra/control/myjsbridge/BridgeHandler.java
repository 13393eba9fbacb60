/*
 * A native endpoint the page reaches by name; BridgeWebView calls handler on the main thread, and
 * each call of function sends one answer to the page.
 */
package com.galmetra.control.myjsbridge;

/**
 * Native handler of a call a page makes by name through the bridge.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
