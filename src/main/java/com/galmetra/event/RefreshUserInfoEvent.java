package com.galmetra.event;

/**
 * Asks the main screen to reload the user info.
 */
public class RefreshUserInfoEvent {
}
