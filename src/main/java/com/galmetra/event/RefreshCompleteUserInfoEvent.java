/*
 * Bus event carrying the freshly loaded user, so subscribers need not load it again.
 */
package com.galmetra.event;

import com.galmetra.bean.UserInfo;

/**
 * Posted with the user after the user info has been reloaded.
 */
public class RefreshCompleteUserInfoEvent {

    public UserInfo userInfo;

    public RefreshCompleteUserInfoEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
