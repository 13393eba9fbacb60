/*
 * One day of the sign-in week: its label, the coin reward as text, and a status code.
 */
package com.galmetra.bean;

/**
 * One day of the sign-in week. status "1" is today, "2" already signed.
 */
public class Sign {

    public String title;
    public String score;
    public String status;
}
