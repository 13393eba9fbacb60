// Stand-in for AnyThink/TopOn internal com.anythink.core.common.d.d (obfuscated): the tracking info of a loaded ad.
package com.anythink.core.common.d;

public class d {
    /** The request id. */
    public String O000Oo0O;
    /** The show scenario. */
    public String O000Ooo0;
    private final String placementId;
    private final String adSourceId;
    private String showId;

    public d(String placementId, String adSourceId) {
        this.placementId = placementId;
        this.adSourceId = adSourceId;
    }

    /** Sets the show id. */
    public void O0000Oo0(String showId) {
        this.showId = showId;
    }

    /** The placement id. */
    public String O00000o() {
        return placementId;
    }

    /** The ad source id. */
    public String O0000oOo() {
        return adSourceId;
    }

    /** The show id, null before a show. */
    public String showId() {
        return showId;
    }
}
