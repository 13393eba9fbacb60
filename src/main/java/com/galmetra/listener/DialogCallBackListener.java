/*
 * Callback a dialog calls when it finishes, passing whatever result and extra it has.
 */
package com.galmetra.listener;

/**
 * Told when a dialog is done, with an optional result.
 */
public interface DialogCallBackListener {
    void callBack(Object result, Object extra);
}
