package com.galmetra.event;

/**
 * Asks the game screen to reload its home entries.
 */
public class HomeAblityEvent {
}
