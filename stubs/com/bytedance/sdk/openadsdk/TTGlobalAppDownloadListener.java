// Stand-in for ByteDance openadsdk (pangle) TTGlobalAppDownloadListener: the stand-in downloads no apps, so it calls nothing.
package com.bytedance.sdk.openadsdk;

public interface TTGlobalAppDownloadListener {
}
