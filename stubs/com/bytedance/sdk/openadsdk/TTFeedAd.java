// Stand-in for ByteDance openadsdk (pangle) TTFeedAd: a text-only feed ad that says it is an ad.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd extends TTNativeAd {
    private final String codeId;

    TTFeedAd(String codeId) {
        this.codeId = codeId;
    }

    /**
     * This returns fixed text, whereas Pangle returns the loaded ad's own title.
     */
    public String getTitle() {
        return "广告";
    }

    public String getDescription() {
        return "广告位 " + codeId;
    }

    /** No images: the stand-in fetches nothing. */
    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }
}
