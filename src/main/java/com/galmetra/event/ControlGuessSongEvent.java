/*
 * Bus event with one flag for the game screen's song player.
 */
package com.galmetra.event;

/**
 * Pauses (true) or resumes (false) the song on the game screen.
 */
public class ControlGuessSongEvent {

    public boolean pause;

    public ControlGuessSongEvent(boolean pause) {
        this.pause = pause;
    }
}
