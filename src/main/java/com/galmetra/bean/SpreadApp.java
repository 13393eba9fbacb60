/*
 * One promoted app: what to show for it, where to download it, and its package name.
 */
package com.galmetra.bean;

/**
 * A promoted app: its picture, texts, download url and package name.
 */
public class SpreadApp {

    public String image;
    public String title;
    public String description;
    public String url;
    public String pkg;
}
