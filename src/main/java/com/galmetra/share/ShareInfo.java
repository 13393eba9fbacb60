/*
 * A plain holder read field by field by WeixinImpl.share.
 */
package com.galmetra.share;

import java.util.List;

/**
 * What a web page asks to share: a page (url), an image (thumb), a mini program (mini_user_name,
 * mini_path) or plain text (desc). id and from are reported with the share.
 */
public class ShareInfo {

    public String id;
    public String from;
    public String title;
    public String desc;
    public String url;
    /**
     * WeixinImpl reads the downloaded file for this URL, not the URL itself.
     */
    public String thumb;
    public List<String> thumbs;
    public String mini_user_name;
    public String mini_path;
}
