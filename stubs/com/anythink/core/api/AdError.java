// Stand-in for AnyThink/TopOn core AdError (its obfuscated getter names, as the code calls them).
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /** The error code. */
    public String O000000o() {
        return code;
    }

    /** The error description. */
    public String O00000Oo() {
        return desc;
    }

    /** The ad network's message; the stand-in has no network, so its description. */
    public String O00000oO() {
        return desc;
    }

    /** The full error text. */
    public String O00000oo() {
        return "code[" + code + "] desc[" + desc + "]";
    }
}
