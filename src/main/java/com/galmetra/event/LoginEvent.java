/*
 * Bus event after a login state change; isLogin tells login from logout, and getBean gives the
 * user only after a login.
 */
package com.galmetra.event;

import com.galmetra.bean.UserInfo;

/**
 * Posted after a login (with the user) or a logout (with null).
 */
public class LoginEvent {

    private UserInfo bean;
    public boolean isLogin;

    public LoginEvent(UserInfo bean, boolean isLogin) {
        this.bean = bean;
        this.isLogin = isLogin;
    }

    public UserInfo getBean() {
        return bean;
    }
}
