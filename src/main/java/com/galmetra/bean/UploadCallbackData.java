/*
 * A progress report for one upload: the percentage reached and whether it is still succeeding,
 * both set at construction.
 */
package com.galmetra.bean;

/**
 * Progress (0..100) of an upload and whether it is still going well.
 */
public class UploadCallbackData {

    public int progress;
    public boolean success;

    public UploadCallbackData(int progress, boolean success) {
        this.progress = progress;
        this.success = success;
    }
}
