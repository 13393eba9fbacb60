/*
 * A single shared loader that puts URLs or drawable resources into image views through Glide. It
 * skips views whose activity is finishing or destroyed. Loads are bound to the view, so they
 * follow the lifecycle of the screen that holds it.
 */
package com.galmetra.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads pictures into image views through Glide.
 */
public class ImageLoaderHelper {

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the view belongs to a screen that is already closing; Glide refuses those.
     */
    private static RequestManager with(ImageView imageView) {
        Context context = imageView.getContext();
        // Glide.with throws for a destroyed activity, so this check prevents a crash when a load
        // starts late, for example from a network callback.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return null;
        }
        return Glide.with(imageView);
    }

    public void displayImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        RequestManager manager = with(imageView);
        if (manager != null) {
            // A later load into the same view replaces this one.
            manager.load(url).into(imageView);
        }
    }

    public void displayImageResource(ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        RequestManager manager = with(imageView);
        if (manager != null) {
            manager.load(resId).into(imageView);
        }
    }
}
