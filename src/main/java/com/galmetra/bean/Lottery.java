/*
 * One card of the lottery grid: a text and its type.
 */
package com.galmetra.bean;

/**
 * One card of the lottery grid; type "lottery_draw" is a withdrawal prize.
 */
public class Lottery {

    public String msg2;
    public String type;
}
