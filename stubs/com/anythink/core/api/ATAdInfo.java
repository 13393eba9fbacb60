// Stand-in for AnyThink/TopOn core ATAdInfo.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;
    private final String showId;

    public ATAdInfo(String placementId, String showId) {
        this.placementId = placementId;
        this.showId = showId;
    }

    /** The id of this show. */
    public String getShowId() {
        return showId;
    }

    /** The info as text. */
    @Override
    public String toString() {
        return "placementId[" + placementId + "] showId[" + showId + "]";
    }
}
