// Stand-in for AnyThink/TopOn core ATAdInfo (its obfuscated getter names, as the code calls them).
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String showId;

    public ATAdInfo(String placementId, String showId) {
        this.placementId = placementId;
        this.showId = showId;
    }

    /** The id of this show. */
    public String O00000o0() {
        return showId;
    }

    /** The info as text. */
    public String O00000oo() {
        return "placementId[" + placementId + "] showId[" + showId + "]";
    }
}
