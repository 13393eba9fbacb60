/*
 * Gives each platform authorizer a fixed app id and two listener slots. authListener hears the
 * platform's own answer, and requestListener hears the app server's reply that follows. Subclasses
 * start the platform request in authorize and make the calls on both listeners.
 */
package com.galmetra.share;

import android.app.Activity;

import com.galmetra.share.listener.AuthListener;

import java.util.Map;

/**
 * One third-party platform under one app id: authorizes the user and then asks the app server
 * for the user behind the authorization.
 */
public abstract class BaseAuthorize {

    /**
     * Fixed at construction; AuthorizeManager keys the instance by this same id.
     */
    protected final String appId;
    protected AuthListener authListener;
    /**
     * Null until set; WeixinImpl then skips its server-reply notifications.
     */
    protected ResponseParamsListener requestListener;

    public BaseAuthorize(String appId) {
        this.appId = appId;
    }

    /**
     * Only starts the request; the result arrives later through authListener.
     */
    public abstract void authorize(Activity activity);

    public AuthListener getAuthListener() {
        return authListener;
    }

    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }

    public void setRequestListener(ResponseParamsListener requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Told the server's reply to the user request: its code and top-level fields ("message",
     * "items" as JSON text, ...), or the failure.
     */
    public interface ResponseParamsListener {
        void onSuccess(boolean isSuccess, int msgCode, Map<String, String> params, String exception);

        void onFail(boolean isSuccess, Exception e);
    }
}
