/*
 * Removes every file in a folder tree, including the app's internal and external cache folders,
 * and keeps the folders themselves.
 */
package com.galmetra.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /**
     * Deletes every file below dir. The folders themselves stay, so later writes into them work.
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null on an I/O error, and that folder is then skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            } else {
                // A failed delete is ignored, and the walk goes on.
                child.delete();
            }
        }
    }

    public static void clearAppCache(Context context) {
        deleteDir(context.getCacheDir());
        // The external cache folder can be null when external storage is unavailable, and
        // deleteDir returns early on null.
        deleteDir(context.getExternalCacheDir());
    }
}
