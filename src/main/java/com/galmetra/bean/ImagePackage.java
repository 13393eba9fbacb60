/*
 * Pairs a picked image's Uri with its width and height. The Uri and the info reference are fixed
 * at construction, but the ImageInfo fields stay writable.
 */
package com.galmetra.bean;

import android.net.Uri;

/**
 * A picked image and its size.
 */
public class ImagePackage {

    private final Uri uri;
    private final ImageInfo imageInfo;

    public ImagePackage(Uri uri, ImageInfo imageInfo) {
        this.uri = uri;
        this.imageInfo = imageInfo;
    }

    public Uri getUri() {
        return uri;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public static class ImageInfo {
        public int width;
        public int height;

        public ImageInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
