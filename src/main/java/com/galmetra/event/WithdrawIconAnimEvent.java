/*
 * Bus event with one flag for the withdraw icon animation.
 */
package com.galmetra.event;

/**
 * Asks the game screen to animate its withdraw icon.
 */
public class WithdrawIconAnimEvent {

    public boolean show;

    public WithdrawIconAnimEvent(boolean show) {
        this.show = show;
    }
}
