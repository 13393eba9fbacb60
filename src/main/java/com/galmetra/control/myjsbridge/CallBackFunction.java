/*
 * One answer of a bridge call as a string: a native handler's reply, or a page function's return
 * value JSON-encoded.
 */
package com.galmetra.control.myjsbridge;

/**
 * Answer of a bridge call, handed back to the side that made it.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
