/*
 * The data needed to launch a WeChat mini program.
 */
package com.galmetra.bean;

/**
 * A WeChat mini program to open: its original id (userName), page path and type (0 release).
 */
public class MiniProgram {

    public String userName;
    public String path;
    public int miniprogramType;
}
