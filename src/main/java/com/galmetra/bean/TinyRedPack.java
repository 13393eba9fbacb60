/*
 * Countdown state of one small red packet. need_time falls by one per countDownTime call and never
 * goes below 0, while total_time keeps the value it was given.
 */
package com.galmetra.bean;

/**
 * A small red packet that can be opened once need_time (seconds) has run down to 0.
 */
public class TinyRedPack {

    public String type;
    public String action;
    public int need_time;
    public int total_time;

    public int getNeed_time() {
        return need_time;
    }

    public int getTotal_time() {
        return total_time;
    }

    /**
     * One second has passed.
     */
    public void countDownTime() {
        // Stops at 0, so extra calls do nothing: 1 goes to 0 and then stays 0.
        if (need_time > 0) {
            need_time--;
        }
    }
}
