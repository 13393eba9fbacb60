/*
 * Static helpers used around sharing: one logs a share event with analytics parameters, one
 * downloads a picture to a path given by FileDownManager, and one warms the Glide cache. None of
 * them waits for its work; results arrive through the listener or through later loads.
 */
package com.galmetra.utils;

import com.bumptech.glide.Glide;
import com.galmetra.App;
import com.galmetra.control.download.FileDownListener;
import com.galmetra.control.download.FileDownManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for shared pages: share statistics and the pictures a share uses.
 */
public class ArticleUtils {

    /**
     * Counts a share of page id to platform, started from the page named by from.
     */
    public static void recordShare(String id, String platform, String from) {
        Map<String, String> params = new HashMap<>();
        // StringUtils makes a null id or from safe, while platform is put in as given.
        params.put("id", StringUtils.safeString(id));
        params.put("platform", platform);
        params.put("from", StringUtils.safeString(from));
        MobclickAgent.onEvent(App.getAppContext(), "share", params);
    }

    /**
     * Downloads a share picture to FileDownManager's file for the url, where the share reads it.
     */
    public static void downloadImage(String url, FileDownListener listener) {
        // The download starts at once, and progress and the result reach the caller only through
        // listener.
        FileDownloader.getImpl().create(url)
                .setPath(FileDownManager.getDownloadPath(url))
                .setListener(listener)
                .start();
    }

    /**
     * Loads the picture into Glide's cache ahead of its use.
     */
    public static void prefetchImage(String url) {
        Glide.with(App.getAppContext()).load(url).preload();
    }
}
