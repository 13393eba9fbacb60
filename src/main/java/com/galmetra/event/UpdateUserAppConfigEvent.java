package com.galmetra.event;

/**
 * Asks the main screen to reload the app config (after a logout).
 */
public class UpdateUserAppConfigEvent {
}
