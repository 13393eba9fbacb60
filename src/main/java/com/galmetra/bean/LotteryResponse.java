/*
 * The reply to a lottery draw, with the row data to show next in lottery_info.
 */
package com.galmetra.bean;

/**
 * Result of a lottery draw. rotary_index (1..8, clockwise) is the card it stops on; score_type "1"
 * means coins, otherwise cash.
 */
public class LotteryResponse {

    public String type;
    public int rotary_index;
    public String score_type;
    public String score;
    public String next_level;
    public LotteryInfo lottery_info;
}
