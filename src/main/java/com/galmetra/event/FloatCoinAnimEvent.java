/*
 * Bus event with one flag for the coin animation.
 */
package com.galmetra.event;

/**
 * Asks the game screen to play its coin animation.
 */
public class FloatCoinAnimEvent {

    public boolean show;

    public FloatCoinAnimEvent(boolean show) {
        this.show = show;
    }
}
