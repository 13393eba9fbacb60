// Stand-in for the wannuosili WNAdSdk WNAdConfig: the SDK's init settings.
package com.wannuosili.sdk;

import android.content.Context;

public class WNAdConfig {
    String appId;
    Context context;

    public static class Builder {
        private final WNAdConfig config = new WNAdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * This stub ignores the debug flag, unlike the real builder, which keeps it.
         */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public WNAdConfig build() {
            return config;
        }
    }
}
