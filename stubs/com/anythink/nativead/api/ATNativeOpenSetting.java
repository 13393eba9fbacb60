// Stand-in for AnyThink/TopOn ATNativeOpenSetting (its obfuscated field names, as the code sets them).
package com.anythink.nativead.api;

public class ATNativeOpenSetting {
    /** Whether the placement refreshes by itself. */
    public boolean O000000o;
    /** The refresh interval, ms. */
    public long O00000Oo;
}
