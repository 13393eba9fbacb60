/*
 * The app config for this device; its uid is the visitor uid that App.getGuestSuffix shortens.
 */
package com.galmetra.bean;

/**
 * The app config for this device; is_test "1" marks a test config, is_noad_mode_1 1 the no-reward
 * (ad-free) mode.
 */
public class UserAppConfig {

    public String uid;
    public String is_test;
    public int is_noad_mode_1;

    public boolean isTest() {
        // A missing is_test counts as not a test config, because "1".equals(null) is false.
        return "1".equals(is_test);
    }
}
