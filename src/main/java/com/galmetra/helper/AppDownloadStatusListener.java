/*
 * Implements the TouTiao global download listener with no behavior of its own; the context is
 * accepted and not kept.
 */
package com.galmetra.helper;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadListener;

/**
 * Global download listener of the TouTiao SDK; the app shows no download status of its own.
 */
public class AppDownloadStatusListener implements TTGlobalAppDownloadListener {

    public AppDownloadStatusListener(Context context) {
    }
}
