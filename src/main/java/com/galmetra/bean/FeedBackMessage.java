/*
 * Plain data for one message of the feedback conversation, as FeedBackAdapter reads it.
 */
package com.galmetra.bean;

/**
 * One feedback message. classify 1 is text, 2 an image (content is its URL); is_reply 1 marks the
 * service's answer.
 */
public class FeedBackMessage {

    public int is_reply;
    public int classify;
    public String content;
}
