package com.galmetra.event;

/**
 * Asks the game screen to play the coin sound and animation.
 */
public class ShowCoinAnimEvent {
}
