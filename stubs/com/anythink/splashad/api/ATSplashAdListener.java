// Stand-in for AnyThink/TopOn ATSplashAdListener (its obfuscated method names, as the code overrides them).
package com.anythink.splashad.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATSplashAdListener {
    /** Loaded. */
    void O000000o();

    /** No ad. */
    void O000000o(AdError error);

    /** Shown. */
    void O000000o(ATAdInfo info);

    /** Clicked. */
    void O00000Oo(ATAdInfo info);

    /** Dismissed. */
    void O00000o0(ATAdInfo info);

    /** Countdown tick, ms left. */
    void O000000o(long millisLeft);
}
