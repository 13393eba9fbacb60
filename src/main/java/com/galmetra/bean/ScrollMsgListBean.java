/*
 * One scrolling barrage row; desc holds HTML to be rendered, not plain text.
 */
package com.galmetra.bean;

/**
 * One barrage row: an HTML text and the avatar beside it.
 */
public class ScrollMsgListBean {

    public String desc;
    public String avatar;

    public String getDesc() {
        return desc;
    }
}
