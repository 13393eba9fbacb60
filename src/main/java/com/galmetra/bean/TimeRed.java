/*
 * A time red packet: its text, the ad position of the reward video that pays it, and the reward
 * text for that video.
 */
package com.galmetra.bean;

import com.galmetra.bean.ad.AdPosition;

/**
 * A time red packet: its text and the reward video that pays it.
 */
public class TimeRed {

    public String desc;
    public AdPosition reward_video_ad;
    public String video_reward_info;
}
