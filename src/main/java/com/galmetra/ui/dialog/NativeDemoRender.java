/*
 * Builds a simple native ad view in code and fills it from an ad: a white frame with a padded
 * title and description, and a close mark pinned to the top right corner. createView must run
 * before renderAdView, because renderAdView writes into the text views that createView stores in
 * fields. After rendering, getClickViews lists the views a caller can register as clickable, and a
 * tap on the close mark reports to the dislike listener. When a global layout listener has been
 * set, it is attached to each new root view.
 */
package com.galmetra.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a TopOn native ad as a title, a description and a close mark; a tap on the close mark
 * goes to the dislike listener.
 */
public class NativeDemoRender implements ATNativeAdRenderer {
    /**
     * Context for every view made here and for converting the padding to pixels.
     */
    private final Context context;
    /**
     * Refilled on each renderAdView, so it holds only the latest ad's title and description views.
     */
    private final List<View> clickViews = new ArrayList<>();
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ATNativeDislikeListener dislikeListener;
    private TextView titleView;
    private TextView descView;
    private TextView closeView;

    public NativeDemoRender(Context context) {
        this.context = context;
    }

    /**
     * Must be set before createView, because a listener set later is not added to views that
     * already exist.
     */
    public void setOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.layoutListener = listener;
    }

    /**
     * May be set before or after rendering, because the close tap reads this field at tap time.
     */
    public void setDislikeListener(ATNativeDislikeListener listener) {
        this.dislikeListener = listener;
    }

    /** The views that open the ad: the title and the description. */
    public List<View> getClickViews() {
        return clickViews;
    }

    @Override
    public View createView(Context ctx, int networkFirmId) {
        // 12 dp in pixels, for example 36 at density 3.0. It pads the text block on all sides and
        // the close mark on its left and right.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        descView = new TextView(context);
        descView.setTextColor(Color.DKGRAY);
        texts.addView(titleView);
        texts.addView(descView);
        root.addView(texts, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setPadding(pad, 0, pad, 0);
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        // Added only when a listener was set before this call.
        if (layoutListener != null) {
            root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        return root;
    }

    @Override
    public void renderAdView(View view, CustomNativeAd ad) {
        titleView.setText(ad.getTitle());
        descView.setText(ad.getDescriptionText());
        // Cleared first, so rendering another ad with the same renderer does not list old views
        // alongside new ones.
        clickViews.clear();
        clickViews.add(titleView);
        clickViews.add(descView);
        closeView.setOnClickListener(v -> {
            if (dislikeListener != null) {
                // The report passes the ad view only when the rendered view's direct parent is an
                // ATNativeAdView and passes null otherwise. The second argument is always null.
                ViewGroup parent = (ViewGroup) view.getParent();
                dislikeListener.onAdCloseButtonClick(parent instanceof ATNativeAdView ? (ATNativeAdView) parent : null, null);
            }
        });
    }
}
