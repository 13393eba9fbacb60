/*
 * Two fields only: the is_wap flag and the url it applies to.
 */
package com.galmetra.bean;

/**
 * What a mini program hands back: the url to open, in the web page screen when is_wap is 1.
 */
public class WxMiniModel {

    public int is_wap;
    public String url;
}
