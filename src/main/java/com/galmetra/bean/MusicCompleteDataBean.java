/*
 * Data for the all-songs-played summary, with every value held as a string. Serializable, so it
 * can be passed to the screen that shows it.
 */
package com.galmetra.bean;

import java.io.Serializable;

/**
 * Summary shown when all songs have been played (the arguments of the game_over text).
 */
public class MusicCompleteDataBean implements Serializable {

    public String song_time;
    public String song_name;
    public String withdraw_time;
    public String song_total_num;
    public String song_num;
}
