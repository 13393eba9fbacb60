/*
 * Bus event naming the task type whose reward was claimed.
 */
package com.galmetra.event;

/**
 * Posted after a task reward of this type was claimed.
 */
public class RefreshTaskEvent {

    public String type;

    public RefreshTaskEvent(String type) {
        this.type = type;
    }
}
