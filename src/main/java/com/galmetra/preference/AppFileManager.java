/*
 * Resolves the app's working folders once and creates them. The paths are kept in static fields
 * that stay null until init runs, so init must come before any use.
 */
package com.galmetra.preference;

import android.content.Context;

import java.io.File;

/**
 * The app's folders, all under the app's own storage so no permission is needed to use them.
 */
public class AppFileManager {

    public static File APP_DIR;
    public static File TEMP_DIR;
    public static File DOWNLOAD_DIR;
    public static File IMAGE_DIR;
    public static File CACHE_DIR;
    /**
     * Compressed copies of picked images.
     */
    public static File thumbnailDir;

    public static void init(Context context) {
        // External app storage can be unavailable, giving null, so internal storage is the
        // fallback; the cache folder follows the same rule.
        File root = context.getExternalFilesDir(null);
        APP_DIR = root != null ? root : context.getFilesDir();
        TEMP_DIR = new File(APP_DIR, "temp");
        DOWNLOAD_DIR = new File(APP_DIR, "download");
        IMAGE_DIR = new File(APP_DIR, "image");
        thumbnailDir = new File(IMAGE_DIR, "thumbnail");
        File cache = context.getExternalCacheDir();
        CACHE_DIR = new File(cache != null ? cache : context.getCacheDir(), "http");
        // mkdirs also creates missing parents, and an existing folder is simply kept; its result
        // is not checked.
        for (File dir : new File[]{APP_DIR, TEMP_DIR, DOWNLOAD_DIR, IMAGE_DIR, thumbnailDir, CACHE_DIR}) {
            dir.mkdirs();
        }
    }
}
