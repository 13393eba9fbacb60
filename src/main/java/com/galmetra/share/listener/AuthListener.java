/*
 * WeixinImpl.authorize calls onFail(false, null) when the request cannot be sent to WeChat.
 */
package com.galmetra.share.listener;

/**
 * Told the outcome of a third-party authorization: the platform's response, or whether the user
 * cancelled.
 */
public interface AuthListener {
    void onComplete(Object resp);

    void onFail(boolean isCanceled, Exception e);
}
