package com.galmetra.listener;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Download listener of TouTiao ads that ignores every download event.
 */
public class TTAppDownloadAdapterListener implements TTAppDownloadListener {
}
