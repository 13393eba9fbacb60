/*
 * Process-wide slot for the listener of the login in progress: a screen stores it with
 * setLoginListener, and the login flow reports through setLoginState, which fires it once and
 * empties the slot.
 */
package com.galmetra.listener;

/**
 * Holds the listener of the login in progress and tells it the outcome once.
 */
public class LoginSingleton {

    private static final LoginSingleton instance = new LoginSingleton();
    private LoginListener loginListener;

    public static LoginSingleton getInstance() {
        return instance;
    }

    public void setLoginListener(LoginListener loginListener) {
        // A later listener replaces an earlier one, which is then never told.
        this.loginListener = loginListener;
    }

    /**
     * Tells the waiting listener the outcome; it is then dropped.
     */
    public void setLoginState(boolean success) {
        LoginListener listener = loginListener;
        // Cleared before the call, so a listener that sets a new listener keeps it, and a second
        // setLoginState finds nothing to tell.
        loginListener = null;
        if (listener != null) {
            listener.onSuccess(success);
        }
    }

    public void clear() {
        // Drops the listener without telling it anything.
        loginListener = null;
    }
}
