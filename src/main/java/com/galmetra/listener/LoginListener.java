/*
 * Callback of one login attempt; LoginSingleton calls it at most once per registration.
 */
package com.galmetra.listener;

/**
 * Told whether a login succeeded.
 */
public interface LoginListener {
    void onSuccess(boolean success);
}
