/*
 * Bus event telling whether the next question load repeats the current one.
 */
package com.galmetra.event;

/**
 * Asks the game screen to load a question: the same one again when is_relive, else the next.
 */
public class RefreshGuessSongEvent {

    public boolean is_relive;

    public RefreshGuessSongEvent(boolean is_relive) {
        this.is_relive = is_relive;
    }
}
