/*
 * One lottery row: the reward as score or money text, and progress as finish_num out of need_num.
 * Serializable for passing between screens.
 */
package com.galmetra.bean;

import java.io.Serializable;

/**
 * A lottery row. type is "lottery", "go_lottery" or "lottery_draw"; need_time is in seconds.
 */
public class LotteryInfo implements Serializable {

    public String type;
    public String desc;
    public String score;
    public String money;
    public int need_num;
    public int finish_num;
    public int need_time;
}
