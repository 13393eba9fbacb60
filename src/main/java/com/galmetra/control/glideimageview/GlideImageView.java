/*
 * ImageView for XML layouts whose load pairs a url with one placeholder, shown both while loading
 * and on error; apply sets the request options first.
 */
package com.galmetra.control.glideimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * ImageView that loads a url through Glide with the request options set by apply.
 */
public class GlideImageView extends ImageView {
    /**
     * Starts as empty options, so load works without a prior apply.
     */
    private RequestOptions options = new RequestOptions();

    /**
     * Only the inflation constructor exists, so the view is made from layouts.
     */
    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    /**
     * Shows placeholderRes until the image arrives, and on failure.
     */
    public void load(String url, int placeholderRes) {
        // Glide.with(this) ties the request to the lifecycle of the view's screen, and into(this)
        // cancels any earlier request on this view.
        Glide.with(this).load(url).apply(options.placeholder(placeholderRes).error(placeholderRes)).into(this);
    }
}
