// Stand-in for AnyThink/TopOn core AdError.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /** The error code. */
    public String getCode() {
        return code;
    }

    /** The error description. */
    public String getDesc() {
        return desc;
    }

    /** The ad network's message; the stand-in has no network, so its description. */
    public String getPlatformMSG() {
        return desc;
    }

    /** The full error text. */
    public String getFullErrorInfo() {
        return "code[" + code + "] desc[" + desc + "]";
    }
}
