/*
 * Bus event with the four values of one barrage row; type is carried as given and none of the
 * fields is checked here.
 */
package com.galmetra.event;

/**
 * A withdrawal to show as a barrage row: who, their avatar and the amount.
 */
public class BarrageMessageEvent {

    public int type;
    public String name;
    public String headImg;
    public String money;

    public BarrageMessageEvent(int type, String name, String headImg, String money) {
        this.type = type;
        this.name = name;
        this.headImg = headImg;
        this.money = money;
    }
}
