/*
 * Bus event carrying the user whose message badges subscribers show.
 */
package com.galmetra.event;

import com.galmetra.bean.UserInfo;

/**
 * Carries the user whose message badges are to be shown.
 */
public class RefreshUserMessageBadgeEvent {

    public UserInfo userInfo;

    public RefreshUserMessageBadgeEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
