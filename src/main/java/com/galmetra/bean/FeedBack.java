/*
 * One page of the feedback conversation, with count giving the total number of messages.
 */
package com.galmetra.bean;

import java.util.ArrayList;

/**
 * A page of feedback messages and the total count.
 */
public class FeedBack {

    public ArrayList<FeedBackMessage> items;
    public int count;
}
