/*
 * Bus event naming the bottom tab to select; the name must match a tab the subscriber knows.
 */
package com.galmetra.event;

/**
 * Asks the main screen to switch to the bottom tab with this name.
 */
public class CheckTapEvent {

    public String tabName;

    public CheckTapEvent(String tabName) {
        this.tabName = tabName;
    }
}
