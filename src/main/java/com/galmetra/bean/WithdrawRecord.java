/*
 * One entry of the withdrawal history, with its title and amount as text.
 */
package com.galmetra.bean;

/**
 * One withdrawal. statusX: 1 paid, 2 failed (des says why); add_time in seconds.
 */
public class WithdrawRecord {

    public String title;
    public String money;
    public String des;
    public int statusX;
    public long add_time;
}
