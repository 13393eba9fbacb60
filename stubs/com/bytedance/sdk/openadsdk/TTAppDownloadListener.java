// Stand-in for ByteDance openadsdk (pangle) TTAppDownloadListener: the stand-in downloads no apps, so it calls nothing.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
