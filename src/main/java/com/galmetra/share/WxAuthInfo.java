/*
 * One shape for two WeChat replies, filled by field name; fields a reply lacks keep their
 * defaults.
 */
package com.galmetra.share;

/**
 * WeChat's reply to the access-token request (access_token, openid, ...) and to the user-info
 * request (nickname, headimgurl, ...); errcode and errmsg when it refuses.
 */
public class WxAuthInfo {

    public String access_token;
    public String openid;
    public String scope;
    public String unionid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    /**
     * Stays 0 when WeChat sends no errcode.
     */
    public int errcode;
    public String errmsg;
}
